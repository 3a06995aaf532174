/*
 * Shows the details of a single order and lets the user cancel it. onCreate reads "message_type"
 * from the intent. With SelneLor.TYPE_DATA, the OrderEntity in "message_data" is rendered at once
 * by initViewData. With any other type, "message_data" is a PushMessage: requestOrderMsg fetches
 * the order by the message id, stores it through DBManager, and then renders it. Cancelling goes
 * from the button to showConfirmDlg, cancelOrder and requestCancel. A successful reply sets the
 * new status, renders the view again, deletes the alarm and updates the database. goBack then
 * reports the result. mOrderEntity, mJsonRequest, isRequesting and mCountDownTimer are shared by
 * these paths.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.WMHSqlException;
import com.selnelor.deskclock.Alarms;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.order.OrderCancelRequest;
import com.selnelor.entity.order.OrderCancelResponse;
import com.selnelor.entity.order.OrderEntity;
import com.selnelor.entity.order.OrderListRequest;
import com.selnelor.entity.order.OrderListResponse;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.DeviceUtils;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: the back button, the cancel button and the inflated reload button all
 * share onClick.
 */
public class OrderDetailActivity extends Activity implements OnClickListener {

    private static final String TAG = OrderDetailActivity.class.getSimpleName();
    /**
     * The order being shown. initViewData, cancelOrder and requestCancel all read it, so it must
     * be non-null before the cancel button becomes clickable.
     */
    private OrderEntity mOrderEntity;
    /**
     * Set only on the push path; its id is the key used by the detail request, the reload button
     * and OrderLoader.
     */
    private PushMessage mPushMessage;

    private TextView mStoreText;
    private TextView mProjectText;
    private TextView mTechText;
    private TextView mTimeText;
    private TextView mNoticeText;
    private TextView mOrderStateText;
    private TextView mDownTimeText;
    private TextView mSuggestionText;
    private TextView mNoteText;
    private ImageView mOrderStateImg;
    private RelativeLayout _mProjectLayout;
    private RelativeLayout _mTechLayout;
    private RelativeLayout mSuggestionLayout;
    private RelativeLayout mNoteLayout;
    private View mDetailView;

    private LinearLayout mDownTimeLayout;
    private Button mCancelBtn;
    private Dialog mLoadingDlg;
    private ViewStub mReloadViewStub;
    private View mReloadView;

    private ImageView mLoadingImage;
    private AnimationDrawable mAnimDrawable;
    /**
     * One span built from the title colour in onCreate and reused by every getFormatStr call.
     */
    private ForegroundColorSpan mColorSpan;

    /**
     * The most recent network request, whether a detail fetch or a cancel. cancelRequest cancels
     * whichever was enqueued last.
     */
    private WMHJsonRequest mJsonRequest;
    private CountDownTimer mCountDownTimer;

    /**
     * Guards cancelOrder against a second submit while a cancel is in flight. Both response
     * listeners reset it, and so does the back key in the loading dialog.
     */
    private boolean isRequesting = false;
    private boolean canceled = false;// 订单取消标识, 若订单取消了, 则返回订单列表需要更新订单列表
    /**
     * Stays -1 when the intent has no "message_type" extra; any value other than
     * SelneLor.TYPE_DATA takes the push path.
     */
    private int mOrderMsgType;

    private DBManager mDbManager;
    private PrefManager mPrefManager;

