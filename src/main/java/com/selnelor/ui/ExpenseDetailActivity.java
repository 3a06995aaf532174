/*
 * Shows one labour-fee record as a header of store, date, times and red-packet deductions above a
 * list of its projects, and lets the user confirm it, cancel it or go on to review it. onCreate
 * takes either an ExpenseEntity or a PushMessage from the intent or from saved state. With an
 * entity it calls requestDetail directly; with only a push message it first runs requestExpense to
 * fetch the entity by id, which then chains into requestDetail. Detail, confirm and list requests
 * all go through the shared mJsonRequest, so the loading dialog and onDestroy can cancel whichever
 * one was queued last. goBack turns the flags set along the way into the result handed back to the
 * caller.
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
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.WMHSqlException;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.expense.EStatus;
import com.selnelor.entity.expense.ExpenseConfirmRequest;
import com.selnelor.entity.expense.ExpenseConfirmResponse;
import com.selnelor.entity.expense.ExpenseDetailRequest;
import com.selnelor.entity.expense.ExpenseDetailResponse;
import com.selnelor.entity.expense.ExpenseEntity;
import com.selnelor.entity.expense.ExpenseListRequest;
import com.selnelor.entity.expense.ExpenseListResponse;
import com.selnelor.entity.expense.NurseEntity;
import com.selnelor.entity.expense.NurseProjectEntity;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.entity.redpacket.RedPacketDeductionEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.ExpenseProjectListAdapter;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：劳务费详情页面.
 * <p/>
 */
public class ExpenseDetailActivity extends Activity implements View.OnClickListener {
    private final String TAG = ExpenseDetailActivity.class.getSimpleName();

    /**
     * The reload button found inside the inflated reload stub. It stays null until showReloadView
     * first inflates the stub, which is why showLoadingView and showNoDataView check it for null.
     */
    private View mReloadView;
    private ViewStub mReloadViewStub;
    private ViewStub mNoDataViewStub;
    /**
     * Root of the no-data layout. showNoDataView inflates it from mNoDataViewStub on first use and
     * reuses it after that.
     */
    private View mNoDataView;

    private ImageView mLoadingImage;
    /**
     * Taken from the loading image's drawable. onCreate starts it, hideLoadingView stops it, and
     * showLoadingView restarts it for a retry.
     */
    private AnimationDrawable mAnimDrawable;
    private ExpenseProjectListAdapter mProjectAdapter;
    /**
     * Backing list shared with mProjectAdapter. requestDetail clears and refills this same object
     * and then notifies the adapter, so the field must never be reassigned.
     */
    private ArrayList<NurseProjectEntity> mNurseDatas;
    private TextView mStoreText;
    private TextView mDateText;
    private TextView mStartTimeText;
    private TextView mEndTimeText;
    private TextView mCashTypeText;
    private ListView mCardListView;

    /**
     * Holds the confirm and cancel buttons. setViewData makes it visible only for status 1.
     */
    private View mBtnLayout;
    private Button mReviewBtn;
    private Button mConfirmBtn;

    // 用于在确认时候的弹出对话框
    private Dialog mLoadingDlg;
    /**
     * Last request queued by requestDetail, requestConfirm or requestExpense. Each of them
     * overwrites this field, so cancelRequest and onDestroy can only reach the most recent one.
     */
    private WMHJsonRequest mJsonRequest;
    private DBManager mDbManager;
    private PrefManager mPrefManager;
    /**
     * Colour span passed to WmhTextUtils.getSpanText for every header line and for the red-packet
     * text.
     */
    private ForegroundColorSpan mColorSpan;
    /**
     * Data part of the last successful detail response. It is passed to ReviewActivity together
     * with mExpenseEntity.
     */
    private NurseEntity mNurseEntity;

