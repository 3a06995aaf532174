/*
 * A skin-test screen: the user picks one test item or the full set, and the fragment confirms
 * login and checks whether the account still has test credits. If credits remain, it asks for
 * storage and camera permissions and takes a photo, which goes with the chosen action code to
 * AIFaceNetActivity. If none remain, it places an order and hands it to the payment screen. Shared
 * fields (action, title, photoFile, loginAction, showAIFaceDialog) carry the chosen test across
 * login, permission and payment round trips. Two loaders fetch the store list and the remaining
 * count. On each visible or resume pass while logged in, the count, the last result and the share
 * button are refreshed.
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
import android.graphics.Color;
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
import com.selnelor.entity.AIFaceLastResult;
import com.selnelor.entity.CheckSkinTestRequest;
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
import com.selnelor.ui.activity.AIFaceNetActivity;
import com.selnelor.ui.activity.AIFaceRecordActivity;
import com.selnelor.ui.activity.ExciteActivity;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.ui.activity.ShareQRCodeActivity;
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

import org.json.JSONObject;

/**
 * Serves as its own view initializer through initUi, its click handler and its loader callback
 * host. Both the store-list loader and the count loader deliver raw response strings to the same
 * onLoadFinished.
 */
public class AIFaceFragmentV3 extends BaseFragment implements IBaseView.InitUI, View.OnClickListener,
        LoaderManager.LoaderCallbacks<String> {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Used as the fetch size in initStore, so one store-list request asks for entries 0 through
     * 99.
     */
    private static final int PAGE_LIMIT_SIZE = 100;
    /**
     * Loader id for the remaining-count request; onCreateLoader and onLoadFinished tell it apart
     * from LoaderId.LOADER_STORE_LIST only by this id.
     */
    private static final int LOADER_COUNT_DATA = 1;
    /**
     * Serves twice: as the permission request code for the storage request in
     * applyWritePermission, and as the activity request code for the photo capture in useCamera.
     * The two come back through different callbacks, so they do not clash.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CODE_PICK_IMAGE = 2;
    /**
     * The camera permission request also uses the literal 3, but permission results arrive in
     * onRequestPermissionsResult and activity results in onActivityResult, so the two are kept
     * apart.
     */
    private static final int REQUEST_CODE_LOGIN = 3;
    /**
     * Filled by setCount through String.format; %s with an int prints its decimal form, so a count
     * of 3 ends with "3次".
     */
    private static final String TEXT_COUNT_BASE = "剩余测肤次数：%s次";

    /**
     * These three codes are stored in loginAction before the login screen opens; onActivityResult
     * switches on them to resume what the user first asked for.
     */
    private static final int ACTION_OPEN_HISTORY = 1000;
    private static final int ACTION_START_AI_FACE = 1001;
    private static final int ACTION_OPEN_BUY = 1002;

    /**
     * Used both as the local broadcast action that localReceiver listens for and as the value
     * written to MyApp.doAIFaceAction in prepareToPay.
     */
    private static final String ACTION_DO_AI_FACE = "action_do_ai_face";

    private String mParam1;
    private String mParam2;

    private PrefManager mPrefManager;

    private NetReceiver mReceiver;
    private TextView count;
    private View countView;

    private DurableUtils durableUtils;

    /**
     * The test code chosen in preTest. It is read later by checkSkinCount, doBuy, the login replay
     * and doAIFaceTestNet, so it must be set before any of them run.
     */
    private int action;

    private String title;

    /**
     * The capture target or picked image. Its path is saved in onSaveInstanceState and restored in
     * onCreate, so a camera result still finds its file after the fragment is recreated.
     */
    private File photoFile;

    private int loginAction;

    /**
     * Set by localReceiver and consumed once in onResume. That onResume pass clears it and starts
     * the capture flow with the stored title.
     */
    private boolean showAIFaceDialog;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Opens ExciteActivity only when the network is up and durableUtils reports
                    // active; otherwise StoreManager.update() runs instead.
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
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AIFaceFragmentV3.
     */
    public static AIFaceFragmentV3 newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle and are read back in onCreate, so they
        // survive fragment recreation.
        AIFaceFragmentV3 fragment = new AIFaceFragmentV3();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AIFaceFragmentV3() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that onVisible and onResume, which null-check it, can find it.
        mPrefManager = PrefManager.getInstance(mContext);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Restores the capture path written under "file" by onSaveInstanceState; an empty or
        // missing entry leaves photoFile null.
        if (savedInstanceState != null) {
            String p = savedInstanceState.getString("file");
            if (S.isNotEmpty(p)) {
                photoFile = new File(p);
            }
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with this fragment as the InitUI callback, so initUi runs as part
        // of this call.
        showContentView(R.layout.fragment_ai_face_v4, (IBaseView.InitUI) this);
        initLoadingView();
        initEmptyView();
        // The receiver and the EventBus registration made here are undone in onDestroyView, so
        // both follow the view lifecycle rather than the fragment's.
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
    protected void destroyViewAndThing() {

    }

    @Override
    protected boolean goBack() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void initUi() {
        ViewFinder finder = new ViewFinder(mBaseView);
        // durableUtils is first assigned here; onUserLogout, onNetAvailable, onLoadFinished and
        // the handler all dereference it and so depend on initUi having run.
        this.durableUtils = DurableUtils.getIntance();
        findViewById(R.id.page_back_arrow).setOnClickListener(this);
        // The back arrow keeps its click listener while hidden, so the finish() branch in onClick
        // remains wired to it.
        findViewById(R.id.page_back_arrow).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_history).setOnClickListener(this);
        findViewById(R.id.start).setOnClickListener(this);
        findViewById(R.id.start_age).setOnClickListener(this);
        findViewById(R.id.start_appearance).setOnClickListener(this);
        findViewById(R.id.start_skin_type).setOnClickListener(this);
        findViewById(R.id.start_disease).setOnClickListener(this);
        findViewById(R.id.start_dark_circle).setOnClickListener(this);
        findViewById(R.id.start_pockmark).setOnClickListener(this);
        findViewById(R.id.start_spot).setOnClickListener(this);
        findViewById(R.id.start_wrinkle).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        // The share button shows only when a QR code string is stored; the same check is repeated
        // in onUserLogin, onVisible and onResume so the button tracks login changes.
        if (S.isNotEmpty(com.selnelor.utils.PrefManager.getInstance(mContext).getQRCode())) {
            findViewById(R.id.share).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.share).setVisibility(View.INVISIBLE);
        }
        count = (TextView) finder.find(R.id.count);
        countView = finder.find(R.id.countView);
        // Starts with the count row hidden until the count loader reports a positive number.
        setCount(0);

        // Registered in initUi but unregistered in onDestroy, so it stays active after the view is
        // destroyed.
        IntentFilter filter = new IntentFilter(ACTION_DO_AI_FACE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, filter);
    }

    @SuppressLint("DefaultLocale")
    private void setCount(int count) {
        if (count > 0) {
            countView.setVisibility(View.VISIBLE);
            this.count.setText(String.format(TEXT_COUNT_BASE, count));
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    /**
     * The bundle keys ask for entries 0 to 99 with display mode 0. Because onLoadFinished destroys
     * the loader after each result, every initStore call starts a fresh load instead of reusing a
     * finished one.
     */
    private void initStore() {
        Bundle b = new Bundle();
        b.putInt("extra_key_list_start", 0);
        b.putInt("extra_key_list_fetch", PAGE_LIMIT_SIZE);
        b.putInt("store_list_display", 0);
        getLoaderManager().initLoader(LoaderId.LOADER_STORE_LIST, b, this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.page_back_arrow:
                requireActivity().finish();
                break;
            case R.id.tv_history:
                // When logged out, the request is parked as ACTION_OPEN_HISTORY and the click
                // returns; onActivityResult opens the records screen after a successful login.
                if (!mPrefManager.isLogined()) {
                    openLogin(ACTION_OPEN_HISTORY);
                    return;
                }
                Intent intent = new Intent(mContext, AIFaceRecordActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.iv_buy:
                if (!mPrefManager.isLogined()) {
                    openLogin(ACTION_OPEN_BUY);
                    return;
                }
                openBuy();
                break;
            case R.id.start:
                // 全项检测
                preTest(524287, "全项检测");
                break;
            case R.id.start_age:
                // 肌肤年龄
                preTest(1, "肌肤年龄");
                break;
            case R.id.start_spot:
                // 斑点
                preTest(2, "斑点");
                break;
            case R.id.start_skin_type:
                // 肤质
                preTest(8, "肤质");
                break;
            case R.id.start_disease:
                // 肌肤问题
                preTest(512, "肌肤问题");
                break;
            case R.id.start_dark_circle:
                // 黑眼圈
                preTest(131072, "黑眼圈");
                break;
            case R.id.start_pockmark:
                // 痘印
                preTest(65536, "痘印");
                break;
            case R.id.start_acne:
                // 粉刺
                preTest(16, "粉刺");
                break;
            case R.id.start_chloasma:
                // 棕色斑
                preTest(64, "棕色斑");
                break;
            case R.id.start_wrinkle:
                // 皱纹
                preTest(8192, "皱纹");
                break;
            case R.id.start_roughness:
                // 粗糙度
                preTest(128, "粗糙度");
                break;
            case R.id.start_appearance:
                // 颜值
                preTest(262144, "颜值");
                break;
            case R.id.start_blackhead:
                // 黑头
                preTest(32768, "黑头");
                break;
            case R.id.start_uv_spot:
                // 紫外斑
                preTest(2048, "紫外斑");
                break;
            // Passes the stored QR code string to the share screen, the same value that decides
            // the button's visibility.
            case R.id.share:
                ShareQRCodeActivity.startActivity(mContext, com.selnelor.utils.PrefManager.getInstance(mContext).getQRCode());
                break;
        }
    }

    /**
     * action and title are stored before the login check. They are read later by the background
     * request, doBuy and the resume path. After a login detour, onActivityResult runs the test
     * again with the stored action and title.
     */
    private void preTest(int action, String title) {
        this.action = action;
        this.title = title;
        if (!mPrefManager.isLogined()) {
            openLogin(ACTION_START_AI_FACE);
            return;
        }
        // Only reached when logged in; the title is passed on, but the request itself reads the
        // action field.
        checkSkinCount(title);
    }

    @SuppressLint("StaticFieldLeak")
    private void checkSkinCount(final String title) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                CheckSkinTestRequest req = new CheckSkinTestRequest(mContext);
                // Reads the field action at run time, so a second click before this runs would
                // send the newer code.
                req.setAction(action);
                String url = UrlUtils.getCheckSkinUrl();
                String res = null;
                try {
                    // Any exception from the request leaves res null, which then reaches
                    // onPostExecute.
                    res = BaseNetwork.syncPost(url, new Gson().toJson(req),true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                // When responseFilter claims the response, its body is still parsed, and code
                // "201" leads to doBuy. When it does not, code "200" leads to the permission and
                // camera chain. A null or non-JSON result makes parsing throw, and the catch turns
                // that into no action.
                if (responseFilter(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String code = jo.getString("code");
                        if ("201".equals(code)) {
                            doBuy();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(result);
                    String code = jo.getString("code");
                    if ("200".equals(code)) {
                        showAIFaceDialog(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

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
                PlaceOrderReq req = new PlaceOrderReq(mContext);
                req.setGoodsType(8);
                req.setAction(action);
                String json = new Gson().toJson(req);
                String url = UrlUtils.getPlaceOrderUrl();
                String res = null;
                try {
                    res = BaseNetwork.syncPost(url, json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                if (S.isNotEmpty(result)) {
                    if (responseFilter(result)) {
                        return;
                    }
                    OrderInfo info = new GsonUtil<OrderInfo>() {
                    }.deal(result);
                    if (info != null) {
                        prepareToPay(info);
                        return;
                    }
                }
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the same AIFaceRecordActivity screen that tv_history opens.
     */
    private void openBuy() {
        Intent intent = new Intent(mContext, AIFaceRecordActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Only the latest requested action is kept, because each call overwrites loginAction before
     * the login screen opens.
     */
    private void openLogin(int action) {
        this.loginAction = action;
        Intent intent = new Intent(mContext, LoginActivity_1.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }


    @Override
    public void onUserLogin() {
        super.onUserLogin();
        L.e("AIFaceFragment", "onUserLogin");
        showLoadingDialog(true);
        initStore();
        initLast();
        if (S.isNotEmpty(com.selnelor.utils.PrefManager.getInstance(mContext).getQRCode())) {
            findViewById(R.id.share).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.share).setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void initLast() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                Request req = new Request(mContext);
                String json = new Gson().toJson(req);
                String url = UrlUtils.getAIFaceLastResultUrl();
                String res = null;
                try {
                    res = BaseNetwork.syncPost(url, json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            protected void onPostExecute(String result) {
                if (S.isNotEmpty(result)) {
                    if (responseFilter(result)) {
                        return;
                    }
                    AIFaceLastResult res = new GsonUtil<AIFaceLastResult>() {
                    }.deal(result);
                    if (res != null) {
                        prepareToView(res);
                        return;
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void prepareToView(AIFaceLastResult res) {
        // Each field of the last result maps to one label, and setText turns an empty field into
        // the placeholder, so untested items read the same way.
        setText(R.id.ageText, res.getAge());
        setText(R.id.skinTypeText, res.getSkinType());
        setText(R.id.diseaseText, res.getDisease());
        setText(R.id.darkCircleText, res.getDarkCircle());
        setText(R.id.spotText, res.getSpot());
        setText(R.id.wrinkleText, res.getWrinkle());
        setText(R.id.roughnessText, res.getRoughness());
        setText(R.id.pockmarkText, res.getPockmark());
    }

    @SuppressLint("SetTextI18n")
    private void setText(int id, String text) {
        TextView t = (TextView) findViewById(id);
        if (t != null) {
            if (S.isNotEmpty(text)) {
                t.setText(text);
                t.setTextColor(getResources().getColor(R.color.mainColor));
            } else {
                t.setText("待检测");
                t.setTextColor(Color.parseColor("#aaaaaa"));
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (mPrefManager != null && mPrefManager.isLogined()) {
            getLoaderManager().initLoader(LOADER_COUNT_DATA, null, this);
            initLast();
            if (S.isNotEmpty(com.selnelor.utils.PrefManager.getInstance(mContext).getQRCode())) {
                findViewById(R.id.share).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.share).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPrefManager != null && mPrefManager.isLogined()) {
            // Because onLoadFinished destroys the count loader, this initLoader creates a new one
            // and so fetches the count on every resume.
            getLoaderManager().initLoader(LOADER_COUNT_DATA, null, this);
            initLast();
            // The flag comes from the broadcast handled by localReceiver. title still holds the
            // item chosen before payment, and clearing the flag first means the capture flow
            // starts once per broadcast.
            if (showAIFaceDialog) {
                showAIFaceDialog = false;
                showAIFaceDialog(title);
            }
            if (S.isNotEmpty(com.selnelor.utils.PrefManager.getInstance(mContext).getQRCode())) {
                findViewById(R.id.share).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.share).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onUserLogout() {
        L.e("AIFaceFragment", "onUserLogout");
        durableUtils.clear();
        count.setText("");
    }

    @SuppressLint("StaticFieldLeak")
    private void showAIFaceDialog(final String title) {
        applyWritePermission();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("file", photoFile.getAbsolutePath());
        }
    }

    private void prepareToPay(OrderInfo info) {
        ((MyApp) getActivity().getApplication()).doAIFaceAction = ACTION_DO_AI_FACE;
        GoodsEntity goods = new GoodsEntity();
        goods.setId(0L);
        goods.setLogoUrl("");
        goods.setName("智能测肤");
        goods.setOrderInfo(info);
        goods.setType(8);
        goods.setStoreName("唯美会体验中心");
        goods.setPayTypes(null);
        WXPayEntryActivity.pay(mContext, goods, 14);
    }

    public void choosePhone() {
        // Gallery path: with storage permission granted it opens the picker at once; otherwise it
        // requests the permission on the activity with REQUEST_CODE_PICK_IMAGE.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PICK_IMAGE);
        } else {
            choosePhoto();
        }
    }

    // 申请写入SD卡权限
    private void applyWritePermission() {
        // From API 23 the storage grant is checked at run time, and a missing grant is requested
        // with REQUEST_CAMERA, which onRequestPermissionsResult maps back to applyCPermission.
        // Below API 23 permissions are granted at install, so the chain moves straight on.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // SDK版本>=23 动态请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    permissions[0])
                    == PackageManager.PERMISSION_GRANTED) {
                applyCPermission();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CAMERA);
            }
        } else {
            applyCPermission();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    // 申请拍照权限
    public void applyCPermission() {
        // Same pattern as the storage step: a granted camera permission goes straight to
        // useCamera, and a missing one is requested with code 3, which onRequestPermissionsResult
        // routes back to useCamera.
        String[] permissions = {Manifest.permission.CAMERA};
        // SDK版本>=23 动态请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    permissions[0])
                    == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        3);
            }
        } else {
            useCamera();
        }
    }


    private void choosePhoto() {
        // The result returns with REQUEST_CODE_PICK_IMAGE, and onActivityResult resolves the URI
        // to a file path.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    private void useCamera() {
        // Each capture gets a new name from the current millisecond under SelneLor/images on
        // external storage; the result of mkdirs is not checked. Any exception from starting the
        // capture ends in a toast.
        photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SelneLor/images/" + System.currentTimeMillis() + ".jpg");
        photoFile.getParentFile().mkdirs();
        try {
            TakeAIFacePhotoActivity.takePhoto(this, photoFile, REQUEST_CAMERA);
        } catch (Exception e) {
            BaseToast.showToast("无法拍照，请检查相机权限");
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                applyCPermission();
            } else {
                BaseToast.showToast("拍照需要存储权限，请允许");
            }
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhoto();
            } else {
                BaseToast.showToast("选图需要存储权限，请允许");
            }
        } else if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                BaseToast.showToast("拍照需要相机权限，请允许");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            // A canceled or failed capture can leave an empty or missing file, so the photo is
            // sent only if it is readable, a regular file and longer than zero bytes.
            if (photoFile != null && photoFile.canRead() && photoFile.isFile() && photoFile.length() > 0) {
                doAIFaceTestNet();
            } else {
                BaseToast.showToast("拍照失败");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            // A null intent or URI, or a path that cannot be resolved, throws or yields an empty
            // path; either way the flow falls through to the "选图失败" toast.
            try {
                Uri uri = data.getData();
                L.e(uri);
                String p = S.getRealFilePath(getActivity(), uri);
                L.e(p);
                if (S.isNotEmpty(p)) {
                    photoFile = new File(p);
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
                    case ACTION_OPEN_BUY:
                        openBuy();
                        break;
                    case ACTION_START_AI_FACE:
                        // Replays the test with the action and title stored before the detour, and
                        // preTest checks login again.
                        preTest(action, title);
                        break;
                }
            }
        }
    }

    private void doAIFaceTestNet() {
        // Hands off the photo file together with the current action code.
        AIFaceNetActivity.startActivity(mContext, photoFile, action);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        if (id == LoaderId.LOADER_STORE_LIST) {
            return new StoreLoader(id, mContext, args);
        } else if (id == LOADER_COUNT_DATA && mPrefManager.isLogined()) {
            return new GetCountLoader(mContext);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String response) {
        int id = loader.getId();
        // Destroyed before handling so that the next initLoader with this id starts a fresh
        // request instead of returning this cached result.
        getLoaderManager().destroyLoader(id);
        if (id == LoaderId.LOADER_STORE_LIST) {
            // When repeatReq claims the response, the method returns before dismissing the loading
            // dialog or storing anything.
            if (repeatReq(response)) {
                return;
            }
            dismissLoadingDialog();
            ArrayList<StoreEntity> list = new GsonUtil<ArrayList<StoreEntity>>() {
            }.deal(response);
            if (list != null && !list.isEmpty()) {
                // Only a non-empty parsed list is added, so a failed or empty response leaves
                // durableUtils unchanged.
                durableUtils.addAll(list);
            }
            if (Connection.isNetworkConnected(mContext) && durableUtils.active()) {
                activeStore();
                return;
            }

        } else if (id == LOADER_COUNT_DATA) {
            if (responseFilter(response)) {
                return;
            }
            SkinCount skinCount = new GsonUtil<SkinCount>() {
            }.deal(response);
            // An unparseable body gives null and is shown as 0, which hides the count row.
            setCount(skinCount == null ? 0 : skinCount.getSkinNumber());
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    private void activeStore() {
        Intent intent = new Intent(mContext, ExciteActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onEventMainThread(WMHEvent event) {
        if (event.getEventType() == WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE) {
            boolean isInvited = (Boolean) event.getObject();
            if (isInvited) {
                mHandler.sendEmptyMessage(1);
            }
        } else if (event.getEventType() == WMHEvent.EVENT_GET_CHANGE_STORE) {
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onNetAvailable() {
        if (durableUtils.size() == 0 && mPrefManager.isLogined()) {
            onUserLogin();
            getLoaderManager().initLoader(LOADER_COUNT_DATA, null, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Only records the request; the capture flow itself starts on the next onResume with a login,
     * so a broadcast that arrives while logged out waits for a later logged-in resume.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DO_AI_FACE.equals(intent.getAction())) {
                showAIFaceDialog = true;
            }
        }
    };
}
