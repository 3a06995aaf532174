/*
 * Runs the launch screen: it shows a cached splash advert with a countdown, checks the server for
 * a newer app version, and then routes to the navigation, login or main screen. onCreate starts
 * the advert load task at once and queues the update check 200 ms later, while onStart launches
 * two background services. When the advert has loaded, the countdown starts unless an update
 * dialog has already taken over. The countdown's end, the skip button or an update dialog button
 * all lead to nextStep, which picks the next activity from the first-run and login flags. A tap on
 * an advert with a link opens WXEntryActivity instead, and onDestroy cancels the tasks, the
 * delayed check and the pending request.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.advert.LoadAdvertEntity;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.update.UpdateRsp;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.service.AppUpdateService;
import com.selnelor.service.AppUpdateService.IDownloadCallback;
import com.selnelor.service.LoadAdvertManagerService;
import com.selnelor.service.ReloadingPushDataService;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.DeviceUtils;
import com.selnelor.utils.ImageUtils;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;
import com.selnelor.wxapi.WXEntryActivity;

import java.io.File;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the advert area and skip button. It also acts as the download
 * callback, which is registered with AppUpdateService only when an update download starts without
 * Wi-Fi.
 */
public class LoadingActivity extends Activity implements IDownloadCallback, OnClickListener {

    private static final String TAG = LoadingActivity.class.getSimpleName();

    private RelativeLayout mAdvertView;
    private ImageView mAdvertImage;
    private Button mSkipBtn;

    private String mSkipFormat;

    /**
     * Set when an update dialog is shown, so that a late advert load does not start a countdown
     * that would navigate away while the dialog waits for a choice.
     */
    private boolean needUpdate = false;

    private AdvertLoadTask mLoadTask;

    /**
     * Countdown task; it is null until the advert has been shown and again after destroyTimerTask.
     */
    private TimerTask mTimerTask;

    /**
     * Filled in by AdvertLoadTask from the stored advert JSON; it stays null when none is stored,
     * and then advert taps do nothing.
     */
    private LoadAdvertEntity mAdvertEntity;

    private Handler mHandler;
    /**
     * Kept so that onDestroy can remove the check if the screen closes within the 200 ms delay.
     */
    private Runnable mCheckRunnalbe;
    private JsonObjectRequest mUpdateRequest;

    /**
     * The last parsed update response; needUpdate, download, the install dialog and the download
     * callback all read its version code, URL and force flag.
     */
    private UpdateRsp mUpdateRsp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushManager.getInstance().initialize(this.getApplicationContext());
        Log.d(TAG, "====clientId=" + PushManager.getInstance().getClientid(this.getApplicationContext()));

        setContentView(R.layout.activity_loading);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Screen size in pixels is saved to preferences for other screens to read.
        PrefManager.getInstance(getApplicationContext()).saveScreenHeigth(dm.heightPixels);
        PrefManager.getInstance(getApplicationContext()).saveScreenWidth(dm.widthPixels);

        mAdvertView = (RelativeLayout) findViewById(R.id.advert_content);
        mAdvertView.setOnClickListener(this);
        mAdvertImage = (ImageView) findViewById(R.id.advert_image);
        mSkipBtn = (Button) findViewById(R.id.skip_btn);
        mSkipBtn.setOnClickListener(this);

        mHandler = new Handler();
        mCheckRunnalbe = new Runnable() {

            @Override
            public void run() {
                if (DeviceUtils.isNetworkAvailable(getApplicationContext()))
                    checkUpdate();
            }
        };
        // The check runs on the main thread after 200 ms and is skipped entirely when no network
        // is available; the advert load below starts right away in parallel.
        mHandler.postDelayed(mCheckRunnalbe, 200);

