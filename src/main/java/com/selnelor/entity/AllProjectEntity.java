/*
 * Titled group holding a list of AllProListBean entries; getters only.
 */
package com.selnelor.entity;

import java.util.List;

public class AllProjectEntity {

	private String title;
	private List<AllProListBean> projectList;

	public String getTitle() {
		return title;
	}

	public List<AllProListBean> getProjectList() {
		return projectList;
	}
}
