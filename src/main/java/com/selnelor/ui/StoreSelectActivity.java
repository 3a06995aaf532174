/*
 * Lets the user pick a store from a paginated server list and passes the choice on, either as an
 * activity result or, when launched with FROM_START, by opening OrderActivity. onCreate reads the
 * caller mode and any previously chosen store, starts the loading animation and calls
 * requestStore(true). Each successful response merges the page into mStores. resetDatas then
 * rebuilds the adapter rows from scratch, keeping only displayed stores whose active state is "1",
 * adds an AllItem row first for FROM_ACTIVITY, and works out which row to pre-check. Row clicks
 * and the adapter's check callback both lead to onSelected, which finishes the activity.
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
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.store.StoreRequest;
import com.selnelor.entity.store.StoreResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.StoreSelectListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, 
	XListView.IXListViewListener, StoreSelectListAdapter.ICheckedCallback {
	private static final String TAG = StoreSelectActivity.class.getSimpleName();
	/**
	 * Intent extra naming the caller; a missing extra reads as -1, which returns a result like
	 * FROM_ORDER and adds no AllItem row.
	 */
	public static final String EXTRA_SELECT_FROM = "select_from";
	public static final int FROM_ORDER = 1;
	public static final int FROM_ACTIVITY = 2;
	public static final int FROM_START = 3;

	private XListView mStoreListview;
	/**
	 * Raw stores from all pages loaded so far, including those filtered out of the list; its size
	 * is the next page offset.
	 */
	private List<StoreEntity> mStores;
	private StoreSelectListAdapter mOrderStoreAdapter;
	private ImageView mLoadingImage;
	private AnimationDrawable mAnimDrawable;
	private View mReloadView;
	private ViewStub mReloadViewStub;
	private View mNoDataView;
	private ViewStub mNoDataViewStub;
	private ImageButton mLeftActionBtn;

	/**
	 * The rows actually shown, rebuilt from mStores by resetDatas after each successful response.
	 */
	private List<StoreSelectListAdapter.Row> mListItems;
	private boolean isLoading = false;
	private StoreRequest mStoreRequest;
	private PrefManager mPrefManager;
	private DBManager mDBManager;
	private WMHJsonRequest mJsonRequest;
	/**
	 * Adapter row to mark as checked; it stays 0 when the earlier selection is not among the
	 * active stores.
	 */
	private int mSelectedIndex = 0;
	private StoreEntity mSelectedStore;
	private int mSelectFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_select);
		
		if (getIntent() != null) {
			mSelectFrom = getIntent().getIntExtra(EXTRA_SELECT_FROM, -1);
			// The earlier choice, used only to find which row to pre-check.
			mSelectedStore = getIntent().getParcelableExtra("store_data");
			Log.d(TAG, "mSelectedStore="+mSelectedStore);
		}
		
		mReloadViewStub = (ViewStub) findViewById(R.id.store_reload_btn);
		mNoDataViewStub = (ViewStub) findViewById(R.id.store_nodate_text);

		mLoadingImage = (ImageView) findViewById(R.id.store_loading_image);

		mLeftActionBtn = (ImageButton) findViewById(R.id.store_select_list_left_action_btn);
		mLeftActionBtn.setOnClickListener(this);

		mStoreListview = (XListView) findViewById(R.id.store_select_listview);
		mStoreListview.setOnItemClickListener(this);
		mStoreListview.setPullLoadEnable(true);
		mStoreListview.setPullRefreshEnable(false);
		mStoreListview.setXListViewListener(this);

		mStores = new ArrayList<StoreEntity>();
		mListItems = new ArrayList<StoreSelectListAdapter.Row>();
		mOrderStoreAdapter = new StoreSelectListAdapter(this, mListItems, 0);
		mOrderStoreAdapter.setCheckedCallback(this);
		
		mStoreListview.setAdapter(mOrderStoreAdapter);

		mPrefManager = PrefManager.getInstance(getApplicationContext());
		mDBManager = DBManager.getInstance(getApplicationContext());

		mStoreRequest = new StoreRequest(getApplicationContext());
		mStoreRequest.setStart(0);
		mStoreRequest.setFetch(10);
		mStoreRequest.setDisplay(0);
		
		if (mStores.isEmpty()) {
			mLoadingImage.setImageResource(R.drawable.loading);
			// onCreate always reaches this assignment because mStores was just created empty, so
			// showLoadingView can later rely on mAnimDrawable.
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
			mAnimDrawable.start();

			try {
				requestStore(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mLoadingImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Synchronized and guarded by isLoading so only one request is in flight. A refresh restarts
	 * at offset 0 and replaces mStores, while load-more starts at mStores.size(), e.g. 10 after
	 * the first page.
	 */
	private synchronized void requestStore(final boolean refresh) throws JSONException {
		if (!isLoading) {
			isLoading = true;
			if (refresh) {
				mStoreRequest.setStart(0);
			} else {
				mStoreRequest.setStart(mStores.size());
			}
			Log.d(TAG, "requestStore : request = " + mStoreRequest.toJson());

			mJsonRequest = new WMHJsonRequest(UrlUtils.getStoreUrl(), mStoreRequest.toJsonObj(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject arg0) {
					isLoading = false;
					Log.d(TAG, "requestStore : onResponse : jsonObj=" + arg0);

					resetView();
					// The response time is stored first so that updateRefreshTime reads it back
					// for the list's refresh label.
					mPrefManager.saveStoreUpdateLastTime();
					updateRefreshTime();

					StoreResponse storeResponse = (StoreResponse) WMHJsonParser.formJson(arg0, StoreResponse.class);
					if ("200".equals(storeResponse.getCode())) {
						if (refresh) {
							mStores.clear();
						}
						mStores.addAll(storeResponse.getData());
						
						resetDatas();
						mOrderStoreAdapter.setCurrentItem(mSelectedIndex);
						mOrderStoreAdapter.notifyDataSetChanged();
						// Together the two bounds mean exactly 10 items, so only a full page keeps
						// pull-load enabled; a page of 7, or one over 10, disables it.
						if (storeResponse.getData().size() >= 10 && storeResponse.getData().size() <= 10) {
							mStoreListview.setPullLoadEnable(true);
						} else {
							mStoreListview.setPullLoadEnable(false);
						}

						// The empty check uses the displayed rows, so a response whose stores are
						// all filtered out still shows the no-data view, unless an AllItem row is
						// present.
						if (mListItems.isEmpty()) {
							showNoDataView();
						} else {
							hideView();
						}
					} else if ("202".equals(storeResponse.getCode())) {
						if (mListItems.isEmpty()) {
							showReloadView();
						}
						// The login error uses the phone the request was built with.
						LoginActivity.loginStateError(StoreSelectActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, mStoreRequest.getPhone());
					} else {
						if (mListItems.isEmpty()) {
							showReloadView();
						}
						MyLog.d(TAG, "requestStore : onResponse : " + arg0);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					resetView();
					if (mListItems.isEmpty()) {
						showReloadView();
					}
					isLoading = false;
					MyLog.d(TAG, "requestStore : onErrorResponse : " + arg0);
				}

			});
			mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
			WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
		}
	}

	private void resetView() {
		if (mLoadingImage.getVisibility() == View.VISIBLE) {
			if (mAnimDrawable != null) {
				mAnimDrawable.stop();
			}
			mLoadingImage.setVisibility(View.GONE);
		}
		mStoreListview.stopRefresh();
		mStoreListview.stopLoadMore();
	}

	private void updateRefreshTime() {
		long time = mPrefManager.getStoreUpdateLastTime();
		// -1 means no update time has been stored, so the label is left unchanged.
		if (-1 != time) {
			mStoreListview.setRefreshTime(TimeUtils.formatDateTime(time));
		}
	}

	@Override
	public void onRefresh() {
		try {
			requestStore(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		try {
			requestStore(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// If the logged-in phone no longer matches the one the request was built with, the loaded
		// stores belong to another account, so the activity closes.
		if (!TextUtils.equals(mPrefManager.getPhone(), mStoreRequest.getPhone())) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG, "=========onItemClick========="+position);
		// The list position is lowered by one before it indexes the adapter, whereas onChecked
		// passes its position unchanged.
		onSelected(position-1);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_btn:
			reloadStore();
			break;

		case R.id.store_select_list_left_action_btn:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}

	private void reloadStore() {
		showLoadingView();
		try {
			requestStore(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
			// A ViewStub inflates only once; the found button is cached, and its reload_btn id is
			// what onClick matches.
			mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
		}
		mReloadViewStub.setVisibility(View.VISIBLE);
		// As the empty view, the reload button shows only while the adapter has no rows.
		mStoreListview.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(this);
	}

	private void showNoDataView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		if (mNoDataView == null) {
			mNoDataView = mNoDataViewStub.inflate();
		}
		((TextView) mNoDataView.findViewById(R.id.nodata_notice_text)).setText(R.string.store_nodata);
		((ImageView)mNoDataView.findViewById(R.id.nodata_image)).setImageResource(R.drawable.nodata_store);
		mNoDataView.setVisibility(View.VISIBLE);
		mStoreListview.setEmptyView(mNoDataView);
	}

	private void showLoadingView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	private void showMsg(int resId) {
		showMsg(getString(resId));
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void onSelected(int position) {
		mOrderStoreAdapter.setCurrentItem(position);

		// Type 1 marks a StoreItem; other row types, such as the AllItem row, yield no store, so
		// the returned intent has no store_data extra.
		int type = mOrderStoreAdapter.getItemViewType(position);
		StoreEntity storeEntity = null;
		if (1 == type) {
			storeEntity = ((StoreSelectListAdapter.StoreItem) mOrderStoreAdapter.getItem(position)).storeEntity;
		}
		
		Intent data = new Intent();
		if (storeEntity != null) {
			data.putExtra("store_data", storeEntity);
		}
		// FROM_START passes the choice to OrderActivity instead of returning a result; in every
		// mode this activity then finishes.
		if (FROM_START == mSelectFrom) {
			data.setClass(this, OrderActivity.class);
			startActivity(data);
		} else {
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	public void onChecked(int position) {
		onSelected(position);
	}
	
	private void resetDatas(){
		mListItems.clear();
		// The AllItem row takes row 0 only for FROM_ACTIVITY callers.
		if (FROM_ACTIVITY == mSelectFrom) {
			mListItems.add(new StoreSelectListAdapter.AllItem());
		}
		
		// count is the row index of the last store row added, counted from -1 so the first store
		// row is 0.
		int count = -1;
		boolean isExists = false;
		for (int i = 0; i < mStores.size(); i++) {
			StoreEntity entity = mStores.get(i);
			//只显示营业中的门店
			if(entity.isDisplay()){
				if (entity.getActiveState().equals("1")) {
					mListItems.add(new StoreSelectListAdapter.StoreItem(entity));
					count++;
				}
				//默认要选择的值
				if(!isExists&&mSelectedStore!=null&&entity.getActiveState().equals("1")&&mSelectedStore.getStoreId().equals(entity.getStoreId())){
					mSelectedIndex = count;
					isExists = true;
				}
			}
		}
		
		// The AllItem row at position 0 pushes every store row down by one, so in the example
		// above the index becomes 2.
		if (FROM_ACTIVITY == mSelectFrom && isExists) {
			mSelectedIndex ++;
		}
	}
}
