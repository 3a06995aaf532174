/*
 * Plain data holder for an expense card: an int id plus five text fields, each exposed through a
 * getter and setter with no validation.
 */
package com.selnelor.entity.test;

/**
 * 消费卡实体类
 */
public class ExpenseCardEntity {

	private int id;

	private String title;
	
	private String project;
	
	private String technician;

	private String usePoint;

	private String useProject;

	public String getTitle() {
		return title;
	}

	/**
	 * Despite its name, this stores into title, the value getTitle returns; there is no other
	 * title setter.
	 */
	public void setName(String name) {
		this.title = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getTechnician() {
		return technician;
	}

	public void setTechnician(String technician) {
		this.technician = technician;
	}

	public String getUsePoint() {
		return usePoint;
	}

	public void setUsePoint(String usePoint) {
		this.usePoint = usePoint;
	}

	public String getUseProject() {
		return useProject;
	}

	public void setUseProject(String useProject) {
		this.useProject = useProject;
	}
}
