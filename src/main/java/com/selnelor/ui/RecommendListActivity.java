/*
 * Lists store recommendations from the recommend list endpoint in pages of 10, shown in an
 * XListView with pull-to-refresh and load-more. One RecommendListRequest is reused:
 * startRequestRecommendList sets its id, start and fetch count before each send, and isLoading
 * lets only one request be in flight. Each response either replaces, appends to or prepends to
 * mRecommends, advances mStratIndex and then shows the list, a no-data view or a reload button.
 * Tapping a row opens RecommendDetailActivity with that entity. The new button opens
 * RecommendActivity for a result and refreshes the list when it returns RESULT_OK.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.recommend.RecommendEntity;
import com.selnelor.entity.recommend.RecommendListRequest;
import com.selnelor.entity.recommend.RecommendListResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.RecommendListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店推荐列表界面 Activity
 */
public class RecommendListActivity extends Activity implements
        AdapterView.OnItemClickListener,
        XListView.IXListViewListener,
        View.OnClickListener {

    private static final String TAG = RecommendListActivity.class.getSimpleName();

    private ImageButton mActionBtn;
    private Button mNewRecommendBtn;
    private RecommendListAdapter mRecommendAdapter;
    private XListView mRecommendListview;
    private ViewStub mReloadViewStub;
    private View mReloadView;
    private ViewStub mNoDataViewStub;
    private View mNoDataView;
    private AnimationDrawable mAnimDrawable;
    private ImageView mLoadingImage;
    /**
     * The adapter is given this same list instance, so the response handler changes it in place
     * and then calls notifyDataSetChanged.
     */
    private List<RecommendEntity> mRecommends;
    /**
     * Offset for the next load-more page, equal to the number of items loaded so far; a refresh
     * resets it to the size of the first page.
     */
    private int mStratIndex = 0;
    private WMHJsonRequest mJsonRequest;
    private RecommendListRequest mRecommendListRequest;
    /**
     * Set before a request is built and cleared only in the response and error callbacks, so calls
     * that arrive while a request is pending are dropped rather than queued.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_list);
        mReloadViewStub = (ViewStub) findViewById(R.id.recommend_reload_btn);
        mNoDataViewStub = (ViewStub) findViewById(R.id.recommend_nodate_text);
        mActionBtn = (ImageButton) findViewById(R.id.recommend_list_left_action_btn);
        mActionBtn.setOnClickListener(this);
        mNewRecommendBtn = (Button) findViewById(R.id.recommend_new_btn);
        mNewRecommendBtn.setOnClickListener(this);
        mRecommendListview = (XListView) findViewById(R.id.recommend_listview);
        // Load-more stays off until a response brings a full page of 10 items.
        mRecommendListview.setPullLoadEnable(false);
        mRecommendListview.setPullRefreshEnable(true);
        mRecommendListview.setXListViewListener(this);
        mRecommendListview.setOnItemClickListener(this);
        mLoadingImage = (ImageView) findViewById(R.id.recommend_loading_image);
        mRecommends = new ArrayList<>();
        mRecommendAdapter = new RecommendListAdapter(this, mRecommends);
        mRecommendListview.setAdapter(mRecommendAdapter);
        mRecommendListRequest = new RecommendListRequest(getApplicationContext());
        mRecommendListRequest.setFetch(10);
        mRecommendListRequest.setStart(mStratIndex);
        // mRecommends was created empty just above, so the first-load spinner is started here.
        if (mRecommends.size() == 0) {
            mLoadingImage.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
            mAnimDrawable.start();
        } else {
            mLoadingImage.setVisibility(View.GONE);
        }
        // The first load is a page request, not a refresh; -1 means no single-record lookup, and
        // mStratIndex is still 0.
        startRequestRecommendList(false, -1L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
    }

    @Override
    public void onRefresh() {
        // A pull refresh asks for the first page again; its response replaces the whole list.
        startRequestRecommendList(true, -1L);
    }

    @Override
    public void onLoadMore() {
        Log.d(TAG,"============onLoadMore=============");
        // Load-more asks for the page that starts at mStratIndex.
        startRequestRecommendList(false, -1L);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "======onItemClick=====" + position);
        // Adapter indexes are one behind the list positions, so a tap on position 1 opens adapter
        // item 0.
        startRecommendDetailAct((RecommendEntity) mRecommendAdapter.getItem(position - 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: resultCode=" + resultCode);
        // A new recommendation saved in RecommendActivity leads to a full refresh from the first
        // page.
        if (SelneLor.REQ_CODE_NEW_RECOMMEND == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                long recommendId = data.getLongExtra("recommendId", -1);
                startRequestRecommendList(true,-1L);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_btn:
                reloadRecommendList();
                break;
            case R.id.recommend_list_left_action_btn:
                finish();
                break;
            case R.id.recommend_new_btn:
                startRecommend();
                break;
        }
    }

    /**
     * Builds and sends one request on the shared request object. If a request is already pending,
     * the call does nothing, so for example a pull refresh during a load-more is ignored.
     */
    private synchronized void startRequestRecommendList(boolean isRefresh, long recommendId) {
        if (!isLoading){
            isLoading = true;
            // -1 asks for a page of 10 with the id cleared, starting at 0 for a refresh and at
            // mStratIndex otherwise; any other id asks for that one record, with a fetch of 1 from
            // 0.
            if (-1l == recommendId) {
                mRecommendListRequest.setId(null);
                if (isRefresh) {
                    mRecommendListRequest.setFetch(10);
                    mRecommendListRequest.setStart(0);
                } else {
                    mRecommendListRequest.setFetch(10);
                    mRecommendListRequest.setStart(mStratIndex);
                }
            } else {
                mRecommendListRequest.setId(recommendId);
                mRecommendListRequest.setFetch(1);
                mRecommendListRequest.setStart(0);
            }
            try {
                requestRecommendList(mRecommendListRequest, isRefresh);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLog.i(TAG, "startRequestRecommendList: json error! e=" + e
                        + ", json=" + mRecommendListRequest);
            }
        }
    }

    /**
     * Runs on every response and error: it stamps the refresh time, hides the first-load spinner
     * if it is showing, and ends both pull states of the list.
     */
    private void resetView() {
        mRecommendListview.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
        if (mLoadingImage.getVisibility() == View.VISIBLE) {
            if (mAnimDrawable != null) {
                mAnimDrawable.stop();
            }
            mLoadingImage.setVisibility(View.GONE);
        }
        mRecommendListview.stopLoadMore();
        mRecommendListview.stopRefresh();
    }

    private void requestRecommendList(final RecommendListRequest request, final boolean isRefresh) throws JSONException {
        Log.d(TAG, "=========requestRecommendList===========request=" + request);
        mJsonRequest = new WMHJsonRequest(UrlUtils.getRecommendListUrl(), request.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d(TAG, "requestRecommendList : onResponse : json=" + jsonObject);
                        // Cleared first so that the next refresh or load-more can start a request.
                        isLoading = false;
                        resetView();
                        RecommendListResponse friendListResponse
                                = WMHJsonParser.formJson(jsonObject, RecommendListResponse.class);
                        if (friendListResponse != null && "200".equals(friendListResponse.getCode())) {
                            if (friendListResponse.getData() != null
                                    && friendListResponse.getData().size() > 0) {
                                // For example, with 10 items loaded and a new page of 10, the
                                // offset becomes 20; a refresh overwrites it just below with the
                                // page size.
                                mStratIndex += friendListResponse.getData().size();
                                synchronized (mRecommends) {
                                    // A page request with no id replaces the list on refresh and
                                    // appends otherwise; a single-record request puts its result
                                    // at the top.
                                    if (request.getId() == null) {
                                        if (isRefresh) {
                                            mRecommends.clear();
                                            mRecommends.addAll(friendListResponse.getData());
                                            mStratIndex = friendListResponse.getData().size();
                                        } else {
                                            mRecommends.addAll(friendListResponse.getData());
                                        }
                                    } else {
                                        mRecommends.addAll(0, friendListResponse.getData());
                                    }
                                }
                                mRecommendAdapter.notifyDataSetChanged();
                                // A page shorter than 10, say 7 items, is taken as the last one,
                                // so load-more is switched off.
                                if (friendListResponse.getData().size() < 10) {
                                    mRecommendListview.setPullLoadEnable(false);
                                } else {
                                    mRecommendListview.setPullLoadEnable(true);
                                }
                            }
                            // Checked on every "200" response, including one with no data, to
                            // choose between the no-data view and the list.
                            if (mRecommends.isEmpty()) {
                                showNoDataView();
                            } else {
                                hideView();
                            }
                        } else if (friendListResponse != null && "202".equals(friendListResponse.getCode())) {
                            // A "202" code is handled as a logged-out state; the reload button
                            // appears only if there is nothing on screen yet.
                            LoginActivity.loginStateError(RecommendListActivity.this,
                                    SelneLor.LOGIN_STATE_UNLOGINED,request.getPhone());
                            if (mRecommends.isEmpty()) {
                                showReloadView();
                            }
                        } else {
                            if (mRecommends.isEmpty()) {
                                showReloadView();
                            }
                            MyLog.d(TAG, "requestRecommendList : onResponse : " + jsonObject);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isLoading = false;
                resetView();
                // Items already shown are kept after an error; the reload button replaces an empty
                // list only.
                if (mRecommends.isEmpty()) {
                    showReloadView();
                }
                MyLog.d(TAG, "requestRecommendList : onErrorResponse : " + volleyError);
            }
        }
        );
        // The locally stored UUID is sent as a header with each list request.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext())
                .addToRequestQueue(mJsonRequest);
    }

    /**
     * The entity is passed with TYPE_DATA, so the detail screen draws it without any lookup.
     */
    private void startRecommendDetailAct(RecommendEntity recommending) {
        Intent intent = new Intent();
        intent.putExtra("message_type", SelneLor.TYPE_DATA);
        intent.putExtra("message_data", recommending);
        intent.setClass(this, RecommendDetailActivity.class);
        startActivity(intent);
    }

    /**
     * The request code is what onActivityResult matches to refresh the list after a new
     * recommendation.
     */
    private void startRecommend() {
        Intent intent = new Intent();
        intent.setClass(this, RecommendActivity.class);
        startActivityForResult(intent, SelneLor.REQ_CODE_NEW_RECOMMEND);
    }

    public void showMsg(int msgId) {
        showMsg(getString(msgId));
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the spinner again and refreshes the list from the first page.
     */
    private void reloadRecommendList() {
        showLoadingView();
        startRequestRecommendList(true, -1L);
    }

    /**
     * mAnimDrawable is always assigned in onCreate, so it is set by the time this stops it.
     */
    private void hideView() {
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
            mAnimDrawable.stop();
        }
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
    }

    /**
     * The inflated button is cached because a ViewStub can be inflated only once; making it the
     * list's empty view shows it only while the adapter has no items.
     */
    private void showReloadView() {
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
        }
        if (mReloadView == null) {
            mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
        }
        mReloadViewStub.setVisibility(View.VISIBLE);
        mRecommendListview.setEmptyView(mReloadView);
        mReloadView.setOnClickListener(this);
    }

    /**
     * Inflated once, with its text and image set on each call; it replaces the reload button as
     * the list's empty view.
     */
    private void showNoDataView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mNoDataView == null) {
            mNoDataView = mNoDataViewStub.inflate();
        }
        ((TextView) mNoDataView.findViewById(R.id.nodata_notice_text))
                .setText(R.string.recommend_nodata);
        ((ImageView) mNoDataView.findViewById(R.id.nodata_image))
                .setImageResource(R.drawable.nodata_recommend);
        mNoDataView.setVisibility(View.VISIBLE);
        mRecommendListview.setEmptyView(mNoDataView);
    }

    /**
     * Relies on the spinner drawable created in onCreate, and hides the reload button while the
     * reload runs.
     */
    private void showLoadingView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        mAnimDrawable.start();
        mLoadingImage.setVisibility(View.VISIBLE);
    }
}
