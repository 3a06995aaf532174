/*
 * Runs the skin-test screen. A button click records a test bitmask and title, and the user must be
 * logged in. The code then queries the remaining test count: zero places an order and opens
 * payment, and a positive count starts the storage, then camera, permission chain. The photo,
 * taken or picked, is uploaded as a multipart form and the parsed result opens the result screen.
 * Two loaders fetch the store list after login and the remaining count whenever the page shows. A
 * local broadcast flag, consumed in onResume, restarts the photo flow after payment.
 */
package com.selnelor.ui.fragment;

import android.Manifest;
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
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.network.Connection;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.entity.SkinCount;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PlaceOrderReq;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.loader.GetCountLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.StoreLoader;
import com.selnelor.receiver.NetReceiver;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.AIFaceInfoActivity;
import com.selnelor.ui.activity.AIFaceRecordActivity;
import com.selnelor.ui.activity.ExciteActivity;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.ui.activity.TakeAIFacePhotoActivity;
import com.selnelor.utils.DurableUtils;
import com.selnelor.utils.S;
import com.selnelor.utils.StoreManager;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;
import com.selnelor.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loader results are raw strings for two ids, the store list and the remaining count;
 * onLoadFinished destroys each loader, so every initLoader call with that id starts a fresh load.
 */
public class AIFaceFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener, LoaderManager.LoaderCallbacks<String> {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CODE_PICK_IMAGE = 2;
    /**
     * Filled by setCount with the remaining number of tests.
     */
    private static final String TEXT_COUNT_BASE = "剩余测肤次数：%s";
    /**
     * The same string is written into the app's doAIFaceAction before payment, and localReceiver
     * filters on it to set showAIFaceDialog.
     */
    private static final String ACTION_DO_AI_FACE = "action_do_ai_face";
    /**
     * Store list loads one page of this size from offset 0 in initStore.
     */
    private static final int PAGE_LIMIT_SIZE = 100;

    private String mParam1;
    private String mParam2;
    /**
     * Loader id for the remaining-count request, used with GetCountLoader in onCreateLoader.
     */
    private static final int LOADER_COUNT_DATA = 1;
    /**
     * Values stored in loginAction so onActivityResult can replay the request that needed a login.
     */
    private static final int ACTION_OPEN_HISTORY = 1000;
    private static final int ACTION_START_AI_FACE = 1001;
    private static final int ACTION_OPEN_BUY = 1002;

    /**
     * Request code for the login activity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN = 3;

    private PrefManager mPrefManager;

    /**
     * Bitmask of the chosen test, set in preTest and sent as the "action" form field on upload.
     */
    private int action;
    private NetReceiver mReceiver;

    private DurableUtils durableUtils;

    /**
     * Photo target for the camera or the picked file; its path is saved in onSaveInstanceState and
     * restored in onCreate so the result check still has it after recreation.
     */
    private File photoFile;
    /**
     * Title of the chosen test, kept for replay after login and for showAIFaceDialog after
     * payment.
     */
    private String title;
    private int loginAction;

    /**
     * Set by the broadcast and cleared in onResume, so one broadcast triggers the photo flow at
     * most once.
     */
    private boolean showAIFaceDialog;
    private TextView count;