    /**
     * With no entity and no push message, the activity shows a toast and finishes before any view
     * is looked up. The other methods assume onCreate got past that check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_order_detail);
		// Exactly one of mOrderEntity or mPushMessage is filled, chosen by the message type. The
		// other stays null, which goBack and requestCancel rely on.
		if (getIntent() != null) {
			mOrderMsgType = getIntent().getIntExtra("message_type", -1);
			if (SelneLor.TYPE_DATA == mOrderMsgType)
				mOrderEntity = getIntent().getParcelableExtra("message_data");
			else
				mPushMessage = getIntent().getParcelableExtra("message_data");
		}
	if (mOrderEntity == null && mPushMessage == null) {
	    showMsg(R.string.order_detail_data_error);
	    finish();
	} else {
	    mDbManager = DBManager.getInstance(getApplicationContext());
	    mPrefManager = PrefManager.getInstance(getApplicationContext());

	    mReloadViewStub = (ViewStub) findViewById(R.id.order_detail_reload_btn);
	    mLoadingImage = (ImageView) findViewById(R.id.order_detail_loading_image);

	    Log.d(TAG, "OrderEntity : " + mOrderEntity + ", PushMessage : "
		    + mPushMessage);

	    int titleColor = getResources().getColor(
		    R.color.data_detail_title_text);
	    mColorSpan = new ForegroundColorSpan(titleColor);

	    ((ImageButton) findViewById(R.id.order_detail_left_action_btn))
		    .setOnClickListener(this);
	    mStoreText = (TextView) findViewById(R.id.order_detail_store_text);
	    mProjectText = (TextView) findViewById(R.id.order_detail_project_text);
	    mTechText = (TextView) findViewById(R.id.order_detail_tech_text);
	    mTimeText = (TextView) findViewById(R.id.order_detail_time_text);
	    mNoticeText = (TextView) findViewById(R.id.order_detail_notice_text);
	    mOrderStateText = (TextView) findViewById(R.id.order_detail_state_text);
	    mDownTimeText = (TextView) findViewById(R.id.order_detail_down_time_content_text);
	    mSuggestionText = (TextView) findViewById(R.id.order_detail_suggestion_text);
	    mNoteText = (TextView) findViewById(R.id.order_detail_note_text);

	    mOrderStateImg = (ImageView) findViewById(R.id.order_detail_state_img);
	    mDownTimeLayout = (LinearLayout) findViewById(R.id.order_detail_down_time_layout);
	    _mTechLayout = (RelativeLayout) findViewById(R.id.order_detail_tech_layout);
	    _mProjectLayout = (RelativeLayout) findViewById(R.id.order_detail_project_layout);
	    mSuggestionLayout = (RelativeLayout) findViewById(R.id.order_detail_suggestion_layout);
	    mNoteLayout = (RelativeLayout) findViewById(R.id.order_detail_note_layout);

	    mDetailView = findViewById(R.id.order_detail_view);
	    mCancelBtn = (Button) findViewById(R.id.order_cancel_btn);
	    // setOnClickListener makes a view clickable, so setClickable(false) has to come after it.
	    // The button stays inert until initViewData has an entity to cancel.
	    mCancelBtn.setOnClickListener(this);
	    mCancelBtn.setClickable(false);

			// Data passed in the intent renders at once. A push message starts the loading
			// animation and fetches the order from the server.
			if (SelneLor.TYPE_DATA == mOrderMsgType)
		initViewData();
	    else {
		mLoadingImage.setVisibility(View.VISIBLE);
		mLoadingImage.setImageResource(R.drawable.loading);

		// mAnimDrawable is assigned only here, so showLoadingView, which restarts it, is reachable
		// only from the push path's reload button.
		mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		mAnimDrawable.start();
		startRequestOrderMsg(mPushMessage);
	    }
	}
    }

    /**
     * Uses INVISIBLE rather than GONE, so the image keeps its layout space while hidden.
     */
    private void hideLoadingView() {
	mLoadingImage.setVisibility(View.INVISIBLE);
	if (mAnimDrawable != null)
	    mAnimDrawable.stop();
    }

    /**
     * A ViewStub can be inflated only once, so the reload button is inflated on the first failure
     * and reused afterwards. The listener is set again on each call.
     */
    private void showReloadView() {
	if (mLoadingImage != null)
	    mLoadingImage.setVisibility(View.GONE);
	if (mReloadView == null) {
	    // inflate界面
	    View reloadView = mReloadViewStub.inflate();
	    // 找到加载button
	    mReloadView = reloadView.findViewById(R.id.reload_btn);
	}
	mReloadViewStub.setVisibility(View.VISIBLE);
	mReloadView.setOnClickListener(this);
    }

