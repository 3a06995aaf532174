/*
 * Serializable read-only record of a picture, name, introduction text, double price and long id;
 * unset fields stay null or 0.
 */
package com.selnelor.entity;

import java.io.Serializable;

public class MasterInfo implements Serializable {

	private String pic;
	private String name;
	private String introduce;
	private double price;
	private long id;

	public String getPic() {
		return pic;
	}

	public String getName() {
		return name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public double getPrice() {
		return price;
	}

	public long getId() {
		return id;
	}
}
