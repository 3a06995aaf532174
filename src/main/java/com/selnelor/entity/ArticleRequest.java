/*
 * Request payload that carries one article UUID on top of the context-bound fields of the base
 * Request.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class ArticleRequest extends Request {
	private String articleUuid;

	public ArticleRequest(Context context) {
		super(context);
	}

	public String getArticleUuid() {
		return articleUuid;
	}

	public void setArticleUuid(String articleUuid) {
		this.articleUuid = articleUuid;
	}
}
