/*
 * Shows one bill's details and lets the user confirm or cancel it. The bill arrives either as a
 * parcelable bill entity or as a push message; for a push message the screen first posts a
 * bill-list request by message id and takes the first returned bill. Each path then posts a detail
 * request, whose response is turned into header, title and item rows for a BillDetailListAdapter
 * that shares the mDetailItems list. Confirm and cancel post a status request for the loaded bill.
 * Going back reports to the caller whether anything changed. Every network call is stored in
 * mJsonRequest so that leaving the screen can cancel it.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.WMHSqlException;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.bill.BillDetailEntity;
import com.selnelor.entity.bill.BillDetailRequest;
import com.selnelor.entity.bill.BillDetailResponse;
import com.selnelor.entity.bill.BillEntity;
import com.selnelor.entity.bill.BillListRequest;
import com.selnelor.entity.bill.BillListResponse;
import com.selnelor.entity.bill.BillSureRequest;
import com.selnelor.entity.bill.BillSureResponse;
import com.selnelor.entity.bill.BuyCardPo;
import com.selnelor.entity.bill.EStatus;
import com.selnelor.entity.bill.StoreBillArrearageCardPo;
import com.selnelor.entity.bill.StoreBillGiftCardPo;
import com.selnelor.entity.bill.StoreBillGiftProductPo;
import com.selnelor.entity.bill.StoreBillGiftScorePo;
import com.selnelor.entity.bill.StoreBillMemberCardRechargePo;
import com.selnelor.entity.bill.StoreBillProductPo;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.BillDetailListAdapter;
import com.selnelor.ui.adapter.BillDetailListAdapter.BuyCardItem;
import com.selnelor.ui.adapter.BillDetailListAdapter.BuyProductItem;
import com.selnelor.ui.adapter.BillDetailListAdapter.CardPosItem;
import com.selnelor.ui.adapter.BillDetailListAdapter.GiftCardItem;
import com.selnelor.ui.adapter.BillDetailListAdapter.GiftProductItem;
import com.selnelor.ui.adapter.BillDetailListAdapter.GiftScoreItem;
import com.selnelor.ui.adapter.BillDetailListAdapter.HeaderItem;
import com.selnelor.ui.adapter.BillDetailListAdapter.MemberCardRechargeItem;
import com.selnelor.ui.adapter.BillDetailListAdapter.TitleItem;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one bill's detail screen; it handles clicks for the back, confirm, cancel and
 * reload buttons itself.
 */
public class BillDetailActivity extends Activity implements OnClickListener {

	private final String TAG = BillDetailActivity.class.getSimpleName();

	private Button mConfirmBtn;
	private View mBtnLayou;
	private ListView mListView;
	private View mNoDataView;
	private ViewStub mNoDataViewStub;
	private ViewStub mReloadViewStub;
	private View mReloadView;

	private AnimationDrawable mAnimDrawable;
	private ImageView mLoadingImage;
	private WMHJsonRequest mJsonRequest;
	private Dialog mLoadingDlg;

	private BillEntity mBillEntity;
	private BillDetailEntity mDetailEntity;
	private BillDetailRequest mDetailRequest;
	/**
	 * Shared with mAdapter, which was built on this list, so rows added here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<BillDetailListAdapter.Row> mDetailItems;

	private DBManager mDbManager;
	private PrefManager mPrefManager;

	/**
	 * Set only after a confirm or cancel request returns code 200; goBack then reports RESULT_OK.
	 */
	private boolean confirmed = false;

	private PushMessage mPushMessage;
	private BillDetailListAdapter mAdapter;
	/**
	 * Holds SelneLor.TYPE_DATA or SelneLor.TYPE_PUSH_MESSAGE as read from the intent, or -1 when
	 * the extra is absent.
	 */
	private int mDataType = -1;

	/**
	 * Set when the cached push message was deleted, so a push-message caller is told to reload its
	 * list.
	 */
	private boolean needReloadMsg = false;
	/**
	 * The status sent by the last successful confirm request; goBack reads its ordinal only when
	 * confirmed is true.
	 */
	private EStatus mStatus;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("message_type", mDataType);
		outState.putParcelable("bill_data", mBillEntity);
		outState.putParcelable("message_data", mPushMessage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_detail);

