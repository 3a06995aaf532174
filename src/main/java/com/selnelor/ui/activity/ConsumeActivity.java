/*
 * Lists the user's consumption bill records for one month, with the current-month and all-time
 * totals, paged ten at a time. Each query goes through initLoader, which packs the shared start,
 * fetch and mBillDate fields into a bundle for a BillLoader. onLoadFinished destroys the loader,
 * parses the JSON and hands it to fresh, which replaces or extends mBillEntity depending on start.
 * Pull-to-refresh, load-more and the month picker each change start or mBillDate before calling
 * initLoader. Tapping a row stores its index in position, which EventBus status events and
 * onResume later use to update and redraw that row.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.selnelor.adapter.BillRecordAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.widget.VerticalSpaceDecoration;
import com.selnelor.entity.bill.BillChangeEvent;
import com.selnelor.entity.bill.BillEntity;
import com.selnelor.entity.bill.BillRecordEntity;
import com.selnelor.loader.BillLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.picker.DatePicker;
import com.selnelor.utils.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class ConsumeActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, LoaderManager.LoaderCallbacks<String>, IBaseView.InitUI, BillRecordAdapter.OnItemClickListener, View.OnClickListener {
    public static final String FETCH = "fetch";
    public static final String START = "start";
    public static final String BILL_DATE = "bill_date";
    private static final int ENTRY_FROM_RECORD = 0;
    private TextView tvRegex;
    private TextView tvMonth;
    private TextView tvHistory;
    /**
     * Starts as an empty entity so the adapter has something to hold before the first response;
     * fresh may swap in a new instance on a first-page load, so code must read this field rather
     * than keep its own reference.
     */
    private BillRecordEntity mBillEntity = new BillRecordEntity();
    private RecyclerView mRecyclerView;
    private BillRecordAdapter mBillAdapter;
    /**
     * Offset of the first record requested; 0 means a first-page load whose result replaces the
     * list, and any larger value makes fresh append.
     */
    private int start = 0;
    private int fetch = 10;
    /**
     * Index of the last row tapped; it stays set after returning from the detail screen so status
     * events and onResume can target that row.
     */
    private int position;
    private TwinklingRefreshLayout mRefreshLayout;
    private LinearLayout ac_co_em;
    /**
     * Last year and month chosen in the picker; 0 means nothing has been picked yet, and
     * regexByDate then defaults them to the current month.
     */
    private int PickerMonth;
    private int PickerYear;
    /**
     * Month sent to the loader as BILL_DATE; set from TimeUtils.formatDate() at start and to
     * "year-month" after each pick.
     */
    private String mBillDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoadingView();
        initErrorView(this);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_consume, this);
        // Registered here and unregistered in onDestroy, so status events arrive for the
        // activity's whole life, including while the detail screen is on top.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBarView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backArrow = (ImageView) titleBarView.findViewById(R.id.page_back_arrow);
        TextView tvTitleName = (TextView) titleBarView.findViewById(R.id.tv_title_name);
        tvTitleName.setText("消费");
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBarView;
    }

    private void initData() {
        mBillDate = TimeUtils.formatDate();
        showLoadingDialog();
        initLoader();
    }

    private void initLoader() {
        Bundle bundle = new Bundle();
        bundle.putInt(START, start);
        bundle.putInt(FETCH, fetch);
        bundle.putString(BILL_DATE, mBillDate);
        // LoaderManager.initLoader reuses an existing loader with the same id and ignores the new
        // bundle, which is why onLoadFinished destroys the loader: each later call then builds a
        // new BillLoader with the current start and date.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_MY_CONSUME_LIST, bundle, this);
    }

    @Override
    public void onErrorClick() {
        showLoadingDialog();
        initLoader();
    }

    @Override
    public Loader<String> onCreateLoader(int i, Bundle bundle) {
        return new BillLoader(i, mContext, bundle);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int id = loader.getId();
        // Destroyed first so a retry, refresh, page request or month change can start a new loader
        // under the same id.
        getSupportLoaderManager().destroyLoader(id);
        dismissLoadingDialog();
        // On a filtered response the refresh or load-more indicator stops and the error view is
        // shown; mBillEntity and the list keep their previous contents.
        if (responseFilter(data)) {
            stopLoading();
            showError();
            return;
        }
        if (id == LoaderId.LOADER_MY_CONSUME_LIST) {
            BillRecordEntity billRecordEntity = new GsonUtil<BillRecordEntity>() {
            }.deal(data);
            fresh(billRecordEntity);
            stopLoading();
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void onRegex() {
    }

    @Override
    public void initUi() {
        tvRegex = (TextView) findViewById(R.id.tv_consume_date_regex);
        tvMonth = (TextView) findViewById(R.id.tv_consume_amount_month);
        tvHistory = (TextView) findViewById(R.id.tv_consume_amount_history);
        tvRegex.setText(TimeUtils.formatDate("yyyy年MM月"));
        tvRegex.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_bill_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new VerticalSpaceDecoration(DimenUtils.dip2px(mContext, 14)));
        mBillAdapter = new BillRecordAdapter(mContext, mBillEntity);
        mBillAdapter.addOnItemClickListener(this);
        mRecyclerView.setAdapter(mBillAdapter);
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshTopView(mRefreshLayout);
        initRefreshBottomView(mRefreshLayout);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new Refresh());
        ac_co_em = (LinearLayout) findViewById(R.id.ac_co_em);
    }

    @Override
    public void onItemClick(int position, BillEntity billEntity) {
        skipToDetail(position);
    }

    /**
     * Merges a parsed page into mBillEntity and refreshes the totals, the empty-state view and the
     * adapter. On a first page (start is 0) the response replaces the whole entity; otherwise the
     * totals are overwritten with the response's values and its records are appended. For example,
     * after a first page of 10 rows a load-more sets start to 10; a reply of 4 rows grows the list
     * to 14 and turns load-more off.
     */
    private void fresh(BillRecordEntity billRecordEntity) {
        if (start == 0) {
            mBillEntity = billRecordEntity;
        } else {
            mBillEntity.setBillTotalMoney(billRecordEntity.getBillTotalMoney());
            mBillEntity.setCurrentMonthBillMoney(billRecordEntity.getCurrentMonthBillMoney());
            if (billRecordEntity.getBillEntity() != null) {
                mBillEntity.getBillEntity().addAll(billRecordEntity.getBillEntity());
            }
        }
        // Load-more stays on only while a page comes back full; 10 matches the fetch size, and a
        // null record list leaves the setting as it was.
        if (billRecordEntity.getBillEntity() != null) {
            mRefreshLayout.setEnableLoadmore(billRecordEntity.getBillEntity().size() >= 10);
        }
        // Amounts are shown with two decimals inside a colored font tag, which Html.fromHtml turns
        // into styled text; a value of 12.5 appears as 12.50.
        String curMonth = "本月消费金额：" + "<font color=\"#d43c33\">" + String.format("%.2f", mBillEntity.getCurrentMonthBillMoney()) + "</font>";
        String total = "历史消费金额：" + "<font color=\"#d43c33\">" + String.format("%.2f", mBillEntity.getBillTotalMoney()) + "</font>";
        tvMonth.setText(Html.fromHtml(curMonth));
        tvHistory.setText(Html.fromHtml(total));
        // With no records the empty-state layout takes the place of the refreshable list.
        if (mBillEntity.getBillEntity().size() > 0) {
            ac_co_em.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            ac_co_em.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
        // Needed after every merge, and essential after a first page, since the adapter was built
        // with the earlier mBillEntity instance.
        mBillAdapter.setList(mBillEntity);
    }

    private void skipToDetail(int position) {
        this.position = position;
        Intent intent = new Intent(mContext, CashDetailsActivity.class);
        // The record is cast to Parcelable to travel in the intent; position indexes the current
        // merged list.
        intent.putExtra("order_entity", (Parcelable) mBillEntity.getBillEntity().get(position));
        intent.putExtra("entry_type", ENTRY_FROM_RECORD);
        startActivity(intent);
    }

    public void stopLoading() {
        // Both indicators are finished because the caller doesn't track whether a refresh or a
        // load-more started the request.
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_consume_date_regex:
                regexByDate();
                break;
        }
    }

    /**
     * Opens a year-month picker limited to October 1991 through the current month, preselecting
     * the last pick or, before any pick, the current month. Choosing a month updates the label and
     * mBillDate, resets start to 0 and reloads, so the new month's first page replaces the old
     * list.
     */
    public void regexByDate() {
        DatePicker picker = new DatePicker(this, 1);
        picker.setGravity(Gravity.BOTTOM);
        picker.setPadding(50);
        picker.setRangeStart(1991, 10);

        String date = TimeUtils.formatDate("yyyy-MM");
        String[] dates = date.split("-");
        int year = Integer.parseInt(dates[0]);
        int month = Integer.parseInt(dates[1]);
        if (PickerYear == 0) PickerYear = year;
        if (PickerMonth == 0) PickerMonth = month;
        picker.setRangeEnd(year, month);
        picker.setSelectedItem(PickerYear, PickerMonth);
        picker.setCanceledOnTouchOutside(true);
        picker.setCancelVisible(false);
        picker.setCycleDisable(false);
        picker.setSubmitTextColor(Color.parseColor("#d43c33"));
        picker.setTopLineColor(Color.parseColor("#e4e4e4"));
        picker.setSize(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 320));
        picker.setAnimationStyle(R.style.dialogWindowAnimBottom);
        picker.setDividerColor(Color.parseColor("#e4e4e4"));
        picker.setTextColor(Color.parseColor("#d43c33"), Color.parseColor("#999999"));
        picker.setTextSize(16);

        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                PickerYear = Integer.valueOf(year);
                PickerMonth = Integer.valueOf(month);
                tvRegex.setText(year + "年" + month + "月");
                // The picker's year and month strings are joined as they come, without
                // reformatting.
                mBillDate = year + "-" + month;
                showLoadingDialog();
                start = 0;
                initLoader();
            }
        });
        picker.show();
    }

    private class Refresh extends RefreshListenerAdapter {

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Offset paging: the next request starts right after the records already held, so two
            // full pages give a start of 20.
            start = mBillEntity.getBillEntity().size();
            initLoader();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Reset so the reply replaces the list instead of being appended to it.
            start = 0;
            initLoader();
        }
    }

    float NewY;
    float Y = 0;

    /**
     * Runs on the main thread and changes the status of the row at position in place without
     * redrawing it. EVENT_CHANGE_CASH_STATE copies the state from a BillChangeEvent payload, and
     * PAY_FOR_GOODS sets the status to 2. Both first check that position still indexes the list,
     * so a list shrunk by a reload is left untouched.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {

        if (event.getEventType() == WMHEvent.EVENT_CHANGE_CASH_STATE) {
            if (mBillEntity != null && mBillEntity.getBillEntity() != null && mBillEntity.getBillEntity().size() > position) {
                if (event.getObject() instanceof BillChangeEvent) {
                    BillChangeEvent billChangeEvent = (BillChangeEvent) event.getObject();
                    mBillEntity.getBillEntity().get(position).setStatus(billChangeEvent.getState());
                }
            }
        }
        if (event.getEventType() == WMHEvent.PAY_FOR_GOODS) {
            if (mBillEntity != null && mBillEntity.getBillEntity() != null && mBillEntity.getBillEntity().size() > 0) {
                if (mBillEntity.getBillEntity().size() > position) {
                    mBillEntity.getBillEntity().get(position).setStatus(2);
                } else {
                    return;
                }

            } else {
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the row whose status an event may have changed while the detail screen was open;
        // the null check skips this when the adapter hasn't been built.
        if (mBillAdapter != null)
            mBillAdapter.notifyItemChanged(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
