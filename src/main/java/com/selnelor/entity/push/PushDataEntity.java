/*
 * Mutable pair of a string id and a string data payload, each with a getter and setter.
 */
package com.selnelor.entity.push;

public class PushDataEntity {

	private String id;
	private String data;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
