/*
 * Screen that lets the user pick one of seven consecutive dates and a time slot from a day list or
 * a night list, then returns the choice to its caller. onCreate reads the technician and store
 * extras, builds the views and draws the slots once; with a technician it also asks the server for
 * that technician's per-date schedule. A successful reply replaces the device clock with the
 * server time and rebuilds everything through resetView. Every rebuild runs initDateView, then
 * setDayNightState, then resetTimeItems. Without a technician, slot states come from the store's
 * opening hours; with one, they come from the schedule string for the selected date, parsed into
 * mOrderTimes. The confirm button packs the date, time and a copy of mOrderTimes with the chosen
 * slot marked "2" into the result intent.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.order.TechnicianEntity;
import com.selnelor.entity.order.TechnicianTimeEntity;
import com.selnelor.entity.order.TechnicianTimeRequest;
import com.selnelor.entity.order.TechnicianTimeResponse;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.TimeGirdAdapter;
import com.selnelor.ui.adapter.TimeGirdAdapter.TimeItem;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listeners itself: onClick serves every button, including the back arrow, and
 * onItemClick serves the slot grid.
 */
public class TimeSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = TimeSelectActivity.class.getSimpleName();

	/**
	 * Underline views, one under each date button; the selected date's line gets mDateSelectColor
	 * and the others mWhiteColor.
	 */
	private TextView mDay1Line, mDay2Line, mDay3Line, mDay4Line, mDay5Line, mDay6Line, mDay7Line;
	private Button mDay1Btn, mDay2Btn, mDay3Btn, mDay4Btn, mDay5Btn, mDay6Btn, mDay7Btn;
	private LinearLayout mDayNightLayout;
	private Button mConfirmBtn, mDaySelectBtn, mNightSelectBtn;
	private GridView mTimeGridView;
	private int mDateSelectColor, mDateDefaultColor, mWhiteColor;

	/**
	 * Index 0..6 into mDates and the seven date buttons; 0 is the first date shown, which
	 * isTodaySelect treats as today.
	 */
	private int mCurrentDay = 0;
	/**
	 * Chooses whether the adapter shows mDayItems or mNightItems; both lists are built on every
	 * rebuild whatever this flag holds.
	 */
	private boolean isDaySelected = true;

	private StoreEntity mStoreEntity;
	private TechnicianEntity mTechnician;
	/**
	 * mDates holds seven formatted dates written by initDateView; getTechTime and the result
	 * intent read mDates[mCurrentDay].
	 */
	private String[] mWeeks, mDates, mDayTimes, mNightTimes;
	private List<TimeItem> mDayItems, mNightItems;
	private TimeGirdAdapter mTimeAdapter;

	/**
	 * Null until a successful schedule reply; after that initDateView counts the seven dates from
	 * this millisecond value instead of the device clock.
	 */
	private Long mServerTime;
	private TechnicianTimeRequest mTechTimeRequest;
	private WMHJsonRequest mJsonRequest;
	private ArrayList<TechnicianTimeEntity> mTechTimes;
	/**
	 * Per-slot state strings: day slot i reads index i and night slot i reads index
	 * mDayTimes.length + i. The length changes to match the server string once one is parsed.
	 */
	private String[] mOrderTimes;
	private Dialog mLoadingDlg;

	/**
	 * Setup order matters: the lists and adapter must exist before resetView, and mOrderTimes must
	 * be allocated before resetTimeItems reads it.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_select);
		// Either extra may come back null. A null technician selects the store-hours path, but
		// isInWorkTime and requestOrderTime call mStoreEntity without a null check, so the caller
		// has to supply the store.
		if (null != getIntent()) {
			mTechnician = getIntent().getParcelableExtra("tech_data");
			mStoreEntity = getIntent().getParcelableExtra("store_data");
		}
		mDateSelectColor = getResources().getColor(R.color.time_select_text);
		mDateDefaultColor = getResources().getColor(R.color.time_default_text);
		mWhiteColor = getResources().getColor(R.color.white);
		ImageButton mLeftActionBtn = (ImageButton) findViewById(R.id.time_select_left_action_btn);
		mLeftActionBtn.setOnClickListener(this);
		mDay1Btn = (Button) findViewById(R.id.time_day1_btn);
		mDay1Btn.setOnClickListener(this);
		mDay2Btn = (Button) findViewById(R.id.time_day2_btn);
		mDay2Btn.setOnClickListener(this);
		mDay3Btn = (Button) findViewById(R.id.time_day3_btn);
		mDay3Btn.setOnClickListener(this);
		mDay4Btn = (Button) findViewById(R.id.time_day4_btn);
		mDay4Btn.setOnClickListener(this);
		mDay5Btn = (Button) findViewById(R.id.time_day5_btn);
		mDay5Btn.setOnClickListener(this);
		mDay6Btn = (Button) findViewById(R.id.time_day6_btn);
		mDay6Btn.setOnClickListener(this);
		mDay7Btn = (Button) findViewById(R.id.time_day7_btn);
		mDay7Btn.setOnClickListener(this);
		mDaySelectBtn = (Button) findViewById(R.id.time_day_btn);
		mDaySelectBtn.setOnClickListener(this);
		mNightSelectBtn = (Button) findViewById(R.id.time_night_btn);
		mNightSelectBtn.setOnClickListener(this);
		mConfirmBtn = (Button) findViewById(R.id.time_confirm_btn);
		mConfirmBtn.setOnClickListener(this);
		mTimeGridView = (GridView) findViewById(R.id.time_select_gridview);
		mTimeGridView.setOnItemClickListener(this);
		mDay1Line = (TextView) findViewById(R.id.time_day1_select_text);
		mDay2Line = (TextView) findViewById(R.id.time_day2_select_text);
		mDay3Line = (TextView) findViewById(R.id.time_day3_select_text);
		mDay4Line = (TextView) findViewById(R.id.time_day4_select_text);
		mDay5Line = (TextView) findViewById(R.id.time_day5_select_text);
		mDay6Line = (TextView) findViewById(R.id.time_day6_select_text);
		mDay7Line = (TextView) findViewById(R.id.time_day7_select_text);
		mDayNightLayout = (LinearLayout) findViewById(R.id.time_day_night_layout);
		mWeeks = getResources().getStringArray(R.array.weeks);
		mDayTimes = getResources().getStringArray(R.array.day_times);
		mNightTimes = getResources().getStringArray(R.array.night_times);
		mDates = new String[7];
		mDayItems = new ArrayList<TimeItem>();
		mNightItems = new ArrayList<TimeItem>();
		// The adapter receives the same list objects that later rebuilds clear and refill, so
		// refilling them changes what the grid shows.
		mTimeAdapter = new TimeGirdAdapter(this, mDayItems);
		mTimeGridView.setAdapter(mTimeAdapter);

		// 如果默认选择今天，现在去预约是当日，并且在夜场时间段，那么默认选择夜场列表
		if (isTodaySelect() && isNight()) {
			// mCurrentDay is still 0 at this point, so this runs whenever the device clock is past
			// the isNight cutoff.
			isDaySelected = false;
		}

		// Filled with "1" here. Without a technician it stays that way and forms the base of the
		// result strings. With a technician, resetTimeItems overwrites it with all "0" before any
		// slot is shown, because no schedule has arrived yet.
		mOrderTimes = new String[48];
		initOrderTimeData(true);
		resetView();

		// 有指定的择师才走这个接口
		if (null != mTechnician) {
			// Without a technician no request is made, and the grid depends only on store hours
			// and the clock.
			requestOrderTime();
		}
	}
	
	/**
	 * Overwrites every entry of whatever array mOrderTimes holds now, which may be one sized by a
	 * parsed server string; it never resizes it.
	 */
	private void initOrderTimeData(boolean orderEnableCheck) {
	    for(int i = 0; i < mOrderTimes.length; i++) {
            mOrderTimes[i] = orderEnableCheck ? "1" : "0";
        }
	}

	/**
	 * Builds the request from the technician and store ids. A JSONException from serialising it is
	 * only printed, so in that case no request is made and no loading dialog appears.
	 */
	private void requestOrderTime() {
		if (null != mTechnician) {
			mTechTimeRequest = new TechnicianTimeRequest(getApplicationContext());
			mTechTimeRequest.setEmployeeId(mTechnician.getId());
			mTechTimeRequest.setStoreId(mStoreEntity.getStoreId());
			try {
				requestTechTime();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the loading dialog first because both callbacks dismiss mLoadingDlg. That only works
	 * while the dialog created here is still the one stored in the field.
	 */
	private void requestTechTime() throws JSONException {
		Log.d(TAG, "requestTechTime : mTechTimeRequest=" + mTechTimeRequest.toJson());
		showLoadingDlg(getString(R.string.order_time_requesting));
		mJsonRequest = new WMHJsonRequest(UrlUtils.getOrderTechnicianTimeUrl(), mTechTimeRequest.toJsonObj(),
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject json) {
						mLoadingDlg.dismiss();
						Log.d(TAG, "requestTechTime : onResponse : json=" + json);
						TechnicianTimeResponse response = (TechnicianTimeResponse) WMHJsonParser.formJson(json,
								TechnicianTimeResponse.class);
						// Stores the server time and the schedule list, then calls resetView. The
						// dates are redrawn from server time before getTechTime matches the
						// selected date against them.
						if ("200".equals(response.getCode())) {
							mServerTime = response.getCurrDate();
							mTechTimes = response.getEmployeeOrders();
							resetView();
						} else if ("202".equals(response.getCode())) {
							// The login screen is told the account is not logged in, passing the
							// phone number held by the request, and this screen closes without
							// setting a result.
							LoginActivity.loginStateError(TimeSelectActivity.this, SelneLor.LOGIN_STATE_UNLOGINED,
									mTechTimeRequest.getPhone());
							finish();
						} else {
						    // For any other code, every slot becomes unbookable before the
						    // server's message is shown, so nothing stale stays selectable.
						    initOrderTimeData(false);
                            resetView();
							showMsg(response.getMsg());
							MyLog.d(TAG, "requestTechTime : onResponse : response=" + json);
						}
					};
				}, new Response.ErrorListener() {
					// A transport failure also disables every slot, then offers a retry that
					// reuses the same mTechTimeRequest.
					public void onErrorResponse(VolleyError error) {
					    mLoadingDlg.dismiss();
					    initOrderTimeData(false);
                        resetView();
						showReloadDlg();
						MyLog.d(TAG, "requestTechTime : onErrorResponse : error=" + error);
					};
				});
		// The header carries the UUID stored in preferences. It is added before the request is
		// queued, so it goes out with the first send.
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	private void showMsg(int msgId) {
		showMsg(getString(msgId));
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Creates a new dialog on every call and replaces mLoadingDlg. It is not cancelable, so the
	 * key listener is the only way the back key closes it, and it cancels the pending request as
	 * it does so.
	 */
	private void showLoadingDlg(String msg) {
		mLoadingDlg = new Dialog(this, R.style.SelneLorLoadingDialog);
		mLoadingDlg.setContentView(R.layout.dlg_loding);
		mLoadingDlg.setCancelable(false);
		mLoadingDlg.setCanceledOnTouchOutside(false);
		mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only events with a repeat count of 0 act, so holding the key down does not
				// cancel again for each repeat.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					cancelRequest();
					dialog.dismiss();
				}
				return false;
			}
		});
		ImageView loadingImage = (ImageView) mLoadingDlg.findViewById(R.id.dlg_loading_image);
		loadingImage.setImageResource(R.drawable.loading);
		// The cast holds only while R.drawable.loading is an animation drawable; the animation has
		// to be started by hand.
		AnimationDrawable animDrawable = (AnimationDrawable) loadingImage.getDrawable();
		animDrawable.start();
		TextView tv = (TextView) mLoadingDlg.findViewById(R.id.dlg_content_text);
		tv.setText(msg);
		mLoadingDlg.show();
	}

	/**
	 * Safe to call repeatedly: after the first call the field is null and later calls do nothing.
	 */
	private void cancelRequest() {
		if (null != mJsonRequest && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}

	/**
	 * Compares parsed time-of-day strings. Overnight store, start 10:00, end 02:00: 01:00 is
	 * before the end, so open; 05:00 is neither before the end nor past the start, so closed;
	 * 22:00 is not before the start, so open.
	 */
	private boolean isInWorkTime(final String time) {
		if (mStoreEntity.isEndTimeIsNextDay()) {
			return before(time, mStoreEntity.getEndTime()) || false == before(time, mStoreEntity.getStartTime());
		}
		// Same-day store, start 10:00, end 22:00: 10:00 counts as open, but 22:00 is not before
		// the end, so closed. Because before returns false on a parse error, an unreadable slot is
		// closed here but open in the overnight branch.
		return false == before(time, mStoreEntity.getStartTime()) && before(time, mStoreEntity.getEndTime());
	}

	/**
	 * Returns "0" for a slot outside opening hours, or for today's slot that overTime rejects;
	 * otherwise "1".
	 */
	private String getOrderNoTechnicialState(final String time) {
		if (false == isInWorkTime(time)) {
			return "0";
		}

		if (isTodaySelect() && overTime(time)) {
			return "0";
		}

		return "1";
	}

	/**
	 * The day list stays empty when today is selected and the clock is past the isNight cutoff.
	 * Overnight stores list every day slot, with closed ones marked "0"; same-day stores leave out
	 * slots outside opening hours altogether.
	 */
	private void resetNoTechnicialItems() {
		mDayItems.clear();
		if (false == isTodaySelect() || false == isNight()) {
			if (mStoreEntity.isEndTimeIsNextDay()) {
				for (int i = 0; i < mDayTimes.length; i++) {
					final String time = mDayTimes[i];
					TimeItem item = new TimeItem();
					item.time = time;
					item.orderState = getOrderNoTechnicialState(time);
					item.haveDiscount = haveDiscount(time);
					mDayItems.add(item);
				}
			} else {
				for (int i = 0; i < mDayTimes.length; i++) {
					final String time = mDayTimes[i];
					if (false == isInWorkTime(time)) {
						continue;
					}
					TimeItem item = new TimeItem();
					item.time = time;
					item.orderState = getOrderNoTechnicialState(time);
					item.haveDiscount = haveDiscount(time);
					mDayItems.add(item);
				}
			}
		}

		// Night slots are never left out; each one only gets a "0" or "1" state.
		mNightItems.clear();
		for (int i = 0; i < mNightTimes.length; i++) {
			final String time = mNightTimes[i];
			TimeItem item = new TimeItem();
			item.time = time;
			item.orderState = getOrderNoTechnicialState(time);
			item.haveDiscount = haveDiscount(time);
			mNightItems.add(item);
		}
	}

	/**
	 * Same shape as the store-hours version, but each state is read from mOrderTimes by position.
	 * A skipped day slot still advances i, so day slot i stays paired with index i.
	 */
	private void resetHaveTechnicialItems() {
		mDayItems.clear();
		if (false == isTodaySelect() || false == isNight()) {
			if (mStoreEntity.isEndTimeIsNextDay()) {
				for (int i = 0; i < mDayTimes.length; i++) {
					final String time = mDayTimes[i];
					TimeItem item = new TimeItem();
					item.time = time;
					item.orderState = getOrderHaveTechnicialState(time, i);
					item.haveDiscount = haveDiscount(time);
					mDayItems.add(item);
				}
			} else {
				for (int i = 0; i < mDayTimes.length; i++) {
					final String time = mDayTimes[i];
					if (false == isInWorkTime(time)) {
						continue;
					}
					TimeItem item = new TimeItem();
					item.time = time;
					item.orderState = getOrderHaveTechnicialState(time, i);
					item.haveDiscount = haveDiscount(time);
					mDayItems.add(item);
				}
			}
		}

		mNightItems.clear();
		for (int i = 0; i < mNightTimes.length; i++) {
			final String time = mNightTimes[i];
			TimeItem item = new TimeItem();
			item.time = time;
			// Night slots start right after the day slots: with 24 day times, night slot 0 reads
			// mOrderTimes[24].
			item.orderState = getOrderHaveTechnicialState(time, i + mDayTimes.length);
			item.haveDiscount = haveDiscount(time);
			mNightItems.add(item);
		}
	}

	/**
	 * Today's past slots are rejected before the schedule is read, so the server cannot reopen
	 * them. Otherwise the server string is returned as it is and becomes the slot's orderState.
	 */
	private String getOrderHaveTechnicialState(final String time, final int index) {
		if (isTodaySelect() && overTime(time)) {
			return "0";
		}
		// A slot beyond the server schedule is treated as not bookable.
		if (index >= mOrderTimes.length) {
			return "0";
		}

		return mOrderTimes[index];
	}

	private void resetCurrentOrderTimes() {
		TechnicianTimeEntity entity = getTechTime();
		if (null != entity) {
			// The schedule comes as a bracketed, comma-space list. For example, "[1, 0, 1]" loses
			// its first and last characters and then splits into {"1", "0", "1"}. getResultData
			// writes the same format back through List.toString.
			String times = entity.getYuyueTime();
			times = times.substring(1, times.length() - 1);
			mOrderTimes = times.split(", ");
		} else {
		    // No schedule entry for the selected date, including before any reply arrives,
		    // disables every slot.
		    initOrderTimeData(false);
		}
	}

	/**
	 * On the technician path, mOrderTimes must be reloaded for mCurrentDay before items are built,
	 * because the item builder reads it by index.
	 */
	private void resetTimeItems() {
		if (null == mTechnician) {
			resetNoTechnicialItems();
		} else {
			resetCurrentOrderTimes();
			resetHaveTechnicialItems();
		}
		if (isDaySelected) {
			mTimeAdapter.setTimeItems(mDayItems);
		} else {
			mTimeAdapter.setTimeItems(mNightItems);
		}
		mTimeAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the first schedule entry whose date falls on the same calendar day as the selected
	 * date, or null while mTechTimes is unset or has no match.
	 */
	private TechnicianTimeEntity getTechTime() {
		String date = mDates[mCurrentDay];
		if (null != mTechTimes) {
			for (TechnicianTimeEntity entity : mTechTimes) {
				if (isSameDay(date, entity.getDate())) {
					return entity;
				}
			}
		}

		return null;
	}

	/**
	 * Both strings are parsed with parseDayTime and compared on year, month and day only. If
	 * either fails to parse, the result is false and that entry is skipped.
	 */
	private boolean isSameDay(final String date, final String employeeDate) {
		boolean sameDay = false;
		try {
			Calendar dateCalendar = Calendar.getInstance();
			dateCalendar.setTime(TimeUtils.parseDayTime(date));
			Calendar employeeDayCalendar = Calendar.getInstance();
			employeeDayCalendar.setTime(TimeUtils.parseDayTime(employeeDate));

			if (dateCalendar.get(Calendar.YEAR) == employeeDayCalendar.get(Calendar.YEAR)
					&& dateCalendar.get(Calendar.MONTH) == employeeDayCalendar.get(Calendar.MONTH)
					&& dateCalendar.get(Calendar.DATE) == employeeDayCalendar.get(Calendar.DATE)) {
				sameDay = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sameDay;
	}

	/**
	 * 当前时间 和 最晚可预约时间，如果已过某时间，则当前时间不可选择
	 */
	private boolean overTime(final String time) {
		boolean over = false;
		try {
			// Slot "14:00" gives a cutoff of 13:30 on the device's current date; at 13:45 the
			// cutoff is before now, so the slot is over. This uses the device clock, not
			// mServerTime, and a parse failure leaves the slot open.
			Date dateStart = TimeUtils.parseHourTime(time);
			Calendar now = Calendar.getInstance();

			Calendar latestTime = Calendar.getInstance();
			latestTime.set(Calendar.HOUR_OF_DAY, dateStart.getHours());
			latestTime.set(Calendar.MINUTE, dateStart.getMinutes());
			latestTime.add(Calendar.MINUTE, -30);

			if (latestTime.before(now)) {
				over = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return over;
	}

	/**
	 * Both times are parsed the same way and compared strictly, so equal times give false:
	 * before("22:00", "22:00") is false. Any parse error also gives false.
	 */
	private boolean before(final String time, final String closingTime) {
		boolean before = false;
		try {
			Calendar closingTimeCalendar = Calendar.getInstance();
			closingTimeCalendar.setTime(TimeUtils.parseHourTime(closingTime));

			Calendar timeCalendar = Calendar.getInstance();
			timeCalendar.setTime(TimeUtils.parseHourTime(time));
			if (timeCalendar.before(closingTimeCalendar)) {
				before = true;
			}
		} catch (ParseException e) {
			MyLog.d(TAG, "afterClosingTime : time=" + time + ", e=" + e);
			e.printStackTrace();
		}
		return before;
	}
	
	/**
	 * Every item built in this class gets false here, whatever the time.
	 */
	private boolean haveDiscount(final String time) {
	    return false;
	}

	/**
	 * HOUR_OF_DAY is the 24-hour field, so the cutoff is 11:30 on the current date by the device
	 * clock. The seconds and milliseconds keep their current values, so the check turns true just
	 * after that minute starts.
	 */
	private boolean isNight() {
		Calendar now = Calendar.getInstance();
		Calendar nightCalendar = Calendar.getInstance();
		nightCalendar.set(Calendar.HOUR_OF_DAY, 11);
		nightCalendar.set(Calendar.MINUTE, 30);
		if (now.after(nightCalendar)) {
			return true;
		}
		return false;
	}

	/**
	 * Hides the day/night toggle only when the caller passes true and the clock is past the
	 * cutoff. In every other case it makes sure the toggle is visible. Only the first date button
	 * and resetView pass true.
	 */
	private void setDayNightState(final boolean setVisible) {
		if (setVisible && isNight()) {
			mDayNightLayout.setVisibility(View.GONE);
		} else {
			if (View.VISIBLE != mDayNightLayout.getVisibility()) {
				mDayNightLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean isTodaySelect() {
		return 0 == mCurrentDay;
	}

	private void setDayNightBtn(final boolean isDay) {

		// 如果默认选择今天，现在去预约是当日，并且在夜场时间段
		if (isTodaySelect() && isNight()) {
			// For today past the cutoff the flag is forced to night whatever the argument is, but
			// the icons and colours below still follow the isDay argument.
			isDaySelected = false;
		} else {
			isDaySelected = isDay;
		}

		Drawable dayDrawable;
		Drawable nightDrawable;
		int dayColor;
		int nightColor;
		if (isDay) {
			dayDrawable = getResources().getDrawable(R.drawable.time_day_select);
			nightDrawable = getResources().getDrawable(R.drawable.time_night_default);
			dayColor = getResources().getColor(R.color.time_day_night_select);
			nightColor = getResources().getColor(R.color.time_day_night_default);
		} else {
			dayDrawable = getResources().getDrawable(R.drawable.time_day_default);
			nightDrawable = getResources().getDrawable(R.drawable.time_night_select);
			dayColor = getResources().getColor(R.color.time_day_night_default);
			nightColor = getResources().getColor(R.color.time_day_night_select);
		}
		dayDrawable.setBounds(0, 0, dayDrawable.getMinimumWidth(), dayDrawable.getMinimumHeight());
		nightDrawable.setBounds(0, 0, nightDrawable.getMinimumWidth(), nightDrawable.getMinimumHeight());
		mDaySelectBtn.setCompoundDrawables(dayDrawable, null, null, null);
		mDaySelectBtn.setTextColor(dayColor);
		mNightSelectBtn.setCompoundDrawables(nightDrawable, null, null, null);
		mNightSelectBtn.setTextColor(nightColor);
	}

	/**
	 * Starts from server time when known, otherwise from the device, and steps one day per button.
	 * Each label is "month-day", a newline, and the weekday. For example, a start of 31 January
	 * gives 1-31, then 2-1.
	 */
	private void initDateView() {
		Calendar calendar = Calendar.getInstance();
		if (null != mServerTime) {
			calendar.setTime(new Date(mServerTime));
		}

		mDates[0] = TimeUtils.formatDate(calendar.getTime());
		// DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so mWeeks needs seven entries with
		// Sunday's label at index 0.
		mDay1Btn.setText((calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "\n"
				+ mWeeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		// 添加后一天
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		mDates[1] = TimeUtils.formatDate(calendar.getTime());
		mDay2Btn.setText((calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "\n"
				+ mWeeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		mDates[2] = TimeUtils.formatDate(calendar.getTime());
		mDay3Btn.setText((calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "\n"
				+ mWeeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		mDates[3] = TimeUtils.formatDate(calendar.getTime());
		mDay4Btn.setText((calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "\n"
				+ mWeeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		mDates[4] = TimeUtils.formatDate(calendar.getTime());
		mDay5Btn.setText((calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "\n"
				+ mWeeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		mDates[5] = TimeUtils.formatDate(calendar.getTime());
		mDay6Btn.setText((calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "\n"
				+ mWeeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		mDates[6] = TimeUtils.formatDate(calendar.getTime());
		mDay7Btn.setText((calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "\n"
				+ mWeeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	/**
	 * The dates must be filled first, because resetTimeItems looks up the schedule through
	 * mDates[mCurrentDay].
	 */
	private void resetView() {
		initDateView();
		setDayNightState(true);
		resetTimeItems();
	}

	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.time_select_left_action_btn:
			goBack();
			break;
		case R.id.time_day1_btn:
			// Each date case only acts when the index actually changes. It updates the toggle,
			// goes back to the day list, rebuilds the slots and then recolours the buttons and
			// underlines.
			if (0 != mCurrentDay) {
				mCurrentDay = 0;

				setDayNightState(true);
				setDayNightBtn(true);
				resetTimeItems();

				mDay1Btn.setTextColor(mDateSelectColor);
				mDay2Btn.setTextColor(mDateDefaultColor);
				mDay3Btn.setTextColor(mDateDefaultColor);
				mDay4Btn.setTextColor(mDateDefaultColor);
				mDay5Btn.setTextColor(mDateDefaultColor);
				mDay6Btn.setTextColor(mDateDefaultColor);
				mDay7Btn.setTextColor(mDateDefaultColor);
				mDay1Line.setBackgroundColor(mDateSelectColor);
				mDay2Line.setBackgroundColor(mWhiteColor);
				mDay3Line.setBackgroundColor(mWhiteColor);
				mDay4Line.setBackgroundColor(mWhiteColor);
				mDay5Line.setBackgroundColor(mWhiteColor);
				mDay6Line.setBackgroundColor(mWhiteColor);
				mDay7Line.setBackgroundColor(mWhiteColor);
			}
			break;
		case R.id.time_day2_btn:
			if (1 != mCurrentDay) {
				mCurrentDay = 1;

				// Later dates always show the toggle, because the night cutoff only applies to
				// today.
				setDayNightState(false);
				setDayNightBtn(true);
				resetTimeItems();

				mDay1Btn.setTextColor(mDateDefaultColor);
				mDay2Btn.setTextColor(mDateSelectColor);
				mDay3Btn.setTextColor(mDateDefaultColor);
				mDay4Btn.setTextColor(mDateDefaultColor);
				mDay5Btn.setTextColor(mDateDefaultColor);
				mDay6Btn.setTextColor(mDateDefaultColor);
				mDay7Btn.setTextColor(mDateDefaultColor);
				mDay1Line.setBackgroundColor(mWhiteColor);
				mDay2Line.setBackgroundColor(mDateSelectColor);
				mDay3Line.setBackgroundColor(mWhiteColor);
				mDay4Line.setBackgroundColor(mWhiteColor);
				mDay5Line.setBackgroundColor(mWhiteColor);
				mDay6Line.setBackgroundColor(mWhiteColor);
				mDay7Line.setBackgroundColor(mWhiteColor);
			}
			break;
		case R.id.time_day3_btn:
			if (2 != mCurrentDay) {
				mCurrentDay = 2;

				setDayNightState(false);
				setDayNightBtn(true);
				resetTimeItems();

				mDay1Btn.setTextColor(mDateDefaultColor);
				mDay2Btn.setTextColor(mDateDefaultColor);
				mDay3Btn.setTextColor(mDateSelectColor);
				mDay4Btn.setTextColor(mDateDefaultColor);
				mDay5Btn.setTextColor(mDateDefaultColor);
				mDay6Btn.setTextColor(mDateDefaultColor);
				mDay7Btn.setTextColor(mDateDefaultColor);
				mDay1Line.setBackgroundColor(mWhiteColor);
				mDay2Line.setBackgroundColor(mWhiteColor);
				mDay3Line.setBackgroundColor(mDateSelectColor);
				mDay4Line.setBackgroundColor(mWhiteColor);
				mDay5Line.setBackgroundColor(mWhiteColor);
				mDay6Line.setBackgroundColor(mWhiteColor);
				mDay7Line.setBackgroundColor(mWhiteColor);
			}
			break;
		case R.id.time_day4_btn:
			if (3 != mCurrentDay) {
				mCurrentDay = 3;

				setDayNightState(false);
				setDayNightBtn(true);
				resetTimeItems();

				mDay1Btn.setTextColor(mDateDefaultColor);
				mDay2Btn.setTextColor(mDateDefaultColor);
				mDay3Btn.setTextColor(mDateDefaultColor);
				mDay4Btn.setTextColor(mDateSelectColor);
				mDay5Btn.setTextColor(mDateDefaultColor);
				mDay6Btn.setTextColor(mDateDefaultColor);
				mDay7Btn.setTextColor(mDateDefaultColor);
				mDay1Line.setBackgroundColor(mWhiteColor);
				mDay2Line.setBackgroundColor(mWhiteColor);
				mDay3Line.setBackgroundColor(mWhiteColor);
				mDay4Line.setBackgroundColor(mDateSelectColor);
				mDay5Line.setBackgroundColor(mWhiteColor);
				mDay6Line.setBackgroundColor(mWhiteColor);
				mDay7Line.setBackgroundColor(mWhiteColor);
			}
			break;
		case R.id.time_day5_btn:
			if (4 != mCurrentDay) {
				mCurrentDay = 4;

				setDayNightState(false);
				setDayNightBtn(true);
				resetTimeItems();

				mDay1Btn.setTextColor(mDateDefaultColor);
				mDay2Btn.setTextColor(mDateDefaultColor);
				mDay3Btn.setTextColor(mDateDefaultColor);
				mDay4Btn.setTextColor(mDateDefaultColor);
				mDay5Btn.setTextColor(mDateSelectColor);
				mDay6Btn.setTextColor(mDateDefaultColor);
				mDay7Btn.setTextColor(mDateDefaultColor);
				mDay1Line.setBackgroundColor(mWhiteColor);
				mDay2Line.setBackgroundColor(mWhiteColor);
				mDay3Line.setBackgroundColor(mWhiteColor);
				mDay4Line.setBackgroundColor(mWhiteColor);
				mDay5Line.setBackgroundColor(mDateSelectColor);
				mDay6Line.setBackgroundColor(mWhiteColor);
				mDay7Line.setBackgroundColor(mWhiteColor);
			}
			break;
		case R.id.time_day6_btn:
			if (5 != mCurrentDay) {
				mCurrentDay = 5;

				setDayNightState(false);
				setDayNightBtn(true);
				resetTimeItems();

				mDay1Btn.setTextColor(mDateDefaultColor);
				mDay2Btn.setTextColor(mDateDefaultColor);
				mDay3Btn.setTextColor(mDateDefaultColor);
				mDay4Btn.setTextColor(mDateDefaultColor);
				mDay5Btn.setTextColor(mDateDefaultColor);
				mDay6Btn.setTextColor(mDateSelectColor);
				mDay7Btn.setTextColor(mDateDefaultColor);
				mDay1Line.setBackgroundColor(mWhiteColor);
				mDay2Line.setBackgroundColor(mWhiteColor);
				mDay3Line.setBackgroundColor(mWhiteColor);
				mDay4Line.setBackgroundColor(mWhiteColor);
				mDay5Line.setBackgroundColor(mWhiteColor);
				mDay6Line.setBackgroundColor(mDateSelectColor);
				mDay7Line.setBackgroundColor(mWhiteColor);
			}
			break;
		case R.id.time_day7_btn:
			if (6 != mCurrentDay) {
				mCurrentDay = 6;

				setDayNightState(false);
				setDayNightBtn(true);
				resetTimeItems();

				mDay1Btn.setTextColor(mDateDefaultColor);
				mDay2Btn.setTextColor(mDateDefaultColor);
				mDay3Btn.setTextColor(mDateDefaultColor);
				mDay4Btn.setTextColor(mDateDefaultColor);
				mDay5Btn.setTextColor(mDateDefaultColor);
				mDay6Btn.setTextColor(mDateDefaultColor);
				mDay7Btn.setTextColor(mDateSelectColor);
				mDay1Line.setBackgroundColor(mWhiteColor);
				mDay2Line.setBackgroundColor(mWhiteColor);
				mDay3Line.setBackgroundColor(mWhiteColor);
				mDay4Line.setBackgroundColor(mWhiteColor);
				mDay5Line.setBackgroundColor(mWhiteColor);
				mDay6Line.setBackgroundColor(mWhiteColor);
				mDay7Line.setBackgroundColor(mDateSelectColor);
			}
			break;
		// The toggle only swaps which list the adapter holds; both lists were already built by the
		// last rebuild, so nothing is recomputed.
		case R.id.time_day_btn:
			if (false == isDaySelected) {
				setDayNightBtn(true);
				mTimeAdapter.setTimeItems(mDayItems);
			}
			break;
		case R.id.time_night_btn:
			if (isDaySelected) {
				setDayNightBtn(false);
				mTimeAdapter.setTimeItems(mNightItems);
			}
			break;
		case R.id.time_confirm_btn:
			Intent data;
			// -1 means no slot was tapped; confirming then returns RESULT_CANCELED with no data.
			int selectItem = mTimeAdapter.getCurrentItem();
			if (-1 == selectItem) {
				setResult(RESULT_CANCELED);
			} else {
				data = getResultData(selectItem);
				setResult(RESULT_OK, data);
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Works on a copy so mOrderTimes can also be returned unchanged as old_order_data. Both are
	 * sent as bracketed list strings in the same format resetCurrentOrderTimes parses.
	 */
	private Intent getResultData(int currentItem) {
		Intent data = new Intent();
		String[] orderTimes = mOrderTimes.clone();
		int index;
		if (isDaySelected) {
			// Maps the adapter position back to a schedule index, taking the day list as the last
			// mDayItems.size() of a 24-entry block. For example, with 20 day items, position 0
			// maps to index 4. An index past the array is only logged, and nothing is marked.
			index = currentItem + (24 - mDayItems.size());
			if (index >= orderTimes.length) {
				MyLog.d(TAG, "day time select index=" + index + ", orderTimes=" + orderTimes);
			} else {
				orderTimes[index] = "2";
			}
		} else {
			// Night positions are offset by a fixed 24, whatever length mDayTimes has.
			index = currentItem + 24;
			if (index >= orderTimes.length) {
				MyLog.d(TAG, "night time select index=" + index + ", orderTimes=" + orderTimes);
			} else {
				orderTimes[index] = "2";
			}
		}

		String yuyueDate = mDates[mCurrentDay];
		// The time string is read from the adapter's current list, which matches the list
		// isDaySelected selects.
		String tniancialOrderTime = ((TimeItem) mTimeAdapter.getItem(currentItem)).time;
		data.putExtra("date_data", yuyueDate);
		data.putExtra("time_data", tniancialOrderTime);
		data.putExtra("order_data", Arrays.asList(orderTimes).toString());
		data.putExtra("old_order_data", Arrays.asList(mOrderTimes).toString());
		return data;
	}

	/**
	 * Retry dismisses this dialog and calls requestTechTime again, which shows a new loading
	 * dialog. Cancel leaves every slot disabled, as set by the error callback.
	 */
	private void showReloadDlg() {
		final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
		dialog.setContentView(R.layout.dlg_confirm);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.btn_dlg_ok:
					dialog.dismiss();
					try {
						requestTechTime();
					} catch (JSONException e) {
						e.printStackTrace();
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

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView tv = (TextView) dialog.findViewById(R.id.dlg_content_text);
		tv.setText(R.string.order_request_time_failure_notice);
		Button ok = (Button) dialog.findViewById(R.id.btn_dlg_ok);
		ok.setText(R.string.dlg_btn_retry);
		ok.setOnClickListener(listener);
		Button cancel = (Button) dialog.findViewById(R.id.btn_dlg_cancel);
		cancel.setOnClickListener(listener);
		cancel.setText(R.string.dlg_btn_cancel);
		dialog.show();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Only records the tapped position; the confirm button reads it back through
		// getCurrentItem.
		mTimeAdapter.setCurrentItem(position);
	}

	private void goBack() {
		// The request is cancelled before finishing, so no reply can rebuild views on a closing
		// screen.
		cancelRequest();
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The superclass call finishes the screen; the pending request is then cancelled.
		super.onBackPressed();
		cancelRequest();
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onDestroy() {
		// Cancels first so no callback can reach the lists nulled below, and dismisses a showing
		// loading dialog so it does not outlive the window.
		cancelRequest();
		if (null != mLoadingDlg && mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
		}
		super.onDestroy();

		mDayItems.clear();
		mDayItems = null;
		mNightItems.clear();
		mNightItems = null;
		mDates = null;
		mWeeks = null;
		mDayTimes = null;
		mNightTimes = null;
		mStoreEntity = null;
		mTechnician = null;
		if (null != mTechTimes) {
			mTechTimes.clear();
		}
		mTechTimes = null;
	}
}
