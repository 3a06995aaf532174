/*
 * Lets the user pick a technician for an order from a paged list of one store's technicians, and
 * returns the choice to the caller. onCreate reads the store and the current selection from the
 * intent, restores rows and the page offset after recreation, and requests the first page only
 * when no rows are held. startRequest and requestTech fetch ten rows at a time starting at
 * mStartIndex. The response listener replaces or appends rows, advances the offset, and switches
 * between load-more, the empty view and the reload view. A row tap or the adapter's check callback
 * ends in onSelected, which returns RESULT_OK with both the index and the entity.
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.order.TechnicianEntity;
import com.selnelor.entity.order.TechnicianRequest;
import com.selnelor.entity.order.TechnicianResponse;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.OrderTechListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单技师选择
 */
public class TechnicianSelectActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener, OrderTechListAdapter.ICheckedCallback {

    private static final String TAG = TechnicianSelectActivity.class.getSimpleName();
    private XListView mTechListview;
    private ImageView mLoadingImage;
    private ImageButton mLeftActionBtn;

    private OrderTechListAdapter mOrderTechAdapter;
    private List<TechnicianEntity> mTeches;
    /**
     * Adapter index of the chosen technician. It arrives as the current_technician extra, defaults
     * to 0, and onSelected writes it back under the same key.
     */
    private int mSelectedId = 0;

    private AnimationDrawable mAnimDrawable;
    /**
     * Guards startRequest so that only one page request is in flight. startRequest sets it, and
     * both the response listener and the error listener clear it.
     */
    private boolean isLoading = false;
    /**
     * The last request that was enqueued, kept so that onDestroy can cancel it.
     */
    private WMHJsonRequest mObjectRequest;

    private StoreEntity mStoreEntity;

    // 请求
    private TechnicianRequest mTechRequest;
    /**
     * Offset of the next page to request. Each successful response advances it by the number of
     * rows returned, and a refresh resets it to 0. Example: after two full pages it is 20, so
     * load-more asks for rows starting at 20.
     */
    private int mStartIndex = 0;
    /**
     * Page size sent as the fetch count. A response with fewer rows than this is treated as the
     * last page.
     */
    private final int REQ_FETCH = 10;

