/*
 * Share targets; ShareReportRequest parcels a value by its ordinal, so reordering these constants
 * changes what parceled data means.
 */
package com.selnelor.entity;

public enum EShareType {
	WX_TIMELINE,
	WX_WEICHAT,
	QQ_QZONE,
	QQ_FRIEND,
	SINA_WEIBO
}