		if (getIntent() != null) {
			mDataType = getIntent().getIntExtra("message_type", -1);
			if (SelneLor.TYPE_DATA == mDataType) {
				mBillEntity = getIntent().getParcelableExtra("bill_data");
			} else if (SelneLor.TYPE_PUSH_MESSAGE == mDataType) {
				mPushMessage = getIntent().getParcelableExtra("message_data");
			}
		}

		// Saved state is read after the intent and overrides it.
		if (savedInstanceState != null) {
			mDataType = savedInstanceState.getInt("message_type");
			mBillEntity = savedInstanceState.getParcelable("bill_data");
			mPushMessage = savedInstanceState.getParcelable("message_data");
		}

		Log.d(TAG, "mDataType=" + mDataType + ", " + mBillEntity + ", " + mBillEntity + ", mPushMessage="
				+ mPushMessage);

		// With neither a bill nor a push message there is nothing to request. The toast still
		// shows after finish() because it is not tied to the window.
		if (null == mBillEntity && null == mPushMessage) {
			finish();
			showMsg(R.string.data_error);
			return;
		}

		// The detail request is built here once and reused by every requestDetail call; onRestart
		// also compares its phone.
		mDetailRequest = new BillDetailRequest(getApplication());
		mDetailItems = new ArrayList<BillDetailListAdapter.Row>();

		mDbManager = DBManager.getInstance(getApplicationContext());
		mPrefManager = PrefManager.getInstance(getApplicationContext());

		ImageButton backBtn = (ImageButton) findViewById(R.id.left_action_btn);
		backBtn.setOnClickListener(this);

		mReloadViewStub = (ViewStub) findViewById(R.id.bill_detail_reload_btn);
		mNoDataViewStub = (ViewStub) findViewById(R.id.bill_detail_nodate_text);
		mLoadingImage = (ImageView) findViewById(R.id.bill_detail_loading_image);

		mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
		mConfirmBtn.setOnClickListener(this);

