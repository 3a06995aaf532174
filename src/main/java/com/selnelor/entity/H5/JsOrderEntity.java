/*
 * Holds a single project string behind a getter; it may be null.
 */
package com.selnelor.entity.H5;

public class JsOrderEntity {

	private String project;

	public String getProject() {
		return project;
	}
}
