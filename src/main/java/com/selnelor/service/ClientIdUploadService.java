/*
 * Sends a logged-in user's client id to the server, then stops itself. A start with cmd 1000 and a
 * client_id extra passes the id through a login check and an emptiness check. It then builds a
 * request with the id, the stored phone and the app version code. After a 2-second delay on the
 * main thread, the request is queued on the shared network loader with the local UUID header. The
 * service stops once the server answers or the request fails. It stops at once for any other
 * command or a failed check.
 */
package com.selnelor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.BindClientIdRequest;
import com.selnelor.entity.bind.BindClientIdResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.DeviceUtils;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * clientId上传的服务
 */
public class ClientIdUploadService extends Service {
    private final String TAG = ClientIdUploadService.class.getSimpleName();

    /**
     * clientId
     */
    public static final String EXTRA_CLIENTID = "client_id";

    /**
     * cmd
     */
    public static final String EXTRA_CMD = "cmd";

    /**
     * 上传客户端id
     */
    public static final int CMD_NEW_CLIENTID = 1000;
    //管理器
    private PrefManager mPrefManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "=======onCreate======");
        mPrefManager = PrefManager.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
        } else {
            // A missing cmd extra reads as -1, which is not CMD_NEW_CLIENTID, so the service
            // stops.
            int cmd = intent.getIntExtra(EXTRA_CMD, -1);
            if (CMD_NEW_CLIENTID == cmd) {
                String clientId = intent.getStringExtra(EXTRA_CLIENTID);
                uploadClientId(clientId);
            } else {
                stopSelf();
            }
        }
        // START_STICKY lets the system recreate the service if it is killed mid-upload. Such a
        // restart arrives with a null intent, which the first branch turns into stopSelf.
        return Service.START_STICKY;
    }

    private void uploadClientId(String clientId) {
        MyLog.d(TAG, "uploadClientId: clientId=" + clientId);
        // 判断是否登录
        if (!mPrefManager.isLogined()) {
            MyLog.i(TAG, "uploadClientId: user was not logined!");
            stopSelf();
        } else {
            if (TextUtils.isEmpty(clientId)) {
                MyLog.i(TAG, "uploadClientId: client id is empty !");
                stopSelf();
            } else {
                // 构建请求对象
                final BindClientIdRequest bindClientIdRequest = new BindClientIdRequest();
                bindClientIdRequest.setClientId(clientId);
                bindClientIdRequest.setPhone(mPrefManager.getPhone());
                bindClientIdRequest.setVersionCode(DeviceUtils.getVersionCode(getApplicationContext()));
                // 延时操作
                Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestUpload(bindClientIdRequest);
                        } catch (JSONException e) {
                            MyLog.i(TAG, "uploadClientId: requestUpload failed! json error! obj=" + bindClientIdRequest.toString());
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        }
    }

    /**
     * 请求提交客户端id
     *
     * @param bindClientIdRequest
     * @throws JSONException
     */
    private void requestUpload(BindClientIdRequest bindClientIdRequest) throws JSONException {
        MyLog.d(TAG, "BindClientIdRequest: bindClientIdRequest=" + bindClientIdRequest.toJson());
        // The JSON body comes from toJsonObj, which can throw JSONException. That is why both this
        // method and the delayed Runnable handle it.
        WMHJsonRequest jsonRequest = new WMHJsonRequest(
                UrlUtils.getClientIdUploadUrl(),
                bindClientIdRequest.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        BindClientIdResponse bindClientIdResponse = (BindClientIdResponse) WMHJsonParser.formJson(response, BindClientIdResponse.class);
                        // The code is compared as the string "200". Any other code, including a
                        // null one, is logged as a failure, and both outcomes stop the service.
                        if ("200".equals(bindClientIdResponse.getCode())) {
                            // 成功
                            MyLog.i(TAG, "requestUpload clientId: success!");
                        } else {
                            MyLog.i(TAG, "requestUpload clientId: failure! response=" + bindClientIdResponse);
                        }
                        stopSelf();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(TAG, "requestUpload clientId: failure! error=" + error);
                stopSelf();

            }
        });
        // The header is added after the listeners are set and before queuing. Queuing is what
        // starts the network call.
        jsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(jsonRequest);
    }
}
