/*
 * Holds one constellation's yearly reading with the same scores, descriptions, dates and pic as
 * the other period classes. Unlike the day, week and month classes, no getter here substitutes a
 * placeholder, so descriptions come back null or empty exactly as stored. Callers that show this
 * text next to the other periods must handle a missing value themselves.
 */
package com.selnelor.entity;

public class ConstellationYear {

	private String constellation;
	private String startDate;
	private String endDate;
	/**
	 * Stored as given with no range check; it defaults to 0 when never set.
	 */
	private int year;
	/**
	 * Int scores default to 0, so an unset score cannot be told apart from a real 0.
	 */
	private int overview_score;
	private String overview_desc;
	private int love_score;
	private String love_desc;
	private int work_score;
	private String work_desc;
	/**
	 * The accessor names follow this field name exactly, so renaming it means renaming
	 * getFortune_socre and setFortune_socre too.
	 */
	private int fortune_socre;
	private String fortune_desc;
	private int health_score;
	private String health_desc;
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
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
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
		// Returns the raw value, so null or empty text reaches the caller here, where the other
		// period classes would return a placeholder.
		return overview_desc;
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
		return love_desc;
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
		return work_desc;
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
		return fortune_desc;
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
		// Like every getter in this class, returns the stored value with no fallback.
		return health_desc;
	}
	public void setHealth_desc(String health_desc) {
		this.health_desc = health_desc;
	}
	
	
}
