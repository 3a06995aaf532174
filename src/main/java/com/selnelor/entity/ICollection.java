/*
 * Common read-only view of a collectable item: thumbnail, title, brief, publisher and publish
 * time.
 */
package com.selnelor.entity;

public interface ICollection {
	String getThumbUrl();

	String getTitle();

	String getBrief();

	String getPublisher();

	String getPublishTime();
}
