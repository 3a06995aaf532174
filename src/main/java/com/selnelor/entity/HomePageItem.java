/*
 * Read-only picture, title and two int counters, priseTimes and shareTimes, that default to 0.
 */
package com.selnelor.entity;

public class HomePageItem {

	private String pic;
	private String title;
	private int priseTimes;
	private int shareTimes;

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

	public int getPriseTimes() {
		return priseTimes;
	}

	public int getShareTimes() {
		return shareTimes;
	}
}
