/*
 * Wraps one lazily built, shared OkHttp client with 30-second timeouts. syncPost and syncGet block
 * the caller and go through execute, which turns a non-2xx status into an IOException and returns
 * the body as a string. upLoadFile also blocks but reports through a listener instead of throwing.
 * downloadFile is enqueued and calls its listener on OkHttp's worker thread. Requests that opt in
 * carry the locally stored uuid as a header.
 */
package com.selnelor.commonlib.base.network;

import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.network.WMHttpHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 基于 OkHttp 的网络请求：json 的 POST、GET，文件上传和下载。
 */
public class BaseNetwork {

    private static final String TAG = "BaseNetwork";

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private static OkHttpClient sClient;

    /**
     * synchronized so that concurrent first calls cannot build two clients; every later call
     * returns the same instance.
     */
    public static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * 同步 POST 一段 json，返回响应内容
     *
     * @param withHeader 是否带上 wmhheader（本机 uuid）
     */
    public static String syncPost(String url, String json, boolean withHeader) throws IOException {
        WMHLog.d(TAG, "post " + url + " " + json);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MEDIA_TYPE_JSON, json == null ? "" : json));
        if (withHeader) {
            addUUIDHeader(builder);
        }
        // This is a blocking call, so it must not run on the main thread.
        return execute(builder.build());
    }

    /**
     * 同步 GET，返回响应内容
     */
    public static String syncGet(String url) throws IOException {
        WMHLog.d(TAG, "get " + url);
        return execute(new Request.Builder().url(url).get().build());
    }

    /**
     * 同步上传文件（表单字段 phone 和文件 fileIcon），结果交给 listener
     */
    public static void upLoadFile(String url, String filePath, UploadFileListener listener) {
        File file = new File(filePath);
        // The phone form field comes from saved preferences and falls back to an empty string when
        // none is stored.
        String phone = PrefManager.getInstance(SelneLorApp.getContext()).getPhone();
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("phone", phone == null ? "" : phone)
                .addFormDataPart("fileIcon", file.getName(), RequestBody.create(MEDIA_TYPE_STREAM, file))
                .build();
        Request.Builder builder = new Request.Builder().url(url).post(body);
        addUUIDHeader(builder);
        Response response = null;
        try {
            // The call runs synchronously, so the listener callbacks fire on the calling thread
            // before this method returns.
            response = getClient().newCall(builder.build()).execute();
            if (!response.isSuccessful()) {
                // A non-2xx status goes to uploadFailed through the catch below, the same as a
                // network error.
                throw new IOException("Unexpected code " + response.code());
            }
            listener.uploadSuccess(response);
        } catch (Exception e) {
            WMHLog.e(TAG, "upLoadFile error: " + e);
            listener.uploadFailed(e);
        } finally {
            // The response is closed even after uploadSuccess, so the listener must read the body
            // inside that callback.
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * 异步下载文件到 target，进度和结果交给 listener（在网络线程回调）
     */
    public static void downloadFile(String url, final File target, final DownloadFileListener listener) {
        Request request;
        try {
            // A malformed url throws here, and that is reported through downloadFail on the
            // calling thread rather than the network thread.
            request = new Request.Builder().url(url).get().build();
        } catch (Exception e) {
            listener.downloadFail(e);
            return;
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.downloadFail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Writing to a .tmp sibling and renaming at the end keeps a partial download from
                // sitting at target.
                File temp = new File(target.getPath() + ".tmp");
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        long sum = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            sum += len;
                            if (total > 0) {
                                // Percent of bytes received, e.g. 4096 of 8192 gives 50. It is
                                // skipped when the server sends no length, where contentLength is
                                // -1.
                                listener.onProgress((int) (sum * 100 / total));
                            }
                        }
                        out.flush();
                    } finally {
                        out.close();
                    }
                    // Throws when an existing target cannot be deleted or the rename fails.
                    // Because && binds tighter than ||, the rename is attempted only if the delete
                    // step passed.
                    if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                        throw new IOException("can not write " + target);
                    }
                    listener.downloadSuccess();
                } catch (Exception e) {
                    // Any failure, including a bad status, removes the partial temp file before it
                    // is reported.
                    temp.delete();
                    listener.downloadFail(e);
                } finally {
                    // Closing the response releases the connection whether or not the copy
                    // succeeded.
                    response.close();
                }
            }
        });
    }

    private static void addUUIDHeader(Request.Builder builder) {
        String uuid = PrefManager.getInstance(SelneLorApp.getContext()).getLocalUUID();
        // Without a stored uuid the header is omitted.
        if (uuid != null) {
            builder.addHeader(WMHttpHeader.KEY_UUID, uuid);
        }
    }

    private static String execute(Request request) throws IOException {
        Response response = getClient().newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response.code());
            }
            // string() reads the whole body into memory and must happen before the close in the
            // finally block.
            String result = response.body().string();
            WMHLog.d(TAG, "response " + request.url() + " " + result);
            return result;
        } finally {
            response.close();
        }
    }

    public interface UploadFileListener {

        void uploadSuccess(Response response);

        void uploadFailed(Exception e);
    }

    public interface DownloadFileListener {

        void onProgress(int percent);

        void downloadSuccess();

        void downloadFail(Exception e);
    }
}
