/*
 * Plain holder that pairs a list of projects with a list of project types; it is not parcelable
 * and copies neither list.
 */
package com.selnelor.entity.order;

import com.selnelor.entity.store.ProjectEntity;

import java.util.ArrayList;

public class MyOrderProject {

	private ArrayList<ProjectEntity> projects;
	private ArrayList<ProjectTypeEntity> projectTypes;
	
	public ArrayList<ProjectEntity> getProjects() {
		return projects;
	}

	public void setProjects(ArrayList<ProjectEntity> projects) {
		this.projects = projects;
	}

	public ArrayList<ProjectTypeEntity> getProjectTypes() {
		return projectTypes;
	}

	public void setProjectTypes(ArrayList<ProjectTypeEntity> projectTypes) {
		this.projectTypes = projectTypes;
	}

	@Override
	public String toString() {
		// The superclass here is Object, so super.toString() adds only the class name and hash
		// code.
		return "MyOrderProject [projects=" + projects + ", projectTypes="
				+ projectTypes + ", toString()=" + super.toString() + "]";
	}

	
	
}
