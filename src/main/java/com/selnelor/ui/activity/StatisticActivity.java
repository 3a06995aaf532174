/*
 * Shows profit statistics for one store or for all stores over a chosen month, plus a paged list
 * of friends' profits. The work runs as a chain of string loaders built by GroupLoader. The store
 * list loads first, and its result triggers the month statistics. The statistics result then
 * starts a pull-down refresh, which loads the first page of the friend list. Each loader is
 * destroyed as soon as it finishes, so the same id can be started again with new arguments;
 * picking a store from the title drop-down or a month from the date picker restarts the chain at
 * the statistics step, and nickname change events patch names in the loaded list.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.adapter.StatisticAdapter;
import com.selnelor.adapter.StoreListAdapter;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.widget.SpacesItemDecoration;
import com.selnelor.entity.FriendsProfitEntity;
import com.selnelor.entity.InviteTempsEntity;
import com.selnelor.entity.NickNameChangeBean;
import com.selnelor.entity.response.StatisticEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.loader.GroupLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.ProfitChart;
import com.selnelor.ui.widget.ShadowPopupWindow;
import com.selnelor.ui.widget.picker.DatePicker;
import com.selnelor.utils.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StatisticActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, LoaderManager.LoaderCallbacks<String>,
        AdapterView.OnItemClickListener, StatisticAdapter.OnListener {
    /**
     * One-based page number for the friend list; onRefresh resets it to 1 and onLoadMore advances
     * it by one.
     */
    private int start = 1;
    /**
     * Page size; a page that returns exactly this many rows keeps load-more enabled.
     */
    private int fetch = 10;
    /**
     * Store id sent to the statistics and friend loaders; it stays -1 until a store is picked from
     * the drop-down, and the all-stores entry carries the same -1.
     */
    private long storeId = -1;
    private View mRoot;
    private TextView mTvTitle;
    private TextView mTvDate;
    private TextView mTvTotalProfit;
    private TextView mTvMonthProfit;
    private ProfitChart mProfitChart;
    private TwinklingRefreshLayout mRefreshLayout;
    private View ac_st_empty;
    private ListView mStoreListView;
    private StatisticEntity mStatisticEntity;
    private StoreListAdapter storeListAdapter;
    private List<InviteTempsEntity> mStoreList;
    private ShadowPopupWindow mPopupWindow;
    private DatePicker mPicker;
    private StatisticAdapter mAdapter;
    /**
     * Selected month as "yyyy.MM" text, starting at the current month; it is shown in mTvDate and
     * drives both the date range and the chart.
     */
    private String regexDate = TimeUtils.formatDate1();
    private int refreshState;//0是下拉刷新，1是上啦加载
    /**
     * Position in mStoreList of the selected store, passed to the store adapter so that row is
     * highlighted.
     */
    private int CurrentStore;

    /**
     * Friend rows accumulated across pages; a pull-down refresh clears them, a load-more appends
     * to them.
     */
    List<FriendsProfitEntity> friendsProfits = new ArrayList<>();

    /**
     * Built on the main thread while the activity is constructed, so its messages run there;
     * message 0 re-sends friendsProfits to the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mAdapter.setList(friendsProfits);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitle());
        initErrorView();
        showContentView(R.layout.activity_statistic, this);
        // Registering lets onEventMainThread receive nickname changes; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitle() {
        mRoot = View.inflate(mContext, R.layout.view_title_bar_common, null);
        mRoot.findViewById(R.id.page_back_arrow).setOnClickListener(this);
        mTvTitle = (TextView) mRoot.findViewById(R.id.tv_title_name);
        mTvTitle.setCompoundDrawablePadding(DimenUtils.dip2px(mContext, 6));
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down_arrow_black, 0);
        mTvTitle.setOnClickListener(this);
        return mRoot;
    }

    @Override
    public void initUi() {
        mTvDate = (TextView) findViewById(R.id.tv_regex_date);
        mTvTotalProfit = (TextView) findViewById(R.id.tv_total_profit);
        mTvMonthProfit = (TextView) findViewById(R.id.tv_month_profit);
        mProfitChart = (ProfitChart) findViewById(R.id.profit_chart);
        ac_st_empty = findViewById(R.id.ac_st_empty);
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout_friends_profit);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshState = 0;
                // A pull-down always starts again at the first page.
                start = 1;
                initFriendProfit();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                refreshState = 1;
                // Load-more asks for the next page; if that page comes back null, onLoadFinished
                // steps start back.
                start += 1;
                initFriendProfit();
            }
        });
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_friend_profit);

        mTvDate.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DimenUtils.dip2px(mContext, 10)));
        mAdapter = new StatisticAdapter(mContext);
        mAdapter.addOnListener(this);
        mRecyclerView.setAdapter(mAdapter);
        //回显时间
        mTvDate.setText(regexDate);
        // The loading dialog stays up until the statistics result arrives.
        showLoadingDialog();
        // mStoreList must exist before the store loader can deliver into it.
        mStoreList = new ArrayList<>();
        initStoreLoader();
    }

    private void initStoreLoader() {
        // First link of the load chain; its result is handled under LOADER_INVITE_TEMPLATE in
        // onLoadFinished.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_INVITE_TEMPLATE, null, this);
    }

    private void initStatisticLoader() {
        Bundle args = new Bundle();
        args.putLong("extra_key_store_id", storeId);
        // The range always starts on day 01 and ends on the day from getDay, padded to two digits,
        // so day 9 gives a ".09" suffix and day 28 gives ".28".
        args.putString("extra_key_start_date", regexDate + ".01");
        int day = getDay();
        args.putString("extra_key_end_date", regexDate + "." + (day < 10 ? "0" + day : day));
        getSupportLoaderManager().initLoader(LoaderId.LOADER_PROFIT_STATISTIC, args, this);
    }

    private int getDay() {
        // For the current month the range ends today; for any other month it ends on the day
        // TimeUtils.getMonthDay returns for that month.
        if (regexDate.equals(TimeUtils.formatDate1())) {
            return TimeUtils.getDayInMonth();
        } else {
            return TimeUtils.getMonthDay(regexDate);
        }
    }

    private void initFriendProfit() {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_key_store_id", storeId);
        bundle.putInt("extra_key_list_start", start);
        bundle.putInt("extra_key_list_fetch", fetch);
        // Reads the current start and fetch, so callers set start first; the result lands under
        // LOADER_FRIENDS_PROFIT.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_FRIENDS_PROFIT, bundle, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_regex_date:
                regexByDate();
                break;
            case R.id.page_back_arrow:
                finish();
                break;
            case R.id.tv_title_name:
                showStoreList();
                break;
            default:

                break;
        }
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // All three ids share GroupLoader, which receives the id and args that select the request.
        return new GroupLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int loaderId = loader.getId();
        // Destroying the loader here lets a later initLoader with the same id build a fresh loader
        // with new arguments, instead of reusing this finished one and its old result.
        getSupportLoaderManager().destroyLoader(loaderId);
        switch (loaderId) {
            case LoaderId.LOADER_INVITE_TEMPLATE:
                // When repeatReq asks for a retry, the store request is reissued and nothing else
                // happens.
                if (repeatReq(data)) {
                    initStoreLoader();
                    return;
                }
                if (responseFilter(data)) {
                    showError();
                    return;
                }
                List<InviteTempsEntity> entities = new GsonUtil<List<InviteTempsEntity>>() {
                }.deal(data);
                if (entities != null) {
                    mStoreList.addAll(entities);
                    // With one store, its name becomes the title and no all-stores entry is added.
                    // With several, an all-stores entry with id -1 is put first, and list
                    // positions then match the drop-down built from mStoreList.
                    if (entities.size() == 1) {
                        mTvTitle.setText(entities.get(0).getStorename());
                    } else if (entities.size() > 1) {
                        mStoreList.add(0, new InviteTempsEntity("全部门店", -1L));
                        mTvTitle.setText("全部门店");
                    }
                    // Statistics load only after a store list was parsed; a null parse stops the
                    // chain here.
                    initStatisticLoader();
                }
                break;
            case LoaderId.LOADER_PROFIT_STATISTIC:
                mStatisticEntity = new GsonUtil<StatisticEntity>() {
                }.deal(data);
                dismissLoadingDialog();
                //获得了值，设置收益
                if (mStatisticEntity != null) {
                    setProfit();
                }
                // Starting a refresh fires onRefresh, which resets paging and loads the first
                // friend page, so the friend list follows every statistics reload, even when
                // parsing failed.
                startRefresh();
                break;
            case LoaderId.LOADER_FRIENDS_PROFIT:
                // stopRefresh reads refreshState to end whichever gesture started this request.
                stopRefresh();
                List<FriendsProfitEntity> ining = new GsonUtil<List<FriendsProfitEntity>>() {
                }.deal(data);
                if (ining != null) {
                    if (refreshState == 0) {
                        friendsProfits.clear();
                    }
                    friendsProfits.addAll(ining);
                    mAdapter.setList(friendsProfits);
                    // Load-more stays enabled only when a full page came back; 7 rows with fetch
                    // 10 disables it.
                    mRefreshLayout.setEnableLoadmore(ining.size() == fetch);
                } else {
                    // A null first page empties the list; a null later page steps start back, so
                    // the next load-more asks for the same page again.
                    if (refreshState == 0) {
                        friendsProfits.clear();
                        mAdapter.setList(friendsProfits);
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        start -= 1;
                    }
                }
                // With no rows, the empty view replaces the refresh layout.
                if (friendsProfits.size() == 0) {
                    ac_st_empty.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                } else {
                    ac_st_empty.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void startRefresh() {
        mRefreshLayout.startRefresh();
    }

    private void refreshDelay(long delay) {
        SelneLorApp.postTaskDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, delay);
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    private void stopRefresh() {
        // A value of 0 ends a pull-down refresh; any other value ends a load-more.
        if (refreshState == 0) {
            mRefreshLayout.finishRefreshing();
        } else {
            mRefreshLayout.finishLoadmore();
        }
    }

    private void setProfit() {
        // Two fixed decimals, so 12.5 displays as 12.50 and 3 as 3.00.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String totalDeduct = "累计收益 " + decimalFormat.format(mStatisticEntity.getTotalDeduct());
        mTvTotalProfit.setText(totalDeduct);
        mTvMonthProfit.setText(getString(R.string.month_profit) + decimalFormat.format(mStatisticEntity.getMonthDeduct()));
        initChart();
    }

    private void initChart() {
        List<StatisticEntity.DayDetailsBean> dayDetails = mStatisticEntity.getDayDetails();
        if (dayDetails != null && dayDetails.size() > 0) {
            BigDecimal maxDeduct = mStatisticEntity.getMaxDeduct();
            // intValue truncates the maximum used for the chart scale, so 37.8 becomes 37.
            mProfitChart.setFrame(regexDate, maxDeduct.intValue(), dayDetails);
        } else {
            // Without day details the chart gets only the month.
            mProfitChart.setFrame(regexDate);
        }

    }

    private void showStoreList() {
        // The popup and its adapter are built once, from mStoreList as it stands at the first
        // open; later opens only refresh the highlighted store.
        if (mPopupWindow == null) {
            View root = View.inflate(mContext, R.layout.window_store_list, null);
            initStoreList(root);
            // Four or more stores cap the list at 180dp so it scrolls; fewer stores wrap their
            // content.
            int height = mStoreList.size() >= 4 ? DimenUtils.dip2px(mContext, 180) : ViewGroup.LayoutParams.WRAP_CONTENT;
            mPopupWindow = new ShadowPopupWindow(mStoreListView,
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setAnimationStyle(R.style.DarkAnimation);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupWindow.setDarkStyle(-1);
            mPopupWindow.setDarkColor(Color.parseColor("#a0000000"));
            mPopupWindow.resetDarkPosition();
            mPopupWindow.darkBelow(mRoot);
        } else {
            storeListAdapter.setCurrentStore(CurrentStore);
            // Setting the adapter again makes the list redraw with the new highlight.
            mStoreListView.setAdapter(storeListAdapter);
        }
        mPopupWindow.showAsDropDown(mRoot);

    }

    private void initStoreList(View root) {
        mStoreListView = (ListView) root.findViewById(R.id.list_view_store);
        ArrayList<StoreEntity> entities = new ArrayList<>();
        // Entries are copied in mStoreList order, so one position indexes both lists alike.
        for (int i = 0; i < mStoreList.size(); i++) {
            InviteTempsEntity mStoreEntity = mStoreList.get(i);
            StoreEntity storeEntity = new StoreEntity(mStoreEntity.getStorename(),
                    mStoreEntity.getStoreid(), mStoreEntity.getStrorepic());
            entities.add(storeEntity);
        }
        storeListAdapter = new StoreListAdapter(mContext, entities);
        storeListAdapter.setCurrentStore(CurrentStore);
        mStoreListView.setOnItemClickListener(this);
        mStoreListView.setAdapter(storeListAdapter);
    }

    public void regexByDate() {
        // regexDate is parsed as yyyy.MM to preselect the picker.
        int year = TimeUtils.getYear(regexDate, "yyyy.MM");
        int month = TimeUtils.getMonth(regexDate, "yyyy.MM");
        if (mPicker == null) {
            mPicker = new DatePicker(this, 1);
            mPicker.setGravity(Gravity.BOTTOM);
            mPicker.setPadding(50);
            mPicker.setRangeStart(1991, 10);
            // The picker is built once, so its upper bound is the month selected at the first
            // open; that is always the current month, because regexDate changes only through this
            // picker.
            mPicker.setRangeEnd(year, month);
            mPicker.setCanceledOnTouchOutside(true);
            mPicker.setCancelVisible(false);
            mPicker.setCycleDisable(false);
            mPicker.setSubmitTextColor(Color.parseColor("#ce4e4e"));
            mPicker.setTopLineColor(Color.parseColor("#e4e4e4"));
            mPicker.setSize(-1, DimenUtils.dip2px(mContext, 320));
            mPicker.setAnimationStyle(R.style.dialogWindowAnimBottom);
            mPicker.setDividerColor(Color.parseColor("#e4e4e4"));
            mPicker.setTextColor(Color.parseColor("#ce4e4e"), Color.parseColor("#999999"));
            mPicker.setTextSize(16);
            mPicker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                @Override
                public void onDatePicked(String year, String month) {
                    String date = year + "." + month;
                    // Picking the month already shown does nothing; any other month reloads the
                    // statistics for it, keeping the same store.
                    if (!date.equals(regexDate)) {
                        regexDate = date;
                        mTvDate.setText(regexDate);
                        showLoadingDialog();
                        initStatisticLoader();
                    }
                }
            });
        }
        mPicker.setSelectedItem(year, month);
        mPicker.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //门店名称记录
        mPopupWindow.dismiss();
        // The position indexes mStoreList directly, because the drop-down was built from it in the
        // same order.
        storeId = mStoreList.get(position).getStoreid();
        mTvTitle.setText(mStoreList.get(position).getStorename());
        CurrentStore = position;
        showLoadingDialog();
        // Only statistics are requested here; the friend list reloads through startRefresh once
        // they arrive.
        initStatisticLoader();
    }

    @Override
    public void onDetail(FriendsProfitEntity item) {
        Intent intent = new Intent(mContext, ExtendedCustomerContactActivity.class);
        // param1 carries the customer id and param2 a fixed 0 to the contact screen.
        intent.putExtra("param1",item.getWmhCustomerId());
        intent.putExtra("param2",0);
        startActivity(intent);
    }

    /**
     * This subscriber runs on the main thread, the same thread that changes friendsProfits when
     * loads finish. The adapter refresh is posted through mHandler.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {
        if (event != null) {
            if (event.getEventType() == WMHEvent.EVENT_USER_NIKENAME_CHANGE) {
                if (friendsProfits == null || friendsProfits.isEmpty()) {
                    return;
                }
                NickNameChangeBean nicknameBean = (NickNameChangeBean) event.getObject();
                for (int i = 0; i < friendsProfits.size(); i++) {
                    // The loop does not stop at the first match, so every row with that customer
                    // id is renamed.
                    if (friendsProfits.get(i).getWmhCustomerId() == nicknameBean.getWmhcustomerid()) {
                        friendsProfits.get(i).setCustomerName(nicknameBean.getNickName());
                    }
                }
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // This balances the register call in onCreate, so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
