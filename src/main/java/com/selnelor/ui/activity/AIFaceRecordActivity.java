/*
 * Shows the user's skin-test records as a paged, pull-to-refresh list, and starts a new face test
 * from the empty view. A test first checks login, then posts a check request. Code "200" leads
 * through a storage and then a camera permission request to a photo capture, while code "201"
 * under responseFilter places an order and passes it to WXPayEntryActivity.pay. prepareToPay
 * stores ACTION_DO_AI_FACE on the application object, and a local broadcast with that action sets
 * a flag that onResume uses to restart the capture flow. The captured or picked file goes to
 * AIFaceNetActivity with the chosen action. Refresh, load-more and fresh() share start, fetch and
 * mOrderList.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.adapter.AIFaceRecordAdapter;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.widget.VerticalSpaceDecoration;
import com.selnelor.entity.AIFaceItem;
import com.selnelor.entity.CheckSkinTestRequest;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PlaceOrderReq;
import com.selnelor.loader.AIFaceLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;
import com.selnelor.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AIFaceRecordActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, IBaseView.InitUI,
        LoaderManager.LoaderCallbacks<String>, AIFaceRecordAdapter.OnItemClickListener {

    private RecyclerView mRecordListView;
    private AIFaceRecordAdapter mRecordAdapter;

    /**
     * Backing list shared with the adapter; it is cleared only when a load starts at offset 0, so
     * other loads append their page to it.
     */
    private ArrayList<AIFaceItem> mOrderList = new ArrayList<>();

    /**
     * Paging offset passed to the loader: 0 for a refresh or retry, and the current list size for
     * load-more; fresh() reads it to decide whether to clear the list.
     */
    private int start = 0;
    /**
     * Page size sent to the loader; fresh() keeps load-more enabled only while a page returns at
     * least 10 items, which matches this value.
     */
    private int fetch = 10;

    private TwinklingRefreshLayout mRefreshLayout;
    /**
     * Set by localReceiver and used once in onResume, so the capture flow restarts when the
     * activity is back in the foreground rather than inside the receiver.
     */
    private boolean showAIFaceDialog;
    private String title;
    /**
     * Action code stored by preTest; it is sent in the check request and later passed to
     * AIFaceNetActivity with the photo.
     */
    private int action;

    private static final int ENTRY_FROM_RECORD = 0;
    /**
     * Used both as the storage permission request code and as the activity request code for the
     * photo screen; the two callbacks tell them apart.
     */
    private static final int REQUEST_CAMERA = 2;
    /**
     * Also used twice: as the storage permission code when choosing from the gallery and as the
     * gallery result code.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending photo path when the activity is recreated while the camera screen
        // is open, so onActivityResult can still check the file.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        initLoadingView();
        // The empty view carries the button that starts a full test, so a user with no records can
        // begin one from here.
        initEmptyView();
        initErrorView(this);

        setTitleView(initTitleBar());
        showContentView(R.layout.activity_order_record, this);
        // Shows the loading dialog and requests the first page at offset 0.
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the flow starts, so a later resume does not start it a second
        // time.
        if(showAIFaceDialog){
            showAIFaceDialog = false;
            showAIFaceDialog(title);
        }
    }

    @Override
    public void initEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_ai_face_record_empty_view, null);
        emptyView.findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 点击全项检测
                 */
                preTest(524287, "全项检测");
            }
        });
        addEmptyView(emptyView);
    }

    private void preTest(int action, String title) {
        this.action = action;
        this.title = title;

        // Action and title are already stored, but without login the check request is not sent.
        if (!PrefManager.getInstance(mContext).isLogined()) {
            showToast("用户未登录，请登录重试");
            return;
        }else {
            checkSkinCount(title);
        }
    }

    private void checkSkinCount(String title) {
        // Runs the check off the main thread and shows a loading dialog until the response comes
        // back.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                // The request carries mode 1 and the stored action; any exception leaves res null,
                // which onPostExecute reports as a network failure.
                CheckSkinTestRequest request = new CheckSkinTestRequest(mContext);
                request.setAction(action);
                request.setMode(1);
                String res = null;
                try {
                    res = BaseNetwork.syncPost(UrlUtils.getCheckSkinUrl(), (new Gson()).toJson(request), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            protected void onPostExecute(String response) {
                dismissLoadingDialog();
                if (response == null) {
                    showToast("获取失败，请检查网络");
                    return;
                }
                // The capture flow starts only when the response passes responseFilter and its
                // code is "200". A "201" (no test left) places an order to buy one.
                if (responseFilter(response)) {
                    try {
                        if ("201".equals(new JSONObject(response).getString("code"))) {
                            doBuy();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // When responseFilter does not claim the response, only code "200" opens the
                    // capture flow; other codes or unparsable JSON do nothing.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        if ("200".equals(code)) {
                            showAIFaceDialog(title);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The same action string is used for the broadcast filter in initUi and for the marker that
     * prepareToPay stores on the application.
     */
    private static final String ACTION_DO_AI_FACE = "action_do_ai_face_activity";

    @SuppressLint("StaticFieldLeak")
    private void showAIFaceDialog(String title) {
        // The title is not used; this starts the permission chain of storage, then camera, then
        // capture.
        applyWritePermission();
    }

    //图片选取
    public void choosePhone() {
        // The request uses REQUEST_CODE_PICK_IMAGE, so a grant continues at choosePhoto in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_PICK_IMAGE);
        } else {
            choosePhoto();
        }
    }

    private void choosePhoto() {
        // The picked image returns to onActivityResult under REQUEST_CODE_PICK_IMAGE.
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
        intentFromGallery.setType("image/*"); // 设置文件类型
        startActivityForResult(intentFromGallery, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Holds the current capture target or picked image; it survives recreation through
     * onSaveInstanceState and onCreate.
     */
    private File photoFile;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    private void applyWritePermission() {
        final String[] PERMISSION_NEEDED = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Below API 23 permissions are granted at install time, so the runtime check is skipped.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mContext, PERMISSION_NEEDED[0]) == PackageManager.PERMISSION_GRANTED) {
                applyCPermission();
                return;
            }
            // A grant under REQUEST_CAMERA continues with applyCPermission, which keeps storage
            // before camera.
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CAMERA);
        } else {
            applyCPermission();
        }
    }

    public void applyCPermission() {
        final String[] PERMISSION_NEEDED = {android.Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, PERMISSION_NEEDED[0]) == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                // A grant under code 3 goes straight to useCamera.
                requestPermissions(new String[]{android.Manifest.permission.CAMERA},
                        3);
            }
        } else {
            useCamera();
        }
    }

    private void useCamera() {
        // Each capture gets a new file named by the current time in milliseconds under
        // SkinApp/images on external storage; mkdirs creates the folder on first use.
        photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SkinApp/images/" + System.currentTimeMillis() + ".jpg");
        photoFile.getParentFile().mkdirs();
        try {
            // REQUEST_CAMERA is reused as the activity request code, and onActivityResult checks
            // photoFile under that code.
            TakeAIFacePhotoActivity.takePhoto(this, photoFile, REQUEST_CAMERA);
        } catch (Exception e) {
            showToast("无法拍照，请检查相机权限");
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request code resumes the step it guarded; a denial shows a toast and ends the flow.
        if (requestCode == REQUEST_CAMERA) {//拍照权限返回
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                applyCPermission();
            } else {
                showToast("拍照需要存储权限，请允许");
            }
        } else if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                showToast("无法拍照，请检查相机权限");
            }
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {//选择图片权限返回
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//选择图片
                choosePhoto();
            } else {
                showToast("选图需要存储权限，请允许");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            // The photo is accepted only if it is a readable, non-empty regular file, which
            // rejects a capture that wrote nothing.
            if (photoFile.canRead() && photoFile.isFile() && photoFile.length() > 0) {
                doAIFaceTestNet();
            } else {
                showToast("拍照失败");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            try {
                Uri uri = data.getData();
                L.e(uri);
                // The picked content Uri is turned into a filesystem path; an empty path or any
                // exception falls through to the failure toast.
                String filePathFromUri = S.getRealFilePath(this, uri);
                L.e(filePathFromUri);
                if (S.isNotEmpty(filePathFromUri)) {
                    photoFile = new File(filePathFromUri);
                    doAIFaceTestNet();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showToast("选图失败");
        }
    }

    private void doAIFaceTestNet() {
        // Hands the image file and the stored action to AIFaceNetActivity.
        AIFaceNetActivity.startActivity(mContext, photoFile, action);
    }

    @SuppressLint("StaticFieldLeak")
    private void doBuy() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                String res = null;
                PlaceOrderReq req = new PlaceOrderReq(mContext);
                req.setGoodsType(8);
                req.setAction(524287);
                String json = (new Gson()).toJson(req);
                try {
                    res = BaseNetwork.syncPost(UrlUtils.getPlaceOrderUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            protected void onPostExecute(String response) {
                dismissLoadingDialog();
                if (S.isNotEmpty(response)) {
                    if (responseFilter(response)) return;
                    OrderInfo info = new GsonUtil<OrderInfo>() {
                    }.deal(response);
                    if (info != null) {
                        prepareToPay(info);
                        return;
                    }
                }
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void prepareToPay(OrderInfo info) {
        ((MyApp) getApplication()).doAIFaceAction = ACTION_DO_AI_FACE;
        GoodsEntity goods = new GoodsEntity();
        // Wraps the order in a GoodsEntity with id 0 and type 8 and no pay types, and starts
        // payment with code 14.
        goods.setId(0L);
        goods.setLogoUrl("");
        goods.setName("智能测肤");
        goods.setOrderInfo(info);
        goods.setType(8);
        goods.setStoreName("示例门店");
        goods.setPayTypes(null);
        WXPayEntryActivity.pay(mContext, goods, 14);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View mainHeadView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView hideArrow = (ImageView) mainHeadView.findViewById(R.id.page_back_arrow);
        TextView rightText = (TextView) mainHeadView.findViewById(R.id.tv_right_text);
        rightText.setText("添加预约");
        // The right-hand text is set but hidden, so only the back arrow and title show.
        rightText.setVisibility(View.GONE);
        hideArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) mainHeadView.findViewById(R.id.tv_title_name);
        title.setText("测肤报告");
        return mainHeadView;
    }

    @Override
    public void onErrorClick() {
        showLoadingDialog();
        // A retry reloads from offset 0, so fresh() replaces the list.
        start = 0;
        initData();
    }

    private void initListView() {
        mRecordListView.setLayoutManager(new LinearLayoutManager(mContext));
        // Adds 14 dp of vertical spacing between rows, converted to pixels for this screen.
        mRecordListView.addItemDecoration(new VerticalSpaceDecoration(DimenUtils.dip2px(mContext, 14f)));
        // The adapter gets the same list instance that fresh() fills.
        mRecordAdapter = new AIFaceRecordAdapter(mContext, mOrderList);
        mRecordAdapter.addOnItemClickListener(this);
        mRecordListView.setAdapter(mRecordAdapter);
    }

    @Override
    public void initUi() {
        mRecordListView = (RecyclerView) findViewById(R.id.rv_order_record);
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshTopView(mRefreshLayout);
        initRefreshBottomView(mRefreshLayout);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new Refresh());
        initListView();
        IntentFilter filter = new IntentFilter(ACTION_DO_AI_FACE);
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, filter);
    }

    /**
     * 刷新数据
     */
    public synchronized void refreshData() {
        showLoadingDialog();
        start = 0;
        initData();
    }

    /**
     * 获取订单数据
     */
    private void initData() {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key_list_start", start);
        bundle.putInt("extra_key_list_fetch", fetch);
        // Offset, page size and the logged-in phone are passed to AIFaceLoader through the loader
        // arguments.
        bundle.putString("phone", PrefManager.getInstance(this).getPhone());
        // initLoader reuses an existing loader with the same id, so onLoadFinished destroys it to
        // let the next call build a new one with new arguments.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_AI_FACE_RECORD, bundle, this);
    }

    public void stopLoading() {
        // Ends both the refresh and the load-more indicators, whichever one was running.
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new AIFaceLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int id = loader.getId();
        // The loader is destroyed first so the next page or refresh request creates a new loader.
        getSupportLoaderManager().destroyLoader(id);
        dismissLoadingDialog();
        // A response claimed by responseFilter switches to the error view, whose retry goes
        // through onErrorClick.
        if (responseFilter(data)) {
            showError();
            return;
        }
        if (id == LoaderId.LOADER_AI_FACE_RECORD) {
            // The JSON is parsed into a record list; a null result leaves the list as it was, or
            // empty after a refresh.
            fresh(new GsonUtil<List<AIFaceItem>>() {
            }.deal(data));
            stopLoading();
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void onItemClick(int pos, AIFaceItem aiFaceItem) {
        skipToDetail(aiFaceItem);
    }

    private class Refresh extends RefreshListenerAdapter {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The next page starts at the current item count; for example, after two full pages of
            // 10 the offset is 20.
            start = mOrderList.size();
            initData();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            start = 0;
            initData();

        }
    }

    private void fresh(List<AIFaceItem> data) {
        if (start == 0) {
            mOrderList.clear();
        }
        if (data != null) {
            // A short page means there are no more records, so load-more is turned off; for
            // example, 7 items turn it off and 10 keep it on.
            mRefreshLayout.setEnableLoadmore(data.size() >= 10);
            mOrderList.addAll(data);
        }
        mRecordAdapter.setList(mOrderList);
        // Switches between the list and the empty view, whose test button starts a new test.
        if (mOrderList != null && mOrderList.size() > 0) {
            showContent();
        } else {
            showEmpty();
        }
    }

    private void skipToDetail(AIFaceItem item) {
        // Opens the detail screen using the record's analysis uuid.
        AIFaceInfoActivityV2.startActivity(mContext, item.getTanalysisUuid());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the registration in initUi; any error while unregistering is ignored.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        } catch (Exception ignored) {

        }
    }

    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DO_AI_FACE.equals(intent.getAction())) {
                // Only sets the flag, because the capture flow starts at the next onResume.
                showAIFaceDialog = true;
            }
        }
    };
}
