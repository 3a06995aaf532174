/*
 * Shows a paged list of stores fetched from the server, lets the user tick several of them, and
 * sends the ticked ones back so they are displayed. requestStore posts a request whose start
 * offset is the current list size and appends each returned page, while isLoading keeps page
 * requests from overlapping. find gathers the ticked positions and requestFind posts them; on
 * success it updates the local database, clears the list and selections, and reloads from offset
 * zero. The found flag decides whether goBack reports RESULT_OK or RESULT_CANCELED, and helper
 * methods swap the loading, reload and no-data views.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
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
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.store.StoreRequest;
import com.selnelor.entity.store.StoreResponse;
import com.selnelor.entity.store.StoreStateRequest;
import com.selnelor.entity.store.StoreStateResponse;
import com.selnelor.entity.store.StoreStatusEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.StoreMutiSelectListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreManagerActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	/**
	 * Log tag shared by every Log and MyLog call in this activity and its listeners.
	 */
	private final String TAG = StoreManagerActivity.class.getSimpleName();

	private XListView mListView;
	private ArrayList<StoreEntity> mStores;
	private StoreMutiSelectListAdapter mStoreAdapter;
	private Button mFindBtn;
	private ImageView mLoadingImage;
	private AnimationDrawable mAnimDrawable;
	private View mReloadView;
	private ViewStub mReloadViewStub, mNoDataViewStub;
	private View mNoDataView;

	private StoreRequest mStoreRequest;
	private StoreStateRequest mStateRequest;
	private WMHJsonRequest mJsonRequest;
	private boolean isLoading = false;
	private Dialog mLoadingDlg;
	private PrefManager mPrefManager;
	/**
	 * Set only after a successful display request; goBack reads it to pick the result code.
	 */
	private boolean found = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_manager);
		ImageButton backBtn = (ImageButton) findViewById(R.id.store_manager_left_action_btn);
		backBtn.setOnClickListener(this);
		mFindBtn = (Button) findViewById(R.id.store_find_btn);
		mFindBtn.setOnClickListener(this);

		mNoDataViewStub = (ViewStub) findViewById(R.id.store_manager_nodate_text);
		mLoadingImage = (ImageView) findViewById(R.id.store_loading_image);
		mReloadViewStub = (ViewStub) findViewById(R.id.store_reload_btn);

		// Pages hold 10 rows (fetch 10) and start at 0; requestStore overwrites the start offset
		// before each send, so only fetch and display stay fixed.
		mStoreRequest = new StoreRequest(getApplicationContext());
		mStoreRequest.setStart(0);
		mStoreRequest.setFetch(10);
		mStoreRequest.setDisplay(1);

		mPrefManager = PrefManager.getInstance(getApplicationContext());

		mStores = new ArrayList<StoreEntity>();
		mStoreAdapter = new StoreMutiSelectListAdapter(this, mStores);

		mListView = (XListView) findViewById(R.id.store_manager_listview);
		mListView.setAdapter(mStoreAdapter);
		mListView.setOnItemClickListener(this);

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);

		mStateRequest = new StoreStateRequest(getApplicationContext());

		// Starts the full-screen loading animation before the first page request; resetView or
		// hideView stops it when the response arrives.
		if (mStores.isEmpty()) {
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
			mAnimDrawable.start();
			try {
				requestStore();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mLoadingImage.setVisibility(View.GONE);
		}
	}

	/**
	 * synchronized together with isLoading drops any call made while a page request is in flight.
	 * The offset is the number of rows already held, so after two full pages start is 20.
	 */
	private synchronized void requestStore() throws JSONException {
		if (!isLoading) {
			isLoading = true;
			mStoreRequest.setStart(mStores.size());
			Log.d(TAG, "requestStore : request = " + mStoreRequest.toJson());

			mJsonRequest = new WMHJsonRequest(UrlUtils.getStoreUrl(),
					mStoreRequest.toJsonObj(),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObj) {
							// Cleared first so a later load-more or reload can issue a new request
							// whatever the response code.
							isLoading = false;
							Log.d(TAG, "requestStore : onResponse : jsonObj="
									+ jsonObj);

							resetView();
							updateRefreshTime();

							StoreResponse storeResponse = (StoreResponse) WMHJsonParser
									.formJson(jsonObj, StoreResponse.class);

							if ("200".equals(storeResponse.getCode())) {
								mStores.addAll(storeResponse.getData());
								mStoreAdapter.notifyDataSetChanged();
								// Both bounds together mean exactly 10 rows, the page size. A full
								// page keeps pull-to-load enabled; a page of 7 rows is treated as
								// the last and disables it.
								if (storeResponse.getData().size() >= 10
										&& storeResponse.getData().size() <= 10) {
									mListView.setPullLoadEnable(true);
								} else {
									mListView.setPullLoadEnable(false);
								}
								// Empty here means the server returned no rows and none were
								// loaded earlier.
								if (mStores.isEmpty()) {
									showNoDataView(getString(R.string.store_manager_nodata));
								} else {
									mFindBtn.setVisibility(View.VISIBLE);
									hideView();
								}
							} else if ("202".equals(storeResponse.getCode())) {
								if (mStores.isEmpty()) {
									showReloadView();
								}
								LoginActivity.loginStateError(
										StoreManagerActivity.this,
										SelneLor.LOGIN_STATE_UNLOGINED,
										mStoreRequest.getPhone());
							} else {
								if (mStores.isEmpty()) {
									showReloadView();
								}
								MyLog.d(TAG, "requestStore : onResponse : "
										+ jsonObj);
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network failure rows already listed stay visible; only an empty
							// list gets the reload button.
							resetView();
							if (mStores.isEmpty()) {
								showReloadView();
							}
							isLoading = false;
							MyLog.d(TAG, "requestStore : onErrorResponse : "
									+ error);
						}
					});
			// Each request carries the local UUID from preferences as a header before it is
			// queued.
			mJsonRequest.addHeader(WMHttpHeader.KEY_UUID,
					mPrefManager.getLocalUUID());
			WMHNetworkLoader.getInstance(getApplicationContext())
					.addToRequestQueue(mJsonRequest);
		}

	}

	/**
	 * Stops the initial animation only while it is visible, and ends both the refresh and
	 * load-more states of the list so its footer stops spinning after either response.
	 */
	private void resetView() {
		if (mLoadingImage.getVisibility() == View.VISIBLE) {
			if (null != mAnimDrawable) {
				mAnimDrawable.stop();
			}
			mLoadingImage.setVisibility(View.GONE);
		}
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * The null checks are needed because the reload and no-data views exist only after their stubs
	 * are inflated.
	 */
	private void hideView() {
		if (null != mLoadingImage) {
			mLoadingImage.setVisibility(View.GONE);
			if (null != mAnimDrawable) {
				mAnimDrawable.stop();
			}
		}

		if (null != mReloadView) {
			mReloadView.setVisibility(View.GONE);
		}

		if (null != mNoDataView) {
			mNoDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the stub once and keeps the reload button found inside it; the button becomes the
	 * list's empty view and its clicks reach onClick, which calls reloadStore.
	 */
	private void showReloadView() {
		if (null != mLoadingImage) {
			mLoadingImage.setVisibility(View.GONE);
		}
		if (null == mReloadView) {
			View root = mReloadViewStub.inflate();
			mReloadView = root.findViewById(R.id.reload_btn);
		}
		mReloadViewStub.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(this);
	}

	/**
	 * Relies on mAnimDrawable having been set in onCreate; it reuses that drawable rather than
	 * reloading it.
	 */
	private void showLoadingView() {
		if (null != mReloadView) {
			mReloadView.setVisibility(View.GONE);
		}

		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	private void updateRefreshTime() {
		long time = mPrefManager.getStoreUpdateLastTime();
		// -1 means no update time has been stored, so the list's refresh label is left unchanged.
		if (-1 != time) {
			mListView.setRefreshTime(TimeUtils.formatDateTime(time));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both requestStore and requestFind overwrite mJsonRequest, so only the most recently
		// queued request is cancelled here.
		if (null != mJsonRequest && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
		// Dismissing the dialog while the activity is destroyed keeps its window from outliving
		// the activity.
		if (null != mLoadingDlg && mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_btn:
			reloadStore();
			break;
		case R.id.store_manager_left_action_btn:
			goBack();
			break;
		case R.id.store_find_btn:
			find();
			break;
		default:
			break;
		}
	}

	private void reloadStore() {
		showLoadingView();
		try {
			requestStore();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through goBack so the result code reflects whether a display request
		// succeeded.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// If the stored phone now differs from the one held by mStateRequest, the activity closes
		// instead of showing another account's stores.
		if (!TextUtils.equals(mPrefManager.getPhone(), mStateRequest.getPhone())) {
			goBack();
		}
	}

	/**
	 * Intentionally empty because pull-to-refresh is disabled in onCreate.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		try {
			// Asks for the next page at the current list size; a call made while a request is in
			// flight is ignored by requestStore.
			requestStore();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void goBack() {
		if (found) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// SparseBooleanArray.get returns false for a position never touched, so the first tap
		// selects the row and a second tap deselects it.
		boolean isSelected = mStoreAdapter.getSelectedMaps().get(position);
		mStoreAdapter.getSelectedMaps().put(position, !isSelected);
		mStoreAdapter.notifyDataSetChanged();
	}

	private synchronized void find() {
		ArrayList<StoreStatusEntity> stores = new ArrayList<StoreStatusEntity>();
		SparseBooleanArray selectedMaps = mStoreAdapter.getSelectedMaps();
		// Walks only the positions stored in the map and keeps those set to true; keyAt gives the
		// list position used to index mStores. With positions 0 and 3 ticked and 1 unticked, two
		// entities are built.
		for (int i = 0; i < selectedMaps.size(); i++) {
			if (selectedMaps.valueAt(i)) {
				StoreStatusEntity findStore = new StoreStatusEntity();
				findStore.setDisplay(true);
				findStore.setStoreId(mStores.get(selectedMaps.keyAt(i)).getStoreId());
				stores.add(findStore);
			}
		}

		// With nothing ticked, a message is shown and no request is sent.
		if (stores.size() == 0) {
			showMsg(R.string.store_setting_store_empty);
		} else {
			mStateRequest.setData(stores);
			showLoadingDlg(getString(R.string.store_setting_confirming));
			try {
				requestFind();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void requestFind() throws JSONException {

		Log.d(TAG, "requestFind : request = " + mStateRequest.toJsonObj());
		mJsonRequest = new WMHJsonRequest(UrlUtils.getStoreDisplayUrl(),
				mStateRequest.toJsonObj(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObj) {
						// The dialog was opened by find before this request, so every outcome
						// closes it first.
						mLoadingDlg.dismiss();
						Log.d(TAG, "requestFind : onResponse : " + jsonObj);

						StoreStateResponse response = (StoreStateResponse) WMHJsonParser
								.formJson(jsonObj, StoreStateResponse.class);
						if ("200".equals(response.getCode())) {

							// Marks that a change was made, so leaving now returns RESULT_OK.
							found = true;

							// update sqlite
							try {
								// A database failure is only logged, so the server-side change
								// still counts as a success.
								DBManager.getInstance(getApplicationContext())
										.updateStoreDisplayState(
												mStateRequest.getData(),
												mStateRequest.getPhone());
							} catch (Exception e) {
								e.printStackTrace();
							}
							mPrefManager.setStoreVisibleChanged(true);
							showMsg(R.string.store_find_success);
							try {
								// Clearing both the rows and the selections makes requestStore
								// restart at offset 0, and keeps old ticked positions from mapping
								// onto the reloaded rows.
								mStores.clear();
								mStoreAdapter.getSelectedMaps().clear();
								requestStore();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if ("202".equals(response.getCode())) {
							LoginActivity
									.loginStateError(
											StoreManagerActivity.this,
											SelneLor.LOGIN_STATE_UNLOGINED,
											mStateRequest.getPhone());
						} else {
							// Any other code shows the server's own message text.
							showMsg(response.getMsg());
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "requestFind, onErrorResponse : " + error);
						mLoadingDlg.dismiss();
						showMsg(R.string.store_setting_confirm_failure);
					}
				});
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID,
				mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext())
				.addToRequestQueue(mJsonRequest);

	}

	public void showMsg(int msgResId) {
		showMsg(getString(msgResId));
	}

	public void showMsg(String msg) {
		Toast.makeText(StoreManagerActivity.this, msg, Toast.LENGTH_SHORT)
				.show();
	}

	private void showNoDataView(String text) {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}

		if (null == mNoDataView) {
			mNoDataView = mNoDataViewStub.inflate();
		}

		TextView textView = (TextView) mNoDataView.findViewById(R.id.nodata_text);
		textView.setText(text);
		mNoDataView.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mNoDataView);
	}

	private void showLoadingDlg(String content) {
		// Builds a new dialog on each call; it ignores touches outside it, but the back-key
		// listener below dismisses it explicitly because setCancelable(false) would otherwise
		// ignore that key.
		mLoadingDlg = new Dialog(this, R.style.SelneLorLoadingDialog);
		mLoadingDlg.setContentView(R.layout.dlg_loding);
		mLoadingDlg.setCancelable(false);
		mLoadingDlg.setCanceledOnTouchOutside(false);
		mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The zero repeat-count check acts only on the first back-key event, not on
				// repeats while the key is held.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					Log.d(TAG, "showLoadingDlg : onKey");
					dialog.dismiss();
				}
				return false;
			}
		});
		ImageView loadingImg = (ImageView) mLoadingDlg
				.findViewById(R.id.dlg_loading_image);
		loadingImg.setImageResource(R.drawable.loading);
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImg
				.getDrawable();
		animationDrawable.start();
		((TextView) mLoadingDlg.findViewById(R.id.dlg_content_text))
				.setText(content);
		mLoadingDlg.show();
	}

	/**
	 * Loads from the local database the stores not yet displayed for the phone saved in
	 * preferences; a database exception yields null.
	 */
	private class StoreLoader extends AsyncTask<Void, Void, ArrayList<StoreEntity>> {

		@Override
		protected ArrayList<StoreEntity> doInBackground(Void... params) {
			String phone = PrefManager.getInstance(getApplicationContext())
					.getPhone();
			ArrayList<StoreEntity> stores = null;
			try {
				stores = DBManager.getInstance(getApplicationContext())
						.getAllNotDisplayStores(phone);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return stores;
		}

		@Override
		protected void onPostExecute(ArrayList<StoreEntity> results) {
			// Replaces the whole list with the results. A null or empty result hides the find
			// button and shows the no-data view.
			mStores.clear();
			if (results != null && results.size() > 0) {
				mStores.addAll(results);
			} else {
				mFindBtn.setVisibility(View.INVISIBLE);
				showNoDataView(getString(R.string.store_manager_nodata));
			}
			mStoreAdapter.notifyDataSetChanged();
		}
	}

}
