/*
 * Read-only record of a lastTime string, an int remainTime, a double price and an ArrayList of
 * store ProjectEntity items.
 */
package com.selnelor.entity;

import com.selnelor.entity.store.ProjectEntity;

import java.util.ArrayList;

public class TimeLimitCardEntity {

	private String lastTime;
	private int remainTime;
	private double price;
	private ArrayList<ProjectEntity> projects;

	public String getLastTime() {
		return lastTime;
	}

	public int getRemainTime() {
		return remainTime;
	}

	public double getPrice() {
		return price;
	}

	public ArrayList<ProjectEntity> getProjects() {
		return projects;
	}
}
