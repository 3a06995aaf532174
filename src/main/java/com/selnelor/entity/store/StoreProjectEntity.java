/*
 * Plain holder, not Parcelable, that groups projects into two lists, agentProjects and
 * classicProjects. Each list is kept as the reference passed in and stays null until set; toString
 * prints both lists.
 */
package com.selnelor.entity.store;

import java.util.ArrayList;

public class StoreProjectEntity {

	private ArrayList<ProjectEntity> agentProjects;
	private ArrayList<ProjectEntity> classicProjects;
	
	public ArrayList<ProjectEntity> getAgentProjects() {
		return agentProjects;
	}
	public void setAgentProjects(ArrayList<ProjectEntity> agentProjects) {
		this.agentProjects = agentProjects;
	}
	public ArrayList<ProjectEntity> getClassicProjects() {
		return classicProjects;
	}
	public void setClassicProjects(ArrayList<ProjectEntity> classicProjects) {
		this.classicProjects = classicProjects;
	}
	
	@Override
	public String toString() {
		return "StoreProjectEntity [agentProjects=" + agentProjects
				+ ", classicProjects=" + classicProjects + "]";
	}
	
}
