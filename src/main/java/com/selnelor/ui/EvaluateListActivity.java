/*
 * Shows a paged list of reviews for the store given as the "store_data" extra and lets the user
 * open ReviewActivity to add one. Each request fetches 10 reviews: a refresh starts at 0, while
 * the first load and load-more start at mStratIndex. The response listener replaces or appends
 * records, moves mStratIndex on, and switches between the loading image, the no-data view and the
 * reload button. The comment button is hidden when DBManager reports the store as already praised
 * for the stored phone. isRequesting allows one request at a time.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.EvaluateListResponse;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.review.ReviewRecordRequest;
import com.selnelor.entity.review.ReviewRecordResponse;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.EvaluateListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	protected static final String TAG = "EvaluateActivity";
	private XListView mEvaluateListview;
	private LinearLayout mCommentButton;
	private ReviewRecordRequest mReviewRecordRequest;
	private WMHJsonRequest mJsonRequest;
	private EvaluateListAdapter mAdapter;
	/**
	 * The same list object is handed to the adapter, so it is changed in place and the adapter is
	 * then notified.
	 */
	private ArrayList<ReviewRecordResponse> mReviewRecords;
	private Runnable mLoadRannble, mRequestRannable;
	/**
	 * Offset of the next load-more page, equal to the number of records received since the last
	 * refresh.
	 */
	private int mStratIndex = 0;
	/**
	 * True from sending a request until either listener runs.
	 */
	private boolean isRequesting = false;
	private boolean isFirst = true;
	/**
	 * Taken from getId and sent in every review request.
	 */
	private long mStoreId;
	private ImageView mLoadingImage;
	private AnimationDrawable mAnimDrawable;
	private View mNoDataView;
	private ImageButton mReloadView;
    private StoreEntity mStoreEnity;
    private boolean isCommented = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_list);
		// The extra is checked here, but initView later dereferences the store without a check, so
		// this activity needs the extra.
		if(getIntent().hasExtra("store_data")){
			mStoreEnity = (StoreEntity) getIntent().getExtras().get("store_data");
			mStoreId = mStoreEnity.getId();
			Log.d(TAG, "mStoreId:  "+mStoreId);
			isCommented = mStoreEnity.isReviewed();
		}
		initView();
	}

	private void initView() {
		findViewById(R.id.my_setting_left_action_btn).setOnClickListener(this);
		mReloadView = (ImageButton) findViewById(R.id.reload_btn);
		mNoDataView = findViewById(R.id.nodate_text);
		mLoadingImage = (ImageView) findViewById(R.id.loading_image);
		mEvaluateListview = (XListView) findViewById(R.id.xlv_evaluate_list);
		mEvaluateListview.setXListViewListener(this);
		mCommentButton = (LinearLayout) findViewById(R.id.ll_comment);
        String mPhone = PrefManager.getInstance(getApplicationContext()).getPhone();
        // The praise check uses getStoreId, while the review requests use getId.
        long storeId = mStoreEnity.getStoreId();
        try {
        	if(DBManager.getInstance(getApplicationContext()).isStorePraised(mPhone,String.valueOf(storeId))){
        		mCommentButton.setVisibility(View.GONE);
        	}else{
        		mCommentButton.setVisibility(View.VISIBLE);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 mCommentButton.setOnClickListener(this);
		mReviewRecordRequest = new ReviewRecordRequest(getApplicationContext());
		mReviewRecordRequest.setStoreId(mStoreId);
		mReviewRecords = new ArrayList<ReviewRecordResponse>();
		mAdapter = new EvaluateListAdapter(this, mReviewRecords);
		mEvaluateListview.setAdapter(mAdapter);
		// The first load is not a refresh; mStratIndex is still 0, so it starts at offset 0.
		showLoadingImage();
		startRequest(false, mStoreId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_btn:
			reloadEvaluate();
			break;
		case R.id.my_setting_left_action_btn:
			finish();
			break;
		case R.id.ll_comment:
			startReview();
			break;
		}
	}

	private void reloadEvaluate() {
		showLoadingView();
		// The reload button runs a refresh, which starts again at offset 0.
		startRequest(true, mStoreId);
	}

	/**
	 * Unlike showLoadingImage, this neither hides the no-data view nor makes the loading image the
	 * list's empty view.
	 */
	private void showLoadingView() {
		if(mReloadView != null){
			mReloadView.setVisibility(View.GONE);
		}
		if(mAnimDrawable == null){
    		mLoadingImage.setImageResource(R.drawable.loading);
        	mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
    	}
    	mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		startRequest(true, mStoreId);
	}

	@Override
	public void onLoadMore() {
		startRequest(false, mStoreId);
	}

	private synchronized void startRequest(boolean refresh, long id) {
		// Calls made while a request is pending are dropped.
		if (!isRequesting) {
			isRequesting = true;
			if (refresh) {
				// The page size of 10 must match the size < 10 check in the response listener.
				mReviewRecordRequest.setFetch(10);
				mReviewRecordRequest.setStart(0);
			} else {
				mReviewRecordRequest.setFetch(10);
				mReviewRecordRequest.setStart(mStratIndex);
			}
			try {
				requestEvaluates(mReviewRecordRequest, refresh);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void requestEvaluates(final ReviewRecordRequest request, final boolean refresh) throws JSONException {
		Log.d(TAG, "requestjson: " + request.toJsonObj().toString());
		mJsonRequest = new WMHJsonRequest(UrlUtils.getEvaluateListUrl(),
				request.toJsonObj(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						Log.d(TAG, "=========requestActivity, onResponse="
								+ arg0);
						// Busy until the reply, so a pull meanwhile sends no second request for the
						// same offset.
						isRequesting = false;
						resetView();
						EvaluateListResponse response = WMHJsonParser.formJson(
								arg0, EvaluateListResponse.class);
						// Success needs a parsed response, code "200" and a non-null data list; a
						// null response falls through to the last branch.
						if ((response != null)
								&& ("200".equals(response
										.getCode()))
								&& response.getData() != null) {
							// A refresh returning 10 sets the index to 10; a following load-more
							// returning 4 moves it to 14.
							mStratIndex = (refresh ? 0 : mStratIndex) + response.getData().size();
							if (refresh) {
								// A refresh replaces everything listed; load-more only appends.
								mReviewRecords.clear();
								mReviewRecords.addAll(response.getData());
							} else {
								mReviewRecords.addAll(response.getData());
							}
							// A page shorter than 10 is taken as the last one, so load-more is
							// switched off.
							if (response.getData().size() < 10) {
								mEvaluateListview.setPullLoadEnable(false);
							} else {
								mEvaluateListview.setPullLoadEnable(true);
							}
							if (mReviewRecords.isEmpty()) {
								// 暂无评价此处可以加修改
								showNoDataView(getString(R.string.activity_nodata));
							} else {
								hideView();
							}
							// When the list is empty, filter shows the no-data view again with its
							// own fixed text, replacing the text set above; otherwise it notifies
							// the adapter, the only place this list is redrawn.
							filter();
						} else if (response != null && "202".equals(response.getCode())) {
							if (mReviewRecords.isEmpty()) {
								showReloadView();
							}
							LoginActivity.loginStateError(EvaluateListActivity.this, SelneLor.LOGIN_STATE_UNLOGINED_MAIN, request.getPhone());
						}else {
							if (mReviewRecords.isEmpty()) {
								showReloadView();
							}
							MyLog.d(TAG, "requestActivityList : onResponse : "
									+ arg0);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyLog.d(TAG,
								"requestActivityList : onErrorResponse : "
										+ arg0.getMessage());
						isRequesting = false;
						resetView();
						// Unlike the non-success branches, a network failure shows the reload
						// button even when records are already listed.
						showReloadView();
					}
				});
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(
				getApplicationContext()).getLocalUUID());
		// Logs the request body before it is queued.
		Log.d(TAG, "mJsonRequst :" + mJsonRequest.getBody().toString());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	private void showLoadingImage() {
		hideReloadView();
		hideNoDataView();
		mLoadingImage.setVisibility(View.VISIBLE);
		if (mAnimDrawable == null) {
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		}
		mAnimDrawable.start();
		// The list shows the spinning loading image while it has no rows.
		mEvaluateListview.setEmptyView(mLoadingImage);
	}

	private void hideReloadView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
	}

	private void hideNoDataView() {
		if (mNoDataView != null) {
			mNoDataView.setVisibility(View.GONE);
		}
	}

	private void showReloadView() {
		hideLoadingView();
		hideNoDataView();
		mReloadView.setVisibility(View.VISIBLE);
		// The reload button becomes the list's empty view, and clicks reach onClick under
		// reload_btn.
		mEvaluateListview.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(this);
	}

	private void hideLoadingView() {
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
			if (mAnimDrawable != null) {
				mAnimDrawable.stop();
			}
		}
	}

	private void showNoDataView(String text) {
		hideLoadingView();
		hideReloadView();
		// The no-data layout must contain a nodata_notice_text and a nodata_image child; both are
		// set on each call.
		TextView textView = (TextView) mNoDataView.findViewById(R.id.nodata_notice_text);
		textView.setText(text);
		ImageView imageView = (ImageView) mNoDataView.findViewById(R.id.nodata_image);
		imageView.setImageResource(R.drawable.nodata_activity);
		mNoDataView.setVisibility(View.VISIBLE);
		mEvaluateListview.setEmptyView(mNoDataView);
	}

	private void resetView() {
		// Stamps the refresh time and ends the list's load-more and refresh indicators; the state
		// views are left alone.
		mEvaluateListview.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
		mEvaluateListview.stopLoadMore();
		mEvaluateListview.stopRefresh();
	}
	
	private void hideView(){
		hideLoadingView();
		hideReloadView();
		hideNoDataView();
	}

	private void filter() {
		if (mReviewRecords.isEmpty()) {
			showNoDataView("暂无评论");
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void startReview() {
		Intent intent = new Intent();
		intent.putExtra("review_type", SelneLor.REVIEW_TYPE_STORE);
		intent.putExtra("store_data", mStoreEnity);
		intent.setClass(EvaluateListActivity.this, ReviewActivity.class);
		// ReviewActivity receives the review type and the store, and REQ_STORE_REVIEW identifies
		// the result when it returns.
		startActivityForResult(intent, ReviewActivity.REQ_STORE_REVIEW);
	}
}
