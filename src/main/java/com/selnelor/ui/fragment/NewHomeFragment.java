/*
 * Builds a home screen from a banner carousel, a scrollable tab strip whose selected tab swaps a
 * child page, and a ticker of recent customer actions. initUi starts three loaders (tabs, banner,
 * stores), and onLoadFinished routes each result by loader id. It retries when repeatReq asks, and
 * falls back to JSON cached in PrefManager when the server list is empty. While the fragment is
 * resumed, a Timer reruns the ticker loader every six seconds. Its text reaches the main thread
 * through handler, which shows a message fragment and removes it five seconds later; mHandler acts
 * on store-change events.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.Connection;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.Tab;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.entity.advert.LinkEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.loader.AdvertLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.ScrollMessageLoader;
import com.selnelor.loader.StoreLoader;
import com.selnelor.loader.TabLoader;
import com.selnelor.receiver.NetReceiver;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.ExciteActivity;
import com.selnelor.ui.activity.WebViewActivity;
import com.selnelor.ui.widget.banner.LoopBannerView;
import com.selnelor.utils.DurableUtils;
import com.selnelor.utils.StoreManager;
import com.selnelor.utils.WebViewUtils;
import com.selnelor.wmchat.util.L;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The implemented interfaces let this fragment act as its own layout-init callback, click
 * listener, loader callbacks for every id, and banner click listener.
 */
