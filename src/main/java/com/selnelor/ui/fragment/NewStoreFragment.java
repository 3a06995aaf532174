/*
 * Shows the user's stores in a pull-to-refresh RecyclerView beside shortcut buttons for orders,
 * gifts, comments and ProfitActivity. initUi wires the buttons, builds the list and starts two
 * loaders: one fetches up to 100 stores and one fetches a boolean that gates tv_he_huo. Both
 * results arrive in onLoadFinished. It destroys each loader so that the next initStore call starts
 * a fresh request, and it merges store rows into the shared DurableUtils instance that also backs
 * the adapter. When durableUtils.active() is true, toActivity and several load paths send the user
 * to ExciteActivity. A network-available callback and a store-change EventBus event can trigger a
 * reload or that redirect.
 */
package com.selnelor.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.Connection;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.loader.AdvertLoader;
import com.selnelor.loader.GroupLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.StoreLoader;
import com.selnelor.permission.Permission;
import com.selnelor.permission.PermissionResult;
import com.selnelor.receiver.NetReceiver;
import com.selnelor.service.AppStartReportService;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.ChatActivity;
import com.selnelor.ui.activity.CommentCenterActivity;
import com.selnelor.ui.activity.ExciteActivity;
import com.selnelor.ui.activity.GiftCenterActivity;
import com.selnelor.ui.activity.MessageCenterActivity;
import com.selnelor.ui.activity.OrderActivity;
import com.selnelor.ui.activity.ProfitActivity;
import com.selnelor.ui.activity.SignUpActivity;
import com.selnelor.ui.activity.SpecialPriceActivity;
import com.selnelor.ui.activity.StoreHomeActivity;
import com.selnelor.ui.activity.WeChatCaptureActivity;
import com.selnelor.utils.DurableUtils;
import com.selnelor.utils.S;
import com.selnelor.utils.StoreManager;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewStoreFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener
        , LoaderManager.LoaderCallbacks<String> {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Fetch count for the single store request; load-more is disabled in initUi, so no later page
     * is ever requested.
     */
    private static final int PAGE_LIMIT_SIZE = 100;

    private String mParam1, mParam2;

    private RecyclerView recyclerView;

    private TwinklingRefreshLayout mRefreshLayout;

    private MyAdapter adapter;

    private NetReceiver mReceiver;

    private DurableUtils durableUtils;
    private PrefManager mPrefManager;
    /**
     * Decides whether tv_he_huo may open ProfitActivity; initProfit sets it to true from a saved
     * true preference, and checkProfit replaces it with the server's answer.
     */
    private boolean openHeHuo = false;

    /**
     * Stores both strings in the argument bundle so they survive fragment recreation; onCreate
     * reads them back only when arguments are present.
     */
    public static NewStoreFragment newInstance(String param1, String param2) {
        NewStoreFragment fragment = new NewStoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public NewStoreFragment() {
        // Required empty public constructor
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected boolean goBack() {
        return false;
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
    public void createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // Passes this fragment as the InitUI callback for the inflated layout.
        showContentView(R.layout.fragment_new_store, this);

        initLoadingView();
        initEmptyView();
        // The receiver and the EventBus registration made here are both released in onDestroyView,
        // so each view lifetime registers exactly once and unregisters exactly once.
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
        mPrefManager = PrefManager.getInstance(mContext);

        ViewFinder viewFinder = new ViewFinder(mBaseView);
        TextView tvOrder = viewFinder.find(R.id.tv_order);
        TextView tvLiPin = viewFinder.find(R.id.tv_li_pin);
        TextView btnComment = viewFinder.find(R.id.btn_comment);
        TextView tvHeHuo = viewFinder.find(R.id.tv_he_huo);

        tvOrder.setOnClickListener(this);
        tvLiPin.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        tvHeHuo.setOnClickListener(this);

        // Must be assigned before MyAdapter is built below, because the adapter constructor reads
        // durableUtils' store list.
        durableUtils = DurableUtils.getIntance();

        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshTopView(mRefreshLayout);
        initRefreshBottomView(mRefreshLayout);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Pull-to-refresh can call initLoader again with the same id only because
                // onLoadFinished destroyed the previous store loader; otherwise the finished
                // loader would be reused and no new request made.
                initStore();
            }
        });

        recyclerView = (RecyclerView) viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);

        // The loading dialog is closed only when the store-list result reaches onLoadFinished.
        showLoadingDialog(false);
        initProfit();
        initStore();
    }

    private void initProfit() {
        // A saved true preference unlocks tv_he_huo immediately, while a saved false leaves the
        // field at its default; the server check runs only when online, and its answer may later
        // override either value.
        if (mPrefManager.getProfit()) {
            openHeHuo = true;
        }
        if (Connection.isNetworkConnected(mContext)) {
            initProfitLoader();
        }
    }

    private void initProfitLoader() {
        getLoaderManager().initLoader(LoaderId.LOADER_PROFIT_CHECK, null, this);
    }

    private void initStore() {
        // StoreLoader receives a start offset of 0, a fetch count of PAGE_LIMIT_SIZE and a display
        // flag of 0.
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key_list_start", 0);
        bundle.putInt("extra_key_list_fetch", PAGE_LIMIT_SIZE);
        bundle.putInt("store_list_display", 0);
        getLoaderManager().initLoader(LoaderId.LOADER_STORE_LIST, bundle, this);
    }

    /**
     * Asks for the camera permission and opens WeChatCaptureActivity only when it is granted; a
     * refusal shows a toast instead.
     */
    private void openScan() {
        int request = 123;
        Permission.with(this).addPermissions(Manifest.permission.CAMERA).addRequestCode(request).addInterface(new PermissionResult() {
            @Override
            public void result(int requestCode) {
                Intent intent = new Intent(mContext, WeChatCaptureActivity.class);
                startActivity(intent);
            }

            @Override
            public void faild(int requestCode) {
                BaseToast.showToast("不给相机权限真心扫不了码啊");
            }
        }).submit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_li_pin:
                // The gift center opens only when the check on durableUtils.getActiveStoreList()
                // passes; otherwise a toast is shown and nothing opens.
                if (S.isNotEmpty(durableUtils.getActiveStoreList())) {
                    toActivity(GiftCenterActivity.class);
                } else {
                    BaseToast.showToast("您尚未激活任何门店，暂不可使用");
                }
                break;
            case R.id.tv_order:
                toActivity(OrderActivity.class);
                break;
            case R.id.tv_he_huo:
                if (openHeHuo) {
                    makeMoney();
                } else {
                    BaseToast.showToast("您尚未成为任何门店的合伙人");
                }
                break;
            case R.id.btn_sign_in:
                SignUp();
                break;
            case R.id.tv_message_center:
                lookMessage();
                break;
            case R.id.tv_discount:
                toActivity(SpecialPriceActivity.class);
                break;
            case R.id.btn_comment:
                toActivity(CommentCenterActivity.class);
                break;
            case R.id.tv_code_scan:
                openScan();
                break;
        }
    }

    private void SignUp() {
        Intent intent = new Intent(mContext, SignUpActivity.class);
        startActivity(intent);
    }

    /**
     * Every button routed through here lands on ExciteActivity instead of the requested screen
     * whenever durableUtils.active() is true.
     */
    private void toActivity(Class clazz) {
        if (durableUtils.active()) {
            startActivity(new Intent(mContext, ExciteActivity.class));
        } else {
            Intent intent = new Intent(mContext, clazz);
            startActivity(intent);
        }
    }

    private void makeMoney() {
        Intent intent = new Intent(mContext, ProfitActivity.class);
        startActivity(intent);
    }

    private void lookMessage() {
        Intent intent = new Intent(mContext, MessageCenterActivity.class);
        startActivity(intent);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        Loader<String> loader = null;
        // Any id other than the two known ones gets an AdvertLoader; the args bundle is passed
        // through unchanged, and it is null for the profit check.
        if (id == LoaderId.LOADER_STORE_LIST) {
            loader = new StoreLoader(id, mContext, args);
        } else if (id == LoaderId.LOADER_PROFIT_CHECK) {
            loader = new GroupLoader(id, mContext, args);
        } else {
            loader = new AdvertLoader(id, mContext, args);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int id = loader.getId();
        // Destroying the loader at once lets the next initLoader with this id create a new loader
        // and fetch again, instead of redelivering this cached result.
        getLoaderManager().destroyLoader(id);
        if (id == LoaderId.LOADER_STORE_LIST) {
            // The refresh spinner and the loading dialog are closed before any early return, so
            // neither stays on screen after a repeated or empty response.
            mRefreshLayout.finishRefreshing();
            dismissLoadingDialog();

            if (repeatReq(data)) {
                return;
            }

            ArrayList<StoreEntity> dataList = new GsonUtil<ArrayList<StoreEntity>>() {
            }.deal(data);
            // A non-empty list is merged into durableUtils and the adapter is pointed at its store
            // list. A null or empty result while online sends the user to ExciteActivity. When
            // offline with no data, nothing more happens and the list keeps its previous contents.
            if (dataList != null && !dataList.isEmpty()) {
                durableUtils.addAll(dataList);
                adapter.setNewData(durableUtils.getExciteStoreList());
            } else {
                if (Connection.isNetworkConnected(mContext)) {
                    activeStore();
                    return;
                }
            }
            // Even after a successful load, an online session with durableUtils.active() true is
            // still redirected.
            if (Connection.isNetworkConnected(mContext) && durableUtils.active()) {
                activeStore();
                return;
            }
        } else if (id == LoaderId.LOADER_PROFIT_CHECK) {
            checkProfit(data);
        }
    }

    private void checkProfit(String data) {
        // Defaults to false, so an empty body, a body without a boolean "data" field, or any
        // JSONException counts as false and can clear a saved true. Example: the saved value is
        // true and the server answers {"data":false}, so the preference is rewritten to false and
        // openHeHuo becomes false; if the server repeats the saved value, nothing changes.
        boolean result = false;
        try {
            if (repeatReq(data)) {
                return;
            }
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                result = jsonObject.getBoolean("data");
            }
        } catch (JSONException e) {

        }
        if (result == mPrefManager.getProfit()) {
            return;
        }
        mPrefManager.setProfit(result);
        openHeHuo = result;
    }

    private void activeStore() {
        Intent intent = new Intent(mContext, ExciteActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * Mirrors the menu-visibility flag onto the fragment manager by showing or hiding this
     * fragment. commitAllowingStateLoss keeps the transaction from throwing when it runs after the
     * activity has saved its state. Before attachment getActivity() is null and only the
     * superclass call runs.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (menuVisible) {
            activity.getSupportFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        } else {
            activity.getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
        L.e(NewStoreFragment.this.getClass().getName() + ":" + menuVisible);
    }

    /**
     * Runs on an EventBus background thread, so it only posts message 2 to mHandler and leaves the
     * redirect or StoreManager.update() to the handler's thread.
     */
    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onEventMainThread(WMHEvent event) {
        if (event.getEventType() == WMHEvent.EVENT_GET_CHANGE_STORE) {
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onUserLogout() {
        super.onUserLogout();

        // Passing null empties the displayed list; durableUtils is not touched here.
        adapter.setNewData(null);
    }

    @Override
    public void onNetAvailable() {
        // Reloads only when durableUtils holds no stores, so regaining the network does not
        // refetch a list that is already loaded.
        if (durableUtils.size() == 0) {
            initStore();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (Connection.isNetworkConnected(mContext) && durableUtils.active()) {
                    activeStore();
                } else {
                    StoreManager.update();
                }
            }
        }
    };


    /**
     * Binds each StoreEntity to an item_store_list row and handles taps on the row body and its
     * chat button through one listener, with the store carried in each view's tag.
     */
    private class MyAdapter extends BaseQuickAdapter<StoreEntity, BaseViewHolder> implements View.OnClickListener {
        public MyAdapter() {
            // Starts with whatever durableUtils already holds, so a previously loaded list appears
            // before the loader returns.
            super(R.layout.item_store_list, durableUtils.getExciteStoreList());
        }

        @Override
        protected void convert(BaseViewHolder holder, StoreEntity item) {
            ImageView imageView = holder.getView(R.id.imageView);

            Glide.with(NewStoreFragment.this)
                    .load(UrlUtils.getImageUrl(item.getImageUrl()))
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.parseColor("#eeeeee")))
                    .error(new ColorDrawable(Color.parseColor("#eeeeee")))
                    .into(imageView);

            holder.setText(R.id.name, item.getName());
            holder.setText(R.id.address, item.getAddress());
            holder.setText(R.id.lastTime, item.getLastToStore());
            // The last-visit line is removed from the layout when the store has no such value.
            holder.setGone(R.id.lastTime, TextUtils.isEmpty(item.getLastToStore()));

            try {
                // A null or non-numeric coordinate, or no saved fix of the user's, throws and hides
                // both the distance and the icon, as does a coordinate of zero.
                float dis_1 = Float.parseFloat(item.getLatitude());
                float dis_2 = Float.parseFloat(item.getLongitude());
                if (dis_1 != 0 && dis_2 != 0) {
                    String[] here = AppStartReportService.convertStrToArray(
                            com.selnelor.utils.PrefManager.getInstance(mContext).getLocation());
                    float[] dis = new float[1];
                    Location.distanceBetween(Double.parseDouble(here[0]), Double.parseDouble(here[1]), dis_1, dis_2, dis);
                    holder.setVisible(R.id.distance, true);
                    holder.setVisible(R.id.location_icon, true);
                    // distanceBetween writes metres into dis[0], and dividing by 1000 gives
                    // kilometres, so 2345.6 m shows as 2.3km.
                    holder.setText(R.id.distance, String.format("%.1fkm", dis[0] / 1000));
                } else {
                    holder.setVisible(R.id.distance, false);
                    holder.setVisible(R.id.location_icon, false);
                }
            } catch (Exception e) {
                holder.setVisible(R.id.distance, false);
                holder.setVisible(R.id.location_icon, false);
            }

            holder.setVisible(R.id.chat, S.isNotEmpty(item.getDefaultEmpHXcode()));

            // Tags are reset on every bind, so a recycled row's listeners always see the store it
            // currently shows.
            holder.getView(R.id.chat).setTag(item);
            holder.getView(R.id.chat).setOnClickListener(this);

            holder.getView(R.id.body).setTag(item);
            holder.getView(R.id.body).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag set in convert identifies the store, and both handled ids carry one.
            StoreEntity item = (StoreEntity) v.getTag();
            switch (v.getId()) {
                case R.id.chat:
                    if (!TextUtils.isEmpty(item.getDefaultEmpHXcode())) {
                        ChatActivity.startActivity(NewStoreFragment.this.getContext(), item.getDefaultEmpHXcode()
                                , item.getDefaultEmpNickName()
                                , item.getDefaultEmpAccount()
                                , item.getDefaultEmpPic());
                    } else {
                        BaseToast.showToast("该门店未设置聊天账号");
                    }
                    break;
                case R.id.body:
                    // Comparing with "1".equals also treats a null activation flag as not
                    // activated.
                    if ("1".equals(item.getActived())) {
                        Intent intent = new Intent(NewStoreFragment.this.getContext(), StoreHomeActivity.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                    } else {
                        BaseToast.showToast("该门店未激活");
                    }
                    break;
            }
        }
    }
}