    /**
     * Registered in initUi and unregistered in onDestroy; it only raises the flag, and the actual
     * work waits for onResume.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DO_AI_FACE.equals(intent.getAction())) {
                showAIFaceDialog = true;
            }
        }
    };

    /**
     * Messages are handled on the thread that created the fragment; the upload callback posts its
     * UI work here to leave OkHttp's background thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 2, sent for store-change events, has a case.
            switch (msg.what) {
                case 2:
                    // With network and an active store list, the activation screen opens;
                    // otherwise the store manager refreshes.
                    if (Connection.isNetworkConnected(mContext) && durableUtils.active()) {
                        activeStore();
                    } else {
                        StoreManager.update();
                    }
                    break;
            }
        }
    };

    /**
     * 使用工厂方法构建本Fragment
     */
    public static AIFaceFragment newInstance(String param1, String param2) {
        // Parameters go into the arguments bundle so they survive recreation and are read back in
        // onCreate.
        AIFaceFragment fragment = new AIFaceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 必须为系统提供无参构造方法
     */
    public AIFaceFragment() {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written when no photo has been started, so onCreate's null check keeps
        // photoFile unset.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks are needed: a bundle without the key returns null from getString, and new
        // File(null) would throw.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        // Later callbacks read login state and the phone number from this instance; onVisible,
        // onResume and the upload callback null-check it.
        mPrefManager = PrefManager.getInstance(mContext);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is shown with this fragment as the InitUI callback.
        showContentView(R.layout.fragment_ai_face_v2, this);
        initLoadingView();
        initEmptyView();
        // Net receiver and EventBus registration here are paired with their removal in
        // onDestroyView.
        mReceiver = registerReceiver(mContext);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver(mContext, mReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initUi() {
        ViewFinder finder = new ViewFinder(mBaseView);
        // Shared store cache; logout clears it and onNetAvailable checks its size.
        durableUtils = DurableUtils.getIntance();
        findViewById(R.id.iv_history).setOnClickListener(this);
        findViewById(R.id.start).setOnClickListener(this);
        findViewById(R.id.start_age).setOnClickListener(this);
        findViewById(R.id.start_appearance).setOnClickListener(this);
        findViewById(R.id.start_skin_type).setOnClickListener(this);
        findViewById(R.id.start_disease).setOnClickListener(this);
        findViewById(R.id.start_acne).setOnClickListener(this);
        findViewById(R.id.start_blackhead).setOnClickListener(this);
        findViewById(R.id.start_chloasma).setOnClickListener(this);
        findViewById(R.id.start_dark_circle).setOnClickListener(this);
        findViewById(R.id.start_pockmark).setOnClickListener(this);
        findViewById(R.id.start_roughness).setOnClickListener(this);
        findViewById(R.id.start_spot).setOnClickListener(this);
        findViewById(R.id.start_uv_spot).setOnClickListener(this);
        findViewById(R.id.start_wrinkle).setOnClickListener(this);
        // The spot row and its button are hidden, though the button keeps its click listener.
        findViewById(R.id.spot_line).setVisibility(View.GONE);
        findViewById(R.id.start_spot).setVisibility(View.GONE);
        count = (TextView) finder.find(R.id.count);
        // The label starts empty until a count arrives, because setCount shows nothing for zero.
        setCount(0);
        IntentFilter intentFilter = new IntentFilter(ACTION_DO_AI_FACE);
        // Uses the app-local broadcast manager, so only broadcasts sent inside the app reach
        // localReceiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver,intentFilter);
    }

    @SuppressLint("DefaultLocale")
    private void setCount(int count) {
        // Non-positive counts clear the label; for example 3 gives the formatted text with 3, and
        // 0 gives "".
        if (count > 0) {
            this.count.setText(String.format(TEXT_COUNT_BASE, count));
        } else {
            this.count.setText("");
        }
    }

    /**
     * 初始化商户信息
     */
    private void initStore() {
        // Keys read by StoreLoader: start offset 0, fetch size 100, display flag 0.
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key_list_start", 0);
        bundle.putInt("extra_key_list_fetch", PAGE_LIMIT_SIZE);
        bundle.putInt("store_list_display", 0);
        // Shares the LoaderManager with the count loader, so the two ids must differ.
        getLoaderManager().initLoader(LoaderId.LOADER_STORE_LIST, bundle, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_history:
                if (!mPrefManager.isLogined()) {
                    openLogin(ACTION_OPEN_HISTORY);
                } else {
                    Intent intent = new Intent(mContext, AIFaceRecordActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.iv_buy:
                if (!mPrefManager.isLogined()) {
                    openLogin(ACTION_OPEN_BUY);
                } else {
                    openBuy();
                }
                break;
            // Each single-item button passes one power-of-two bit; the largest is 262144 = 2^18.
            case R.id.start_wrinkle:
                preTest(8192, "皱纹");
                break;
            case R.id.start_blackhead:
                preTest(32768, "黑头");
                break;
            case R.id.start_acne:
                preTest(16, "粉刺");
                break;
            case R.id.start_uv_spot:
                preTest(2048, "紫外斑");
                break;
            case R.id.start_spot:
                preTest(2, "斑点");
                break;
            case R.id.start_roughness:
                preTest(128, "粗糙度");
                break;
            case R.id.start_pockmark:
                preTest(65536, "痘印");
                break;
            case R.id.start_disease:
                preTest(512, "肌肤问题");
                break;
            case R.id.start_skin_type:
                preTest(8, "肤质");
                break;
            case R.id.start_appearance:
                preTest(262144, "颜值");
                break;
            case R.id.start_chloasma:
                preTest(64, "棕色斑");
                break;
            case R.id.start_dark_circle:
                preTest(131072, "黑眼圈");
                break;
            case R.id.start_age:
                preTest(1, "肌肤年龄");
                break;
            // 524287 is 2^19 − 1, all low 19 bits set, so it includes every single-item bit used
            // above.
            case R.id.start:
                preTest(524287, "全项检测");
                break;
            default:
                break;
        }
    }

    /**
     * Action and title are stored before the login check so that onActivityResult can call preTest
     * again with the same values.
     */
    private void preTest(int action, String title) {
        this.action = action;
        this.title = title;
        if (!mPrefManager.isLogined()) {
            openLogin(ACTION_START_AI_FACE);
        } else {
            checkSkinCount(title);
        }
    }

    /**
     * 查询剩余次数
     */
    private void checkSkinCount(final String title) {

        // Runs on the thread pool, so it does not queue behind other AsyncTasks; the loading
        // dialog spans the request.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                Request request = new Request(mContext);
                try {
                    // Any exception yields null, which goes to responseFilter like any other
                    // result.
                    return BaseNetwork.syncPost(UrlUtils.getCountUrl(), new Gson().toJson(request), true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                // When responseFilter flags the result, the method stops with the dialog already
                // dismissed.
                if (responseFilter(result)) {
                    return;
                }
                SkinCount count = new GsonUtil<SkinCount>() {
                }.deal(result);
                // A missing or unparsable count counts as 0; for example a skinNumber of 2 shows 2
                // and continues, while 0 clears the label and starts a purchase.
                setCount(count == null ? 0 : count.getSkinNumber());
                if (count == null || count.getSkinNumber() == 0) {
                    doBuy();
                } else {
                    showAIFaceDialog(title);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void doBuy() {
        // The toast shows before the order request runs, then the order request follows at once.
        BaseToast.showToast("无剩余测肤次数，请购买后使用");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                String string = null;
                PlaceOrderReq placeOrderReq = new PlaceOrderReq(mContext);
                // Goods type 8 here matches the type set on the GoodsEntity in prepareToPay.
                placeOrderReq.setGoodsType(8);
                final String json = new Gson().toJson(placeOrderReq);
                try {
                    // An IOException leaves the result null, which falls through to the
                    // network-failure toast.
                    string = BaseNetwork.syncPost(UrlUtils.getPlaceOrderUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return string;
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                OrderInfo orderInfo;
                // A null or empty result, or an order that parses to null, ends in the
                // network-failure toast; a response flagged by responseFilter returns without it.
                if (S.isNotEmpty(result)) {
                    if (responseFilter(result)) {
                        return;
                    }
                    orderInfo = new GsonUtil<OrderInfo>() {
                    }.deal(result);
                    if (orderInfo != null) {
                        prepareToPay(orderInfo);
                        return;
                    }
                }
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the same record screen as the history button.
     */
    private void openBuy() {
        Intent intent = new Intent(mContext, AIFaceRecordActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * The pending action is stored before the login screen opens; the result returns with
     * REQUEST_CODE_LOGIN.
     */
    private void openLogin(int action) {
        this.loginAction = action;
        Intent intent = new Intent(mContext, LoginActivity_1.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        L.e("AIFaceFragment","onUserLogin");
        // The dialog is dismissed in onLoadFinished for the store list, unless repeatReq ends
        // handling first.
        showLoadingDialog(true);
        initStore();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (mPrefManager != null && mPrefManager.isLogined()) {
            // The count reloads each time the page becomes visible while logged in.
            getLoaderManager().initLoader(LOADER_COUNT_DATA, null, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPrefManager != null && mPrefManager.isLogined()) {
            getLoaderManager().initLoader(LOADER_COUNT_DATA, null, this);
            // The flag is cleared before use, and the title from the earlier preTest call drives
            // the resumed flow.
            if (showAIFaceDialog) {
                showAIFaceDialog = false;
                showAIFaceDialog(title);
            }
        }
    }

    @Override
    public void onUserLogout() {
        L.e("AIFaceFragment","onUserLogout");
        // Clears the store cache and the count label; a later login reloads both.
        durableUtils.clear();
        count.setText("");
    }

    @SuppressLint("StaticFieldLeak")
    private void showAIFaceDialog(String title) {
        // Starts the permission chain: storage first, then camera, then the camera screen.
        applyWritePermission();
    }

    /**
     * 准备支付
     */
    private void prepareToPay(OrderInfo orderInfo) {
        ((MyApp) getActivity().getApplication()).doAIFaceAction = ACTION_DO_AI_FACE;
        // The app-level doAIFaceAction set just above matches localReceiver's filter. The entity
        // carries the order info, id 0 and goods type 8, and goes to WXPayEntryActivity.pay with
        // 14.
        GoodsEntity goodsEntity = new GoodsEntity();
        goodsEntity.setId(0L);
        goodsEntity.setLogoUrl("");
        goodsEntity.setName("智能测肤");
        goodsEntity.setOrderInfo(orderInfo);
        goodsEntity.setType(8);
        goodsEntity.setStoreName("示例体验中心");
        goodsEntity.setPayTypes(null);
        WXPayEntryActivity.pay(mContext, goodsEntity, 14);
    }

    /**
     * 申请存储权限后选择图片
     */
    public void choosePhone() {
        // When storage is already granted the picker opens directly; otherwise the request uses
        // REQUEST_CODE_PICK_IMAGE (2).
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PICK_IMAGE);
        } else {
            choosePhoto();
        }
    }

    private void applyWritePermission() {
        String writePes = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String[] permissionList = new String[]{writePes};
        // Below API 23 permissions are granted at install, so the chain moves straight to the
        // camera step.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), permissionList[0]) == PackageManager
                    .PERMISSION_GRANTED) {
                //已有权限
                applyCPermission();
            } else {
                //申请权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
            }
        } else {
            //系统低于6.0直接执行
            applyCPermission();
        }
    }

    /**
     * Second link of the chain: the camera permission leads to useCamera, or to a request with
     * code REQUEST_CAMERA + 2 = 3.
     */
    public void applyCPermission() {
        String cameraPes = Manifest.permission.CAMERA;
        String[] permissionLst = new String[]{cameraPes};
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), permissionLst[0]) == PackageManager.PERMISSION_GRANTED) {
                //已有权限
                useCamera();
            } else {
                //申请权限
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA + 2);
            }
        } else {
            useCamera();
        }
    }

    /**
     * 选择图片
     */
    private void choosePhoto() {
        // The picked image returns to onActivityResult with REQUEST_CODE_PICK_IMAGE.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 照相
     */
    private void useCamera() {
        // Each shot gets a new file under external storage named by the current milliseconds;
        // mkdirs creates missing folders, and its result is not checked.
        photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DemoApp/images/" + System
                .currentTimeMillis() + ".jpg");
        photoFile.getParentFile().mkdirs();
        try {
            // The photo returns with REQUEST_CAMERA; if the launch throws, a toast tells the user
            // to check the camera permission.
            TakeAIFacePhotoActivity.takePhoto(this, photoFile, REQUEST_CAMERA);
        } catch (Exception e) {
            BaseToast.showToast("无法拍照，请检查相机权限");
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the storage request before the camera, code 2 is storage before the picker,
        // and code 3 is the camera request. An empty grantResults, such as an interrupted request,
        // counts as denied.
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                //已取得权限
                applyCPermission();
            } else {
                //未取得权限
                BaseToast.showToast("拍照需要存储权限，请允许");

            }
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                //已取得权限
                choosePhoto();
            } else {
                //未取得权限
                BaseToast.showToast("选图需要存储权限，请允许");
            }
        } else if (requestCode == REQUEST_CAMERA + 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                //已取得权限
                useCamera();
            } else {
                //未取得权限
                BaseToast.showToast("拍照需要相机权限，请允许");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker does nothing here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            // The file must exist, be readable and be non-empty; a camera that wrote nothing shows
            // the failure toast instead of uploading.
            if (photoFile.canRead() && photoFile.isFile() && photoFile.length() > 0) {
                doAIFaceTestNet();
            } else {
                BaseToast.showToast("拍照失败");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            try {
                // The URI maps to a file path. A null or empty path, or any exception such as null
                // data, reaches the failure toast.
                Uri uri = data.getData();
                L.e(uri);
                String string = S.getRealFilePath(getActivity(), uri);
                L.e(string);
                if (S.isNotEmpty(string)) {
                    photoFile = new File(string);
                    doAIFaceTestNet();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaseToast.showToast("选图失败");
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            if (mPrefManager.isLogined()) {
                switch (loginAction) {
                    case ACTION_OPEN_HISTORY:
                        Intent intent = new Intent(mContext, AIFaceRecordActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case ACTION_START_AI_FACE:
                        // The replay runs the login check and the count query again with the
                        // stored action and title.
                        preTest(action, title);
                        break;
                    case ACTION_OPEN_BUY:
                        openBuy();
                        break;
                }
            }
        }
    }

    /**
     * 上传照片进行智能测肤检测
     */
    private void doAIFaceTestNet() {
        showLoadingDialog("正在检测", false);
        L.e("action = " + action);
        // Form fields are the phone, the bitmask as a decimal string and the photo under
        // "fileIcon" as an octet stream; for example the full test sends "524287".
        MultipartBody fileRequestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("phone", mPrefManager.getPhone())
                .addFormDataPart("action", String.valueOf(action))
                .addFormDataPart("fileIcon", photoFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), photoFile))
                .build();
        okhttp3.Request req = new okhttp3.Request.Builder().url(UrlUtils.getAIFaceAddUrl()).post(fileRequestBody).build();
        OkHttpClient client = BaseNetwork.getClient();
        // newBuilder shares the base client's connection pool and dispatcher, while raising
        // connect, read and write timeouts to 120 seconds for the upload.
        OkHttpClient okHttp = client.newBuilder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).build();
        // Callbacks run on an OkHttp background thread, so all view work is posted to mHandler.
        okHttp.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        BaseToast.showToast("测肤失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String json;
                try {
                    // A failed body read is passed to onFailure, so the user sees the same retry
                    // toast.
                    json = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A page left meanwhile is not updated: a detached fragment has no loader
                        // manager. The test stays in the records.
                        if (getActivity() == null) {
                            return;
                        }
                        if (mPrefManager != null && mPrefManager.isLogined()) {
                            // The count reloads after every response, success or error.
                            getLoaderManager().initLoader(LOADER_COUNT_DATA, null, AIFaceFragment.this);
                        }
                        L.e(json);
                        // For a flagged response, code "201" shows the server's msg; for example
                        // {"code":"201","msg":"X"} shows X. Other codes or unparsable JSON show
                        // the generic retry toast.
                        if(responseFilter(json)){
                            dismissLoadingDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                if(jsonObject.getString("code").equals("201")){
                                    BaseToast.showToast(jsonObject.getString("msg"));
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            BaseToast.showToast("测肤失败，请稍后重试");

                            return;
                        }

                        dismissLoadingDialog();
                        // The response is parsed to a string and handed to the result screen.
                        String res = new GsonUtil<String>() {
                        }.deal(json);
                        AIFaceInfoActivity.startActivity(mContext, res);
                    }
                });
            }
        });
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // The store list loader gets the paging bundle from initStore; the count loader needs no
        // arguments.
        if (id == LoaderId.LOADER_STORE_LIST) {
            return new StoreLoader(id, mContext, args);
        } else if (id == LOADER_COUNT_DATA) {
            // When logged out no count loader is created.
            if (mPrefManager.isLogined()) {
                return new GetCountLoader(mContext);
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String result) {
        final int id = loader.getId();
        // Destroying the loader at once makes the next initLoader with this id run a new request
        // instead of returning the cached result.
        getLoaderManager().destroyLoader(id);
        if (id == LoaderId.LOADER_STORE_LIST) {
            // If repeatReq returns true, handling stops here and the loading dialog stays open.
            if (repeatReq(result)) {
                return;
            }
            dismissLoadingDialog();
            ArrayList<StoreEntity> list = new GsonUtil<ArrayList<StoreEntity>>() {
            }.deal(result);
            // An empty list with network opens the activation screen at once. Without network it
            // falls to the check below, which also needs network, so nothing happens.
            if (list == null || list.isEmpty()) {
                if (Connection.isNetworkConnected(mContext)) {
                    activeStore();
                    return;
                }
            } else {
                // A non-empty list is cached, then the activation check below runs.
                durableUtils.addAll(list);
            }
            if (Connection.isNetworkConnected(mContext) && durableUtils.active()) {
                activeStore();
            }
        } else if (id == LOADER_COUNT_DATA) {
            if (responseFilter(result)) {
                return;
            }
            SkinCount count = new GsonUtil<SkinCount>() {
            }.deal(result);
            // Refreshes the label with 0 for a missing count, as in checkSkinCount.
            setCount(count == null ? 0 : count.getSkinNumber());
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    @Override
    protected void destroyViewAndThing() {
    }

    @Override
    protected boolean goBack() {
        return false;
    }

    @Override
    protected void lazyLoad() {
    }

    private void activeStore() {
        Intent intent = new Intent(mContext, ExciteActivity.class);
        startActivity(intent);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The root view's visibility follows menu visibility, so the page hides while not current.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Store-change events go to mHandler, so the activation check runs on the handler's thread and
     * not the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onEventMainThread(WMHEvent event) {
        if (event.getEventType() == WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE) {
            if ((boolean) event.getObject()) {
                mHandler.sendEmptyMessage(1);
            }
        } else if (event.getEventType() == WMHEvent.EVENT_GET_CHANGE_STORE) {
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onNetAvailable() {
        // When the network returns while logged in with no cached stores, the login load and the
        // count load run again.
        if (durableUtils.size() == 0 && mPrefManager.isLogined()) {
            onUserLogin();
            getLoaderManager().initLoader(LOADER_COUNT_DATA, null, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Any exception from unregistering is ignored so fragment destruction continues.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        }catch (Exception e){
        }
    }
}
