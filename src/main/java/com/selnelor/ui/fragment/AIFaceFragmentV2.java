/*
 * Runs the skin-test screen: a tap on a test item records an action code and title, makes sure the
 * user is logged in, asks the server for the remaining test count, and then either starts a
 * purchase or starts the storage, camera and photo steps. The photo is uploaded as a multipart
 * form, and a successful reply opens the result screen with the returned record id. Login,
 * permission and photo results all come back through onActivityResult or
 * onRequestPermissionsResult, which continue the step saved in loginAction, action and title.
 * Loaders fetch the count and the store list, and each loader is destroyed after it delivers so
 * that the next initLoader starts a fresh load. A local broadcast received after payment sets a
 * flag that the next onResume uses to restart the test flow.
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
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link AIFaceFragmentV2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AIFaceFragmentV2 extends BaseFragment implements IBaseView.InitUI, View.OnClickListener, LoaderManager.LoaderCallbacks<String> {

    /**
     * Used as the request code for the storage permission in applyWritePermission and as the code
     * onActivityResult matches for a taken photo; useCamera passes the literal 1 to takePhoto,
     * which equals this value.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CODE_PICK_IMAGE = 2;
    private static final int REQUEST_CODE_LOGIN = 3;
    /**
     * Loader id for the remaining-count request; it is reused by onVisible, onResume,
     * onNetAvailable and the upload callback, each of which relies on onLoadFinished having
     * destroyed the previous loader.
     */
    private static final int LOADER_COUNT_DATA = 1;
    private static final String TEXT_COUNT_BASE = "剩余测肤次数：%s";
    /**
     * Values stored in loginAction by openLogin, so the login result can resume the step the user
     * tapped: history, test or purchase.
     */
    private static final int ACTION_OPEN_HISTORY = 1000;
    private static final int ACTION_START_AI_FACE = 1001;
    private static final int ACTION_OPEN_BUY = 1002;
    private static final int PAGE_LIMIT_SIZE = 100;
    /**
     * Action written into MyApp.doAIFaceAction before payment and the only action localReceiver
     * reacts to.
     */
    private static final String ACTION_DO_AI_FACE = "action_do_ai_face";
    private int loginAction;

    /**
     * Code of the chosen test item, set in preTest and sent unchanged as the "action" form field
     * in doAIFaceTestNet; it is kept here so it survives the login round trip.
     */
    private int action;
    private String title;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private PrefManager mPrefManager;
    private TextView count;
    /**
     * Image to upload, either the camera target built in useCamera or a picked gallery file; its
     * path is kept across recreation through onSaveInstanceState and onCreate.
     */
    private File photoFile;
    private NetReceiver mReceiver;
    /**
     * Holds the loaded store list: filled in onLoadFinished, cleared on logout, and a size of 0
     * makes onNetAvailable reload.
     */
    private DurableUtils durableUtils;
    /**
     * Set by localReceiver and cleared by the onResume that acts on it, so one broadcast restarts
     * the test flow at most once.
     */
    private boolean showAIFaceDialog;

    public AIFaceFragmentV2() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AIFaceFragmentV2.
     */
    public static AIFaceFragmentV2 newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle and are read back into mParam1 and
        // mParam2 in onCreate.
        AIFaceFragmentV2 fragment = new AIFaceFragmentV2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera screen can run while this fragment is torn down and recreated, so the target
        // path is saved; without it onActivityResult would find photoFile null.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path saved above, so a photo taken before recreation can
        // still be checked and uploaded.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        // Created here rather than with the view, and onVisible and onResume check it for null
        // because they can run before this point.
        mPrefManager = PrefManager.getInstance(mContext);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_ai_face_v3, this);
        initLoadingView();
        initEmptyView();
        // The network receiver and the EventBus registration are tied to the view's life and are
        // undone in onDestroyView.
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
        // Attaches the click handler to the history button and to the test items listed below,
        // then clears the count label until the count loader reports.
        ViewFinder finder = new ViewFinder(mBaseView);
        durableUtils = DurableUtils.getIntance();
        findViewById(R.id.iv_history).setOnClickListener(this);
        findViewById(R.id.start).setOnClickListener(this);
        findViewById(R.id.start_age).setOnClickListener(this);
        findViewById(R.id.start_skin_type).setOnClickListener(this);
        findViewById(R.id.start_disease).setOnClickListener(this);
        findViewById(R.id.start_dark_circle).setOnClickListener(this);
        findViewById(R.id.start_pockmark).setOnClickListener(this);
        findViewById(R.id.start_roughness).setOnClickListener(this);
        findViewById(R.id.start_spot).setOnClickListener(this);
        findViewById(R.id.start_wrinkle).setOnClickListener(this);
        count = (TextView) finder.find(R.id.count);
        setCount(0);
        // This local receiver is registered with the view but unregistered only in onDestroy.
        IntentFilter filter = new IntentFilter(ACTION_DO_AI_FACE);
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(localReceiver, filter);
    }

    @SuppressLint("DefaultLocale")
    private void setCount(int count) {
        // A positive count fills TEXT_COUNT_BASE, so 5 becomes the label with 5 in place of %s;
        // zero or a negative count leaves the label empty.
        if (count > 0) {
            this.count.setText(String.format(TEXT_COUNT_BASE, count));
        } else {
            this.count.setText("");
        }
    }


    /**
     * Requests the first page of stores, starting at 0 and fetching up to PAGE_LIMIT_SIZE (100)
     * entries, with display flag 0; the result arrives in onLoadFinished under LOADER_STORE_LIST.
     */
    private void initStore() {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key_list_start", 0);
        bundle.putInt("extra_key_list_fetch", PAGE_LIMIT_SIZE);
        bundle.putInt("store_list_display", 0);
        getLoaderManager().initLoader(LoaderId.LOADER_STORE_LIST, bundle, this);
    }

    @Override
    public void onClick(View v) {
        // Test items go through preTest with their action code and title; history and purchase
        // check login themselves and, when logged out, remember which one to resume once login
        // returns.
        switch (v.getId()) {
            case R.id.iv_history: {
                if (!mPrefManager.isLogined()) {
                    openLogin(ACTION_OPEN_HISTORY);
                    return;
                }
                Intent intent = new Intent(mContext, AIFaceRecordActivity.class);
                mContext.startActivity(intent);
                break;
            }
            //全项检测
            case R.id.start: {
                // Each single-item code below is a power of two, and 524287 equals 2^19 − 1, the
                // sum of all powers of two from 1 to 262144.
                preTest(524287, "全项检测");
                break;
            }
            //痤疮
            case R.id.start_acne: {
                preTest(16, "粉刺");
                break;
            }
            //肌肤年龄
            case R.id.start_age: {
                preTest(1, "肌肤年龄");
                break;
            }
            //外貌
            case R.id.start_appearance: {
                preTest(262144, "颜值");
                break;
            }
            //黑头粉刺
            case R.id.start_blackhead: {
                preTest(32768, "黑头");
                break;
            }
            //黄褐斑
            case R.id.start_chloasma: {
                preTest(64, "棕色斑");
                break;
            }
            //皮肤检测
            case R.id.start_disease: {
                preTest(512, "肌肤问题");
                break;
            }
            //眼部检测
            case R.id.start_dark_circle: {
                preTest(131072, "黑眼圈");
                break;
            }
            //痘印
            case R.id.start_pockmark: {
                preTest(65536, "痘印");
                break;
            }
            //粗糙度
            case R.id.start_roughness: {
                preTest(128, "粗糙度");
                break;
            }
            //肤质检测
            case R.id.start_skin_type: {
                preTest(8, "肤质");
                break;
            }
            //斑点
            case R.id.start_spot: {
                preTest(2, "斑点");
                break;
            }
            //紫外斑
            case R.id.start_uv_spot: {
                preTest(2048, "紫外斑");
                break;
            }
            //褶皱
            case R.id.start_wrinkle: {
                preTest(8192, "皱纹");
                break;
            }
            // The purchase button opens the same record screen as history once the user is logged
            // in.
            case R.id.iv_buy:
                if (!mPrefManager.isLogined()) {
                    openLogin(ACTION_OPEN_BUY);
                    return;
                }
                openBuy();
                break;
            default:
                break;
        }
    }


    /**
     * Action and title are stored before the login check so that onActivityResult can call preTest
     * again with the same values after login.
     */
    private void preTest(int action, String title) {
        this.action = action;
        this.title = title;
        if (!mPrefManager.isLogined()) {
            openLogin(ACTION_START_AI_FACE);
            return;
        }
        checkSkinCount(title);
    }

    /**
     * Posts the request for the remaining count on the thread pool and shows a loading dialog in
     * the meantime; with a positive count it goes on to the photo flow, and with zero or no usable
     * data it starts a purchase.
     */
    private void checkSkinCount(final String title) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                Request request = new Request(mContext);
                String response = null;
                try {
                    String json = new Gson().toJson(request);
                    response = BaseNetwork.syncPost(UrlUtils.getCountUrl(), json, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String json) {
                dismissLoadingDialog();
                // When responseFilter returns true the reply is not parsed and the label and the
                // flow stay as they were.
                if (responseFilter(json)) {
                    return;
                }
                SkinCount skinCount = new GsonUtil<SkinCount>() {
                }.deal(json);
                // A reply that parses to null counts as zero, so it both clears the label and
                // leads to doBuy; a count of 3 shows the label and goes on to showAIFaceDialog.
                setCount(skinCount == null ? 0 : skinCount.getSkinNumber());
                if (skinCount == null || skinCount.getSkinNumber() == 0) {
                    doBuy();
                } else {
                    showAIFaceDialog(title);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Tells the user no tests are left, then places an order in the background; a parsed order
     * goes on to payment, while an empty or unparseable reply ends in a network-error toast.
     */
    @SuppressLint("StaticFieldLeak")
    private void doBuy() {
        BaseToast.showToast("无剩余测肤次数，请购买后使用");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                PlaceOrderReq placeOrderReq = new PlaceOrderReq(mContext);
                // Goods type 8 matches the type set on the GoodsEntity in prepareToPay.
                placeOrderReq.setGoodsType(8);
                String json = new Gson().toJson(placeOrderReq);
                String response = null;
                try {
                    response = BaseNetwork.syncPost(UrlUtils.getPlaceOrderUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String json) {
                dismissLoadingDialog();
                // When responseFilter returns true for a non-empty reply, the method returns
                // without the network-error toast.
                if (S.isNotEmpty(json)) {
                    if (responseFilter(json)) {
                        return;
                    }
                    OrderInfo orderInfo = new GsonUtil<OrderInfo>() {
                    }.deal(json);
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
     * Opens the same record activity as the history button.
     */
    private void openBuy() {
        Intent intent = new Intent(mContext, AIFaceRecordActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Keeps the step to resume in loginAction and waits for the result under REQUEST_CODE_LOGIN.
     */
    private void openLogin(int action) {
        loginAction = action;
        Intent intent = new Intent(mContext, LoginActivity_1.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * Shows a loading dialog and loads the store list; onLoadFinished dismisses the dialog unless
     * repeatReq returns true.
     */
    @Override
    public void onUserLogin() {
        super.onUserLogin();
        L.e("AIFaceFragment", "onUserLogin");
        showLoadingDialog(true);
        initStore();
    }

    /**
     * Reloads the remaining count each time the page becomes visible to a logged-in user.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if (mPrefManager != null && mPrefManager.isLogined()) {
            getLoaderManager().initLoader(LOADER_COUNT_DATA, null, this);
        }
    }

    /**
     * Besides reloading the count, consumes the flag set by localReceiver after payment and
     * restarts the test flow once with the stored title.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPrefManager != null && mPrefManager.isLogined()) {
            getLoaderManager().initLoader(LOADER_COUNT_DATA, null, this);
            if (showAIFaceDialog) {
                showAIFaceDialog = false;
                showAIFaceDialog(title);
            }
        }
    }


    /**
     * Clears the cached store list and the count label so nothing from the previous account is
     * shown.
     */
    @Override
    public void onUserLogout() {
        L.e("AIFaceFragment", "onUserLogout");
        durableUtils.clear();
        count.setText("");
    }

    /**
     * Entry to the capture chain: storage permission, then camera permission, then the camera
     * itself.
     */
    @SuppressLint("StaticFieldLeak")
    private void showAIFaceDialog(String title) {
        applyWritePermission();
    }

    /**
     * Records ACTION_DO_AI_FACE on the application object, builds a goods entry of type 8 that
     * carries the order returned by the server, and hands it to WXPayEntryActivity.pay with the
     * code 14.
     */
    private void prepareToPay(OrderInfo orderInfo) {
        ((MyApp) getActivity().getApplication()).doAIFaceAction = ACTION_DO_AI_FACE;
        GoodsEntity goods = new GoodsEntity();
        goods.setId(0L);
        goods.setLogoUrl("");
        goods.setName("智能测肤");
        goods.setOrderInfo(orderInfo);
        goods.setType(8);
        goods.setStoreName("示例门店");
        goods.setPayTypes(null);
        WXPayEntryActivity.pay(mContext, goods, 14);
    }

    /**
     * Asks for storage permission through the hosting activity under REQUEST_CODE_PICK_IMAGE, or
     * opens the gallery at once when it is already granted.
     */
    public void choosePhone() {
        int permission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_PICK_IMAGE);
        } else {
            choosePhoto();
        }
    }

    /**
     * Runtime permission checks apply from API 23; on older versions the chain goes straight on to
     * the camera check.
     */
    private void applyWritePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                applyCPermission();
            } else {
                // Uses the fragment's own requestPermissions so the answer comes back to
                // onRequestPermissionsResult under REQUEST_CAMERA.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CAMERA);
            }
        } else {
            applyCPermission();
        }
    }

    /**
     * Second link of the chain: with camera permission granted, or below API 23, it opens the
     * camera; otherwise it asks under request code 3.
     */
    public void applyCPermission() {
        String[] permissions = {Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                // Request code 3 is the branch in onRequestPermissionsResult that continues to
                // useCamera.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 3);
            }
        } else {
            useCamera();
        }
    }

    /**
     * Lets the user pick any image; the result is read in onActivityResult under
     * REQUEST_CODE_PICK_IMAGE.
     */
    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Builds a new target under external storage named by the current time in milliseconds, so
     * each capture writes a separate file.
     */
    private void useCamera() {
        photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ExampleApp/images/" + System.currentTimeMillis() + ".jpg");
        // Creates the images folder if needed; the return value is ignored because an existing
        // folder also returns false.
        photoFile.getParentFile().mkdirs();
        try {
            // Request code 1 is the value onActivityResult compares with REQUEST_CAMERA; any
            // exception from starting the capture ends in a toast.
            TakeAIFacePhotoActivity.takePhoto(this, photoFile, 1);
        } catch (Exception e) {
            BaseToast.showToast("无法拍照，请检查相机权限");
            e.printStackTrace();
        }
    }

    /**
     * Continues the chain: code REQUEST_CAMERA (storage) leads to the camera check,
     * REQUEST_CODE_PICK_IMAGE leads to the gallery, and 3 (camera) leads to capture; an empty or
     * denied result only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                applyCPermission();
            } else {
                BaseToast.showToast("拍照需要存储权限，请允许");
            }
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhoto();
            } else {
                BaseToast.showToast("选图需要存储权限，请允许");
            }
        } else if (requestCode == 3) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                BaseToast.showToast("拍照需要相机权限，请允许");
            }
        }
    }

    /**
     * Handles three results: a photo to upload, a picked image to upload, and the return from
     * login, which resumes the step saved in loginAction.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            // The camera can return OK without writing the file, so the upload starts only for a
            // readable regular file with at least one byte.
            if (photoFile.canRead() && photoFile.isFile() && photoFile.length() > 0) {
                doAIFaceTestNet();
                return;
            } else {
                BaseToast.showToast("拍照失败");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            try {
                // A null intent or an unresolvable URI throws or yields an empty path, and both
                // end in the same pick-failed toast.
                Uri uri = data.getData();
                L.e(uri);
                String path = S.getRealFilePath(getActivity(), uri);
                L.e(path);
                if (S.isNotEmpty(path)) {
                    photoFile = new File(path);
                    doAIFaceTestNet();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaseToast.showToast("选图失败");
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            // When the user comes back from login without logging in, nothing is resumed.
            if (!mPrefManager.isLogined()) {
                return;
            }
            switch (loginAction) {
                case ACTION_OPEN_HISTORY: {
                    Intent intent = new Intent(mContext, AIFaceRecordActivity.class);
                    mContext.startActivity(intent);
                    break;
                }
                case ACTION_OPEN_BUY: {
                    openBuy();
                    break;
                }
                case ACTION_START_AI_FACE: {
                    preTest(action, title);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Uploads phone, action code and image as a multipart form and reads the reply on the OkHttp
     * callback thread; all UI work is posted to mHandler.
     */
    private void doAIFaceTestNet() {
        showLoadingDialog("正在检测", false);
        L.e("action = " + action);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("phone", mPrefManager.getPhone())
                .addFormDataPart("action", String.valueOf(action))
                .addFormDataPart("fileIcon", photoFile.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), photoFile))
                .build();
        final okhttp3.Request request = new okhttp3.Request.Builder()
                .url(UrlUtils.getAIFaceAddUrl())
                .post(requestBody)
                .build();
        // A derived client with 120-second connect, read and write timeouts keeps the shared base
        // client unchanged for other calls.
        BaseNetwork.getClient()
                .newBuilder()
                .connectTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS)
                .build().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                // OkHttp calls back off the main thread, so the dialog and toast are posted to
                // mHandler.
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
                    // Reading the body can fail after a response has arrived; that case takes the
                    // same path as a connection failure.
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
                        // The count is reloaded after every reply, whether or not the test
                        // succeeded.
                        if (mPrefManager != null && mPrefManager.isLogined()) {
                            getLoaderManager().initLoader(LOADER_COUNT_DATA, null,
                                    AIFaceFragmentV2.this);
                        }
                        L.e(json);
                        // When responseFilter returns true, a JSON reply with code "201" shows the
                        // server's msg; any other code or unparseable JSON shows the generic
                        // failure toast.
                        if (responseFilter(json)) {
                            dismissLoadingDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                if (jsonObject.getString("code").equals("201")) {
                                    BaseToast.showToast(jsonObject.getString("msg"));
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            BaseToast.showToast("测肤失败，请稍后重试");
                        } else {
                            dismissLoadingDialog();
                            // On success the reply parses to a record id, which opens the result
                            // screen.
                            String recordId = new GsonUtil<String>() {
                            }.deal(json);
                            AIFaceInfoActivity.startActivity(mContext, recordId);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null for unknown ids, and also for the count loader while logged out.
     */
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
    public void onLoadFinished(Loader<String> loader, String json) {
        int id = loader.getId();
        // Destroying the loader before handling its data makes the next initLoader with the same
        // id start a new request rather than hand back this cached result.
        getLoaderManager().destroyLoader(id);
        if (id == LoaderId.LOADER_STORE_LIST) {
            // When repeatReq returns true, the method returns with the loading dialog still shown.
            if (repeatReq(json)) {
                return;
            }
            dismissLoadingDialog();
            ArrayList<StoreEntity> storeEntityList = new GsonUtil<ArrayList<StoreEntity>>() {
            }.deal(json);
            if (storeEntityList != null && !storeEntityList.isEmpty()) {
                durableUtils.addAll(storeEntityList);
            }
            // After the list is stored, with a network connection and durableUtils.active()
            // returning true, ExciteActivity is opened.
            if (Connection.isNetworkConnected(mContext)
                    && durableUtils.active()) {
                activeStore();
            }
        } else if (id == LOADER_COUNT_DATA) {
            if (responseFilter(json)) {
                return;
            }
            SkinCount skinCount = new GsonUtil<SkinCount>() {
            }.deal(json);
            setCount(skinCount == null ? 0 : skinCount.getSkinNumber());
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    protected void destroyViewAndThing() {

    }

    private void activeStore() {
        Intent i = new Intent(mContext, ExciteActivity.class);
        startActivity(i);
    }

    @Override
    protected boolean goBack() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Hides the whole view while the page is not meant to be seen and shows it again when it is.
     */
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        if (getView() != null) {
            getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Marks that the test flow should restart on the next onResume rather than starting it inside
     * the broadcast.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DO_AI_FACE.equals(intent.getAction())) {
                showAIFaceDialog = true;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 opens ExciteActivity when there is a connection and durableUtils.active()
            // returns true, and otherwise calls StoreManager.update.
            if (msg.what == 2) {
                if (Connection.isNetworkConnected(mContext)
                        && durableUtils.active()) {
                    activeStore();
                } else {
                    StoreManager.update();
                }
            }
        }

    };

    /**
     * Delivered on a background thread, so the handler messages move the store work onto
     * mHandler's thread.
     */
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

    /**
     * When the network returns while logged in and no stores are cached, the store list and the
     * count are loaded again.
     */
    @Override
    public void onNetAvailable() {
        if (durableUtils.size() == 0 && mPrefManager.isLogined()) {
            onUserLogin();
            getLoaderManager().initLoader(LOADER_COUNT_DATA, null, this);
        }
    }

    /**
     * Any exception from removing the local receiver is ignored so teardown always finishes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        } catch (Exception e) {
            //ignore
        }
    }
}
