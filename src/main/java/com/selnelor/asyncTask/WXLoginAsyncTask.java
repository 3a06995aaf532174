/*
 * Runs one blocking HTTP GET for a login step in the background and reports the response body to a
 * WXLoginUtils callback that is held weakly. The type given at construction picks the result code,
 * so the same task class serves both the access-token request and the user-info request.
 */
package com.selnelor.asyncTask;

import android.os.AsyncTask;
import android.util.Log;

import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.event.IAscTaskCallBack;
import com.selnelor.utils.WXLoginUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WXLoginAsyncTask extends AsyncTask <String, String, String> {

    private WeakReference<IAscTaskCallBack> mIAscTaskCallBackWeakReference;
    /**
     * 0 selects the access-token result code and 1 the user-info result code; any other value
     * makes onPostExecute deliver nothing.
     */
    private int mType;

    public WXLoginAsyncTask(IAscTaskCallBack IAscTaskCallBack,int type) {
        this.mIAscTaskCallBackWeakReference = new WeakReference<IAscTaskCallBack>(IAscTaskCallBack);
        this.mType = type;
    }

    /**
     * Only the first parameter is used, as the address for syncGet; a failed request is logged and
     * yields an empty string rather than null.
     */
    @Override
    protected String doInBackground(String... params) {
        String result = "";
        try {
            result = BaseNetwork.syncGet(params[0]);
        } catch (Exception e) {
            Log.e("WXLoginAsyncTask", "request failed", e);
            result="";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("result", result);
        // Delivery and the gc request happen only while the callback is still reachable, and
        // delivery also needs that callback to be a WXLoginUtils.
        if (mIAscTaskCallBackWeakReference != null){
            IAscTaskCallBack IAscTaskCallBack = mIAscTaskCallBackWeakReference.get();
            if (IAscTaskCallBack != null){
                if (IAscTaskCallBack instanceof WXLoginUtils){
                    if (this.mType==0){
                        IAscTaskCallBack.doAfterAscTask(WXLoginUtils.ASYNCTASK_TYPE_GET_LOGIN_GETACCESS_TOKEN_RESULT, map);
                    }else if (this.mType == 1){
                        IAscTaskCallBack.doAfterAscTask(WXLoginUtils.ASYNCTASK_TYPE_GET_LOGIN_GETUSERMESG_RESULT, map);
                    }
                }
                System.gc();
            }

        }
    }
}