@SuppressLint("HandlerLeak")
@Deprecated
public class NewHomeFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener,
        LoaderManager.LoaderCallbacks<String>, LoopBannerView.OnBannerClickListener{

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The store request starts at offset 0 and asks for this many entries in one page.
     */
    private static final int PAGE_LIMIT_SIZE = 100;

    /**
     * How long a ticker message stays before a what-1 message removes it.
     */
    private static final long SCROLL_MESSAGE_DISMISS_TIME = 5 * 1000L;
    // 任务执行时间间隔
    private static final long TASK_RERUN_TIME = 6 * 1000L;


    /**
     * Copied from the arguments bundle in onCreate; they stay null when no arguments were set.
     */
    private String mParam1;
    private String mParam2;

    // banner
    private LoopBannerView mLoopBannerView;
    // 数据持久化
    private PrefManager mPrefManager;

    /**
     * Returned by registerReceiver in createView and handed back to unregisterReceiver in
     * onDestroyView.
     */
    private NetReceiver mReceiver;
    // tab
    private TabLayout tabLayout;
    /**
     * Created once and reused; each startTimer schedules a new TimerTask on it, and stopTimer
     * cancels only that task.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * The tab whose page is shown in frameLayout; onTabSelected uses it to skip a repeat selection
     * and to choose the slide direction.
     */
    private TabLayout.Tab currentTab;

    /**
     * Holds the loaded stores; its size and active() decide refetching and the redirect to
     * ExciteActivity.
     */
    private DurableUtils durableUtils;

    /**
     * Main-thread handler for the ticker: what 1 removes the message fragment from
     * scrollMessageFL, and what 2 replaces it with one built from the String in msg.obj, then
     * schedules its removal.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                Fragment fragmentById = getChildFragmentManager().findFragmentById(R.id.scrollMessageFL);
                if (fragmentById != null) {
                    // commit throws once the fragment state has been saved; the exception is only
                    // printed and the message stays shown.
                    try {
                        getChildFragmentManager().beginTransaction().remove(fragmentById).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if (msg.what==2){
                String content= (String) msg.obj;
                // Drops any pending removal so it cannot take away the fragment added now; a fresh
                // removal is queued after the commit.
                handler.removeMessages(1);
                try {
                    getChildFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.left_in,R.anim.right_out)
                            .replace(R.id.scrollMessageFL, FragmentScrollMessage.newInstance(content))
                            .commit();
                    handler.sendEmptyMessageDelayed(1, SCROLL_MESSAGE_DISMISS_TIME);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };


    // banner liebiao
    private List<BannerAdvertEntity> mBannerList = new ArrayList<>();
    private List<Tab> tabList = new ArrayList<>();

    /**
     * Storing the strings in the arguments bundle keeps them when the framework re-creates the
     * fragment.
     */
    public static NewHomeFragment newInstance(String param1, String param2) {
        NewHomeFragment fragment = new NewHomeFragment();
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

    /**
     * Passes this as the InitUI callback, then registers for network broadcasts and EventBus;
     * onDestroyView undoes both, so they follow the view's life rather than the fragment's.
     */
    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_new_home,this);
        initLoadingView();
        initEmptyView();
        mReceiver = registerReceiver(mContext);
        EventBus.getDefault().register(this);
        WMHLog.e(TAG,"NewHomeFragment---------createView");
    }

    private void startTimer(){
        //启动定时器
        if (timer == null) {
            timer = new Timer();
        }
        // A new task is made on every call because a TimerTask that was scheduled or cancelled
        // cannot be scheduled again.
        timerTask=new TimerTask() {
            @Override
            public void run() {
                doScrollMessageNet();
            }
        };
        try {
            // A delay of 0 fetches at once, then again every 6000 ms on the Timer's own background
            // thread.
            timer.schedule(timerTask, 0, TASK_RERUN_TIME);
            WMHLog.e("===============start timer===============");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the timer thread, so it posts to handler to start the loader on the main thread.
     * initLoader reuses an existing loader with id 103; each tick gets a new request only because
     * onLoadFinished destroys that loader.
     */
    private void doScrollMessageNet() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getLoaderManager().initLoader(103, null, NewHomeFragment.this);
            }
        });
    }

    /**
     * Returns early when no task is scheduled; the Timer itself is kept for the next startTimer.
     */
    private void stopTimer(){
        if (timerTask==null){
            return;
        }
        try {
            timerTask.cancel();
            timerTask=null;
            WMHLog.e("===============stop timer===============");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
        // Pending removals are dropped, so a message shown at pause stays until a later what-2
        // message replaces it.
        handler.removeMessages(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver(mContext, mReceiver);
        EventBus.getDefault().unregister(this);
        WMHLog.e(TAG,"NewHomeFragment---------onDestroyView");
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void initUi() {
        mPrefManager = PrefManager.getInstance(mContext);

        ViewFinder finder = new ViewFinder(mBaseView);
        mLoopBannerView = (LoopBannerView) finder.find(R.id.loop_banner_view_home);
        tabLayout = (TabLayout) finder.find(R.id.tabLayout);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.parseColor("#cccccc"), Color.WHITE);
        // The listener is added before the first initTabLayout, so when the first tab is added and
        // auto-selected, its page is committed.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Tab tag = (Tab) tab.getTag();
                // Selecting the tab that is already shown does nothing.
                if (currentTab != null && currentTab == tab) {
                    return;
                }
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameLayout);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // Animation is set only when a page is already shown: a higher position uses the
                // right_in/right_out pair, and a lower one uses the left pair.
                if (fragment != null && currentTab != null) {
                    if (tab.getPosition() > currentTab.getPosition()) {
                        transaction.setCustomAnimations(R.anim.right_in, R.anim.right_out);
                    } else {
                        transaction.setCustomAnimations(R.anim.left_in, R.anim.left_out);
                    }
                }
                // Id -1 marks the activity tab that initTabLayout puts at position 0; it gets the
                // activity list, and every other tab gets a FragmentHomeTabPage for its Tab.
                if (tag.getId() == -1) {
                    transaction.replace(R.id.frameLayout, FragmentActivityListV2.newInstance());
                } else {
                    transaction.replace(R.id.frameLayout, FragmentHomeTabPage.newInstance(tag));
                }
                transaction.commit();
                currentTab = tab;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Shows only the activity tab until the tab loader returns and initTabLayout runs again
        // with the loaded list.
        initTabLayout();
        showLoadingDialog(false);
        initTab();
        initBanner();
        // Assigned before initStore starts its loader, because the store result writes into it.
        durableUtils=DurableUtils.getIntance();
        initStore();
    }

    // 门店
    private void initStore() {
        // Requests the first page: offset 0, PAGE_LIMIT_SIZE entries, and store_list_display 0.
        Bundle args = new Bundle();
        args.putInt("extra_key_list_start", 0);
        args.putInt("extra_key_list_fetch", PAGE_LIMIT_SIZE);
        args.putInt("store_list_display", 0);
        getLoaderManager().initLoader(LoaderId.LOADER_STORE_LIST, args, this);
    }

    private void initTab() {
        getLoaderManager().initLoader(LoaderId.LOADER_GET_ALL_TAB, null, this);
    }

    // 轮播图
    private void initBanner() {
        getLoaderManager().initLoader(LoaderId.LOADER_BANNER_HOME, null, this);
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Ids for the store list, the tabs and 103 (the ticker) each get their own loader; any other
     * id, which here is only LOADER_BANNER_HOME, gets an AdvertLoader.
     */
    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        if (id==LoaderId.LOADER_STORE_LIST){
            return new StoreLoader(id, mContext, args);
        }
        if (id==LoaderId.LOADER_GET_ALL_TAB){
            return new TabLoader(id,mContext,args);
        }
        if (id==103){
            return new ScrollMessageLoader(id,mContext,args);
        }
        return new AdvertLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int id = loader.getId();
        // Destroying the loader first lets later initLoader calls with the same id send a new
        // request for retries, refetches and timer ticks, instead of returning this finished
        // loader.
        getLoaderManager().destroyLoader(id);
        if (id == LoaderId.LOADER_BANNER_HOME) {
            // When repeatReq accepts the data, the same request starts again and this result is
            // discarded.
            if (repeatReq(data)) {
                initBanner();
                return;
            }
            mBannerList =
                    (List<BannerAdvertEntity>) new GsonUtil<ArrayList<BannerAdvertEntity>>() {
                    }.deal(data);
            // An empty or unparseable server list falls back to the JSON cached by saveAdvert. A
            // non-empty list overwrites the cache only when the raw text differs.
            String localBannerString = mPrefManager.getAdvert();
            if (mBannerList == null || mBannerList.isEmpty()) { // 说明是空数据
                mBannerList = (List<BannerAdvertEntity>) new GsonUtil<ArrayList<BannerAdvertEntity>>() {
                }.deal(localBannerString);
            } else { // 说明是非空数据
                if (!data.equals(localBannerString)) {
                    mPrefManager.saveAdvert(data);
                }
            }
            mLoopBannerView.setData(mBannerList);
            mLoopBannerView.setOnBannerListener(this);
        } else if (id==LoaderId.LOADER_STORE_LIST){
            if (repeatReq(data)) {
                initStore();
                return;
            }
            dismissLoadingDialog();
            // Empty store list: open ExciteActivity when online; offline, nothing further happens
            // because the last check also needs a network. Non-empty list: the stores go into
            // durableUtils, then the same redirect happens when online and active() is true.
            boolean useLocalData=false;
            ArrayList<StoreEntity> deal = new GsonUtil<ArrayList<StoreEntity>>(){}.deal(data);
            if (deal==null|| deal.isEmpty()){
                useLocalData=true;
            }
            if (useLocalData){
                if (Connection.isNetworkConnected(mContext)){
                    activeStore();
                    return;
                }
            }else {
                durableUtils.addAll(deal);
            }
            if (Connection.isNetworkConnected(mContext) && durableUtils.active()) {
                activeStore();
            }
        }else if (id==LoaderId.LOADER_GET_ALL_TAB){
            if (repeatReq(data)) {
                initTab();
                return;
            }
            dismissLoadingDialog();
            // Same fallback and cache rule as the banner, using the tab cache in PrefManager.
            tabList=(List<Tab>) new GsonUtil<ArrayList<Tab>>(){}.deal(data);
            String localTab=mPrefManager.getTab();
            if (tabList==null||tabList.isEmpty()){ // 说明是空数据
                tabList=(List<Tab>) new GsonUtil<ArrayList<Tab>>(){}.deal(localTab);
            }else { // 说明是非空数据
                if (!data.equals(localTab)){
                    mPrefManager.saveTab(data);
                }
            }
            // Rebuilds the strip from the new list, which re-inserts the activity tab and selects
            // the first tab again.
            initTabLayout();
        }else if (id==103){
            L.e(data+"_______________");
            // responseFilter decides whether this response is skipped; the next timer tick asks
            // again.
            if (responseFilter(data)) {
                return;
            }
            showTimelyMessage(data);
        }
    }

    /**
     * Builds the text as customer name, elapsed time, action word, then project name. Example:
     * actionTimestamp 150000 ms before now gives 150000/1000/60 = 2, so the time part is "2分钟前",
     * while under 60000 ms gives 0 and "刚刚". An actionType outside 1–4 leaves the action part
     * empty.
     */
    private void showTimelyMessage(String data) {
        handler.removeMessages(1);
        JSONObject jsonObject = JSONObject.parseObject(data).getJSONObject("data");
        long actionTimestamp = jsonObject.getLong("actionTimestamp");
        long minutesAgo = (new Date().getTime()-actionTimestamp)/1000/60;
        String _time="刚刚";
        if (minutesAgo>0){
            _time=minutesAgo+"分钟前";
        }
        String _action="";
        int actionType = jsonObject.getInteger("actionType");
        switch (actionType){
            case 1:
                _action="预约";
                break;

            case 2:
                _action="支付";
                break;

            case 3:
                _action="领券";
                break;

            case 4:
                _action="获奖";
                break;

        }
        String customerName = jsonObject.getString("customerName");
        String projectName = jsonObject.getString("projectName");
        String result=customerName+_time+_action+projectName;
        handler.sendMessage(handler.obtainMessage(2,result));
        handler.sendEmptyMessageDelayed(1,SCROLL_MESSAGE_DISMISS_TIME);
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
    /**
     * Clears the strip, inserts a fresh id -1 "活动" tab at index 0 of tabList, then adds one tab
     * per entry with the Tab as its tag for onTabSelected. A null list becomes empty, so only the
     * activity tab shows.
     */
    private void initTabLayout(){
        tabLayout.removeAllTabs();
        if (tabList==null){
            tabList=new ArrayList<Tab>();
        }
        Tab tab=new Tab();
        tab.setId(-1l);
        tab.setName("活动");
        tabList.add(0,tab);
        for (Tab t:tabList){
            tabLayout.addTab(tabLayout.newTab().setText(t.getName()).setTag(t));
        }
    }

    private void activeStore() {
        startActivity(new Intent(mContext, ExciteActivity.class));
    }

    /**
     * Banners with no link or an empty URL are ignored; others open WebViewActivity with the
     * banner type and the whole entity as extras.
     */
    @Override
    public void onBannerClick(int index, List<BannerAdvertEntity> data) {
        BannerAdvertEntity bannerAdvertEntity = data.get(index);
        LinkEntity link = bannerAdvertEntity.getLink();
        if (link == null || TextUtils.isEmpty(link.getLinkUrl())) {
            return;
        }
        WMHLog.e(link.getLinkUrl());

        Intent intent = new Intent();
        intent.setClass(mContext, WebViewActivity.class);
        intent.putExtra("frist_parmas", WebViewUtils.TYPE_BANNER);
        intent.putExtra("second_parmas", bannerAdvertEntity);
        startActivity(intent);
    }

    @Override
    protected boolean goBack() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Ties the root view's visibility to menu visibility, so a fragment whose menu is hidden is
     * also set GONE.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible? View.VISIBLE: View.GONE);
        }
    }


    /**
     * Store-change events are passed on as what 2 to mHandler, which runs the store logic on the
     * looper it was created on.
     */
    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onEventMainThread(WMHEvent wmhEvent) {
        if (wmhEvent.getEventType() == WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE) {
            boolean isInvited = (boolean) wmhEvent.getObject();
            if (isInvited) {
                mHandler.sendEmptyMessage(1);
            }
        }else if (wmhEvent.getEventType()== WMHEvent.EVENT_GET_CHANGE_STORE){
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onNetAvailable() {
        if (durableUtils.size() == 0) {
            initStore();
        }
        if (mBannerList != null && mBannerList.size() == 0) {
            initBanner();
        }
    }
    /**
     * For what 2, the ExciteActivity redirect wins when online and durableUtils.active() is true;
     * otherwise StoreManager.update() runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (Connection.isNetworkConnected(mContext) && durableUtils.active()) {
                    activeStore();
                    return;
                }
                StoreManager.update();
            }
        }
    };
}
