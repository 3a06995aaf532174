/*
 * Shows a paged grid of gifts loaded from a server, with pull-to-refresh to load pages and
 * tap-through to a gift's stock screen. Pulling down, or an automatic refresh when the list is
 * empty, first fetches user info if the UserInfo singleton is not initialized, then asks for 10
 * gifts starting at the current list size and appends the results. When the list stays empty,
 * failures show a reload view and an empty successful reply shows a no-data view, both inflated
 * lazily from ViewStubs. mGifts backs the adapter; the GiftCart and UserInfo singletons are saved
 * with instance state and cleared in onDestroy.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.gift.GiftCartEntity;
import com.selnelor.entity.gift.GiftEntity;
import com.selnelor.entity.gift.GiftListRequest;
import com.selnelor.entity.gift.GiftListResponse;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.entity.user.UserInfoRequest;
import com.selnelor.entity.user.UserInfoResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.service.DBCacheSaveService;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.GiftGridAdapter;
import com.selnelor.ui.view.pulltorefresh.PullToRefreshBase;
import com.selnelor.ui.view.pulltorefresh.PullToRefreshGridView;
import com.selnelor.utils.GiftCart;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {

	/**
	 * onNewIntent finishes this activity when the intent's "data" int extra equals this value.
	 */
	public static final int ACT_GO_HOME = 1000;
	public static final int ACT_START_GIFT = 1001;

	private static final String TAG = GiftActivity.class.getSimpleName();

	private ViewStub mReloadViewStub;

	private View mReloadView;

	private ViewStub mNoDataViewStub;

	private View mNoDataView;

	private Handler mHandler;

	private DBManager mDBManager;

	private PrefManager mPrefManager;

	/**
	 * Holds only the most recently queued request; requestList and requestUserInfo both overwrite
	 * it, and cancelRequest cancels whatever it holds at that moment.
	 */
	private WMHJsonRequest mJsonRequest;

	/**
	 * Reused for every list call: fetch and start are reset before each send, and its phone is
	 * compared with the stored phone in onRestart.
	 */
	private GiftListRequest mRequest;

	private GiftGridAdapter mGiftAdapter;

	private PullToRefreshGridView mRefreshGridView;

	/**
	 * The adapter is built over this same list, so it is only changed in place, followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<GiftEntity> mGifts;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("gift", mGifts);
		outState.putParcelableArrayList("gift_cart", GiftCart.getInstance().getGifts());
		outState.putParcelable("user_info", UserInfo.getInstance().getUserInfoEntity());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		TextView titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(R.string.gift_title);

		// The cart and user info singletons are rebuilt from the bundle because onDestroy clears
		// them.
		if (savedInstanceState != null) {
			mGifts = savedInstanceState.getParcelableArrayList("gift");
			ArrayList<GiftCartEntity> giftCartList = savedInstanceState.getParcelableArrayList("gift_cart");
			GiftCart.getInstance().init(giftCartList);

			UserInfoEntity infoEntity = savedInstanceState.getParcelable("user_info");
			UserInfo.getInstance().init(infoEntity);
		}
		// Guarantees the cart is initialized, with an empty list when nothing was restored and it
		// was not set up earlier.
		if (!GiftCart.getInstance().isInited()) {
			GiftCart.getInstance().init(new ArrayList<GiftCartEntity>());
		}
		if (mGifts == null) {
			mGifts = new ArrayList<GiftEntity>();
		}

		mHandler = new Handler();
		mDBManager = DBManager.getInstance(getApplicationContext());
		mPrefManager = PrefManager.getInstance(getApplicationContext());
		mRequest = new GiftListRequest(getApplicationContext());
		mReloadViewStub = (ViewStub) findViewById(R.id.reload_btn);
		mNoDataViewStub = (ViewStub) findViewById(R.id.nodate_view);

		ImageButton backBtn = (ImageButton) findViewById(R.id.left_action_btn);
		backBtn.setOnClickListener(this);
		ImageButton cartBtn = (ImageButton) findViewById(R.id.gift_cart_btn);
		cartBtn.setOnClickListener(this);

		mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gift_girdview);
		mRefreshGridView.setOnRefreshListener(this);
		mRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel("刚刚");
		mRefreshGridView.setOnItemClickListener(this);
		mRefreshGridView.setPullToRefreshOverScrollEnabled(true);
		mGiftAdapter = new GiftGridAdapter(this, mGifts);
		mRefreshGridView.setAdapter(mGiftAdapter);
		// With no gifts both directions are allowed so a pull-down can do the first load; with
		// restored gifts only pulling from the end, to load further pages, is offered.
		if (mGifts.isEmpty()) {
			mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.getIntExtra("data", -1) == ACT_GO_HOME) {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// An empty list triggers the refresh after a 500 ms post instead of immediately, through
		// the same setRefreshing call that reload uses.
		if (mGifts.isEmpty()) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mRefreshGridView.setRefreshing();
				}
			}, 500);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A stored phone that differs from the request's means the shown gifts were loaded for
		// another phone, so the list is emptied and both pull modes re-enabled; onStart, which
		// runs after onRestart, then schedules a fresh load.
		if (!TextUtils.equals(mRequest.getPhone(), mPrefManager.getPhone())) {
			mGifts.clear();
			mGiftAdapter.notifyDataSetChanged();
			mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	private void showReloadView() {
		// The stub is inflated at most once; later calls reuse mReloadView, make it the grid's
		// empty view and route its clicks to the reload case in onClick.
		if (mReloadView == null) {
			mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
		}
		mReloadViewStub.setVisibility(View.VISIBLE);
		mRefreshGridView.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(this);
	}

	private void showNoDataView(String notice) {
		// Hides the reload view first so it and the no-data view are not both shown.
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		if (mNoDataView == null) {
			mNoDataView = mNoDataViewStub.inflate();
		}
		TextView textView = (TextView) mNoDataView.findViewById(R.id.nodata_notice_text);
		textView.setText(notice);
		ImageView imageView = (ImageView) mNoDataView.findViewById(R.id.nodata_image);
		imageView.setImageResource(R.drawable.nodata_gift);
		mNoDataView.setVisibility(View.VISIBLE);
		mRefreshGridView.setEmptyView(mNoDataView);
	}

	/**
	 * Called before every load so neither empty-state view stays up while a request runs.
	 */
	private void hideView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		if (mNoDataView != null) {
			mNoDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for 10 items starting at the current count, e.g. with 20 gifts loaded the next page
	 * starts at 20. A pull-down on a non-empty list uses the same offset, so it also appends.
	 */
	private synchronized void startRequestList() {
		mRequest.setFetch(10);
		mRequest.setStart(mGifts.size());
		try {
			requestList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestList() throws JSONException {
		Log.d(TAG, "=========requestList===========request=" + mRequest.toJson());
		mJsonRequest = new WMHJsonRequest(UrlUtils.getGiftListUrl(), mRequest.toJsonObj(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						Log.d(TAG, "requestList : onResponse : json=" + arg0);
						// The refresh indicator is stopped first so it ends on every outcome of
						// the reply.
						mRefreshGridView.onRefreshComplete();
						mRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel(
								TimeUtils.formatDateTime(System.currentTimeMillis()));

						GiftListResponse response = (GiftListResponse) WMHJsonParser.formJson(arg0,
								GiftListResponse.class);
						if ("200".equals(response.getCode())) {
							// A page shorter than 10 means no more pages, so paging is disabled: 7
							// items gives DISABLED, exactly 10 keeps PULL_FROM_END. An empty page
							// leaves the mode unchanged.
							if (response.getData() != null && !response.getData().isEmpty()) {
								mGifts.addAll(response.getData());
								mGiftAdapter.notifyDataSetChanged();
								if (response.getData().size() < 10) {
									mRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
								} else {
									mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
								}
							}
							// The no-data view appears only when nothing at all has been loaded,
							// not when a later page comes back empty.
							if (mGifts.isEmpty()) {
								showNoDataView(getString(R.string.gift_nodata));
							}
						} else if ("202".equals(response.getCode())) {
							if (mGifts.isEmpty()) {
								showReloadView();
							}
							LoginActivity.loginStateError(GiftActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, mRequest.getPhone());
						} else {
							MyLog.d(TAG, "requestList : onResponse : " + response.getCode());
							if (mGifts.isEmpty()) {
								showReloadView();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Stops the indicator and keeps gifts already shown; the reload view
						// appears only for an empty list.
						mRefreshGridView.onRefreshComplete();
						if (mGifts.isEmpty()) {
							showReloadView();
						}
						arg0.printStackTrace();
						MyLog.d(TAG, "requestList : onErrorResponse : " + arg0);
					}
				});
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(this.getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	/**
	 * On success this initializes the UserInfo singleton, persists the data through a service and
	 * then chains into the list request. Any other code or a network error shows the reload view
	 * even if gifts are present.
	 */
	private void requestUserInfo() throws JSONException {
		final UserInfoRequest userInfoRequest = new UserInfoRequest(getApplicationContext());
		Log.d(TAG, "requestUserInfo : request : " + userInfoRequest.toJson());
		mJsonRequest = new WMHJsonRequest(UrlUtils.getUserInfoUrl(), userInfoRequest.toJsonObj(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						Log.d(TAG, "requestUserInfo : onResponse : obj=" + obj);
						mRefreshGridView.onRefreshComplete();
						UserInfoResponse response = (UserInfoResponse) WMHJsonParser.formJson(obj,
								UserInfoResponse.class);
						if ("200".equals(response.getCode())) {
							UserInfo.getInstance().init(response.getData());
							saveUserInfo(response.getData());
							startRequestList();
						} else if ("202".equals(response.getCode())) {
							showReloadView();
							LoginActivity.loginStateError(GiftActivity.this, SelneLor.LOGIN_STATE_UNLOGINED_MAIN, userInfoRequest.getPhone());
						} else {
							showReloadView();
							MyLog.i(TAG, "requestUserInfo : onResponse : " + obj);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						mRefreshGridView.onRefreshComplete();
						showReloadView();
						MyLog.d(TAG, "requestUserInfo : onErrorResponse : " + arg0);
					}
				});
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(this.getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	/**
	 * Persistence runs in DBCacheSaveService, selected by the "command" extra, with the entity
	 * passed under "save_data".
	 */
	private void saveUserInfo(final UserInfoEntity userInfo) {
		Intent intent = new Intent();
		intent.setClass(this, DBCacheSaveService.class);
		intent.putExtra("command", DBCacheSaveService.CMD_UPDATE_USER_INFO);
		intent.putExtra("save_data", userInfo);
		startService(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_action_btn:
			finish();
			break;
		case R.id.gift_cart_btn:
			startGiftCartAct();
			break;
		case R.id.reload_btn:
			reload();
			break;
		}
	}

	@SuppressWarnings("unused")
	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Clears the empty-state views, then starts a refresh that goes through onPullDownToRefresh
	 * like a manual pull.
	 */
	private void reload() {
		hideView();
		mRefreshGridView.setRefreshing();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		Log.d(TAG, "=========onPullDownToRefresh==========");
		hideView();
		// User info is fetched first only while the singleton is uninitialized; once it is set,
		// pulls go straight to the list request.
		if (!UserInfo.getInstance().isInited()) {
			try {
				requestUserInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			startRequestList();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		Log.d(TAG, "=========onPullUpToRefresh==========");
		hideView();
		// Fewer than 10 gifts means the first page was already short, so there is nothing more to
		// load and the indicator is just stopped.
		if (mGifts.size() >= 10) {
			startRequestList();
		} else {
			mRefreshGridView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG, "=======onItemClick=======" + position);
		// The adapter's item at the tapped position is cast to GiftEntity and passed to the stock
		// screen under "data".
		startGiftStockAct((GiftEntity) mGiftAdapter.getItem(position));
	}

	private void startGiftStockAct(final GiftEntity gift) {
		Intent intent = new Intent();
		intent.setClass(this, GiftStockActivity.class);
		intent.putExtra("data", gift);
		startActivity(intent);
	}

	private void startGiftCartAct() {
		Intent intent = new Intent();
		intent.setClass(this, GiftCartActivity.class);
		intent.putExtra("data", 10000);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending request so its callbacks do not reach this destroyed activity's
		// views, then clears the shared singletons; onSaveInstanceState has already copied them
		// for any re-creation.
		cancelRequest();
		GiftCart.getInstance().clear();
		UserInfo.getInstance().clear();
	}

	private void cancelRequest() {
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}
}
