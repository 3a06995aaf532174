/*
 * Drives a skin-test screen: its header holds the test entry buttons, the remaining test count and
 * the latest result per category, and below it runs a paged list of past analysis records with
 * small trend charts. Tapping a test stores its action code and title, requires login, checks the
 * quota on the server, then asks for storage and camera permission before taking a photo and
 * passing it on to AIFaceNetActivity. Network calls run on the AsyncTask thread pool and update
 * views in onPostExecute. The count and the store list arrive through LoaderManager loaders, which
 * are destroyed after each result. Records reload on pull-to-refresh, load-more, login and a local
 * broadcast.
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
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.network.Connection;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.entity.AIFaceItem;
import com.selnelor.entity.AIFaceLastResult;
import com.selnelor.entity.CheckSkinTestRequest;
import com.selnelor.entity.ResultInfo;
import com.selnelor.entity.SkinCount;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PlaceOrderReq;
import com.selnelor.entity.request.AIFaceRecordReq;
import com.selnelor.entity.request.DeleteAIFaceItem;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.loader.GetCountLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.StoreLoader;
import com.selnelor.receiver.NetReceiver;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.AIFaceCountActivity;
import com.selnelor.ui.activity.AIFaceInfoActivityV2;
import com.selnelor.ui.activity.AIFaceNetActivity;
import com.selnelor.ui.activity.AIFaceRecordActivity;
import com.selnelor.ui.activity.ExciteActivity;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.ui.activity.ShareQRCodeActivity;
import com.selnelor.ui.activity.TakeAIFacePhotoActivity;
import com.selnelor.ui.widget.RoundTransform;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONException;
import org.json.JSONObject;

public class AIFaceFragmentV5 extends BaseFragment implements IBaseView.InitUI, View.OnClickListener, LoaderManager.LoaderCallbacks<String>, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Local broadcast action that sets showAIFaceDialog, so the next onResume while logged in
     * restarts the capture flow for the stored title; prepareToPay also stores this string on the
     * application object before paying.
     */
    private static final String ACTION_DO_AI_FACE = "action_do_ai_face";

    /**
     * Activity request code for the login screen; onActivityResult pairs it with loginAction to
     * resume the step that needed login. The camera permission request also uses 3, but permission
     * results and activity results reach different callbacks, so the two never collide.
     */
    private static final int REQUEST_CODE_LOGIN = 3;
    /**
     * Values for loginAction, read in onActivityResult after login: open history, resume the
     * chosen test, or open the buy screen.
     */
    private static final int ACTION_OPEN_HISTORY = 1000;
    private static final int ACTION_START_AI_FACE = 1001;
    private static final int ACTION_OPEN_BUY = 1002;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Fetch size passed to StoreLoader by initStore, with the list start fixed at 0.
     */
    private static final int PAGE_LIMIT_SIZE = 100;

    private String mParam1, mParam2;
    private static final int LOADER_COUNT_DATA = 1;
    private PrefManager mPrefManager;
    /**
     * Registered in initUi and unregistered in onDestroy. A record-added broadcast posts to the
     * refresh layout, so the spinner appears and page 0 is reloaded on the UI thread's queue
     * instead of inside onReceive.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DO_AI_FACE.equals(intent.getAction())) {
                // Only sets a flag; onResume reads it and clears it, so the capture flow starts
                // once, when the fragment is back in front.
                showAIFaceDialog = true;
            } else if (ACTION_RECORD_ADDED.equals(intent.getAction())) {
                if (null != swipeRefreshLayout) {
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            initNet(0);
                        }
                    });
                }
            }
        }
    };
    /**
     * Target of the camera capture, or the picked image. onSaveInstanceState saves its path and
     * onCreate restores it, so a fragment recreated while the camera screen was open still finds
     * the photo in onActivityResult.
     */
    private File photoFile;
    private TextView count;
    private DurableUtils durableUtils;
    /**
     * Test chosen last, set by preTest. checkSkinCount and doBuy send it, doAIFaceTestNet forwards
     * it, and onActivityResult reuses it after a login.
     */
    private int action;
    private String title;


    /**
     * Public, so other screens can broadcast that a record was added; the receiver then reloads
     * the list from offset 0.
     */
    public static final String ACTION_RECORD_ADDED = "action_record_added";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Format for the count line; setCount(3) fills the %s with 3.
     */
    private static final String TEXT_COUNT_BASE = "剩余测肤次数：%s次";
    private MyAdapter adapter;

    private View noData;
    private View countView;
    /**
     * Pending request to restart the capture flow, consumed in onResume.
     */
    private boolean showAIFaceDialog;

    /**
     * The two parameters travel in the fragment arguments, so they survive recreation; onCreate
     * reads them back into mParam1 and mParam2.
     */
    public static AIFaceFragmentV5 newInstance(String param1, String param2) {
        AIFaceFragmentV5 fragment = new AIFaceFragmentV5();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AIFaceFragmentV5() {
        // Required empty public constructor
    }

    private NetReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the commonlib PrefManager used for login checks; the QR code is read and saved
        // through the separate com.selnelor.utils.PrefManager, written fully qualified below.
        mPrefManager = PrefManager.getInstance(mContext);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Restores the photo path saved in onSaveInstanceState; an empty string leaves photoFile
        // null.
        if (null != savedInstanceState) {
            String str = savedInstanceState.getString("file");
            if (S.isNotEmpty(str)) {
                photoFile = new File(str);
            }
        }
    }


    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes this fragment as the InitUI callback for the content layout before the loading
        // and empty views are set up.
        showContentView(R.layout.fragment_ai_face_v5, this);
        initLoadingView();
        initEmptyView();
        // The NetReceiver and the EventBus registration are both released in onDestroyView,
        // pairing each view creation with one teardown.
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
        ViewFinder viewFinder = new ViewFinder(mBaseView);
        durableUtils = DurableUtils.getIntance();

        // The refresh layout is kept in a field because the broadcast receiver, onUserLogin and
        // initNet all drive its spinner.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MyAdapter();

        // Inflated with no parent and added as the adapter header, so it takes adapter position 0
        // and scrolls with the records.
        View header = LayoutInflater.from(mContext).inflate(R.layout.layout_ai_face_header_v2, null);
        adapter.addHeaderView(header);

        recyclerView.setAdapter(adapter);

        // Load-more requests come back through onLoadMoreRequested, which pages with the current
        // item count as offset.
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Position 0 is the header and gets no inset; every record row gets 12 pixels on top, left
        // and right.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.top = position == 0 ? 0 : 12;
                outRect.left = position == 0 ? 0 : 12;
                outRect.right = position == 0 ? 0 : 12;
            }
        });

        // The empty-state view lives inside the header, so it shows under the test buttons when no
        // records are loaded.
        noData = header.findViewById(R.id.noData);
        checkNoData();

        findViewById(R.id.page_back_arrow).setOnClickListener(this);

        header.findViewById(R.id.start).setOnClickListener(this);
        header.findViewById(R.id.shareForMoney).setOnClickListener(this);
        header.findViewById(R.id.start_age).setOnClickListener(this);
        header.findViewById(R.id.start_appearance).setOnClickListener(this);
        header.findViewById(R.id.start_skin_type).setOnClickListener(this);
        header.findViewById(R.id.start_disease).setOnClickListener(this);
        header.findViewById(R.id.start_dark_circle).setOnClickListener(this);
        header.findViewById(R.id.start_pockmark).setOnClickListener(this);
        header.findViewById(R.id.start_spot).setOnClickListener(this);
        header.findViewById(R.id.start_wrinkle).setOnClickListener(this);

        findViewById(R.id.share).setOnClickListener(this);
        // Kept invisible here and again in onResume and onUserLogin; the header's shareForMoney
        // button uses the same click branch.
        findViewById(R.id.share).setVisibility(View.INVISIBLE);

        count = (TextView) viewFinder.find(R.id.count);

        countView = viewFinder.find(R.id.countView);
        countView.setOnClickListener(this);
        // Hides the count view until GetCountLoader delivers a positive number.
        setCount(0);

        IntentFilter intentFilter = new IntentFilter(ACTION_DO_AI_FACE);
        intentFilter.addAction(ACTION_RECORD_ADDED);
        // Unregistering first keeps a single registration when the view is rebuilt and initUi runs
        // again on the same fragment.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, intentFilter);

        // With no cached QR code the user data is fetched silently (isOnlyNet true), so a later
        // share tap can open the QR screen at once.
        String qrCode = com.selnelor.utils.PrefManager.getInstance(mContext).getQRCode();
        if (TextUtils.isEmpty(qrCode)) {
            getUserData(true);
        }
    }

    /**
     * getData holds only the records and excludes the header, so the empty view shows exactly when
     * no record is loaded.
     */
    private void checkNoData() {
        if (adapter.getData().size() > 0) {
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }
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
     * initLoader reuses a live loader with the same id, but onLoadFinished destroys the store
     * loader after each result, so every call here starts a fresh load.
     */
    private void initStore() {
        Bundle args = new Bundle();
        args.putInt("extra_key_list_start", 0);
        args.putInt("extra_key_list_fetch", PAGE_LIMIT_SIZE);
        args.putInt("store_list_display", 0);
        getLoaderManager().initLoader(LoaderId.LOADER_STORE_LIST, args, this);
    }

    @Override
    public void onClick(View v) {
        // Each test button passes an action code and a title to preTest; the codes 8, 131072 and
        // 512 come back on records as strings, and the adapter draws bar charts for them.
        switch (v.getId()) {
            case R.id.page_back_arrow:
                requireActivity().finish();
                break;
            case R.id.start:
                preTest(524287, "全项检测");
                break;
            case R.id.start_pockmark:
                preTest(65536, "痘印");
                break;
            case R.id.start_spot:
                preTest(2, "斑点");
                break;
            case R.id.start_skin_type:
                preTest(8, "肤质");
                break;
            case R.id.start_dark_circle:
                // 黑眼圈
                preTest(131072, "黑眼圈");
                break;
            case R.id.start_uv_spot:
                preTest(2048, "紫外斑");
                break;
            case R.id.start_disease:
                preTest(512, "肌肤问题");
                break;
            case R.id.start_appearance:
                preTest(262144, "颜值");
                break;
            case R.id.shareForMoney:
            // Uses the cached QR code when there is one; otherwise getUserData(false) fetches it
            // and opens the share screen once it arrives.
            case R.id.share: {
                String qrCode = com.selnelor.utils.PrefManager.getInstance(mContext).getQRCode();
                if (S.isNotEmpty(qrCode)) {
                    ShareQRCodeActivity.startActivity(mContext, qrCode);
                } else {
                    getUserData(false);
                }
            }
            break;
            case R.id.iv_buy:
                // Logged out, openLogin records ACTION_OPEN_BUY, so onActivityResult calls openBuy
                // after a successful login.
                if (mPrefManager.isLogined()) {
                    openBuy();
                } else {
                    openLogin(ACTION_OPEN_BUY);
                }
                break;
            case R.id.start_wrinkle:
                // 皱纹
                preTest(8192, "皱纹");
                break;
            case R.id.start_blackhead:
                // 黑头
                preTest(32768, "黑头");
                break;
            case R.id.start_chloasma:
                preTest(64, "棕色斑");
                break;
            case R.id.start_acne:
                preTest(16, "粉刺");
                break;
            case R.id.start_roughness:
                preTest(128, "粗糙度");
                break;
            case R.id.start_age: {
                preTest(1, "肌肤年龄");
            }
            break;
            case R.id.countView:
                AIFaceCountActivity.startActivity(mContext);
                break;
            case R.id.tv_history: {
                // The return skips opening history; onActivityResult opens it after login through
                // ACTION_OPEN_HISTORY.
                if (!mPrefManager.isLogined()) {
                    openLogin(ACTION_OPEN_HISTORY);
                    return;
                }
                Intent intent = new Intent(mContext, AIFaceRecordActivity.class);
                mContext.startActivity(intent);
            }
            break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void getUserData(final boolean isOnlyNet) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                // The loading dialog is shown here and dismissed first thing in onPostExecute, on
                // success and on failure alike.
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... args) {
                Request request = new Request(mContext);
                String json = new Gson().toJson(request);

                try {
                    return BaseNetwork.syncPost(UrlUtils.getUserInfoUrl(), json, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                dismissLoadingDialog();
                if (responseFilter(s)) {
                    return;
                }
                // The raw response is saved before parsing, so the stored user data is kept even
                // if the entity fails to parse.
                com.selnelor.utils.PrefManager.getInstance(mContext).saveUserData(s);

                GsonUtil<UserInfoEntity> gsonUtil = new GsonUtil<UserInfoEntity>() {
                };
                UserInfoEntity userInfo = gsonUtil.deal(s);
                if (null != userInfo) {
                    com.selnelor.utils.PrefManager.getInstance(mContext).saveQRCode(userInfo.getShareQrcode());
                    if (!isOnlyNet) {
                        ShareQRCodeActivity.startActivity(mContext, userInfo.getShareQrcode());
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * action and title are stored before the login check, so a login started here can resume the
     * same test from onActivityResult.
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

    @SuppressLint("StaticFieldLeak")
    private void checkSkinCount(final String title) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... args) {
                CheckSkinTestRequest request = new CheckSkinTestRequest(mContext);
                // Reads the field rather than a parameter, so the action set by preTest is the one
                // checked.
                request.setAction(action);
                request.setMode(1);
                String json = new Gson().toJson(request);

                try {
                    return BaseNetwork.syncPost(UrlUtils.getCheckSkinUrl(), json, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                dismissLoadingDialog();

                // When responseFilter takes the response, a code of 201 carries a value in data
                // that opens an existing report. It is passed the same way a record's analysis
                // uuid is; a 201 with no report (the quota is used up) places an order to buy a
                // test. Only a plain 200 goes on to the capture flow. A null response throws
                // inside the try, and nothing is shown.
                if (responseFilter(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        if ("201".equals(code)) {
                            String data = jsonObject.getString("data");
                            if (S.isNotEmpty(data)) {
                                AIFaceInfoActivityV2.startActivity(mContext, data);
                            } else {
                                doBuy();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        // Only this code continues to the permission and capture chain; any other
                        // code, or JSON that will not parse, ends silently.
                        if ("200".equals(code)) {
                            showAIFaceDialog(title);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
            protected String doInBackground(Void... args) {
                PlaceOrderReq placeOrderReq = new PlaceOrderReq(mContext);
                placeOrderReq.setGoodsType(8);
                placeOrderReq.setAction(action);
                String json = new Gson().toJson(placeOrderReq);

                try {
                    return BaseNetwork.syncPost(UrlUtils.getPlaceOrderUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                dismissLoadingDialog();

                if (S.isNotEmpty(s)) {
                    if (responseFilter(s)) {
                        return;
                    }

                    GsonUtil<OrderInfo> gsonUtil = new GsonUtil<OrderInfo>() {
                    };
                    OrderInfo orderInfo = gsonUtil.deal(s);
                    if (null != orderInfo) {
                        prepareToPay(orderInfo);
                        return;
                    }
                }
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the record screen.
     */
    private void openBuy() {
        Intent intent = new Intent(mContext, AIFaceRecordActivity.class);
        mContext.startActivity(intent);
    }

    private int loginAction;

    /**
     * Started from the fragment, so the result comes back to this fragment's onActivityResult with
     * REQUEST_CODE_LOGIN, where loginAction picks the step to resume.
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
        initStore();
        initLast();

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet(0);
            }
        });
        findViewById(R.id.share).setVisibility(View.INVISIBLE);
    }

    @SuppressLint("StaticFieldLeak")
    private void initLast() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... args) {
                Request request = new Request(mContext);
                String json = new Gson().toJson(request);

                try {
                    return BaseNetwork.syncPost(UrlUtils.getAIFaceLastResultUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    if (responseFilter(s)) {
                        return;
                    }

                    GsonUtil<AIFaceLastResult> gsonUtil = new GsonUtil<AIFaceLastResult>() {
                    };
                    AIFaceLastResult result = gsonUtil.deal(s);
                    if (null != result) {
                        prepareToView(result);
                        return;
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills the header texts for eight categories; onUserLogout passes a fresh AIFaceLastResult to
     * reset them.
     */
    private void prepareToView(AIFaceLastResult result) {
        setText(R.id.ageText, result.getAge());
        setText(R.id.skinTypeText, result.getSkinType());
        setText(R.id.diseaseText, result.getDisease());
        setText(R.id.darkCircleText, result.getDarkCircle());
        setText(R.id.spotText, result.getSpot());
        setText(R.id.wrinkleText, result.getWrinkle());
        setText(R.id.roughnessText, result.getRoughness());
        setText(R.id.pockmarkText, result.getPockmark());


    }

    @SuppressLint("SetTextI18n")
    private void setText(int id, String s) {
        TextView textView = (TextView) findViewById(id);
        if (textView == null) {
            textView = (TextView) adapter.getHeaderLayout().findViewById(id);
        }
        if (textView != null) {
            if (S.isNotEmpty(s)) {
                textView.setText(s);
                textView.setTextColor(getResources().getColor(R.color.mainColor));
            } else {
                textView.setText("待检测");
                textView.setTextColor(Color.parseColor("#aaaaaa"));
            }
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (null != mPrefManager) {
            if (mPrefManager.isLogined()) {
                getLoaderManager().initLoader(LOADER_COUNT_DATA, null, this);
                initLast();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mPrefManager) {
            if (mPrefManager.isLogined()) {
                getLoaderManager().initLoader(LOADER_COUNT_DATA, null, this);
                initLast();

                if (showAIFaceDialog) {
                    showAIFaceDialog = false;
                    showAIFaceDialog(title);
                }

                findViewById(R.id.share).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void destroyViewAndThing() {
    }

    @Override
    protected boolean goBack() {
        return false;
    }

    @Override
    public void onUserLogout() {
        L.e("AIFaceFragment", "onUserLogout");
        durableUtils.clear();
        setCount(0);
        adapter.setNewData(null);
        checkNoData();
        prepareToView(new AIFaceLastResult());
    }

    @SuppressLint("StaticFieldLeak")
    private void showAIFaceDialog(final String title) {
        applyWritePermission();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != photoFile) {
            outState.putString("file", photoFile.getAbsolutePath());
        }
    }

    /**
     * Stores the broadcast action on the application object, then builds a goods entry of type 8,
     * matching the goods type in doBuy, wrapping the server order, and passes it to the payment
     * screen.
     */
    private void prepareToPay(OrderInfo orderInfo) {
        ((MyApp) getActivity().getApplication()).doAIFaceAction = ACTION_DO_AI_FACE;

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
     * REQUEST_CAMERA doubles as the storage permission code on the capture path and as the
     * activity code for the capture result; REQUEST_CODE_PICK_IMAGE does the same for the picker
     * path.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CODE_PICK_IMAGE = 2;

    /**
     * Asks for storage permission before the picker; a grant comes back with
     * REQUEST_CODE_PICK_IMAGE and onRequestPermissionsResult then opens the picker.
     */
    public void choosePhone() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_PICK_IMAGE);
        } else {
            choosePhoto();
        }
    }


    /**
     * On API 23 and up, storage permission is checked first and, if missing, requested with
     * REQUEST_CAMERA, so a grant continues to the camera check. Below API 23 permissions are
     * granted at install, so the chain skips ahead.
     */
    private void applyWritePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                applyCPermission();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CAMERA);
            }
        } else {
            applyCPermission();
        }
    }

    /**
     * Same pattern for the camera permission, requested with code 3; a grant leads
     * onRequestPermissionsResult to useCamera.
     */
    public void applyCPermission() {
        String[] permissions = {Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        3);
            }
        } else {
            useCamera();
        }
    }


    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Builds a timestamped file such as .../SelneLor/images/<millis>.jpg under external storage.
     * mkdirs only creates missing parents, and any failure there is caught so the capture is still
     * attempted.
     */
    private void useCamera() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SelneLor/images/");
        photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            photoFile.getParentFile().mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Passing the fragment sends the capture result to this fragment's onActivityResult
            // with REQUEST_CAMERA; a failure to start the capture shows a toast.
            TakeAIFacePhotoActivity.takePhoto(AIFaceFragmentV5.this, photoFile, REQUEST_CAMERA);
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
            if (null != photoFile && photoFile.canRead() && photoFile.isFile() && photoFile.length() > 0) {
                doAIFaceTestNet();
            } else {
                BaseToast.showToast("拍照失败");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            // A picked image is turned into a file path through S.getRealFilePath. A null intent,
            // an exception or an empty path falls through to the failure toast.
            try {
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
        } else if (requestCode == REQUEST_CODE_LOGIN && mPrefManager.isLogined()) {
            switch (loginAction) {
                case ACTION_OPEN_BUY:
                    openBuy();
                    break;
                case ACTION_START_AI_FACE:
                    // A successful login resumes the item that was chosen before logging in.
                    preTest(action, title);
                    break;
                case ACTION_OPEN_HISTORY:
                    Intent intent = new Intent(mContext, AIFaceRecordActivity.class);
                    mContext.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Hands the photo and the stored action to the upload screen.
     */
    private void doAIFaceTestNet() {
        AIFaceNetActivity.startActivity(mContext, photoFile, action);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        if (id == LoaderId.LOADER_STORE_LIST) {
            return new StoreLoader(id, mContext, args);
        } else if (id == LOADER_COUNT_DATA) {
            if (mPrefManager.isLogined())
                return new GetCountLoader(mContext);
        }
        return null;
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * Destroying each loader on delivery lets later initLoader calls with the same id start a new
     * load. The store branch stops when repeatReq returns true, and the count branch when
     * responseFilter returns true.
     */
    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // 不问结果如何，最后都要销毁 Loader
        int loaderId = loader.getId();
        getLoaderManager().destroyLoader(loaderId);
        if (loaderId == LoaderId.LOADER_STORE_LIST) {
            if (repeatReq(data)) {
                return;
            }

            dismissLoadingDialog();
            //有可能是空的数据
            ArrayList<StoreEntity> stores = new GsonUtil<ArrayList<StoreEntity>>() {
            }.deal(data);
            // Only a non-empty list is added to the store cache, so an empty or unparsed response
            // keeps what is cached.
            if (null != stores && !stores.isEmpty()) {
                durableUtils.addAll(stores);
            }
            // Opens ExciteActivity only when the network is up and the store cache reports active.
            if (Connection.isNetworkConnected(mContext) && durableUtils.active()) {
                activeStore();
            }
        } else
        if (loaderId == LOADER_COUNT_DATA) {//测肤次数
            if (responseFilter(data)) {
                return;
            }
            SkinCount skinCount = new GsonUtil<SkinCount>() {
            }.deal(data);
            // An unparsed count becomes 0, which hides the count view.
            setCount(null == skinCount ? 0 : skinCount.getSkinNumber());
        }
    }

    /**
     * Opens ExciteActivity.
     */
    private void activeStore() {
        Intent intent = new Intent(mContext, ExciteActivity.class);
        startActivity(intent);
    }



    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        FragmentActivity activity = getActivity();
        if (null == activity) return;
        if (menuVisible) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .show(this)
                    .commitAllowingStateLoss();
        } else {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .hide(this)
                    .commitAllowingStateLoss();
        }
        L.e(this.getClass().getName() + ":" + menuVisible);
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (Connection.isNetworkConnected(mContext) && durableUtils.active()) {
                    activeStore();
                } else {
                    // When the network is down or the store cache is not active, the store data is
                    // updated instead of opening ExciteActivity.
                    StoreManager.update();
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onEventMainThread(WMHEvent event) {
        if (event.getEventType() == WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE) {
            boolean result = (Boolean) event.getObject();
            if (result) {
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

    @Override
    public void onRefresh() {
        initNet(0);
    }

    @Override
    public void onLoadMoreRequested() {
        initNet(adapter.getData().size());
    }

    /**
     * Records requested per page by initNet.
     */
    private int pageSize = 20;

    @SuppressLint("StaticFieldLeak")
    private void initNet(final int start) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... args) {
                AIFaceRecordReq req = new AIFaceRecordReq(mContext);
                req.setStart(start);
                req.setFetch(pageSize);

                String json = new Gson().toJson(req);

                String url = UrlUtils.getAIFaceRecordUrl();

                try {
                    return BaseNetwork.syncPost(url, json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Stops the spinner; only an append marks load-more as failed, since a refresh has no
            // pending load-more.
            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    adapter.loadMoreFail();
                }
            }

            // An empty page while appending ends load-more. A refresh replaces the data, turns off
            // load-more when the first page does not fill the screen, and updates the empty view.
            private void onResponse(ArrayList<AIFaceItem> data) {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    if (S.isNotEmpty(data)) {
                        adapter.addData(data);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.setNewData(data);
                    adapter.disableLoadMoreIfNotFullPage();
                    checkNoData();
                }
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    // When responseFilter returns true the response counts as a failure, ending
                    // the spinner and any pending load-more.
                    if (responseFilter(s)) {
                        onError();
                        return;
                    }

                    GsonUtil<ArrayList<AIFaceItem>> gsonUtil = new GsonUtil<ArrayList<AIFaceItem>>() {
                    };
                    ArrayList<AIFaceItem> ls = gsonUtil.deal(s);
                    onResponse(ls);
                    return;
                }

                onError();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Renders each record row with a thumbnail, a title, a chart, a time, a lock mark and a delete
     * icon. A row tap opens the report by analysis uuid. A long press or the delete icon stores
     * the row in deleteItem and shows a confirm dialog with this adapter as the DialogClick, so
     * onSure deletes that record.
     */
    private class MyAdapter extends BaseQuickAdapter<AIFaceItem, BaseViewHolder> implements BaseDialog.DialogClick, View.OnClickListener {
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record comes from the view tag set in convert, so one listener serves every
                // row.
                AIFaceItem item = (AIFaceItem) v.getTag();
                AIFaceInfoActivityV2.startActivity(mContext, item.getTanalysisUuid());
            }
        };

        private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteItem = (AIFaceItem) v.getTag();
                BaseDialog.showDialog(mContext, "提示", "确定删除该报告？", "删除", "取消", MyAdapter.this);

                return true;
            }
        };

        private final String[] mStates;
        private final String[] mColors;
        /**
         * tanalysisDate is read as epoch milliseconds; convert renders it with minute precision,
         * such as 2020-01-02 13:45.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        private final int colorDelete;

        @SuppressLint("SimpleDateFormat")
        public MyAdapter() {
            super(R.layout.item_ai_face_record_2);
            mStates = getResources().getStringArray(R.array.order_state);
            mColors = getResources().getStringArray(R.array.order_state_color);
            colorDelete = Color.RED;
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void convert(BaseViewHolder holder, AIFaceItem item) {
            if (null == item) return;

            int position = holder.getAdapterPosition();
            View view = holder.getView(R.id.body);
            view.setTag(item);
            holder.getView(R.id.body).setOnClickListener(clickListener);
            holder.getView(R.id.body).setOnLongClickListener(longClickListener);

            ImageView icon = holder.getView(R.id.icon);
            Glide
                    .with(mContext)
                    .load(UrlUtils.getImageUrl(item.getFilename()))
                    .centerCrop()
                    .placeholder(R.drawable.project_placeholder)
                    .error(R.drawable.project_placeholder)
                    .transform(
                            new RoundTransform(mContext, 4)
                    )
                    .into(icon);

            // Project names up to 10 characters are shown; longer or null names show the
            // full-check title instead.
            if (null != item.getProjects() && item.getProjects().length() <= 10) {
                holder.setText(R.id.store, item.getProjects());
            } else {
                holder.setText(R.id.store, "全项检测");
            }


            LineChartView chart = holder.getView(R.id.chart);
            ColumnChartView barChart = holder.getView(R.id.bar_chart);
            // The action string picks the chart: the codes preTest sends for skin type, dark
            // circles and skin problems get a bar chart of levels, anything else a line chart of
            // scores. A record with no action shows an empty line chart.
            if (S.isNotEmpty(item.getAction())) {
                if (item.getAction().equals("8")) {// 肤质：干性、混合、油性
                    chart.setVisibility(View.GONE);
                    barChart.setVisibility(View.VISIBLE);
                    initSkinType(item, barChart);
                } else if (item.getAction().equals("131072")) { // 黑眼圈 无，轻度，中度、重度
                    chart.setVisibility(View.GONE);
                    barChart.setVisibility(View.VISIBLE);
                    initDarkCircle(item, barChart);
                } else if (item.getAction().equals("512")) { // 肌肤问题  健康、轻度、中度、重度
                    chart.setVisibility(View.GONE);
                    barChart.setVisibility(View.VISIBLE);
                    initDisease(item, barChart);
                } else {
                    barChart.setVisibility(View.GONE);
                    chart.setVisibility(View.VISIBLE);
                    initDefault(item, chart);
                }
            } else {
                barChart.setVisibility(View.GONE);
                chart.setVisibility(View.VISIBLE);
                chart.setLineChartData(null);
            }

            holder.setText(R.id.time, dateFormat.format(new Date(item.getTanalysisDate())));

            // The lock mark is visible only when isLocked is "1", and the title then turns red
            // instead of grey.
            holder.setGone(R.id.locked, "1".equals(item.getIsLocked()));
            holder.setTextColor(R.id.store, "1".equals(item.getIsLocked()) ? getResources().getColor(R.color.color_d43c33) : Color.parseColor("#555555"));

            ImageView delete = holder.getView(R.id.delete);
            delete.setColorFilter(colorDelete);
            delete.setTag(item);
            delete.setOnClickListener(this);
        }

        /**
         * Draws at most the first five entries as bars. Each result is parsed to a float, with 0
         * when unparseable, and its truncated value indexes the four colours, so results must lie
         * in 0..3; for example "2" gives a bar of height 2 in the third colour.
         */
        private void initDisease(AIFaceItem item, ColumnChartView chart) {
            if (S.isNotEmpty(item.getAiDiagramList())) {
                int maxCount = Math.min(item.getAiDiagramList().size(), 5);
                List<String> timeList = new ArrayList<>(maxCount);
                List<Integer> color = new ArrayList<>(4);
                List<Column> columns = new ArrayList<>(maxCount);
                List<AxisValue> axisValues1 = new ArrayList<>(maxCount);

                color.add(Color.parseColor("#888888"));
                color.add(Color.parseColor("#85B74F"));
                color.add(Color.parseColor("#009BDB"));
                color.add(Color.parseColor("#ff0000"));

                for (int i = 0; i < maxCount; i++) {
                    float result = 0;

                    ResultInfo resultInfo = item.getAiDiagramList().get(i);
                    timeList.add(resultInfo.getTime());
                    try {
                        result = Float.parseFloat(resultInfo.getResult());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Each bar's x label is its entry time at position i, starting at 0.
                    axisValues1.add(new AxisValue(i).setLabel(timeList.get(i)));
                    Column column = new Column();
                    List<SubcolumnValue> values = new ArrayList<>(1);
                    values.add(new SubcolumnValue(result, color.get((int) result)));
                    column.setValues(values);
                    column.setHasLabels(false);
                    column.setHasLabelsOnlyForSelected(false);
                    columns.add(column);
                }

                ColumnChartData data = new ColumnChartData(columns);
                Axis axisX1 = new Axis(axisValues1);
                axisX1.setHasLines(false);
                axisX1.setTextSize(10);
                data.setAxisXBottom(axisX1);

                Axis axisY1 = new Axis();
                // The y axis labels exactly the levels 0 to 3, one per colour.
                List<AxisValue> axisValues = new ArrayList<>(3);
                AxisValue value = new AxisValue(0);
                value.setLabel("健康");
                axisValues.add(value);

                value = new AxisValue(1);
                value.setLabel("轻度");
                axisValues.add(value);

                value = new AxisValue(2);
                value.setLabel("中度");
                axisValues.add(value);

                value = new AxisValue(3);
                value.setLabel("重度");
                axisValues.add(value);

                axisY1.setValues(axisValues);
                axisY1.setHasLines(false);
                axisY1.setTextSize(10);
                axisY1.setMaxLabelChars(4);
                data.setAxisYLeft(axisY1);

                data.setFillRatio(0.5f);

                chart.setInteractive(false);
                chart.setColumnChartData(data);

                // The viewport top is 3.3 rather than 3, so a level-3 bar and its label fit with a
                // little headroom.
                Viewport leftMaxV = chart.getMaximumViewport();
                leftMaxV.top = 3.3f;
                leftMaxV.bottom = 0.0f;
                chart.setCurrentViewport(leftMaxV);

            } else {
                chart.setColumnChartData(null);
            }
        }

        /**
         * Same bar chart as initDisease with different level labels: results must lie in 0..3 to
         * index the four colours.
         */
        private void initDarkCircle(AIFaceItem item, ColumnChartView chart) {
            if (S.isNotEmpty(item.getAiDiagramList())) {
                int maxCount = Math.min(item.getAiDiagramList().size(), 5);
                List<String> timeList = new ArrayList<>(maxCount);
                List<Integer> color = new ArrayList<>(4);
                List<Column> columns = new ArrayList<>(maxCount);
                List<AxisValue> axisValues1 = new ArrayList<>(maxCount);

                color.add(Color.parseColor("#888888"));
                color.add(Color.parseColor("#85B74F"));
                color.add(Color.parseColor("#009BDB"));
                color.add(Color.parseColor("#ff0000"));

                for (int i = 0; i < maxCount; i++) {
                    float result = 0;

                    ResultInfo resultInfo = item.getAiDiagramList().get(i);
                    timeList.add(resultInfo.getTime());
                    try {
                        result = Float.parseFloat(resultInfo.getResult());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    axisValues1.add(new AxisValue(i).setLabel(timeList.get(i)));
                    Column column = new Column();
                    List<SubcolumnValue> values = new ArrayList<>(1);
                    values.add(new SubcolumnValue(result, color.get((int) result)));
                    column.setValues(values);
                    column.setHasLabels(false);
                    column.setHasLabelsOnlyForSelected(false);
                    columns.add(column);
                }

                ColumnChartData data = new ColumnChartData(columns);
                Axis axisX1 = new Axis(axisValues1);
                axisX1.setHasLines(false);
                axisX1.setTextSize(10);
                data.setAxisXBottom(axisX1);

                Axis axisY1 = new Axis();
                List<AxisValue> axisValues = new ArrayList<>(3);
                AxisValue value = new AxisValue(0);
                value.setLabel("无");
                axisValues.add(value);

                value = new AxisValue(1);
                value.setLabel("轻度");
                axisValues.add(value);

                value = new AxisValue(2);
                value.setLabel("中度");
                axisValues.add(value);

                value = new AxisValue(3);
                value.setLabel("重度");
                axisValues.add(value);

                axisY1.setValues(axisValues);
                axisY1.setHasLines(false);
                axisY1.setTextSize(10);
                axisY1.setMaxLabelChars(4);
                data.setAxisYLeft(axisY1);

                data.setFillRatio(0.5f);

                chart.setInteractive(false);
                chart.setColumnChartData(data);

                Viewport leftMaxV = chart.getMaximumViewport();
                leftMaxV.top = 3.3f;
                leftMaxV.bottom = 0.0f;
                chart.setCurrentViewport(leftMaxV);

            } else {
                chart.setColumnChartData(null);
            }
        }

        /**
         * Three levels and three colours here, so results must lie in 0..2; for example "1" gives
         * a bar of height 1 in the second colour.
         */
        private void initSkinType(AIFaceItem item, ColumnChartView chart) {
            if (S.isNotEmpty(item.getAiDiagramList())) {
                int maxCount = Math.min(item.getAiDiagramList().size(), 5);
                List<String> timeList = new ArrayList<>(maxCount);
                List<Integer> color = new ArrayList<>(3);
                List<Column> columns = new ArrayList<>(maxCount);
                List<AxisValue> axisValues1 = new ArrayList<>(maxCount);

                color.add(Color.parseColor("#85B74F"));
                color.add(Color.parseColor("#009BDB"));
                color.add(Color.parseColor("#ff0000"));

                for (int i = 0; i < maxCount; i++) {
                    float result = 0;

                    ResultInfo resultInfo = item.getAiDiagramList().get(i);
                    timeList.add(resultInfo.getTime());
                    try {
                        result = Float.parseFloat(resultInfo.getResult());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    axisValues1.add(new AxisValue(i).setLabel(timeList.get(i)));
                    Column column = new Column();
                    List<SubcolumnValue> values = new ArrayList<>(1);
                    values.add(new SubcolumnValue(result, color.get((int) result)));
                    column.setValues(values);
                    column.setHasLabels(false);
                    column.setHasLabelsOnlyForSelected(false);
                    columns.add(column);
                }

                ColumnChartData data = new ColumnChartData(columns);
                Axis axisX1 = new Axis(axisValues1);
                axisX1.setHasLines(false);
                axisX1.setTextSize(10);
                data.setAxisXBottom(axisX1);

                Axis axisY1 = new Axis();
                List<AxisValue> axisValues = new ArrayList<>(3);
                AxisValue value = new AxisValue(0);
                value.setLabel("干性");
                axisValues.add(value);

                value = new AxisValue(1);
                value.setLabel("混合");
                axisValues.add(value);

                value = new AxisValue(2);
                value.setLabel("油性");
                axisValues.add(value);

                axisY1.setValues(axisValues);
                axisY1.setHasLines(false);
                axisY1.setTextSize(10);
                axisY1.setMaxLabelChars(4);
                data.setAxisYLeft(axisY1);

                data.setFillRatio(0.5f);

                chart.setInteractive(false);
                chart.setColumnChartData(data);

                Viewport leftMaxV = chart.getMaximumViewport();
                // The top of 2.2 leaves headroom above the highest level, 2.
                leftMaxV.top = 2.2f;
                leftMaxV.bottom = 0.0f;
                chart.setCurrentViewport(leftMaxV);

            } else {
                chart.setColumnChartData(null);
            }
        }

        /**
         * Draws at most five scores as a smooth line. Points sit at x = 1..n with their times as x
         * labels, so three entries give points at x 1, 2 and 3, and an unparseable result plots as
         * 0.
         */
        private void initDefault(AIFaceItem item, LineChartView chart) {
            if (S.isNotEmpty(item.getAiDiagramList())) {
                List<PointValue> pointValues = new ArrayList<>();
                List<AxisValue> axisValues1 = new ArrayList<>();
                int maxCount = Math.min(item.getAiDiagramList().size(), 5);
                for (int i = 0; i < maxCount; i++) {
                    PointValue value = new PointValue();
                    ResultInfo resultInfo = item.getAiDiagramList().get(i);
                    float result = 0;
                    try {
                        result = Float.parseFloat(resultInfo.getResult());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    value.set(i + 1, result);
                    pointValues.add(value);

                    AxisValue axisValue = new AxisValue(i + 1);
                    axisValue.setLabel(resultInfo.getTime());
                    axisValues1.add(axisValue);
                }

                Line line = new Line(pointValues).setColor(getResources().getColor(R.color.mainColor));
                line.setCubic(true);
                line.setStrokeWidth(1);
                line.setHasPoints(false);
                line.setHasLabels(false);

                List<Line> lines = new ArrayList<>();
                lines.add(line);

                chart.setInteractive(false);
                chart.setZoomEnabled(false);
                LineChartData data = new LineChartData();

                Axis axisX = new Axis();
                axisX.setValues(axisValues1);
                axisX.setHasLines(true);
                axisX.setTextSize(10);

                Axis axisY = new Axis();
                axisY.setTextSize(10);

                data.setAxisXBottom(axisX);
                data.setAxisYLeft(axisY);
                data.setLines(lines);

                chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);

                chart.setLineChartData(data);

                // After the data is set, the maximum viewport is widened by one unit above and
                // below, so the line does not touch the chart edges.
                Viewport maxViewPort = new Viewport(chart.getMaximumViewport());
                maxViewPort.top = maxViewPort.top + 1;
                maxViewPort.bottom = maxViewPort.bottom - 1;
                chart.setMaximumViewport(maxViewPort);

                Viewport currentViewport = maxViewPort;
                // Shows x from 1 to 5.5, which fits all five possible points with a half-unit
                // margin on the right.
                currentViewport.left = 1;
                currentViewport.right = 5.5f;
                chart.setCurrentViewport(currentViewport);
            } else {
                chart.setLineChartData(null);
            }
        }


        @Override
        public void onSure() {
            if (null == deleteItem) return;
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... args) {
                    String url = UrlUtils.getAIFaceDeleteUrl();
                    DeleteAIFaceItem item = new DeleteAIFaceItem(mContext);
                    item.setTanalysisUuid(deleteItem.getTanalysisUuid());
                    item.setTanalysisId(deleteItem.getId());

                    try {
                        return BaseNetwork.syncPost(url, new Gson().toJson(item), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    if (S.isNotEmpty(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if ("200".equals(jsonObject.getString("code"))) {
                                BaseToast.showToast(jsonObject.getString("msg"));
                                int index = getData().indexOf(deleteItem);
                                // The index check covers a row that is no longer in the list, for
                                // example after a refresh replaced the data while the request ran.
                                if (index >= 0) {
                                    getData().remove(index);
                                    notifyDataSetChanged();
                                    checkNoData();
                                }
                            } else {
                                BaseToast.showToast(jsonObject.getString("msg"));
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    BaseToast.showToast("删除失败，请检查网络");
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onCancel() {

        }

        /**
         * Record chosen for deletion by the long press or the delete icon, and read when the
         * dialog is confirmed.
         */
        private AIFaceItem deleteItem;

        @Override
        public void onClick(View v) {
            // Same confirm path as the long press, reached through the delete icon.
            deleteItem = (AIFaceItem) v.getTag();
            BaseDialog.showDialog(mContext, "提示", "确定删除该报告？", "删除", "取消", MyAdapter.this);
        }
    }
}
