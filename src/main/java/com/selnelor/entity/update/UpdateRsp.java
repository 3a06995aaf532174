/*
 * Extends the shared Result response with update details: version code and name, download URL, and
 * whether the update is forced. Each is exposed by a getter only.
 */
package com.selnelor.entity.update;

import com.selnelor.entity.base.Result;

public class UpdateRsp extends Result {

	private int versionCode;
	private boolean forceUpdate;
	private String url;
	private String versionName;

	public int getVersionCode() {
		return versionCode;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public String getUrl() {
		return url;
	}

	public String getVersionName() {
		return versionName;
	}
}
