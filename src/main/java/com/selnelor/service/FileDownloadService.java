/*
 * Downloads one file per start intent, from the FILE_URL extra to the FILE_PATH extra, and reports
 * the result by broadcast. As an IntentService it handles intents one at a time on a worker thread
 * and stops when none remain. Data is written to a sibling file with a ".tmp" suffix. download
 * streams the HTTP body into it and checks the byte count against Content-Length. The handled
 * outcomes send the BROADCAST_ACTION_FILE_DOWNLOAD action with a DOWNLOAD_STATUS code.
 */
package com.selnelor.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.selnelor.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadService extends IntentService {
    private final String TAG = FileDownloadService.class.getSimpleName();
    /**
     * 下载状态
     */
    public static final int DOWNLOAD_SUCCESS = 1000;

    public static final int NO_SDCARD = 1001;

    public static final int LOW_MEMERY_SDCARD = 1002;

    public static final int URL_ERROR = 1003;

    public static final int NET_ERROR = 1004;

    public static final int CREATE_FILE_ERROR = 1005;

    public static final int REMOTE_FILE_ERROR = 1006;
    /**
     * 连接服务器的超时时间(毫秒)
     */
    private final int CONNECT_TIME_OUT = 10000;
    /**
     * 读取服务器数据的超时时间(毫秒)
     */
    private final int READ_TIME_OUT = 20000;
    /**
     * 读取缓冲区大小(字节)
     */
    private final int BUFFER_SIZE = 4096;
    /**
     * 服务内部广播Action
     */
    public static final String BROADCAST_ACTION_FILE_DOWNLOAD = "broadcast_action_file_download";
    /**
     * 目标文件网络地址
     */
    public static final String FILE_URL = "file_url";
    /**
     * 目标文件sdcard保存路径
     */
    public static final String FILE_PATH = "file_path";

    /**
     * 服务内部广播，下载文件状态字段
     */
    public static final String DOWNLOAD_STATUS = "download_status";

    public FileDownloadService() {
        super("FileDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // 获取文件路径和本地保存路径
            String fileUrl = intent.getStringExtra(FILE_URL);
            String filePath = intent.getStringExtra(FILE_PATH);
            Log.d(TAG, "==========onHandleIntent=========" + fileUrl + ", " + filePath);
            // 创建文件夹
            File loaclFileDir = new File(filePath).getParentFile();
            if (!loaclFileDir.exists()) {
                if (!loaclFileDir.mkdirs()) {
                    sendBroadcast(CREATE_FILE_ERROR);
                    return;
                }
            }
            // 创建临时文件
            File localFile = new File(filePath + ".tmp");
            try {
                // A temp file left from an earlier run is reused. The FileOutputStream in download
                // opens it without append, so its old bytes are truncated.
                if (!localFile.exists()) {
                    if (!localFile.createNewFile()) {
                        sendBroadcast(CREATE_FILE_ERROR);
                        return;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                sendBroadcast(CREATE_FILE_ERROR);
                return;
            }
            // On success the temp file is renamed to the final path. On failure it is deleted; a
            // length mismatch sends NET_ERROR.
            if (download(fileUrl, localFile)) {
                // 下载成功
                localFile.renameTo(new File(filePath));
                sendBroadcast(DOWNLOAD_SUCCESS);
            } else {
                // 下载失败
                localFile.delete();
            }
        }
    }

    /**
     * 根据文件网络地址下载文件并保存到指定路径<br>
     *
     * @param fileUrl
     * @param localFile
     */
    private boolean download(String fileUrl, File localFile) {
        URL url = null;
        HttpURLConnection conn = null;
        OutputStream os = null;
        // 远程文件大小(不一定都能获取)
        int fileSize = 0;
        int downloadFileSize = 0;
        try {
            url = new URL(fileUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Example: a server that connects within 10000 ms but then stalls more than 20000 ms
            // between reads makes read throw an IOException, which is reported as NET_ERROR.
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            conn.setReadTimeout(READ_TIME_OUT);
            int code = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code) {
                // 远程文件大小
                fileSize = conn.getContentLength();
                Log.d(TAG, "fileSize=" + fileSize);
                // getContentLength returns -1 when the length is unknown. Responses of unknown
                // length are therefore rejected as REMOTE_FILE_ERROR, and so are empty ones.
                if (fileSize <= 0) {
                    sendBroadcast(REMOTE_FILE_ERROR);
                    return false;
                }
                os = new FileOutputStream(localFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int readByteSize = 0;
                // Copies in chunks of up to 4096 bytes until read returns -1, keeping a running
                // total. For example, a 10000-byte body might arrive as 4096 + 4096 + 1808.
                while (true) {
                    readByteSize = conn.getInputStream().read(buffer);
                    if (-1 != readByteSize) {
                        os.write(buffer, 0, readByteSize);
                        downloadFileSize += readByteSize;
                    } else {
                        os.flush();
                        break;
                    }
                }
            } else {
                // Any status other than 200 is logged with its code, message and URL, and reported
                // as NET_ERROR.
                MyLog.d(TAG, "download failure! code=" + conn.getResponseCode() + ", message=" + conn.getResponseMessage() + ", url=" + conn.getURL());
                sendBroadcast(NET_ERROR);
                return false;
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            sendBroadcast(URL_ERROR);
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            sendBroadcast(NET_ERROR);
            return false;
        } finally {
            // Closing the file and disconnecting run on every path. A close failure is ignored, so
            // the result rests only on the byte-count check below.
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (null != conn) {
                conn.disconnect();
            }
        }
        // Reached only after a 200 response with a positive length has been read to the end. In
        // the example above, the total 10000 must equal a Content-Length of 10000; any other total
        // sends NET_ERROR.
        if (downloadFileSize != fileSize) {
            sendBroadcast(NET_ERROR);
            return false;
        }
        return true;
    }

    /**
     * 发送服务内部广播<br>
     * 携带文件下载状态
     *
     * @param downlodStatus
     */
    private void sendBroadcast(int downlodStatus) {
        // Overloads Context.sendBroadcast(Intent) with a status code. The intent names only an
        // action, so any receiver registered for that action gets it.
        Intent intent = new Intent();
        intent.putExtra(DOWNLOAD_STATUS, downlodStatus);
        intent.setAction(BROADCAST_ACTION_FILE_DOWNLOAD);
        sendBroadcast(intent);
    }
}
