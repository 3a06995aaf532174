/*
 * Downloads a file from a URL to a given path while running as a foreground service, shows
 * progress in a custom notification and reports status to registered listeners. A start command
 * with CMD_DOWNLOAD launches one DownloadThread unless a download is already running. The thread
 * does the network and file work and posts every outcome as a Message to DownloadHandler, which
 * runs on the main looper. The handler then updates the notification, clears isDownloading, fans
 * the status out through callback() and stops the service.
 */
package com.selnelor.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;

import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.commonlib.utils.FileUtils;
import com.selnelor.commonlib.utils.LogUtils;
import com.selnelor.utils.S;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppUpdateService extends Service {

    /**
     * Timeouts are in milliseconds: 10 seconds to connect and 20 seconds for each read, with a 4
     * KB buffer for each read.
     */
    private final int CONNECT_TIME_OUT = 10 * 1000;
    private final int READ_TIME_OUT = 20 * 1000;
    private final int BUFFER_SIZE = 1024 * 4;

    private static final String TAG = AppUpdateService.class.getSimpleName();
    /**
     * Values for KEY_CMD. Only CMD_DOWNLOAD starts work in onStartCommand; any other value just
     * puts the service into the foreground.
     */
    public static final int CMD_DOWNLOAD = 100;
    public static final int CMD_CHECK = 101;
    public static final String KEY_CMD = "cmd";
    public static final String KEY_URL = "url";
    public static final String KEY_PATH = "path";
    public static final String KEY_MODE = "mode";

    /**
     * Message codes posted by the download thread. DOWNLOAD_SUCCESS and CURRENT_SIZE have their
     * own handling; every other code reaches the handler's default branch and is reported to
     * listeners as DOWNLOAD_FAILURE.
     */
    public static final int URL_ERROR = 1009;
    public static final int NET_ERROR = 1010;
    public static final int NO_SDCARD = 1001;
    public static final int LOW_MEMERY_SDCARD = 1002;
    public static final int APP_INFO_ERROR = 1012;
    public static final int DOWNLOAD_FAILURE = 1013;

    public static final int DOWNLOAD_SUCCESS = 1000;
    public static final int DOWNLOADING = 1014;
    public static final int DOWNLOAD_START = 1015;
    public static final int CURRENT_SIZE = 1016;

    private DownloadThread mDownloadThread;
    private Handler mHandler;
    /**
     * Static, so listeners can register before the service exists. The copy-on-write list lets a
     * listener add or remove itself while callback() is iterating, because iteration works on a
     * snapshot.
     */
    private static CopyOnWriteArrayList<IDownloadCallback> mDownloadCallbacks = new CopyOnWriteArrayList<>();
    private Notification mNotification;
    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationManagerCompat mV4NotificationManager;

    /**
     * Read and written only on the main thread: set in startDownload and cleared by
     * DownloadHandler.
     */
    private boolean isDownloading = false;
    private IBinder mBinder = new DownloaderBinder();
    public interface IDownloadCallback{
         void onDownlaodStatus(int status);
    }

    /**
     * When false, progress and success messages skip the notification update, and success also
     * skips S.install.
     */
    private boolean showNotify = true;

    public static void addDownloadCallback(IDownloadCallback callback){
        mDownloadCallbacks.add(callback);
    }

    public static void removeDownloadCallback(IDownloadCallback callback){
        mDownloadCallbacks.remove(callback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Returned from onBind so a bound client can reach the service instance or ask whether a
     * download is in progress.
     */
    public class DownloaderBinder extends Binder{
        public AppUpdateService getService(){
            return AppUpdateService.this;
        }

        public boolean isDownloading(){
            return isDownloading;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding the handler to the main looper makes messages from the worker thread run on the
        // main thread, where isDownloading and the listeners are touched.
        mHandler = new DownloadHandler(getMainLooper());
        mV4NotificationManager = NotificationManagerCompat.from(this);
        // Built once here because startForeground in onStartCommand needs a non-null
        // mNotification.
        createNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent. In that case no
        // download starts, but the service still goes to the foreground.
        if (intent != null) {
            switch (intent.getIntExtra(KEY_CMD, -1)){
                case CMD_DOWNLOAD:
                    String url = intent.getStringExtra(KEY_URL);
                    String path = intent.getStringExtra(KEY_PATH);
                    Log.d(TAG, "url = "+url+", "+path);
                    startDownload(url,path);
            }
        }
        startForeground(SelneLor.NOTIFY_ID_APP_APDATE,mNotification);
        return Service.START_STICKY;
    }

    private void startDownload(String url,String path){
        // A second CMD_DOWNLOAD that arrives while one is running is ignored, along with its URL
        // and path. Listeners get DOWNLOAD_START before the thread starts.
        if (!isDownloading) {
            callback(DOWNLOAD_START);
            isDownloading = true;
            mDownloadThread = new DownloadThread(url, path);
            mDownloadThread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are static, so once this clears them, clients must register again to hear
        // about later downloads.
        mDownloadCallbacks.clear();
    }

    class DownloadThread extends Thread{
        private String mUrl;
        /**
         * Holds the full target path, not just a name; its parent directory is created if it is
         * missing.
         */
        private String mFileName;
        private Message msg;

        public DownloadThread(String url,String fileName){
            mUrl = url;
            mFileName = fileName;
        }

        @Override
        public void run() {
            if (!FileUtils.existSDCard()) {
                mHandler.sendEmptyMessage(NO_SDCARD);//无SD卡
                return;
            }

            OutputStream os = null;
            HttpURLConnection connection = null;

            try {
                URL url = new URL(mUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(CONNECT_TIME_OUT);
                connection.setReadTimeout(READ_TIME_OUT);

                // Any status other than 200, including redirects the connection does not follow,
                // ends the download as DOWNLOAD_FAILURE.
                if (200 != connection.getResponseCode()) {
                    LogUtils.d(TAG,"download failure! code="+connection.getResponseCode()+", message="+connection.getResponseMessage()+", url="+connection.getURL());
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
                    return;
                }

                int fileSize =  connection.getContentLength();
                Log.d(TAG, "fileSize="+fileSize);
                // getContentLength returns -1 when the server sends no length. Both that case and
                // zero count as failure, so a response without a length is never written to disk.
                if (fileSize<=0){
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);//文件长度错误
                    return;
                }else if(fileSize>FileUtils.getSDcardFreeSize()){
                    mHandler.sendEmptyMessage(LOW_MEMERY_SDCARD);//SD卡空间不足
                    return;
                }

                File file = new File(mFileName);
                File dir = file.getParentFile();

                if (!dir.exists() && !dir.mkdirs()){
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
                    return;
                }

                // Data is written to a ".tmp" sibling first, so the target path only ever receives
                // a file whose size matched the Content-Length.
                file = new File(mFileName+".tmp");

                if (!file.exists() && !file.createNewFile()){
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
                    return;
                }

                // FileOutputStream truncates any temp file left over from an earlier attempt.
                os = new FileOutputStream(file);

                byte[] buffer = new byte[BUFFER_SIZE];
                int readCount;
                int totalRead = 0;

                int currPercent = 0;

                while ((readCount = connection.getInputStream().read(buffer))!=-1) {
                    os.write(buffer, 0, readCount);
                    totalRead+=readCount;
                    // Progress is counted in whole percent and posted only when it is more than 5
                    // points past the last posted value. For example, with 0 posted last, 5% is
                    // skipped and 6% is posted. The message carries the percent in arg1, the size
                    // in arg2 and the path in obj.
                    int percent = (int) ((float) totalRead/fileSize*100);
                    if (percent - 5 > currPercent){
                        msg = mHandler.obtainMessage(CURRENT_SIZE, percent, fileSize);
                        msg.obj = mFileName;
                        mHandler.sendMessage(msg);
                        currPercent = percent;
                    }
                }
                os.flush();

                // Success requires the byte count to equal the Content-Length. A short or overlong
                // body deletes the temp file and reports failure.
                if (totalRead == fileSize) {//核对文件大小
                    file.renameTo(new File(mFileName));
                    // The success message fills the same fields update() reads: the final path in
                    // obj, 100 in arg1 and the size in arg2.
                    msg = mHandler.obtainMessage(DOWNLOAD_SUCCESS, mFileName);
                    msg.arg1= 100;
                    msg.arg2 = fileSize;
                    mHandler.sendMessage(msg);
                } else {//文件校验失败
                    file.delete();
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);//文件大小验证失败
                }

            } catch (Exception e) {
                // Any exception, such as a malformed URL or a network error, is reported as
                // DOWNLOAD_FAILURE; the temp file stays on disk in that case.
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
            }finally {
                // Runs after the early returns inside try as well, so the stream and connection
                // are released on every failure path.
                if(os!=null){
                    try {
                        os.close();
                    } catch (IOException e) {

                    }
                }
                if(connection!=null){
                    connection.disconnect();
                }
            }
        }
    }

    class DownloadHandler extends Handler{

        public DownloadHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "======handleMessage======"+msg.what);
            switch (msg.what) {
                case DOWNLOAD_SUCCESS:
                    if (showNotify) {
                        update(msg.arg1, msg.arg2, true, (String) msg.obj);
                        // Installation starts from the path in msg.obj, and only when
                        // notifications are enabled.
                        S.install(AppUpdateService.this, new File((String) msg.obj));
                    }
                    isDownloading = false;
                    callback(DOWNLOAD_SUCCESS);
                    // The service stops itself after success and after any failure, so each
                    // download needs a new start command.
                    stopSelf();
                    break;
                case CURRENT_SIZE://下载进度
                    if (showNotify) {
                        update(msg.arg1, msg.arg2, false, (String) msg.obj);
                    }
                    callback(DOWNLOADING);
                    break;
               // Handles NO_SDCARD, LOW_MEMERY_SDCARD, DOWNLOAD_FAILURE and any other code. The
               // progress notification is removed, and listeners only ever see DOWNLOAD_FAILURE.
               default:
                    isDownloading = false;
                    mV4NotificationManager.cancel(SelneLor.NOTIFY_ID_APP_APDATE);
                    callback(DOWNLOAD_FAILURE);
                    stopSelf();
            }
        }
    }

    /**
     * Calls listeners on the caller's thread; in this class every caller runs on the main thread.
     */
    private void callback(int status){
        for (IDownloadCallback callback : mDownloadCallbacks){
            callback.onDownlaodStatus(status);
        }
    }

    @SuppressWarnings("deprecation")
    private void update(int percent, int fileSize, boolean success, String path) {
        RemoteViews remoteViews = mNotification.contentView;
        remoteViews.setTextViewText(R.id.download_progress_text, percent + "%");
        remoteViews.setProgressBar(R.id.download_progress_bar, 100, percent, false);
        if(success){
            mNotificationBuilder.setAutoCancel(true);
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            remoteViews.setTextViewText(R.id.download_title_text, getString(R.string.update_success));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                it.setDataAndType(FileProvider.getUriForFile(this,"com.selnelor.fileprovider",new File(path)),
                    "application/vnd.android.package-archive");
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                it.setDataAndType(Uri.fromFile(new File(path)),
                        "application/vnd.android.package-archive");
            }
            PendingIntent pdIntent = PendingIntent.getActivity(this, 1000, it,0);
            mNotificationBuilder.setContentIntent(pdIntent);
            mNotification = mNotificationBuilder.build();
            // Replaces the ongoing flag set in createNotification, so the finished notification
            // can be dismissed.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        }else {
            mNotification = mNotificationBuilder.build();
        }
        mNotificationBuilder.setContent(remoteViews);
        mV4NotificationManager.notify(SelneLor.NOTIFY_ID_APP_APDATE, mNotification);
    }

    @SuppressWarnings("deprecation")
    private void install(String path){
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        startActivity(it);
    }

    @SuppressWarnings("deprecation")
    private void createNotification(){
        String tickerText = getString(R.string.updating);
        long when = System.currentTimeMillis();

        mNotificationBuilder = new NotificationCompat.Builder(this);
        RemoteViews contentview = new RemoteViews(getPackageName(), R.layout.app_download);
        contentview.setTextViewText(R.id.download_title_text, getString(R.string.update_title));
        // Starts as an indeterminate bar until the first progress update sets a real percentage.
        contentview.setProgressBar(R.id.download_progress_bar, 100, 0, true);
        mNotificationBuilder.setTicker(tickerText);
        mNotificationBuilder.setWhen(when);
        mNotificationBuilder.setVibrate(null);
        mNotificationBuilder.setContent(contentview);
        mNotificationBuilder.setAutoCancel(false);
        mNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        mNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
            Intent intent = new Intent();
            PendingIntent contentIntent = PendingIntent.getService(this, 1000, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mNotificationBuilder.setContentIntent(contentIntent);
        }
        mNotification = mNotificationBuilder.build();
        // Marked ongoing so the user cannot swipe the progress notification away during a
        // download.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
    }
}
