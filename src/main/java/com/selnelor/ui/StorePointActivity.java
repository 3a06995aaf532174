/*
 * Shows a paginated list of point records for one store, which comes from the intent extra or from
 * saved state. onCreate rebuilds the rows from any saved points. When there are none, it shows the
 * loading animation and calls startRequestList, which asks for the next page of 10 starting at the
 * current point count. The response callback appends the page to both mPoints and the adapter
 * rows, decides whether pull-to-load stays enabled, and switches between the list, no-data and
 * reload views. The reload button and pull-load both re-enter startRequestList, and isLoading
 * keeps a single request in flight.
 */
package com.selnelor.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.store.StorePointEntity;
import com.selnelor.entity.store.StorePointRequest;
import com.selnelor.entity.store.StorePointResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.StorePointListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StorePointActivity extends WmhActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private final String TAG = StorePointActivity.class.getSimpleName();

	private ImageView mLoadingImage;
	private AnimationDrawable mAnimDrawable;
	private View mReloadView;
	private ViewStub mReloadViewStub;
	private View mNoDataView;
	private ViewStub mNoDataViewStub;
	private XListView mListview;
	private StorePointListAdapter mAdapter;

	/**
	 * Adapter rows: one header row followed by one row per point, kept in step with mPoints.
	 */
	private ArrayList<StorePointListAdapter.Row> mItems;
	/**
	 * Every point loaded so far; its size is the offset of the next page, and it is saved with the
	 * instance state.
	 */
	private ArrayList<StorePointEntity> mPoints;
	private StorePointRequest mPointRequest;
	private WMHJsonRequest mJsonRequest;
	private StoreEntity mStoreEntity;
	/**
	 * Set when a request is queued and cleared by both the response and error callbacks; while it
	 * is true, startRequestList does nothing, so repeated pull-loads cannot queue the same page
	 * twice.
	 */
	private boolean isLoading = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the store and the loaded points lets onCreate rebuild the list after recreation
		// without a network call.
		outState.putParcelable("data", mStoreEntity);
		outState.putParcelableArrayList("data1", mPoints);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_point);
		
		if (getIntent() != null) {
			mStoreEntity = getIntent().getParcelableExtra("data");
		}
		
		// Saved state is read after the intent, so a restored store replaces the one from the
		// extra.
		if (savedInstanceState != null) {
			mStoreEntity = (StoreEntity) savedInstanceState.getParcelable("data");
			mPoints = savedInstanceState.getParcelableArrayList("data1");
		}
		
		if (mPoints == null) {
			mPoints = new ArrayList<StorePointEntity>();
		}

		mItems = new ArrayList<StorePointListAdapter.Row>();
		if (!mPoints.isEmpty()) {
			addItems(mPoints);
		}

		((TextView) findViewById(R.id.title_text)).setText(R.string.store_point_title);
		((ImageButton) findViewById(R.id.left_action_btn)).setOnClickListener(this);

		mReloadViewStub = (ViewStub) findViewById(R.id.reload_btn);
		mNoDataViewStub = (ViewStub) findViewById(R.id.nodate_text);

		mLoadingImage = (ImageView) findViewById(R.id.loading_image);

		mListview = (XListView) findViewById(R.id.listview);

		mAdapter = new StorePointListAdapter(this, mItems);

		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(false);
		// Pull-load is offered only when the restored count is a non-zero multiple of the page
		// size: 20 points enables it, while 23 or 0 disables it, because a short last page means
		// the data has ended.
		mListview.setPullLoadEnable(!mPoints.isEmpty() && mPoints.size() % 10 == 0);
		mListview.setAdapter(mAdapter);

		mPointRequest = new StorePointRequest(getApplicationContext());
		mPointRequest.setFetch(10);
		// mStoreEntity is dereferenced here, so the activity needs a store from either the intent
		// or the saved state.
		mPointRequest.setStoreId(String.valueOf(mStoreEntity.getStoreId()));

		// Restored points are shown as they are; no request is made until the user pulls to load
		// more.
		if (mPoints.isEmpty()) {
			showLoadingView();
			startRequestList();
		}
	}

	private void addItems(ArrayList<StorePointEntity> points) {

		// The header row carrying the store's point total is added only with the first batch;
		// later pages append point rows after it.
		if (mItems.isEmpty()) {
			mItems.add(new StorePointListAdapter.HeaderItem(mStoreEntity.getPoints()));
		}
		for (StorePointEntity entity : points) {
			mItems.add(new StorePointListAdapter.PointItem(entity));
		}
	}

	private void showLoadingView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		if (mNoDataView != null) {
			mNoDataView.setVisibility(View.GONE);
		}
		// The animation drawable is created once from the loading resource and reused on later
		// reloads.
		if (mAnimDrawable == null) {
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		}

		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	private synchronized void startRequestList() {
		if (!isLoading) {
			isLoading = true;
			// The offset equals the number of points already held, e.g. 20 after two full pages.
			mPointRequest.setStart(mPoints.size());
			try {
				request(mPointRequest);
			} catch (JSONException e) {
				e.printStackTrace();
				MyLog.i(TAG, "startRequestList: json error! e=" + e + ", json=" + mPointRequest);
			}
		}
	}

	private void request(final Request request) throws JSONException {
		Log.d(TAG, "=========request===========request="+request.toJson());
		mJsonRequest = new WMHJsonRequest(UrlUtils.getStorePointRecordUrl(), request.toJsonObj(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				Log.d(TAG, "request : onResponse : json=" + arg0);
				isLoading = false;

				resetView();

				StorePointResponse response = (StorePointResponse) WMHJsonParser.formJson(arg0, StorePointResponse.class);
				// "200" is success and "202" means the login state was lost; every other code is
				// handled like a failed request.
				if ("200".equals(response.getCode())) {
					if (response.getData() != null && response.getData().size() > 0) {
						mPoints.addAll(response.getData());
						addItems(response.getData());
						mAdapter.notifyDataSetChanged();

						// A page shorter than 10 marks the end of the data and turns pull-load
						// off, while a full page keeps it on; an empty page leaves the setting as
						// it was.
						if (response.getData().size() < 10) {
							mListview.setPullLoadEnable(false);
						} else {
							mListview.setPullLoadEnable(true);
						}
					}

					// The no-data view appears only if nothing has ever loaded; otherwise the rows
					// already loaded stay visible.
					if (mPoints.isEmpty()) {
						showNoDataView();
					} else {
						hideView();
					}
				} else if ("202".equals(response.getCode())) {
					if (mPoints.isEmpty()) {
						showReloadView();
					}
					// The login error is reported with the phone the request was built with, after
					// the reload view is shown for an empty list.
					LoginActivity.loginStateError(StorePointActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
				} else if (mPoints.isEmpty()) {
					showReloadView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				isLoading = false;
				resetView();
				// A failed later page keeps the loaded rows and shows no extra view.
				if (mPoints.isEmpty()) {
					showReloadView();
				}
				MyLog.d(TAG, "request : onErrorResponse : " + arg0);
			}
		});

		// Each request carries the locally stored UUID header before it goes onto the shared
		// queue.
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	private void resetView() {
		// The refresh label is stamped with the current time on every response or error.
		mListview.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
		if (mLoadingImage.getVisibility() == View.VISIBLE) {
			// The image is visible only after showLoadingView, which has already created the
			// drawable, so stopping it here cannot hit null.
			mAnimDrawable.stop();
			mLoadingImage.setVisibility(View.GONE);
		}
		mListview.stopLoadMore();
		mListview.stopRefresh();
	}

	private void reload() {
		showLoadingView();
		startRequestList();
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
		if (mNoDataView != null) {
			mNoDataView.setVisibility(View.GONE);
		}
		
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
		}

		if (mReloadView == null) {
			// A ViewStub can be inflated only once, so the reload button is cached and reused on
			// later failures.
			mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
		}

		mReloadViewStub.setVisibility(View.VISIBLE);
		// As the list's empty view, the reload button shows only while the adapter has no rows.
		mListview.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(this);
	}

	private void showNoDataView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}

		if (mNoDataView == null) {
			// Inflated on first use only and kept for later empty results.
			mNoDataView = mNoDataViewStub.inflate();
		}

		((TextView) mNoDataView.findViewById(R.id.nodata_notice_text)).setText(R.string.store_point_no_record);
		mNoDataView.setVisibility(View.VISIBLE);
		mListview.setEmptyView(mNoDataView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the pending request stops Volley from delivering callbacks that would touch
		// the views of a destroyed activity.
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_action_btn:
			finish();
			break;

		case R.id.reload_btn:
			reload();
			break;
			
		default :
			break;
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		startRequestList();
	}
}
