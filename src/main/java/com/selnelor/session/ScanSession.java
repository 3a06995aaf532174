/*
 * Puts the scanned client id and store id into a two-key map, serializes it with Gson, and posts
 * it to UrlUtils.customerScanLogin(). It returns the reply text, or null after an IOException.
 */
package com.selnelor.session;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ScanSession {
    private static final String TAG = "ScanSession";

    /***
     * 收银端扫码登录
     */
    public String getScanResult(String id, String storeId) {
        Map<String, String> map = new HashMap<>();
        map.put("clientId", id);
        map.put("storeId", storeId);
		String requestContent = new Gson().toJson(map);
		String response = null;
		try {
			// The last syncPost argument is false here, while every other call in these files
			// passes true.
			response = BaseNetwork.syncPost(UrlUtils.customerScanLogin(), requestContent, false);
        } catch (IOException e) {
			e.printStackTrace();
        }
		return response;

	}
}
