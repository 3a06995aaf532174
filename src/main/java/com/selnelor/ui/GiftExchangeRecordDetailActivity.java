/*
 * Shows one gift exchange record as a list made of a header row and one row per gift, and lets the
 * user confirm receipt or file a complaint depending on the record's status. The record comes
 * straight from the launch intent, or, when the screen is opened from a push message, is fetched
 * from the server by the message id, with a loading image and a lazily inflated reload button
 * around that fetch. Confirm and complain each queue a Volley request and show a blocking loading
 * dialog. On a "200" reply they set a new local status and rebuild the rows. The message type, the
 * record or message, and the confirmed/complained flags are saved across recreation, and going
 * back hands the record id and those flags to the caller.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.gift.ComplainRequest;
import com.selnelor.entity.gift.ComplainResponse;
import com.selnelor.entity.gift.ExchangeListRequest;
import com.selnelor.entity.gift.ExchangeListResponse;
import com.selnelor.entity.gift.ExchangeRecordEntity;
import com.selnelor.entity.gift.ExchangeSureRequest;
import com.selnelor.entity.gift.ExchangeSureResponse;
import com.selnelor.entity.gift.GiftExchangeEntity;
import com.selnelor.entity.gift.StoreExchangeEntity;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.GiftExchangeRecordDetailAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftExchangeRecordDetailActivity extends Activity implements View.OnClickListener {
    private final String TAG = GiftExchangeRecordDetailActivity.class.getSimpleName();
    private Button mConfirmBtn;
    private XListView mListView;

    private AnimationDrawable mAnimDrawable;
    private View mBtnLayout;

    private GiftExchangeRecordDetailAdapter mAdapter;
    /**
     * Backing list shared with the adapter; initDatas only appends to it, so any rebuild must
     * clear it first, as resetItems does.
     */
    private ArrayList<GiftExchangeRecordDetailAdapter.Row> mRecordItems;
    private PushMessage mPushMessage;
    private PrefManager mPrefManager;

    private ExchangeRecordEntity mRecordEntity;
    private DBManager mDbManager;

    /**
     * Holds only the most recently queued request, so cancelRequest can reach that request and no
     * earlier one.
     */
    private WMHJsonRequest mJsonRequest;
    private Dialog mLoadingDlg;
    private View mReloadView;
    private ImageView mLoadingImage;
    private ViewStub mReloadViewStub;

    private Button mComplainBtn;

    /**
     * Stays -1 when neither the intent nor the saved bundle supplies a type, and it decides
     * whether rows are built locally or fetched in onCreate.
     */
    private int mMsgType;

    /**
     * Both flags turn true only after a "200" reply from the confirm or complain request. They are
     * kept in saved state and reported to the caller by goBack.
     */
    private boolean isConfirmed = false;
    private boolean isComplained = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 501: opened with an exchange record, 500: opened from a push message
        outState.putInt("data", mMsgType);
        outState.putBoolean("confirmed", isConfirmed);
        outState.putBoolean("complained", isComplained);
        // Any type other than TYPE_DATA, including -1, stores the push message under "data1", so
        // the value saved matches the type saved beside it.
        if (mMsgType == SelneLor.TYPE_DATA) {
            outState.putParcelable("data1", mRecordEntity);
        } else {
            outState.putParcelable("data1", mPushMessage);
        }
    }

    /**
     * Runs after initFromIntent, so saved values replace the launch values. A type other than 500
     * or 501 loads no entity and leaves the entity fields as they were.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mMsgType = savedInstanceState.getInt("data", -1);
            isConfirmed = savedInstanceState.getBoolean("confirmed", false);
            isComplained = savedInstanceState.getBoolean("complained", false);
            if (mMsgType == SelneLor.TYPE_DATA) {
                mRecordEntity = savedInstanceState.getParcelable("data1");
            } else if (mMsgType == SelneLor.TYPE_PUSH_MESSAGE) {
                mPushMessage = savedInstanceState.getParcelable("data1");
            }
        }
    }

    /**
     * A type other than TYPE_DATA or TYPE_PUSH_MESSAGE reads no parcelable, so both entity fields
     * stay null and onCreate then closes the screen.
     */
    private void initFromIntent() {
        if (getIntent() != null) {
            mMsgType = getIntent().getIntExtra("data", -1);
            if (mMsgType == SelneLor.TYPE_DATA) {
                mRecordEntity = getIntent().getParcelableExtra("data1");
            } else if (mMsgType == SelneLor.TYPE_PUSH_MESSAGE) {
                mPushMessage = getIntent().getParcelableExtra("data1");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_exchange_record_detail);
        // Intent first, bundle second: on recreation the saved type, entity and flags overwrite
        // what the launch intent gave.
        initFromIntent();
        initFromBundle(savedInstanceState);
        if (mRecordItems == null) {
            // The list is created once and passed to the adapter below, so later additions reach
            // the screen through notifyDataSetChanged alone.
            mRecordItems = new ArrayList<>();
        }

        // With neither a record nor a push message there is nothing to show or fetch, so the
        // screen closes with an error toast and the view setup in the else branch is skipped.
        if (mRecordEntity == null && mPushMessage == null) {
            showMsg(R.string.data_error);
            finish();
        } else {
            mDbManager = DBManager.getInstance(getApplicationContext());
            mPrefManager = PrefManager.getInstance(getApplicationContext());
            mReloadViewStub = (ViewStub) findViewById(R.id.gift_detail_reload_btn);
            mLoadingImage = (ImageView) findViewById(R.id.gift_detail_loading_image);
            mBtnLayout = findViewById(R.id.btn_layout);

            mListView = (XListView) findViewById(R.id.gift_exchange_record_detail_listview);
            // Pull-to-refresh and load-more are both off; the list only ever shows this one
            // record.
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(false);
            mAdapter = new GiftExchangeRecordDetailAdapter(this, mRecordItems);
            mListView.setAdapter(mAdapter);

            ((ImageButton) findViewById(R.id.gift_exchange_record_detail_left_action_btn)).setOnClickListener(this);
            mConfirmBtn = (Button) findViewById(R.id.gift_exchange_record_detail_confirm_btn);
            mConfirmBtn.setOnClickListener(this);
            mComplainBtn = (Button) findViewById(R.id.gift_exchange_record_detail_complain_btn);
            mComplainBtn.setOnClickListener(this);
            // A TYPE_DATA record builds its rows immediately. Any other type, a restored push
            // message included, fetches the record again.
            if (mMsgType == SelneLor.TYPE_DATA) {
                initDatas();
            } else {
                showLoadingView();
                startRequestGiftMsg(mPushMessage);
            }
        }
    }

    /**
     * The frame animation is taken from the image once and reused by later calls; the reload
     * button, if it was inflated, is hidden while loading.
     */
    private void showLoadingView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mAnimDrawable == null) {
            mLoadingImage.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
        }
        mAnimDrawable.start();
        mLoadingImage.setVisibility(View.VISIBLE);
    }

    /**
     * Both views are null-checked because the reload view exists only after the first failed
     * fetch.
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
    }

    /**
     * A ViewStub can be inflated only once, so the reload button is kept in a field and the stub
     * is inflated only on the first failure. As the list's empty view it is visible while no rows
     * exist, and its click repeats the push-message fetch through onClick.
     */
    private void showReloadView() {
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
        }
        if (mReloadView == null) {
            View root = mReloadViewStub.inflate();
            mReloadView = root.findViewById(R.id.reload_btn);
        }
        mReloadViewStub.setVisibility(View.VISIBLE);
        mListView.setEmptyView(mReloadView);
        mReloadView.setOnClickListener(this);
    }

    /**
     * The delivery mode and status choose the buttons. An express record (type 1) with status 2
     * shows confirm and with status 5 shows complain. A store record with status 1 shows confirm.
     * Every other case hides the button bar.
     */
    private void initDatas() {
        // exchange type 1 is delivered by express, anything else is picked up in store
        if (1 == mRecordEntity.getExchangeType()) {
            if (2 == mRecordEntity.getStatus()) {
                mBtnLayout.setVisibility(View.VISIBLE);
                mConfirmBtn.setVisibility(View.VISIBLE);
            } else if (5 == mRecordEntity.getStatus()) {
                mBtnLayout.setVisibility(View.VISIBLE);
                mComplainBtn.setVisibility(View.VISIBLE);
            } else {
                mBtnLayout.setVisibility(View.GONE);
                mComplainBtn.setVisibility(View.GONE);
                mConfirmBtn.setVisibility(View.GONE);
            }
            GiftExchangeRecordDetailAdapter.ExpressHeaderItem header = new GiftExchangeRecordDetailAdapter.ExpressHeaderItem(mRecordEntity);
            // The header is added before any gift rows, so it is always row 0 of the adapter.
            mRecordItems.add(header);
        } else {
            if (1 == mRecordEntity.getStatus()) {
                mBtnLayout.setVisibility(View.VISIBLE);
                mConfirmBtn.setVisibility(View.VISIBLE);
            } else {
                mBtnLayout.setVisibility(View.GONE);
                mConfirmBtn.setVisibility(View.GONE);
            }
            GiftExchangeRecordDetailAdapter.StoreHeaderItem header = new GiftExchangeRecordDetailAdapter.StoreHeaderItem(mRecordEntity);
            mRecordItems.add(header);
        }
        // Gift rows come only from the first element of getExchanges(); a null or empty gift list
        // leaves the header as the only row.
        ArrayList<GiftExchangeEntity> giftItems = mRecordEntity.getExchanges().get(0).getGifts();
        if (giftItems != null && giftItems.size() > 0) {
            for (GiftExchangeEntity entity : giftItems) {
                mRecordItems.add(new GiftExchangeRecordDetailAdapter.RecordDetailItem(entity));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clearing first keeps a rebuild from adding a second header and duplicate gift rows after the
     * status changes.
     */
    private void resetItems() {
        mRecordItems.clear();
        initDatas();
    }

    private void startRequestGiftMsg(PushMessage pushMsg) {
        ExchangeListRequest request = new ExchangeListRequest(getApplicationContext());
        request.setId(pushMsg.getId());
        // Asks the record-list endpoint for the single record whose id is carried by the push
        // message.
        request.setFetch(1);
        try {
            requestGiftMsg(pushMsg, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On "200" only the first returned record is kept and displayed. "202" shows the reload button
     * and hands off to the login-state handling with the request's phone. Other codes show the
     * server message and the reload button, and a network error shows the reload button too. The
     * loading image is hidden in every case.
     */
    private void requestGiftMsg(PushMessage pushMsg, final Request request) throws JSONException {
        Log.d(TAG, "requestGiftMsg: request=" + request.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getGiftExchangeRecordUrl(), request.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Log.d(TAG, "requestGiftMsg : onResponse : obj=" + obj);
                        hideView();
                        ExchangeListResponse response = (ExchangeListResponse) WMHJsonParser.formJson(obj, ExchangeListResponse.class);
                        if ("200".equals(response.getCode())) {

                            if (response.getData() != null && response.getData().size() > 0) {
                                mRecordEntity = response.getData().get(0);
                                initDatas();
                            }

                        } else if ("202".equals(response.getCode())) {
                            showReloadView();
                            LoginActivity.loginStateError(GiftExchangeRecordDetailActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
                        } else {
                            showMsg(response.getMsg());
                            showReloadView();
                            MyLog.d(TAG, "requestGiftMsg : onResponse : " + obj);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideView();
                showReloadView();
                MyLog.d(TAG, "requestGiftMsg : onErrorResponse : " + error);
                error.printStackTrace();
            }
        }
        );
        // The locally stored UUID is sent as a header on every request this screen queues.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only reachable after a failed fetch, since the reload button is inflated only then.
            case R.id.reload_btn:
                showLoadingView();
                startRequestGiftMsg(mPushMessage);
                break;
            case R.id.gift_exchange_record_detail_left_action_btn:
                goBack();
                break;
            case R.id.gift_exchange_record_detail_confirm_btn:
                startConfirm();
                break;
            case R.id.gift_exchange_record_detail_complain_btn:
                Log.d(TAG, "======onClick=====");
                showComplainDlg();
                break;
            default:
                break;
        }
    }

    /**
     * Only the first back press of a key-down goes through goBack, so the result intent is set
     * before finishing. Repeats and all other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            goBack();
            isDown = true;
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    /**
     * The result is always RESULT_OK. The record id is added only when a record exists, and each
     * flag only when true, so a caller reading them with a false default sees false. Example:
     * after a successful confirm the intent holds recordId and confirmed=true, with no complained
     * extra.
     */
    private void goBack() {
        Intent errorIntent = new Intent();
        if (mRecordEntity != null) {
            errorIntent.putExtra("recordId", mRecordEntity.getId());
        }
        if (isComplained) {
            errorIntent.putExtra("complained", isComplained);
        }
        if (isConfirmed) {
            errorIntent.putExtra("confirmed", isConfirmed);
        }
        setResult(Activity.RESULT_OK, errorIntent);
        GiftExchangeRecordDetailActivity.this.finish();
    }

    private void startComplain(String complainReason) {
        ComplainRequest request = new ComplainRequest(getApplicationContext());
        // The complaint endpoint receives the record id as a string, while the confirm request
        // below passes the id unconverted.
        request.setId(String.valueOf(mRecordEntity.getId()));
        request.setAppealReason(complainReason);
        // The loading dialog appears before the request is built; a JSONException while building
        // is only printed.
        showLoadingDlg(getString(R.string.gift_record_complaining));
        try {
            requestGiftComplain(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On "200" the status becomes 6 and the rows are rebuilt. Since 6 is neither 2 nor 5, an
     * express record then hides both buttons, so the user cannot complain twice. A network error
     * shows a failure toast, and the loading dialog is dismissed on every outcome.
     */
    private void requestGiftComplain(final Request request) throws JSONException {
        Log.d(TAG, "requestGiftComplain : request=" + request.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getGiftComplainUrl(), request.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Log.d(TAG, "requestGiftComplain : onResponse=" + obj);
                        dismissLoadingDlg();
                        ComplainResponse response = (ComplainResponse) WMHJsonParser.formJson(obj, ComplainResponse.class);
                        if ("200".equals(response.getCode())) {
                            isComplained = true;
                            showMsg(R.string.gift_complain_success);
                            mRecordEntity.setStatus(6);
                            resetItems();
                        } else if ("202".equals(response.getCode())) {
                            LoginActivity.loginStateError(GiftExchangeRecordDetailActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
                        } else {
                            showMsg(response.getMsg());
                            MyLog.d(TAG, "requestGiftComplain : onResponse :" + obj);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showMsg(R.string.gift_complain_failure);
                dismissLoadingDlg();
                MyLog.d(TAG, "requestGiftComplain : onErrorResponse :" + error);
            }
        }
        );
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    private void startConfirm() {
        ExchangeSureRequest request = new ExchangeSureRequest(getApplicationContext());
        request.setId(mRecordEntity.getId());
        showLoadingDlg(getString(R.string.gift_record_submiting));
        try {
            requestGiftExchangeSure(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On "200" the status becomes 3 before the rebuild. That value matches no button rule for
     * either delivery mode, so the confirm button disappears. Codes other than "200" and "202" are
     * only logged.
     */
    private void requestGiftExchangeSure(final ExchangeSureRequest request) throws JSONException {
        Log.d(TAG, "requestGiftExchangeSure : request=" + request.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getGiftExchangeSureUrl(), request.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        Log.d(TAG, "requestGiftExchangeSure : onResponse=" + obj);
                        dismissLoadingDlg();
                        ExchangeSureResponse response = (ExchangeSureResponse) WMHJsonParser.formJson(obj, ExchangeSureResponse.class);
                        if ("200".equals(response.getCode())) {
                            isConfirmed = true;
                            showMsg(R.string.gift_confirm_success);
                            mRecordEntity.setStatus(3);
                            resetItems();
                        } else if ("202".equals(response.getCode())) {
                            LoginActivity.loginStateError(GiftExchangeRecordDetailActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
                        } else {
                            MyLog.d(TAG, "requestGiftExchangeSure : onResponse :" + obj);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDlg();
                MyLog.d(TAG, "requestGiftExchangeSure : onErrorResponse :" + error);
            }
        }
        );
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so only its two buttons close
     * it.
     */
    private void showComplainDlg() {
        final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
        dialog.setContentView(R.layout.dlg_input);

        TextView tv = (TextView) dialog.findViewById(R.id.dlg_content_text);
        tv.setText(R.string.gift_record_complain_notice);
        final EditText inputEdit = (EditText) dialog.findViewById(R.id.dlg_input_edit);
        inputEdit.setHint(R.string.gift_record_complain_hint_notice);
        android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_dlg_ok:
                        String complainReason = inputEdit.getText().toString();
                        // The reason must be at least 5 characters: "late" (4) shows a hint toast
                        // and keeps the dialog open, while "never came" closes it and sends the
                        // complaint.
                        if (!TextUtils.isEmpty(complainReason) && complainReason.length() >= 5) {
                            dialog.dismiss();
                            startComplain(complainReason);
                        } else {
                            showMsg(R.string.gift_record_complain_reason_notice);
                        }
                        break;
                    case R.id.btn_dlg_cancel:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        ((Button) dialog.findViewById(R.id.btn_dlg_ok)).setOnClickListener(listener);
        ((Button) dialog.findViewById(R.id.btn_dlg_ok)).setText(R.string.gift_complain_dlg_ok_btn);
        ((Button) dialog.findViewById(R.id.btn_dlg_cancel)).setOnClickListener(listener);
        ((Button) dialog.findViewById(R.id.btn_dlg_cancel)).setText(R.string.gift_complain_dlg_cancel_btn);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * OK dismisses the dialog, sets a result with only the given id when the record has been
     * confirmed, and finishes. Back and outside touches are disabled.
     */
    private void showSuccessDlg(String msg, final long id) {
        final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
        dialog.setContentView(R.layout.dlg_order_confirm);

        android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_dlg_ok:
                        dialog.dismiss();
                        if (isConfirmed) {
                            Intent intent = new Intent();
                            intent.putExtra("recordId", id);
                            GiftExchangeRecordDetailActivity.this.setResult(Activity.RESULT_OK, intent);
                        }
                        GiftExchangeRecordDetailActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        };
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.dlg_content_text)).setText(msg);
        ((Button) dialog.findViewById(R.id.btn_dlg_ok)).setOnClickListener(listener);
        dialog.show();
    }

    private void dismissLoadingDlg() {
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
        }
    }

    /**
     * Each call builds a new dialog and replaces the field, so dismissLoadingDlg affects only the
     * latest one. A first back press cancels the current request, which stops Volley from calling
     * its listeners, and closes the dialog.
     */
    private void showLoadingDlg(String msg) {
        mLoadingDlg = new Dialog(this, R.style.SelneLorLoadingDialog);
        mLoadingDlg.setContentView(R.layout.dlg_loding);
        mLoadingDlg.setCancelable(false);
        mLoadingDlg.setCanceledOnTouchOutside(false);
        mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    cancelRequest();
                    dialog.dismiss();
                }
                return false;
            }
        });
        ImageView img = (ImageView) mLoadingDlg.findViewById(R.id.dlg_loading_image);
        img.setImageResource(R.drawable.loading);
        // This local animation is separate from the field of the same name that drives the page
        // loading image.
        AnimationDrawable mAnimDrawable = (AnimationDrawable) img.getDrawable();
        mAnimDrawable.start();
        TextView tv = (TextView) mLoadingDlg.findViewById(R.id.dlg_content_text);
        tv.setText(msg);
        mLoadingDlg.show();
    }

    /**
     * The field is cleared afterwards, so a second call does nothing.
     */
    private void cancelRequest() {
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
    }

    private void showMsg(int id) {
        showMsg(getString(id));
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
