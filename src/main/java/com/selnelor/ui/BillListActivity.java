/*
 * Shows the user's bills in a pull-to-load list, fetched from the server ten at a time and grouped
 * under month and year divider rows. onCreate either restores saved bills or shows the loading
 * image and starts the first request. startRequestBillList guards against overlapping requests and
 * sets the page offset. requestBillList sends the request, and its callback appends the page,
 * advances the offset, turns load-more on or off and picks the loading, reload or no-data view.
 * resetItems turns bills into rows appended to mBillsItems, the list the adapter draws. A result
 * from the detail screen updates or drops one bill and rebuilds every row.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.bill.BillEntity;
import com.selnelor.entity.bill.BillListRequest;
import com.selnelor.entity.bill.BillListResponse;
import com.selnelor.entity.bill.EStatus;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.BillListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单列表
 */
public class BillListActivity extends Activity implements XListView.IXListViewListener, AdapterView.OnItemClickListener,
        View.OnClickListener {

    private final String TAG = BillListActivity.class.getSimpleName();

    /** Listview */
    private BillListAdapter mAdapter;
    /**
     * Raw bills received so far, in server order; this is the list saved across recreation, while
     * the rows are rebuilt from it.
     */
    private ArrayList<BillEntity> mBills;
    /**
     * Rows the adapter shares: a divider row before each new month or year, then one bill row per
     * bill, so the last row is always a bill row.
     */
    private ArrayList<BillListAdapter.Row> mBillsItems;        //两种类型的item

    /**
     * Pull-to-refresh and load-more are both off until a first page arrives with ten bills.
     */
    private XListView mListView;

    /** 去详细账单activity 的requestCode */
    private final int REQ_DETAIL = 600;

    /** 加载时显示的进度图片和重新加载的按钮 */
    private ViewStub mReloadViewStub;
    /**
     * Filled only once the reload stub is inflated; it holds the reload button inside the inflated
     * layout, not the whole layout.
     */
    private View mReloadView;
    private ViewStub mNoDataViewStub;
    private View mNoDataView;
    private ImageView mLoadingImage;
    private AnimationDrawable mAnimDrawable;

    /**
     * Set before a request is sent and cleared in both callbacks, so only one request is in
     * flight.
     */
    private boolean isLoading = false;
    /**
     * Offset of the next page; it equals the number of bills held after each successful page.
     */
    private int mStratIndex = 0;
    /** Http request */
    private WMHJsonRequest mJsonRequest;
    private BillListRequest mBillRequest;
    private PrefManager mPrefManager;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the bills are saved; the divider and bill rows are rebuilt from them in onCreate.
        outState.putParcelableArrayList("bills", mBills);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);

        if (savedInstanceState != null) {
            mBills = savedInstanceState.getParcelableArrayList("bills");
        }
        if (mBills == null) {
            mBills = new ArrayList<BillEntity>();
        }
        if (mBillsItems == null) {
            mBillsItems = new ArrayList<BillListAdapter.Row>();
        }
        mPrefManager = PrefManager.getInstance(getApplicationContext());
        mBillRequest = new BillListRequest(getApplicationContext());

        mReloadViewStub = (ViewStub) findViewById(R.id.bill_reload_btn);
        mNoDataViewStub = (ViewStub) findViewById(R.id.bill_nodate_text);
        mLoadingImage = (ImageView) findViewById(R.id.bill_loading_image);

        ImageButton btnBack = (ImageButton) findViewById(R.id.left_action_btn);
        btnBack.setOnClickListener(this);

        mListView = (XListView) findViewById(R.id.bill_listview);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mAdapter = new BillListAdapter(this, mBillsItems);
        mAdapter.setOnClickListener(this);
        mListView.setAdapter(mAdapter);

        // Restored bills set the next page's offset, so load-more continues after them.
        mStratIndex = mBills.size();

        if (mBills.isEmpty()) {
            showLoadingView();
            startRequestBillList(true);
        } else {
            // The rows list is new here, so resetItems builds all rows from scratch, starting with
            // a first-row divider.
            resetItems(mBills);
            mLoadingImage.setVisibility(View.GONE);
            mListView.setPullLoadEnable(true);
        }

    }

    /**
     * 开始请求消费清单列表
     * @param isRefresh 是否是刷新
     */
    private synchronized void startRequestBillList(boolean isRefresh) {
        // A call while a request is pending is dropped, not queued, so a pull during loading does
        // nothing.
        if (isLoading) {
            return;
        }
        isLoading = true;

        // Both branches ask for ten bills; refresh only resets the offset to zero first.
        if (isRefresh) {
            mStratIndex = 0;
            mBillRequest.setFetch(10);
            mBillRequest.setStart(mStratIndex);
        } else {
            mBillRequest.setFetch(10);
            mBillRequest.setStart(mStratIndex);
        }

        try {
            requestBillList(mBillRequest, isRefresh);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLog.i(TAG , "startRequestBillList: json error!" +" e=" + e + ", json=" + mBillRequest);
        }
    }


    /**
     * 发出请求得到账单清单列表
     * @param request 请求
     * @param isRefresh 是否是刷新
     * @throws JSONException
     */
    private void requestBillList(final BillListRequest request, final boolean isRefresh) throws JSONException {
        Log.d(TAG, "=========requestBillList===========request=" + request);
        // Both listeners run after the network call and first clear isLoading and stop the loading
        // indicators through resetView.
        mJsonRequest = new WMHJsonRequest(UrlUtils.getBillListUrl(), request.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d(TAG , "requestBillList : onResponse : json=" + jsonObject);
                        isLoading = false;
                        resetView();

                        BillListResponse response = (BillListResponse) WMHJsonParser.formJson(jsonObject, BillListResponse.class);
                        // An unparseable reply shows the reload view only when nothing is on
                        // screen; bills already shown stay.
                        if (null == response) {
                            if (mBills.isEmpty()) {
                                showReloadView();
                            }
                            return;
                        }
                        if ("200".equals(response.getCode())) {
                            if (response.getData() != null && response.getData().size() > 0) {
                                // The offset grows by the page size, so after pages of 10 and 4
                                // the next request would start at 14.
                                mStratIndex += response.getData().size();
                                mBills.addAll(response.getData());
                                // Only the new page is passed; resetItems compares its first bill
                                // with the last row already held to decide on a divider.
                                resetItems(response.getData());
                            }

                            // A page shorter than ten, or none, means no further page, so
                            // load-more is turned off; exactly ten leaves it on.
                            if (response.getData() == null || response.getData().size() < 10) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                            }
                            if (mBills.isEmpty()) {
                                showNoDataView(getString(R.string.bill_nodata));
                            } else {
                                hideView();
                            }

                        } else if ("202".equals(response.getCode())) {
                            if (mBills.isEmpty()) {
                                showReloadView();
                            }
                            // Code "202" also hands the request's phone number to the login
                            // screen's state handling after showing reload when empty.
                            LoginActivity.loginStateError(BillListActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
                        } else {
                            MyLog.d(TAG , "requestBillList : onResponse : " + response.getCode());
                            if (mBills.isEmpty()) {
                                showReloadView();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isLoading = false;
                resetView();
                if (mBills.isEmpty()) {
                    showReloadView();
                }
                volleyError.printStackTrace();
                MyLog.d(TAG , "requestBillList : onErrorResponse : " + volleyError);
            }
        });

        // The locally stored UUID is sent as a header with each bill request.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    /**
     * 获得前一条数据的年份记录 -1 为不存在
     * @return int
     */
    private int getLastYear () {
        // Reads the last row as a bill row, which holds because resetItems adds a bill row after
        // each divider; -1 when there are no rows.
        int ret = -1;
        if (!mBillsItems.isEmpty()) {
            BillEntity billEntity = ((BillListAdapter.BillItem) mBillsItems.get(mBillsItems.size()-1)).billEntity;
            ret = getYear(billEntity);
        }
        return ret;
    }

    /**
     * 获得前一条数据的月份记录
     * @return int -1 为不存在
     */
    private int getLastMonth () {
        // Same as getLastYear, but returns the zero-based Calendar month, 0 to 11.
        int ret = -1;
        if (!mBillsItems.isEmpty()) {
            BillEntity billEntity = ((BillListAdapter.BillItem) mBillsItems.get(mBillsItems.size()-1)).billEntity;
            ret = getMonth(billEntity);
        }
        return ret;
    }

    /**
     * 判断该条数据是否是今天的
     * @return boolean
     */
    private boolean isSameDay (BillEntity billEntity) {
        try {
            // Compares the bill's cash date with the device's current date field by field; a date
            // that fails to parse counts as not today.
            Date date = TimeUtils.parseDayTime(billEntity.getCashDate());
            Calendar dayTime = Calendar.getInstance();
            Calendar billTime = Calendar.getInstance();
            billTime.setTime(date);

            if (dayTime.get(Calendar.YEAR) != billTime.get(Calendar.YEAR)
                    || dayTime.get(Calendar.MONTH) != billTime.get(Calendar.MONTH)
                    || dayTime.get(Calendar.DAY_OF_MONTH) != billTime.get(Calendar.DAY_OF_MONTH)) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 得到消费记录的月份
     * @param billEntity BillEntity
     * @return int
     */
    private int getMonth (BillEntity billEntity) {
        try {
            Calendar reqTime = Calendar.getInstance();
            Date date = TimeUtils.parseDayTime(billEntity.getCashDate());
            reqTime.setTime(date);
            // Calendar months are zero-based, so callers add one when showing them; -1 means the
            // date failed to parse.
            return reqTime.get(Calendar.MONTH);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 得到消费记录的年份
     * @param billEntity BillEntity
     * @return int
     */
    private int getYear (BillEntity billEntity) {
        try {
            Calendar reqTime = Calendar.getInstance();
            Date date = TimeUtils.parseDayTime(billEntity.getCashDate());
            reqTime.setTime(date);
            // Returns -1 when the date fails to parse, which getLastYear callers read as there
            // being no previous row.
            return reqTime.get(Calendar.YEAR);
        }catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 加载更多的时候转换对象
     * @param bills ArrayList<BillEntity>
     */
    private void resetItems(ArrayList<BillEntity> bills) {
        // Rows are labelled against the device's current year and month.
        int dayNewYear = Calendar.getInstance().get(Calendar.YEAR);
        int dayNewMonth = Calendar.getInstance().get(Calendar.MONTH);
        int lastYear = getLastYear();        //是不是第一条
        int lastMonth = getLastMonth();        //是否是新的一个月份
        int currYear, currentMonth;        //当前月份

        for (BillEntity billEntity : bills) {
            currYear = getYear(billEntity);
            currentMonth = getMonth(billEntity);

            // With no previous row, the first bill always gets a divider: "current month" text for
            // this month, the month number for another month this year, or month and year for an
            // earlier year.
            if (lastYear == -1) {        //如果是第一次
                if (dayNewYear == currYear) {
                    if (dayNewMonth == currentMonth) {
                        //在集合中加入当前时间的月份
                        mBillsItems.add(new BillListAdapter.DividerItem(getString(R.string.order_item_current_month), null));
                    } else {
                        // Calendar months start at 0, so index 4 is shown as 5 followed by the
                        // month word.
                        mBillsItems.add(new BillListAdapter.DividerItem(""
                                + (currentMonth + 1) + getString(R.string.order_item_month), null));
                    }
                } else  {        //不是当前年份的数据
                    mBillsItems.add(new BillListAdapter.DividerItem("" + (currentMonth + 1) + getString(R.string.order_item_month), "" + currYear + getString(R.string.order_item_year)));
                }
            } else {        //不是第一条数据
                // Later bills get a divider only when the month or year changes from the previous
                // bill; same year shows month only, a new year shows month and year.
                if (currYear == lastYear){        //和上一条数据在同一年
                    if (currentMonth != lastMonth) {
                        mBillsItems.add(new BillListAdapter.DividerItem("" + (currentMonth + 1)+ getString(R.string.order_item_month), null));
                    }
                } else {        //不在同一年内
                    mBillsItems.add(new BillListAdapter.DividerItem("" + (currentMonth + 1) + getString(R.string.order_item_month), "" + currYear + getString(R.string.order_item_year)));
                }
            }

            // The flag marks bills dated today for the adapter's bill row.
            if (isSameDay(billEntity)) {
                BillListAdapter.BillItem billItem = new BillListAdapter.BillItem(billEntity, true);
                mBillsItems.add(billItem);
            } else {
                BillListAdapter.BillItem billItem = new BillListAdapter.BillItem(billEntity, false);
                mBillsItems.add(billItem);
            }

            // Tracks the previous bill, so for bills dated in months 5, 5, 4 of one year the loop
            // adds one divider before the first and one before the third.
            lastYear = currYear;
            lastMonth = currentMonth;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 重新加载账单清单
     */
    private void reloadBill() {
        showLoadingView();
        startRequestBillList(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // If the stored phone number no longer matches the one this list was requested for, the
        // screen closes instead of showing another user's bills.
        if (!TextUtils.equals(mBillRequest.getPhone(), mPrefManager.getPhone())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling the pending request keeps its listeners from touching the views after the
        // screen is gone.
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (REQ_DETAIL == requestCode) {
                // The status extra is an index into EStatus values; SURE marks the bill with
                // status 2, any other status removes it.
                EStatus eStatus = EStatus.values()[data.getIntExtra("status", -1)];
                long billId = data.getLongExtra("bill_id", -1);
                if (-1 != billId) {
                    for (BillEntity b : mBills) {
                        if (billId == b.getId()) {
                            if (eStatus == EStatus.SURE) {
                                b.setStatus(2);
                            } else {
                                mBills.remove(b);
                            }
                            // Stopping right after the match also ends the for-each loop before it
                            // can step past a removed element.
                            break;
                        }
                    }
                    // After a change the offset is reset to the bill count and all rows are
                    // rebuilt, since a removed bill may leave an empty month divider.
                    mStratIndex = mBills.size();
                    mBillsItems.clear();
                    resetItems(mBills);
                }
                mAdapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefresh() {
        startRequestBillList(true);
    }

    @Override
    public void onLoadMore() {
        startRequestBillList(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, BillDetailActivity.class);
        intent.putExtra("message_type", SelneLor.TYPE_DATA);
        // The clicked position is taken one lower to index the adapter; divider rows open nothing.
        Object item = mAdapter.getItem(position - 1);
        if (!(item instanceof BillListAdapter.BillItem)) {
            return;
        }
        intent.putExtra("bill_data", ((BillListAdapter.BillItem) item).billEntity);
        startActivityForResult(intent, REQ_DETAIL);
    }

    /* =============================  View显示================================= */
    /**
     * 显示加载时的进度框
     */
    private void showLoadingView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }

        // The animation is taken from the loading drawable once and reused on later loads.
        if (mAnimDrawable == null) {
            mLoadingImage.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
        }
        mAnimDrawable.start();
        mLoadingImage.setVisibility(View.VISIBLE);
    }

    /**
     * 请求列表之后，重置列表
     */
    private void resetView() {
        // Stamps the list with the time of this reply and ends any running refresh or load-more
        // animation.
        mListView.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
        if (mLoadingImage.getVisibility() == View.VISIBLE) {
            if (mAnimDrawable != null) {
                mAnimDrawable.stop();
            }
            mLoadingImage.setVisibility(View.GONE);
        }
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }

    /**
     * 隐藏加载画面和加载失败画面
     */
    private void hideView() {
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
            if (mAnimDrawable != null) {
                mAnimDrawable.stop();
            }
        }
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载失败时画面
     */
    private void showReloadView() {
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
        }

        if (mReloadView == null) {
            // A ViewStub can be inflated only once, so the button is kept and later calls reuse
            // it.
            mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
        }
        mReloadViewStub.setVisibility(View.VISIBLE);
        // The reload button becomes the list's empty view, shown while the list has no rows.
        mListView.setEmptyView(mReloadView);

        mReloadView.setOnClickListener(this);
    }

    /**
     * 显示没有数据时的画面
     */
    private void showNoDataView(String notice) {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }

        // Inflated on first use only; the notice text and image are set each time.
        if (mNoDataView == null) {
            mNoDataView = mNoDataViewStub.inflate();
        }
        TextView mTextView = (TextView) mNoDataView.findViewById(R.id.nodata_notice_text);
        mTextView.setText(notice);
        ImageView mImageView = (ImageView) mNoDataView.findViewById(R.id.nodata_image);
        mImageView.setImageResource(R.drawable.nodata_bill);
        mNoDataView.setVisibility(View.VISIBLE);
        mListView.setEmptyView(mNoDataView);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_action_btn: {        //退出
                finish();
                break;
            }
            case R.id.reload_btn: {        //重新加载
                reloadBill();
                break;
            }
            case R.id.bill_item_layout: {        //点击账单 跳转指定的订单
                // The view's tag holds the adapter position; only bill rows open the detail
                // screen.
                if (mAdapter.getItemViewType((Integer)v.getTag()) == BillListAdapter.TYPE_ITEM) {
                    startBillDetailAct(((BillListAdapter.BillItem)mAdapter.getItem(((Integer)v.getTag()))).billEntity);
                }
                break;
            }
        }
    }

    /**
     * 点击账单列表的Item 进入订单详情Activity
     * @param billEntity 订单信息
     */
    private void startBillDetailAct(BillEntity billEntity) {
        Intent intent = new Intent();
        intent.setClass(this, BillDetailActivity.class);
        intent.putExtra("message_type", SelneLor.TYPE_DATA);
        intent.putExtra("bill_data", billEntity);
        // The detail screen is started for a result, so its returned status reaches
        // onActivityResult under REQ_DETAIL.
        startActivityForResult(intent, REQ_DETAIL);
    }

}
