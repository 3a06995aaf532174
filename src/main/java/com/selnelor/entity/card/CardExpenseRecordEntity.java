/*
 * Plain data holder for a single consumption record, with four identifiers and names, a logo URL,
 * a timestamp string and two float values. It has no logic beyond getters, setters and a text
 * form, and every field stays null or zero until its setter runs.
 */
package com.selnelor.entity.card;

public class CardExpenseRecordEntity {

	// consumeDate : 消费时间(yyyy-MM-dd HH:mm:ss)
	// projectName : 项目名称
	// projectId : 项目id
	// projectLogoUrl : 项目logo
	// score : 赠送分值
	// amount : 消费享衡多少（非赠送）
	// workNo : 工号
	// nurseId : 技师id

	private String consumeDate;
	private String projectName;
	private String projectId;
	private String projectLogoUrl;
	private float score;
	private float amount;
	private String workNo;
	private String nurseId;

	public String getConsumeDate() {
		return consumeDate;
	}

	/**
	 * The value is stored as given; nothing here checks it against the date pattern noted above.
	 */
	public void setConsumeDate(String consumeDate) {
		this.consumeDate = consumeDate;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectLogoUrl() {
		return projectLogoUrl;
	}

	public void setProjectLogoUrl(String projectLogoUrl) {
		this.projectLogoUrl = projectLogoUrl;
	}

	public float getScore() {
		return score;
	}

	/**
	 * Any float is accepted, including negative or zero values; no rounding is applied.
	 */
	public void setScore(float score) {
		this.score = score;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getWorkNo() {
		return workNo;
	}

	public void setWorkNo(String workNo) {
		this.workNo = workNo;
	}

	public String getNurseId() {
		return nurseId;
	}

	public void setNurseId(String nurseId) {
		this.nurseId = nurseId;
	}

	@Override
	public String toString() {
		// Builds a one-line text of all eight fields for logging; floats print in Java's default
		// form, so 12.5f shows as 12.5 and 10f as 10.0.
		return "CardExpenseRecordEntity [consumeDate=" + consumeDate
				+ ", projectName=" + projectName + ", projectId=" + projectId
				+ ", projectLogoUrl=" + projectLogoUrl + ", score=" + score
				+ ", amount=" + amount + ", workNo=" + workNo + ", nurseId="
				+ nurseId + "]";
	}

}
