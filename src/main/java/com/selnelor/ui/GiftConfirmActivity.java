/*
 * Builds the confirmation rows in onCreate and hands them to GiftConfirmListAdapter, which passes
 * row clicks back to onClick. The area and receiver pickers report through onActivityResult, which
 * updates mReceiverItem and redraws the list. Confirm makes startRequest check the receiver, group
 * the gifts by store into an ExchangeRequest, and post it through requestConfirm on the shared
 * Volley queue. mJsonRequest is set while a post is in flight; it blocks a second post and is
 * cancelled in onDestroy. Response code 200 means success and 202 a login problem; any other code
 * shows the server message.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.gift.ExchangeEntity;
import com.selnelor.entity.gift.ExchangeGiftEntity;
import com.selnelor.entity.gift.ExchangeRequest;
import com.selnelor.entity.gift.ExchangeResponse;
import com.selnelor.entity.gift.GiftCartEntity;
import com.selnelor.entity.gift.ReceiverEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.GiftConfirmListAdapter;
import com.selnelor.utils.GiftCart;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 礼品兑换确认: the gifts chosen in the gift cart ("data"), grouped by store, with the score to
 * spend ("data1" text, "data2" value). A user who is not a store member also gives a receiver,
 * typed in or picked from the saved ones, and the gifts are posted; members collect them at the
 * store. The exchange removes the gifts from the cart and opens the exchange details.
 */
public class GiftConfirmActivity extends Activity implements View.OnClickListener {
    private static final String TAG = GiftConfirmActivity.class.getSimpleName();
    /**
     * Request codes let onActivityResult tell which picker answered.
     */
    private static final int REQ_SELECT_RECEIVER = 1;
    private static final int REQ_SELECT_AREA = 2;

