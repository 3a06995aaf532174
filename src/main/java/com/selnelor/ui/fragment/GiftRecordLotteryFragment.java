/*
 * Shows a paged list of the user's lottery gift records, fetched ten at a time through Volley and
 * drawn as a spacer row plus a gift row per record. Loading is deferred: nothing is requested
 * until the page is first selected, and even then only after a 200 ms delay posted on the main
 * looper. mRecords holds every loaded record, is saved under "data" across recreation and is drawn
 * at once in onCreateView; its size gives the start of each next page. The response callback
 * appends new records, turns load-more on or off and chooses the loading, no-data or reload view.
 */
package com.selnelor.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.gift.LotterRecordEntity;
import com.selnelor.entity.gift.LotteryListRequest;
import com.selnelor.entity.gift.LotteryListResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.adapter.GiftLotteryRecordAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftRecordLotteryFragment extends WmhPagerFragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, View.OnClickListener {

	private final String TAG = GiftRecordLotteryFragment.class.getSimpleName();

	/**
	 * Request body reused for every page; startRequest rewrites its id and start before each send.
	 */
	private LotteryListRequest mLotteryRecordRequest;

	private XListView mListView;

	private ImageView mLoadingImage;
	private ViewStub mReloadViewStub;
	private View mReloadView;
	private ViewStub mNoDataViewStub;
	private View mNoDataView;
	private AnimationDrawable mAnimDrawable;

	/**
	 * Adapter rows built from mRecords, one spacer and one GiftItem per record.
	 */
	private ArrayList<GiftLotteryRecordAdapter.Row> mItems;
	private GiftLotteryRecordAdapter mAdapter;

	private WMHJsonRequest mJsonRequest;

	private boolean isRequesting = false;
	/**
	 * True until the first onPageSelected call; it is not saved, so a recreated fragment defers
	 * its first load again.
	 */
	private boolean isFirst = true;

	/**
	 * Records loaded so far; their count is the start offset of the next page.
	 */
	private ArrayList<LotterRecordEntity> mRecords;

	/**
	 * Main-looper handler that delays the first load; the runnable is kept so onDestroyView can
	 * remove it if it has not yet run.
	 */
	private Handler mHandler;
	private Runnable mRequestRunnable;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("data", mRecords);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mRecords = savedInstanceState.getParcelableArrayList("data");
		}
		if (mRecords == null) {
			mRecords = new ArrayList<>();
		}
		// The activity is attached by the time onCreate runs, so getActivity() can supply its main
		// looper.
		mHandler = new Handler(getActivity().getMainLooper());
		mRequestRunnable = new Runnable() {
			
			@Override
			public void run() {
				startRequest();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_gift_record_lottery, container, false);

		mReloadViewStub = (ViewStub) root.findViewById(R.id.reload_btn);
		mNoDataViewStub = (ViewStub) root.findViewById(R.id.nodate_text);
		mLoadingImage = (ImageView) root.findViewById(R.id.loading_image);

		mItems = new ArrayList<>();
		mListView = (XListView) root.findViewById(R.id.listview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		mAdapter = new GiftLotteryRecordAdapter(getActivity(), mItems);
		mListView.setAdapter(mAdapter);
		// Restored records are drawn at once, before any request; load-more stays off until a
		// response arrives.
		resetItems(mRecords);

		mLotteryRecordRequest = new LotteryListRequest(getActivity().getApplicationContext());
		// Page size 10, matching the size checks in the response callback.
		mLotteryRecordRequest.setFetch(10);

		return root;
	}

	@Override
	public void onPageSelected() {
		// Loads the records only the first time the page is shown
		if(isFirst){
			showLoadingView();
			// With restored records, the delayed request still runs and appends the page that
			// starts at their count: 10 restored records asks for start 10.
			mHandler.postDelayed(mRequestRunnable, 200);
		}
		// Cleared after the first call, so later selections never request again, even after a
		// failed load; retries then come only from the reload button or load-more.
		isFirst = false;
	}

	/**
	 * Appends a spacer and then a GiftItem for each given record, and only the first spacer in the
	 * list gets the app background colour. Callers pass only records not yet shown.
	 */
	private void resetItems(ArrayList<LotterRecordEntity> records) {

		for (LotterRecordEntity e : records) {
			if (mItems.isEmpty()) {
				mItems.add(new GiftLotteryRecordAdapter.EmptyItem(R.color.app_bg));
			} else {
				mItems.add(new GiftLotteryRecordAdapter.EmptyItem());
			}
			GiftLotteryRecordAdapter.GiftItem item = new GiftLotteryRecordAdapter.GiftItem(e);
			mItems.add(item);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Ignored while a request is pending; otherwise asks for fetch 10 from start mRecords.size(),
	 * with the id set to -1.
	 */
	private synchronized void startRequest() {
		if (!isRequesting) {
			isRequesting = true;
			mLotteryRecordRequest.setId(-1L);
			mLotteryRecordRequest.setStart(mRecords.size());
			try {
				requestLotteryRecord(mLotteryRecordRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes the base Request type, and startRequest hands it mLotteryRecordRequest. The callbacks
	 * update views, so onDestroyView cancels a pending request.
	 */
	private void requestLotteryRecord(Request request) throws JSONException {
		Log.d(TAG, "requestLotteryRecord : request=" + request.toJson());

		mJsonRequest = new WMHJsonRequest(UrlUtils.getGiftLotteryRecordUrl(), request.toJsonObj(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {
						Log.d(TAG, "requestLotteryRecord : onResponse=" + result);
						// Cleared first so that later load-more or reload calls are accepted
						// whatever the result.
						isRequesting = false;
						resetView();
						LotteryListResponse response = WMHJsonParser.formJson(result, LotteryListResponse.class);
						if ("200".equals(response.getCode())) {
							if (response.getData() != null && response.getData().size() > 0) {
								mRecords.addAll(response.getData());
								resetItems(response.getData());
							}

							// No records, or fewer than 10, marks the end: 4 turns load-more off,
							// while 10 turns it on.
							if (response.getData() == null || response.getData().size() < 10) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}

							// The no-data text appears only when nothing has ever been loaded.
							if (mRecords.isEmpty()) {
								showNoDataView(getString(R.string.gift_lottery_nodata));
							} else {
								hideView();
							}

						} else if ("202".equals(response.getCode())) {
							// Code "202" offers reload only on an empty list, then runs the
							// not-logged-in handling with the request's phone.
							if (mRecords.isEmpty()) {
								showReloadView();
							}
							LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED,
									mLotteryRecordRequest.getPhone());
						} else {
							if (mRecords.isEmpty()) {
								showReloadView();
							}
							MyLog.d(TAG, "requestLotteryRecord : onResponse :" + result);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request keeps any rows already shown, and reload is offered
						// only on an empty list.
						isRequesting = false;
						resetView();
						if (mRecords.isEmpty()) {
							showReloadView();
						}
						MyLog.d(TAG, "requestLotteryRecord : onErrorResponse :" + error);
					}
				});
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID,
				PrefManager.getInstance(getActivity().getApplicationContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks come only from the reload button set up in showReloadView.
		case R.id.reload_btn:
			reload();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	/**
	 * Shows the spinner and retries the page at the current offset.
	 */
	private void reload() {
		showLoadingView();
		startRequest();
	}

	private void showLoadingView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		// The loading drawable is fetched once and reused.
		if (mAnimDrawable == null) {
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		}
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Ends the current load: it records the refresh time, stops the spinner if visible, and resets
	 * the list's load-more and refresh states.
	 */
	private void resetView() {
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

	/**
	 * The stub is inflated on first use. As the list's empty view it shows only when there are no
	 * rows, and its click calls onClick.
	 */
	private void showReloadView() {
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
		}
		if (mReloadView == null) {
			mReloadView = (ImageButton) mReloadViewStub.inflate().findViewById(R.id.reload_btn);
		}
		mReloadViewStub.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(this);
	}

	/**
	 * Swaps the reload button for the no-data notice, inflating its stub once.
	 */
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

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		startRequest();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the delayed runnable keeps a first load from starting after the view is gone,
		// and cancelling the request keeps its callbacks away from destroyed views.
		mHandler.removeCallbacks(mRequestRunnable);
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
	}

}
