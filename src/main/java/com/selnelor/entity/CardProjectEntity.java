/*
 * Carries one card project's counts and prices as strings, together with the ProjectEntity it
 * belongs to. Since every count and price is text, callers parse numbers themselves; nothing here
 * converts or validates them.
 */
package com.selnelor.entity;

import com.selnelor.entity.store.ProjectEntity;

public class CardProjectEntity {
	private String times;
	private String remainTimes;
	private String remainScore;
	private String oncePrice;
	private String price;
	private ProjectEntity project;
	
	/**
	 * Builds a debug string with each text field in single quotes; project is appended through its
	 * own toString, and any null field prints as null.
	 */
	@Override
	public String toString() {
		return "CardProjectEntity{" +
				"times='" + times + '\'' +
				", remainTimes='" + remainTimes + '\'' +
				", remainScore='" + remainScore + '\'' +
				", oncePrice='" + oncePrice + '\'' +
				", price='" + price + '\'' +
				", project=" + project +
				'}';
	}

	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	public String getRemainTimes() {
		return remainTimes;
	}
	public void setRemainTimes(String remainTimes) {
		this.remainTimes = remainTimes;
	}
	public String getRemainScore() {
		return remainScore;
	}
	public void setRemainScore(String remainScore) {
		this.remainScore = remainScore;
	}
	public String getOncePrice() {
		return oncePrice;
	}
	public void setOncePrice(String oncePrice) {
		this.oncePrice = oncePrice;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public ProjectEntity getProject() {
		return project;
	}
	public void setProject(ProjectEntity project) {
		this.project = project;
	}
	
	
	
}
