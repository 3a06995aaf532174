/*
 * Runs profile changes as queued intents, where the KEY_CHANGE_TYPE extra picks a photo upload, a
 * name change or a client id update. The photo upload and the name change report their outcome by
 * broadcast. A photo is checked, scaled through ImageUtils and handed to BaseNetwork.upLoadFile
 * with this service as listener. mUrl and mFile keep the request so the uploadSuccess and
 * uploadFailed callbacks can fill their broadcast. A name change posts synchronously and
 * broadcasts the reply at once.
 */
package com.selnelor.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.utils.DeviceUtils;
import com.selnelor.commonlib.utils.ImageUtils;
import com.selnelor.commonlib.utils.LogUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.entity.BindClientIdRequest;
import com.selnelor.entity.replaceInfoRequest;
import com.selnelor.session.UpdateSession;
import com.selnelor.session.replaceSession;
import com.selnelor.utils.PrefManager;

import java.io.File;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 文件上传服务，改变头像,改变名字
 */
public class FileUploadService extends IntentService implements BaseNetwork.UploadFileListener {
    private final String LOG_TAG = "FileUploadService";
    /**
     * 文件上传成功
     */
    public static final int FILE_UPLOAD_SUCCESS = 0;
    /**
     * 文件上传URL不正确
     */
    public static final int FILE_UPLOAD_URL_ERROR = -100;
    /**
     * 文件上传的文件不存在或路径错误
     */
    public static final int FILE_UPLOAD_FILE_ERROR = -101;
    /**
     * 文件上传失败，网络异常
     */
    public static final int FILE_UPLOAD_NET_ERROR = -102;
    public static final String SERVICE_ACTION_FILE_UPLOAD = "action.service.file.uploadPhoto";

    /**
     * Action:广播文件上传完成
     */
    public static final String BROADCAST_ACTION_FILE_UPLOAD = "action.broadcast.file.uploadPhoto";

    /**
     * Action of the broadcast sent by changeName, which uses the same status and extra keys as the
     * photo broadcast.
     */
    public static final String BROADCAST_ACTION_NAME_UPLOAD = "broadcast_action_name_upload";
    // Key
    public static final String KEY_FILE_UPLOAD_STATUS = "file_upload_status";
    /**
     * In a photo request this is the local image path. In a result broadcast it is the local path
     * on failure, the reply's url field on photo success, or the raw reply text after a name
     * change.
     */
    public static final String KEY_FILE_PATH = "file_path";
    public static final String KEY_URL = "file_upload_url";
    public static final String KEY_CHANGE_TYPE = "key_change_type";
    public static final String KEY_DATA = "file_data";
    /**
     * Values for KEY_CHANGE_TYPE; onHandleIntent drops any other value, including the -1 used when
     * the extra is absent, without a broadcast.
     */
    public static final int KEY_CHANGE_PHOTO = 100;
    public static final int KEY_CHANGE_NAME = 101;
    public static final int KEY_UP_CLIENDID = 102;


    // Extra
    public static final String EXTRA_RESULT = "upload_result_data";
    /**
     * Set by uploadPhoto only after every check passes, and read by both listener callbacks.
     */
    private String mUrl;
    private File mFile;

    public FileUploadService() {
        super("FileUploadService");
    }

    /**
     * IntentService runs this on its worker thread one intent at a time, so the blocking calls
     * below stay off the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        int type = intent.getIntExtra(KEY_CHANGE_TYPE, -1);

        switch (type) {
            case KEY_CHANGE_PHOTO:
                uploadPhoto(intent);
                break;
            case KEY_CHANGE_NAME:
                changeName(intent);
                break;
            case KEY_UP_CLIENDID:
                upCliendid();
                break;
        }

    }



    /**
     * 更新cliendid
     */
    private void upCliendid() {
        BindClientIdRequest bean = new BindClientIdRequest();
        // Client id and phone come from stored preferences; the session's return value is not
        // read, so no broadcast follows.
        bean.setClientId(PrefManager.getInstance(UIUtils.getContext()).getClientId());
        bean.setPhone(PrefManager.getInstance(UIUtils.getContext()).getPhone());
        bean.setVersionCode(DeviceUtils.getVersionCode());

        new UpdateSession().UpCliendId(bean);

    }

