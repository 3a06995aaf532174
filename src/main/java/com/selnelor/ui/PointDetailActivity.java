/*
 * Shows the user's point total as a header row, followed by a history of point entries loaded from
 * the server ten at a time. The header starts from the total stored locally for the current phone.
 * Each successful response replaces that total with the server's, rebuilds every display row from
 * the accumulated history and writes the new total back to local storage. Loads start from
 * onPostCreate, from the list's pull-up gesture and from onRestart after a score change. The
 * isRequesting flag keeps at most one request in flight, and both listeners clear it.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.PointEntity;
import com.selnelor.entity.PointRequest;
import com.selnelor.entity.PointResponse;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.PointListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PointDetailActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private final String			TAG				= PointDetailActivity.class.getSimpleName();

	private XListView				mListView;

	private PointListAdapter		mAdapter;
	private ArrayList<PointEntity>	mPoints;

	/**
	 * Rows handed to the adapter: index 0 is the total header, followed by one row per entry in
	 * mPoints. The adapter holds this same list, so it is changed in place and not reassigned.
	 */
	private ArrayList<PointListAdapter.Row>	mDisplayRows;

	private PointRequest			mPointRequest;

	private WMHJsonRequest			mRequest;

	private PrefManager				mPrefManager;
	private DBManager				mDbManager;

	private int						mStartIndex		= 0;

	/**
	 * Set before a request is queued and cleared by either listener; startRequest ignores any call
	 * made while it is true.
	 */
	private boolean					isRequesting	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_detail);

		mPrefManager = PrefManager.getInstance(getApplicationContext());
		mDbManager = DBManager.getInstance(getApplicationContext());

		ImageButton mBackButton = (ImageButton) findViewById(R.id.point_detail_left_action_btn);
		mBackButton.setOnClickListener(this);

		Button exchangeBKButton = (Button) findViewById(R.id.point_exchange_btn);
		exchangeBKButton.setOnClickListener(this);
		Button exchangeRecordBtn = (Button) findViewById(R.id.point_exchange_record_btn);
		exchangeRecordBtn.setOnClickListener(this);

		// data
		mDisplayRows = new ArrayList<PointListAdapter.Row>();
		// Must run after the managers above are set, since it reads the stored total; it puts the
		// header row in before the adapter is created.
		initPointRows();

		mPoints = new ArrayList<PointEntity>();

		mListView = (XListView) findViewById(R.id.point_detail_listview);
		mListView.setPullLoadEnable(true);
		// Only pull-up loading is used; onRefresh does nothing.
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mAdapter = new PointListAdapter(this, mDisplayRows);
		mListView.setAdapter(mAdapter);

		mPointRequest = new PointRequest(getApplicationContext());
		mPointRequest.setStart(mStartIndex);
		mPointRequest.setFetch(10);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The first page is requested once the views exist, with the header already showing the
		// stored total.
		startRequest();
	}

	/**
	 * Falls back to "0" when reading the stored points throws, so the header row is added either
	 * way.
	 */
	private void initPointRows() {
		String total;
		try {
			total = mDbManager.getUserPoints(mPrefManager.getPhone());
		} catch (Exception e) {
			e.printStackTrace();
			total = "0";
		}
		addPointHeaderRows(total);
	}

	private void addPointHeaderRows(String total) {
		PointListAdapter.FrameItem item = new PointListAdapter.FrameItem(total);
		mDisplayRows.add(item);
	}

	/**
	 * Appends one list row per loaded point, in load order. Its only caller clears mDisplayRows
	 * and adds the header first, so no row is added twice.
	 */
	private void resetPointRows() {
		for (int i = 0; i < mPoints.size(); i++) {
			PointEntity point = mPoints.get(i);
			PointListAdapter.ListItem item = new PointListAdapter.ListItem(point);
			mDisplayRows.add(item);
		}
	}

	private synchronized void startRequest() {
		if (!isRequesting) {
			isRequesting = true;
			// The offset is the number of entries already loaded, so after two full pages of 10
			// the next request asks for start 20, fetch 10. reload clears mPoints first, so it
			// restarts at 0.
			mPointRequest.setStart(mPoints.size());
			mPointRequest.setFetch(10);
			try {
				requestPoint();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void requestPoint() throws JSONException {
		Log.d(TAG, "requestPoint : request=" + mPointRequest);
		// Keeps the request in mRequest so onDestroy can cancel it, and sends it with the device
		// UUID header through the shared queue.
		mRequest = new WMHJsonRequest(UrlUtils.getPointHistoryUrl(), mPointRequest.toJsonObj(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject obj) {
				Log.d(TAG, "requestPoint : onResponse=" + obj);
				isRequesting = false;
				mListView.stopLoadMore();

				PointResponse response = (PointResponse) WMHJsonParser.formJson(obj, PointResponse.class);
				// Code "200" is success, "202" starts the not-logged-in flow, and any other code
				// is only logged. A "200" without data changes nothing, though the loading state
				// above has already ended.
				if ("200".equals(response.getCode())) {
					if (response.getData() != null) {
						mStartIndex += response.getData().getHistory().size();
						mPoints.addAll(response.getData().getHistory());

						// Rebuilt from scratch rather than appended, so the header total and every
						// row match the latest response.
						mDisplayRows.clear();
						// add header
						addPointHeaderRows(response.getData().getTotal());
						// add item
						resetPointRows();
						mAdapter.notifyDataSetChanged();

						try {
							// A failure to store the new total is only printed; the screen already
							// shows it.
							mDbManager.updateUserPoints(mPointRequest.getPhone(), response.getData().getTotal());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if ("202".equals(response.getCode())) {
					LoginActivity.loginStateError(PointDetailActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, mPointRequest.getPhone());
				} else {
					MyLog.d(TAG, "requestPoint : onResponse :" + obj);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Clearing the flag lets the next pull-up retry the same offset, since mPoints did
				// not grow.
				isRequesting = false;
				mListView.stopLoadMore();
				MyLog.d(TAG, "requestPoint : onErrorResponse :" + error);
			}
		});

		mRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.point_detail_left_action_btn:
				finish();
				break;
			case R.id.point_exchange_btn :
				startGiftAct();
				break;
			case R.id.point_exchange_record_btn :
				startGiftExchangeRecordAct();
			default:
				break;
		}
	}
	
	private void startGiftAct(){
		Intent intent = new Intent();
		intent.setClass(this, GiftActivity.class);
		startActivity(intent);
	}
	
	private void startGiftExchangeRecordAct(){
		Intent intent = new Intent();
		intent.setClass(this, GiftRecordActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return from another screen, a changed score triggers a reload from offset 0; the rows
		// already shown stay until that response rebuilds them.
		if( mPrefManager.isScoreChanged()){
			reload();
		}
	}
	
	private void reload(){
		mPoints.clear();
		startRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the last queued request keeps its listeners from running after the activity
		// is gone.
		if (mRequest != null && !mRequest.isCanceled()) {
			mRequest.cancel();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		startRequest();
	}
}