		mBtnLayou = findViewById(R.id.btn_layout);

		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.bill_listview);
		mAdapter = new BillDetailListAdapter(this, mDetailItems);
		mListView.setAdapter(mAdapter);

		showLoadingView();

		// A bill that is already known, including one restored after a push-message lookup, skips
		// the bill-list lookup and goes straight to the detail request.
		if ((SelneLor.TYPE_DATA == mDataType || null != mBillEntity)) {
			try {
				requestDetail();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (SelneLor.TYPE_PUSH_MESSAGE == mDataType) {
			requestBillMsg(mPushMessage);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (!TextUtils.equals(mDetailRequest.getPhone(), mPrefManager.getPhone())) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first ACTION_DOWN of the back key is handled, so a held key does not call
		// goBack again. Other keys go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * Cancels only the latest request, because each request method overwrites mJsonRequest.
	 * Clearing the field makes a second call do nothing.
	 */
	private void cancelRequest() {
		if (null != mJsonRequest && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}

	@Override
	protected void onDestroy() {
		// Cancelling the pending request stops its callbacks from touching views or dialogs after
		// the screen is gone.
		super.onDestroy();
		cancelRequest();
		if (null != mLoadingDlg && mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
		}
	}

	private void showMsg(int resId) {
		showMsg(getString(resId));
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds a new modal dialog on each call and stores it in mLoadingDlg, which the confirm
	 * callbacks later cancel. Touch and normal cancel are disabled; only the back key closes it.
	 */
	private void showLoadingDlg(int resId) {
		mLoadingDlg = new Dialog(this, R.style.SelneLorLoadingDialog);
		mLoadingDlg.setContentView(R.layout.dlg_loding);
		mLoadingDlg.setCancelable(false);
		mLoadingDlg.setCanceledOnTouchOutside(false);
		mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back cancels the running request as well as the dialog. Returning false still
				// lets the event pass on.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					cancelRequest();
					dialog.dismiss();
				}
				return false;
			}
		});
		ImageView loadingImage = (ImageView) mLoadingDlg.findViewById(R.id.dlg_loading_image);
		loadingImage.setImageResource(R.drawable.loading);
		AnimationDrawable animDrawable = (AnimationDrawable) loadingImage.getDrawable();
		animDrawable.start();
		((TextView) mLoadingDlg.findViewById(R.id.dlg_content_text)).setText(resId);
		mLoadingDlg.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_action_btn:
			goBack();
			break;
		// The loading dialog must be shown before requestConfirm, because both confirm callbacks
		// cancel mLoadingDlg.
		case R.id.confirm_btn:
			try {
				showLoadingDlg(R.string.confirming);
				requestConfirm(EStatus.SURE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.cancel_btn:
			try {
				showLoadingDlg(R.string.canceling);
				requestConfirm(EStatus.CANCEL);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Without a bill the push-message lookup is repeated; otherwise only the detail request is
		// sent again.
		case R.id.reload_btn:
			showLoadingView();
			if (null == mBillEntity) {
				requestBillMsg(mPushMessage);
			} else {
				try {
					requestDetail();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Picks the result for the calling screen. Push-message callers get only a Need_Reload flag.
	 * Direct-bill callers get the new status ordinal and bill id, so they can update that bill in
	 * place.
	 */
	public void goBack() {
		if (SelneLor.TYPE_PUSH_MESSAGE == mDataType) {
			if (needReloadMsg || confirmed) {
				Intent data = new Intent();
				data.putExtra("Need_Reload", true);
				setResult(RESULT_OK, data);
			} else {
				setResult(RESULT_CANCELED);
			}
		} else {
			if (confirmed) {
				Intent data = new Intent();
				data.putExtra("status", mStatus.ordinal());
				data.putExtra("bill_id", mBillEntity.getId());
				setResult(RESULT_OK, data);
			} else {
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}

	/**
	 * Makes the spinner INVISIBLE, which keeps its layout space; showReloadView uses GONE instead.
	 */
	private void hideLoadingView() {
		mLoadingImage.setVisibility(View.INVISIBLE);
		if (null != mAnimDrawable) {
			mAnimDrawable.stop();
		}
	}

	/**
	 * The animation drawable is loaded once and then reused. Showing the spinner also hides any
	 * reload button left from an earlier failure.
	 */
	private void showLoadingView() {
		if (null != mReloadView) {
			mReloadView.setVisibility(View.GONE);
		}
		if (null == mAnimDrawable) {
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		}

		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	/**
	 * A ViewStub can be inflated only once, so the reload button is kept after the first call.
	 * Later calls set visibility through the stub, which applies it to the inflated layout.
	 */
	private void showReloadView() {

		if (null != mLoadingImage) {
			mLoadingImage.setVisibility(View.GONE);
		}
		if (null == mReloadView) {
			mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
		}

		mReloadViewStub.setVisibility(View.VISIBLE);
		mReloadView.setOnClickListener(this);
	}

	/**
	 * Adds rows to the shared list without clearing it first. A header always comes first, then
	 * each non-empty section in this fixed order: a title row followed by one row per entry. For
	 * example, a detail with two products and one gift score gives header, product title, two
	 * product rows, score title and one score row, which is six rows. With a null detail only the
	 * header is added, with no pay methods.
	 */
	private void resetItems() {

		HeaderItem headerItem = new HeaderItem(mBillEntity,
				null != mDetailEntity ? mDetailEntity.getPayMethods() : null);
		mDetailItems.add(headerItem);

		if (null != mDetailEntity) {

			// 记账信息
			if (null != mDetailEntity.getCardPos() && !mDetailEntity.getCardPos().isEmpty()) {
				TitleItem cardPosTitle = new TitleItem(getString(R.string.bill_detail_title_card_pos));
				mDetailItems.add(cardPosTitle);
				for (StoreBillArrearageCardPo po : mDetailEntity.getCardPos()) {
					CardPosItem cardPosItem = new CardPosItem(po);
					mDetailItems.add(cardPosItem);
				}
			}

			// 充值
			if (null != mDetailEntity.getMemberCardRecharges() && !mDetailEntity.getMemberCardRecharges().isEmpty()) {
				TitleItem memberCardRechargeTitle = new TitleItem(getString(R.string.bill_detail_title_member_recharge));
				mDetailItems.add(memberCardRechargeTitle);
				for (StoreBillMemberCardRechargePo rechargePo : mDetailEntity.getMemberCardRecharges()) {
					MemberCardRechargeItem memberCardRechargeItem = new MemberCardRechargeItem(rechargePo);
					mDetailItems.add(memberCardRechargeItem);
				}
			}

			// 卖卡
			if (null != mDetailEntity.getBuyCards() && !mDetailEntity.getBuyCards().isEmpty()) {
				TitleItem buyCardTitle = new TitleItem(getString(R.string.bill_detail_title_buy_card));
				mDetailItems.add(buyCardTitle);
				for (BuyCardPo buyCardPo : mDetailEntity.getBuyCards()) {
					BuyCardItem buyCardItem = new BuyCardItem(buyCardPo);
					mDetailItems.add(buyCardItem);
				}
			}

			// 卖货
			if (null != mDetailEntity.getProducts() && !mDetailEntity.getProducts().isEmpty()) {
				TitleItem buyProductTitle = new TitleItem(getString(R.string.bill_detail_title_buy_product));
				mDetailItems.add(buyProductTitle);
				for (StoreBillProductPo billProductPo : mDetailEntity.getProducts()) {
					BuyProductItem buyCardItem = new BuyProductItem(billProductPo);
					mDetailItems.add(buyCardItem);
				}
			}

			// 赠送会员卡
			if (null != mDetailEntity.getGiftCards() && !mDetailEntity.getGiftCards().isEmpty()) {
				TitleItem giftCardTitle = new TitleItem(getString(R.string.bill_detail_title_gift_card));
				mDetailItems.add(giftCardTitle);
				for (StoreBillGiftCardPo billGiftCardPo : mDetailEntity.getGiftCards()) {
					GiftCardItem giftCardItem = new GiftCardItem(billGiftCardPo);
					mDetailItems.add(giftCardItem);
				}
			}

			// 赠送产品
			if (null != mDetailEntity.getGiftProducts() && !mDetailEntity.getGiftProducts().isEmpty()) {
				TitleItem giftProductTitle = new TitleItem(getString(R.string.bill_detail_title_gift_product));
				mDetailItems.add(giftProductTitle);
				for (StoreBillGiftProductPo billGiftProductPo : mDetailEntity.getGiftProducts()) {
					GiftProductItem giftProductItem = new GiftProductItem(billGiftProductPo);
					mDetailItems.add(giftProductItem);
				}
			}

			// 赠送积分
			if (null != mDetailEntity.getGiftScores() && !mDetailEntity.getGiftScores().isEmpty()) {
				TitleItem giftScoreTitle = new TitleItem(getString(R.string.bill_detail_title_gift_score));
				mDetailItems.add(giftScoreTitle);
				for (StoreBillGiftScorePo billGiftScorePo : mDetailEntity.getGiftScores()) {
					GiftScoreItem giftScoreItem = new GiftScoreItem(billGiftScorePo);
					mDetailItems.add(giftScoreItem);
				}
			}
		}

		// The adapter wraps mDetailItems, so this makes the new rows visible.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Posts a status change for the loaded bill, using its id, store id and bill number. It needs
	 * mBillEntity set and mLoadingDlg shown first.
	 */
	private void requestConfirm(final EStatus status) throws JSONException {
		final BillSureRequest request = new BillSureRequest(getApplicationContext());
		request.setBillId(mBillEntity.getId());
		request.setStoreId(mBillEntity.getStoreId());
		request.setBillNo(mBillEntity.getBillNo());
		request.setStatus(status);
		Log.d(TAG, "requestConfirm(), request=" + request.toJson());

		mJsonRequest = new WMHJsonRequest(UrlUtils.getBillSureUrl(), request.toJsonObj(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						Log.d(TAG, "requestConfirm : onResponse : json=" + obj);
						mLoadingDlg.cancel();
						BillSureResponse surePo = WMHJsonParser.formJson(obj, BillSureResponse.class);
						if (null == surePo) {
							showMsg(R.string.data_format_error);
							return;
						}

						// On code 200 the action buttons are hidden, and the bill's status is set
						// to 2, which stops resetView from showing them again.
						if ("200".equals(surePo.getCode())) {

							confirmed = true;
							mStatus = status;

							mBtnLayou.setVisibility(View.GONE);
							mBillEntity.setStatus(2);
							try {
								if (status == EStatus.SURE) {
									showSuccessDlg(getString(R.string.bill_confirm_success));
								} else {
									// After a cancel, the cached push message for this bill is
									// deleted and needReloadMsg is set, so the message list is
									// refreshed when going back.
									mDbManager.deleteMessage(request.getPhone(), WmhMessageType.CASH_BILL_MESSAGE,
											request.getBillId());
									showSuccessDlg(getString(R.string.bill_cancel_success));
									needReloadMsg = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if ("202".equals(surePo.getCode())) {
							LoginActivity.loginStateError(BillDetailActivity.this, SelneLor.LOGIN_STATE_UNLOGINED,
									request.getPhone());
						} else {
							showMsg(surePo.getMsg());
							MyLog.d(TAG, "requestConfirm : onResponse : " + surePo.getCode());
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDlg.cancel();
						MyLog.d(TAG, "requestConfirm : onErrorResponse : " + error);
						showMsg(R.string.bill_confirm_failure);
					}
				});
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	/**
	 * Shows a closable dialog with the given text; its OK button only dismisses it.
	 */
	private void showSuccessDlg(String content) {
		final Dialog successDlg = new Dialog(this, R.style.SelneLorDialog);
		successDlg.setContentView(R.layout.dlg_order_confirm);
		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_dlg_ok:
					successDlg.dismiss();
					break;
				default:
					break;
				}

			}
		};
		successDlg.setCancelable(true);
		successDlg.setCanceledOnTouchOutside(true);

		((TextView) successDlg.findViewById(R.id.dlg_content_text)).setText(content);
		((Button) successDlg.findViewById(R.id.btn_dlg_ok)).setOnClickListener(clickListener);
		successDlg.show();
	}

	/**
	 * The confirm and cancel buttons appear only while the bill's status is 1. The rows are
	 * rebuilt from the current mDetailEntity either way.
	 */
	private void resetView() {
		if (1 == mBillEntity.getStatus()) {
			mBtnLayou.setVisibility(View.VISIBLE);
		}
		resetItems();
	}

	/**
	 * Fills the shared detail request from mBillEntity and queues it. The store customer id must
	 * be a decimal long string; otherwise Long.parseLong throws NumberFormatException, which this
	 * method does not catch.
	 */
	private void requestDetail() throws JSONException {
		mDetailRequest.setBillId(mBillEntity.getId());
		mDetailRequest.setStoreId(mBillEntity.getStoreId());
		mDetailRequest.setStoreCustomerId(Long.parseLong(mBillEntity.getStoreCustomerId()));
		mDetailRequest.setBillNo(mBillEntity.getBillNo());
		Log.d(TAG, "requestDetail : mDetailRequest=" + mDetailRequest);

		mJsonRequest = new WMHJsonRequest(UrlUtils.getBillDetailUrl(), mDetailRequest.toJsonObj(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						// The spinner is hidden before the result is read, so every branch below
						// ends with content, a reload button or a no-data view.
						hideLoadingView();
						Log.d(TAG, "requestDetail : onResponse : json=" + obj);
						BillDetailResponse detailPo = WMHJsonParser.formJson(obj, BillDetailResponse.class);
						if (null != detailPo) {
							if ("200".equals(detailPo.getCode())) {
								mDetailEntity = detailPo.getData();
								resetView();
							} else if ("202".equals(detailPo.getCode())) {
								showReloadView();
								LoginActivity.loginStateError(BillDetailActivity.this,
										SelneLor.LOGIN_STATE_UNLOGINED, mDetailRequest.getPhone());

							} else if ("902".equals(detailPo.getCode())
									|| "904".equals(detailPo.getCode())) {
								showNoDataView(detailPo.getMsg());
							} else {
								showMsg(detailPo.getMsg());
								showReloadView();
								MyLog.d(TAG, "requestDetail : onResponse : " + detailPo.getCode());
							}
						} else {
							showReloadView();
							showMsg(R.string.data_format_error);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoadingView();
						showReloadView();
						MyLog.d(TAG, "requestDetail : onErrorResponse : " + error);
					}

				});
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	/**
	 * Looks up the bill for a push message by its id; JSON errors while building the request are
	 * only printed.
	 */
	private void requestBillMsg(final PushMessage message) {
		BillListRequest request = new BillListRequest(getApplicationContext());
		request.setId(message.getId());
		try {
			requestBill(message, request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a bill-list request; on success it keeps the first bill returned and chains into
	 * requestDetail. A 200 reply with an empty list leaves the spinner hidden and shows nothing
	 * further.
	 */
	private void requestBill(final PushMessage message, final Request request) throws JSONException {
		Log.d(TAG, "requestBill: request=" + request);
		mJsonRequest = new WMHJsonRequest(UrlUtils.getBillListUrl(), request.toJsonObj(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						hideLoadingView();
						Log.d(TAG, "requestBill : onResponse : obj=" + obj);
						BillListResponse response = WMHJsonParser.formJson(obj, BillListResponse.class);
						if (null == response) {
							showReloadView();
							showMsg(R.string.data_format_error);
							return;
						}
						if ("200".equals(response.getCode())) {
							if (null != response.getData() && response.getData().size() > 0) {
								try {
									mBillEntity = response.getData().get(0);
									requestDetail();
								} catch (WMHSqlException e) {
									e.printStackTrace();
									MyLog.d(TAG, "requestBill : " + e);
								} catch (JSONException e) {
									e.printStackTrace();
									MyLog.d(TAG, "requestBill : " + e);
								}
							}
						} else if ("200".equals(response.getCode())) {
							LoginActivity.loginStateError(BillDetailActivity.this,
									SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
						} else if ("202".equals(response.getCode())) {
							showReloadView();
							LoginActivity.loginStateError(BillDetailActivity.this,
									SelneLor.LOGIN_STATE_UNLOGINED, mDetailRequest.getPhone());
						} else if ("902".equals(response.getCode())
								|| "904".equals(response.getCode())) {
							showNoDataView(response.getMsg());
							try {
								mDbManager.deleteMessage(message, request.getPhone());
							} catch (Exception e) {
								e.printStackTrace();
							}
							needReloadMsg = true;
						} else {
							showReloadView();
							MyLog.d(TAG, "requestBill : " + obj);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoadingView();
						showReloadView();
						MyLog.d(TAG, "requestBill : " + error.getMessage());
						error.printStackTrace();
					}
				});
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);

	}

	/**
	 * Shows text in place of the list. Registering it as the ListView's empty view keeps it
	 * visible while the adapter has no rows.
	 */
	private void showNoDataView(String text) {
		if (null != mReloadView) {
			mReloadView.setVisibility(View.GONE);
		}
		if (null == mNoDataView) {
			mNoDataView = mNoDataViewStub.inflate();
		}
		TextView nodataText = (TextView) mNoDataView.findViewById(R.id.nodata_text);
		nodataText.setText(text);
		mNoDataView.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mNoDataView);
	}

	/**
	 * Reads the push message's bill from the local database on a background thread. On the main
	 * thread it then requests details for that bill, or falls back to the network lookup when no
	 * bill is found.
	 */
	private class BillLoader extends AsyncTask<Void, Void, BillEntity> {

		@Override
		protected BillEntity doInBackground(Void... params) {
			String phone = mPrefManager.getPhone();
			BillEntity billEntity = null;
			try {
				// Any database error is printed and treated as no bill, which leads to the network
				// lookup.
				billEntity = mDbManager.getBill(phone, mPushMessage.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return billEntity;
		}

		@Override
		protected void onPostExecute(BillEntity result) {
			Log.d(TAG, "onPostExecute : billEntity = " + result);
			mBillEntity = result;
			if (null == mBillEntity) {
				requestBillMsg(mPushMessage);
			} else {
				try {
					requestDetail();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}
}
