/*
 * Holds one ProjectEntity with a plain getter and setter; it is null until set.
 */
package com.selnelor.js.entity;

import com.selnelor.entity.store.ProjectEntity;

/**
 * 网页发起预约时传来的项目
 */
public class JsOrderEntity {

	private ProjectEntity project;

	public ProjectEntity getProject() {
		return project;
	}

	public void setProject(ProjectEntity project) {
		this.project = project;
	}
}
