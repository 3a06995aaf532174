/*
 * Shows one pager page of red packets for the store and goods passed in the arguments, always
 * asking the server with canUse set to false. onCreate builds the request, and onViewCreated or
 * onPageSelected make the first fetch through firstLoadData. Pull-to-refresh and the reload button
 * repeat that fetch through requestCard, which adds the request to the loader's queue. Its two
 * listeners replace the list on success and switch between the loading image, the no-data view and
 * the reload view. The isLoading flag stops a second request while one is pending, and isFirst
 * limits the automatic fetch to one attempt.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.entity.SelectRedPacketRequest;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.pay.GoodsEntity;
import com.selnelor.entity.pay.SelectRedPacketEntity;
import com.selnelor.entity.pay.SelectRedPacketResponse;
import com.selnelor.entity.redpacket.RedPacketEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.SelectRedPacketListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UsedRedpacketFragment extends WmhPagerFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
	private final String TAG = UnusedRedpacketFragment.class.getSimpleName();

	/**
	 * Key under which onCreate reads a boolean list type from the arguments bundle.
	 */
	public static String RED_PACKET_LIST_TYPE = "red_packet_list_type";
	public static final boolean RED_PACKET_TYPE_UNUSED = true;
	public static final boolean RED_PACKET_TYPE_USED = false;

	/**
	 * Static, so one value is shared by every instance and set by the latest onCreate that has
	 * arguments.
	 */
	public static boolean mRedPacketType ;

	private ViewStub mReloadViewStub;
	private View mReloadView;
	private ViewStub mNoDataViewStub;
	private View mNoDataView;

	private ImageView mLoadingImage;
	private AnimationDrawable mAnimDrawable;

	private XListView mProjectListview;
	private SelectRedPacketListAdapter mRedPacketAdapter;

	private WMHJsonRequest mObjectRequest;
	private final int REQ_DETAIL = 200;

	// 列表数据
	private ArrayList<SelectRedPacketEntity> mRedPacketEntitys ;

	/**
	 * Set when requestCard sends a request and cleared in both listeners. While it is true,
	 * further requestCard calls return at once.
	 */
	private boolean isLoading = false;

	/**
	 * Cleared after the first firstLoadData call whether or not a request went out, so later page
	 * selections never fetch automatically.
	 */
	private boolean isFirst = true;
	
	/**
	 * Built once in onCreate with start 0 and fetch 10. Pull-to-load is off and onLoadMore is
	 * empty, so every request asks for that same first page.
	 */
	private SelectRedPacketRequest mSelectRedPacketReq;

	private StoreEntity mStore;
	private GoodsEntity mGoods;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry both parcelables under data1 and data2, because the setup below
		// dereferences mStore and mGoods.
		if (getArguments() != null) {
			mStore = getArguments().getParcelable("data1");
			mGoods = getArguments().getParcelable("data2");
			mRedPacketType = getArguments().getBoolean(RED_PACKET_LIST_TYPE);
		}
		Log.d(TAG,"type + "+mRedPacketType);
		if (mRedPacketEntitys == null) {
			mRedPacketEntitys = new ArrayList<SelectRedPacketEntity>();
		}
		mSelectRedPacketReq = new SelectRedPacketRequest(getActivity().getApplicationContext());
		mSelectRedPacketReq.setStoreId(mStore.getId());
		mSelectRedPacketReq.setGoodsId(mGoods.getId());
		mSelectRedPacketReq.setGoodsType(mGoods.getType());
		// The canUse flag is fixed to false here, whatever list type was read above.
		mSelectRedPacketReq.setCanUse(false);
		mSelectRedPacketReq.setStart(0);
		mSelectRedPacketReq.setFetch(10);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pending request is cancelled so that its answer does not reach a detached page.
		if (mObjectRequest != null) {
			mObjectRequest.cancel();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_unused_red_packet,
				container, false);
		initView(rootView);
		return rootView;
	}

	/**
	 * The reload and no-data stubs stay uninflated until those states are first shown.
	 */
	private void initView(View root) {
		mReloadViewStub = (ViewStub) root.findViewById(R.id.my_project_reload_btn);
		mNoDataViewStub = (ViewStub) root.findViewById(R.id.my_project_nodate_text);
		mLoadingImage = (ImageView) root.findViewById(R.id.my_project_loading_image);
		mProjectListview = (XListView) root.findViewById(R.id.xlv_red_packet_unused);
		mProjectListview.setOnItemClickListener(UsedRedpacketFragment.this);
		// Only pull-to-refresh is enabled, and it reaches onRefresh.
		mProjectListview.setPullLoadEnable(false);
		mProjectListview.setXListViewListener(UsedRedpacketFragment.this);
		mRedPacketAdapter = new SelectRedPacketListAdapter(getActivity(),
				mRedPacketEntitys, false);
		mProjectListview.setAdapter(mRedPacketAdapter);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		firstLoadData();
	}

	@Override
	public void onPageSelected() {
		firstLoadData();
	}

	private void firstLoadData() {
		// On the first call with an empty list, this starts the animation and sends a request. On
		// any later call, for example after a failed first fetch, it only hides the loading image.
		if (mRedPacketEntitys.isEmpty() && isFirst) {
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
			mAnimDrawable.start();
			try {
				requestCard();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mLoadingImage.setVisibility(View.GONE);
		}
		isFirst = false;
	}

	/**
	 * A refresh made while a request is pending is ignored by requestCard. The refresh indicator
	 * then stops when that earlier request finishes.
	 */
	@Override
	public void onRefresh() {
		try {
			requestCard();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onLoadMore() {
	}

	/**
	 * Started by the reload button. It relies on mAnimDrawable having been set by the first
	 * firstLoadData call.
	 */
	private void reloadMyProject() {
		showLoadingView();
		try {
			requestCard();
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
			// The stub is inflated once. Later calls reuse the button found in it and set it again
			// as the list's empty view.
			mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
		}
		mReloadViewStub.setVisibility(View.VISIBLE);
		mProjectListview.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(UsedRedpacketFragment.this);
	}

	private void showNoDataView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		if (mNoDataView == null) {
			// Inflated once and reused. The text and image are set on each call.
			mNoDataView = mNoDataViewStub.inflate();
		}
		((TextView) mNoDataView.findViewById(R.id.nodata_notice_text)).setText(R.string.select_red_packet_nodata_used);
		((ImageView) mNoDataView.findViewById(R.id.nodata_image)).setImageResource(R.drawable.nodata_card);
		mNoDataView.setVisibility(View.VISIBLE);
		mProjectListview.setEmptyView(mNoDataView);
	}

	private void showLoadingView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	/**
	 * The synchronized method together with isLoading lets only one request be in flight. The
	 * listeners clear the flag on the main thread.
	 */
	private synchronized void requestCard() throws JSONException {
		if (isLoading) {
			return;
		}
		isLoading = true;
		Log.d(TAG, "selectRedPacketReq : request=" + mSelectRedPacketReq);
		// The body is the request object's JSON. toJsonObj may throw JSONException, which every
		// caller catches and only prints.
		mObjectRequest = new WMHJsonRequest(UrlUtils.getRedPacketSelectUrl(),
				mSelectRedPacketReq.toJsonObj(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						Log.d(TAG, "requestRedpacket : obj=" + obj);
						mProjectListview.stopRefresh();
						mProjectListview
								.setRefreshTime(TimeUtils
										.formatDateTime(System
												.currentTimeMillis()));
						isLoading = false;
						// The animation is stopped only if the loading image is still visible, for
						// example during a first load or a reload.
						if (mLoadingImage.getVisibility() == View.VISIBLE) {
							mAnimDrawable.stop();
							mLoadingImage.setVisibility(View.GONE);
						}
						SelectRedPacketResponse resp = (SelectRedPacketResponse) WMHJsonParser
								.formJson(obj, SelectRedPacketResponse.class);
						if (resp != null) {
							// Code 200 updates the list. Code 202 and any other code leave the
							// current entries alone, and show the reload view only if the list is
							// empty. Any other code also toasts the server's message.
							if ("200".equals(resp.getCode())) {
								if (resp.getData() != null) {
									// Clearing first makes each success replace the list rather
									// than append to it. A 200 with null data keeps the old
									// entries.
									mRedPacketEntitys.clear();
									mRedPacketEntitys.addAll(resp.getData());
									mRedPacketAdapter.notifyDataSetChanged();
								}
								if (mRedPacketEntitys.isEmpty()) {
									showNoDataView();
								} else {
									hideView();
								}
							} else if ("202".equals(resp
									.getCode())) {
								if(mRedPacketEntitys.isEmpty()){
									showReloadView();
								}
							} else {
								showMsg(resp.getMsg());
								if(mRedPacketEntitys.isEmpty()){
									showReloadView();
								}
							}
						} else {
							// A response that cannot be parsed into SelectRedPacketResponse gets a
							// generic error toast.
							showMsg(R.string.project_data_error);
							if(mRedPacketEntitys.isEmpty()){
								showReloadView();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						Log.d(TAG, "requestCard :onErrorResponse: e=" + e);
						if (mLoadingImage.getVisibility() == View.VISIBLE) {
							mAnimDrawable.stop();
							mLoadingImage.setVisibility(View.GONE);
						}
						isLoading = false;
						mProjectListview.stopRefresh();
						// Entries that are already shown stay visible after a network error. The
						// reload view appears only when there is nothing to show.
						if(mRedPacketEntitys.isEmpty()){
							showReloadView();
						}
					}
				});

		// Every request carries the locally stored UUID in a header.
		mObjectRequest.addHeader(
				WMHttpHeader.KEY_UUID,
				PrefManager.getInstance(getActivity().getApplicationContext())
						.getLocalUUID());

		WMHNetworkLoader.getInstance(getActivity().getApplicationContext())
				.addToRequestQueue(mObjectRequest);
	}


	private void fliterDatas(ArrayList<RedPacketEntity> items) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the reload button registers this listener. It is set in showReloadView.
		case R.id.reload_btn:
			reloadMyProject();
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the string resource and sends it to the text overload, which shows a short toast.
	 */
	private void showMsg(int resId) {
		showMsg(getString(resId));
	}

	private void showMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
