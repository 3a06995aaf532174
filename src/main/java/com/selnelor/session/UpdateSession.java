/*
 * Groups three blocking calls: posting a client id binding, fetching update data with a GET, and
 * posting an app start report. The two posts serialize the given request object with Gson as is.
 * Each method returns the response text, or null when any exception is thrown.
 */
package com.selnelor.session;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.AppStartReportRequest;
import com.selnelor.entity.BindClientIdRequest;
import com.selnelor.utils.UrlUtils;

public class UpdateSession extends BaseSession {

	public String UpCliendId(BindClientIdRequest request) {

		String json = new Gson().toJson(request);
		try {
			return BaseNetwork.syncPost(UrlUtils.bindclientid(), json, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getUpdateData() {
		try {
			return BaseNetwork.syncGet(UrlUtils.getUpdateJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String upLocation(AppStartReportRequest startRequest) {
		String json = new Gson().toJson(startRequest);
		try {
			return BaseNetwork
					.syncPost(UrlUtils.getAppStartUrl(), json, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
