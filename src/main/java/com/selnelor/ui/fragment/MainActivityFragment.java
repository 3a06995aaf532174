/*
 * Shows a server-provided list of activities, with a local database cache displayed first. When
 * the stored phone differs from the one on the request, a delayed ActivityLoader reads the cache
 * in the background and passes it to filter(). A network refresh follows on the first load or when
 * the cache is empty. Network responses update mActivities, the next start offset and the
 * pull-to-load state, and are sent to DBCacheSaveService for caching. Two broadcasts schedule a
 * refresh, and the loading, reload and no-data views take turns as the list's empty view.
 */
package com.selnelor.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.activity.ActivityEntity;
import com.selnelor.entity.activity.ActivityListRequest;
import com.selnelor.entity.activity.ActivityListResponse;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.service.DBCacheSaveService;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.ExpireActivity;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.MainActivity;
import com.selnelor.ui.adapter.ActivityListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXEntryActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityFragment extends WmhPagerFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener,
		View.OnClickListener {

	private final String TAG = MainActivityFragment.class.getSimpleName();
	private XListView mActivityListview;
	private ActivityListAdapter mActivityAdapter;
	/**
	 * Offset for the next load-more request; it tracks how many activities have been received so
	 * far.
	 */
	private int mStratIndex = 0;
	private ActivityListRequest mActivityListRequest;
	private WMHJsonRequest mJsonRequest;
	/**
	 * Set in startRequest and cleared only by the response and error listeners; while it is true,
	 * further startRequest calls are dropped.
	 */
	private boolean isRequesting = false;
	private ArrayList<ActivityEntity> mActivities;
	private PrefManager mPrefManager;
	private View mNoDataView;
	private ImageButton mReloadView;
	private ImageView mLoadingImage;
	private AnimationDrawable mAnimDrawable;
	private ActivityBroadcastReceiver mBroadcastReceiver;
	private IntentFilter mReceiverFilter;
	private Handler mHandler;
	private Runnable mRequestRannable;
	private DBManager mDBManager;
	private Runnable mLoadRannble;
	/**
	 * Subset of mActivities that the adapter shows, rebuilt by filter(). The adapter holds this
	 * same list instance, so it is cleared and refilled rather than replaced.
	 */
	private ArrayList<ActivityEntity> mDisplayActivities;
	/**
	 * True until the first cache load finishes, which makes that first load always follow with a
	 * network refresh.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mStratIndex = savedInstanceState.getInt("start_index");
			mActivities = savedInstanceState
					.getParcelableArrayList("activity_data");
			mDisplayActivities = savedInstanceState
					.getParcelableArrayList("activity_display_data");
		}

		// Covers both a fresh start and a saved state that held no list.
		if (mActivities == null) {
			mActivities = new ArrayList<ActivityEntity>();
		}
		if (mDisplayActivities == null) {
			mDisplayActivities = new ArrayList<ActivityEntity>();
		}

		mActivityListRequest = new ActivityListRequest(getActivity()
				.getApplicationContext());
		mBroadcastReceiver = new ActivityBroadcastReceiver();
		// The receiver is registered in onStart and unregistered in onStop, so these broadcasts
		// arrive only while the fragment is started.
		mReceiverFilter = new IntentFilter(
				"com.selnelor.broadcast.NewActivity");
		mReceiverFilter
				.addAction("com.selnelor.broadcast.StoreVisibleChanged");
		// Posted runnables run on the main thread, so they can touch views.
		mHandler = new Handler(getActivity().getMainLooper());
		mPrefManager = PrefManager.getInstance(getActivity()
				.getApplicationContext());
		mDBManager = DBManager.getInstance(getActivity()
				.getApplicationContext());
		mRequestRannable = new Runnable() {
			@Override
			public void run() {
				startRequest(true, -1);
			}
		};
		// Creates a new ActivityLoader on each run because an AsyncTask instance can execute only
		// once.
		mLoadRannble = new Runnable() {
			@Override
			public void run() {
				ActivityLoader loader = new ActivityLoader();
				loader.execute();
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		if (getActivity() != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("start_index", mStratIndex);
		outState.putParcelableArrayList("activity_data", mActivities);
		outState.putParcelableArrayList("activity_display_data",
				mDisplayActivities);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_main_discount,
				container, false);
		mReloadView = (ImageButton) root
				.findViewById(R.id.activity_reload_btn);
		mNoDataView = root.findViewById(R.id.activity_nodate_text);
		mLoadingImage = (ImageView) root
				.findViewById(R.id.activity_loading_image);
		mActivityListview = (XListView) root
				.findViewById(R.id.discount_listview);
		mActivityListview.setXListViewListener(this);
		mActivityListview.setOnItemClickListener(this);
		// Load-more stays off until a response returns a full page of 10.
		mActivityListview.setPullLoadEnable(false);
		mActivityListview.setPullRefreshEnable(true);

		mActivityAdapter = new ActivityListAdapter(getActivity(),
				mDisplayActivities);
		mActivityListview.setAdapter(mActivityAdapter);
		root.findViewById(R.id.activity_show_expire_btn).setOnClickListener(
				this);
		return root;
	}

	/**
	 * 重新加载数据
	 */
	private void reloadActivity() {
		showLoadingImage();
		startRequest(true, -1);
	}

	/**
	 * 隐藏正在加载背景图片
	 */
	private void hideLoadingView() {
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
			if (mAnimDrawable != null) {
				mAnimDrawable.stop();
			}
		}
	}

	/**
	 * 隐藏所有的背景view
	 */
	private void hideView() {
		hideLoadingView();
		hideReloadView();
		hideNoDataView();
	}

	/**
	 * 隐藏重载背景
	 */
	private void hideReloadView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏无数据背景图片
	 */
	private void hideNoDataView() {
		if (mNoDataView != null) {
			mNoDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示重加载图片
	 */
	private void showReloadView() {
		hideLoadingView();
		hideNoDataView();
		if (mReloadView == null) {
			return;
		}
		mReloadView.setVisibility(View.VISIBLE);
		mActivityListview.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(this);
	}

	/**
	 * 显示无数据背景图片
	 */
	private void showNoDataView(String comment) {
		hideLoadingView();
		hideReloadView();
		if (mNoDataView == null) {
			return;
		}

		TextView commentText = (TextView) mNoDataView
				.findViewById(R.id.nodata_notice_text);
		commentText.setText(comment);
		ImageView image = (ImageView) mNoDataView.findViewById(R.id.nodata_image);
		image.setImageResource(R.drawable.nodata_activity);
		mNoDataView.setVisibility(View.VISIBLE);
		mActivityListview.setEmptyView(mNoDataView);
	}

	/**
	 * An id of -1 requests the list: a refresh asks for 10 from offset 0, and a load-more asks for
	 * 10 from mStratIndex. Any other id asks for that single activity at offset 0. For example,
	 * after two full pages mStratIndex is 20, so load-more sends start 20 and fetch 10.
	 */
	private synchronized void startRequest(boolean refresh, long id) {
		if (isRequesting)
			return;
		isRequesting = true;
		if (-1 == id) {
			mActivityListRequest.setId(null);
			if (refresh) {
				mActivityListRequest.setFetch(10);
				mActivityListRequest.setStart(0);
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
			requestActivity(mActivityListRequest, refresh);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestActivity(final ActivityListRequest request,
			final boolean refresh) throws JSONException {
		Log.d(TAG, "=========requestActivity, request="
				+ request.toJson());
		mJsonRequest = new WMHJsonRequest(UrlUtils.getActivityUrl(),
				request.toJsonObj(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.d(TAG, "=========requestActivity, onResponse="
								+ jsonObject);
						// Cleared first so that a later refresh or load-more can start even while
						// this response is handled.
						isRequesting = false;
						resetView();
						ActivityListResponse response = (ActivityListResponse) WMHJsonParser.formJson(
								jsonObject, ActivityListResponse.class);

						if (response != null
								&& "200".equals(response.getCode())
								&& response.getData() != null) {
							// For a list refresh the offset restarts at the returned count;
							// otherwise the count is added. Example: a refresh returning 10 gives
							// 10, and a load-more from 10 that returns 7 gives 17. A single-id
							// request also adds its count, since that item is inserted into the
							// list.
							mStratIndex = (refresh && request.getId() == null ? 0 : mStratIndex)
									+ response.getData().size();

							// A refresh replaces the list and asks the service to refresh the
							// cache. A load-more appends. A single-id result is inserted at the
							// front and saved as an addition.
							if (request.getId() == null) {
								if (refresh) {
									mActivities.clear();
									mActivities.addAll(response
											.getData());
									saveActivities(response.getData(),
											true);
								} else {
									mActivities.addAll(response
											.getData());
									saveActivities(response.getData(),
											false);
								}
							} else {
								mActivities.addAll(0,
										response.getData());
								saveActivities(response.getData(),
										false);
							}

							// A short page means there is nothing further to load. A single-id
							// request returns at most one item, so it also turns load-more off.
							if (response.getData().size() < 10) {
								mActivityListview
										.setPullLoadEnable(false);
							} else {
								mActivityListview
										.setPullLoadEnable(true);
							}

							// Decides the empty state from the full list. filter() then may show a
							// store-specific no-data message if the filtered subset is empty.
							if (mActivities.isEmpty()) {
								showNoDataView(getActivity().getString(
										R.string.activity_nodata));
							} else {
								hideView();
							}
							filter();
						} else if (response != null
								&& "202".equals(response.getCode())) {
							if (mActivities.isEmpty()) {
								showReloadView();
							}
							LoginActivity.loginStateError(getActivity(),
									SelneLor.LOGIN_STATE_UNLOGINED_MAIN, request.getPhone());
						} else {
							// Other codes, and a response that fails to parse, are only logged.
							// Existing items stay on screen.
							if (mActivities.isEmpty()) {
								showReloadView();
							}
							MyLog.d(TAG,
									"requestActivityList : onResponse : "
											+ jsonObject);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						volleyError.printStackTrace();
						isRequesting = false;
						if (mActivities.isEmpty()) {
							showReloadView();
						}
						resetView();
						MyLog.d(TAG, "requestActivityList : onErrorResponse : "
								+ volleyError.getMessage());
					}
				});

		// Every request carries the locally stored UUID as a header.
		mJsonRequest.addHeader(
				WMHttpHeader.KEY_UUID,
				PrefManager.getInstance(
						getActivity().getApplicationContext()).getLocalUUID());

		WMHNetworkLoader.getInstance(getActivity().getApplicationContext())
				.addToRequestQueue(mJsonRequest);
	}

	/**
	 * Stamps the current time as the last refresh time and stops both the pull-down and load-more
	 * indicators.
	 */
	private void resetView() {
		mActivityListview.setRefreshTime(TimeUtils
				.formatDateTime(System.currentTimeMillis()));
		mActivityListview.stopLoadMore();
		mActivityListview.stopRefresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped with the view hierarchy; the show/hide helpers check these for null.
		mNoDataView = null;
		mReloadView = null;
		mLoadingImage = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending loads and refreshes are removed, and an in-flight Volley request is cancelled so
		// its listeners are not called after destroy.
		mHandler.removeCallbacks(mLoadRannble);
		mHandler.removeCallbacks(mRequestRannable);
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent data = new Intent();
		data.setClass(getActivity(), WXEntryActivity.class);
		data.putExtra("data", 100);
		data.putExtra("data1",
                (ActivityEntity) mActivityAdapter.getItem(position - 1));

		startActivity(data);
	}

	@Override
	public void onRefresh() {
		startRequest(true, -1);
	}

	@Override
	public void onLoadMore() {
		startRequest(false, -1);
	}

	/**
	 * Reports the full count to MainActivity, then rebuilds the display list. With a filter store
	 * set, only activities whose publisher id equals the store id are kept. Example: store id 5
	 * and publishers 5, 7, 5 show two items. If none match, the store name is prefixed to the
	 * no-data text.
	 */
	private void filter() {
		if (getActivity() != null) {
			((MainActivity) getActivity()).setActivitySize(mActivities.size());
		}
		StoreEntity filterEntity = ((MainActivity) getActivity())
				.getFilterStore();
		if (filterEntity != null) {
			mDisplayActivities.clear();
			for (ActivityEntity entity : mActivities) {
				if (entity.getPublisherId() == filterEntity.getStoreId()) {
					mDisplayActivities.add(entity);
				}
			}
			if (mDisplayActivities.isEmpty()) {
				showNoDataView(filterEntity.getName()
						+ getActivity().getString(R.string.activity_nodata));
			}
		} else {
			mDisplayActivities.clear();
			mDisplayActivities.addAll(mActivities);
		}
		mActivityAdapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() != null) {
			getActivity().registerReceiver(mBroadcastReceiver, mReceiverFilter);
		}
		// Re-runs filter() so that a store filter changed while the fragment was stopped is
		// applied.
		filter();
		// TextUtils.equals treats two nulls as equal. A load is scheduled only when the phone on
		// the request differs from the stored one, for example on first start after login.
		if (!TextUtils.equals(mActivityListRequest.getPhone(),
				mPrefManager.getPhone())) {
			mActivityListRequest.setPhone(mPrefManager.getPhone());

			hideNoDataView();
			hideReloadView();
			showLoadingImage();
			// The cache load starts 500 ms later while the loading animation shows.
			mHandler.postDelayed(mLoadRannble, 500);
		}
	}

	private void showLoadingImage() {
		hideReloadView();
		hideNoDataView();
		mLoadingImage.setVisibility(View.VISIBLE);
		// The animation drawable is fetched once and restarted on later calls.
		if (mAnimDrawable == null) {
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		}
		mAnimDrawable.start();
		mActivityListview.setEmptyView(mLoadingImage);
	}

	class ActivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive : " + intent.getAction());
			// A new-activity broadcast always schedules a refresh. A store-visibility change does
			// so only when activities are already loaded.
			if (intent.getAction().equals("com.selnelor.broadcast.NewActivity")) {
				mHandler.postDelayed(mRequestRannable, 500);
			} else if (intent.getAction().equals(
					"com.selnelor.broadcast.StoreVisibleChanged")) {
				if (!mActivities.isEmpty()) {
					mHandler.postDelayed(mRequestRannable, 500);
				}
			}
		}
	}

	private class ActivityLoader extends
			AsyncTask<Void, Void, ArrayList<ActivityEntity>> {

		@Override
		protected ArrayList<ActivityEntity> doInBackground(Void... params) {
			ArrayList<ActivityEntity> stores = null;
			String phone = mPrefManager.getPhone();
			try {
				stores = mDBManager.getAllCacheActivities(phone);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return stores;
		}

		@Override
		protected void onPostExecute(
				final ArrayList<ActivityEntity> stores) {
			// Skips the update if the fragment is no longer attached.
			if (getActivity() == null) {
				return;
			}
			mActivities.clear();
			if (stores != null) {
				mActivities.addAll(stores);
			}
			// Setting the offset to the cache size makes a load-more continue after the cached
			// items.
			mStratIndex = mActivities.size();
			filter();

			// A network refresh follows the very first cache load, and any load that found
			// nothing.
			if (isFirst || mActivities.isEmpty()) {
				mHandler.postDelayed(mRequestRannable, 500);
			}
			isFirst = false;

			if (!mActivities.isEmpty()) {
				hideView();
			}
		}
	}

	/**
	 * Hands the activities to DBCacheSaveService. A refresh uses the refresh command, and anything
	 * else uses the add command. Nothing is sent if the fragment is detached.
	 */
	private void saveActivities(final ArrayList<ActivityEntity> activities,
			boolean refresh) {
		if (getActivity() != null) {
			Intent intent = new Intent("com.selnelor.service.DBCacheSave");
			intent.setClass(getActivity(), DBCacheSaveService.class);
			if (refresh) {
				intent.putExtra("command", DBCacheSaveService.CMD_REFRESH_ACTIVITY);
			} else {
				intent.putExtra("command", DBCacheSaveService.CMD_ADD_ACTIVITY);
			}
			intent.putParcelableArrayListExtra("save_data", activities);
			getActivity().startService(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_reload_btn:
			reloadActivity();
			break;
		case R.id.activity_show_expire_btn:
			startExpireActivity();
			break;
		}
	}

	private void startExpireActivity() {
		Intent data = new Intent();
		data.setClass(getActivity(), ExpireActivity.class);
		startActivity(data);
	}

	/**
	 * Works like onStart's phone check, but also reloads from the cache when the phone is
	 * unchanged and the list is empty.
	 */
	@Override
	public void onPageSelected() {
		if (!TextUtils.equals(mActivityListRequest.getPhone(),
				mPrefManager.getPhone())) {
			mActivityListRequest.setPhone(mPrefManager.getPhone());

			hideNoDataView();
			hideReloadView();
			showLoadingImage();
			mHandler.postDelayed(mLoadRannble, 500);
		} else {
			if (mActivities.isEmpty()) {
				hideNoDataView();
				hideReloadView();
				showLoadingImage();
				mHandler.postDelayed(mLoadRannble, 500);
			}
		}
	}
}
