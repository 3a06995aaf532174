/*
 * Runs one GET off the main thread and hands the response to a callback that is held only weakly,
 * so a pending task does not keep the callback reachable. The type given to the constructor picks
 * the result code the callback receives: 0 for the access token step and 1 for the user info step.
 */
package com.selnelor.session;

import android.os.AsyncTask;
import android.util.Log;

import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.event.IAscTaskCallBack;
import com.selnelor.utils.WXLoginUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WXLoginAsyncTask extends AsyncTask<String, String, String> {

	private WeakReference<IAscTaskCallBack> mIAscTaskCallBackWeakReference = null;
	private int mType = 0;

	public WXLoginAsyncTask(IAscTaskCallBack callBack, int type) {
		this.mIAscTaskCallBackWeakReference = new WeakReference<IAscTaskCallBack>(
				callBack);
		this.mType = type;
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			// Only the first URL passed to execute is fetched; a failed request returns an empty
			// string rather than null.
			return BaseNetwork.syncGet(urls[0]);
		} catch (Exception e) {
			Log.e("WXLoginAsyncTask", "request failed", e);
		}
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		// The response goes into a map under the key "result", and that map is what doAfterAscTask
		// receives.
		Map<String, Object> resultObj = new HashMap<String, Object>();
		resultObj.put("result", result);
		if (mIAscTaskCallBackWeakReference != null) {
			IAscTaskCallBack callBack = mIAscTaskCallBackWeakReference.get();
			if (callBack != null) {
				// Callbacks that are not WXLoginUtils, and any type other than 0 or 1, get no call
				// at all.
				if (callBack instanceof WXLoginUtils) {
					// type 0: access token request, type 1: user info request
					if (mType == 0) {
						callBack.doAfterAscTask(
								WXLoginUtils.ASYNCTASK_TYPE_GET_LOGIN_GETACCESS_TOKEN_RESULT,
								resultObj);
					} else if (mType == 1) {
						callBack.doAfterAscTask(
								WXLoginUtils.ASYNCTASK_TYPE_GET_LOGIN_GETUSERMESG_RESULT,
								resultObj);
					}
				}
				System.gc();
			}
		}
	}

}
