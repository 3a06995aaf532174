/*
 * Holds one constellation's daily reading: int scores, description strings, dates, id, pic and
 * luck fields. The description, luck number, luck color and qfriend getters return NO_DATA in
 * place of a value that S.isNotEmpty rejects, so what a getter returns can differ from what its
 * setter stored. Scores, dates, constellation, today and pic come back exactly as stored.
 */
package com.selnelor.entity;

import com.selnelor.utils.S;

public class ConstellationDay {
	/**
	 * Placeholder text returned by the guarded getters; ConstellationMonth and ConstellationWeek
	 * each declare their own copy, so changing it here affects only daily readings.
	 */
	private static final String NO_DATA = "暂无内容";
	private long id;
	private String constellation;
	private String startDate;
	private String endDate;
	private String today;
	/**
	 * Scores are ints with no fallback, so a score never set reads as 0, the same as a real 0.
	 */
	private int overview_score;
	private String overview_desc;
	private int love_score;
	private String love_desc;
	private int work_score;
	private String work_desc;
	/**
	 * The accessor names follow this field name exactly, so renaming it also means renaming
	 * getFortune_socre and setFortune_socre.
	 */
	private int fortune_socre;
	private String fortune_desc;
	private int health_score;
	private String health_desc;
	private String luck_number;
	private String luck_color;
	private String qfriend;
	/**
	 * Stands alone, with no description field of its own and no fallback text.
	 */
	private int business_score;
	
	public int getBusiness_score() {
		return business_score;
	}
	public void setBusiness_score(int business_score) {
		this.business_score = business_score;
	}
	//星座图片
	private String pic;
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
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
	public String getToday() {
		return today;
	}
	public void setToday(String today) {
		this.today = today;
	}
	public int getOverview_score() {
		return overview_score;
	}
	public void setOverview_score(int overview_score) {
		this.overview_score = overview_score;
	}

	public String getOverview_desc() {
		// If the stored text fails S.isNotEmpty this returns NO_DATA; if it is set to a reading,
		// that reading is returned unchanged. The setter stores the raw value, so the check
		// happens on every read.
		return S.isNotEmpty(overview_desc)? overview_desc:NO_DATA;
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


	public int getWork_score() {
		return work_score;
	}
	public void setWork_score(int work_score) {
		this.work_score = work_score;
	}

	public int getFortune_socre() {
		return fortune_socre;
	}
	public void setFortune_socre(int fortune_socre) {
		this.fortune_socre = fortune_socre;
	}

	public int getHealth_score() {
		return health_score;
	}
	public void setHealth_score(int health_score) {
		this.health_score = health_score;
	}

	public String getLuck_number() {
		// The luck number is kept as text and gets the same NO_DATA fallback as the descriptions.
		return S.isNotEmpty(luck_number)?luck_number:NO_DATA;
	}
	public void setLuck_number(String luck_number) {
		this.luck_number = luck_number;
	}
	public String getLuck_color() {
		return S.isNotEmpty(luck_color)?luck_color:NO_DATA;
	}
	public void setLuck_color(String luck_color) {
		this.luck_color = luck_color;
	}
	public String getQfriend() {
		// Same fallback as the other guarded getters: a value rejected by S.isNotEmpty reads as
		// NO_DATA.
		return S.isNotEmpty(qfriend)?qfriend:NO_DATA;
	}
	public void setQfriend(String qfriend) {
		this.qfriend = qfriend;
	}



	public String getLove_desc() {
		return S.isNotEmpty(love_desc)?love_desc:NO_DATA;
	}
	public void setLove_desc(String love_desc) {
		this.love_desc = love_desc;
	}
	public String getWork_desc() {
		return S.isNotEmpty(work_desc)?work_desc:NO_DATA;
	}
	public void setWork_desc(String work_desc) {
		this.work_desc = work_desc;
	}
	public String getFortune_desc() {
		return S.isNotEmpty(fortune_desc)?fortune_desc:NO_DATA;
	}
	public void setFortune_desc(String fortune_desc) {
		this.fortune_desc = fortune_desc;
	}
	public String getHealth_desc() {
		return S.isNotEmpty(health_desc)?health_desc:NO_DATA;
	}
	public void setHealth_desc(String health_desc) {
		this.health_desc = health_desc;
	}
	
	
	
	
}