    /**
     * The gifts from the "data" extra, in cart order. onCreate finishes when this list is null or
     * empty, so later code iterates it without checks.
     */
    private ArrayList<GiftCartEntity> mGifts;
    /**
     * Score from the "data2" extra, 0 when absent; it is only passed on to the details screen.
     */
    private int mUsedScore;
    private ArrayList<GiftConfirmListAdapter.Row> mItems = new ArrayList<>();
    private GiftConfirmListAdapter mAdapter;
    /**
     * Null means store pickup. startRequest then sends STORE_RECEIVE, and onActivityResult ignores
     * picker results.
     */
    private GiftConfirmListAdapter.ReceiverItem mReceiverItem;
    private PrefManager mPrefManager;
    /**
     * Set while an exchange post is in flight; startRequest returns at once while it is set.
     */
    private WMHJsonRequest mJsonRequest;
    /**
     * Replaced by each showLoadingDlg call. Dismissed by both response listeners, the JSON failure
     * path and onDestroy.
     */
    private Dialog mLoadingDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_confirm);
        mPrefManager = PrefManager.getInstance(getApplicationContext());
        mGifts = getIntent().getParcelableArrayListExtra("data");
        mUsedScore = getIntent().getIntExtra("data2", 0);
        // With no gifts there is nothing to confirm. Returning right after finish keeps the rest
        // of onCreate from running on a null list.
        if (mGifts == null || mGifts.isEmpty()) {
            showMsg(R.string.data_error);
            finish();
            return;
        }
        ((TextView) findViewById(R.id.title_text)).setText(R.string.gift_confirm_title);
        ((ImageButton) findViewById(R.id.left_action_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.confirm_btn)).setOnClickListener(this);
        ((TextView) findViewById(R.id.score_text)).setText(getIntent().getStringExtra("data1"));

        // 非门店会员需要填写收货地址
        if (!UserInfo.getInstance().getUserInfoEntity().isStoreMember()) {
            // The receiver row is built from the phone number saved in PrefManager and is added
            // first, above every store title.
            mReceiverItem = new GiftConfirmListAdapter.ReceiverItem(mPrefManager.getPhone());
            mItems.add(mReceiverItem);
        }
        GiftCartEntity previous = null;
        for (GiftCartEntity cart : mGifts) {
            // The cart keeps the gifts of one store together, so a title starts each store.
            if (previous == null || !String.valueOf(previous.getStock().getId())
                    .equals(String.valueOf(cart.getStock().getId()))) {
                // Stock ids 3, 3, 5 give the rows title 3, gift, gift, title 5, gift. Ids 3, 5, 3
                // would give three titles.
                mItems.add(new GiftConfirmListAdapter.TitleItem(cart.getStock()));
            }
            mItems.add(new GiftConfirmListAdapter.GiftItem(cart));
            previous = cart;
        }
        mAdapter = new GiftConfirmListAdapter(this, mItems);
        // Row buttons such as the address views report to this activity's onClick.
        mAdapter.setOnClickListener(this);
        ((ListView) findViewById(R.id.list_view)).setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_action_btn:
                finish();
                break;
            case R.id.confirm_btn:
                startRequest();
                break;
            case R.id.address_new_btn:
                // Switches the receiver row to typed input; notifyDataSetChanged makes the adapter
                // redraw it in that mode.
                mReceiverItem.isEdit = true;
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.contact_area_text: {
                // The chosen province, city and area come back under REQ_SELECT_AREA.
                Intent intent = new Intent(this, AddressSelectActivity.class);
                startActivityForResult(intent, REQ_SELECT_AREA);
                break;
            }
            case R.id.address_select_btn:
            case R.id.contact_address_layout:
            case R.id.address_select_text:
            case R.id.address_select_arrow_iamge: {
                // Several views of the receiver row open the same picker, and its choice comes
                // back under REQ_SELECT_RECEIVER.
                Intent intent = new Intent(this, ReceiverSelectActivity.class);
                startActivityForResult(intent, REQ_SELECT_RECEIVER);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, missing data or a store member with no receiver row leaves
        // everything unchanged.
        if (resultCode != RESULT_OK || data == null || mReceiverItem == null) return;
        if (requestCode == REQ_SELECT_RECEIVER) {
            mReceiverItem.selectReceiver = (ReceiverEntity) data.getParcelableExtra("data");
            // A null pick switches the row back to typed input.
            mReceiverItem.isEdit = mReceiverItem.selectReceiver == null;
        } else if (requestCode == REQ_SELECT_AREA) {
            // Only the area fields of the typed receiver change; its other fields keep whatever
            // they already hold.
            mReceiverItem.inputReceiver.setProvince(data.getStringExtra("province"));
            mReceiverItem.inputReceiver.setCity(data.getStringExtra("city"));
            mReceiverItem.inputReceiver.setArea(data.getStringExtra("area"));
        }
        mAdapter.notifyDataSetChanged();
    }

    /** 开启兑换请求 */
    private void startRequest() {
        // Ignores taps while a post is pending, so repeated confirms send one exchange.
        if (mJsonRequest != null) return;
        final ExchangeRequest exchangeRequest = new ExchangeRequest(getApplicationContext());
        if (mReceiverItem == null) {
            exchangeRequest.setExchangeType(ExchangeRequest.STORE_RECEIVE);
        } else {
            // In edit mode the typed receiver is used; otherwise the picked one is.
            ReceiverEntity receiver = mReceiverItem.isEdit ? mReceiverItem.inputReceiver : mReceiverItem.selectReceiver;
            // Name, mobile, province and detail address must all be non-empty. City and area are
            // not checked here.
            if (receiver == null || TextUtils.isEmpty(receiver.getReceiver()) || TextUtils.isEmpty(receiver.getMobile())
                    || TextUtils.isEmpty(receiver.getProvince()) || TextUtils.isEmpty(receiver.getDetailAddress())) {
                showMsg(R.string.gift_receiver_incomplete);
                return;
            }
            exchangeRequest.setExchangeType(ExchangeRequest.POST);
            exchangeRequest.setReceiverAddr(receiver);
        }
        // Groups consecutive gifts of one stock id into one ExchangeEntity. Cart rows (store 7,
        // gift 11, x2), (store 7, gift 12, x1), (store 9, gift 4, x1) become store 7 with gifts
        // 11x2 and 12x1, then store 9 with gift 4x1.
        ArrayList<ExchangeEntity> exchanges = new ArrayList<ExchangeEntity>();
        ExchangeEntity entity = null;
        for (GiftCartEntity e : mGifts) {
            if (null == entity || !String.valueOf(entity.getId()).equals(String.valueOf(e.getStock().getId()))) {
                entity = new ExchangeEntity();
                // The stock id must print as a whole number, or Long.valueOf throws
                // NumberFormatException.
                entity.setId(Long.valueOf(String.valueOf(e.getStock().getId())));
                entity.setGifts(new ArrayList<ExchangeGiftEntity>());
                exchanges.add(entity);
            }
            entity.getGifts().add(new ExchangeGiftEntity(e.getGift().getId(), e.getExchangeNumber()));
        }
        exchangeRequest.setExchanges(exchanges);

        // The dialog appears before the request exists, so the JSON failure path below has to
        // dismiss it itself.
        showLoadingDlg(getString(R.string.gift_exchanging));
        try {
            requestConfirm(exchangeRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            // mJsonRequest was never assigned on this path, so confirm can be pressed again.
            mLoadingDlg.dismiss();
        }
    }

    private void requestConfirm(final ExchangeRequest exchangeRequest) throws JSONException {
        // mJsonRequest is assigned before queueing, which keeps the guard in startRequest in force
        // for the whole round trip.
        mJsonRequest = new WMHJsonRequest(UrlUtils.getGiftExchangeUrl(), exchangeRequest.toJsonObj(),
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        // Clearing the in-flight marker first lets the user retry after any server
                        // answer.
                        mJsonRequest = null;
                        mLoadingDlg.dismiss();
                        ExchangeResponse response = (ExchangeResponse) WMHJsonParser.formJson(arg0,
                                ExchangeResponse.class);
                        // On code 200, getData() is taken as the remaining score. It goes into the
                        // user info, the local database and the score-changed flag, and the
                        // confirmed gifts leave GiftCart.
                        if ("200".equals(response.getCode())) {
                            //修改用户剩余积分
                            UserInfo.getInstance().getUserInfoEntity().setCount(response.getData());
                            mPrefManager.setScoreChanged(true);
                            //删除从礼品车中已经兑换的礼品
                            for (GiftCartEntity gift : mGifts) {
                                GiftCart.getInstance().remove(gift);
                            }
                            // A failing database update is only printed, so the toast, the details
                            // screen and finish still happen.
                            try {
                                DBManager.getInstance(getApplicationContext()).updateUserPoints(
                                        exchangeRequest.getPhone(), response.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showMsg(R.string.gift_exchange_success);
                            startExchangeDetailAct(exchangeRequest);
                            finish();
                        } else if ("202".equals(response.getCode())) {
                            // Code 202 goes to LoginActivity.loginStateError with the request's
                            // phone, and this screen stays open.
                            LoginActivity.loginStateError(GiftConfirmActivity.this, SelneLor.LOGIN_STATE_UNLOGINED,
                                    exchangeRequest.getPhone());
                        } else {
                            // Any other code shows the server's message and keeps the screen, so
                            // the user can try again.
                            showMsg(response.getMsg());
                            MyLog.d(TAG, "requestConfirm : onResponse : " + response.getCode());
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Network errors and the 15-second timeout end here after a single
                        // attempt, since WMHJsonRequest allows no retries.
                        mJsonRequest = null;
                        mLoadingDlg.dismiss();
                        showMsg(R.string.gift_exchange_fail);
                        Log.d(TAG, "requestConfirm : onErrorResponse : " + arg0);
                    }
                });
        // The UUID header must be added before queueing, because Volley reads the header map when
        // it sends.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    private void startExchangeDetailAct(ExchangeRequest exchangeRequest) {
        Intent intent = new Intent();
        intent.setClass(this, GiftExchangeDetailActivity.class);
        // Passes on the same gift list. Here "data1" carries the int score, while the incoming
        // "data1" was display text.
        intent.putParcelableArrayListExtra("data", mGifts);
        intent.putExtra("data1", mUsedScore);
        // setReceiverAddr is called only on the POST path in startRequest, so a store pickup
        // normally adds no "data2".
        if (exchangeRequest.getReceiverAddr() != null)
            intent.putExtra("data2", exchangeRequest.getReceiverAddr());
        startActivity(intent);
    }

    private void showLoadingDlg(String content) {
        mLoadingDlg = new Dialog(this, R.style.SelneLorLoadingDialog);
        mLoadingDlg.setContentView(R.layout.dlg_loding);
        // Not cancelable, so Back cannot hide it while the exchange is pending; only the
        // listeners, the JSON failure path and onDestroy dismiss it.
        mLoadingDlg.setCancelable(false);
        ImageView loadingImage = (ImageView) mLoadingDlg.findViewById(R.id.dlg_loading_image);
        loadingImage.setImageResource(R.drawable.loading);
        ((AnimationDrawable) loadingImage.getDrawable()).start();
        ((TextView) mLoadingDlg.findViewById(R.id.dlg_content_text)).setText(content);
        mLoadingDlg.show();
    }

    @Override
    protected void onDestroy() {
        // A cancelled Volley request delivers no response, so neither listener runs on the
        // destroyed screen. The dialog is therefore dismissed here instead.
        if (mJsonRequest != null) {
            mJsonRequest.cancel();
            mJsonRequest = null;
            mLoadingDlg.dismiss();
        }
        super.onDestroy();
    }

    public void showMsg(int resId) {
        showMsg(getString(resId));
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
