/*
 * Shows a paged list of consumption records for one month, with that month's total and the
 * all-time total above it. initLoader packs the paging offset, page size and month into a Bundle
 * and starts UsedLoader. onLoadFinished destroys the loader, parses the JSON and hands it to
 * fresh, which either replaces or extends mUsedBean and redraws the adapter and totals. Pull to
 * refresh, load more and the month picker each reset or advance start and call initLoader again.
 * mPosition remembers the row last opened, so the detail result, the EventBus state event and
 * onResume all act on that same row.
 */
package com.selnelor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.adapter.UsedRecordAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.widget.VerticalSpaceDecoration;
import com.selnelor.entity.UsedEntity;
import com.selnelor.entity.bill.BillChangeEvent;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.UsedLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.picker.DatePicker;
import com.selnelor.utils.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class UsedActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr,
        LoaderManager.LoaderCallbacks<String>,
        IBaseView.InitUI,
        UsedRecordAdapter.OnItemClickListener,
        View.OnClickListener {

    /**
     * Bundle keys under which initLoader passes the paging offset, page size and month to
     * UsedLoader.
     */
    public static final String START = "start";
    public static final String FETCH = "fetch";
    public static final String USED_DATE = "used_date";

    private RecyclerView mRecyclerView;
    private UsedRecordAdapter mUsedAdapter;
    /**
     * Starts empty so the adapter has an object in initUi before the first response; a first-page
     * response replaces it rather than being copied into it.
     */
    private UsedEntity mUsedBean = new UsedEntity();
    private TwinklingRefreshLayout mRefreshLayout;

    /**
     * Empty-state layout, shown instead of the refresh layout when the merged list has no rows.
     */
    private LinearLayout ac_co_em;

    /**
     * Month sent to the loader; picking a month sets it to year-month form.
     */
    private String mUsedDate;
    private TextView tvRegex;
    private TextView tvMonth;
    private TextView tvHistory;

    private static final int REQ_CODE_ORDER_DETAIL = 0;
    private static final int ENTRY_FROM_RECORD = 0;
    /**
     * Offset of the next page: 0 for a first page, otherwise the number of rows already held.
     */
    private int start = 0;
    /**
     * Page size; a response with fewer rows than this turns load-more off.
     */
    private int fetch = 10;
    /**
     * Row last opened in the detail screen; it starts at 0.
     */
    private int mPosition;
    /**
     * Last year and month chosen in the picker; they stay 0 until one is picked, so regexByDate
     * falls back to the current month.
     */
    private int PickerYear;
    private int PickerMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLoadingView();
        initEmptyView();
        initErrorView(this);
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        initTitleBar(titleBar);
        setTitleView(titleBar);
        showContentView(R.layout.activity_used, this);

        // Registered here and unregistered in onDestroy, so care-state events reach
        // onEventMainThread while the screen exists.
        EventBus.getDefault().register(this);

        initData();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private void initTitleBar(View titleBar) {
        ImageView backBtn = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title_name);
        tvTitle.setText("消耗");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Starts on the current month; the first load uses start 0 and fetch 10.
        mUsedDate = TimeUtils.formatDate();
        showLoadingDialog();
        initLoader();
    }


    /**
     * 开启加载器
     */
    private void initLoader() {
        Bundle bundle = new Bundle();
        bundle.putInt(START, start);
        bundle.putInt(FETCH, fetch);
        bundle.putString(USED_DATE, mUsedDate);
        // initLoader reuses any loader that already exists under this id and ignores the new
        // Bundle, so each reload depends on onLoadFinished having destroyed the previous loader.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_MY_USED_LIST, bundle, this);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new UsedLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int loaderId = loader.getId();
        // Destroying the loader right away lets the next initLoader build a fresh UsedLoader with
        // new arguments instead of redelivering the old result.
        getSupportLoaderManager().destroyLoader(loaderId);
        dismissLoadingDialog();
        // When the filter rejects a response, both refresh indicators are stopped and the error
        // view is shown; the list keeps its old data.
        if (responseFilter(data)) {
            stopLoading();
            showError();
            return;
        }
        if (loaderId == LoaderId.LOADER_MY_USED_LIST) {
            GsonUtil<UsedEntity> usedUtil = new GsonUtil<UsedEntity>() {
            };
            UsedEntity usedBean = usedUtil.deal(data);
            fresh(usedBean);
            stopLoading();
        }

    }


    @Override
    public void initUi() {
        tvRegex = (TextView) findViewById(R.id.tv_used_date_regex);
        tvMonth = (TextView) findViewById(R.id.tv_used_amount_month);
        tvHistory = (TextView) findViewById(R.id.tv_used_amount_history);
        tvRegex.setText(TimeUtils.formatDate("yyyy年MM月"));
        tvRegex.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_used_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new VerticalSpaceDecoration(DimenUtils.dip2px(mContext, 14)));
        mUsedAdapter = new UsedRecordAdapter(mContext, mUsedBean);
        mUsedAdapter.addOnItemClickListener(this);
        mRecyclerView.setAdapter(mUsedAdapter);
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshTopView(mRefreshLayout);
        initRefreshBottomView(mRefreshLayout);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new Refresh());
        ac_co_em = (LinearLayout) findViewById(R.id.ac_co_em);
    }


    private class Refresh extends RefreshListenerAdapter {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Pull to refresh always reloads the first page of the current month.
            start = 0;
            initLoader();
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The next page begins after the rows already shown; for example, 20 held rows gives
            // start 20.
            start = mUsedBean.getResponseSheetInfoVo().size();
            initLoader();
        }
    }

    private void fresh(UsedEntity usedBean) {

        // A first-page result replaces the whole bean; a later page only takes the new totals and
        // appends its rows to the existing list.
        if (start == 0) {
            mUsedBean =usedBean;
        } else {
            mUsedBean.setCurrentMonthMoney(usedBean.getCurrentMonthMoney());
            mUsedBean.setTotalMoney(usedBean.getTotalMoney());
            mUsedBean.getResponseSheetInfoVo().addAll(usedBean.getResponseSheetInfoVo());
        }
        if (usedBean.getResponseSheetInfoVo() != null) {
            // With fetch 10, a page of 10 keeps load-more on, while a page of 6 turns it off.
            mRefreshLayout.setEnableLoadmore(usedBean.getResponseSheetInfoVo().size() >= fetch);
        }
        // Visibility follows the merged list, not the last page, so an empty later page keeps the
        // list visible.
        if(mUsedBean.getResponseSheetInfoVo().size()>0){
            ac_co_em.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }else{
            ac_co_em.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }

        mUsedAdapter.setList(mUsedBean);
        // Each total is shown with two decimals inside a red font tag and rendered through
        // Html.fromHtml.
        String currentMonth = "本月消耗金额：<font color=\"#d43c33\">" + String.format("%.2f", mUsedBean.getCurrentMonthMoney()) + "</font>";
        String total = "历史消耗金额：<font color=\"#d43c33\">" + String.format("%.2f", mUsedBean.getTotalMoney()) + "</font>";
        tvMonth.setText(Html.fromHtml(currentMonth));
        tvHistory.setText(Html.fromHtml(total));
    }

    /**
     * Called after every load, success or error, because either indicator may be running.
     */
    public void stopLoading() {
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_used_date_regex:
                regexByDate();
                break;
        }
    }


    /**
     * item点击事件
     */
    @Override
    public void onItemClick(int position, UsedEntity.UsedBean item) {
        skipToDetail(position);
    }

    private void skipToDetail(int position) {
        mPosition = position;
        Intent intent = new Intent(mContext, CareDetailsActivity.class);
        // The detail screen receives the tapped row under order_entity, along with entry_type
        // ENTRY_FROM_RECORD; its result comes back to onActivityResult.
        intent.putExtra("order_entity", mUsedBean.getResponseSheetInfoVo().get(position));
        intent.putExtra("entry_type", ENTRY_FROM_RECORD);
        startActivityForResult(intent, REQ_CODE_ORDER_DETAIL);
    }

    //按日期查询
    @Override
    public void onRegex() {

    }


    public void regexByDate() {
        DatePicker picker = new DatePicker(this, 1);
        picker.setGravity(Gravity.BOTTOM);
        picker.setPadding(50);
        // Earliest month that can be picked.
        picker.setRangeStart(1991, 10);// 起始日期
        String datenow = TimeUtils.formatDate("yyyy-MM");
        String[] registerTime = datenow.split("-");
        int year = Integer.parseInt(registerTime[0]);
        int month = Integer.parseInt(registerTime[1]);
        // The first opening preselects the current month; later openings reselect the last picked
        // month.
        if (PickerYear == 0) {
            PickerYear = year;
        }
        if (PickerMonth == 0) {
            PickerMonth = month;
        }
        // The current month is the latest one that can be picked.
        picker.setRangeEnd(year, month);
        picker.setSelectedItem(PickerYear, PickerMonth);
        picker.setCanceledOnTouchOutside(true);
        picker.setCancelVisible(false);
        picker.setCycleDisable(false);
        picker.setSubmitTextColor(Color.parseColor("#d43c33"));
        picker.setTopLineColor(Color.parseColor("#e4e4e4"));
        picker.setSize(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 320));
        picker.setAnimationStyle(R.style.dialogWindowAnimBottom);
        //分割线颜色
        picker.setDividerColor(Color.parseColor("#e4e4e4"));
        //字体颜色，选中,未选中
        picker.setTextColor(Color.parseColor("#d43c33"), Color.parseColor("#999999"));
        picker.setTextSize(16);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                PickerYear = Integer.valueOf(year);
                PickerMonth = Integer.valueOf(month);
                tvRegex.setText(year + "年" + month + "月");
                // The month goes to the loader in year-month form; start is reset so the new month
                // replaces the list instead of appending to it.
                mUsedDate = year + "-" + month;
                start = 0;
                showLoadingDialog();
                initLoader();
            }
        });
        picker.show();
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_ORDER_DETAIL && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK return from the detail screen marks the row opened in skipToDetail as
            // reviewed and redraws the list.
            mUsedBean.getResponseSheetInfoVo().get(mPosition).setIsReviewed(true);
            mUsedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so the bus keeps no reference to a finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * This runs on the main thread and only updates the row's status. The
     * row is redrawn later by notifyItemChanged in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {
        // Acts only on care-state events and only on the row at mPosition; the new state comes
        // from the event's BillChangeEvent.
        if (event.getEventType() == WMHEvent.EVENT_CHANGE_CARE_STATE && mUsedAdapter != null
                && mUsedBean.getResponseSheetInfoVo().get(mPosition) != null) {
            BillChangeEvent billChangeEvent = (BillChangeEvent) event.getObject();
            mUsedBean.getResponseSheetInfoVo().get(mPosition).setStatus(billChangeEvent.getState());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUsedAdapter != null) {
            // Redraws the row last opened, picking up any status that onEventMainThread set while
            // the detail screen was on top.
            mUsedAdapter.notifyItemChanged(mPosition);
        }
    }

    @Override
    public void onErrorClick() {

    }
}
