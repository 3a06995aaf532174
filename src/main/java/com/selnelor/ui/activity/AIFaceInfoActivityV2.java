/*
 * Shows one saved skin-analysis report and lets the user start a new test or unlock a locked
 * report. Loading runs refreshData → initData → AIFaceLoader → onLoadFinished → fresh →
 * getAdvertList → initContent → notifyDataChanged, so the report is not drawn until both the
 * report and the advert request have returned. The "again" button runs checkSkinCount. That leads
 * either to a storage-then-camera permission chain and a photo capture, or to an order paid
 * through prepareToPay; the lock view does the same through doUnLock. The field info holds the
 * loaded report for all of these paths. photoFile and photoAction survive recreation so
 * onActivityResult can still hand the photo to AIFaceNetActivity.
 */
package com.selnelor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.gson.Gson;
import com.previewlibrary.GPreviewBuilder;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.widget.BlurTransformation;
import com.selnelor.entity.AIFaceInfo;
import com.selnelor.entity.Advert;
import com.selnelor.entity.CheckSkinTestRequest;
import com.selnelor.entity.CsGoodsFree;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.Recommend;
import com.selnelor.entity.ResultInfo;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PlaceOrderReq;
import com.selnelor.entity.request.AIFaceReq;
import com.selnelor.loader.AIFaceLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.FragmentAIFaceItemPage;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.ScoreView;
import com.selnelor.widget.TagLayout;
import com.selnelor.widget.YCProgressView;
import com.selnelor.wmchat.chat.bean.MyImageInfo;
import com.selnelor.wmchat.util.L;
import com.selnelor.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the retry handler for the error view, the UI initializer passed to showContentView, the
 * callback for the report loader, and the click listener for the header buttons and the report
 * photo.
 */
