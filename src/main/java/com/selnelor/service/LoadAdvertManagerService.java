/*
 * Fetches the current advert record from the server and, when its image is not on the SD card yet,
 * starts a download of that image, then stops. A start with 100 in the "data" extra waits five
 * minutes on the main looper. It then sends a request from a new thread carrying the screen size,
 * the device model and the id of the advert already saved in preferences. For a new advert, the
 * image download starts and the JSON is saved. A "202" answer, a response that fails to parse or a
 * network error falls back to the saved advert. Downloads are handed to FileDownloadService, which
 * runs on its own after this service stops.
 */
package com.selnelor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnelor.entity.advert.LoadAdvertEntity;
import com.selnelor.entity.advert.LoadAdvertRequest;
import com.selnelor.entity.advert.LoadAdvertResponse;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.FileUtils;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.Tools;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取广告及首页背景轮换广告的服务<br>
 * 拉取广告数据，然后下载广告图片
 */
public class LoadAdvertManagerService extends Service {
    private final String TAG = LoadAdvertManagerService.class.getSimpleName();
    /**
     * 任务开始
     */
    public static final int CMD_START = 100;
    //管理器
    private PrefManager mPrefManager;
    //Handler
    private Handler mHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(getMainLooper());
        mPrefManager = PrefManager.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
        } else {
            Log.d(TAG, "==============onStartCommand=============");
            int cmd = intent.getIntExtra("data", -1);
            if (CMD_START == cmd) {
                // The delay is 5 * 60 * 1000 = 300000 ms. The Runnable only spawns a thread, so
                // the request is built off the main thread.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    requestLoadAdert();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                }, 5 * 60 * 1000);
            }
        }
        // With START_NOT_STICKY, a killed process loses the pending five-minute task instead of
        // recreating the service.
        return Service.START_NOT_STICKY;
    }

    /**
     * 从服务器请求广告图片地址
     *
     * @throws JSONException
     */
    private void requestLoadAdert() throws JSONException {
        LoadAdvertRequest req = new LoadAdvertRequest(getApplicationContext());
        req.setHeight(mPrefManager.getScreenHeigth());
        req.setWidth(mPrefManager.getScreenWidth());
        req.setModel(Build.MODEL);

        // The saved advert JSON is parsed only to send its id as lastId. With nothing saved,
        // lastId is left unset.
        String oldDataJson = mPrefManager.getLoadAdvert();
        if (!TextUtils.isEmpty(oldDataJson)) {
            LoadAdvertEntity oldData = new Gson().fromJson(oldDataJson, new TypeToken<LoadAdvertEntity>() {
            }.getType());
            req.setLastId(oldData.getId());
        }
        Log.d(TAG, UrlUtils.getLoadAdvUrl() + "requestLoadAdert : req=" + req.toJson());
        // The body comes from req.toJsonObj, which can throw JSONException. The background thread
        // that called this method catches it and only prints it.
        WMHJsonRequest request = new WMHJsonRequest(UrlUtils.getLoadAdvUrl(), req.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d(TAG, "requestLoadAdert : rsp=" + jsonObject);
                LoadAdvertResponse response = (LoadAdvertResponse) WMHJsonParser.formJson(jsonObject, LoadAdvertResponse.class);
                if (response != null) {
                    // "200" with data stores and downloads the advert, and "200" without data stops
                    // the service. "202" falls back to the saved advert; other codes stop the
                    // service.
                    if ("200".equals(response.getCode())) {
                        if (response.getData() != null)
                            onSuccess(response.getData());
                        else
                            stopSelf();
                    } else if ("202".equals(response.getCode()))
                        onFailure();
                    else
                        stopSelf();
                } else {
                    // A null parse result is treated like a network error and falls back to the
                    // saved advert.
                    onFailure();
                    MyLog.d(TAG, "requestLoadAdert onResponse : " + response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onFailure();
                Log.d(TAG, "requestLoadAdert onErrorResponse : " + volleyError);
                volleyError.printStackTrace();
            }
        });
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * 下载广告图片，数据变化时保存到本地
     *
     * @param data 广告数据
     */
    private void onSuccess(LoadAdvertEntity data) {
        Log.d(TAG, "==============onSuccess=============" + data);
        // The download starts before the new JSON is saved, and downloadImage may already call
        // stopSelf. The save still runs because stopSelf does not end this method.
        downloadImage(data);

        // 检测数据是否改变
        String json = new Gson().toJson(data);
        // Comparing the serialized strings avoids rewriting preferences when the server returns
        // the same advert. The saved copy is what onFailure and the next lastId read.
        if (!TextUtils.equals(json, mPrefManager.getLoadAdvert())) {
            mPrefManager.saveLoadAdvert(json);
        }
    }

    private void downloadImage(LoadAdvertEntity data) {
        String imageUrl = data.getImageUrl();
        String fileName = null;
        try {
            // Any exception while deriving the name is printed and leaves fileName null, which the
            // check below treats as an error.
            fileName = WmhTextUtils.getFileNameFromUrl(imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 获取广告图片名出错
        if (TextUtils.isEmpty(fileName)) {
            MyLog.d(TAG, "get file name error! advert=" + data);
            return;
        }
        String url = UrlUtils.getImageUrl(imageUrl);
        // The cache directory is joined directly with the file name. For example, the name "a.jpg"
        // gives getAdvCache() + "a.jpg", so the same image maps to the same target on every run.
        String filePath = PathUtils.getAdvCache()+fileName;
        // 判断本地缓存是否存在
        if (Tools.existSDCard() && !FileUtils.exist(filePath)) {
            // 启动下载任务
            Intent intent = new Intent();
            intent.setAction("com.selnelor.service.FileDownload");
            intent.setClass(this, FileDownloadService.class);
            intent.putExtra(FileDownloadService.FILE_URL, url);
            intent.putExtra(FileDownloadService.FILE_PATH, filePath);
            // FileDownloadService reports its result by broadcast. This service does not wait for
            // it and stops right after.
            startService(intent);
        }
        stopSelf();
    }

    /**
     * 从本地读取已保存的广告数据，有则下载图片，无则停止服务
     */
    private void onFailure() {
        Log.d(TAG, "==============onFailure=============");
        //从本地加载
        String json = mPrefManager.getLoadAdvert();
        if (!TextUtils.isEmpty(json)) {
            // Uses the advert saved by onSuccess. downloadImage checks the cache again, so if the
            // image is already present the fallback only stops the service.
            LoadAdvertEntity data = new Gson().fromJson(json, new TypeToken<LoadAdvertEntity>() {
            }.getType());
            downloadImage(data);
        } else {
            stopSelf();
        }
    }
}
