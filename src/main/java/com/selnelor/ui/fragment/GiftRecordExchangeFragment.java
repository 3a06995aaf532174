/*
 * Shows a paged list of the user's gift exchange records, fetched ten at a time through Volley and
 * drawn as a spacer row plus a single- or multi-gift row per record. mRecords holds every loaded
 * record and survives recreation through the saved-instance bundle, while mItems is rebuilt from
 * it on each view creation and then only appended to. startRequest asks for the page that starts
 * at mRecords.size(), and the response callback appends the new records, turns load-more on or off
 * and chooses the loading, no-data or reload view. Tapping a row opens a detail screen, and its
 * result updates that record's status in place.
 */
package com.selnelor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.gift.ExchangeListRequest;
import com.selnelor.entity.gift.ExchangeListResponse;
import com.selnelor.entity.gift.ExchangeRecordEntity;
import com.selnelor.entity.gift.GiftExchangeEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.GiftExchangeRecordDetailActivity;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.adapter.GiftExchangeRecordAdapter;
import com.selnelor.ui.adapter.GiftImageAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftRecordExchangeFragment extends WmhPagerFragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, View.OnClickListener {

	private final String TAG = GiftRecordExchangeFragment.class.getSimpleName();

	/**
	 * Request body reused for every page; onCreateView fixes its fetch size at 10, and
	 * startRequest rewrites its id and start before each send.
	 */
	private ExchangeListRequest mExchangeRecordRequest;

	private XListView mListView;

	private ImageView mLoadingImage;
	private ViewStub mReloadViewStub;
	private View mReloadView;
	private ViewStub mNoDataViewStub;
	private View mNoDataView;
	private AnimationDrawable mAnimDrawable;

	/**
	 * Adapter rows built from mRecords: each record adds a spacer row and then one gift row, so
	 * this list is twice as long as the records shown.
	 */
	private ArrayList<GiftExchangeRecordAdapter.Row> mItems;
	private GiftExchangeRecordAdapter mAdapter;

	/**
	 * Latest request, kept so onDestroyView can cancel it.
	 */
	private WMHJsonRequest mJsonRequest;

	/**
	 * Set while a page request is in flight so that overlapping load-more triggers send only one
	 * request; both the success and the error callbacks clear it.
	 */
	private boolean isRequesting = false;

	/**
	 * Every record fetched so far, in server order; its size is the start offset of the next page,
	 * and it is what gets saved and restored.
	 */
	private ArrayList<ExchangeRecordEntity> mRecords;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the records are saved, so they must be Parcelable; the view rows are rebuilt from
		// them.
		outState.putParcelableArrayList("datas", mRecords);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mRecords = savedInstanceState.getParcelableArrayList("datas");
		}
		// Covers both a fresh start and a bundle without the key, so later code can rely on
		// mRecords being non-null.
		if (mRecords == null) {
			mRecords = new ArrayList<>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_gift_record_exchange, container, false);

		mReloadViewStub = (ViewStub) root.findViewById(R.id.reload_btn);
		mNoDataViewStub = (ViewStub) root.findViewById(R.id.nodate_text);
		mLoadingImage = (ImageView) root.findViewById(R.id.loading_image);

		// Rows start empty on each view creation; onViewCreated refills them from mRecords or from
		// the first response.
		mItems = new ArrayList<>();
		mListView = (XListView) root.findViewById(R.id.listview);
		// Load-more stays off until a page shows that more data may exist; pull-to-refresh is
		// never turned on, which matches the empty onRefresh.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		mAdapter = new GiftExchangeRecordAdapter(getActivity(), mItems);
		mListView.setAdapter(mAdapter);

		mExchangeRecordRequest = new ExchangeListRequest(getActivity().getApplicationContext());
		// Page size 10; the checks that enable load-more compare against the same number, so
		// change them together.
		mExchangeRecordRequest.setFetch(10);

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// An empty list means nothing was loaded or restored, so the first page is fetched;
		// otherwise the restored records are drawn without a network call.
		if (mRecords.isEmpty()) {
			showLoadingView();
			startRequest();
		} else {
			mLoadingImage.setVisibility(View.GONE);
			resetItems(mRecords);
			// A restored count that is a multiple of 10 suggests the last page was full: 20
			// records turns load-more on, 15 leaves it off.
			mListView.setPullLoadEnable(mRecords.size() % 10 == 0);
		}

	}

	@Override
	public void onPageSelected() {

	}

	/**
	 * Appends rows for the given records without clearing the existing ones, so callers pass only
	 * new records. For two records with 1 and 3 gifts, the rows added are EmptyItem(app_bg),
	 * SingleGiftItem, EmptyItem(), and a MutiGiftItem holding 3 logos.
	 */
	private void resetItems(ArrayList<ExchangeRecordEntity> records) {

		for (ExchangeRecordEntity e : records) {
			// Only the very first spacer in the list gets the app background colour; every later
			// spacer uses the default.
			if (mItems.isEmpty()) {
				mItems.add(new GiftExchangeRecordAdapter.EmptyItem(R.color.app_bg));
			} else {
				mItems.add(new GiftExchangeRecordAdapter.EmptyItem());
			}
			
			// 单个礼品显示
			if(1 == e.getExchanges().get(0).getGifts().size()){
				GiftExchangeRecordAdapter.SingleGiftItem item = new GiftExchangeRecordAdapter.SingleGiftItem(e);
				mItems.add(item);
			}else{// 多个礼品显示
				// Gathers each gift's logo URL in order for the image adapter of the multi-gift
				// row.
				ArrayList<String> logos = new ArrayList<String>();
				for (GiftExchangeEntity g : e.getExchanges().get(0).getGifts()) {
					logos.add(g.getGiftLogoUrl());
				}
				GiftExchangeRecordAdapter.MutiGiftItem item = new GiftExchangeRecordAdapter.MutiGiftItem(e,
						new GiftImageAdapter(getActivity(), logos));
				mItems.add(item);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Requests the next page starting at the count of records already held; with 20 records loaded
	 * it asks for start 20 and fetch 10. A call made while a request is pending does nothing.
	 */
	private synchronized void startRequest() {
		if (!isRequesting) {
			isRequesting = true;
			mExchangeRecordRequest.setId(null);
			mExchangeRecordRequest.setStart(mRecords.size());
			try {
				requestExchangeRecord(mExchangeRecordRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the request body as JSON with the local UUID header from PrefManager. The callbacks
	 * update views, so onDestroyView cancels any pending request.
	 */
	private void requestExchangeRecord(ExchangeListRequest request) throws JSONException {
		Log.d(TAG, "requestExchangeRecord : request=" + request.toJson());

		mJsonRequest = new WMHJsonRequest(UrlUtils.getGiftExchangeRecordUrl(), request.toJsonObj(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {
						Log.d(TAG, "requestExchangeRecord : onResponse=" + result);
						// Cleared first so that the next load-more or reload is accepted whatever
						// the outcome below.
						isRequesting = false;
						resetView();
						ExchangeListResponse response = WMHJsonParser.formJson(result, ExchangeListResponse.class);
						// On code "200", the same entity objects are appended to mRecords and
						// turned into rows, so the rows and the records share them.
						if ("200".equals(response.getCode())) {
							if (response.getData() != null && response.getData().size() > 0) {
								mRecords.addAll(response.getData());
								resetItems(response.getData());
							}

							// A missing or short page marks the end: 7 records turns load-more
							// off, while exactly 10 keeps it on.
							if (response.getData() == null || response.getData().size() < 10) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}

							// The no-data notice appears only when nothing at all has been loaded;
							// once records exist, every status view is hidden.
							if (mRecords.isEmpty()) {
								showNoDataView(getString(R.string.gift_record_nodata));
							} else {
								hideView();
							}

						} else if ("202".equals(response.getCode())) {
							if (mRecords.isEmpty()) {
								showReloadView();
							}
							LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED,
									mExchangeRecordRequest.getPhone());
						} else {
							// Any other code keeps the records already shown and offers reload
							// only on an empty list.
							if (mRecords.isEmpty()) {
								showReloadView();
							}
							MyLog.d(TAG, "requestExchangeRecord : onResponse :" + result);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request follows the same rule: shown records stay, and reload
						// is offered only when nothing is loaded.
						isRequesting = false;
						resetView();
						if (mRecords.isEmpty()) {
							showReloadView();
						}
						MyLog.d(TAG, "requestExchangeRecord : onErrorResponse :" + error);
					}
				});
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID,
				PrefManager.getInstance(getActivity().getApplicationContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the reload button registers this listener, in showReloadView.
		case R.id.reload_btn:
			reload();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), GiftExchangeRecordDetailActivity.class);
		intent.putExtra("data", SelneLor.TYPE_DATA);
		// The list position is reduced by one before indexing the adapter; the row's mRecord goes
		// to the detail screen together with SelneLor.TYPE_DATA under "data".
		intent.putExtra("data1", ((GiftExchangeRecordAdapter.BaseItem)mAdapter.getItem(position -1)).mRecord);
		startActivityForResult(intent, SelneLor.REQ_CODE_GIFT_EXCHANGE_RECORD);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(Activity.RESULT_OK == resultCode){
			if(SelneLor.REQ_CODE_GIFT_EXCHANGE_RECORD == requestCode){
				// The detail screen returns the record id and whether it was confirmed or
				// complained; if neither flag is set, nothing changes.
				long recordId = data.getLongExtra("recordId", -1);
				boolean confirmed = data.getBooleanExtra("confirmed", false);
				boolean complained = data.getBooleanExtra("complained", false);
				if(complained || confirmed){
					for(ExchangeRecordEntity r : mRecords){
						// Ids are compared by their string forms, and only the first matching
						// record is updated.
						if(TextUtils.equals(String.valueOf(recordId), String.valueOf(r.getId()))){
							// Confirmed wins when both flags are set, giving status 3 rather than
							// 6.
							if(confirmed){
								r.setStatus(3);
							}else{
								r.setStatus(6);
							}
							break;
						}
					}
					
					// Rows hold the same entity objects as mRecords, so refreshing the adapter
					// shows the new status without rebuilding rows.
					mAdapter.notifyDataSetChanged();
				}
			}
		}else{
			// Only non-OK results reach the superclass; OK results with any other request code are
			// consumed here.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs from the reload button: it shows the spinner and retries at the current offset, which
	 * is the first page when the list is empty.
	 */
	private void reload() {
		showLoadingView();
		startRequest();
	}

	private void showLoadingView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		// The loading drawable is fetched once and reused for every later load.
		if (mAnimDrawable == null) {
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		}
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Called from both callbacks: it records the refresh time, stops the spinner if it is showing,
	 * and ends the list's load-more and refresh states so the footer can trigger again.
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

	/**
	 * Hides every status view once records are on screen; the null checks cover stubs that were
	 * never inflated.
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
	 * Inflates the reload stub on first use and reuses it afterwards. As the list's empty view it
	 * shows only while there are no rows, and its clicks go to onClick.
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
	 * Swaps any reload button for the no-data notice; the stub is inflated once, and its text is
	 * set on each call.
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
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
	}

}
