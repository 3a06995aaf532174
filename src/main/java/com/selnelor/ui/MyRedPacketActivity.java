/*
 * Shows the user's red packets in a paged list, with a button that toggles between unexpired
 * (condition 0) and expired (condition 1) packets. Each tab keeps its own cache list and its own
 * flag for having fetched every page. The displayed list backs the adapter, and a tab switch
 * refills it from the active tab's cache. Pages of ten are requested through the app's request
 * queue, using mStartIndex as the offset. The response callback appends to both the displayed list
 * and the active cache, chooses whether load-more stays enabled, and swaps between the loading,
 * reload and no-data views.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.selnelor.entity.redpacket.RedPacketEntity;
import com.selnelor.entity.redpacket.RedPacketRequest;
import com.selnelor.entity.redpacket.RedPacketResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.RedPacketAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXEntryActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description : 我的红包
 */
public class MyRedPacketActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private final String TAG = MyRedPacketActivity.class.getSimpleName();

	/**
	 * Offset of the next page for the current tab. It equals the number of items already shown: it
	 * is reset to the displayed size on restore and on a tab switch, and advanced by the page size
	 * on success.
	 */
	private int mStartIndex = 0;
	private int mCondition = 0; // 0表示不过期，1表示过期
	/**
	 * The last request sent, kept so that a tab switch or onDestroy can cancel it.
	 */
	private WMHJsonRequest mJsonRequest;

	private View mNoDataView;
	private View mReloadView;
	private ImageView mLoadingImage;
	private Button mSwitchBtn;
	private ViewStub mNoDataViewStub;
	private ViewStub mReloadViewStub;
	private XListView mRedPacketListView;

	private AnimationDrawable mAnimDrawable;
	private RedPacketRequest mRedPacketRequest;
	private RedPacketAdapter mRedPacketAdapter;
	/**
	 * The adapter is built on this list, and it is never reassigned after onCreate, only cleared
	 * and refilled, so the adapter always sees the current contents.
	 */
	private ArrayList<RedPacketEntity> mDisplayRedPackets;
	/**
	 * Per-tab caches, so switching back to a tab shows its earlier pages without fetching them
	 * again.
	 */
	private ArrayList<RedPacketEntity> mExpireRedPackets;
	private ArrayList<RedPacketEntity> mUnExpireRedPackets;

	private PrefManager mPrefManager;

	/**
	 * Guards against overlapping requests. It is cleared in the response and error callbacks, and
	 * when a tab switch cancels the request in flight.
	 */
	private boolean isLoading = false;
	/**
	 * Set once a tab receives a page shorter than ten items; load-more stays off for that tab from
	 * then on.
	 */
	private boolean isExpireLoadOver = false;
	private boolean isUnExpireLoadOver = false;

	/**
	 * 保存状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in initDataFromBundle.
		outState.putParcelableArrayList("display_red_packets", mDisplayRedPackets);
		outState.putParcelableArrayList("expire_red_packets", mExpireRedPackets);
		outState.putParcelableArrayList("un_expire_red_packets", mUnExpireRedPackets);
		outState.putInt("condition", mCondition);
		outState.putBoolean("expire_load_over", isExpireLoadOver);
		outState.putBoolean("un_expire_load_over", isUnExpireLoadOver);
	}
	
	/**
	 * 初始化数据
	 */
	private void initDataFromBundle(Bundle savedInstanceState) {
		// On a fresh start the bundle is null, so the lists stay null and are created below; the
		// null checks also cover a bundle that lacks a key.
		if (savedInstanceState != null) {
			mDisplayRedPackets = savedInstanceState.getParcelableArrayList("display_red_packets");
			mExpireRedPackets = savedInstanceState.getParcelableArrayList("expire_red_packets");
			mUnExpireRedPackets = savedInstanceState.getParcelableArrayList("un_expire_red_packets");
			mCondition = savedInstanceState.getInt("condition");
			isExpireLoadOver = savedInstanceState.getBoolean("expire_load_over");
			isUnExpireLoadOver = savedInstanceState.getBoolean("un_expire_load_over");
		}
		if (mDisplayRedPackets == null) {
			mDisplayRedPackets = new ArrayList<RedPacketEntity>();
		}
		if (mExpireRedPackets == null) {
			mExpireRedPackets = new ArrayList<RedPacketEntity>();
		}
		if (mUnExpireRedPackets == null) {
			mUnExpireRedPackets = new ArrayList<RedPacketEntity>();
		}
		
		// Requests resume after the restored items; for example, 20 restored packets give a start
		// of 20.
		mStartIndex = mDisplayRedPackets.size();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_red_packet);

		// Must run before the adapter is created, because the adapter receives mDisplayRedPackets.
		initDataFromBundle(savedInstanceState);
		mPrefManager = PrefManager.getInstance(getApplicationContext());

		((TextView) findViewById(R.id.title_text)).setText(R.string.red_packet_title);
		((ImageButton) findViewById(R.id.left_action_btn)).setOnClickListener(this);
		((TextView) findViewById(R.id.rule_text)).setOnClickListener(this);

		// 初始化控件
		mReloadViewStub = (ViewStub) findViewById(R.id.reload_btn);
		mNoDataViewStub = (ViewStub) findViewById(R.id.nodate_text);
		mLoadingImage = (ImageView) findViewById(R.id.loading_image);

		mSwitchBtn = (Button) findViewById(R.id.red_packet_switch_btn);
		mSwitchBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSwitchBtn.getPaint().setAntiAlias(true);
		mSwitchBtn.setOnClickListener(this);

		mRedPacketListView = (XListView) findViewById(R.id.listview);
		// adapter init
		mRedPacketAdapter = new RedPacketAdapter(this, mDisplayRedPackets);
		mRedPacketAdapter.setCondition(mCondition);
		mRedPacketAdapter.setOnClickListener(this);

		mRedPacketListView.setXListViewListener(this);
		// Pull-to-refresh stays off; load-more is turned on only once a full page has arrived.
		mRedPacketListView.setPullRefreshEnable(false);
		mRedPacketListView.setPullLoadEnable(false);
		mRedPacketListView.setAdapter(mRedPacketAdapter);
		mRedPacketListView.setOnItemClickListener(this);

		// This request object also carries the phone that onRestart compares against; its start
		// and fetch values are rewritten before every send.
		mRedPacketRequest = new RedPacketRequest(getApplicationContext());
		mRedPacketRequest.setFetch(10);
		mRedPacketRequest.setStart(mStartIndex);

		// A restored, non-empty list skips the first request; load-more is enabled only if the
		// current tab is not yet marked finished.
		if (mDisplayRedPackets.isEmpty() ) {
			showLoadingView();
			startRequestListRedPacketList();
		} else {
			mLoadingImage.setVisibility(View.GONE);
			mRedPacketListView.setPullLoadEnable(!(mCondition == 0 ? isUnExpireLoadOver : isExpireLoadOver));
		}
	}

	private void showLoadingView() {
		mSwitchBtn.setVisibility(View.INVISIBLE);
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		if (mNoDataView != null) {
			mNoDataView.setVisibility(View.GONE);
		}
		// The loading drawable is fetched once and reused on every later call.
		if (mAnimDrawable == null) {
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		}
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 如果用户切换了账户，则需要关闭红包界面
		if (!TextUtils.equals(mRedPacketRequest.getPhone(), mPrefManager.getPhone())) {
			finish();
		}
	}

	private void startWXAct(RedPacketEntity data) {
		Intent intent = new Intent();
		intent.setClass(MyRedPacketActivity.this, WXEntryActivity.class);
		intent.putExtra("data", 102);
		intent.putExtra("data1", data);
		startActivity(intent);
	}

	/**
	 * While isLoading is set, further calls such as repeated load-more pulls are dropped; the page
	 * parameters are refreshed from the current tab and offset before each send.
	 */
	private synchronized void startRequestListRedPacketList() {
		if (!isLoading) {
			isLoading = true;
			mRedPacketRequest.setFetch(10);
			mRedPacketRequest.setStart(mStartIndex);
			mRedPacketRequest.setCondition(mCondition);
			// A serialization failure is only logged and no request is queued.
			try {
				requestRedPacketList(mRedPacketRequest);
			} catch (JSONException e) {
				e.printStackTrace();
				MyLog.i(TAG, "startRequestRedPacketList: json error! e=" + e + ", json=" + mRedPacketRequest);
			}
		}
	}

	private void requestRedPacketList(final RedPacketRequest request) throws JSONException {
		Log.d(TAG, "=========requestRedPacketIdList===========request=" + request.toJson());
		mJsonRequest = new WMHJsonRequest(UrlUtils.getRedPacketListUrl(), request.toJsonObj(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				Log.d(TAG, "requestRedPacketList : onResponse : json=" + arg0);
				// Cleared first, whatever the result code, so that later loads can start.
				isLoading = false;
				mSwitchBtn.setVisibility(View.VISIBLE);
				resetView();
				RedPacketResponse redPacketResponse = (RedPacketResponse) WMHJsonParser.formJson(arg0, RedPacketResponse.class);
				if ("200".equals(redPacketResponse.getCode())) {
					if (redPacketResponse.getData() != null && redPacketResponse.getData().size() > 0) {
						// For example, a start of 0 plus a 10-item page gives a next start of 10.
						mStartIndex += redPacketResponse.getData().size();
						mDisplayRedPackets.addAll(redPacketResponse.getData());
						if (mCondition == 0) {
							mUnExpireRedPackets.addAll(redPacketResponse.getData());
						} else {
							mExpireRedPackets.addAll(redPacketResponse.getData());
						}
						// A short page is the last page: 7 items mark the tab finished and hide
						// load-more, while exactly 10 keep it on.
						if (redPacketResponse.getData().size() < 10) {
							if (mCondition == 0) {
								isUnExpireLoadOver = true;
							} else {
								isExpireLoadOver = true;
							}
							mRedPacketListView.setPullLoadEnable(false);
						} else {
							mRedPacketListView.setPullLoadEnable(true);
						}
						mRedPacketAdapter.notifyDataSetChanged();
					}
					// After a successful response, an empty list shows the no-data view; otherwise
					// every overlay is hidden.
					if (mDisplayRedPackets.isEmpty()) {
						showNoDataView();
					} else {
						hideView();
					}
				} else if ("202".equals(redPacketResponse.getCode())) {
					// The reload view appears only when nothing is shown yet, before the login
					// handling runs.
					if (mDisplayRedPackets.isEmpty()) {
						showReloadView();
					}
					// 登录状态失效,重新登录
					LoginActivity.loginStateError(MyRedPacketActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
				} else {
					// Any other code is only logged; a failed later page keeps the items already
					// displayed.
					MyLog.d(TAG, "requestRedPacketList : onResponse : " + redPacketResponse.getCode());
					if (mDisplayRedPackets.isEmpty()) {
						showReloadView();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Mirrors the non-success path: loading cleared, switch shown, and reload offered
				// only when the list is empty.
				isLoading = false;
				mSwitchBtn.setVisibility(View.VISIBLE);
				resetView();

				if (mDisplayRedPackets.isEmpty()) {
					showReloadView();
				}
				MyLog.d(TAG, "requestRedPacketList : onErrorResponse : " + arg0);
			}
		});

		// The local UUID header is attached before the request is queued.
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	/**
	 * 重置View
	 */
	private void resetView() {
		mRedPacketListView.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
		// The animation is stopped only when the loading image is showing.
		if (mLoadingImage.getVisibility() == View.VISIBLE) {
			mAnimDrawable.stop();
			mLoadingImage.setVisibility(View.GONE);
		}
		// Ends any load-more or refresh indicator left running by the list.
		mRedPacketListView.stopLoadMore();
		mRedPacketListView.stopRefresh();
	}

	/**
	 * 重新加载红包列表
	 */
	private void reloadRedPacketList() {
		showLoadingView();
		startRequestListRedPacketList();
	}

	/**
	 * 隐藏View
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
	 * 显示重新加载
	 */
	private void showReloadView() {
		if (mNoDataView != null) {
			mNoDataView.setVisibility(View.GONE);
		}
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
		}

		// A ViewStub can inflate only once, so it is inflated on first use; the field is then
		// pointed at the inner view with id reload_btn, which onClick maps to a reload.
		if (mReloadView == null) {
			mReloadView = mReloadViewStub.inflate();
			mReloadView = mReloadView.findViewById(R.id.reload_btn);
		}
		// Once the stub is inflated, setting its visibility applies to the inflated layout, which
		// shows it again after it was hidden.
		mReloadViewStub.setVisibility(View.VISIBLE);
		// The list shows this view in its place whenever the adapter is empty.
		mRedPacketListView.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(this);
	}

	/**
	 * 显示没有数据
	 */
	private void showNoDataView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		if (mNoDataView == null) {
			mNoDataView = mNoDataViewStub.inflate();
		}
		TextView text = (TextView) mNoDataView.findViewById(R.id.nodata_notice_text);
		// The message depends on which tab came back empty.
		if (mCondition == 0) {
			text.setText(R.string.red_packet_usable_nodata);
		} else if (mCondition == 1) {
			text.setText(R.string.red_packet_out_date_nodata);
		}
		ImageView imageView = (ImageView) mNoDataView.findViewById(R.id.nodata_image);
		imageView.setImageResource(R.drawable.nodata_redpacket);
		mNoDataView.setVisibility(View.VISIBLE);
		mRedPacketListView.setEmptyView(mNoDataView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_action_btn:
			finish();
			break;

		case R.id.reload_btn:
			reloadRedPacketList();
			break;

		case R.id.rule_text:
			startRedPacketRuleAct();
			break;
			
		case R.id.red_packet_switch_btn:
			switchRedPacketList();
			break;
			
		case R.id.red_packet_instructions_btn_img:
			// The tag is read as the row's Integer position; flipping the display flag and
			// notifying the adapter expands or collapses that row's rules.
			int position = (Integer) v.getTag();
			RedPacketEntity entity = (RedPacketEntity) mRedPacketAdapter.getItem(position);
			entity.setDisplayRule(!entity.isDisplayRule());
			mRedPacketAdapter.notifyDataSetChanged();
			break;
			
		default:
			break;
		}
	}

	/**
	 * 切换红包列表
	 */
	private void switchRedPacketList() {
		// A request still in flight belongs to the old tab; it is cancelled so its response cannot
		// land in the wrong cache, and isLoading is cleared so the new tab can request.
		if (isLoading && mJsonRequest != null) {
			mJsonRequest.cancel();
			isLoading = false;
			mRedPacketListView.stopLoadMore();
		}
		if (mCondition == 0) {
			mCondition = 1;
			mSwitchBtn.setText(R.string.red_packet_not_expire_text);
			mSwitchBtn.setTextColor(getResources().getColor(R.color.logo));
			mDisplayRedPackets.clear();
			mDisplayRedPackets.addAll(mExpireRedPackets);
		} else {
			mCondition = 0;
			mSwitchBtn.setText(R.string.red_packet_expire_text);
			mSwitchBtn.setTextColor(getResources().getColor(R.color.divider));
			mDisplayRedPackets.clear();
			mDisplayRedPackets.addAll(mUnExpireRedPackets);
		}
		mRedPacketAdapter.setCondition(mCondition);
		mRedPacketAdapter.notifyDataSetChanged();
		
		if (mCondition == 0) {
			if (isUnExpireLoadOver) {
				mRedPacketListView.setPullLoadEnable(false);
			} else {
				mRedPacketListView.setPullLoadEnable(true);
			}
			
		} else {
			if (isExpireLoadOver) {
				mRedPacketListView.setPullLoadEnable(false);
			} else {
				mRedPacketListView.setPullLoadEnable(true);
			}
		}
		
		// The offset becomes the new tab's cached count; for example, 10 cached expired packets
		// give a next start of 10. An empty tab triggers its first load.
		mStartIndex = mDisplayRedPackets.size();
		if (mDisplayRedPackets.isEmpty()) {
			showLoadingView();
			startRequestListRedPacketList();
		}
	}

	/**
	 * 启动红包规则页面
	 */
	private void startRedPacketRuleAct() {
		Intent intent = new Intent();
		intent.setClass(MyRedPacketActivity.this, RedPacketRuleActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the pending request stops its callbacks from touching views after the
		// activity is gone.
		if (mJsonRequest != null) {
			mJsonRequest.cancel();
		}
		super.onDestroy();
	}

	public void showMsg(int resid) {
		showMsg(getString(resid));
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Load-more uses the same entry point, so the isLoading guard prevents overlapping pages.
		startRequestListRedPacketList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by one, so a click on position 1 opens adapter item 0.
		startWXAct((RedPacketEntity) mRedPacketAdapter.getItem(position - 1));
		
	}

}
