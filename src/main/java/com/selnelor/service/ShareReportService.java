package com.selnelor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.entity.EShareType;
import com.selnelor.entity.ShareReportRequest;
import com.selnelor.entity.base.Result;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a share report to a URL passed in the start intent and, when the server answers with code
 * 200, records in preferences that the user's score changed. onStartCommand decodes the extras and
 * report builds the request body. requestReport then queues a JSON request whose listeners handle
 * the reply asynchronously.
 */
public class ShareReportService extends Service {

    public static final String EXTRA_URL = "report_rul";
    public static final String EXTRA_TYPE = "share_type";
    public static final String EXTRA_ID = "report_id";
    
    private final String TAG = ShareReportService.class.getSimpleName();
    
    private PrefManager mPrefManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPrefManager = PrefManager.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String url = intent.getStringExtra(EXTRA_URL);

			// A missing id is sent as -1.
			long id = intent.getLongExtra(EXTRA_ID, -1);

			int shareTypeIndex = intent.getIntExtra(EXTRA_TYPE, -1);
			// The type extra is an EShareType ordinal and must be a valid index into values();
			// without it nothing is sent.
			if (-1 != shareTypeIndex) {
				EShareType shareType = EShareType.values()[shareTypeIndex];
				report(url, id, shareType);
			}
		}
        // A START_STICKY restart may pass a null intent, which the null check skips.
        return Service.START_STICKY;
    }

    private void report(String url, long id, EShareType shareType){
        ShareReportRequest request = new ShareReportRequest(
                getApplicationContext());
        request.setId(id);
        request.setShareType(shareType);
        try {
            // Only a failure to build the JSON body lands here; network errors arrive through the
            // error listener instead.
            requestReport(url, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestReport(String url, ShareReportRequest reportRequest)
            throws JSONException {
    	MyLog.d(TAG, "requestReport=" + reportRequest.toJson());
    	
        WMHJsonRequest request = new WMHJsonRequest(url,
                reportRequest.toJsonObj(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseJson) {
                        Result response = WMHJsonParser.formJson(responseJson, Result.class);
                        // The result code is compared as a string, so only the exact text 200
                        // counts as success.
                        if ("200".equals(response.getCode())) {
                        	MyLog.i(TAG, "requestReport: success!");
                        	// 标记积分已发生变更
                            mPrefManager.setScoreChanged(true);
                        } else {
                        	MyLog.i(TAG, "requestReport: failure! response=" + response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	MyLog.i(TAG, "requestReport: failure! error=" + error);
                    }
                });
        // Every report carries the locally stored UUID as a header, read when the request is
        // built.
        request.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        // Queuing returns at once; the listeners above run later with the reply.
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(request);
    }
}