    /**
     * 更换名字
     *
     * @param intent
     */
    private void changeName(Intent intent) {
        replaceSession session = new replaceSession();
        String name = intent.getStringExtra(KEY_DATA);
        replaceInfoRequest request = new replaceInfoRequest(this, 2, name);
        // Blocking post; the returned text goes out unchanged as the broadcast's path extra,
        // whatever the outcome.
        String result = session.changeName(request);

        if (request != null) {
            try {
                // Only a code of "200" counts as success. A reply with {"code":"500"}, a missing
                // code, unparsable text or a null result all end in FILE_UPLOAD_FILE_ERROR.
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                if (code.equals("200")) {
                    sendBroadcast(FILE_UPLOAD_SUCCESS, null, result, BROADCAST_ACTION_NAME_UPLOAD);

                } else {
                    sendBroadcast(FILE_UPLOAD_FILE_ERROR, null, result, BROADCAST_ACTION_NAME_UPLOAD);
                }
            } catch (Exception e) {
                sendBroadcast(FILE_UPLOAD_FILE_ERROR, null, result, BROADCAST_ACTION_NAME_UPLOAD);
            }

        }

    }

    private void sendBroadcast(int status, String url, String path, String BROADCAST_ACTION_ID) {
        Intent intent = new Intent(BROADCAST_ACTION_ID);

        intent.putExtra(KEY_FILE_UPLOAD_STATUS, status);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_FILE_PATH, path);

        sendBroadcast(intent);

    }


    private void uploadPhoto(Intent intent) {
        String url = intent.getStringExtra(KEY_URL);
        String path = intent.getStringExtra(KEY_FILE_PATH);

        // The checks run in this order and the first failure is broadcast, so an empty URL reports
        // FILE_UPLOAD_URL_ERROR even when the path is empty too.
        if (TextUtils.isEmpty(url)) {
            sendBroadcast(FILE_UPLOAD_URL_ERROR, url, path, BROADCAST_ACTION_FILE_UPLOAD);
            return;
        }
        if (TextUtils.isEmpty(path)) {
            sendBroadcast(FILE_UPLOAD_FILE_ERROR, url, path, BROADCAST_ACTION_FILE_UPLOAD);
            return;
        }
        File f = new File(path);
        if (!f.exists()) {
            sendBroadcast(FILE_UPLOAD_FILE_ERROR, url, path, BROADCAST_ACTION_FILE_UPLOAD);
            return;
        }
        mUrl = url;
        mFile = f;
        // The scaled copy is what gets uploaded, while mFile keeps the original so failure
        // broadcasts report the path the caller sent.
        File bit = ImageUtils.scal(f.getPath());

        BaseNetwork.upLoadFile(url, bit.getPath(), this);

    }


    @Override
    public void uploadFailed(Exception e) {
        LogUtils.e("wwz_log", "uploadFailed");
        sendBroadcast(FILE_UPLOAD_NET_ERROR, mUrl, mFile.getPath(), BROADCAST_ACTION_FILE_UPLOAD);
    }

    @Override
    public void uploadSuccess(Response response) {
        LogUtils.e("wwz_log", "uploadSuccess" + response.body().toString());

        if (response != null && !TextUtils.isEmpty(response.body().toString())) {
            String param;
            try {
                // OkHttp's body string() can be read only once, so the text is taken once here and
                // parsed from this local copy.
                param = response.body().string();
                JSONObject bean = new JSONObject(param);
                // On success the path extra carries the reply's url field, not the local file. A
                // reply without that field is broadcast as FILE_UPLOAD_NET_ERROR.
                String path = bean.getString("url");
                sendBroadcast(FILE_UPLOAD_SUCCESS, mUrl, path, BROADCAST_ACTION_FILE_UPLOAD);
            } catch (Exception e) {
                sendBroadcast(FILE_UPLOAD_NET_ERROR, mUrl, mFile.getPath(), BROADCAST_ACTION_FILE_UPLOAD);
            }
        }

    }
}
