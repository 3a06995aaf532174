/*
 * Builds the home screen: a tabbed pager whose first page is always an activity list, a ticker
 * line that polls for recent user actions, a store list check that can open ExciteActivity, and a
 * city label filled from the location manager. Tabs, banners and stores arrive as JSON strings
 * through LoaderManager callbacks, and onLoadFinished routes each result by loader id. Tab and
 * banner results fall back to copies cached in PrefManager when a response parses to nothing. The
 * ticker runs as a java.util.Timer that posts to the main handler, which starts loader 103 and
 * shows the result through handler messages 1 (hide) and 2 (show). The field tabList is shared by
 * the pager adapter and initTabLayout, so it is rebuilt before the adapter is notified.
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
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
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
import com.selnelor.manager.BDLocationManager;
import com.selnelor.receiver.NetReceiver;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.ExciteActivity;
import com.selnelor.ui.activity.WebViewActivity;
import com.selnelor.ui.widget.banner.LoopBannerView;
import com.selnelor.utils.DurableUtils;
import com.selnelor.utils.S;
import com.selnelor.utils.StoreManager;
import com.selnelor.utils.WebViewUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NewHomeFragmentV2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewHomeFragmentV2 extends BaseFragment implements IBaseView.InitUI, View.OnClickListener, LoaderManager.LoaderCallbacks<String>, LoopBannerView.OnBannerClickListener, BDLocationManager.OnReceiveLocationListener {

    /**
     * Gap between ticker fetches: 10 * 1000 ms = 10 seconds. The first fetch runs at once because
     * startTimer schedules with zero delay.
     */
    private static final long TASK_RERUN_TIME = 10 * 1000;
    /**
     * How long a ticker line stays on screen before message 1 slides it out: 5 * 1000 ms = 5
     * seconds.
     */
    private static final long SCROLL_MESSAGE_DISMISS_TIME = 5 * 1000;
    /**
     * Fetch size put into the store loader's bundle by initStore; with start 0 it asks for up to
     * 100 entries.
     */
    private static final int PAGE_LIMIT_SIZE = 100;

    /**
     * Keys that newInstance writes into the arguments bundle and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private TextView scrollMessageTextView;
    /**
     * One Timer is kept across resume cycles; timerTask is replaced on every startTimer call and
     * cleared by stopTimer.
     */
    private Timer timer;
    private TimerTask timerTask;
    private PrefManager mPrefManager;
    private NetReceiver mReceiver;
    private ViewPager viewPager;
    private View tabLayout_placeHolder;
    private TabLayout tabLayout;
    private TabLayout.Tab currentTab;
    private TextView location_text;

    private DurableUtils durableUtils;
    /**
     * Runs on the thread that built the fragment. Message 1 slides the ticker out, message 2 shows
     * the text in msg.obj, and pending hides are reset whenever new text arrives.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //延时消失
                Animation animationIn = AnimationUtils.makeOutAnimation(getContext(), false);
                animationIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The view is set to GONE only when the exit animation ends, so the
                        // slide-out stays visible before the view collapses.
                        scrollMessageTextView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                scrollMessageTextView.startAnimation(animationIn);
            } else if (msg.what == 2) {
                String txt = (String) msg.obj;
                // Drops any hide still pending from an earlier line so it cannot cut the new text
                // short; the hide queued below restarts the 5 second window.
                handler.removeMessages(1);
                scrollMessageTextView.setText(txt);
                scrollMessageTextView.setVisibility(View.VISIBLE);
                Animation animationIn = AnimationUtils.makeInAnimation(getActivity(), true);
                scrollMessageTextView.startAnimation(animationIn);
                handler.sendEmptyMessageDelayed(1, SCROLL_MESSAGE_DISMISS_TIME);
            }
        }
    };
    private String mParam1;
    private String mParam2;
    /**
     * Replaced by the banner result in onLoadFinished, with the cached copy used when the response
     * is empty.
     */
    private List<BannerAdvertEntity> mBannerList = new ArrayList<>();
    /**
     * Read directly by the pager adapter for titles, pages and count, so initTabLayout must
     * rebuild it before the adapter is notified.
     */
    private List<Tab> tabList = new ArrayList<>();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NewHomeFragmentV2.
     */
    public static NewHomeFragmentV2 newInstance(String param1, String param2) {
        NewHomeFragmentV2 fragment = new NewHomeFragmentV2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with its plain constructor, and both
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes this fragment as the InitUI callback for the inflated layout.
        showContentView(R.layout.fragment_new_home_v2, this);
        initLoadingView();
        initEmptyView();
        // The receiver is kept so onDestroyView can unregister it, and the EventBus registration
        // here is undone there too.
        mReceiver = registerReceiver(mContext);
        EventBus.getDefault().register(this);
    }

    private void startTimer() {
        // The Timer is created only once, and each new task is scheduled on that same Timer.
        if (timer == null) {
            timer = new Timer();
        }
        // Cancels the previous task so one repeating fetch at most is left active. A new TimerTask
        // is built below because the Timer rejects a task that has already been scheduled or
        // cancelled.
        if (timerTask != null) {
            try {
                timerTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, so the work is handed to the handler.
                doScrollMessageNet();
            }
        };
        try {
            timer.schedule(timerTask, 0, TASK_RERUN_TIME);
            WMHLog.e("===============start timer===============");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doScrollMessageNet() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Moves the loader call onto the handler's thread. Because onLoadFinished destroys
                // loader 103, each tick builds a new ScrollMessageLoader. If the previous loader
                // is still running, initLoader keeps using it.
                getLoaderManager().initLoader(103, null, NewHomeFragmentV2.this);
            }
        });
    }

    private void stopTimer() {
        if (timerTask == null)
            return;
        try {
            // Cancelling the task leaves the Timer alive, so the next startTimer can schedule a
            // new task on it.
            timerTask.cancel();
            timerTask = null;
            WMHLog.e("===============stop timer===============");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ticker polling runs only while the fragment is resumed; onPause stops it.
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
        // Clears any queued hide so no exit animation starts while the fragment is paused.
        handler.removeMessages(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver(mContext, mReceiver);
        EventBus.getDefault().unregister(this);
        // Needed when no location fix arrived before the view was destroyed; otherwise
        // onReceiveLocation has already removed the listener.
        BDLocationManager.getInstance(mContext).unregisterListener(this);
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
    public void initUi() {
        mPrefManager = PrefManager.getInstance(mContext);
        ViewFinder finder = new ViewFinder(mBaseView);

        location_text = finder.find(R.id.location_text);
        // Placeholder text that stays until onReceiveLocation writes the city name.
        location_text.setText("获取中");
        finder.find(R.id.location_view).setOnClickListener(this);
        finder.find(R.id.search).setOnClickListener(this);

        scrollMessageTextView = finder.find(R.id.scrollMessageTextView);
        scrollMessageTextView.setVisibility(View.GONE);

        viewPager = finder.find(R.id.outViewPager);
        // Page 0 is always the activity list. Every other position builds a tab page from the tab
        // at the same index in tabList.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return tabList.get(position).getName();
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return FragmentActivityListV2.newInstance();
                } else {
                    return FragmentHomeTabPageV2.newInstance(tabList.get(position));
                }
            }

            @Override
            public int getCount() {
                return tabList.size();
            }
        });

        tabLayout_placeHolder = finder.find(R.id.tabLayout_placeHolder);
        // Sets the placeholder to 7 dp; initTabLayout shows it in place of the tab strip when only
        // one tab exists.
        tabLayout_placeHolder.getLayoutParams().height = S.dp2px(mContext, 7.0f);
        tabLayout = finder.find(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.parseColor("#dddddd"), Color.WHITE);
        // setupWithViewPager fills tabs from the adapter titles, and initTabLayout then clears
        // them and adds them again from tabList with each Tab set as its tag.
        tabLayout.setupWithViewPager(viewPager);
        // Called before any tab result arrives, so tabList holds only the inserted activity tab,
        // giving one page and a hidden tab strip.
        initTabLayout();
        // The loading dialog is dismissed by whichever of the tab or store results arrives first.
        showLoadingDialog(true);

        initTab();

        durableUtils = DurableUtils.getIntance();
        initStore();

        //初始化定位服务
        BDLocationManager.getInstance(mContext).registerListener(this);

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        //得到位置信息并更新界面
        BDLocationManager.getInstance(mContext).setLocationContext(location);
        location_text.setText(location.getAddress().city);
        //取得位置后注销监听
        BDLocationManager.getInstance(mContext).unregisterListener(this);
    }


    private void initStore() {
        // Bundle read by StoreLoader: list start 0, fetch PAGE_LIMIT_SIZE (100), display flag 0.
        Bundle args = new Bundle();
        args.putInt("extra_key_list_start", 0);
        args.putInt("extra_key_list_fetch", PAGE_LIMIT_SIZE);
        args.putInt("store_list_display", 0);
        getLoaderManager().initLoader(LoaderId.LOADER_STORE_LIST, args, this);
    }

    private void initTab() {
        getLoaderManager().initLoader(LoaderId.LOADER_GET_ALL_TAB, null, this);
    }

    private void initBanner() {
        // Any id that onCreateLoader does not match falls through to an AdvertLoader, and that
        // includes this banner id.
        getLoaderManager().initLoader(LoaderId.LOADER_BANNER_HOME, null, this);
    }


    @Override
    public void onClick(View v) {
        // Both the location and search views only show a short toast.
        switch (v.getId()) {
            case R.id.location_view:
                Toast.makeText(mContext, "位置", Toast.LENGTH_SHORT).show();
                break;
            case R.id.search:
                Toast.makeText(mContext, "搜索", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // Maps loader ids to loaders: the store list, all tabs, 103 for the ticker, and an
        // AdvertLoader for every other id.
        if (id == LoaderId.LOADER_STORE_LIST) {
            return new StoreLoader(id, mContext, args);
        } else if (id == LoaderId.LOADER_GET_ALL_TAB) {
            return new TabLoader(id, mContext, args);
        } else if (id == 103) {
            return new ScrollMessageLoader(id, mContext, args);
        } else {
            return new AdvertLoader(id, mContext, args);
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int loaderId = loader.getId();
        // Destroys the loader before handling its data, so a later initLoader with the same id
        // starts a new request instead of returning the cached result.
        getLoaderManager().destroyLoader(loaderId);

        if (loaderId == LoaderId.LOADER_BANNER_HOME) {
            // Each branch except the ticker's stops early when repeatReq(data) returns true.
            if (repeatReq(data)) {
                return;
            }
            // Example: an empty banner response parses to an empty list, so the cached advert JSON
            // is parsed instead. A non-empty response is cached only when it differs from the
            // saved string.
            mBannerList = new GsonUtil<ArrayList<BannerAdvertEntity>>() {
            }.deal(data);
            String preAdvert = mPrefManager.getAdvert();
            if (mBannerList == null || mBannerList.isEmpty()) {
                mBannerList = new GsonUtil<ArrayList<BannerAdvertEntity>>() {
                }.deal(preAdvert);
            } else {
                if (!data.equals(preAdvert)) {
                    mPrefManager.saveAdvert(data);
                }
            }
        } else if (loaderId == LoaderId.LOADER_STORE_LIST) {
            if (repeatReq(data)) {
                return;
            }
            dismissLoadingDialog();
            // If the list is empty and the network is up, ExciteActivity opens at once. If it is
            // empty and the network is down, the check below also fails, so nothing happens. A
            // non-empty list is added to durableUtils, and ExciteActivity opens when the network
            // is up and durableUtils.active() is true.
            ArrayList<StoreEntity> list = new GsonUtil<ArrayList<StoreEntity>>() {
            }.deal(data);
            if (list == null || list.isEmpty()) {
                if (Connection.isNetworkConnected(mContext)) {
                    activeStore();
                    return;
                }
            } else {
                durableUtils.addAll(list);
            }

            if (Connection.isNetworkConnected(mContext)
                    && durableUtils.active()) {
                activeStore();
                return;
            }

        } else if (loaderId == LoaderId.LOADER_GET_ALL_TAB) {
            if (repeatReq(data)) {
                return;
            }
            dismissLoadingDialog();
            // Uses the same cache fallback as the banner branch, then rebuilds the tab strip and
            // pager from the new tabList.
            tabList = new GsonUtil<ArrayList<Tab>>() {
            }.deal(data);

            String preTab = mPrefManager.getTab();
            if (tabList == null || tabList.isEmpty()) {
                tabList = new GsonUtil<ArrayList<Tab>>() {
                }.deal(preTab);
            } else {
                if (!data.equals(preTab)) {
                    mPrefManager.saveTab(data);
                }
            }
            initTabLayout();
        } else if (loaderId == 103) {

            // The ticker result is dropped when responseFilter(data) returns true.
            if (responseFilter(data)) {
                return;
            }

            showTimelyMessage(data);
        }
    }


    /**
     * Reads the object under "data". The elapsed time is converted to whole minutes with integer
     * division: a gap of 150,000 ms gives 2, shown as "2分钟前", and a gap of 59,000 ms gives 0,
     * shown as "刚刚". actionType values 1 to 4 pick a label, and any other value gives an empty
     * label.
     */
    private void showTimelyMessage(String data) {
        handler.removeMessages(1);
        JSONObject json = JSONObject.parseObject(data);
        json = json.getJSONObject("data");
        long now = new Date().getTime();
        long actionTimestamp = json.getLong("actionTimestamp");
        actionTimestamp = (now - actionTimestamp) / 1000 / 60;//求到目前相差多少分钟
        String time = "刚刚";
        if (actionTimestamp > 0) {
            time = actionTimestamp + "分钟前";
        }
        String actionType = "";
        switch (json.getInteger("actionType")) {
            case 1:
                actionType = "预约";
                break;
            case 2:
                actionType = "支付";
                break;
            case 3:
                actionType = "领券";
                break;
            case 4:
                actionType = "获奖";
                break;
        }
        String txt = json.getString("customerName") + time + actionType + json.getString("projectName");
        // The hide queued on the next line is removed when the handler processes message 2, which
        // queues its own hide, so one hide remains.
        handler.sendMessage(Message.obtain(handler, 2, txt));
        handler.sendEmptyMessageDelayed(1, SCROLL_MESSAGE_DISMISS_TIME);
    }

    private void initTabLayout() {
        // Clears the tabs and inserts a built-in activity tab with id -1 at index 0. Example: 3
        // loaded tabs give 4 tabs, and the strip is hidden only when the activity tab is the only
        // one.
        tabLayout.removeAllTabs();
        if (tabList == null) {
            tabList = new ArrayList<>();
        }
        Tab activityListTab = new Tab();
        activityListTab.setId(-1L);
        activityListTab.setName("活动");
        tabList.add(0, activityListTab);

        for (Tab tab : tabList) {
            tabLayout.addTab(tabLayout.newTab().setText(tab.getName()).setTag(tab));
        }
        viewPager.getAdapter().notifyDataSetChanged();
        // The offscreen limit equals the tab count, so every page stays in memory once it has been
        // created.
        viewPager.setOffscreenPageLimit(tabList.size());
        if (tabList.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
            tabLayout_placeHolder.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout_placeHolder.setVisibility(View.GONE);
        }
    }

    private void activeStore() {
        Intent intent = new Intent(mContext, ExciteActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBannerClick(int position, List<BannerAdvertEntity> datas) {
        BannerAdvertEntity entity = datas.get(position);
        LinkEntity link = entity.getLink();
        if (link == null || TextUtils.isEmpty(link.getLinkUrl())) {
            return;
        }
        String url = link.getLinkUrl();
        WMHLog.e(url);
        Intent intent = new Intent();
        intent.setClass(mContext, WebViewActivity.class);
        intent.putExtra("frist_parmas", WebViewUtils.TYPE_BANNER);
        intent.putExtra("second_parmas", entity);
        startActivity(intent);

    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onEventMainThread(WMHEvent event) {
        if (event.getEventType() == WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE) {
            boolean isShowExcite = (boolean) event.getObject();
            if (isShowExcite) {
                mHandler.sendEmptyMessage(1);
            }
        } else if (event.getEventType() == WMHEvent.EVENT_GET_CHANGE_STORE) {
            mHandler.sendEmptyMessage(2);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    if (Connection.isNetworkConnected(mContext)
                            && durableUtils.active()) {
                        activeStore();
                    } else {
                        StoreManager.update();

                    }
                    break;
            }
        }
    };

    /**
     * 挂载网络
     */
    @Override
    public void onNetAvailable() {
        //网络登陆状态下如果沒有网店信息 重新url获取
        if (mPrefManager.isLogined()) {
            // When the user is logged in and no stores are held, the store list is requested
            // again. This works because the earlier store loader was destroyed in onLoadFinished.
            if (durableUtils.size() == 0) {
                initStore();
            }
        }
    }

}
