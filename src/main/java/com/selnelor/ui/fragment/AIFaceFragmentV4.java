/*
 * Runs a skin-test screen: a header of test buttons and last-result fields sits above a paged,
 * pull-to-refresh list of past test records. Tapping a test button stores an action mask and
 * title, sends the user to login if needed, and checks the remaining count with the server. It
 * then requests storage and then camera permission before taking a photo; the photo file and
 * action mask go to AIFaceNetActivity. Login, network return, becoming visible and resuming reload
 * the count through a loader, the last result, and the records. The fields action, title,
 * photoFile and loginAction carry state across the asynchronous login, permission and
 * activity-result callbacks, so each must be set before the step that leaves the fragment.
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
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.selnelor.entity.SkinCount;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PlaceOrderReq;
import com.selnelor.entity.request.AIFaceRecordReq;
import com.selnelor.entity.request.DeleteAIFaceItem;
import com.selnelor.entity.store.StoreEntity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that handles its own clicks, the store-list and count loader callbacks,
 * pull-to-refresh, and load-more for the record list. Its header buttons and list rows all lead
 * back into the methods below.
 */
public class AIFaceFragmentV4 extends BaseFragment implements IBaseView.InitUI, View.OnClickListener,
        LoaderManager.LoaderCallbacks<String>, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Loader id of the count request; onCreateLoader and onLoadFinished tell this loader apart
     * from LoaderId.LOADER_STORE_LIST by comparing ids.
     */
    private static final int LOADER_COUNT_DATA = 0x01;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Local broadcast action; when it arrives, localReceiver shows the refresh spinner and reloads
     * the record list from offset 0.
     */
    public static final String ACTION_RECORD_ADDED = "action_record_added";
    /**
     * Fetch size of the store-list request built in initStore, so one request asks for stores 0 to
     * 99.
     */
    private static final int PAGE_LIMIT_SIZE = 100;
    /**
     * Local broadcast action that only sets showAIFaceDialog, so the photo flow restarts at the
     * next onResume for a logged-in user. prepareToPay also stores this value on the application
     * object before paying.
     */
    private static final String ACTION_DO_AI_FACE = "action_do_ai_face";
    /**
     * Serves as the request code for the storage permission request and for the camera activity.
     * Permission results and activity results arrive in separate callbacks, so the two uses are
     * handled apart.
     */
    private static final int REQUEST_CAMERA = 0x01;
    /**
     * Serves as the request code both for the storage permission asked before picking and for the
     * gallery pick itself.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 2;
    /**
     * Request code of the login activity; onActivityResult then resumes the step named by
     * loginAction.
     */
    private static final int REQUEST_CODE_LOGIN = 3;
    /**
     * Values for loginAction, recording which step a login interrupted so that it can be resumed
     * after a successful login.
     */
    private static final int ACTION_OPEN_HISTORY = 1000;
    private static final int ACTION_START_AI_FACE = 1001;
    private static final int ACTION_OPEN_BUY = 1002;
    /**
     * Format for the remaining-count line; setCount fills %s with the number.
     */
    private static final String TEXT_COUNT_BASE = "剩余测肤次数：%s次";
    private String mParam1;
    private String mParam2;

    /**
     * Set by localReceiver and cleared by onResume before it starts the photo flow, so one
     * broadcast starts the flow only once.
     */
    private boolean showAIFaceDialog;
    private TextView count;
    /**
     * Bit mask of the chosen test, set by preTest and read later by checkSkinCount, doBuy and
     * doAIFaceTestNet, so it must survive the login and permission round trips.
     */
    private int action;
    private View countView;
    /**
     * Holds the store list; its size decides in onNetAvailable whether the login loading must run
     * again.
     */
    private DurableUtils durableUtils;
    private NetReceiver mReceiver;

    /**
     * Target of the camera or the file chosen from the gallery. onSaveInstanceState saves its path
     * and onCreate restores it, so the camera result can still be checked after the fragment is
     * recreated.
     */
    private File photoFile;
    private String title;
    private PrefManager mPrefManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;
    private View noData;
    /**
     * Number of records asked for per request in initNet; load-more uses the current list size as
     * the next offset.
     */
    private int pageSize = 20;
    /**
     * Which of the ACTION_OPEN_* / ACTION_START_AI_FACE steps to run when the login activity
     * returns.
     */
    private int loginAction;


    /**
     * Builds the fragment with both parameters in its arguments bundle, so onCreate can read them
     * back after the system recreates the fragment.
     */
    public static AIFaceFragmentV4 newInstance(String param1, String param2) {
        AIFaceFragmentV4 fragment = new AIFaceFragmentV4();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AIFaceFragmentV4() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view work because onVisible and onResume check login through it and
        // skip everything while it is null.
        mPrefManager = PrefManager.getInstance(mContext);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Restores the photo path written by onSaveInstanceState; an empty or missing string
        // leaves photoFile null, and the camera result is then reported as failed.
        if (savedInstanceState != null) {
            String s = savedInstanceState.getString("file");
            if (S.isNotEmpty(s)) {
                photoFile = new File(s);
            }
        }

    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the v5 layout and passes this fragment as the InitUI callback, then prepares
        // the loading and empty views.
        showContentView(R.layout.fragment_ai_face_v5, this);
        initLoadingView();
        initEmptyView();
        // The network receiver and the EventBus registration are undone together in onDestroyView,
        // so both live as long as the view.
        mReceiver = registerReceiver(mContext);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in createView; unregistering here stops events and network
        // callbacks reaching a fragment that has no view.
        unregisterReceiver(mContext, mReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wires the list, its header and the buttons, shows the initial empty state and zero count,
     * and registers the local receiver for both broadcast actions.
     */
    @Override
    public void initUi() {
        ViewFinder finder = new ViewFinder(mBaseView);
        durableUtils = DurableUtils.getIntance();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // The header is inflated without a parent and added to the adapter, so it occupies adapter
        // position 0 and scrolls with the records.
        adapter = new MyAdapter();
        View header = LayoutInflater.from(mContext).inflate(R.layout.layout_ai_face_header, null);
        adapter.addHeaderView(header);
        recyclerView.setAdapter(adapter);
        // Load-more is bound to this RecyclerView; scrolling to the end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);

        // Position 0 is the header and gets no spacing; every record row gets 12 px on top, left
        // and right. For example, the first record, at adapter position 1, is inset by 12 px.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.top = position == 0 ? 0 : 12;
                outRect.left = position == 0 ? 0 : 12;
                outRect.right = position == 0 ? 0 : 12;
            }
        });

        // The empty-state view lives inside the header, so it scrolls with the list; checkNoData
        // here shows it because the adapter starts with no records.
        noData = header.findViewById(R.id.noData);
        checkNoData();


        findViewById(R.id.page_back_arrow).setOnClickListener(this);
        // The back arrow keeps its click listener but is hidden, since this fragment is shown
        // inside another screen rather than being a page on its own.
        findViewById(R.id.page_back_arrow).setVisibility(View.INVISIBLE);

        // Each of these header buttons maps in onClick to a preTest call with its own action mask
        // and title.
        header.findViewById(R.id.start).setOnClickListener(this);
        header.findViewById(R.id.start_age).setOnClickListener(this);
        header.findViewById(R.id.start_appearance).setOnClickListener(this);
        header.findViewById(R.id.start_skin_type).setOnClickListener(this);
        header.findViewById(R.id.start_disease).setOnClickListener(this);
        header.findViewById(R.id.start_dark_circle).setOnClickListener(this);
        header.findViewById(R.id.start_pockmark).setOnClickListener(this);
        header.findViewById(R.id.start_spot).setOnClickListener(this);
        header.findViewById(R.id.start_wrinkle).setOnClickListener(this);

        findViewById(R.id.share).setOnClickListener(this);
        // Share is shown only when a QR code string is stored. onUserLogin, onVisible and onResume
        // repeat this check because the code may appear after login.
        if(S.isNotEmpty(com.selnelor.utils.PrefManager.getInstance(mContext).getQRCode())) {
            findViewById(R.id.share).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.share).setVisibility(View.INVISIBLE);
        }

        count = finder.find(R.id.count);
        countView = finder.find(R.id.countView);
        // Starts with the count hidden; the count loader later calls setCount with the server
        // value.
        setCount(0);

        IntentFilter filter = new IntentFilter(ACTION_DO_AI_FACE);
        filter.addAction(ACTION_RECORD_ADDED);
        // Unregistering first keeps localReceiver from being registered twice if initUi runs
        // again; registering once more would deliver every broadcast twice.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, filter);
    }

    /**
     * Counts only the record data, not the header, so the empty view shows whenever no records are
     * loaded, including after logout or a delete of the last row.
     */
    private void checkNoData() {
        if(adapter.getData().size() > 0) {
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("DefaultLocale")
    private void setCount(int count) {
        if(count > 0) {
            countView.setVisibility(View.VISIBLE);
            this.count.setText(String.format(TEXT_COUNT_BASE, count));
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the two local actions registered in initUi. The record reload is posted to the
     * refresh layout so the spinner and the request start on its message queue, and it is skipped
     * while the layout does not exist yet.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(ACTION_DO_AI_FACE.equals(intent.getAction())) {
                showAIFaceDialog = true;
            } else if(ACTION_RECORD_ADDED.equals(intent.getAction())) {
                if(swipeRefreshLayout != null) {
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
     * Asks StoreLoader for stores 0 to 99 with display flag 0. onLoadFinished destroys the loader,
     * so a later call starts a fresh load instead of reusing the finished one.
     */
    private void initStore() {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key_list_start", 0);
        bundle.putInt("extra_key_list_fetch", PAGE_LIMIT_SIZE);
        bundle.putInt("store_list_display", 0);
        getLoaderManager().initLoader(LoaderId.LOADER_STORE_LIST, bundle, this);
    }

    /**
     * Routes header and title-bar taps. The test buttons go through preTest, and the history and
     * buy entries first send a logged-out user to login with a loginAction to resume.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:
                requireActivity().finish();
                break;
            case R.id.countView:
                startActivity(new Intent(mContext, AIFaceCountActivity.class));
                break;
            case R.id.share:
                ShareQRCodeActivity.startActivity(mContext, com.selnelor.utils.PrefManager.getInstance(mContext).getQRCode());
                break;
            case R.id.tv_history:
                if(!mPrefManager.isLogined()) {
                    openLogin(ACTION_OPEN_HISTORY);
                } else {
                    Intent intent = new Intent(mContext, AIFaceRecordActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.iv_buy:
                if(!mPrefManager.isLogined()) {
                    openLogin(ACTION_OPEN_BUY);
                } else {
                    openBuy();
                }
                break;
            case R.id.start:
                // 524287 is 2^19 − 1, so every bit from 1 to 262144 is set and this mask contains
                // each single-item mask used by the other buttons. Its title is the same label
                // convert shows for records with long or missing project text.
                preTest(524287, "全项检测");
                break;
            case R.id.start_age:
                preTest(1, "肌肤年龄");
                break;
            case R.id.start_chloasma:
                preTest(64, "棕色斑");
                break;
            case R.id.start_uv_spot:
                preTest(2048, "紫外斑");
                break;
            case R.id.start_roughness:
                preTest(128, "粗糙度");
                break;
            case R.id.start_acne:
                preTest(16, "粉刺");
                break;
            case R.id.start_spot:
                preTest(2, "斑点");
                break;
            case R.id.start_skin_type:
                preTest(8, "肤质");
                break;
            case R.id.start_disease:
                preTest(512, "肌肤问题");
                break;
            case R.id.start_dark_circle:
                preTest(131072, "黑眼圈");
                break;
            case R.id.start_pockmark:
                preTest(65536, "痘印");
                break;
            case R.id.start_appearance:
                preTest(262144, "颜值");
                break;
            case R.id.start_blackhead:
                preTest(32768, "黑头");
                break;
            case R.id.start_wrinkle:
                preTest(8192, "皱纹");
                break;
        }
    }

    /**
     * Saves the mask and title before the login check, so a login started here can resume the same
     * test through onActivityResult and ACTION_START_AI_FACE.
     */
    private void preTest(int action, String title) {
        this.action = action;
        this.title = title;
        if(!mPrefManager.isLogined()) {
            openLogin(ACTION_START_AI_FACE);
        } else {
            checkSkinCount(title);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void checkSkinCount(final String title) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                CheckSkinTestRequest request = new CheckSkinTestRequest(mContext);
                request.setAction(action);
                request.setMode(1);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getCheckSkinUrl(), new Gson().toJson(request), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                dismissLoadingDialog();
                if(responseFilter(s)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        "201".equals(object.getString("code"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject object = new JSONObject(s);
                        if("200".equals(object.getString("code"))) {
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
            protected String doInBackground(Void... params) {
                PlaceOrderReq req = new PlaceOrderReq(mContext);
                req.setGoodsType(8);
                req.setAction(action);
                String json = new Gson().toJson(req);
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
                if(S.isNotEmpty(s)) {
                    if(responseFilter(s))
                        return;
                    OrderInfo orderInfo = new GsonUtil<OrderInfo>() {}.deal(s);
                    if(orderInfo != null) {
                        prepareToPay(orderInfo);
                        return;
                    }
                }
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens AIFaceRecordActivity, the same screen the history entry opens.
     */
    private void openBuy() {
        Intent intent = new Intent(mContext, AIFaceRecordActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Records which step to resume, then starts login for a result; the step runs in
     * onActivityResult only if the user is logged in afterwards.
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

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet(0);
            }
        });

        if(S.isNotEmpty(com.selnelor.utils.PrefManager.getInstance(mContext).getQRCode())) {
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
                if(S.isNotEmpty(s)) {
                    if(responseFilter(s))
                        return;
                    AIFaceLastResult result = new GsonUtil<AIFaceLastResult>() {}.deal(s);
                    if(result != null) {
                        prepareToView(result);
                        return;
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes each last-result value into its header field; onUserLogout passes a new, unfilled
     * result so fields it leaves empty show the placeholder.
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
    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        if(view == null) {
            view = (TextView) adapter.getHeaderLayout().findViewById(id);
        }
        if(view != null) {
            if(S.isNotEmpty(text)) {
                view.setText(text);
                view.setTextColor(getResources().getColor(R.color.mainColor));
            } else {
                view.setText("待检测");
                view.setTextColor(Color.parseColor("#aaaaaa"));
            }
        }

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if(mPrefManager != null && mPrefManager.isLogined()) {
            getLoaderManager().initLoader(LOADER_COUNT_DATA, null, this);
            initLast();

            if(S.isNotEmpty(com.selnelor.utils.PrefManager.getInstance(mContext).getQRCode())) {
                findViewById(R.id.share).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.share).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mPrefManager != null && mPrefManager.isLogined()) {
            getLoaderManager().initLoader(LOADER_COUNT_DATA, null, this);
            initLast();
            if(showAIFaceDialog) {
                showAIFaceDialog = false;
                showAIFaceDialog(title);
            }

            if(S.isNotEmpty(com.selnelor.utils.PrefManager.getInstance(mContext).getQRCode())) {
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
        if(photoFile != null) {
            outState.putString("file", photoFile.getAbsolutePath());
        }
    }

    private void prepareToPay(OrderInfo orderInfo) {
        ((MyApp) getActivity().getApplication()).doAIFaceAction = ACTION_DO_AI_FACE;

        GoodsEntity entity = new GoodsEntity();
        entity.setId(0L);
        entity.setLogoUrl("");
        entity.setName("智能测肤");
        entity.setOrderInfo(orderInfo);
        entity.setType(8);
        entity.setStoreName("示例体验中心");
        entity.setPayTypes(null);

        WXPayEntryActivity.pay(mContext, entity, 14);
    }

    /**
     * Asks the activity for storage permission under the pick code when it is missing; otherwise
     * it opens the gallery at once.
     */
    public void choosePhone() {
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_PICK_IMAGE);
        } else {
            choosePhoto();
        }
    }

    /**
     * Before Android 6.0 permissions are granted at install time, so the chain goes straight to
     * the camera check. From 6.0 a missing storage grant is requested under REQUEST_CAMERA, and
     * onRequestPermissionsResult continues from there.
     */
    private void applyWritePermission() {
        String[] PERMISSIONS_CONTACT = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(getActivity(), PERMISSIONS_CONTACT[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CAMERA);
            } else {
                applyCPermission();
            }
        } else {
            applyCPermission();
        }
    }

    /**
     * Same pattern for the camera permission, requested with code 3; the requestCode == 3 branch
     * of onRequestPermissionsResult calls useCamera once it is granted.
     */
    public void applyCPermission() {
        String[] PERMISSIONS_CONTACT = {Manifest.permission.CAMERA};
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(getActivity(), PERMISSIONS_CONTACT[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        3);
            } else {
                useCamera();
            }
        } else {
            useCamera();
        }
    }


    /**
     * Opens any app that can pick an image; the result arrives in onActivityResult under
     * REQUEST_CODE_PICK_IMAGE.
     */
    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    private void useCamera() {
        // Names the file after the current time in milliseconds inside an images folder on
        // external storage, so each shot gets a new file. mkdirs creates the missing folders, and
        // any failure to start the camera shows a toast instead of crashing.
        photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DemoApp" + File.separator + "images" + File.separator + System.currentTimeMillis() + ".jpg");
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
        if(requestCode == REQUEST_CAMERA) {
            if((grantResults.length > 0) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                applyCPermission();
            } else {
                BaseToast.showToast("拍照需要存储权限，请允许");
            }
        } else if(requestCode == REQUEST_CODE_PICK_IMAGE) {
            if((grantResults.length > 0) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                choosePhoto();
            } else {
                BaseToast.showToast("选图需要存储权限，请允许");
            }
        } else if(requestCode == 3) {
            if((grantResults.length > 0) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                useCamera();
            } else {
                BaseToast.showToast("拍照需要相机权限，请允许");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            // The camera can return RESULT_OK without writing a photo, so the file must be
            // readable, a regular file and non-empty before it is sent.
            if(photoFile != null && photoFile.canRead() && photoFile.isFile() && photoFile.length() > 0) {
                doAIFaceTestNet();
            } else {
                BaseToast.showToast("拍照失败");
            }
        } else if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            try {
                // Resolves the picked content URI to a file path. A null intent or an unresolvable
                // URI ends in the catch or the empty-path case, and both show the failure toast.
                Uri uri = data.getData();
                L.e(uri);
                String absolutePathFromUri = S.getRealFilePath(getActivity(), uri);
                L.e(absolutePathFromUri);
                if(S.isNotEmpty(absolutePathFromUri)) {
                    photoFile = new File(absolutePathFromUri);
                    doAIFaceTestNet();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaseToast.showToast("选图失败");
        } else if(requestCode == REQUEST_CODE_LOGIN) {
            // A cancelled login leaves the user logged out, so nothing resumes; otherwise the step
            // saved by openLogin runs.
            if(mPrefManager.isLogined()) {
                switch (loginAction) {
                    case ACTION_OPEN_HISTORY:
                        Intent intent = new Intent(mContext, AIFaceRecordActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case ACTION_START_AI_FACE:
                        // After a login started from a test button, the item tapped is tested.
                        preTest(action, title);
                        break;
                    case ACTION_OPEN_BUY:
                        openBuy();
                        break;
                }
            }
        }
    }

    private void doAIFaceTestNet() {
        // Hands the chosen photo and the saved action mask to the network screen that performs the
        // test.
        AIFaceNetActivity.startActivity(mContext, photoFile, action);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        if(id == LoaderId.LOADER_STORE_LIST) {
            return new StoreLoader(id, mContext, args);
        } else if(id == LOADER_COUNT_DATA && mPrefManager.isLogined()) {
            return new GetCountLoader(mContext);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String s) {
        int id = loader.getId();
        getLoaderManager().destroyLoader(id);
        if(id == LoaderId.LOADER_STORE_LIST) {
            if(repeatReq(s))
                return;
            dismissLoadingDialog();
            ArrayList<StoreEntity> list = new GsonUtil<ArrayList<StoreEntity>>() {}.deal(s);
            if(list != null && !list.isEmpty()) {
                durableUtils.addAll(list);
            }

            if(Connection.isNetworkConnected(mContext) && durableUtils.active()) {
                activeStore();
            }
        } else if(id == LOADER_COUNT_DATA) {
            if(responseFilter(s))
                return;
            SkinCount count = new GsonUtil<SkinCount>() {}.deal(s);
            setCount(count == null ? 0 : count.getSkinNumber());
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    private void activeStore() {
        Intent it = new Intent(mContext, ExciteActivity.class);
        startActivity(it);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if(getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onEventMainThread(WMHEvent event) {
        if(event.getEventType() == WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE) {
            boolean isInvited = (Boolean) event.getObject();
            if(isInvited) {
                mHandler.sendEmptyMessage(0x01);
            }
        } else if(event.getEventType() == WMHEvent.EVENT_GET_CHANGE_STORE) {
            mHandler.sendEmptyMessage(0x02);
        }
    }

    @Override
    public void onNetAvailable() {
        if(durableUtils.size() == 0 && mPrefManager.isLogined()) {
            onUserLogin();
            getLoaderManager().initLoader(LOADER_COUNT_DATA, null, this);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0x02) {
                if(Connection.isNetworkConnected(mContext) && durableUtils.active()) {
                    activeStore();
                } else {
                    StoreManager.update();
                }
            }
        }
    };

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

    @SuppressLint("StaticFieldLeak")
    private void initNet(int start) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                AIFaceRecordReq req = new AIFaceRecordReq(mContext);
                req.setStart(start);
                req.setFetch(pageSize);
                String json = new Gson().toJson(req);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getAIFaceRecordUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                if(S.isNotEmpty(s)) {
                    // A filtered response stops the spinner and, when paging, marks load-more as
                    // failed so the user can retry.
                    if(responseFilter(s)) {
                        onError();
                        return;
                    }
                    onResponse(new GsonUtil<ArrayList<AIFaceItem>>() {}.deal(s));
                    return;
                }
                onError();
            }

            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                if(start > 0) {
                    adapter.loadMoreFail();
                }
            }

            private void onResponse(ArrayList<AIFaceItem> items) {
                swipeRefreshLayout.setRefreshing(false);
                if(start > 0) {
                    // A null or empty page means no further records, so load-more is ended instead
                    // of completed.
                    if(S.isNotEmpty(items)) {
                        adapter.addData(items);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // A first page replaces all rows. Load-more is switched off when the page does
                    // not fill the screen, and the empty view follows the new size.
                    adapter.setNewData(items);
                    adapter.disableLoadMoreIfNotFullPage();
                    checkNoData();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds one record per row. Tapping a row opens its detail by uuid, while a long press or the
     * delete icon stores the item and shows a confirm dialog whose DialogClick is this adapter.
     */
    private class MyAdapter extends BaseQuickAdapter<AIFaceItem, BaseViewHolder> implements BaseDialog.DialogClick, View.OnClickListener {
        /**
         * The record awaiting delete confirmation; each long press or delete tap overwrites it,
         * and onSure reads it both when building the request and when removing the row.
         */
        private AIFaceItem deleteItem;

        @SuppressLint("SimpleDateFormat")
        public MyAdapter() {
            super(R.layout.item_ai_face_record_2);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        private final String[] mStates = getResources().getStringArray(R.array.order_state);
        private final String[] mColors = getResources().getStringArray(R.array.order_state_color);
        /**
         * Formats the record's analysis date, read as epoch milliseconds, as year-month-day
         * hour:minute.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        /**
         * Opaque red in ARGB form, applied as a tint to every row's delete icon.
         */
        private final int colorDelete = 0xffff0000;


        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, AIFaceItem item) {
            if(item != null) {
                int position = helper.getAdapterPosition();
                helper.getView(R.id.body).setTag(item);
                helper.getView(R.id.body).setOnClickListener(clickListener);
                helper.getView(R.id.body).setOnLongClickListener(longClickListener);
                ImageView icon = helper.getView(R.id.icon);
                Glide.with(mContext)
                        .load(UrlUtils.getImageUrl(item.getFilename()))
                        .centerCrop()
                        .placeholder(R.drawable.project_placeholder)
                        .error(R.drawable.project_placeholder)
                        .transform(new RoundTransform(mContext, 4))
                        .into(icon);

                // For example, project text of 11 characters fails the length check and the row
                // shows the start button's title.
                if(item.getProjects() != null && item.getProjects().length() <= 10) {
                    helper.setText(R.id.zongfen, item.getProjects());
                } else {
                    helper.setText(R.id.zongfen, "全项检测");
                }

                TextView desc = helper.getView(R.id.desc);
                // Score and skin age are shown together only when both are non-empty and not "0";
                // otherwise the row shows the result text.
                if(S.isNotEmpty(item.getAppearanceScore()) && !"0".equals(item.getAppearanceScore()) &&
                        S.isNotEmpty(item.getSkinAge()) && !"0".equals(item.getSkinAge())) {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(String.format("颜值：%s    肌肤年龄：%s", item.getAppearanceScore(), item.getSkinAge()));

                } else {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText("结果：" + item.getResult());
                }

                helper.setText(R.id.time, dateFormat.format(new Date(item.getTanalysisDate())));
                // System type 2 marks a personal report, and any other value a store report, with
                // the store name added when there is one.
                if(item.getSystemType() == 2) {
                    helper.setText(R.id.store, "个人测肤报告");
                } else {
                    helper.setText(R.id.store, S.isNotEmpty(item.getStoreName()) ? "门店测肤报告：" + item.getStoreName() : "门店测肤报告");
                }
                helper.setVisible(R.id.locked, "1".equals(item.getIsLocked()));
                helper.setTextColor(R.id.store, "1".equals(item.getIsLocked()) ? getResources().getColor(R.color.color_d43c33) : Color.parseColor("#555555"));

                ImageView delete = helper.getView(R.id.delete);
                delete.setColorFilter(colorDelete);
                delete.setTag(item);
                delete.setOnClickListener(this);
            }

        }


        @Override
        public void onSure() {
            if(deleteItem != null) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        DeleteAIFaceItem item = new DeleteAIFaceItem(mContext);
                        item.setTanalysisUuid(deleteItem.getTanalysisUuid());
                        item.setTanalysisId(deleteItem.getId());
                        String json = new Gson().toJson(item);
                        try {
                            return BaseNetwork.syncPost(UrlUtils.getAIFaceDeleteUrl(), json, true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        if(S.isNotEmpty(s)) {
                            try {
                                JSONObject object = new JSONObject(s);
                                if("200".equals(object.getString("code"))) {
                                    BaseToast.showToast(object.getString("msg"));
                                    // indexOf finds the row by equality, so a row already gone
                                    // after a refresh gives -1 and the list is left unchanged.
                                    int index = getData().indexOf(deleteItem);
                                    if(index >= 0) {
                                        getData().remove(index);
                                        notifyDataSetChanged();
                                        checkNoData();
                                    }
                                } else {
                                    BaseToast.showToast(object.getString("msg"));
                                }
                                // Returns after any parsed response, so the network-failure toast
                                // appears only for an empty body or invalid JSON.
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        BaseToast.showToast("删除失败，请检查网络");

                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        @Override
        public void onCancel() {

        }


        @Override
        public void onClick(View v) {
            deleteItem = (AIFaceItem) v.getTag();
            BaseDialog.showDialog(mContext, "提示", "确定删除该报告？", "删除", "取消", MyAdapter.this);
        }
    }
}
