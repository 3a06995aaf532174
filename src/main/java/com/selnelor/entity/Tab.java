/*
 * Serializable, mutable tab descriptor with a name and a long id, both settable.
 */
package com.selnelor.entity;

import java.io.Serializable;

public class Tab implements Serializable {

	private String name;
	private long id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
