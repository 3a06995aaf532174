/*
 * Extends Result with the URL returned for a photo upload.
 */
package com.selnelor.entity.user;

import com.selnelor.entity.base.Result;

public class PhotoUploadResponse extends Result {

	private String url;

	public String getUrl() {
		return url;
	}
}
