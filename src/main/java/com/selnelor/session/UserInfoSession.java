/*
 * Posts the bare Request built from the Context to two endpoints, one for user info and one for
 * counts, returning the response text, or null on any exception.
 */
package com.selnelor.session;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.base.Request;
import com.selnelor.utils.UrlUtils;

public class UserInfoSession extends BaseSession {
	public String getUserInfoData(Context context) {
		Request request = new Request(context);
		String json = new Gson().toJson(request);
		try {
			return BaseNetwork
					.syncPost(UrlUtils.getUserInfoUrl(), json, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends exactly the same body as getUserInfoData; only the URL differs.
	 */
	public String getCountData(Context context) {
		Request request = new Request(context);
		String json = new Gson().toJson(request);
		try {
			return BaseNetwork.syncPost(UrlUtils.getCountUrl(), json, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