public class AIFaceInfoActivityV2 extends BaseActivity implements BaseActivity.BtnErrorClickListenr,
        IBaseView.InitUI, LoaderManager.LoaderCallbacks<String>, View.OnClickListener {

    /**
     * The report parsed in onLoadFinished, or null when parsing gave nothing. checkSkinCount,
     * doBuy, doUnLock, doBuyUnLock and canSee read it without a null check, so they rely on being
     * reached from views that become active only once a report has loaded. The "again" button is
     * made visible in initContent, and the lock view gets its listener in notifyDataChanged.
     */
    private AIFaceInfo info;
    /**
     * Report id from the "uuid" extra. initData sends it as the "tanalysisUuid" loader argument,
     * and shows the error view instead of loading when it is empty.
     */
    private String uuid;
    /**
     * The "uuid" key must match the one read in onCreate.
     */
    public static void startActivity(Context context, String uuid) {
        Intent intent = new Intent(context, AIFaceInfoActivityV2.class);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uuid = getIntent().getStringExtra("uuid");
        // onSaveInstanceState writes "photoFile" and "photoAction" together, and only when a photo
        // file exists, so finding the path means the action was saved too. Restoring both here,
        // before any report has loaded, lets onActivityResult still pass a photo and its action on
        // after the activity was recreated while away.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
            photoAction = savedInstanceState.getInt("photoAction");
        }
        initErrorView(this);
        showContentView(R.layout.activity_order_record_2, this);
        // Loading starts as soon as the layout is set; the "again" and "share" buttons stay hidden
        // until initContent.
        refreshData();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }
    //=======================================================================
    @Override
    public void onErrorClick() {
        // Same two steps as refreshData: show the loading dialog, then start the loader again for
        // the same uuid.
        showLoadingDialog();
        initData();
    }

    @Override
    public void initUi() {
        findViewById(R.id.page_back_arrow).setOnClickListener(this);
        findViewById(R.id.again).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.shareApp).setOnClickListener(this);
        // Both stay hidden until initContent, which runs only after the report and the advert
        // request have returned; "share" then appears only if a QR code is stored.
        findViewById(R.id.again).setVisibility(View.INVISIBLE);
        findViewById(R.id.share).setVisibility(View.INVISIBLE);
    }
    //=======================================================================

    private String title;

    /**
     * Action this activity listens for on the local broadcast channel; prepareToPay also stores it
     * in MyApp.doAIFaceAction before the payment screen opens.
     */
    private static final String ACTION_DO_AI_FACE = "action_do_ai_face_from_info";
    /**
     * Set by onReceiveLocalBroadcast and consumed in onResume, so the permission-and-camera chain
     * starts once this screen is resumed rather than from inside the receiver.
     */
    private boolean showAIFaceDialog;

    @Override
    protected void onCreateIntentFilterForLocalBroadcast(IntentFilter intentFilter) {
        super.onCreateIntentFilterForLocalBroadcast(intentFilter);
        intentFilter.addAction(ACTION_DO_AI_FACE);
    }

    @Override
    protected void onReceiveLocalBroadcast(Context context, String action, Intent intent) {
        super.onReceiveLocalBroadcast(context, action, intent);
        // Only the flag is set here; the work waits for onResume.
        if (ACTION_DO_AI_FACE.equals(action)) {
            showAIFaceDialog = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the call, so a later onResume does not start the chain a
        // second time. title is the value notifyDataChanged stored for the current report.
        if (showAIFaceDialog) {
            showAIFaceDialog = false;
            showAIFaceDialog(title);
        }
    }
    //=====================================================================
    @SuppressLint("StaticFieldLeak")
    private void checkSkinCount(final String title) {
        // Asks the server whether a test is available for the current report's action, with mode
        // 1. A code of "200" leads to showAIFaceDialog, and a filtered "201" leads to doBuy, which
        // orders a test. Any other code only closes the loading dialog.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // The request is built on the background thread and reads info there, so info must
                // already be set when the button is pressed.
                CheckSkinTestRequest request = new CheckSkinTestRequest(mContext);
                request.setMode(1);
                request.setAction(info.getAction());
                try {
                    // A network exception becomes a null result, which onPostExecute passes to
                    // responseFilter.
                    return BaseNetwork.syncPost(UrlUtils.getCheckSkinUrl(), new Gson().toJson(request), true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                // A filtered response always returns here; a 201 (no test left) places an order to
                // buy one.
                if (responseFilter(result)) {
                    try {
                        if ("201".equals(new JSONObject(result).getString("code"))) {
                            doBuy();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                try {
                    // The code is read with getString and compared as text, so a numeric code in
                    // the JSON is matched by its decimal form.
                    if ("200".equals(new JSONObject(result).getString("code"))) {
                        showAIFaceDialog(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts the permission chain that ends in a photo capture. applyWritePermission asks for
     * storage, applyCPermission asks for the camera, and useCamera then opens
     * TakeAIFacePhotoActivity.
     */
    @SuppressLint("StaticFieldLeak")
    private void showAIFaceDialog(final String title) {
        applyWritePermission();
    }

    /**
     * Places an order of goods type 8 for the current report's action and hands the returned order
     * data to prepareToPay. A filtered response returns without a message. An empty result, or one
     * that does not parse to an OrderInfo, shows the network-failure toast.
     */
    @SuppressLint("StaticFieldLeak")
    private void doBuy() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                PlaceOrderReq req = new PlaceOrderReq(mContext);
                req.setGoodsType(8);
                req.setAction(info.getAction());
                String jsonRequest = new Gson().toJson(req);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getPlaceOrderUrl(), jsonRequest, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                // When doInBackground caught an IOException, result is still null here and the
                // code goes straight to the toast.
                if (S.isNotEmpty(result)) {
                    // deal
                    if (responseFilter(result)) {
                        // response error code
                        return;
                    }
                    // This local info shadows the activity's report field for the rest of the
                    // method.
                    OrderInfo info = new GsonUtil<OrderInfo>() {}.deal(result);
                    if (info != null) {
                        // data
                        prepareToPay(info, 8, "智能测肤");
                        return;
                    }
                }
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Wraps an order from doBuy or doBuyUnLock in a GoodsEntity and opens payment with request
     * code 14. onActivityResult handles 14 by reloading the report and broadcasting
     * "action_record_added". Before that, the application object's doAIFaceAction is set to
     * ACTION_DO_AI_FACE, the same string this activity registers for local broadcasts.
     */
    private void prepareToPay(OrderInfo orderInfo, int goodsType, String name) {
        ((MyApp)getApplication()). doAIFaceAction = ACTION_DO_AI_FACE;
        GoodsEntity entity = new GoodsEntity();
        // The entity carries id 0, an empty logo URL and null pay types. Only the name, type and
        // order come from the caller; the store name is fixed here.
        entity.setId(0L);
        entity.setLogoUrl("");
        entity.setName(name);
        entity.setOrderInfo(orderInfo);
        entity.setType(goodsType);
        String storeName = "示例体验中心";
        entity.setStoreName(storeName);
        entity.setPayTypes(null);
        //Directly pay
        WXPayEntryActivity.pay(mContext, entity, 14);
    }




    /**
     * Used both as the storage-permission request code in choosePhone and as the activity request
     * code in choosePhoto. onRequestPermissionsResult and onActivityResult each match it in their
     * own branch.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 2;
    /**
     * Opens the image picker, asking for storage permission first if needed. A grant comes back
     * through the REQUEST_CODE_PICK_IMAGE branch of onRequestPermissionsResult, which then calls
     * choosePhoto.
     */
    public void choosePhone() {
        // 储存权限
        int per = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (per != PermissionChecker.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PICK_IMAGE);
        } else {
            choosePhoto();
        }
    }

    /**
     * 申请储存权限
     */
    private void applyWritePermission() {
        // First step of the capture chain. Only per[0] is checked; the request below builds its
        // own array.
        String[] per = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // after api23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime checks apply from API 23; older versions go straight to the camera step. The
            // request uses REQUEST_CAMERA, so its grant comes back to the branch that calls
            // applyCPermission.
            int writePermission = ContextCompat.checkSelfPermission(this, per[0]);
            if (writePermission == PackageManager.PERMISSION_GRANTED) {
                // permission got
                applyCPermission();
            } else {
                // no permission
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
            }
        } else {
            // before api 23
            // got permissions directly
            applyCPermission();
        }
    }
    /**
     * 申请相机使用权限
     */
    public void applyCPermission() {
        // Second step of the chain, reached once storage is granted or on API below 23.
        String[] needPer = new String[] {Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // api23
            if (ContextCompat.checkSelfPermission(this, needPer[0]) == PackageManager.PERMISSION_GRANTED) {
                // permission got
                useCamera();
            } else {
                // This request uses REQUEST_CAMERA_PERMISSION, not REQUEST_CAMERA. Its grant result does
                // not go through the REQUEST_CAMERA branch below.
                requestPermissions(new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        } else {
            // before api23 默认有权限
            useCamera();
        }
    }

//=====================================================================

    private void choosePhoto() {
        // 准备好了权限
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The picker's result is handled by the REQUEST_CODE_PICK_IMAGE branch of
        // onActivityResult, which turns the returned URI into a file path.
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Request code 1 has two roles: the storage-permission request in applyWritePermission and the
     * photo-capture request in useCamera. They arrive in different callbacks,
     * onRequestPermissionsResult and onActivityResult, so they do not clash.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Used only for the camera permission request. Codes 1, 2, 3 and the payment code 14 are all
     * distinct.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 3;
    /**
     * The image to analyse. useCamera points it at a new file before the capture starts, the
     * picker branch replaces it with the chosen file's path, and onCreate restores it after
     * recreation.
     */
    private File photoFile;
    /**
     * The report's action, saved with photoFile: a recreated screen has no report yet when the
     * photo comes back.
     */
    private int photoAction;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until a capture has started or a picture was picked.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
            // When no report has loaded since recreation, the restored photoAction is written
            // back, so the action survives more than one recreation in a row.
            outState.putInt("photoAction", info != null ? info.getAction() : photoAction);
        }
    }
    /**
     * 使用相机
     */
    private void useCamera() {
        // 设置保存文件
        photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ExampleApp/images/" + System.currentTimeMillis() + ".jpg");
        // The capture activity writes to this path, so its folder is created first; the file name
        // is the current time in milliseconds plus ".jpg", giving each capture a new file. mkdirs'
        // result is not checked here. A missing, empty or unreadable file is caught later by the
        // checks in onActivityResult.
        photoFile.getParentFile().mkdirs();
        // Any exception while starting the capture becomes a toast asking the user to check the
        // camera permission.
        try {
            // 使用拍照
            TakeAIFacePhotoActivity.takePhoto(this, photoFile, REQUEST_CAMERA);
        } catch (Exception e) {
            showToast("无法拍照，请检查相机权限");
            e.printStackTrace();
        }
    }
    // 权限管理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each branch checks grantResults.length first, because Android can deliver an empty
        // result array when a request is interrupted. A denied camera permission in the
        // REQUEST_CAMERA_PERMISSION branch shows no message, unlike the two storage branches.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // 储存权限
            if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Storage granted: continue with the camera check, the second step of the chain.
                applyCPermission();
            } else {
                showToast("拍照需要存储权限，请允许");
            }
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // 储存权限  选照片
            if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhoto();
            } else {
                showToast("选图需要存储权限，请允许");
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // 相机权限
            if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera granted: the capture starts at once.
                useCamera();
            }
        }
    }
    // 拍照、选图及支付的结果回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three results. A cancelled capture or pick, with a resultCode other than
        // RESULT_OK, does nothing. The payment code 14 is handled whatever the result code.
        super.onActivityResult(requestCode, resultCode, data);

        //========  判断是否取消
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            // An OK result is not enough on its own: the file must also be readable, a regular
            // file and non-empty before it is sent for analysis.
            if (photoFile.canRead() && photoFile.isFile() && photoFile.length() > 0) {
                doAIFaceTestNet();
            } else {
                showToast("拍照失败");
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            try {
                // Any exception here, such as from missing data, falls through to the "选图失败"
                // toast, as does an empty path from S.getRealFilePath.
                Uri uri = data.getData();
                L.e(uri);
                String path = S.getRealFilePath(AIFaceInfoActivityV2.this, uri);
                L.e(path);
                // photoFile is replaced only when a path was found, and the method returns before
                // the failure toast.
                if (S.isNotEmpty(path)) {
                    photoFile = new File(path);
                    doAIFaceTestNet();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showToast("选图失败");
        } else if (requestCode == 14) {
            // Reloads the report after payment so canSee and the lock view are computed again from
            // the new data, then sends "action_record_added" on the local broadcast channel.
            // Because resultCode is not checked, this also runs after a cancelled payment.
            refreshData();
            Intent intent = new Intent("action_record_added");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    private void doAIFaceTestNet() {
        // Uses the loaded report's action when there is one, otherwise the action restored from
        // the saved state. It then finishes this screen right after starting AIFaceNetActivity.
        AIFaceNetActivity.startActivity(mContext, photoFile, info != null ? info.getAction() : photoAction);
        finish();
    }

    //=====================================================================
    public synchronized void refreshData() {
        // synchronized only serializes calls on this activity instance; both steps run on the
        // caller's thread. Called from onCreate and after payment.
        showLoadingDialog();
        initData();
    }

    private void initData() {
        // An empty uuid ends here with the error view and no request.
        if (S.isNotEmpty(uuid)) {
            Bundle args = new Bundle();
            args.putString("phone", PrefManager.getInstance(this).getPhone());
            args.putString("tanalysisUuid", uuid);
            // initLoader reuses a loader that already exists under the same id instead of starting
            // a new load. onLoadFinished destroys it each time, so every refreshData gets a fresh
            // request.
            getSupportLoaderManager().initLoader(LoaderId.LOADER_AI_FACE_INFO, args, this);
        } else {
            dismissLoadingDialog();
            stopLoading();
            showError();
        }
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // The only loader this activity creates; args carry "phone" from PrefManager and
        // "tanalysisUuid" from initData.
        return new AIFaceLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int id = loader.getId();
        // Destroyed before anything else so the next initLoader call with this id starts a new
        // load rather than handing back this result.
        getSupportLoaderManager().destroyLoader(id);
        dismissLoadingDialog();
        // A filtered response shows the error view and returns before stopLoading.
        if (responseFilter(data)) {
            showError();
            return;
        }
        // 获取数据信息
        if (id == LoaderId.LOADER_AI_FACE_INFO) {
            // fresh handles a null parse result by showing the empty view.
            fresh(new GsonUtil<AIFaceInfo>() {}.deal(data));
        }
        stopLoading();
    }

    /**
     * Empty hook, called after a load on the success path and when the uuid is empty.
     */
    public void stopLoading() {
        // 刷新结束的事件
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
    /**
     * The field is set first because getAdvertList, initContent and every later click handler read
     * the field rather than a parameter.
     */
    private void fresh(AIFaceInfo info) {
        this.info = info;
        if (info != null) {
            // 获取广告列表
            getAdvertList();
        } else {
            showEmpty();
        }
    }
    // 获取广告列表
    private void getAdvertList() {
        // Fetches the first five adverts (start 0, fetch 5) for booth type 2. It calls initContent
        // whether or not the request succeeds; a failure passes null as the advert list.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MyRequest request = new MyRequest(mContext);
                request.setBoothType(2);
                request.setStart(0);
                request.setFetch(5);
                String jsonRequest = new Gson().toJson(request);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getAdvertListUrl(), jsonRequest, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // The report itself is drawn only through onResponse or onError → initContent, so
                // it appears only after this request returns, with or without adverts.
                if (S.isNotEmpty(result)) {
                    // deal
                    if (responseFilter(result)) {
                        // response error code
                        onError();
                        return;
                    }
                    // A response that parses to null still goes through onResponse, so initContent
                    // can receive null on this path too.
                    ArrayList<Advert> data = new GsonUtil<ArrayList<Advert>>() {}.deal(result);
                    onResponse(data);
                } else {
                    // request error
                    onError();
                }
            }

            private void onError() {
                initContent(null);
            }

            private void onResponse(ArrayList<Advert> data) {
                initContent(data);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Final step of a load. It attaches the adverts to the report, shows "again", and shows
     * "share" only when PrefManager holds a QR code. It then draws the report and switches to the
     * content view.
     */
    private void initContent(ArrayList<Advert> data) {
        if (info != null) {
            // data may be null after a failed advert request; it is stored as is.
            info.setAdvertList(data);
        }
        findViewById(R.id.again).setVisibility(View.VISIBLE);
        if (S.isNotEmpty(PrefManager.getInstance(mContext).getQRCode())) {
            findViewById(R.id.share).setVisibility(View.VISIBLE);
        }
        // notifyDataChanged reads info without a null check. On the load path it is non-null here,
        // because fresh calls getAdvertList only for a non-null report.
        notifyDataChanged(info);
        showContent();
    }

    @SuppressLint("SetTextI18n")
    private void notifyDataChanged(AIFaceInfo info) {
        // Draws every part of the report from info and stores the header title in the title field,
        // which onResume and the "again" button reuse. Each section sets its own visibility from
        // the data, so a new report resets sections the previous one had shown or hidden.
        TextView titleView = (TextView) findViewById(R.id.tv_title_name);
        // The code treats action 524287 as the full report. It gets its own title and summary, and
        // it alone shows fullReportView and zbView below.
        if (info.getAction() == 524287) {
            titleView.setText("全项测肤报告");
            title = "全项检测";
        } else {
            titleView.setText("测肤报告-" + info.getProjectName());
            title = info.getProjectName();
        }

        // Both images load the same analysis photo: the background through
        // BlurTransformation(this, 50), the circle without it. Each falls back to its own
        // placeholder on error.
        ImageView bgView = (ImageView) findViewById(R.id.image_bg);
        Glide.with(this)
                .load(info.getAnalysisFileName())
                .asBitmap()
                .error(R.drawable.project_placeholder)
                .placeholder(R.drawable.project_placeholder)
                .centerCrop()
                .transform(new BlurTransformation(this, 50))
                .into(bgView);

        ImageView circleView = (ImageView) findViewById(R.id.imageCircle);
        Glide.with(this)
                .load(info.getAnalysisFileName())
                .asBitmap()
                .error(R.drawable.placeholder_head)
                .placeholder(R.drawable.placeholder_head)
                .centerCrop()
                .into(circleView);

        // The URL is stored under item_image_key so onClick can open the preview from the view
        // alone.
        circleView.setTag(R.id.item_image_key, info.getAnalysisFileName());
        circleView.setOnClickListener(this);

        TextView name = (TextView) findViewById(R.id.name);
        // Without a name, the view's height is set to 0 instead of hiding it. It stays in the
        // LinearLayout but takes no space.
        if (S.isNotEmpty(info.getAnalysisName())) {
            name.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            name.setText(info.getAnalysisName());
        } else {
            name.getLayoutParams().height = 0;
        }

        TextView desc = (TextView) findViewById(R.id.desc);
        // The full report's template gets the overall result and the share of users exceeded.
        // Other actions show text only when both result and project name exist. For example,
        // project "A", result "B" and exceed "30%" give "本次A检测结果为B，超过全国30%的测试用户"; without exceed
        // the second clause is left out. In both cases getSearchText receives the result string as
        // its second argument.
        if (info.getAction() == 524287) {
            desc.setText(S.getSearchText(String.format("本次检测综合评分%s，超过全国%s的测试用户",
                    info.getResultString(), info.getExceed()), info.getResultString()));
        } else {
            String result = info.getResultString();
            String projectName = info.getProjectName();
            if (S.isNotEmpty(result) && S.isNotEmpty(projectName)) {
                desc.setVisibility(View.VISIBLE);
                desc.setText(S.getSearchText(String.format("本次%s检测结果为%s", projectName, result), result));
                String exceed = info.getExceed();
                if (S.isNotEmpty(exceed)) {
                    desc.append(String.format("，超过全国%s的测试用户", exceed));
                }
            } else {
                desc.setVisibility(View.GONE);
            }
        }



        TextView time = (TextView) findViewById(R.id.time);
        String createTime = info.getCreateTime();
        // The time row is hidden when createTime is empty.
        if (S.isNotEmpty(createTime)) {
            time.setVisibility(View.VISIBLE);
            time.setText("测试时间：" + createTime);
        } else {
            time.setVisibility(View.GONE);
        }

        TagLayout tagLayout = (TagLayout) findViewById(R.id.tagLayout);
        // Tags come from AdapterData.getTags, using a throwaway AdapterData of type 2 only to
        // build the list. When tags show, the time row's top margin is set to 0; without them it
        // is set to 6 dp.
        if (S.isNotEmpty(info.getFeaturesStr())) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setTags(new AdapterData(2, info).getTags());
            tagLayout.setTagBgRes(R.drawable.shape_ai_face_tag_bg_2);
            tagLayout.setTagTextColor(0xffffffff);
            tagLayout.setTagTextSize(10);
            tagLayout.setTagMargin(15);
            tagLayout.setTagGravity(Gravity.CENTER);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) time.getLayoutParams();
            lp.topMargin = 0;
        } else {
            tagLayout.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) time.getLayoutParams();
            lp.topMargin = S.dp2px(mContext,6);
        }
        // Visible only for the full report. Each value shows "未检测" when its score is 0 or less or
        // its text is empty. Skin type also needs all three of the oily, dry and mixed strings to
        // be non-empty before getSkinType is shown.
        View fullReportView = findViewById(R.id.fuckView);
        if (info.getAction() == 524287) {
            fullReportView.setVisibility(View.VISIBLE);

            // 颜值：
            TextView yanzhi = (TextView) findViewById(R.id.yanzhi);
            if (info.getAppearanceScore() > 0) {
                yanzhi.setText(info.getAppearanceScore() + "分");
            } else {
                yanzhi.setText("未检测");
            }
            // 年龄：
            TextView age = (TextView) findViewById(R.id.age);
            if (info.getAgeResult() > 0) {
                age.setText(info.getAgeResult() + "岁");
            } else {
                age.setText("未检测");
            }
            // 肤质
            TextView fuzhi = (TextView) findViewById(R.id.fuzhi);
            if (S.isNotEmpty(info.getSkinTypeOily()) && S.isNotEmpty(info.getSkinTypeDry()) && S.isNotEmpty(info.getSkinTypeMixed())) {
                fuzhi.setText(info.getSkinType());
            } else {
                fuzhi.setText("未检测");
            }
            // 肌肤问题：
            TextView jifu = (TextView) findViewById(R.id.jifu);
            if (S.isNotEmpty(info.getDiseaseResult())) {
                jifu.setText(info.getDiseaseResult());
            } else {
                jifu.setText("未检测");
            }

        } else {
            fullReportView.setVisibility(View.GONE);
        }

        // Shown for any action whenever a colour result exists.
        View fuseView = findViewById(R.id.fuseView);
        if (S.isNotEmpty(info.getColorResult())) {
            TextView fuseResult = (TextView) findViewById(R.id.fuseResult);
            fuseResult.setText(info.getColorResult());
            fuseView.setVisibility(View.VISIBLE);
        } else {
            fuseView.setVisibility(View.GONE);
        }

        // The six bars get the raw score even when it is 0 or less; only the text beside each bar
        // switches to "未检测" in that case.
        View zbView = findViewById(R.id.zbView);
        if (info.getAction() == 524287) {
            zbView.setVisibility(View.VISIBLE);
            // 颜值：
            ScoreView score1 = (ScoreView) findViewById(R.id.score1);
            TextView scoreText1 = (TextView) findViewById(R.id.scoreText1);
            score1.setScore(info.getAppearanceScore());
            scoreText1.setText(info.getAppearanceScore() <= 0 ? "未检测" : info.getAppearanceScore() + "分");
            // 皱纹：
            ScoreView score2 = (ScoreView) findViewById(R.id.score2);
            TextView scoreText2 = (TextView) findViewById(R.id.scoreText2);
            score2.setScore(info.getWrinkleScore());
            scoreText2.setText(info.getWrinkleScore() <= 0 ? "未检测" : info.getWrinkleScore() + "分");
            // 斑点：
            ScoreView score3 = (ScoreView) findViewById(R.id.score3);
            TextView scoreText3 = (TextView) findViewById(R.id.scoreText3);
            score3.setScore(info.getSpotScore());
            scoreText3.setText(info.getSpotScore() <= 0 ? "未检测" : info.getSpotScore() + "分");
            // 毛孔：
            ScoreView score4 = (ScoreView) findViewById(R.id.score4);
            TextView scoreText4 = (TextView) findViewById(R.id.scoreText4);
            score4.setScore(info.getPoreScore());
            scoreText4.setText(info.getPoreScore() <= 0 ? "未检测" : info.getPoreScore() + "分");
            // 黑头：
            ScoreView score5 = (ScoreView) findViewById(R.id.score5);
            TextView scoreText5 = (TextView) findViewById(R.id.scoreText5);
            score5.setScore(info.getBlackheadScore());
            scoreText5.setText(info.getBlackheadScore() <= 0 ? "未检测" : info.getBlackheadScore() + "分");
            // 痘痘：
            ScoreView score6 = (ScoreView) findViewById(R.id.score6);
            TextView scoreText6 = (TextView) findViewById(R.id.scoreText6);
            score6.setScore(info.getPockmarkScore());
            scoreText6.setText(info.getPockmarkScore() <= 0 ? "未检测" : info.getPockmarkScore() + "分");
        } else {
            zbView.setVisibility(View.GONE);
        }

        // =========================  单项
        initSingleProjectView(info);

        // Builds one page per measured item. initList runs after initSingleProjectView, so a
        // dark-circle result filled in as "无" there is also what the dark-circle page shows.
        ArrayList<AdapterData> list = new ArrayList<>();
        initList(list, info);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        tabLayout.setTabTextColors(Color.GRAY, getResources().getColor(R.color.mainColor));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.mainColor));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A new adapter is set on each call and replaces the previous pages. The anonymous class
        // captures list, so each page reads from the list built for this report.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return FragmentAIFaceItemPage.newInstance(list.get(i));
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public CharSequence getPageTitle(int i) {
                // The tab title is the page name, including counts such as "斑点(3个)".
                return list.get(i).nameType5;
            }
        });
        // setupWithViewPager builds the tabs from getPageTitle, so it runs after the adapter is
        // set.
        tabLayout.setupWithViewPager(viewPager);

        // The listener is set on every call; the lock view's visibility decides whether it can be
        // clicked.
        findViewById(R.id.lockView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUnLock();
            }
        });
        // canSee hides the lock for any isLocked value other than "1".
        if (canSee()) {
            findViewById(R.id.lockView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lockView).setVisibility(View.VISIBLE);
        }
    }
    // 申请解锁
    @SuppressLint("StaticFieldLeak")
    private void doUnLock() {
        // Asks the server to unlock this report by id and uuid. "200" shows a toast, hides the
        // lock view and broadcasts "action_record_added" without reloading. A filtered "201"
        // starts doBuyUnLock to pay for the unlock; other codes only close the loading dialog.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                AIFaceReq request = new AIFaceReq(mContext);
                // The id is sent as text here, while doBuyUnLock passes the numeric id to
                // PlaceOrderReq.
                request.setAnalysisId(info.getId() + "");
                request.setAnalysisUuid(info.getAnalysisUuid());
                try {
                    return BaseNetwork.syncPost(UrlUtils.getUnLockSkinAnalysisUrl(), new Gson().toJson(request), true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                if (responseFilter(result)) {
                    try {
                        if ("201".equals(new JSONObject(result).getString("code"))) {
                            doBuyUnLock();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    return;
                }
                try {
                    if ("200".equals(new JSONObject(result).getString("code"))) {
                        BaseToast.showToast("解锁成功");
                        findViewById(R.id.lockView).setVisibility(View.GONE);
                        Intent intent = new Intent("action_record_added");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void doBuyUnLock() {
        // 解锁
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                PlaceOrderReq req = new PlaceOrderReq(mContext);
                // Goods type 10 with the report id and uuid. The result path matches doBuy,
                // including the silent return on a filtered response. After payment, request code
                // 14 reloads the report, so canSee is computed again.
                req.setGoodsType(10);
                req.setAnalysisId(info.getId());
                req.setAnalysisUuid(info.getAnalysisUuid());
                String jsonRequest = new Gson().toJson(req);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getPlaceOrderUrl(), jsonRequest, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                if (S.isNotEmpty(result)) {
                    // deal
                    if (responseFilter(result)) {
                        // response error code
                        return;
                    }
                    OrderInfo info = new GsonUtil<OrderInfo>() {}.deal(result);
                    if (info != null) {
                        // data
                        prepareToPay(info, 10, "解锁测肤报告");

                        return;
                    }
                }
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Only the exact string "1" counts as locked; null, "0" or any other value lets the report be
     * seen.
     */
    private boolean canSee() {
        if ("1".equals(info.getIsLocked())) {
            return false;
        } else {
            return true;
        }
    }

    @SuppressLint("SetTextI18n")
    private void initSingleProjectView(AIFaceInfo info) {
        // The container is emptied first, so a reload does not stack two views.
        LinearLayout container = (LinearLayout) findViewById(R.id.singleProjectView);
        container.removeAllViews();

        View view = null;
        // Picks one view for a single-project report by action value. An action without a case,
        // 524287 among them, leaves the container empty.
        switch (info.getAction()) {
            case 1: // 肌肤年龄
                // Labels go 100, 75, 50, 25, 0, so progress is 100 minus the age and the formatter
                // turns it back. An age of 28 gives progress 72 and the label "28岁".
                view = initYCProgressView("肌肤年龄", "100", "75", "50", "25", "0", 100,
                        100 - info.getAgeResult(), new YCProgressView.ProgressFormatter() {
                            @Override
                            public String progressFormat(float max, float progress) {
                                return (int)(max - progress) + "岁";
                            }
                        });
                break;
            case 2: // 斑点
                view = initYCProgressView("斑点", "0", "25", "50", "75", "100", 100, info.getSpotScore(),
                        new YCProgressView.ProgressFormatter() {
                            @Override
                            public String progressFormat(float max, float progress) {
                                // The cast truncates before "分" is appended, so 63.7 becomes
                                // "63分".
                                return String.valueOf((int) progress + "分");
                            }
                        });
                break;
            case 8: // 肤质
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_ai_face_skin_type, null);
                // Enables one of three skin-type views. "油性" enables you and "干性" enables gan. Any
                // other type, or a missing one of the three strings, enables hun.
                if (S.isNotEmpty(info.getSkinTypeDry()) && S.isNotEmpty(info.getSkinTypeMixed()) && S.isNotEmpty(info.getSkinTypeOily())) {
                    if ("油性".equals(info.getSkinType())) {
                        view.findViewById(R.id.you).setEnabled(true);
                    } else if ("干性".equals(info.getSkinType())) {
                        view.findViewById(R.id.gan).setEnabled(true);
                    } else {
                        view.findViewById(R.id.hun).setEnabled(true);
                    }
                } else {
                    view.findViewById(R.id.hun).setEnabled(true);
                }
                break;
            case 16: // 粉刺
                // Counts are shown as plain text, e.g. 4 gives "4个".
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_ai_face_text, null);
                ((TextView) view.findViewById(R.id.title)).setText("粉刺");
                ((TextView) view.findViewById(R.id.textView)).setText(info.getAcneCount() + "个");
                break;
            case 64: // 棕色斑
                view = initYCProgressView("棕色斑", "0", "25", "50", "75", "100", 100,
                        info.getChloasmaScore(), new YCProgressView.ProgressFormatter() {
                            @Override
                            public String progressFormat(float max, float progress) {
                                return String.valueOf((int) progress + "分");
                            }
                        });
                break;
            case 128: // 粗糙
                view = initYCProgressView("粗糙度", "0", "25", "50", "75", "100", 100,
                        info.getRoughnessScore(), new YCProgressView.ProgressFormatter() {
                            @Override
                            public String progressFormat(float max, float progress) {
                                return String.valueOf((int) progress + "分");
                            }
                        });
                break;
            case 512: // 肌肤问题
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_ai_face_text, null);
                ((TextView) view.findViewById(R.id.title)).setText("肌肤问题");
                ((TextView) view.findViewById(R.id.textView)).setText(info.getDiseaseResult());
                break;
            case 2048: // 紫外斑
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_ai_face_text, null);
                ((TextView) view.findViewById(R.id.title)).setText("紫外斑");
                ((TextView) view.findViewById(R.id.textView)).setText(info.getUvSpotCount() + "个");
                break;
            case 8192: // 皱纹
                view = initYCProgressView("皱纹", "0", "25", "50", "75", "100", 100, info.getWrinkleScore(),
                        new YCProgressView.ProgressFormatter() {
                            @Override
                            public String progressFormat(float max, float progress) {
                                return String.valueOf((int) progress + "分");
                            }
                        });
                break;
            case 32768: // 黑头
                view = initYCProgressView("黑头", "0", "25", "50", "75", "100", 100, info.getBlackheadScore(),
                        new YCProgressView.ProgressFormatter() {
                            @Override
                            public String progressFormat(float max, float progress) {
                                return String.valueOf((int) progress + "分");
                            }
                        });
                break;
            case 65536: // 痘痘
                view = initYCProgressView("痘痘", "0", "25", "50", "75", "100", 100, info.getPockmarkScore(),
                        new YCProgressView.ProgressFormatter() {
                            @Override
                            public String progressFormat(float max, float progress) {
                                return String.valueOf((int) progress + "分");
                            }
                        });
                break;
            case 131072: // 黑眼圈
                // An empty result is written back into the report as "无", so this changes info
                // itself, not only this view.
                if (TextUtils.isEmpty(info.getDarkCircleResult())) {
                    info.setDarkCircleResult("无");
                }
                final String result = info.getDarkCircleResult();
                // Maps the result text to a bar position: "重度" 25, "中度" 50, "轻度" 75, and "无" or
                // any other text 100. The switch needs a non-null string, which the fill-in above
                // ensures.
                float target = 100;
                switch (result) {
                    case "重度":
                        target = 25;
                        break;
                    case "中度":
                        target = 50;
                        break;
                    case "轻度":
                        target = 75;
                        break;
                }

                view = initYCProgressView("黑眼圈", "严重", "重度", "中度", "轻度", "无", 100, target,
                        new YCProgressView.ProgressFormatter() {
                            @Override
                            public String progressFormat(float max, float progress) {
                                // The label ignores the numbers and returns the result text, e.g.
                                // "中度" at position 50.
                                return result;
                            }
                        });
                break;
            case 262144:
                view = initYCProgressView("颜值", "0", "25", "50", "75", "100", 100, info.getAppearanceScore(),
                        new YCProgressView.ProgressFormatter() {
                            @Override
                            public String progressFormat(float max, float progress) {
                                return String.valueOf((int) progress + "分");
                            }
                        });
                break;
        }
        // view stays null when no case matched.
        if (view != null) {
            container.addView(view);
        }
    }

    /**
     * Every bar-style project reuses layout_ai_face_age: a title, five labels text1 to text5, and
     * a YCProgressView. max and progress go to setMax and setTargetProgress, and formatter decides
     * the text drawn for the progress.
     */
    private View initYCProgressView(String title, String text1, String text2, String text3, String text4, String text5,
            float max, float progress, YCProgressView.ProgressFormatter formatter) {
        // Inflated with a null parent, so the root's layout_ attributes are dropped and addView in
        // initSingleProjectView applies the container's defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_ai_face_age, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.progressTv1)).setText(text1);
        ((TextView) view.findViewById(R.id.progressTv2)).setText(text2);
        ((TextView) view.findViewById(R.id.progressTv3)).setText(text3);
        ((TextView) view.findViewById(R.id.progressTv4)).setText(text4);
        ((TextView) view.findViewById(R.id.progressTv5)).setText(text5);

        YCProgressView progressView = (YCProgressView) view.findViewById(R.id.ycProgressView);
        progressView.setMax(max);
        progressView.setTargetProgress(progress);
        progressView.setProgressFormatter(formatter);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the views registered in initUi and notifyDataChanged.
        switch (view.getId()) {
            // Passes the title saved by notifyDataChanged.
            case R.id.again:
                checkSkinCount(title);
                break;
            case R.id.imageCircle:
                String url = (String) view.getTag(R.id.item_image_key);
                // The preview gets the view's on-screen rectangle and the tagged URL prefixed with
                // "[.gif]", the same form the adapter's preview uses.
                Rect bounds = new Rect();
                view.getGlobalVisibleRect(bounds);
                MyImageInfo info = new MyImageInfo();
                info.setBounds(bounds);
                url = "[.gif]" + url;
                info.setUrl(url);
                GPreviewBuilder.from(this)
                        .setCurrentIndex(0)
                        .setSingleData(info)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setSingleShowType(false)
                        .start();
                break;
            case R.id.page_back_arrow:
                finish();
                break;
            case R.id.share:
                // The MyImageInfo local declared in the imageCircle case is named info and its
                // scope covers the whole switch block, so the report field is reached as
                // this.info. The report goes to ShareAIFaceReportActivity through
                // MyApp.app.shareInfo, not the intent. Nothing happens before a report has loaded.
                if (this.info != null) {
                    MyApp.app.shareInfo = this.info;
                    ShareAIFaceReportActivity.startActivity(mContext, PrefManager.getInstance(mContext).getQRCode());
                }
                break;

            case R.id.shareApp:
                // Shares the stored QR code whether or not a report has loaded.
                ShareQRCodeActivity.startActivity(mContext, PrefManager.getInstance(mContext).getQRCode());
                break;
        }
    }

    /**
     * One item of the report: a pager page built by initList, a MyAdapter row, or a holder for
     * tags. type picks the layout in MyAdapter (0 to 5). initList uses 4 for every page, and
     * notifyDataChanged uses 2 only to build tags.
     */
    public static class AdapterData {
        public int type;
        public AIFaceInfo info;
        // 普通字段
        public String nameType5;
        /**
         * With nameType5, the Type5 fields hold a page's content: picture URL, value text such as
         * "28岁", description title and description content.
         */
        public String picType5;
        public String descType5;
        public String titleType5;
        public String contentType5;
        public ArrayList<Recommend> recommendList;
        /**
         * True when the general recommendation list replaced the item's own list.
         */
        public boolean isStoreRecommend;

        public int iconRes;

        public ArrayList<CsGoodsFree.Goods> freeList;
        public ArrayList<ResultInfo> resultList;

        public AdapterData(int type, AIFaceInfo info) {
            this.type = type;
            this.info = info;
        }
        /**
         * recommendList starts as the item's own list and is replaced by storeRecommendList when
         * isStoreRecommend is true. initList passes the report's general list, with
         * isStoreRecommend set to whether that list is non-empty. So a non-empty general list
         * takes the place of every item's own list.
         */
        public AdapterData(int type, AIFaceInfo info, String nameType5, String picType5, String descType5,
                           String titleType5, String contentType5, ArrayList<Recommend> recommendList,
                           ArrayList<Recommend> storeRecommendList, boolean isStoreRecommend,
                           int iconRes, ArrayList<CsGoodsFree.Goods> freeList, ArrayList<ResultInfo> resultList) {
            this.type = type;
            this.info = info;
            this.nameType5 = nameType5;
            this.picType5 = picType5;
            this.descType5 = descType5;
            this.titleType5 = titleType5;
            this.contentType5 = contentType5;
            this.recommendList = recommendList;
            this.isStoreRecommend = isStoreRecommend;
            if (isStoreRecommend) {
                this.recommendList = storeRecommendList;
            }

            this.iconRes = iconRes;

            this.freeList = freeList;
            this.resultList = resultList;
        }

        private ArrayList<TagLayout.Tag> tags;
        /**
         * Built on the first call from info.getFeaturesList, one tag per string with an empty
         * first argument, then cached; later calls return the same list even if info changes.
         */
        public ArrayList<TagLayout.Tag> getTags() {
            if (tags == null) {
                List<String> strings = info.getFeaturesList();
                tags = new ArrayList<>(strings.size());
                for (String s : strings) {
                    tags.add(new TagLayout.Tag("", s));
                }
            }
            return tags;
        }
    }

    /**
     * Maps the keys "age", "skinType", "black", "score" and "disease" to page indexes, read by the
     * adapter's gotoClick. It is kept across reloads; each initList call overwrites the keys it
     * finds.
     */
    private HashMap<String, Integer> gotoMap = new HashMap<>();
    /**
     * Adds pages in a fixed order: age, skin type, dark circle, appearance, disease, spot,
     * pockmark, wrinkle, pore, acne, moisture, roughness, texture, chloasma, blackhead, UV spot.
     * Age and appearance need a score above 0; every other item needs a non-empty file name. All
     * pages use type 4.
     */
    private void initList(ArrayList<AdapterData> list, AIFaceInfo info) {
        AdapterData data;

        // 肌肤年龄
        if (info.getAgeResult() > 0) {
            // cur equals list.size(), so add(cur, data) appends and cur is the new page's index.
            // With no age page but a skin-type and a dark-circle page, "skinType" maps to 0 and
            // "black" to 1.
            int cur = list.size();
            data = new AdapterData(4, info, "肌肤年龄", info.getAnalysisFileName(),
                    info.getAgeResult() + "岁", info.getAgeDescribe(), info.getAgeMattersNeedingAttention(),
                    info.getAgeRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_age, info.getCsGoodsFreeList().getAgeFreeList(), info.getDiagramlList().getAgeDiagramList());
            list.add(cur, data);
            gotoMap.put("age", cur);
        }
        // 肤质
        if (S.isNotEmpty(info.getSkinTypeFileName())) {
            int cur = list.size();
            data = new AdapterData(4, info, "肤质", info.getSkinTypeFileName(),
                    info.getSkinType(), info.getSkinTypeDescribe(), info.getSkinTypeMattersNeedingAttention(),
                    info.getSkinTypeRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_fuzhi, info.getCsGoodsFreeList().getSkinTypeFreeList(),
                    info.getDiagramlList().getSkinTypeDiagramList());
            list.add(cur, data);
            gotoMap.put("skinType", cur);
        }
        // 黑眼圈
        if (S.isNotEmpty(info.getDarkCircleFileName())) {
            int cur = list.size();
            data = new AdapterData(4, info, "黑眼圈", info.getDarkCircleFileName(),
                    info.getDarkCircleResult(), info.getDarkCircleDescribe(), info.getDarkCircleMattersNeedingAttention(),
                    info.getDarkCircleRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_heiyanquan, info.getCsGoodsFreeList().getDarkCircleFreeList(),
                    info.getDiagramlList().getDarkCircleDiagramList());
            list.add(cur, data);
            gotoMap.put("black", cur);
        }
        // 颜值
        if (info.getAppearanceScore() > 0) {
            int cur = list.size();
            data = new AdapterData(4, info, "颜值", info.getAnalysisFileName(),
                    info.getAppearanceScore() + "分", info.getAppearanceDescribe(), info.getAppearanceMattersNeedingAttention(),
                    info.getAppearanceRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_yanzhi, info.getCsGoodsFreeList().getAppearanceFreeList(),
                    info.getDiagramlList().getAppearanceDiagramList());
            list.add(cur, data);
            gotoMap.put("score", cur);
        }
        // 肌肤问题
        if (S.isNotEmpty(info.getDiseaseFileName())) {
            int cur = list.size();
            data = new AdapterData(4, info, "肌肤问题", info.getDiseaseFileName(),
                    info.getDiseaseResult(), info.getDiseaseDescribe(), info.getDiseaseMattersNeedingAttention(),
                    info.getDiseaseRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_jifu, info.getCsGoodsFreeList().getDiseaseFreeList(),
                    info.getDiagramlList().getDiseaseDiagramList());
            list.add(cur, data);
            gotoMap.put("disease", cur);
        }
        // 斑点
        if (S.isNotEmpty(info.getSpotFileName())) {
            // From here on, pages are appended without a gotoMap entry. The title carries the
            // count, e.g. 3 spots give "斑点(3个)".
            data = new AdapterData(4, info, "斑点(" + info.getSpotCount() + "个)", info.getSpotFileName(),
                    info.getSpotScore() + "分", info.getSpotDescribe(), info.getSpotMattersNeedingAttention(),
                    info.getSpotRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_bandian, info.getCsGoodsFreeList().getSpotFreeList(),
                    info.getDiagramlList().getSpotDiagramList());
            list.add(data);
        }
        // 痘痘
        if (S.isNotEmpty(info.getPockmarkFileName())) {
            data = new AdapterData(4, info, "痘痘(" + info.getPockmarkCount() + "个)", info.getPockmarkFileName(),
                    info.getPockmarkScore() + "分", info.getPockmarkDescribe(), info.getPockmarkMattersNeedingAttention(),
                    info.getPockmarkRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_doudou, info.getCsGoodsFreeList().getPockmarkFreeList(),
                    info.getDiagramlList().getPockmarkDiagramList());
            list.add(data);
        }
        // 皱纹
        if (S.isNotEmpty(info.getWrinkleFileName())) {
            data = new AdapterData(4, info, "皱纹(" + info.getWrinkleCount() + "条)", info.getWrinkleFileName(),
                    info.getWrinkleScore() + "分", info.getWrinkleDescribe(), info.getWrinkleMattersNeedingAttention(),
                    info.getWrinkleRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_zouwen, info.getCsGoodsFreeList().getWrinkleFreeList(),
                    info.getDiagramlList().getWrinkleDiagramList());
            list.add(data);
        }
        // 毛孔
        if (S.isNotEmpty(info.getPoreFileName())) {
            data = new AdapterData(4, info, "毛孔(" + info.getPoreCount() + "个)", info.getPoreFileName(),
                    info.getPoreScore() + "分", info.getPoreDescribe(), info.getPoreMattersNeedingAttention(),
                    info.getPoreRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_maokong, info.getCsGoodsFreeList().getPoreFreeList(),
                    info.getDiagramlList().getPoreDiagramList());
            list.add(data);
        }
        // 粉刺
        if (S.isNotEmpty(info.getAcneFileName())) {
            // Acne and UV spot pages show a count as the value instead of a score.
            data = new AdapterData(4, info, "粉刺", info.getAcneFileName(),
                    info.getAcneCount() + "个", info.getAcneDescribe(), info.getAcneMattersNeedingAttention(),
                    info.getAcneRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_fenci, info.getCsGoodsFreeList().getAcneFreeList(),
                    info.getDiagramlList().getAcneDiagramList());
            list.add(data);
        }
        // 水分
        if (S.isNotEmpty(info.getMoistureFileName())) {
            data = new AdapterData(4, info, "水分", info.getMoistureFileName(),
                    info.getMoistureScore() + "分", info.getMoistureDescribe(), info.getMoistureMattersNeedingAttention(),
                    info.getMoistureRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_shuifen, info.getCsGoodsFreeList().getMoistureFreeList(),
                    info.getDiagramlList().getMoistureDiagramList());
            list.add(data);
        }
        // 粗糙度
        if (S.isNotEmpty(info.getRoughnessFileName())) {
            data = new AdapterData(4, info, "粗糙度", info.getRoughnessFileName(),
                    info.getRoughnessScore() + "分", info.getRoughnessDescribe(), info.getRoughnessMattersNeedingAttention(),
                    info.getRoughnessRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_cucaodu, info.getCsGoodsFreeList().getRoughnessFreeList(),
                    info.getDiagramlList().getRoughnessDiagramList());
            list.add(data);
        }
        // 纹理
        if (S.isNotEmpty(info.getTextureFileName())) {
            data = new AdapterData(4, info, "纹理", info.getTextureFileName(),
                    info.getTextureScore() + "分", info.getTextureDescribe(), info.getTextureMattersNeedingAttention(),
                    info.getTextureRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_wenli, info.getCsGoodsFreeList().getTextureFreeList(),
                    info.getDiagramlList().getTextureDiagramList());
            list.add(data);
        }
        // 棕色斑
        if (S.isNotEmpty(info.getChloasmaFileName())) {
            data = new AdapterData(4, info, "棕色斑(" + info.getChloasmaCount() + "个)", info.getChloasmaFileName(),
                    info.getChloasmaScore() + "分", info.getChloasmaDescribe(), info.getChloasmaMattersNeedingAttention(),
                    info.getChloasmaRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_zongseban, info.getCsGoodsFreeList().getChloasmaFreeList(),
                    info.getDiagramlList().getChloasmaDiagramList());
            list.add(data);
        }
        // 黑头
        if (S.isNotEmpty(info.getBlackheadFileName())) {
            data = new AdapterData(4, info, "黑头(" + info.getBlackheadCount() + "个)", info.getBlackheadFileName(),
                    info.getBlackheadScore() + "分", info.getBlackheadDescribe(), info.getBlackheadMattersNeedingAttention(),
                    info.getBlackheadRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_heitou, info.getCsGoodsFreeList().getBlackheadFreeList(),
                    info.getDiagramlList().getBlackheadDiagramList());
            list.add(data);
        }
        // 紫外斑
        if (S.isNotEmpty(info.getUvSpotFileName())) {
            data = new AdapterData(4, info, "紫外斑", info.getUvSpotFileName(),
                    info.getUvSpotCount() + "个", info.getUvSpotDescribe(), info.getUvSpotMattersNeedingAttention(),
                    info.getUvSpotRecommendList(), info.getRecommendList(), S.isNotEmpty(info.getRecommendList()),
                    R.mipmap.ic_ziwaiban, info.getCsGoodsFreeList().getUvSpotFreeList(),
                    info.getDiagramlList().getUvSpotDiagramList());
            list.add(data);
        }
    }

    /**
     * List adapter for AdapterData items, with six row layouts chosen by type. A tap on an image
     * opens a preview, a tap on a recommendation opens its detail screen, and a tap on "more"
     * opens the recommendation list.
     */
    private class MyAdapter extends BaseQuickAdapter<AdapterData, BaseViewHolder> implements View.OnClickListener {
        /**
         * Colour of the one-pixel dividers between recommendations.
         */
        private int lineColor = Color.parseColor("#dddddd");

        /**
         * Must match AdapterData.type values; initList's pages use 4, which is TYPE_5.
         */
        static final int TYPE_1 = 0, TYPE_2 = 1, TYPE_3 = 2, TYPE_4 = 3, TYPE_5 = 4, TYPE_6 = 5;

        private View.OnClickListener recommendClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each recommendation row carries its Recommend as the view tag, set in
                // initRecommendList. Goods type and id are passed as strings along with the store
                // id and name.
                Recommend recommend = (Recommend) v.getTag();
                DetailEntity goods = new DetailEntity(String.valueOf(recommend.getGoodsType()),
                        String.valueOf(recommend.getGoodsId()),
                        recommend.getStoreId(),
                        recommend.getStoreName());
                Intent intent = new Intent(mContext, StoreCardDetailActivity.class);
                intent.putExtra("data", goods);
                startActivity(intent);
            }
        };

        private View.OnClickListener moreClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item under tag_item is set in the TYPE_5 branch; the id of its first
                // recommendation is passed on.
                AdapterData data = (AdapterData) view.getTag(R.id.tag_item);
                RecommendListActivity.startActivity(mContext, data.recommendList.get(0).getId());
            }
        };

        private View.OnClickListener gotoClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is one of the strings set in TYPE_1; the page index found in gotoMap is
                // only logged.
                String key = (String) view.getTag();
                L.e(gotoMap.get(key));
            }
        };

        public MyAdapter() {
            // Starts with no data; the delegate below takes each row's type from AdapterData.type.
            super(null);
            setMultiTypeDelegate(new MultiTypeDelegate<AdapterData>() {
                @Override
                protected int getItemType(AdapterData data) {
                    return data.type;
                }
            });
            getMultiTypeDelegate()
                    .registerItemType(TYPE_1, R.layout.item_ai_face_info_1)
                    .registerItemType(TYPE_2, R.layout.item_ai_face_info_2)
                    .registerItemType(TYPE_3, R.layout.item_ai_face_info_3)
                    .registerItemType(TYPE_4, R.layout.item_ai_face_info_4)
                    .registerItemType(TYPE_5, R.layout.item_ai_face_info_5)
                    .registerItemType(TYPE_6, R.layout.item_ai_face_info_6);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder holder, final AdapterData item) {
            // Each branch binds one layout; a row type outside 0 to 5 binds nothing.
            switch (holder.getItemViewType()) {
                case TYPE_1:
                    ImageView imageView = (ImageView) holder.getView(R.id.icon);
                    Glide.with(AIFaceInfoActivityV2.this)
                            .load(item.info.getAnalysisFileName())
                            .centerCrop()
                            .error(R.drawable.shape_default_image)
                            .placeholder(R.drawable.shape_default_image)
                            .into(imageView);

                    // Tagged like the activity's circle image, so this adapter's onClick opens the
                    // preview.
                    imageView.setTag(R.id.item_image_key, item.info.getAnalysisFileName());
                    imageView.setOnClickListener(this);

                    holder.setText(R.id.name, item.info.getAnalysisName());
                    holder.setText(R.id.zongfen, item.info.getTotalScore() + "分");
                    holder.setText(R.id.age, item.info.getAgeResult() + "岁");
                    holder.setText(R.id.yanzhi, item.info.getAppearanceScore() + "分");
                    holder.setText(R.id.fuse, item.info.getColorResult());
                    holder.setText(R.id.heiyanquan, String.valueOf(item.info.getDarkCircleResult()));
                    holder.setText(R.id.fuzhi, item.info.getSkinType());
                    holder.setText(R.id.jifu, item.info.getDiseaseResult());

                    // These tags are the keys gotoClick looks up in gotoMap.
                    holder.getView(R.id.ageView).setTag("age");
                    holder.getView(R.id.ageView).setOnClickListener(gotoClick);
                    holder.getView(R.id.scoreView).setTag("score");
                    holder.getView(R.id.scoreView).setOnClickListener(gotoClick);
                    holder.getView(R.id.colorView).setTag("color");
                    holder.getView(R.id.colorView).setOnClickListener(gotoClick);
                    holder.getView(R.id.blackView).setTag("black");
                    holder.getView(R.id.blackView).setOnClickListener(gotoClick);
                    holder.getView(R.id.skinTypeView).setTag("skinType");
                    holder.getView(R.id.skinTypeView).setOnClickListener(gotoClick);
                    holder.getView(R.id.diseaseView).setTag("disease");
                    holder.getView(R.id.diseaseView).setOnClickListener(gotoClick);


                    break;
                case TYPE_2:
                    // 颜值：
                    ScoreView score1 = (ScoreView) holder.getView(R.id.score1);
                    TextView scoreText1 = (TextView) holder.getView(R.id.scoreText1);
                    // Unlike the activity's zbView, these texts show the raw score with "分" even
                    // when it is 0.
                    score1.setScore(item.info.getAppearanceScore());
                    scoreText1.setText(item.info.getAppearanceScore() + "分");
                    // 皱纹：
                    ScoreView score2 = (ScoreView) holder.getView(R.id.score2);
                    TextView scoreText2 = (TextView) holder.getView(R.id.scoreText2);
                    score2.setScore(item.info.getWrinkleScore());
                    scoreText2.setText(item.info.getWrinkleScore() + "分");
                    // 斑点：
                    ScoreView score3 = (ScoreView) holder.getView(R.id.score3);
                    TextView scoreText3 = (TextView) holder.getView(R.id.scoreText3);
                    score3.setScore(item.info.getSpotScore());
                    scoreText3.setText(item.info.getSpotScore() + "分");
                    // 毛孔：
                    ScoreView score4 = (ScoreView) holder.getView(R.id.score4);
                    TextView scoreText4 = (TextView) holder.getView(R.id.scoreText4);
                    score4.setScore(item.info.getPoreScore());
                    scoreText4.setText(item.info.getPoreScore() + "分");
                    // 纹理：
                    ScoreView score5 = (ScoreView) holder.getView(R.id.score5);
                    TextView scoreText5 = (TextView) holder.getView(R.id.scoreText5);
                    score5.setScore(item.info.getTextureScore());
                    scoreText5.setText(item.info.getTextureScore() + "分");
                    // 粗糙度
                     ScoreView score6 = (ScoreView) holder.getView(R.id.score6);
                     TextView scoreText6 = (TextView) holder.getView(R.id.scoreText6);
                     score6.setScore(item.info.getRoughnessScore());
                     scoreText6.setText(item.info.getRoughnessScore() + "分");
                    // 棕色斑
                    ScoreView score7 = (ScoreView) holder.getView(R.id.score7);
                    TextView scoreText7 = (TextView) holder.getView(R.id.scoreText7);
                    score7.setScore(item.info.getChloasmaScore());
                    scoreText7.setText(item.info.getChloasmaScore() + "分");
                    // 水分
                    ScoreView score8 = (ScoreView) holder.getView(R.id.score8);
                    TextView scoreText8 = (TextView) holder.getView(R.id.scoreText8);
                    score8.setScore(item.info.getMoistureScore());
                    scoreText8.setText(item.info.getMoistureScore() + "分");
                    // 黑头：
                    ScoreView score9 = (ScoreView) holder.getView(R.id.score9);
                    TextView scoreText9 = (TextView) holder.getView(R.id.scoreText9);
                    score9.setScore(item.info.getBlackheadScore());
                    scoreText9.setText(item.info.getBlackheadScore() + "分");
                    // 痘痘：
                    ScoreView score10 = (ScoreView) holder.getView(R.id.score10);
                    TextView scoreText10 = (TextView) holder.getView(R.id.scoreText10);
                    score10.setScore(item.info.getPockmarkScore());
                    scoreText10.setText(item.info.getPockmarkScore() + "分");
                    break;
                case TYPE_3:
                    // Same tags as the header, but with the accent colour, text size 14 and margin
                    // 20.
                    TagLayout tagLayout = (TagLayout) holder.getView(R.id.tagLayout);
                    tagLayout.setTags(item.getTags());
                    tagLayout.setTagBgRes(R.drawable.shape_ai_face_tag_bg);
                    tagLayout.setTagTextColor(getResources().getColor(R.color.colorAccent));
                    tagLayout.setTagTextSize(14);
                    tagLayout.setTagMargin(20);

                    break;
                case TYPE_4: // 更新fuse数据
                    holder.setText(R.id.fuseResult, item.info.getColorResult());
                    break;
                case TYPE_5:
                    ImageView imageView1 = holder.getView(R.id.icon);
                    Glide.with(AIFaceInfoActivityV2.this)
                            .load(item.picType5)
                            .centerCrop()
                            .error(R.drawable.shape_default_image)
                            .placeholder(R.drawable.shape_default_image)
                            .into(imageView1);

                    holder.setText(R.id.title, item.nameType5);
                    holder.setText(R.id.titleContent, item.descType5);

                    // BaseViewHolder.setGone(id, true) makes the view visible and false hides it,
                    // so the description block shows only when a description title exists.
                    if (S.isNotEmpty(item.titleType5)) {
                        holder.setGone(R.id.desc_line, true);
                        holder.setGone(R.id.desc_view, true);
                        holder.setText(R.id.desc_title, item.titleType5);
                        holder.setText(R.id.desc_content, item.contentType5);
                    } else {
                        holder.setGone(R.id.desc_line, false);
                        holder.setGone(R.id.desc_view, false);
                    }


                    imageView1.setTag(R.id.item_image_key, item.picType5);
                    imageView1.setOnClickListener(this);
                    holder.getView(R.id.more).setTag(R.id.tag_item, item);
                    holder.getView(R.id.more).setOnClickListener(moreClick);

                    // The goods block likewise shows only when the item has recommendations.
                    if (S.isNotEmpty(item.recommendList)) {
                        holder.setGone(R.id.goodsView, true);
                        initRecommendList((LinearLayout) holder.getView(R.id.recommendBody), item.recommendList);
                    } else {
                        holder.setGone(R.id.goodsView, false);
                    }

                    break;
                case TYPE_6:
                    // The report's general recommendations, without the per-item choice used by
                    // TYPE_5.
                    initRecommendList((LinearLayout) holder.getView(R.id.recommendBody), item.info.getRecommendList());
                    break;
            }
        }

        /**
         * 12 dp in pixels, used as the top margin for both dividers and rows.
         */
        private int margin = S.dp2px(getApplicationContext(), 12);
        private void initRecommendList(LinearLayout container, ArrayList<Recommend> data) {
            // Cleared first because rows can be bound again with new data.
            container.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                Recommend recommend = data.get(i);

                // Dividers go between rows only, so n recommendations add n rows and n - 1
                // dividers. Width -1 is MATCH_PARENT and height is 1 pixel.
                if (i > 0) {
                    View divider = new View(mContext);
                    divider.setBackgroundColor(lineColor);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, 1);
                    lp.topMargin = margin;
                    container.addView(divider, lp);
                }

                View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_list, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                String url = UrlUtils.getImageUrl(recommend.getGoodsPic());
                L.e(url);
                Glide.with(AIFaceInfoActivityV2.this)
                        .load(url)
                        .error(R.drawable.shape_default_image)
                        .placeholder(R.drawable.shape_default_image)
                        .centerCrop()
                        .into(imageView);
                ((TextView) view.findViewById(R.id.name)).setText(recommend.getGoodsName());
                TextView typeName = (TextView) view.findViewById(R.id.type);
                // Goods types 5 and 6 read "产品", all others "卡项". The label is then made
                // INVISIBLE, which keeps its space in the row.
                typeName.setText(recommend.getGoodsType() == 5 || recommend.getGoodsType() == 6 ? "产品" : "卡项");
                typeName.setVisibility(View.INVISIBLE);
                ((TextView) view.findViewById(R.id.price)).setText(S.getPriceString(recommend.getGoodsPrice()));

                view.setTag(recommend);
                view.setOnClickListener(recommendClick);

                // Full width (-1, MATCH_PARENT) and wrap-content height (-2).
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                lp.topMargin = margin;
                container.addView(view, lp);
            }
        }

        @Override
        public void onClick(View view) {
            // Only views with an item_image_key tag open the preview; in this adapter those are
            // the images bound in TYPE_1 and TYPE_5.
            if (view.getTag(R.id.item_image_key) != null) {
                String url = (String) view.getTag(R.id.item_image_key);
                Rect bounds = new Rect();
                view.getGlobalVisibleRect(bounds);
                MyImageInfo info = new MyImageInfo();
                info.setBounds(bounds);
                url = "[.gif]" + url;
                info.setUrl(url);
                GPreviewBuilder.from(AIFaceInfoActivityV2.this)
                        .setCurrentIndex(0)
                        .setSingleData(info)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setSingleShowType(false)
                        .start();
            }
        }
    }
}
