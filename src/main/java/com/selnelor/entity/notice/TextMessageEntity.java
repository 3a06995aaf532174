/*
 * Read-only holder for a text message's title, time and content, with no setters.
 */
package com.selnelor.entity.notice;

public class TextMessageEntity {

	private String title;
	private String time;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