    /**
     * Record being shown. When the page is opened from a push message it stays null until
     * requestExpense fills it, and the reload button uses that null check to decide which request
     * to retry.
     */
    private ExpenseEntity mExpenseEntity;
    /**
     * Created once in onCreate, with its id taken from the entity or the push message. onRestart
     * compares its phone with the stored phone.
     */
    private ExpenseDetailRequest mExpenseDetailRequest;
    private PushMessage mPushMessage;
    /**
     * How the page was opened: SelneLor.TYPE_DATA, SelneLor.TYPE_PUSH_MESSAGE, or -1 when the
     * intent lacks the extra. It decides which extra is read and which result goBack returns.
     */
    private int mExpenseType;

    private EStatus mStatus;
    /**
     * Set after a confirm or cancel succeeds. Together with isDoReview it makes goBack return the
     * updated entity.
     */
    private boolean expenseConfirmed = false;
    /**
     * Set when ReviewActivity returns RESULT_OK. It is saved in instance state so the result
     * survives recreation.
     */
    private boolean isDoReview = false;
    /**
     * Set whenever the local push message is deleted. For push-opened pages it makes goBack ask
     * the caller to reload its messages.
     */
    private boolean needReloadMsg = false;

    /**
     * Inflated on its own and added as a list header so it scrolls with the project rows. It stays
     * invisible until the first successful detail response.
     */
    private View mHeaderLayout;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys onCreate reads back, so a recreated page restores whichever source it
        // had and the review flag.
        outState.putInt("message_type", mExpenseType);
        outState.putParcelable("expense_data", mExpenseEntity);
        outState.putParcelable("message_data", mPushMessage);
        outState.putBoolean("is_do_review", isDoReview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_detail);

        // For TYPE_DATA only the entity extra is read, and for TYPE_PUSH_MESSAGE only the message
        // extra. Any other type value leaves both sources null.
        if (getIntent() != null) {
            mExpenseType = getIntent().getIntExtra("message_type", -1);
            if (SelneLor.TYPE_DATA == mExpenseType) {
                mExpenseEntity = getIntent().getParcelableExtra("expense_data");
            } else if (SelneLor.TYPE_PUSH_MESSAGE == mExpenseType) {
                mPushMessage = getIntent().getParcelableExtra("message_data");
            }
        }

        // 恢复保存的页面状态
        if (savedInstanceState != null) {
            // Read after the intent extras, so saved state overrides them on recreation.
            mExpenseType = savedInstanceState.getInt("message_type");
            mExpenseEntity = savedInstanceState.getParcelable("expense_data");
            mPushMessage = savedInstanceState.getParcelable("message_data");
            isDoReview = savedInstanceState.getBoolean("is_do_review", false);
        }
        Log.d(TAG, "mExpenseType=" + mExpenseType + ", " + mExpenseEntity + ", " + mPushMessage);

        // With no entity and no push message there is nothing to request, so the page closes at
        // once and shows a data-error toast.
        if (mExpenseEntity == null && mPushMessage == null) {
            finish();
            showMsg(R.string.data_error);
            return;
        }

        //初始化数据加载类和设置加载开始
        mDbManager = DBManager.getInstance(getApplicationContext());
        mPrefManager = PrefManager.getInstance(getApplicationContext());

