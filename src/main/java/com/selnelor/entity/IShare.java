/*
 * Read-only view of shareable content: ids, title, brief, thumbnail and two URLs.
 */
package com.selnelor.entity;

public interface IShare {
	long getId();

	String getTitle();

	String getBrief();

	long getPublisherId();

	String getThumbUrl();

	String getShareReportUrl();

	String getShareUrl();
}
