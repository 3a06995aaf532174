/*
 * Fetches the scrolling messages by posting an empty body to UrlUtils.getScrollMessageUrl(). No
 * Gson request object is built, and an IOException leads to a null result.
 */
package com.selnelor.session;

import android.content.Context;

import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

public class ScrollMessageSession {

	public String getScrollMessage(Context context) {
		String response = null;
		try {
			response = BaseNetwork.syncPost(UrlUtils.getScrollMessageUrl(), "", true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
}