        // One span object is shared by all header lines.
        mColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.data_detail_title_text));

        mReloadViewStub = (ViewStub) findViewById(R.id.expense_detail_reload_btn);
        mNoDataViewStub = (ViewStub) findViewById(R.id.expense_detail_nodate_text);
        mLoadingImage = (ImageView) findViewById(R.id.expense_detail_loading_image);

        mHeaderLayout = LayoutInflater.from(this).inflate(R.layout.expense_detail_header, null);

        ImageButton leftBtn = (ImageButton) findViewById(R.id.expense_detail_left_action_btn);
        leftBtn.setOnClickListener(this);

        mReviewBtn = (Button) findViewById(R.id.expense_comment_btn);
        mReviewBtn.setOnClickListener(this);

        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(this);

        mBtnLayout = findViewById(R.id.btn_layout);

        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);

        mDateText = ((TextView) mHeaderLayout.findViewById(R.id.expense_detail_date_text));
        mStartTimeText = (TextView) mHeaderLayout.findViewById(R.id.expense_detail_start_time_text);
        mEndTimeText = (TextView) mHeaderLayout.findViewById(R.id.expense_detail_end_time_text);
        mStoreText = (TextView) mHeaderLayout.findViewById(R.id.expense_detail_store_text);
        mCashTypeText = (TextView) mHeaderLayout.findViewById(R.id.expense_detail_red_pack_text);
        // INVISIBLE rather than GONE, so the header keeps its size in the list while the data
        // loads.
        mHeaderLayout.setVisibility(View.INVISIBLE);

        mNurseDatas = new ArrayList<>();
        mCardListView = (ListView) findViewById(R.id.expense_card_listview);
        // The header is added before the adapter is set, which older ListView versions require.
        mCardListView.addHeaderView(mHeaderLayout);
        mProjectAdapter = new ExpenseProjectListAdapter(this, mNurseDatas);
        mCardListView.setAdapter(mProjectAdapter);

        mLoadingImage.setImageResource(R.drawable.loading);
        // The cast needs R.drawable.loading to be an animation drawable; otherwise it throws here.
        mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
        mAnimDrawable.start();

        mExpenseDetailRequest = new ExpenseDetailRequest(getApplicationContext());

        // An available entity goes straight to the detail request using its id. Otherwise the push
        // message id is used, and startNurseWorkMsg first looks up the entity through the list
        // request.
        if (SelneLor.TYPE_DATA == mExpenseType || mExpenseEntity != null) {
            mExpenseDetailRequest.setNurseId(mExpenseEntity.getId());
            try {
                // A JSONException while building the request body is only printed, and the loading
                // animation keeps running.
                requestDetail();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (SelneLor.TYPE_PUSH_MESSAGE == mExpenseType) {
            mExpenseDetailRequest.setNurseId(mPushMessage.getId());
            startNurseWorkMsg(mPushMessage);
        }


    }

    /**
     * Chooses the result before finishing. A push-opened page returns Need_Reload=true only if a
     * message was deleted locally. A data-opened page returns RESULT_OK with the possibly changed
     * entity only after a confirm, cancel or review, so the caller can update that row. Every
     * other case returns RESULT_CANCELED.
     */
    private void goBack() {
        if (SelneLor.TYPE_PUSH_MESSAGE == mExpenseType) {
            // 通知刷新上一个页面
            if (needReloadMsg) {
                Intent intent = new Intent();
                intent.putExtra("Need_Reload", true);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED);
            }
        } else if (expenseConfirmed || isDoReview) {
            Intent intent = new Intent();
            intent.putExtra("expense_data", mExpenseEntity);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the stored phone no longer matches the phone held by mExpenseDetailRequest, another
        // account has logged in while this page was stopped, so the page closes.
        if (!TextUtils.equals(mExpenseDetailRequest.getPhone(), mPrefManager.getPhone())) {
            finish();
        }
    }

    /*
     * 隐藏加载中界面
     */
    private void hideLoadingView() {
        mLoadingImage.setVisibility(View.INVISIBLE);
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
        }
    }

    /*
     * 显示加载中界面
     */
    private void showLoadingView() {
        // Only the reload button is hidden here; a no-data view that is already shown stays
        // visible.
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        mAnimDrawable.start();
        mLoadingImage.setVisibility(View.VISIBLE);
    }

    /*
     * 获取劳务费详情信息
     */
    private void requestDetail() throws JSONException {
        Log.d(TAG, "requestDetail : mExpenseDetailRequest=" + mExpenseDetailRequest);
        // The body comes from mExpenseDetailRequest.toJsonObj(). Volley delivers both callbacks on
        // the main thread, so they update views directly.
        mJsonRequest = new WMHJsonRequest(UrlUtils.getExpenseDetailUrl(), mExpenseDetailRequest.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                hideLoadingView();
                Log.d(TAG, "requestDetail : onResponse : json=" + json);

                // formJson yields null for a body it cannot parse, and that case falls to the
                // final else, which shows the reload view and a format-error toast.
                ExpenseDetailResponse response = WMHJsonParser.formJson(json, ExpenseDetailResponse.class);
                if (response != null) {
                    // On success the header is filled from mExpenseEntity, but with the status
                    // from the response, so the server's current status decides which buttons
                    // appear. The project list is then replaced in place.
                    if ("200".equals(response.getCode())) {
                        setViewData(mExpenseEntity, response.getData().getStatus());
                        mHeaderLayout.setVisibility(View.VISIBLE);
                        mNurseDatas.clear();
                        mNurseDatas.addAll(response.getData().getNurseProjectList());
                        mProjectAdapter.notifyDataSetChanged();
                        mNurseEntity = response.getData();
                    } else if ("202".equals(response.getCode())) {
                        showReloadView();
                        // Code 202 shows the reload view and hands the activity and phone to
                        // LoginActivity.loginStateError with the unlogged-in state.
                        LoginActivity.loginStateError(ExpenseDetailActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, mExpenseDetailRequest.getPhone());
                    } else if ("901".equals(response.getCode()) || "903".equals(response.getCode())) {
                        // For 901 or 903 the server message is shown in the no-data view and the
                        // push message is deleted from the local store for this phone. Any
                        // exception from the delete is printed and ignored. needReloadMsg then
                        // makes goBack tell the caller to refresh.
                        showNoDataView(response.getMsg());
                        try {
                            mDbManager.deleteMessage(mPushMessage, mExpenseDetailRequest.getPhone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        needReloadMsg = true;
                    } else {
                        // Any other code shows the server message as a toast and offers a reload.
                        showMsg(response.getMsg());
                        showReloadView();
                        MyLog.d(TAG, "requestDetail : onResponse : " + response.getCode());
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

        // Every request carries the locally stored UUID as a header.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    private void showReloadView() {
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
        }
        // The stub is inflated only on the first call; later calls reuse the button found then.
        if (mReloadView == null) {
            mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
        }
        mReloadViewStub.setVisibility(View.VISIBLE);

        // The click is handled in onClick under R.id.reload_btn.
        mReloadView.setOnClickListener(this);
    }

    /**
     * 设置界面数据
     */
    private void setViewData(ExpenseEntity expenseEntity, int status) {
        // Maps the record status to the visible controls, then fills the header. For example,
        // status 1 shows the confirm/cancel bar and hides the review button, while status 2 hides
        // the bar and shows the review button. Statuses 0 and 4 hide both.
        hideLoadingView();

        //状态说明：状态(0：系统待确认,1：等待门店确认,2：已确认,3：门店有异议,4：已作废),
        switch (status) {
            case 0: //系统待确认
                mReviewBtn.setVisibility(View.INVISIBLE);
                mBtnLayout.setVisibility(View.INVISIBLE);
                break;
            case 1://等待门店确认
                mReviewBtn.setVisibility(View.INVISIBLE);
                mBtnLayout.setVisibility(View.VISIBLE);
                break;
            case 2://已确认
                mReviewBtn.setVisibility(View.VISIBLE);
                mBtnLayout.setVisibility(View.INVISIBLE);
                break;
            case 3://门店有异议,

                break;
            case 4://已作废
                mReviewBtn.setVisibility(View.INVISIBLE);
                mBtnLayout.setVisibility(View.INVISIBLE);
                break;
        }


        // A record that has already been reviewed has its review button removed whatever its
        // status, so the check must run after the switch.
        if (expenseEntity.isReviewed()) {
            mReviewBtn.setVisibility(View.GONE);
        }

        mStoreText.setText(WmhTextUtils.getSpanText(getString(R.string.expense_store), expenseEntity.getNurseStore().getName(), mColorSpan));
        mDateText.setText(WmhTextUtils.getSpanText(getString(R.string.expense_date), expenseEntity.getNurseDate(), mColorSpan));
        mStartTimeText.setText(WmhTextUtils.getSpanText(getString(R.string.expense_start_time), expenseEntity.getStartTime(), mColorSpan));
        mEndTimeText.setText(WmhTextUtils.getSpanText(getString(R.string.expense_end_time), expenseEntity.getEndTime(), mColorSpan));
        //红包抵用
        ArrayList<RedPacketDeductionEntity> redPackets = expenseEntity.getRedPackets();
        StringBuffer cashTypeBuf = new StringBuffer();
        if (redPackets != null && redPackets.size() > 0) {
            mCashTypeText.setVisibility(View.VISIBLE);
            for (int i = 0; i < redPackets.size(); i++) {
                RedPacketDeductionEntity entity = redPackets.get(i);
                if (i != 0) {
                    cashTypeBuf.append('\n');
                }
                cashTypeBuf.append(getString(R.string.expense_red_pack_deduction, WmhTextUtils.getSimplePriceString(entity.getMoney())));
                cashTypeBuf.append("(" + entity.getRedPackNo() + ")");
            }
            mCashTypeText.setText(WmhTextUtils.getSpanText(cashTypeBuf.toString(), mColorSpan));

        } else {
            mCashTypeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. R.id.reload_btn belongs to the view inflated from the reload
        // stub, and it only gets this listener in showReloadView.
        switch (v.getId()) {
            case R.id.expense_detail_left_action_btn:
                goBack();
                break;

            case R.id.expense_comment_btn:
                //点击评论
                startReviewAct();
                break;

            //取消按钮
            case R.id.cancel_btn:
                // Both buttons show the blocking dialog before queuing the request, so the user
                // cannot press them twice while it is running. Cancel sends EStatus.CANCEL and
                // confirm sends EStatus.SURE.
                try {
                    showLoadingDlg(R.string.canceling);
                    requestConfirm(EStatus.CANCEL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            //确认按钮
            case R.id.confirm_btn:
                try {
                    showLoadingDlg(R.string.confirming);
                    requestConfirm(EStatus.SURE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.reload_btn:
                showLoadingView();
                // A null entity means the push path never resolved the record, so the retry starts
                // again from the list request; otherwise only the detail request is repeated.
                if (mExpenseEntity == null) {
                    startNurseWorkMsg(mPushMessage);
                } else {
                    try {
                        requestDetail();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    private void showLoadingDlg(int resId) {
        // The dialog cannot be dismissed by touching outside it or by the default back handling.
        // Only the key listener below closes it early.
        mLoadingDlg = new Dialog(this, R.style.SelneLorLoadingDialog);
        mLoadingDlg.setContentView(R.layout.dlg_loding);
        mLoadingDlg.setCancelable(false);
        mLoadingDlg.setCanceledOnTouchOutside(false);
        mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back-key event, with repeat count 0, cancels the queued request
                // and dismisses the dialog, so a held key does not repeat the work.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    cancelRequest();
                    dialog.dismiss();
                }
                return false;
            }
        });
        ImageView loadingImage = (ImageView) mLoadingDlg.findViewById(R.id.dlg_loading_image);
        loadingImage.setImageResource(R.drawable.loading);
        // This animation belongs to the dialog's own image and is separate from the page's
        // mAnimDrawable field.
        AnimationDrawable mAnimDrawable = (AnimationDrawable) loadingImage.getDrawable();
        mAnimDrawable.start();
        TextView infoText = (TextView) mLoadingDlg.findViewById(R.id.dlg_content_text);
        infoText.setText(resId);
        mLoadingDlg.show();

    }

    /**
     * Passes the entity and the nurse data to ReviewActivity. onActivityResult handles the result
     * under REQ_EXPENSE_REVIEW.
     */
    private void startReviewAct() {
        Intent intent = new Intent();
        intent.putExtra("review_type", SelneLor.REVIEW_TYPE_EXPENSE);
        intent.putExtra("expense_data", mExpenseEntity);
        intent.putExtra("nurse_data", mNurseEntity);
        intent.setClass(this, ReviewActivity.class);
        startActivityForResult(intent, ReviewActivity.REQ_EXPENSE_REVIEW);
    }

    private void showMsg(int resID) {
        String msg = getString(resID);
        showMsg(msg);
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the queued Volley request keeps its callbacks from touching this destroyed
        // activity. Dismissing a dialog that is still showing avoids leaking its window.
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
        if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
            mLoadingDlg.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the first back press goes through goBack, so the activity result is always set
        // before finishing; every other key gets the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            goBack();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /*
     * 取消正在进行的请求
     */
    private void cancelRequest() {
        // Clearing the field after cancelling keeps a later check from finding a stale request.
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
    }

    /*
     * 网络请求，确认劳务费
     */
    private void requestConfirm(final EStatus status) throws JSONException {
        // The body carries the record id, its store id and the chosen status. The confirm and
        // cancel buttons only show after a detail response has succeeded, and that needs
        // mExpenseEntity to be set.
        final ExpenseConfirmRequest confirmRequest = new ExpenseConfirmRequest(getApplicationContext());
        confirmRequest.setNurseId(mExpenseEntity.getId());
        confirmRequest.setStoreId(mExpenseEntity.getNurseStore().getStoreId());
        confirmRequest.setStatus(status);
        mJsonRequest = new WMHJsonRequest(UrlUtils.getExpenseConfirmUrl(), confirmRequest.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                Log.d(TAG, "requestConfirm : onResponse : json=" + json);
                // The blocking dialog is closed first in both callbacks, whatever the outcome.
                mLoadingDlg.cancel();
                ExpenseConfirmResponse response = WMHJsonParser.formJson(json, ExpenseConfirmResponse.class);
                if (response == null) {
                    showMsg(R.string.data_format_error);
                    return;
                }
                if ("200".equals(response.getCode())) {
                    expenseConfirmed = true;
                    mStatus = status;
                    try {
                        // The local status follows setViewData's table: SURE becomes 2 (confirmed)
                        // and CANCEL becomes 4 (voided). Redrawing with that value hides the
                        // confirm/cancel bar. For example, after a confirm the page shows the
                        // review button, unless the record is already reviewed, and a success
                        // dialog.
                        mExpenseEntity.setStatus(status == EStatus.SURE ? 2 : 4);
                        setViewData(mExpenseEntity, mExpenseEntity.getStatus());

                        if (status == EStatus.SURE) {
                            showSuccessDlg(getString(R.string.expense_confirm_success));
                        } else {
                            //删除消息数据
                            mDbManager.deleteMessage(confirmRequest.getPhone(), WmhMessageType.NURSE_WORK_SHEET_MESSAGE, confirmRequest.getNurseId());
                            showSuccessDlg(getString(R.string.expense_confirm_canceled));
                            needReloadMsg = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if ("202".equals(response.getCode())) {
                    // Code 202 sends the user to the login-state handling with the phone from the
                    // confirm request.
                    LoginActivity.loginStateError(ExpenseDetailActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, confirmRequest.getPhone());
                } else {
                    showMsg(response.getMsg());
                    MyLog.d(TAG, "requestConfirm : onResponse : " + response.getCode());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDlg.cancel();
                MyLog.d(TAG, "requestConfirm : onErrorResponse : " + error);
                // A network failure only shows a toast; status and buttons stay as they were, so
                // the user can try again.
                showMsg(R.string.expense_confirm_failure);
            }
        });
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);

    }

    /**
     * 显示劳务费成功界面
     */
    private void showSuccessDlg(String msg) {
        // The dialog can be dismissed by touching outside it, and OK only dismisses it; the detail
        // page stays open underneath.
        final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
        dialog.setContentView(R.layout.dlg_order_confirm);

        View.OnClickListener btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_dlg_ok:
                        dialog.dismiss();
                        break;
                }
            }
        };

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView infoText = (TextView) dialog.findViewById(R.id.dlg_content_text);
        infoText.setText(msg);

        Button okBtn = (Button) dialog.findViewById(R.id.btn_dlg_ok);
        okBtn.setOnClickListener(btnListener);

        dialog.show();
    }

    /*
     * 从数据库读取劳务费，没有则从网络获取
     */
    private class ExpenseLoader extends AsyncTask<Void, Void, ExpenseEntity> {

        @Override
        protected ExpenseEntity doInBackground(Void... params) {
            String phone = mPrefManager.getPhone();
            ExpenseEntity expenseEntity = null;
            try {
                expenseEntity = mDbManager.getExpenseDetail(phone, mPushMessage.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return expenseEntity;
        }

        @Override
        protected void onPostExecute(ExpenseEntity expenseEntity) {
            Log.d(TAG, "onPostExecute : expenseEntity = " + expenseEntity);
            mExpenseEntity = expenseEntity;
            if (mExpenseEntity == null) {
                startNurseWorkMsg(mPushMessage);
            } else {
                try {
                    requestDetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 启动劳务费详情的Push消息
     */
    private void startNurseWorkMsg(PushMessage pushMessage) {
        // Entry point for the push path. It asks the list endpoint for the record with the push
        // message's id.
        ExpenseListRequest request = new ExpenseListRequest(getApplicationContext());
        request.setId(pushMessage.getId());
        try {
            requestExpense(pushMessage, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求推送过来的劳务费数据
     */
    private void requestExpense(final PushMessage pushMessage, final Request request) throws JSONException {
        Log.d(TAG, "requestExpense: request=" + request);
        // On success with a non-empty list only the first item is used. It becomes mExpenseEntity,
        // and the flow chains into requestDetail, after which the push path behaves like the data
        // path.
        mJsonRequest = new WMHJsonRequest(UrlUtils.getExpenseListUrl(), request.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                hideLoadingView();
                Log.d(TAG, "requestExpense : onResponse : obj=" + json);

                ExpenseListResponse response = WMHJsonParser.formJson(json, ExpenseListResponse.class);
                if (response == null) {
                    showReloadView();
                    showMsg(R.string.data_format_error);
                    return;
                }
                if ("200".equals(response.getCode())) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        try {
                            mExpenseEntity = response.getData().get(0);
                            requestDetail();
                        } catch (WMHSqlException e) {
                            e.printStackTrace();
                            MyLog.d(TAG, "requestExpense : " + e);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLog.d(TAG, "requestExpense : " + e);
                        }
                    }
                } else if ("202".equals(response.getCode())) {
                    showReloadView();
                    LoginActivity.loginStateError(ExpenseDetailActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
                } else if ("901".equals(response.getCode()) || "903".equals(response.getCode())) {
                    showNoDataView(response.getMsg());
                    try {
                        mDbManager.deleteMessage(pushMessage, request.getPhone());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    needReloadMsg = true;
                } else {
                    // Any other code offers a reload without a toast and only logs the raw
                    // response.
                    showReloadView();
                    MyLog.d(TAG, "requestExpense : " + json);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingView();
                showReloadView();
                MyLog.d(TAG, "requestExpense : " + error.getMessage());
                error.printStackTrace();
            }
        });

        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "=========onActivityResult========");
        // Only the review request code is handled here; all others go to the default handling.
        if (requestCode == ReviewActivity.REQ_EXPENSE_REVIEW) {
            if (Activity.RESULT_OK == resultCode) {
                // A successful review hides the button and marks the entity as reviewed. Later
                // setViewData calls keep the button hidden, and goBack returns the entity.
                isDoReview = true;
                mReviewBtn.setVisibility(View.GONE);
                mExpenseEntity.setReviewed(true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
     * 显示无数据界面,并且强制显示
     */
    private void showNoDataView(String message) {
        // The reload button is hidden so that only the server message is visible.
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mNoDataView == null) {
            mNoDataView = mNoDataViewStub.inflate();
        }
        TextView noDataText = (TextView) mNoDataView.findViewById(R.id.nodata_text);
        noDataText.setText(message);
        mNoDataView.setVisibility(View.VISIBLE);

        // Also registered as the list's empty view, so the ListView itself controls when this view
        // is shown from now on.
        mCardListView.setEmptyView(mNoDataView);
    }


}