    private PrefManager mPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_select);

        if (getIntent() != null) {
            mStoreEntity = getIntent().getParcelableExtra("store_data");
            mSelectedId = getIntent().getIntExtra("current_technician", 0);
        }
        // A missing store_data extra leaves mStoreEntity null, so the screen shows a data error
        // and closes before any view is set up.
        if (mStoreEntity == null) {
            showMsg(R.string.data_error);
            finish();
            return;
        }
        // Restored rows and offset let a recreated screen skip the first request and continue
        // paging where it stopped.
        if (savedInstanceState != null) {
            mTeches = savedInstanceState.getParcelableArrayList("tech_datas");
            mStartIndex = savedInstanceState.getInt("start_index");
        }
        if (mTeches == null) {
            mTeches = new ArrayList<TechnicianEntity>();
        }
        mPrefManager = PrefManager.getInstance(getApplicationContext());
        MyLog.i(TAG, "mStoreEntity = " + mStoreEntity);

        mReloadViewStub = (ViewStub) findViewById(R.id.technician_reload_btn);
        mNoDataViewStub = (ViewStub) findViewById(R.id.technician_nodate_text);
        mLoadingImage = (ImageView) findViewById(R.id.technician_loading_image);

        mLeftActionBtn = (ImageButton) findViewById(R.id.tech_left_action_btn);
        mLeftActionBtn.setOnClickListener(this);
        findViewById(R.id.tech_judge_sort_btn).setOnClickListener(this);
        findViewById(R.id.tech_level_sort_btn).setOnClickListener(this);

        mTechListview = (XListView) findViewById(R.id.technician_listview);
        // 禁用下拉刷新
        // Load-more is on only for restored rows that end on a full page.
        mTechListview.setPullLoadEnable(!mTeches.isEmpty() && mTeches.size() % REQ_FETCH == 0);
        mTechListview.setPullRefreshEnable(false);
        mTechListview.setXListViewListener(this);
        mTechListview.setOnItemClickListener(this);

        mOrderTechAdapter = new OrderTechListAdapter(this, mTeches);
        // Marks the row passed in by the caller as checked before any data arrives.
        mOrderTechAdapter.setCurrentItem(mSelectedId);
        mOrderTechAdapter.setCheckedCallback(this);
        mTechListview.setAdapter(mOrderTechAdapter);

        // The request carries the store id, offset and page size. startRequest overwrites the
        // offset before each send.
        mTechRequest = new TechnicianRequest(getApplicationContext());
        mTechRequest.setStoreId(mStoreEntity.getStoreId());
        mTechRequest.setStart(mStartIndex);
        mTechRequest.setFetch(REQ_FETCH);

        // Only an empty list starts the first request and creates mAnimDrawable. With restored
        // rows, the loading image is hidden and no animation object exists.
        if (mTeches.isEmpty()) {
            // 加载动画
            mLoadingImage.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
            mAnimDrawable.start();
            // 发起请求
            startRequest(true);
        } else {
            // 隐藏动画
            mLoadingImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // This is the button inside the inflated reload stub; showReloadView registers this
        // activity as its click listener.
        case R.id.reload_btn:
            reloadTech();
            break;
        case R.id.tech_left_action_btn:
            setResult(Activity.RESULT_CANCELED);
            finish();
            break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Closes the screen if the phone stored in preferences no longer matches the phone held by
        // mTechRequest, so the list is not shown under a different account.
        if (!TextUtils.equals(mPrefManager.getPhone(), mTechRequest.getPhone())) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // do nothing
    }

    /**
     * Sends one page request unless one is already pending. A refresh restarts from offset 0,
     * while load-more keeps the current offset, for example 10 after one full page.
     */
    private synchronized void startRequest(boolean isRefresh) {
        if (!isLoading) {
            isLoading = true;
            if (isRefresh) {
                mStartIndex = 0;
            }
            mTechRequest.setStart(mStartIndex);
            try {
                requestTech(isRefresh);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the reload button: shows the spinner again and fetches the first page from the
     * start.
     */
    private void reloadTech() {
        showLoadingView();
        startRequest(true);
    }

    /**
     * Hides every status view (the spinner, the reload button and the no-data panel) once rows are
     * on screen.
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

    private View mNoDataView;
    private ViewStub mNoDataViewStub;
    private View mReloadView;
    private ViewStub mReloadViewStub;

    /**
     * Inflates the reload stub on first use only and keeps the button found inside it. That button
     * becomes the list's empty view, so it shows while there are no rows.
     */
    private void showReloadView() {
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
        }

        if (mReloadView == null) {
            mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
        }
        mReloadViewStub.setVisibility(View.VISIBLE);
        mTechListview.setEmptyView(mReloadView);
        mReloadView.setOnClickListener(this);
    }

    /**
     * Shows the technician-specific no-data text and image, inflating the stub only once, and sets
     * that panel as the list's empty view.
     */
    private void showNoDataView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }

        if (mNoDataView == null) {
            mNoDataView = mNoDataViewStub.inflate();
        }
        TextView titleText = (TextView) mNoDataView.findViewById(R.id.nodata_notice_text);
        titleText.setText(R.string.technicial_nodata);

        ImageView noDataImage = (ImageView) mNoDataView.findViewById(R.id.nodata_image);
        noDataImage.setImageResource(R.drawable.nodata_technicial);

        mNoDataView.setVisibility(View.VISIBLE);
        mTechListview.setEmptyView(mNoDataView);
    }

    /**
     * Restarts the spinner using the animation created in onCreate; onCreate creates it only when
     * the activity starts without rows.
     */
    private void showLoadingView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        mAnimDrawable.start();
        mLoadingImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending request stops Volley from delivering its response to listeners
        // that touch this destroyed activity's views.
        if (mObjectRequest != null && !mObjectRequest.isCanceled()) {
            mObjectRequest.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is copied into a new ArrayList because the Bundle method takes an ArrayList,
        // while mTeches is declared as a List.
        outState.putParcelableArrayList("tech_datas", new ArrayList<TechnicianEntity>(mTeches));
        outState.putInt("start_index", mStartIndex);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Posts the request JSON to the technician URL on the shared queue, with the device UUID
     * header. Both listeners clear isLoading so that the next startRequest can run.
     */
    private void requestTech(final boolean isRefresh) throws JSONException {
        Log.d(TAG, "requestTech : request=" + mTechRequest);
        mObjectRequest = new WMHJsonRequest(UrlUtils.getOrderTechnicianUrl(), mTechRequest.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Log.d(TAG, "requestTech : onResponse obj=" + obj);
                        // Stops the spinner and ends the list's refresh and load-more states
                        // before the payload is handled.
                        resetView();
                        isLoading = false;
                        mTechListview.setRefreshTime(TimeUtils.formatDateTime(System
                                .currentTimeMillis()));
                        TechnicianResponse response = (TechnicianResponse) WMHJsonParser.formJson(
                                obj, TechnicianResponse.class);
                        // Code 200 means success. On a refresh the old rows are replaced;
                        // otherwise the new page is appended.
                        if ("200".equals(response.getCode())) {
                            // Example: an offset of 10 plus a 10-row page gives 20.
                            mStartIndex += response.getData().size();
                            if (isRefresh) {
                                mTeches.clear();
                            }
                            mTeches.addAll(response.getData());
                            mOrderTechAdapter.notifyDataSetChanged();
                            // A short page, for example 7 rows out of 10, means there are no more
                            // rows, so load-more is turned off. A full page keeps it on.
                            if (response.getData().size() < REQ_FETCH) {
                                mTechListview.setPullLoadEnable(false);
                            } else {
                                mTechListview.setPullLoadEnable(true);
                            }
                            if (mTeches.isEmpty()) {
                                showNoDataView();
                            } else {
                                hideView();
                            }
                        } else if ("202".equals(response.getCode())) {
                            if (mTeches.isEmpty()) {
                                showReloadView();
                            }
                            LoginActivity.loginStateError(TechnicianSelectActivity.this,
                                    SelneLor.LOGIN_STATE_UNLOGINED, mTechRequest.getPhone());
                        } else {
                            MyLog.d(TAG, "requestTech : onErrorResponse : " + obj);
                            // For any other code, rows already shown stay in place, and only an
                            // empty list gets the reload button.
                            if (mTeches.isEmpty()) {
                                showReloadView();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isLoading = false;
                        resetView();
                        // Network failures are handled like server errors: existing rows stay, and
                        // an empty list shows the reload button.
                        if (mTeches.isEmpty()) {
                            showReloadView();
                        }
                        MyLog.d(TAG, "onErrorResponse : " + error);
                    }
                });
        mObjectRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mObjectRequest);
    }

    /**
     * Stops the loading animation only if the spinner is visible, but always ends the list's pull
     * states.
     */
    private void resetView() {
        if (mLoadingImage.getVisibility() == View.VISIBLE) {
            if (mAnimDrawable != null) {
                mAnimDrawable.stop();
            }
            mLoadingImage.setVisibility(View.GONE);
        }
        mTechListview.stopRefresh();
        mTechListview.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        startRequest(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from the list position to get the adapter index passed to onSelected, so
        // list position 1 maps to row 0.
        onSelected(position - 1);
    }

    /**
     * Sets the adapter's current row, then reads the entity at that row. The result therefore
     * carries both the index (current_technician) and the TechnicianEntity (select_technician)
     * before the screen closes.
     */
    private void onSelected(int position) {
        mOrderTechAdapter.setCurrentItem(position);
        Intent data = new Intent();
        data.putExtra("current_technician", position);
        data.putExtra("select_technician",
                (TechnicianEntity) mOrderTechAdapter.getItem(mOrderTechAdapter.getCurrent()));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void showMsg(int resId) {
        showMsg(getString(resId));
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onChecked(int position) {
        onSelected(position);
    }
}