        mSkipFormat = getString(R.string.loading_skip_btn);
        mLoadTask = new AdvertLoadTask();
        mLoadTask.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Both services are started on every onStart, so coming back to this screen starts them
        // again.
        startLoadAdvertService();
        startPushMessageReload();
    }

    /**
     * Routes on two flags. A first run goes to NaviActivity if logged in, otherwise to login with
     * the bind state; a later run goes to MainActivity or to login with the login state. For
     * example, isFirst true and isLogined false opens LoginActivity with LOGIN_STATE_BIND. Every
     * target finishes this activity.
     */
    private void nextStep() {
        PrefManager prefManager = PrefManager.getInstance(getApplicationContext());
        if (prefManager.isFirst()) {
            if (prefManager.isLogined())
                startNaviAct();
            else
                startLogin2Act(SelneLor.LOGIN_STATE_BIND);
        }
        else {
            if (prefManager.isLogined())
                startMainAct();
            else
                startLogin2Act(SelneLor.LOGIN_STATE_LOGIN);
        }
    }

    /**
     * Finishing here keeps Back from returning to the splash screen.
     */
    private void startLogin2Act(int state) {
        Intent intent = new Intent();
        intent.putExtra("login_state", state);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sends a GET to the update URL through the shared request queue and parses the reply into
     * mUpdateRsp. An update is offered only if the activity is not finishing and the server
     * version code is strictly higher. For example, server 12 against installed 11 triggers it,
     * but equal codes do not. Errors are only logged, so a failed check leaves the normal
     * countdown path as it is.
     */
    private void checkUpdate() {
        mUpdateRequest = new JsonObjectRequest(Method.GET, UrlUtils.getUpdateUrl(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "onResponse : " + response);
                        mUpdateRsp = (UpdateRsp) WMHJsonParser.formJson(response, UpdateRsp.class);
                        if (!LoadingActivity.this.isFinishing()
                                && mUpdateRsp.getVersionCode() > DeviceUtils.getVersionCode(LoadingActivity.this.getApplication()))
                            needUpdate();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "=====onErrorResponse=====" + error.getMessage());
                    }
                });
        // Stored in a field so that onDestroy can cancel it.
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mUpdateRequest);
    }

    private void startMainAct() {
        Intent intent = new Intent();
        intent.putExtra("start_main_state", SelneLor.START_MAIN_NORMAL);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void startNaviAct() {
        Intent intent = new Intent();
        intent.setClass(this, NaviActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyLoadTask();
        destroyTimerTask();
        mHandler.removeCallbacks(mCheckRunnalbe);
        if (mUpdateRequest != null && !mUpdateRequest.isCanceled())
            mUpdateRequest.cancel();
        AppUpdateService.removeDownloadCallback(this);
        Log.d(TAG, "========onDestroy========");
    }

    private void destroyLoadTask() {
        // cancel(true) interrupts the worker thread; setting the field to null makes later calls
        // no-ops.
        if (mLoadTask != null && !mLoadTask.isCancelled())
            mLoadTask.cancel(true);
        mLoadTask = null;
    }

    private void destroyTimerTask() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so stopping the
        // countdown here also stops its navigation.
        if (mTimerTask != null && !mTimerTask.isCancelled())
            mTimerTask.cancel(true);
        mTimerTask = null;
    }

    /**
     * The dialog cannot be dismissed with Back or by touching outside, so the user must press one
     * of its two buttons.
     */
    private void showUpdateDlg(final boolean forceUpdate, final String url, String content) {
        final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
        dialog.setContentView(R.layout.dlg_confirm);
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_dlg_ok:
                        dialog.dismiss();
                        download(forceUpdate, url);
                        // Navigation goes on right away while AppUpdateService downloads. Because
                        // nextStep finishes this activity, onDestroy then removes any download
                        // callback that download registered.
                        nextStep();
                        break;

                    case R.id.btn_dlg_cancel:
                        dialog.dismiss();
                        // Declining a forced update closes the screen without going further into
                        // the app.
                        if (forceUpdate)
                            finish();
                        else
                            nextStep();
                        break;
                }
            }
        };
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.dlg_content_text)).setText(content);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_dlg_ok);
        okBtn.setOnClickListener(clickListener);
        okBtn.setText(R.string.dlg_update_btn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_dlg_cancel);
        cancelBtn.setOnClickListener(clickListener);
        cancelBtn.setText(forceUpdate ? R.string.dlg_exit_btn : R.string.dlg_cancel_btn);
        dialog.show();
    }

    /**
     * Offered when the APK for the new version code is already at its download path.
     */
    private void showInstallDlg(final boolean forceUpdate, String content) {
        final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
        dialog.setContentView(R.layout.dlg_confirm);
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_dlg_ok:
                        dialog.dismiss();
                        // The activity finishes first; the installer then starts in a new task, as
                        // set in install.
                        finish();
                        install(PathUtils.getApkPath(mUpdateRsp.getVersionCode()));
                        break;
                    case R.id.btn_dlg_cancel:
                        dialog.dismiss();
                        if (forceUpdate)
                            finish();
                        else
                            nextStep();
                        break;
                }
            }
        };
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.dlg_content_text)).setText(content);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_dlg_ok);
        okBtn.setText(R.string.dlg_install_btn);
        okBtn.setOnClickListener(clickListener);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_dlg_cancel);
        cancelBtn.setOnClickListener(clickListener);
        cancelBtn.setText(forceUpdate ? R.string.dlg_exit_btn : R.string.dlg_cancel_btn);
        dialog.show();
    }

    /**
     * On Wi-Fi the intent carries "mode" false. Otherwise this activity registers as the download
     * callback, so that status reports can reach onDownlaodStatus. The file path comes from the
     * version code, which is the same path needUpdate checks; a file left there makes the next
     * check offer installation instead of a download.
     */
    private void download(boolean forceUpdate, String url) {
        Intent data = new Intent(this, AppUpdateService.class);
        if (DeviceUtils.isWifiAvailable(getApplicationContext()))
            data.putExtra("mode", false);
        else
            AppUpdateService.addDownloadCallback(this);
        data.putExtra("cmd", AppUpdateService.CMD_DOWNLOAD);
        data.putExtra("path", PathUtils.getApkPath(mUpdateRsp.getVersionCode()));
        data.putExtra("url", url);
        startService(data);
    }

    public void showMsg(int resId) {
        showMsg(getString(resId));
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownlaodStatus(int status) {
        // On status 1013 the callback is removed and the update dialog reopens with the
        // download-failure text. On 1000 it is only removed, and any other status leaves it
        // registered.
        if (1013 == status) {
            AppUpdateService.removeDownloadCallback(this);
            showUpdateDlg(mUpdateRsp.isForceUpdate(), mUpdateRsp.getUrl(), getString(R.string.update_download_failure));
        }
        else if (1000 == status)
            AppUpdateService.removeDownloadCallback(this);
    }

    /**
     * There are three cases: an APK already on disk gets the install dialog, and a forced update
     * gets the update dialog. An optional update downloads silently on Wi-Fi and otherwise gets
     * the update dialog. Each dialog case hides the skip button, stops the countdown and sets
     * needUpdate so that the splash cannot navigate underneath the dialog.
     */
    private void needUpdate() {
        File file = new File(PathUtils.getApkPath(mUpdateRsp.getVersionCode()));
        if (file.exists()) {
            mSkipBtn.setVisibility(View.INVISIBLE);
            destroyTimerTask();

            needUpdate = true;

            String format = getString(R.string.dlg_install_content);
            showInstallDlg(mUpdateRsp.isForceUpdate(), String.format(format, mUpdateRsp.getVersionName()));
        }
        else if (mUpdateRsp.isForceUpdate()) {
            mSkipBtn.setVisibility(View.INVISIBLE);
            destroyTimerTask();

            needUpdate = true;

            String format = getString(R.string.dlg_update_force_content);
            String content = String.format(format, mUpdateRsp.getVersionName());
            showUpdateDlg(mUpdateRsp.isForceUpdate(), mUpdateRsp.getUrl(), content);
        }
        else {
            // On Wi-Fi the skip button and countdown stay active, so the splash flow continues as
            // normal while the service downloads.
            if (DeviceUtils.isWifiAvailable(this.getApplicationContext()))
                download(mUpdateRsp.isForceUpdate(), mUpdateRsp.getUrl());
            else {
                mSkipBtn.setVisibility(View.INVISIBLE);
                destroyTimerTask();

                needUpdate = true;

                String format = getString(R.string.dlg_update_content);
                String content = String.format(format, mUpdateRsp.getVersionName());
                showUpdateDlg(mUpdateRsp.isForceUpdate(), mUpdateRsp.getUrl(), content);
            }
        }
    }

    /**
     * Opens the file URI with the APK MIME type; the new-task flag lets the installer start in its
     * own task.
     */
    private void install(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private void startPushMessageReload() {
        Intent intent = new Intent("com.selnelor.service.reloading.push");
        // An explicit class makes the intent go straight to this service, whatever the action
        // string is.
        intent.setClass(this, ReloadingPushDataService.class);
        startService(intent);
    }

    private void startLoadAdvertService() {
        Intent intent = new Intent("com.selnelor.service.LoadAdvertManager");
        intent.setClass(this, LoadAdvertManagerService.class);
        intent.putExtra("data", 100);
        startService(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advert_content:
                onClick();
                break;

            case R.id.skip_btn:
                // Both tasks are stopped first so that the countdown cannot trigger a second
                // navigation after this one.
                destroyLoadTask();
                destroyTimerTask();
                nextStep();
                break;

            default:
                break;
        }

    }

    private void onClick() {
        // Taps do something only when an advert was loaded and has a non-empty link. Then both
        // tasks are stopped, the advert entity is handed to WXEntryActivity and the splash
        // finishes.
        if (mAdvertEntity != null && !TextUtils.isEmpty(mAdvertEntity.getLinkUrl())) {
            destroyLoadTask();
            destroyTimerTask();

            Intent intent = new Intent();
            intent.setClass(this, WXEntryActivity.class);
            intent.putExtra("data", 107);
            intent.putExtra("data1", mAdvertEntity);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Reads the advert JSON from preferences off the main thread and parses it with Gson. It then
     * loads the image from the advert cache directory, using the file name taken from the image
     * URL. The bitmap stays null when no advert is stored, no file name can be taken or the file
     * cannot be read.
     */
    private class AdvertLoadTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            String advert = PrefManager.getInstance(getApplicationContext()).getLoadAdvert();
            Log.d(TAG, "=========advert===========" + advert);
            if (!TextUtils.isEmpty(advert)) {
                Gson gson = new Gson();
                mAdvertEntity = gson.fromJson(advert, new TypeToken<LoadAdvertEntity>() {
                }.getType());
                String url = mAdvertEntity.getImageUrl();
                String fileName = WmhTextUtils.getFileNameFromUrl(url);
                if (!TextUtils.isEmpty(fileName)) {
                    String path = PathUtils.getAdvCache() + fileName;
                    bitmap = ImageUtils.getDiskBitmap(path);
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A display time of 3 seconds is used for the default image and whenever displayTime
            // does not parse. For example, "5" gives 5, while an empty or null value falls back to
            // 3.
            int time = 3;
            if (result != null) {
                mAdvertImage.setImageBitmap(result);
                try {
                    time = Integer.parseInt(mAdvertEntity.getDisplayTime());
                } catch (Exception e) {
                    e.printStackTrace();
                    time = 3;
                }
            }
            else {
                Log.d(TAG, "==============load default=================");
                mAdvertImage.setImageResource(R.drawable.default_start_advert);
            }

            // Fades the advert in from 30% to full opacity over 800 ms and keeps the final state.
            AlphaAnimation display = new AlphaAnimation(0.3f, 1.0f);
            display.setDuration(800);
            display.setFillAfter(true);
            mAdvertView.startAnimation(display);
            mSkipBtn.setText(String.format(mSkipFormat, time));
            // The countdown starts only if no update dialog has already been shown.
            if (!needUpdate) {
                mTimerTask = new TimerTask();
                mTimerTask.execute(time);
            }
        }
    }

    /**
     * Counts down one second per step, publishes each remaining value and then navigates. For
     * example, an input of 3 publishes 2, 1 and 0 over about three seconds. An input of 0 or less
     * skips the loop, so navigation follows at once.
     */
    private class TimerTask extends AsyncTask<Integer, Integer, Integer> {

        private static final String LOG_TAG = "TimerTask";

        @Override
        protected Integer doInBackground(Integer... params) {
            int time = params[0];

            while (time > 0 && !isCancelled()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt from cancel(true) ends the wait early; because the task is
                    // cancelled, onPostExecute does not run.
                    return 0;
                }
                --time;
                publishProgress(time);
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The skip button and advert area are disabled before navigating, so a late tap cannot
            // start a second navigation or open the advert.
            mSkipBtn.setEnabled(false);
            mAdvertView.setEnabled(false);
            mAdvertView.setClickable(false);
            nextStep();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int time = values[0];
            // The label shows the remaining seconds through the skip-button format string.
            mSkipBtn.setText(String.format(mSkipFormat, time));
        }

    }

}
