/*
 * Pairs a long id with a name, both given to the constructor and never reassigned here.
 */
package com.selnelor.entity;

public class NameBean {

	private long id;
	private String name;

	public NameBean(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