    /**
     * Hides the reload button and restarts the animation before onClick sends a retry.
     */
    private void showLoadingView() {
	if (mReloadView != null) {
	    mReloadView.setVisibility(View.GONE);
	}
	mAnimDrawable.start();
	mLoadingImage.setVisibility(View.VISIBLE);
    }

    /**
     * Fills every field from mOrderEntity. It runs again after a fetch or a successful cancel, so
     * each branch sets its own visibility and timer state rather than relying on the previous
     * render. Sections with no data are set to GONE.
     */
    private void initViewData() {
	if (mOrderEntity != null) {
	    mDetailView.setVisibility(View.VISIBLE);
	    // Enabling clicks here, and never in onCreate, ensures cancelOrder always has an entity to
	    // read.
	    mCancelBtn.setClickable(true);

	    if (mOrderEntity.getStore() != null) {
		mStoreText
			.setText(getFormatStr(R.string.order_detail_store,
				mOrderEntity.getStore().getName()));
	    }

	    if (mOrderEntity.getProjects() != null
		    && mOrderEntity.getProjects().size() > 0) {
		// Project names are joined with commas and no spaces; names A and B give "A,B".
		StringBuffer project = new StringBuffer();
		String name;
		for (int i = 0; i < mOrderEntity.getProjects().size(); i++) {
		    name = mOrderEntity.getProjects().get(i).getProjectName();
		    if (i != 0)
			project.append(",");
		    project.append(name);
		}
		mProjectText.setText(getFormatStr(R.string.order_detail_project,
			project.toString()));
	    } else {
		_mProjectLayout.setVisibility(View.GONE);
	    }

	    // An appointed employee takes precedence and gets the order_detail_appoint_tect suffix.
	    // Otherwise the plain employee is used. If neither has a name, the whole row is hidden.
	    if (mOrderEntity.getAppointEmployee()!= null
		    && !TextUtils
			    .isEmpty(mOrderEntity.getAppointEmployee()
				    .getName())) {
		mTechText.setText(getFormatStr(
			R.string.order_detail_tech,
			mOrderEntity.getAppointEmployee().getName()
				+ getString(R.string.order_detail_appoint_tect)));
	    } else if (mOrderEntity.getEmployee() != null
		    && !TextUtils.isEmpty(mOrderEntity.getEmployee().getName())) {
		mTechText
			.setText(getFormatStr(R.string.order_detail_tech,
				mOrderEntity.getEmployee().getName()));
	    } else {
		_mTechLayout.setVisibility(View.GONE);
	    }

	    // Date and begin time are joined with one space. The same string is passed to overTime
	    // below and rebuilt by getSurplusTime, so all three agree on the order's start.
	    String time = mOrderEntity.getOrderDateStr() + " "
		    + mOrderEntity.getBeginTimeStr();
	    mTimeText.setText(getFormatStr(R.string.order_detail_time, time));

	    // Set to true by the status cases 1, 0, -1, -2, -3 and -4. When it is true and the start
	    // has already passed, the block at the end hides the notice and cancel button and stops
	    // the countdown. Statuses 2 and 3 skip that check.
	    boolean checkOverTime = false;
	    int divider = getResources().getColor(R.color.divider);
	    int confirmedColor = getResources().getColor(
		    R.color.order_detail_confirmed_text);
	    int logo = getResources().getColor(R.color.logo);

	    // A status matching no case leaves the state image, text, notice and button as the layout
	    // or an earlier render left them.
	    switch (mOrderEntity.getStatus()) {
	    case 2:
		cancelDownTime();
		mOrderStateImg
			.setImageResource(R.drawable.order_detail_state_accomplish_img);
		mOrderStateText.setTextColor(logo);
		mOrderStateText.setText(R.string.order_item_booked);

		mCancelBtn.setVisibility(View.INVISIBLE);
		mNoticeText.setVisibility(View.INVISIBLE);
		mCancelBtn.setVisibility(View.INVISIBLE);
		break;

	    case 3:
		cancelDownTime();
		mOrderStateImg
			.setImageResource(R.drawable.order_detail_state_succeed_img);
		mOrderStateText.setTextColor(confirmedColor);
		mOrderStateText.setText(R.string.order_item_complete);

		mCancelBtn.setVisibility(View.INVISIBLE);
		mNoticeText.setVisibility(View.INVISIBLE);
		mCancelBtn.setVisibility(View.INVISIBLE);
		break;

	    // Only status 1 runs the countdown. An unparseable date hides the countdown row instead of
	    // failing the whole render.
	    case 1:
		mDownTimeLayout.setVisibility(View.VISIBLE);
		try {
		    downTime(getSurplusTime());
		} catch (ParseException e) {
		    mDownTimeLayout.setVisibility(View.GONE);
		    e.printStackTrace();
		}

		mOrderStateImg
			.setImageResource(R.drawable.order_detail_state_succeed_img);
		mOrderStateText.setTextColor(confirmedColor);
		mOrderStateText.setText(R.string.order_item_confirmed);
		mCancelBtn.setVisibility(View.VISIBLE);
		mNoticeText.setVisibility(View.VISIBLE);
		String text = getString(R.string.order_detail_notice_text)
			+ (mOrderEntity.getStore() != null ? mOrderEntity.getStore().getName() : "");
		mNoticeText.setText(text);
		checkOverTime = true;
		break;

	    // Status 0 keeps the notice visible with its layout text; only status 1 fills it in with
	    // the store name.
	    case 0:
		cancelDownTime();
		mOrderStateImg
			.setImageResource(R.drawable.order_detail_state_fail_img);
		mOrderStateText.setTextColor(divider);
		mOrderStateText.setText(R.string.order_item_confirm_wait);
		mNoticeText.setVisibility(View.VISIBLE);
		mCancelBtn.setVisibility(View.VISIBLE);
		checkOverTime = true;
		break;

	    case -1:
		cancelDownTime();
		mOrderStateImg
			.setImageResource(R.drawable.order_detail_state_fail_img);
		mOrderStateText.setTextColor(divider);
		mOrderStateText.setText(R.string.order_item_overdue);
		mNoticeText.setVisibility(View.VISIBLE);
		mCancelBtn.setVisibility(View.INVISIBLE);
		checkOverTime = true;
		break;

	    // These are the statuses cancelOrder sends (-2 and -3), so after a successful cancel the
	    // re-render lands here and hides the cancel button.
	    case -2:
	    case -4:
	    case -3:
		cancelDownTime();
		mOrderStateImg
			.setImageResource(R.drawable.order_detail_state_fail_img);
		mOrderStateText.setTextColor(divider);
		mOrderStateText.setText(R.string.order_item_canceled);
		mCancelBtn.setVisibility(View.INVISIBLE);
		mNoticeText.setVisibility(View.INVISIBLE);
		checkOverTime = true;
		break;
	    }

	    // Empty or null note and suggestion hide their rows rather than showing an empty title.
	    if (TextUtils.isEmpty(mOrderEntity.getNote()))
		mNoteLayout.setVisibility(View.GONE);
	    else
		mNoteText.setText(getFormatStr(R.string.order_detail_note,
			mOrderEntity.getNote()));

	    if (TextUtils.isEmpty(mOrderEntity.getSuggestion())) {
		mSuggestionLayout.setVisibility(View.GONE);
	    } else
		mSuggestionText.setText(getFormatStr(
			R.string.order_detail_suggestion,
			mOrderEntity.getSuggestion()));

	    // Runs after the switch, so for status 1 it cancels the timer just started when the start
	    // time is already past.
	    if (checkOverTime && overTime(time)) {
		cancelDownTime();
		mNoticeText.setVisibility(View.INVISIBLE);
		mCancelBtn.setVisibility(View.INVISIBLE);
	    }
	}
    }

