/*
 * Runs cache maintenance commands one at a time on the IntentService worker thread. Each result
 * goes out as a broadcast with RESULT_BROADCAST_ACTION that carries the command, a result code and
 * optional text data. CMD_CALC reports the size of a directory. CMD_CLEAN_LOG removes old
 * timestamped logs and then outdated APKs, and CMD_CLEAN_CACHE clears WebView storage and a given
 * directory.
 */
package com.selnelor.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.selnelor.commonlib.utils.DeviceUtils;
import com.selnelor.commonlib.utils.FileUtils;
import com.selnelor.utils.PathUtils;

import java.io.File;

public class CacheManagerService extends IntentService {

    public static final String EXTRA_CMD = "command";
    public static final String EXTRA_DIR = "dir";
    public static final String EXTRA_APK = "apk";
    public static final String EXTRA_CLEAN_DAY = "clean_day";
    public static final String RESULT_BROADCAST_ACTION = "com.selnelor.broadcast.CacheManager";
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_DATA = "result_data";

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = -1;

    public static final int CMD_CALC = 100;
    public static final int CMD_CLEAN_LOG = 101;
    public static final int CMD_CLEAN_CACHE = 102;

    private final String TAG = CacheManagerService.class.getSimpleName();

    public CacheManagerService() {
        super("CacheManagerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            int command = intent.getIntExtra(EXTRA_CMD, -1);
            String dir = intent.getStringExtra(EXTRA_DIR);
            String apk = intent.getStringExtra(EXTRA_APK);
            switch (command){
                case CMD_CALC:
                    calcFileSize(command, dir);
                    break;
                case CMD_CLEAN_LOG:
                    cleanLog(command, dir, intent.getIntExtra(EXTRA_CLEAN_DAY, -1));
                    // Both steps broadcast, so one CMD_CLEAN_LOG request yields two result
                    // broadcasts with the same command value. The APK folder comes from EXTRA_APK,
                    // not EXTRA_DIR.
                    cleanApk(command,apk);
                    break;
                case CMD_CLEAN_CACHE:
                    cleanCache(command, dir);
                    break;
            }
        }
    }

    /**
     * Recursively removes every regular file under the given path. Directories are only emptied
     * and are never removed themselves.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    private void cleanCache(int cmd, String dir) {
        clearWebViewCache();
        deleteFile(new File(dir));
        cleanDBCache();
        sendBroadcast(cmd, RESULT_SUCCESS, null);
    }

    private void cleanDBCache(){
    }


    private void cleanLog(int cmd, String dir, int days) {
        // A missing or non-positive EXTRA_CLEAN_DAY (default -1) is reported as failure without
        // touching any file.
        if (days < 1) {
            sendBroadcast(cmd, RESULT_FAILURE, "parm day is error!");
            return;
        }

        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            // A missing directory counts as success with empty data, while a finished scan sends
            // no data extra at all.
            sendBroadcast(cmd, RESULT_SUCCESS, "");
            return;
        }
        File files[] = dirFile.listFiles();
        long now = System.currentTimeMillis();
        // The 24L makes the product a long, so large day counts do not overflow int; for example,
        // 3 days gives 259,200,000 ms.
        long judgeTimeStamp = days * 24L * 3600 * 1000;
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".log")) {
                    try {
                        // The text before the first dot is read as milliseconds since the epoch,
                        // and the file is deleted if it is older than the span. Names that do not
                        // parse are skipped.
                        long timemilli = Long.parseLong(name.substring(0, name.indexOf(".")));
                        if (now - timemilli > judgeTimeStamp) {
                            file.delete();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        sendBroadcast(cmd, RESULT_SUCCESS, null);
    }

    private void cleanApk(int cmd, String path){
        File apk = new File(path);
        if (!apk.exists()){
            sendBroadcast(cmd, RESULT_SUCCESS, "");
            return;
        }

        File files[] = apk.listFiles();
        if (files!=null){
            for (File file:files){
                String name = file.getName();
                if (name.endsWith(".apk")){
                    try {
                        // The version is the text between the first underscore and the first dot.
                        // For example, "app_12.apk" gives 12 and is deleted when the installed
                        // version code is 12 or more. Without an underscore, indexOf gives -1, so
                        // parsing starts at index 0.
                        int versionName = Integer.parseInt(name.substring(name.indexOf("_")+1, name.indexOf(".")));
                        if (versionName<= DeviceUtils.getVersionCode()){
                            file.delete();
                        }
                    }catch (Exception e ){
                        e.printStackTrace();
                    }
                }
            }
        }
        sendBroadcast(cmd,RESULT_SUCCESS,null);
    }

    /**
     * Deletes the two named WebView databases, then empties the webviewCache folder under the
     * cache directory, the app_webview folder beside it and the path from
     * PathUtils.getWebCachePath().
     */
    public void clearWebViewCache(){
        //清理Webview缓存数据库
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File webViewCacheDir = new File(PathUtils.getWebCachePath());
        File webViewCacheDir2 = new File(getCacheDir().getAbsolutePath()+"/webviewCache");//getCacheDir()目录下

        if(webViewCacheDir2.exists()){
            deleteFile(webViewCacheDir2);
        }

        File appWebViewDir = new File(getCacheDir().getParent()+"/app_webview");
        if(appWebViewDir.exists()){
            deleteFile(appWebViewDir);
        }

        //检查目标目录是否存在，存在则清空
        if (webViewCacheDir.exists()) {
            deleteFile(webViewCacheDir);
        }
    }

    private void calcFileSize(int cmd, String dir) {
        try {
            // The size text from FileUtils becomes EXTRA_DATA; any exception is reported as
            // RESULT_FAILURE with no data.
            sendBroadcast(cmd, RESULT_SUCCESS, FileUtils.getAutoFileOrFilesSize(dir));
        }catch (Exception e){
            e.printStackTrace();
            sendBroadcast(cmd, RESULT_FAILURE, null);
        }
    }

    private void sendBroadcast(int cmd, int result, String data) {
        Intent intent = new Intent(RESULT_BROADCAST_ACTION);
        intent.putExtra(EXTRA_CMD,cmd);
        intent.putExtra(EXTRA_RESULT, result);
        // EXTRA_DATA is added only for non-null data, so receivers must treat a missing extra as
        // no text.
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        sendBroadcast(intent);
    }

}
