/*
 * Holds one notice: its time, title, text and a numeric id. The id can be set but has no getter
 * here, so this class only writes it.
 */
package com.selnelor.entity.notice;

public class AlarmNoticeEntity {

	private String noticeTime;
	private String title;
	private String notice;
	private long id;

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setId(long id) {
		this.id = id;
	}
}
