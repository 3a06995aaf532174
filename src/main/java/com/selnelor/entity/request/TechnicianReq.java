/*
 * Requests technicians for one store, using start and fetch values and a list of project ids as
 * longs.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

import java.util.ArrayList;

public class TechnicianReq extends Request {

	private int start;
	private int fetch;
	private long storeId;
	/**
	 * setProjects keeps the caller's list reference. It is null unless set, and toString prints
	 * the list's elements through ArrayList.toString.
	 */
	private ArrayList<Long> projects;

	public TechnicianReq(Context context) {
		super(context);
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public void setProjects(ArrayList<Long> projects) {
		this.projects = projects;
	}

	@Override
	public String toString() {
		return "TechnicianReq [start=" + start + ", fetch=" + fetch + ", storeId=" + storeId + ", projects=" + projects + ", toString()=" + super.toString() + "]";
	}
}