    /**
     * Formats the resource with the value and colours the title up to and including the full-width
     * colon "：". If the resource has no such colon, indexOf gives -1, the span ends at 0 and
     * nothing is coloured.
     */
    private SpannableString getFormatStr(int resId, String data) {
	String titleName = getString(resId);
	SpannableString str = new SpannableString(String.format(titleName, data));
	str.setSpan(mColorSpan, 0, titleName.indexOf("：") + 1,
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	return str;
    }

    /**
     * Safe to call repeatedly: the timer is nulled after cancel, and the row is hidden either way.
     */
    private void cancelDownTime() {
	if (mCountDownTimer != null) {
	    mCountDownTimer.cancel();
	    mCountDownTimer = null;
	}
	mDownTimeLayout.setVisibility(View.GONE);
    }

    /**
     * time is an absolute epoch millisecond value from getSurplusTime; the timer length is what
     * remains from now, ticking each second.
     */
    private void downTime(long time) {
	long expireTime = time - System.currentTimeMillis();
	mCountDownTimer = new CountDownTimer(expireTime, 1000) {

	    @Override
	    public void onTick(long millisUntilFinished) {
		// Splits the remaining milliseconds into days, hours, minutes and seconds with integer
		// division. For 90061000 ms: 90061000 / 86400000 = 1 day, remainder 3661000 gives 1 hour,
		// 61000 gives 1 minute, and 1000 gives 1 second.
		mDownTimeText
			.setText(new StringBuilder()
				.append(getString(
					R.string.order_detail_down_time_day,
					millisUntilFinished / (1000 * 60 * 60 * 24)))
				.append((getString(
					R.string.order_detail_down_time_hour,
					millisUntilFinished % (1000 * 60 * 60 * 24)
							/ (1000 * 60 * 60))))
				.append(getString(
					R.string.order_detail_down_time_minute,
					millisUntilFinished % (1000 * 60 * 60 * 24)
							% (1000 * 60 * 60) / (1000 * 60)))
				.append(getString(
					R.string.order_detail_down_time_second,
					millisUntilFinished % (1000 * 60 * 60 * 24)
							% (1000 * 60 * 60) % (1000 * 60) / 1000))
				.toString());
	    }

	    @Override
	    public void onFinish() {
		// At zero, the countdown label is hidden and the content text shows the expiry message
		// instead.
		findViewById(R.id.order_detail_down_time_text).setVisibility(
			View.GONE);
		mDownTimeText.setText(R.string.order_detail_time_expire);
	    }
	};

	mCountDownTimer.start();
    }

    /**
     * 获取订单开始时间（毫秒）
     */
    private long getSurplusTime() throws ParseException {
	// Parses the same "date time" string that initViewData builds. A ParseException propagates so
	// that initViewData can hide the countdown row.
	Calendar calendar = Calendar.getInstance();
	String timeStr = mOrderEntity.getOrderDateStr() + " "
		+ mOrderEntity.getBeginTimeStr();
	calendar.setTime(TimeUtils.parseDateTime(timeStr));

	return calendar.getTimeInMillis();
    }

    /**
     * 订单时间是否已过期
     */
    private boolean overTime(String time) {
	// Returns false when the string cannot be parsed, so an unparseable time never hides the
	// notice or cancel button.
	boolean over = false;
	try {
	    Date date = TimeUtils.parseDateTime(time);

	    Calendar currCalendar = Calendar.getInstance();
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);

	    over = calendar.before(currCalendar);

	} catch (ParseException e) {
	    e.printStackTrace();
	}

	return over;
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	// Retries the detail fetch with the same push message; the reload button exists only on the
	// push path.
	case R.id.reload_btn:
	    showLoadingView();
	    startRequestOrderMsg(mPushMessage);
	    break;
	// goBack must run before finish so that the result is set before the activity closes.
	case R.id.order_detail_left_action_btn:
	    goBack();
	    finish();
	    break;

	case R.id.order_cancel_btn:
	    showConfirmDlg(getString(R.string.order_cancel_dlg_notice));
	    break;
	}
    }

    /**
     * The back key follows the same goBack-then-finish path as the title button, so the result is
     * set either way; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean consumed = false;
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    goBack();
	    finish();
	    consumed = true;
	} else {
	    consumed = super.onKeyDown(keyCode, event);
	}
	return consumed;
    }

    @Override
    protected void onDestroy() {
	// Cancels any in-flight request so its listeners do not update views or show dialogs for a
	// destroyed activity. A showing loading dialog is dismissed so its window is not leaked.
	cancelRequest();
	if (mLoadingDlg != null && mLoadingDlg.isShowing())
	    mLoadingDlg.dismiss();
	if (mCountDownTimer != null) {
	    mCountDownTimer.cancel();
	    mCountDownTimer = null;
	}

	mReloadView = null;
	super.onDestroy();
    }

    /**
     * canceled becomes true only after a "200" cancel reply. On the data path, the updated entity
     * is returned under "order_data" so the caller can refresh its list; the push path returns
     * RESULT_OK with no data.
     */
    public void goBack() {
	if (canceled) {
			if (SelneLor.TYPE_DATA == mOrderMsgType) {
		Intent intent = new Intent();
		intent.putExtra("order_data", mOrderEntity);
		setResult(Activity.RESULT_OK, intent);
			} else
				setResult(Activity.RESULT_OK);
	} else {
	    setResult(Activity.RESULT_CANCELED);
	}
    }

    /**
     * synchronized together with isRequesting lets only one cancel be sent until a listener or the
     * dialog's back key resets the flag.
     */
    private synchronized void cancelOrder() {
	if (!isRequesting) {
	    isRequesting = true;

	    OrderCancelRequest cancelRequest = new OrderCancelRequest();
	    cancelRequest.setId(mOrderEntity.getId());
	    cancelRequest.setPhone(PrefManager.getInstance(
		    getApplicationContext()).getPhone());

	    // A status 0 order is sent as -2; any other status is sent as -3. The cancel button is
	    // visible only for statuses 0 and 1, so in practice 1 becomes -3.
	    if (mOrderEntity.getStatus() == 0)
		cancelRequest.setStatus(-2);
	    else
		cancelRequest.setStatus(-3);

	    cancelRequest.setVersionCode(DeviceUtils
		    .getVersionCode(getApplicationContext()));

	    // The dialog opens before the request is enqueued, so mLoadingDlg is already set when
	    // either listener closes it.
	    showLoadingDlg(R.string.order_canceling);
	    try {
		requestCancel(cancelRequest);
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
    }

    private void requestCancel(final OrderCancelRequest request)
	    throws JSONException {

	Log.d(TAG, "requestCancel : request=" + request.toJson());
	// Posts the cancel request as JSON to the cancel URL, with the local UUID header added before
	// it is queued.
	mJsonRequest = new WMHJsonRequest(UrlUtils.getOrderCancelUrl(),
		request.toJsonObj(), new Response.Listener<JSONObject>() {

		    @Override
		    public void onResponse(JSONObject json) {
			Log.d(TAG, "requestCancel : onResponse : json=" + json);

			mLoadingDlg.cancel();
			isRequesting = false;

			// Response codes are compared as strings: "200" means success, "202" reports a
			// logged-out state, and any other code shows the server message.
			OrderCancelResponse response = WMHJsonParser.formJson(
				json, OrderCancelResponse.class);
			if ("200".equals(response.getCode())) {
			    canceled = true;
			    // The status sent in the request becomes the entity's status, and initViewData
			    // then renders it through the canceled case.
			    mOrderEntity.setStatus(request.getStatus());
			    initViewData();

			    // 删除闹钟
			    try {
				// Passes the order id both narrowed to int and as a long to the alarm deletion.
				deleteAlarm((int) request.getId(),
					request.getId());

							if (SelneLor.TYPE_DATA == mOrderMsgType && mPushMessage != null) {
					mPushMessage
						.setText(getString(R.string.order_cancel_msg_content));
					mPushMessage
						.setTitle(getString(R.string.order_cancel_msg_title));
				}
				// The alarm and database updates share one try block. A failure stops the
				// remaining steps and is only printed, and the success toast still shows.
				DBManager.getInstance(getApplicationContext())
					.updateOrderMessage(mPushMessage,
						request.getPhone());
				DBManager.getInstance(getApplicationContext())
					.updateOrderState(
						mOrderEntity.getId(),
						request.getPhone(),
						request.getStatus());
			    } catch (Exception e) {
				e.printStackTrace();
			    }
			    showMsg(R.string.order_cancel_success);
					} else if ("202"
				.equals(response.getCode())) {
			    // The dialog is already closed and isRequesting reset before this call.
			    LoginActivity.loginStateError(OrderDetailActivity.this,
				    SelneLor.LOGIN_STATE_UNLOGINED,
				    request.getPhone());
			} else {
			    showMsg(response.getMsg());
			    MyLog.d(TAG, "requestCancel : onResponse : "
				    + response.getCode());
			}
		    }
		}, new Response.ErrorListener() {

		    // A network failure keeps canceled false and leaves the order unchanged, so the user
		    // can try again.
		    @Override
		    public void onErrorResponse(VolleyError error) {
			isRequesting = false;
			mLoadingDlg.dismiss();
			showMsg(R.string.order_cancel_failure);
			MyLog.d(TAG, "requestCancel : onErrorResponse : " + error);
		    }
		});
	mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager
		.getInstance(getApplicationContext()).getLocalUUID());
	WMHNetworkLoader.getInstance(getApplicationContext())
		.addToRequestQueue(mJsonRequest);
    }

    private void showMsg(int resId) {
	showMsg(getString(resId));
    }

    private void showMsg(String msg) {
	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when there is no request or it is already canceled, so onDestroy and the
     * dialog's back key can both call it.
     */
    private void cancelRequest() {
	if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
	    mJsonRequest.cancel();
	}
    }

    /**
     * A new dialog is built on each call and stored in mLoadingDlg, which the cancel listeners and
     * onDestroy close.
     */
    private void showLoadingDlg(int resId) {
	mLoadingDlg = new Dialog(this, R.style.SelneLorLoadingDialog);
	mLoadingDlg.setContentView(R.layout.dlg_loding);
	// The dialog ignores normal cancelling. The key listener below is the only way out before a
	// reply arrives.
	mLoadingDlg.setCancelable(false);
	mLoadingDlg.setCanceledOnTouchOutside(false);
	mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode,
		    KeyEvent event) {
		// Only the first back press, with repeat count 0, acts. It cancels the request and resets
		// isRequesting so another cancel can be sent, and returning false leaves the event
		// unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
			&& event.getRepeatCount() == 0) {
		    cancelRequest();
		    isRequesting = false;
		    dialog.dismiss();
		}
		return false;
	    }
	});

	ImageView loadingImage = (ImageView) mLoadingDlg
		.findViewById(R.id.dlg_loading_image);
	loadingImage.setImageResource(R.drawable.loading);

	AnimationDrawable animDrawable = (AnimationDrawable) loadingImage
		.getDrawable();
	animDrawable.start();

	((TextView) mLoadingDlg.findViewById(R.id.dlg_content_text))
		.setText(resId);

	mLoadingDlg.show();
    }

    /**
     * The OK button dismisses the dialog and calls cancelOrder; the other button only dismisses.
     * Back closes the dialog, but a touch outside it does not.
     */
    private void showConfirmDlg(String content) {
	final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
	dialog.setContentView(R.layout.dlg_confirm);

	OnClickListener clickListener = new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dlg_ok:
		    dialog.dismiss();
		    cancelOrder();
		    break;
		case R.id.btn_dlg_cancel:
		    dialog.dismiss();
		    break;
		}
	    }
	};

	dialog.setCancelable(true);
	dialog.setCanceledOnTouchOutside(false);

	((TextView) dialog.findViewById(R.id.dlg_content_text))
		.setText(content);
	Button okBtn = (Button) dialog.findViewById(R.id.btn_dlg_ok);
	okBtn.setText(R.string.order_cancel_confirm_btn);
	okBtn.setOnClickListener(clickListener);

	Button cancelBtn = (Button) dialog.findViewById(R.id.btn_dlg_cancel);
	cancelBtn.setOnClickListener(clickListener);
	cancelBtn.setText(R.string.order_cancel_cancel_btn);

	dialog.show();
    }

    private void deleteAlarm(int messageId, long orderId) {
	Alarms.deleteAlarm(this, messageId, orderId);
    }

    /**
     * Looks the order up by the push message id. A JSONException while building the body is only
     * printed.
     */
    private void startRequestOrderMsg(PushMessage msg) {
	OrderListRequest request = new OrderListRequest(
		getApplicationContext());
	request.setId(msg.getId());
	try {
	    requestOrderMsg(msg, request);
	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }

    /*
     * 请求订单详情
     */
    private void requestOrderMsg(final PushMessage msg, final Request request)
	    throws JSONException {

	// Posts the detail request to the order URL with the local UUID header. The reply is handled
	// the same way whether the request came from onCreate, the reload button or OrderLoader.
	Log.d(TAG, "requestOrderMsg: request=" + request.toJson());
	mJsonRequest = new WMHJsonRequest(UrlUtils.getOrderUrl(),
		request.toJsonObj(), new Response.Listener<JSONObject>() {

		    @Override
		    public void onResponse(JSONObject json) {

			Log.d(TAG, "requestOrderMsg : onResponse : obj=" + json);
			hideLoadingView();
			OrderListResponse response = (OrderListResponse) WMHJsonParser
				.formJson(json, OrderListResponse.class);
			// On "200", only the first order in the data list is used. An empty list leaves the
			// detail view unrendered, and the loading image is already hidden.
			if ("200".equals(response.getCode())) {
			    try {
				if (response.getData() != null
					&& response.getData().size() > 0) {
				    OrderEntity orderEntity = response.getData()
					    .get(0);
				    // The order is stored before it is assigned and rendered. If addOrder throws
				    // WMHSqlException, the order is logged and not displayed.
				    mDbManager.addOrder(orderEntity,
					    request.getPhone());
				    mOrderEntity = orderEntity;
				    initViewData();
				}
			    } catch (WMHSqlException e) {
				e.printStackTrace();
				MyLog.i(TAG,
					"requestOrderMsg : sql error! "
						+ e.getMessage());
			    }
			} else if ("202".equals(response
				.getCode())) {
			    // The reload button is shown before the login-state handling, so the user can
			    // retry from this screen.
			    showReloadView();
			    LoginActivity.loginStateError(OrderDetailActivity.this,
				    SelneLor.LOGIN_STATE_UNLOGINED,
				    request.getPhone());
			} else {
			    showMsg(response.getMsg());
			    showReloadView();
			    MyLog.d(TAG, "requestOrderMsg : onResponse : "
				    + json);
			}
		    }
		}, new Response.ErrorListener() {

		    // On any network error the loading image is replaced with the reload button, and the
		    // button retries the same message.
		    @Override
		    public void onErrorResponse(VolleyError error) {
			hideLoadingView();
			showReloadView();
			MyLog.d(TAG, "requestOrderMsg : onErrorResponse : "
				+ error);
			error.printStackTrace();
		    }
		});
	mJsonRequest.addHeader(WMHttpHeader.KEY_UUID,
		mPrefManager.getLocalUUID());
	WMHNetworkLoader.getInstance(getApplicationContext())
		.addToRequestQueue(mJsonRequest);
    }

    /**
     * Loads the order for mPushMessage from the local database in the background, keyed by the
     * stored phone and the message id. If nothing is found, or the lookup throws, it falls back to
     * the network request. Otherwise it renders the stored order directly.
     */
    private class OrderLoader extends AsyncTask<Void, Void, OrderEntity> {

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	}

	@Override
	protected OrderEntity doInBackground(Void... params) {
	    String phone = PrefManager.getInstance(getApplicationContext())
		    .getPhone();
	    OrderEntity orderEntity = null;
	    try {
		// Any exception is printed and leaves orderEntity null, which onPostExecute treats as a
		// cache miss.
		orderEntity = DBManager.getInstance(getApplicationContext())
			.getOrderDetail(phone, mPushMessage.getId());
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    return orderEntity;
	}

	@Override
	protected void onPostExecute(OrderEntity result) {
	    Log.d(TAG, "onPostExecute : orderEntity = " + result);
	    if (result == null)
		startRequestOrderMsg(mPushMessage);
	    else {
		hideLoadingView();
		mOrderEntity = result;
		initViewData();
	    }
	}

    }
}
