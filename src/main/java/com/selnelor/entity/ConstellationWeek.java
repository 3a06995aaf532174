/*
 * Holds one constellation's weekly reading: year and week ints, a date string, start and end date
 * strings, int scores, description strings and pic. The description getters return NO_DATA when
 * S.isNotEmpty rejects the stored text, so a reading with gaps still yields display text. Scores,
 * dates, week and pic are returned exactly as stored.
 */
package com.selnelor.entity;

import com.selnelor.utils.S;

public class ConstellationWeek {
	/**
	 * This class's own copy of the placeholder, separate from the day and month copies.
	 */
	private static final String NO_DATA = "暂无内容";
	private String constellation;
	private int year;
	/**
	 * Scores have no fallback, so an unset score reads as 0.
	 */
	private int overview_score;
	private String overview_desc;
	private int love_score;
	private String love_desc;
	private int work_score;
	private String work_desc;
	private int fortune_socre;
	private String fortune_desc;
	private int health_score;
	private String health_desc;
    private String startDate;
    private String endDate;
    /**
     * Stored as given with no range check, and defaults to 0 when never set.
     */
    private int week;
    /**
     * Kept alongside startDate and endDate with nothing here linking or checking the three against
     * each other.
     */
    private String date;
	private String pic;
	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

		
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}

	public int getOverview_score() {
		return overview_score;
	}
	public void setOverview_score(int overview_score) {
		this.overview_score = overview_score;
	}

	public String getOverview_desc() {

		// A value rejected by S.isNotEmpty reads as NO_DATA; the setter stores the raw value, so
		// this check runs on every call.
		return S.isNotEmpty(overview_desc)?overview_desc:NO_DATA;
	}
	public void setOverview_desc(String overview_desc) {
		this.overview_desc = overview_desc;
	}
	public int getLove_score() {
		return love_score;
	}
	public void setLove_score(int love_score) {
		this.love_score = love_score;
	}

	public String getLove_desc() {
		return S.isNotEmpty(love_desc)?love_desc:NO_DATA;
	}
	public void setLove_desc(String love_desc) {
		this.love_desc = love_desc;
	}

	public int getWork_score() {
		return work_score;
	}
	public void setWork_score(int work_score) {
		this.work_score = work_score;
	}

	public String getWork_desc() {
		
		return S.isNotEmpty(work_desc)?work_desc:NO_DATA;
	}
	public void setWork_desc(String work_desc) {
		this.work_desc = work_desc;
	}

	public int getFortune_socre() {
		return fortune_socre;
	}
	public void setFortune_socre(int fortune_socre) {
		this.fortune_socre = fortune_socre;
	}

	public String getFortune_desc() {

		return S.isNotEmpty(fortune_desc)?fortune_desc:NO_DATA;
	}
	public void setFortune_desc(String fortune_desc) {
		this.fortune_desc = fortune_desc;
	}

	public int getHealth_score() {
		return health_score;
	}
	public void setHealth_score(int health_score) {
		this.health_score = health_score;
	}
	public String getHealth_desc() {

		// Same fallback as the other description getters.
		return S.isNotEmpty(health_desc)?health_desc:NO_DATA;
	}
	public void setHealth_desc(String health_desc) {
		this.health_desc = health_desc;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public int getWeek() {
		return week;
	}
	public void setWeek(int week) {
		this.week = week;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

}
