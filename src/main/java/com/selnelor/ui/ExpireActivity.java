/*
 * Shows a paged list of activities from the last three months that have expired, fetched from the
 * server in batches of ten. onCreate wires up the list, the adapter and one shared request object.
 * onStart schedules the first load half a second later when the list is empty, and later load-more
 * or the reload button call startRequest. startRequest sets the paging fields on the shared
 * request and sends it. The response callbacks clear the in-flight flag, merge results into
 * mActivities, advance the start offset and choose which of the loading, reload or no-data views
 * the list shows as its empty view.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.activity.ActivityEntity;
import com.selnelor.entity.activity.ActivityListRequest;
import com.selnelor.entity.activity.ActivityListResponse;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.ActivityListAdapter;
import com.selnelor.ui.fragment.MainActivityFragment;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXEntryActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过期活动列表
 */
public class ExpireActivity extends Activity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener, View.OnClickListener {
    private final String TAG = MainActivityFragment.class.getSimpleName();
    private XListView mActivityListview;
    private ArrayList<ActivityEntity> mActivities;
    private PrefManager mPrefManager;
    private ActivityListAdapter mActivityAdapter;
    private ActivityListRequest mActivityListRequest;
    private ImageView mLoadingImage;
    private ViewStub mReloadViewStub;
    private ViewStub mNoDataViewStub;
    private View mReloadView;
    private WMHJsonRequest mJsonRequest;
    private AnimationDrawable mAnimDrawable;
    private Runnable mRequestRannable;
    private Handler mHandler;
    private View mNoDataView;
    /**
     * Offset of the next page to ask for. It grows by the size of each successful batch and
     * returns to 0 on a reload.
     */
    private int mStratIndex = 0;
    /**
     * Set when a request is sent and cleared in both response callbacks, so a call to startRequest
     * while a request is in flight is dropped rather than sending a duplicate page.
     */
    private boolean isRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expire);
        mHandler = new Handler(getMainLooper());
        // Posted from onStart and removed in onDestroy, so a delayed first load cannot fire after
        // the activity is gone.
        mRequestRannable = new Runnable() {
            @Override
            public void run() {
                startRequest(true, -1);
            }
        };
        mActivityListRequest = new ActivityListRequest(getApplicationContext());
        //近三个月
        mActivityListRequest.setExpireMonth(3);
        mPrefManager = PrefManager.getInstance(getApplicationContext());
        mActivities = new ArrayList<>();
        mReloadViewStub = (ViewStub) findViewById(R.id.activity_reload_btn);
        mNoDataViewStub = (ViewStub) findViewById(R.id.activity_nodate_text);
        mLoadingImage = (ImageView) findViewById(R.id.activity_loading_image);
        ((TextView)findViewById(R.id.title_text)).setText(R.string.title_expire_activity);
        ((ImageButton) findViewById(R.id.left_action_btn)).setOnClickListener(this);
        mActivityListview = (XListView) findViewById(R.id.discount_listview);
        mActivityListview.setXListViewListener(this);
        mActivityListview.setOnItemClickListener(this);
        // Paging starts enabled, and each successful response turns it off once a batch returns
        // fewer than ten rows.
        mActivityListview.setPullLoadEnable(true);
        //设置下拉历史过期的活动列表不可用。
        mActivityListview.setPullRefreshEnable(false);
        // The adapter is given the same list instance that the response callback clears and fills,
        // so notifyDataSetChanged is enough to show new rows.
        mActivityAdapter = new ActivityListAdapter(this, mActivities);
        mActivityListview.setAdapter(mActivityAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fetch starts only on a first visit, or on a return after every earlier load failed.
        // Returning with rows already loaded keeps them and sends no new request.
        if (mActivities.isEmpty()) {
            hideNoDataView();
            hideReloadView();
            showLoadingImage();
            // 延时half秒，请求网络
            mHandler.postDelayed(mRequestRannable, 500);
        }
    }

    /**
     * Run by the reload button: it shows the spinner again and fetches the first page afresh.
     */
    private void reloadActivity() {
        showLoadingView();
        startRequest(true, -1);
    }

    private void showLoadingImage() {
        mLoadingImage.setVisibility(View.VISIBLE);
        mLoadingImage.setImageResource(R.drawable.loading);
        mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
        mAnimDrawable.start();
        // Making the spinner the list's empty view shows it in place of rows until data arrives.
        mActivityListview.setEmptyView(mLoadingImage);
    }

    private void hideLoadingView() {
        if (null != mLoadingImage) {
            mLoadingImage.setVisibility(View.GONE);
            if (mAnimDrawable != null) {
                mAnimDrawable.stop();
            }
        }
    }

    private void hideView() {
        hideLoadingView();
        hideReloadView();
        hideNoDataView();
    }

    /**
     * 隐藏报错提示页
     */
    private void hideReloadView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏无数据提示页
     */
    private void hideNoDataView() {
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示报错提示页
     */
    private void showReloadView() {
        hideLoadingView();
        // A ViewStub can be inflated only once, so the button found in the inflated tree is cached
        // and reused on later errors.
        if (null == mReloadView) {
            View root = mReloadViewStub.inflate();
            mReloadView = root.findViewById(R.id.reload_btn);
        }
        mReloadViewStub.setVisibility(View.VISIBLE);
        mActivityListview.setEmptyView(mReloadView);
        mReloadView.setOnClickListener(this);
    }

    /**
     * 显示无数据提示页
     */
    private void showNoDataView(String msg){
        hideLoadingView();
        hideReloadView();
        // Same one-time inflation as the reload view; later calls only change the text and the
        // image.
        if (mNoDataView == null) {
            mNoDataView = mNoDataViewStub.inflate();
        }
        TextView noticeTxt = (TextView) mNoDataView.findViewById(R.id.nodata_notice_text);
        noticeTxt.setText(msg);
        ImageView noDataImage = (ImageView) mNoDataView.findViewById(R.id.nodata_image);
        noDataImage.setImageResource(R.drawable.nodata_activity);
        mNoDataView.setVisibility(View.VISIBLE);
        mActivityListview.setEmptyView(mNoDataView);
    }

    /**
     * Relies on showLoadingImage having already run, since that is where mAnimDrawable is set.
     */
    private void showLoadingView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        mAnimDrawable.start();
        mLoadingImage.setVisibility(View.VISIBLE);
    }

    /**
     * Synchronized, and together with isRequesting it keeps at most one list request outstanding.
     * An id of -1 means a page request: a reload resets the offset to 0, otherwise the current
     * offset is kept, and ten rows are asked for either way. Any other id asks for that single
     * entry from start 0. For example, after two full pages mStratIndex is 20, so load-more asks
     * for start 20, fetch 10.
     */
    private synchronized void startRequest(boolean reload, long id) {
        if (!isRequesting) {
            isRequesting = true;
            if (-1 == id) {
                mActivityListRequest.setId(null);
                if (reload) {
                    mStratIndex = 0;
                    mActivityListRequest.setFetch(10);
                    mActivityListRequest.setStart(mStratIndex);
                } else {
                    mActivityListRequest.setFetch(10);
                    mActivityListRequest.setStart(mStratIndex);
                }
            } else {
                mActivityListRequest.setId(id);
                mActivityListRequest.setFetch(1);
                mActivityListRequest.setStart(0);
            }
            try {
                requestActivity(mActivityListRequest, reload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the request's JSON body to the activity list URL with the local UUID header, through
     * the shared request queue. Keeping the request in a field lets onDestroy cancel it.
     */
    private void requestActivity(final ActivityListRequest activityListReq, final boolean reload) throws JSONException {
        Log.d(TAG, "=========requestActivity, request=" + activityListReq);
        mJsonRequest = new WMHJsonRequest(UrlUtils.getActivityUrl(), activityListReq.toJsonObj(),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d(TAG, "=========requestActivity, onResponse=" + jsonObject);
                        isRequesting = false;
                        resetView();
                        ActivityListResponse activityListRsp = WMHJsonParser.formJson(jsonObject, ActivityListResponse.class);
                        // Only code "200" with a data list counts as success; any other reply
                        // leaves the rows already shown untouched.
                        if (null != activityListRsp && "200".equals(activityListRsp.getCode()) && null != activityListRsp.getData()) {
                            // The offset moves by the number of rows actually returned, so a batch
                            // of 7 from start 20 moves it to 27.
                            mStratIndex += activityListRsp.getData().size();
                            // On a reload, page results replace the list; on load-more they are
                            // appended. A single entry fetched by id is inserted at the top
                            // instead.
                            if (activityListReq.getId() == null) {
                                if (reload) {
                                    mActivities.clear();
                                    mActivities.addAll(activityListRsp.getData());
                                } else {
                                    mActivities.addAll(activityListRsp.getData());
                                }
                            } else {
                                mActivities.addAll(0, activityListRsp.getData());
                            }
                            // A batch shorter than the page size of ten is taken as the last page,
                            // so load-more is turned off; a full batch keeps it on.
                            if (activityListRsp.getData().size() < 10) {
                                mActivityListview.setPullLoadEnable(false);
                            } else {
                                mActivityListview.setPullLoadEnable(true);
                            }
                            mActivityAdapter.notifyDataSetChanged();
                            // If the list is still empty after a successful reply, the no-data
                            // notice becomes the empty view; otherwise every placeholder is
                            // hidden.
                            if (mActivities.isEmpty()) {
                                showNoDataView(getString(R.string.activity_expire_nodata));
                            } else {
                                hideView();
                            }
                        } else {
                            // Code "202" hands off to login handling with the request's phone. The
                            // reload view is shown first, and only when nothing is listed, so rows
                            // already on screen stay visible.
                            if (null != activityListRsp && "202".equals(activityListRsp.getCode())) {
                                //先判断空列表，再loginStateError
                                if (mActivities.isEmpty()) {
                                    showReloadView();
                                }
                                LoginActivity.loginStateError(ExpireActivity.this, SelneLor.LOGIN_STATE_UNLOGINED_MAIN, activityListReq.getPhone());
                            } else {
                                if (mActivities.isEmpty()) {
                                    showReloadView();
                                }
                                MyLog.d(TAG, "requestActivityList : onResponse : " + jsonObject);
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        // The flag is cleared on errors too, so load-more or the reload button can
                        // try again.
                        isRequesting = false;
                        if (mActivities.isEmpty()) {
                            showReloadView();
                        }
                        resetView();
                        MyLog.d(TAG, "requestActivityList : onErrorResponse : " + volleyError.getMessage());
                    }
                });
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    /**
     * Stops the list's load-more and refresh indicators and stamps the current time as the refresh
     * time; both response callbacks call it.
     */
    private void resetView() {
        mActivityListview.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
        mActivityListview.stopLoadMore();
        mActivityListview.stopRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_action_btn :
                finish();
                break;
            case R.id.reload_btn:
                reloadActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the delayed first load and cancelling the in-flight request keeps the callbacks
        // from touching views of a destroyed activity.
        mHandler.removeCallbacks(mRequestRannable);
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
    }

    /**
     * Pull-to-refresh is disabled in onCreate, so this handler is left empty.
     */
    @Override
    public void onRefresh() {
        //do nothing
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the next page at the current offset.
        startRequest(false, -1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the tapped entry in WXEntryActivity, passing 100 under "data" and the entry under
        // "data1". The list position is reduced by one before the adapter item is looked up.
        Intent intent = new Intent();
        intent.setClass(this, WXEntryActivity.class);
        intent.putExtra("data", 100);
        intent.putExtra("data1", (ActivityEntity) mActivityAdapter.getItem(position - 1));
        startActivity(intent);
    }
}
