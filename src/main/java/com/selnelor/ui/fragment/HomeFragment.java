/*
 * Builds the home screen: a banner carousel, a four-column function grid, a four-column
 * third-party grid, and shortcut buttons that start other activities. initUi wires the views and
 * starts four loaders: banner, store list, profit check and third-party list. onLoadFinished
 * dispatches each result by loader id, restarts a loader when repeatReq asks for a new request,
 * and keeps the last good banner response in PrefManager as a fallback. Stores go into
 * DurableUtils, whose active() result can send shortcuts to ExciteActivity instead of their
 * target. EventBus events arrive on a background thread and are passed to mHandler, and
 * onNetAvailable reloads any data that is still empty.
 */
package com.selnelor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.adapter.FunctionAdapter;
import com.selnelor.adapter.ThirdPartAdapter;
import com.selnelor.commonlib.base.network.Connection;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.commonlib.widget.GridSpacingItemDecoration;
import com.selnelor.db.DBManager;
import com.selnelor.entity.FunctionEntity;
import com.selnelor.entity.ThirdPartListEntity;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.loader.AdvertLoader;
import com.selnelor.loader.GroupLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.StoreLoader;
import com.selnelor.loader.ThirdLoader;
import com.selnelor.receiver.NetReceiver;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.CommentCenterActivity;
import com.selnelor.ui.activity.ExciteActivity;
import com.selnelor.ui.activity.GiftCenterActivity;
import com.selnelor.ui.activity.MessageCenterActivity;
import com.selnelor.ui.activity.OrderActivity;
import com.selnelor.ui.activity.ProfitActivity;
import com.selnelor.ui.activity.SignUpActivity;
import com.selnelor.ui.activity.SpecialPriceActivity;
import com.selnelor.ui.activity.ThirdPartActivity;
import com.selnelor.ui.activity.WeChatCaptureActivity;
import com.selnelor.ui.widget.banner.LoopBannerView;
import com.selnelor.utils.DurableUtils;
import com.selnelor.utils.StoreManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener, LoaderManager.LoaderCallbacks<String>,
        LoopBannerView.OnBannerClickListener , FunctionAdapter.OnItemClickListener, ThirdPartAdapter.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Used both as the message-center request code and as a Handler message code; both paths
     * refresh the unread count.
     */
    private static final int REQ_CODE_UPDATE_UNREAD_MESSAGE_COUNT = 0;
    /**
     * Page size of the store-list request: it starts at 0 and fetches up to 100 stores.
     */
    private static final int PAGE_LIMIT_SIZE = 100;

    /**
     * Assigned in initUi; it collects stores from store-list loads, and its active() result
     * redirects shortcuts and store handling.
     */
    private DurableUtils durableUtils;
    /**
     * Starts empty so onNetAvailable sees size 0 and requests banners again until a load fills it.
     */
    private List<BannerAdvertEntity> mBannerList = new ArrayList<>();
    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    private PrefManager mPrefManager;
    private LoopBannerView mLoopBannerView;
    private FunctionAdapter mFunctionAdapter;
    private RecyclerView mFunctionList;
    private NetReceiver mReceiver;
    private LinearLayout mLlThirdPart;
    private RecyclerView mThirdPartList;
    private ThirdPartAdapter mThirdPartAdapter;
    /**
     * Backing list of the third-party grid, filled in onLoadFinished and checked for emptiness by
     * onNetAvailable.
     */
    private ArrayList<ThirdPartListEntity> entities = new ArrayList<>();

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_home, this);
        initLoadingView();
        initEmptyView();
        // The receiver and the EventBus subscription are both undone in onDestroyView, so they
        // follow the view lifecycle.
        mReceiver =registerReceiver(mContext);
        EventBus.getDefault().register(this);
        WMHLog.e(TAG,"HomeFragment---------createView");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver(mContext,mReceiver);
        EventBus.getDefault().unregister(this);
        WMHLog.e(TAG,"HomeFragment---------onDestroyView");
    }

    @Override
    public void initUi() {
        mPrefManager = PrefManager.getInstance(mContext);
        ViewFinder f = new ViewFinder(mBaseView);
        TextView btn_sign_in = (TextView) f.find(R.id.btn_sign_in);
        btn_sign_in.setOnClickListener(this);
        mLoopBannerView = (LoopBannerView) f.find(R.id.loop_banner_view_home);

        TextView tv_order = (TextView) f.find(R.id.tv_order);
        TextView tv_discount = (TextView) f.find(R.id.tv_discount);
        TextView tv_code_scan = (TextView) f.find(R.id.tv_code_scan);
        mLlThirdPart = (LinearLayout) f.find(R.id.ll_third_part);
        mFunctionList = (RecyclerView) f.find(R.id.rv_function_list);
        mThirdPartList = (RecyclerView) f.find(R.id.rv_third_part);
        initFunctionList();
        initThirdPart();
        tv_order.setOnClickListener(this);
        tv_code_scan.setOnClickListener(this);
        tv_discount.setOnClickListener(this);
        // The dialog stays up until a store-list result passes the repeatReq check in
        // onLoadFinished.
        showLoadingDialog(false);

        initBanner();
        // Assigned before the loaders below are started; store results call addAll on it in
        // onLoadFinished.
        durableUtils = DurableUtils.getIntance();
        updateUnreadMessage();
        initStore();
        initProfit();
        initThirdPartLoader();
     }

    private void initThirdPartLoader() {
        getLoaderManager().initLoader(LoaderId.LOADER_THIRD_PART_LIST, null, this);
    }

    private void initThirdPart() {
        mThirdPartList.setLayoutManager(new GridLayoutManager(mContext, 4));
        mThirdPartList.addItemDecoration(new GridSpacingItemDecoration(4, DimenUtils.dip2px(mContext, 20), true));
        mThirdPartAdapter = new ThirdPartAdapter(mContext);
        mThirdPartAdapter.addOnItemClickListener(this);
        mThirdPartList.setAdapter(mThirdPartAdapter);
    }

    private void initFunctionList() {
        mFunctionList.setLayoutManager(new GridLayoutManager(mContext, 4));
        mFunctionList.addItemDecoration(new GridSpacingItemDecoration(4, DimenUtils.dip2px(mContext, 20), true));
        mFunctionAdapter = new FunctionAdapter(mContext);
        mFunctionAdapter.addOnItemClickListener(this);
        mFunctionList.setAdapter(mFunctionAdapter);
    }

    //获取分润功能信息
    private void initProfitLoader() {
        getLoaderManager().initLoader(LoaderId.LOADER_PROFIT_CHECK, null, this);
    }

    /**
     * The profit entry at function position 3 is first shown from the cached preference, then
     * rechecked from the server only when online, where checkProfit updates both the preference
     * and the entry.
     */
    private void initProfit() {
        //显示分润
        if (mPrefManager.getProfit()) {
            mFunctionAdapter.checkEntry(3, true);
        }

        //获取分润数据
        if (Connection.isNetworkConnected(mContext)) {
            initProfitLoader();
        }
    }

    private void initStore() {
        Bundle args = new Bundle();
        // The first page starts at 0 and takes up to PAGE_LIMIT_SIZE stores; the args reach
        // StoreLoader through onCreateLoader.
        args.putInt("extra_key_list_start", 0);
        args.putInt("extra_key_list_fetch", PAGE_LIMIT_SIZE);
        args.putInt("store_list_display", 0);
        getLoaderManager().initLoader(LoaderId.LOADER_STORE_LIST, args, this);
    }

    private void openScan() {
        Intent intent = new Intent(mContext, WeChatCaptureActivity.class);
        startActivity(intent);
    }

    private void initBanner() {
        getLoaderManager().initLoader(LoaderId.LOADER_BANNER_HOME, null, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_message_center:
                lookMessage();
                break;
            case R.id.btn_sign_in:
                SignUp();
                break;
            case R.id.tv_order:
                toActivity(OrderActivity.class);
                break;
            case R.id.tv_discount:
                toActivity(SpecialPriceActivity.class);
                break;
            case R.id.tv_code_scan:
                openScan();
                break;
            default:
                break;
        }
    }

    private void SignUp() {
        Intent intent = new Intent(mContext, SignUpActivity.class);
        startActivity(intent);
    }

    private void toActivity(Class<?> activity) {
        // While durableUtils.active() is true, every shortcut routed through here opens
        // ExciteActivity instead of the requested screen.
        Intent intent = new Intent(mContext, durableUtils.active() ? ExciteActivity.class : activity);
        startActivity(intent);
    }


    private void makeMoney() {
        Intent intent = new Intent(mContext, ProfitActivity.class);
        startActivity(intent);
    }

    private void lookMessage() {
        Intent intent = new Intent(mContext, MessageCenterActivity.class);
        // Started for a result so that onActivityResult refreshes the unread count when the
        // message center returns RESULT_OK.
        startActivityForResult(intent, REQ_CODE_UPDATE_UNREAD_MESSAGE_COUNT);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // Picks the loader class by id; any id other than the three checked, including the banner
        // id, gets an AdvertLoader.
        Loader loader;
        if (id == LoaderId.LOADER_STORE_LIST) {
            loader = new StoreLoader(id, mContext, args);
        } else if (id == LoaderId.LOADER_PROFIT_CHECK) {
            loader = new GroupLoader(id, mContext, args);
        } else if(id == LoaderId.LOADER_THIRD_PART_LIST){
            loader = new ThirdLoader(id, mContext, args);
        }else {
            loader = new AdvertLoader(id, mContext, args);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String result) {
        int id = loader.getId();
        // Destroyed at once so that a later initLoader with the same id, from a retry or from
        // onNetAvailable, builds a fresh loader.
        getLoaderManager().destroyLoader(id);

        if (id == LoaderId.LOADER_BANNER_HOME) {
            // When repeatReq asks for a new request, the same loader is started again and this
            // result is dropped; the store, third-party and profit branches follow the same
            // pattern.
            if(repeatReq(result)) {
                initBanner();
                return;
            }

            mBannerList = new GsonUtil<ArrayList<BannerAdvertEntity>>() {
            }.deal(result);

            // The cached advert JSON is used when the fresh list is null or empty; otherwise a
            // fresh response that differs is saved, so the cache keeps the last response that
            // parsed to a non-empty list.
            String s = mPrefManager.getAdvert();
            if (mBannerList == null || mBannerList.isEmpty()) {
                mBannerList = new GsonUtil<ArrayList<BannerAdvertEntity>>() {
                }.deal(s);
            } else {
                if (!result.equals(s)) {
                    mPrefManager.saveAdvert(result);
                }
            }

            mLoopBannerView.setData(mBannerList);
            mLoopBannerView.setOnBannerListener(this);
        } else if (id == LoaderId.LOADER_STORE_LIST) {
            if(repeatReq(result)){
                initStore();
                return;
            }
            // Dismissed only after the retry check, so the dialog stays up during retries.
            dismissLoadingDialog();
            ArrayList<StoreEntity> entities = new GsonUtil<ArrayList<StoreEntity>>() {
            }.deal(result);
            // An empty list while online opens ExciteActivity and stops, while offline it just
            // ends; a non-empty list is added to durableUtils, and ExciteActivity opens if the
            // device is online and active() is true.
            if (entities == null || entities.isEmpty()) {
                if(Connection.isNetworkConnected(mContext)){
                    activeStore();
                    return;
                }
            }else {
                durableUtils.addAll(entities);
            }

            if (Connection.isNetworkConnected(mContext)) {
                if (durableUtils.active()) {
                    activeStore();
                    return;
                }
            }
        } else if (id == LoaderId.LOADER_PROFIT_CHECK) {
            checkProfit(result);
        }else if(id == LoaderId.LOADER_THIRD_PART_LIST) {
            if(repeatReq(result)) {
                initThirdPartLoader();
                return;
            }
            ArrayList<ThirdPartListEntity> list = new GsonUtil<ArrayList<ThirdPartListEntity>>() {
            }.deal(result);

            // An empty or unparsable list hides the whole third-party section.
            if(list != null && list.size()>0) {
                // Each load replaces the entries. onNetAvailable reloads them only while the list
                // is still empty.
                entities.clear();
                entities.addAll(list);
                mLlThirdPart.setVisibility(View.VISIBLE);
                mThirdPartAdapter.setList(entities);
            }else {
                mLlThirdPart.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    private void activeStore() {
        Intent intent = new Intent(mContext, ExciteActivity.class);
        startActivity(intent);
    }

    /**
     * Expects a JSON object with a boolean "data"; an empty or malformed result counts as false.
     * Example: stored true and server {"data":false} gives setProfit(false) and checkEntry(3,
     * false), while a value equal to the stored one changes nothing.
     */
    private void checkProfit(String result) {
        boolean profit = false;
        try {
            if(repeatReq(result)){
                initProfitLoader();
                return;
            }

            if (!TextUtils.isEmpty(result)) {
                profit = new JSONObject(result).getBoolean("data");
            }
        } catch (JSONException e) {
            profit = false;
        }

        if (profit == mPrefManager.getProfit()) {
            return;
        }

        mPrefManager.setProfit(profit);
        mFunctionAdapter.checkEntry(3, profit);
    }

    @Override
    public void onBannerClick(int postion, List<BannerAdvertEntity> data) {
    }

    /**
     * The root view is shown or hidden together with the menu, so a fragment whose menu is hidden
     * is not shown.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_UPDATE_UNREAD_MESSAGE_COUNT && resultCode == Activity.RESULT_OK) {
            updateUnreadMessage();
        }
    }

    private void updateUnreadMessage() {
        // Reads the unread count from the local database for the stored phone, with 4 passed
        // through as the second argument.
        int count = DBManager.getInstance().getUnReadMsgCount(mPrefManager.getPhone(), 4);
        mFunctionAdapter.updateMessage(count);
    }

    /**
     * Message codes: 0 refreshes the unread count, 1 shows the profit entry, and 2 opens
     * ExciteActivity when online and active(), otherwise calls StoreManager.update().
     */
    private Handler mHandler = new Handler() {
         @Override
        public void handleMessage(Message msg) {
           switch (msg.what){
                case REQ_CODE_UPDATE_UNREAD_MESSAGE_COUNT:
                    updateUnreadMessage();
                    break;
                case 1:
                    mFunctionAdapter.checkEntry(3, true);
                    break;
                case 2:
                    if(Connection.isNetworkConnected(mContext) && durableUtils.active()){
                        activeStore();
                    }else{
                        StoreManager.update();
                    }
                    break;
            }

         }
    };

    /**
     * ThreadMode.BackgroundThread runs this subscriber off the main thread, so it only posts
     * messages and leaves the adapter and navigation work to mHandler. For the invitation event,
     * the object must unbox to a boolean, and only true posts a message.
     */
    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onEventMainThread(WMHEvent event) {
         //是否展示分润入口
        if (event.getEventType() == WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE) {
            boolean isShow = (boolean) event.getObject();
            if (isShow)
                mHandler.sendEmptyMessage(1);
        } else if (event.getEventType() == WMHEvent.EVENT_GET_CHANGE_STORE) {
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onItemClick(int position, FunctionEntity entity) {
        // Types 0 to 4 each map to one action; any other type is ignored.
        switch (entity.type) {
            case 0:
                toActivity(GiftCenterActivity.class);
                break;
            case 1:
                lookMessage();
                break;
            case 2:
                toActivity(CommentCenterActivity.class);
                break;
            case 3:
                makeMoney();
                break;
            case 4:
                BaseToast.showCenterToast("即将上线",BaseToast.ShowType.right);
                break;
        }
    }

    @Override
    protected boolean goBack() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onNetAvailable() {
        // A position of -1 for entry 3 means the profit entry is missing, so the check is
        // requested again; each reload below runs only while its data is still empty.
        if(mFunctionAdapter != null && mFunctionAdapter.getPosition(3) == -1){
            initProfitLoader();
        }

        if(durableUtils.size() == 0){
            initStore();
        }
        if(entities != null && entities.size() == 0){
            initThirdPartLoader();
        }
        if(mBannerList != null && mBannerList.size() == 0){
            initBanner();
        }
    }

    @Override
    public void onItem(int position, ThirdPartListEntity entity) {
        skipToThirdPart(entity);
    }

    @Override
    public void onTip(int position, ThirdPartListEntity entity) {
        BaseToast.showCenterToast(entity.getTips(),BaseToast.ShowType.right);
    }

    /**
     * 跳转到第三方页面
     * @param entity
     */
    private void skipToThirdPart(ThirdPartListEntity entity) {
        // The tapped entity is passed whole under the "data" extra.
        Intent intent = new Intent(mContext, ThirdPartActivity.class);
        intent.putExtra("data", entity);
        startActivity(intent);
    }

    @Override
    protected void destroyViewAndThing() {

    }
}
