/*
 * Mirrors ProductDetailRequest for a project: a long projectId and storeId plus a String isAgent,
 * each set by its setter.
 */
package com.selnelor.entity.store;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class ProjectDetailRequest extends Request {

	private long projectId;
	private long storeId;
	private String isAgent;

	public ProjectDetailRequest(Context context) {
		super(context);
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public void setIsAgent(String isAgent) {
		this.isAgent = isAgent;
	}

	@Override
	public String toString() {
		// Unset ids print as 0 and an unset isAgent as "null", followed by the parent's own
		// string.
		return "ProjectDetailRequest [projectId=" + projectId + ", storeId=" + storeId + ", isAgent=" + isAgent + ", toString()=" + super.toString() + "]";
	}
}
