/*
 * Posts a WXBindLoginRequest as JSON either to bind a phone or to log in, logging the JSON first
 * and returning the response text, or null on any exception.
 */
package com.selnelor.session;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.login.WXBindLoginRequest;
import com.selnelor.utils.UrlUtils;

public class VreifyUserSession extends BaseSession {

	public String wxBind(WXBindLoginRequest request) {
		String json = new Gson().toJson(request);
		WMHLog.e("jason_log", "register-----" + json);
		try {
			// Both methods here pass false as the last syncPost argument, where the other sessions
			// in this package pass true.
			return BaseNetwork.syncPost(UrlUtils.wxBingPhone(), json, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String wxLogin(WXBindLoginRequest request) {
		String json = new Gson().toJson(request);
		WMHLog.e("jason_log", "login-----" + json);
		try {
			return BaseNetwork.syncPost(UrlUtils.wxLogin(), json, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
