/*
 * Shows a paged list of gift receivers fetched from the server and returns the one the user taps
 * to the calling activity. startRequest sets the page start to the number of receivers already
 * held, shows a spinner, and posts the activity itself to the main-looper handler; run then sends
 * the request. Its listeners append the results, turn load-more on or off, and choose between the
 * list, an empty notice and a reload button. The isLoading flag allows one request at a time and
 * is cleared by both the success and the error listener. Pull-to-load-more and the reload button
 * both call startRequest again, so paging only moves forward.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.gift.ReceiverEntity;
import com.selnelor.entity.gift.ReceiverRequest;
import com.selnelor.entity.gift.ReceiverResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.ReceiverListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click and list listener, and as the Runnable that startRequest
 * posts.
 */
public class ReceiverSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, Runnable {
    private final String TAG = ReceiverSelectActivity.class.getSimpleName();

    private ViewStub mReloadViewStub;
    private View mReloadView;
    private ViewStub mNoDataViewStub;
    private View mNoDataView;
    private ImageView mLoadingImage;
    private AnimationDrawable mAnimDrawable;
    private XListView mListView;
    private ReceiverListAdapter mAdapter;
    private Handler mHandler;
    private ReceiverRequest mReceiverRequest;
    private PrefManager mPrefManager;
    private WMHJsonRequest mJsonRequest;
    private ArrayList<ReceiverEntity> mReceivers;
    /**
     * Guards against overlapping requests: it is set in startRequest and cleared when either
     * Volley listener runs.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_select);

        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.gift_select_receiver_title);
        View actionBtn = findViewById(R.id.left_action_btn);
        actionBtn.setOnClickListener(this);

        mHandler = new Handler(getMainLooper());
        mPrefManager = PrefManager.getInstance(getApplicationContext());
        mReceiverRequest = new ReceiverRequest(getApplicationContext());
        // Page size of 10; onResponse compares each page's length with the same 10 to decide
        // whether more pages may exist.
        mReceiverRequest.setFetch(10);

        mReloadViewStub = (ViewStub) findViewById(R.id.reload_btn);
        mNoDataViewStub = (ViewStub) findViewById(R.id.nodate_text);
        mLoadingImage = (ImageView) findViewById(R.id.loading_image);

        mReceivers = new ArrayList<ReceiverEntity>();
        mListView = (XListView) findViewById(R.id.list_view);
        mListView.setPullLoadEnable(true);
        // Only paging at the bottom is used, which is why onRefresh is left empty.
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mAdapter = new ReceiverListAdapter(this, mReceivers);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // The first page is requested at once with start 0, since the list is still empty.
        startRequest();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the phone held by the request differs from the one now stored, the receivers shown
        // were fetched for another phone, so the screen closes rather than showing them.
        if (!TextUtils.equals(mReceiverRequest.getPhone(), mPrefManager.getPhone())) {
            finish();
        }
    }

    private void showLoadingView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        // The frame animation is fetched once and reused; later calls only restart it.
        if (mAnimDrawable == null) {
            mLoadingImage.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
        }
        mAnimDrawable.start();
        mLoadingImage.setVisibility(View.VISIBLE);
    }

    private void resetView() {
        // Both listeners call this first, so the refresh time is stamped, the spinner stops and
        // any pull gesture ends whatever the outcome.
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

    private void showReloadView() {
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
        }
        if (mReloadView == null) {
            // The stub is inflated only once and the view is kept for later calls. Its id routes
            // clicks to the reload case in onClick.
            mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
        }
        mReloadViewStub.setVisibility(View.VISIBLE);
        // As the list's empty view, the button shows only while no receivers are loaded.
        mListView.setEmptyView(mReloadView);
        mReloadView.setOnClickListener(this);
    }

    private void showNoDataView(String notice) {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mNoDataView == null) {
            mNoDataView = mNoDataViewStub.inflate();
        }
        TextView textView = (TextView) mNoDataView.findViewById(R.id.nodata_text);
        textView.setText(notice);
        mNoDataView.setVisibility(View.VISIBLE);
        mListView.setEmptyView(mNoDataView);
    }

    private synchronized void startRequest() {
        if (!isLoading) {
            isLoading = true;
            // The offset equals the receivers already loaded: with 20 held, the next page starts
            // at 20.
            mReceiverRequest.setStart(mReceivers.size());
            showLoadingView();
            // The network call runs from run after a 100 ms delay; onDestroy removes this callback
            // if it has not fired yet.
            mHandler.postDelayed(this, 100);
        }
    }

    private void requestReceivers() throws JSONException {
        Log.d(TAG, "=========requestReceivers===========request=" + mReceiverRequest.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getReceiverUrl(), mReceiverRequest.toJsonObj(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                Log.d(TAG, "requestReceivers : onResponse : json=" + json);
                isLoading = false;
                resetView();
                ReceiverResponse response = (ReceiverResponse) WMHJsonParser.formJson(json, ReceiverResponse.class);
                // Code 200 is success, 202 means the login state is invalid, and any other code
                // counts as a failure.
                if ("200".equals(response.getCode())) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        mReceivers.addAll(response.getData());
                    }
                    mAdapter.notifyDataSetChanged();
                    // A short or missing page means there is no more data: with 7 returned,
                    // load-more is turned off; with exactly 10 it stays on, even if the next page
                    // turns out empty.
                    if (response.getData() == null || response.getData().size() < 10) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    if (mReceivers.isEmpty()) {
                        showNoDataView(getString(R.string.gift_receiver_empty));
                    } else {
                        hideView();
                    }
                } else if ("202".equals(response.getCode())) {
                    // The reload button appears only when nothing has loaded yet, so a failed
                    // later page leaves the existing list in place.
                    if (mReceivers.isEmpty()) {
                        showReloadView();
                    }
                    // Hands off to the login flow with the phone this request was made for.
                    LoginActivity.loginStateError(ReceiverSelectActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, mReceiverRequest.getPhone());
                } else {
                    MyLog.d(TAG, "requestReceivers : onResponse : " + response.getCode());
                    if (mReceivers.isEmpty()) {
                        showReloadView();
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                resetView();
                if (mReceivers.isEmpty()) {
                    showReloadView();
                }
                error.printStackTrace();
                MyLog.d(TAG, "requestReceivers : onErrorResponse : " + error);
            }

        });
        // Every request carries the local UUID header before it is queued.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_action_btn:
            setResult(Activity.RESULT_CANCELED);
            finish();
            break;
        case R.id.reload_btn:
            startRequest();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending Runnable and cancelling the in-flight request keep the listeners
        // from touching the views of a destroyed activity.
        mHandler.removeCallbacks(this);
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The clicked position is shifted down by one before the adapter is indexed, so list
        // position 1 yields the first receiver; the chosen entity goes back under the key data.
        data.putExtra("data", (ReceiverEntity) mAdapter.getItem(position - 1));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // A request for more while one is running is ignored by the isLoading check in
        // startRequest.
        startRequest();
    }

    @Override
    public void run() {
        try {
            // If building the JSON body fails, the error is printed and no request is queued.
            requestReceivers();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
