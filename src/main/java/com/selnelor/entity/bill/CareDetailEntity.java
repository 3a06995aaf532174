/*
 * Read-only care record: work number, nurse date, start and end times, a list of nurse projects,
 * an int status, a long id and an int store id. Fields that are never filled stay null or 0.
 */
package com.selnelor.entity.bill;

import java.util.List;

public class CareDetailEntity {

	private String workNo;
	private String nurseDate;
	private String startTime;
	private String endTime;
	private List<NurseProjectListBean> nurseProjectList;
	private int status;
	private long id;
	private int storeId;

	public String getWorkNo() {
		return workNo;
	}

	public String getNurseDate() {
		return nurseDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public List<NurseProjectListBean> getNurseProjectList() {
		return nurseProjectList;
	}

	public int getStatus() {
		return status;
	}

	public long getId() {
		return id;
	}

	public int getStoreId() {
		return storeId;
	}
}
