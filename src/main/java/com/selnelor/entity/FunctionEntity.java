/*
 * Mutable entry with public fields; the constructor leaves count at zero until assigned.
 */
package com.selnelor.entity;

/**
 * 功能入口:type区分功能,count为角标数字
 */
public class FunctionEntity {

	public int type;
	public String name;
	public int icon;
	public int count;

	public FunctionEntity(int type, String name, int icon) {
		this.type = type;
		this.name = name;
		this.icon = icon;
	}

}
