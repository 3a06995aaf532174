/*
 * Holds one constellation's monthly reading: year and month ints, date strings, int scores,
 * description strings, pic and defence_cons. The description getters return NO_DATA when
 * S.isNotEmpty rejects the stored text, while getDefence_cons falls back to a separate fixed text.
 * Every other field is returned exactly as it was stored, with no range checks.
 */
package com.selnelor.entity;

import com.selnelor.utils.S;

public class ConstellationMonth {
	/**
	 * This class's own copy of the placeholder, so editing it changes only monthly readings.
	 */
	private static final String NO_DATA = "暂无内容";
	private String constellation;
	private String startDate;
	private String endDate;
	private int year;
	/**
	 * Stored as given with no range check; it defaults to 0 when never set.
	 */
	private int month;
	/**
	 * Scores have no fallback, so an unset score reads as 0 just like a real 0.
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
	private String pic;
	private String defence_cons;
	public String getDefence_cons() {
		// Uses its own fallback text rather than NO_DATA, so a missing value here shows
		// differently from a missing description.
		return S.isNotEmpty(defence_cons)?defence_cons:"无";
	}
	public void setDefence_cons(String defence_cons) {
		this.defence_cons = defence_cons;
	}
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
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getOverview_score() {
		return overview_score;
	}
	public void setOverview_score(int overview_score) {
		this.overview_score = overview_score;
	}
	public String getOverview_desc() {
		// The setter keeps the raw value and the check runs on each read: a rejected value returns
		// NO_DATA, any other returns itself.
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
		// Stored as given; like the other scores it has no fallback.
		this.health_score = health_score;
	}
	public String getHealth_desc() {
		// Last of the guarded description getters, following the same NO_DATA rule as the others.
		return S.isNotEmpty(health_desc)?health_desc:NO_DATA;
	}
	public void setHealth_desc(String health_desc) {
		this.health_desc = health_desc;
	}
	
}
