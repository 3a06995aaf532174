/*
 * Holds version details as read-only values with getters and no setters: the force-update flag,
 * the version code and name, and the URL.
 */
package com.selnelor.entity.version;

public class VersionBean {

	private boolean forceUpdate;
	private int versionCode;
	private String versionName;
	private String url;

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}
}
