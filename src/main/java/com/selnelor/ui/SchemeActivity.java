/*
 * Shows a paged list of scheme entries fetched from the server, with pull-to-refresh and
 * pull-to-load-more. Creation, refresh, load-more and the reload button all go through
 * startRequest, which fills the shared SchemeListRequest with phone, start and fetch values and,
 * if nothing is in flight, passes it to requestScheme to queue a Volley JSON request. The success
 * and error callbacks clear the in-flight flag and stop the loading animation and list indicators.
 * On success they also merge the returned entries into mSchemes, notify the adapter and advance
 * the paging offset. Helper methods switch between the loading animation, the reload button and
 * the no-data view depending on whether the list is empty, and tapping an entry opens
 * WXEntryActivity with that entity.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.selnelor.entity.scheme.SchemeEntity;
import com.selnelor.entity.scheme.SchemeListRequest;
import com.selnelor.entity.scheme.SchemeResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.SchemeListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXEntryActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private final String TAG = SchemeActivity.class.getSimpleName();
	private View mReloadView;
	private View mNoDataView;
	private ViewStub mReloadViewStub;
	private ViewStub mNoDataViewStub;
	private ImageView mLoadingImage;
	private ImageButton mLeftActionBtn;

	private PrefManager mPrefManager;
	/**
	 * One request object is reused for every fetch; startRequest overwrites its fields each time,
	 * and the callbacks read the same object.
	 */
	private SchemeListRequest mSchemeListRequest;
	private ArrayList<SchemeEntity> mSchemes;
	private SchemeListAdapter mAdapter;
	private AnimationDrawable mAnimDrawable;
	/**
	 * Offset for the next load-more page, counted from the last full refresh; a refresh returning
	 * 10 and then a load-more returning 4 leaves it at 14.
	 */
	private int mStratIndex = 0;
	private XListView mListView;
	/**
	 * Kept so onDestroy can cancel the request that may still be pending.
	 */
	private WMHJsonRequest mJsonRequest;
	/**
	 * Set by startRequest and cleared in both the success and error callbacks, so only one list
	 * request runs at a time.
	 */
	private boolean isRequesting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheme);
		mReloadViewStub = (ViewStub) findViewById(R.id.scheme_reload_btn);
		mNoDataViewStub = (ViewStub) findViewById(R.id.scheme_nodate_view);
		mLoadingImage = (ImageView) findViewById(R.id.scheme_loading_image);
		mPrefManager = PrefManager.getInstance(getApplicationContext());

		mLeftActionBtn = (ImageButton) findViewById(R.id.exclusive_left_action_btn);
		mLeftActionBtn.setOnClickListener(this);

		mSchemes = new ArrayList<SchemeEntity>();
		mListView = (XListView) findViewById(R.id.exclusive_listview);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		// Load-more stays off until a response brings back a full page of 10 entries.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mAdapter = new SchemeListAdapter(this, mSchemes);
		mListView.setAdapter(mAdapter);

		mSchemeListRequest = new SchemeListRequest(
				getApplicationContext());

		// mSchemes was created just above, so it is empty here and the animation branch runs.
		if (mSchemes.size() == 0) {
			mLoadingImage.setImageResource(R.drawable.loading);
			// The cast needs the loading drawable to be an animation; the stored instance is
			// reused later by showLoadingView and resetView.
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
			mAnimDrawable.start();
		} else {
			mLoadingImage.setVisibility(View.GONE);
		}
		startRequest(true, -1);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the stored phone in case it changed while the activity was stopped.
		mSchemeListRequest.setPhone(mPrefManager.getPhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_btn:
			reloadScheme();
			break;
		case R.id.exclusive_left_action_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops Volley from delivering the response to callbacks that would touch this
		// destroyed activity's views.
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
	}

	private void reloadScheme() {
		showLoadingView();
		startRequest(true, -1);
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
		// A ViewStub can be inflated only once, so the result is cached. mReloadView is the reload
		// button inside the inflated layout, not the layout root.
		if (mReloadView == null) {
			mReloadView = mReloadViewStub.inflate().findViewById(
					R.id.reload_btn);
		}
		// Once the stub has been inflated, this sets the visibility of the inflated layout.
		mReloadViewStub.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(this);
	}

	private void showNoDataView() {
		if (mReloadView != null)
			mReloadView.setVisibility(View.GONE);
		if (mNoDataView == null) {
			// Inflated on first use and reused afterwards; the text and image are set again on
			// every call.
			mNoDataView = mNoDataViewStub.inflate();
		}

		TextView noNoticeText = (TextView) mNoDataView
				.findViewById(R.id.nodata_notice_text);
		noNoticeText.setText(R.string.scheme_nodata);
		final ImageView reloadImage = (ImageView) mNoDataView
				.findViewById(R.id.nodata_image);
		reloadImage.setImageResource(R.drawable.nodata_scheme);
		mNoDataView.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mNoDataView);
	}

	private void showLoadingView() {
		if (mReloadView != null)
			mReloadView.setVisibility(View.GONE);
		// mAnimDrawable is set in onCreate, because the list is always empty at that point.
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}
	@Override
	public void onRefresh() {
		// Pull-down restarts the list from offset 0.
		startRequest(true, -1);
	}
	@Override
	public void onLoadMore() {
		// Pull-up continues from mStratIndex with the next 10 entries.
		startRequest(false, -1);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, WXEntryActivity.class);
		intent.putExtra("data", 104);
		// list positions are offset by one for the header view
		intent.putExtra("data1", (SchemeEntity) mAdapter.getItem(position-1));
		startActivity(intent);
	}

	/**
	 * A schemeId of -1 means list mode; any other id asks for that one scheme with fetch 1 and
	 * start 0. A call made while a request is pending is dropped, not queued.
	 */
	private synchronized void startRequest(boolean isRefresh, long schemeId) {
		if (!isRequesting) {
			isRequesting = true;
			mSchemeListRequest.setPhone(mPrefManager.getPhone());
			if (-1 == schemeId) {
				mSchemeListRequest.setId(null);
				if (isRefresh) {
					mSchemeListRequest.setFetch(10);
					mSchemeListRequest.setStart(0);
				} else {
					mSchemeListRequest.setFetch(10);
					mSchemeListRequest.setStart(mStratIndex);
				}
			} else {
				mSchemeListRequest.setId(schemeId);
				mSchemeListRequest.setFetch(1);
				mSchemeListRequest.setStart(0);
			}
			try {
				requestScheme(mSchemeListRequest, isRefresh);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void requestScheme(final SchemeListRequest request, final boolean isRefresh) throws JSONException {
        Log.d(TAG, "==========requestScheme, request=" + request.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getSchemeUrl(), request.toJsonObj(),
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {

                MyLog.d(TAG, "requestScheme : onResponse : " + obj);
                isRequesting = false;
                // Indicators are stopped before parsing, so they stop whatever code the server
                // returns.
                resetView();
                SchemeResponse response = (SchemeResponse) WMHJsonParser.formJson(obj,SchemeResponse.class);
                if(response != null && "200".equals(response.getCode())) {
                    // A refresh in list mode counts from 0, and any other request adds to the old
                    // offset. With mStratIndex at 10, a load-more returning 10 gives 20, while a
                    // refresh returning 7 gives 7.
                    mStratIndex = (isRefresh && request.getId() == null ? 0 : mStratIndex)
                            + response.getData().size();
                    if(request.getId() == null){
                        if (isRefresh) {
                            mSchemes.clear();
                            mSchemes.addAll(response.getData());
                        } else {
                            mSchemes.addAll(response.getData());
                        }
                    }else{
                        // A single-scheme result is put at the front of the existing list.
                        mSchemes.addAll(0, response.getData());
                    }
                    mAdapter.notifyDataSetChanged();
                    // A page shorter than 10 is taken as the last one, so pull-up is turned off.
                    if (response.getData().size() < 10) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    // The no-data view appears only when the list is still empty after merging.
                    if(mSchemes.isEmpty()) {
                        showNoDataView();
                    }else{
                        hideView();
                    }
                } else if(response != null && "202".equals(response.getCode())) {
                    // Code 202 is handled as a login-state error and passes on the phone the
                    // request was sent with; existing entries stay visible.
                    LoginActivity.loginStateError(SchemeActivity.this,
                            SelneLor.LOGIN_STATE_UNLOGINED_MAIN, request.getPhone());
                    if(mSchemes.isEmpty()) {
                        showReloadView();
                    }
                }else{
                    // Any other code, or a response that cannot be parsed, shows the reload button
                    // only when nothing is listed.
                    MyLog.d(TAG, "requestScheme : response : " + response);
                    if(mSchemes.isEmpty()) {
                        showReloadView();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isRequesting = false;
                resetView();
                // On a network error, entries already loaded stay visible and the reload button
                // appears only for an empty list.
                if(mSchemes.isEmpty()) {
                    showReloadView();
                }else{
                    hideView();
                }
                MyLog.d(TAG, "requestScheme : onErrorResponse : " + error);
            }
        });
        // Each request carries the locally stored UUID as a header.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID,
                PrefManager.getInstance(getApplicationContext()).getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(
                mJsonRequest);
    }

	/**
	 * Stops both list indicators and stamps the refresh time, after success and error alike. The
	 * loading image becomes INVISIBLE here, unlike GONE in hideView.
	 */
	private void resetView() {
		if (mAnimDrawable != null) {
            mLoadingImage.setVisibility(View.INVISIBLE);
            mAnimDrawable.stop();
        }
		mListView.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
        mListView.stopLoadMore();
        mListView.stopRefresh();
	}
}
