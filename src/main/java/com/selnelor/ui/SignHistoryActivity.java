/*
 * Shows a read-only calendar of the user's sign-in days over the previous and current month.
 * onCreate first draws an empty calendar. requestSignHistory then builds a query for those two
 * months once and posts it with the device UUID header through the shared network queue. A "200"
 * reply goes through parseDate into setViewData, "202" hands off to the login flow, and any other
 * reply or a network error opens a dialog whose OK button repeats the request. onDestroy cancels
 * the latest pending request.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.sign.SignHistoryRequest;
import com.selnelor.entity.sign.SignHistoryResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.view.timessquare.CalendarPickerView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SignHistoryActivity extends Activity implements View.OnClickListener {
	private final String TAG = SignHistoryActivity.class.getSimpleName();

	/**
	 * Holds only the most recently queued request, because each call to requestSignHistory
	 * replaces it, so onDestroy can cancel just that one.
	 */
	private WMHJsonRequest mJsonRequest;
	private CalendarPickerView mSignView;
	/**
	 * Built once by initSignRequest and reused by every retry, so retries query the same two
	 * months that were computed for the first request.
	 */
	private SignHistoryRequest mSignHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_history);
		ImageButton backButton = (ImageButton) findViewById(R.id.sign_history_left_action_btn);
		backButton.setOnClickListener(this);
		mSignView = (CalendarPickerView) findViewById(R.id.sign_calendar_view);
		// With null, parseDate returns an empty list, so the calendar shows the full date range
		// with no days selected until the server answers.
		setViewData(null);

		try {
			requestSignHistory();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retry prompt: OK dismisses the dialog and then calls requestSignHistory again, while Cancel
	 * only dismisses it. The back key can close it, but a touch outside cannot.
	 */
	private void showFailureDlg() {
		final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
		dialog.setContentView(R.layout.dlg_confirm);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_dlg_ok:
					dialog.dismiss();
					try {
						requestSignHistory();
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
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		TextView content = (TextView) dialog.findViewById(R.id.dlg_content_text);
		content.setText(R.string.sign_history_failure);

		Button ok = (Button) dialog.findViewById(R.id.btn_dlg_ok);
		ok.setOnClickListener(click);
		ok.setText(R.string.sign_history_dlg_confirm);

		Button cancel = (Button) dialog.findViewById(R.id.btn_dlg_cancel);
		cancel.setOnClickListener(click);
		cancel.setText(R.string.sign_history_dlg_cancel);
		dialog.show();
	}

	private void initSignRequest() {
		// The null check fixes the month list for the activity's lifetime, so a retry after
		// midnight at a month's end still asks for the original two months.
		if (mSignHistory == null) {
			mSignHistory = new SignHistoryRequest(getApplicationContext());
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM");
			Calendar calendar = Calendar.getInstance();
			String currentMonth = dateFormatter.format(calendar.getTime());
			// Calendar.add rolls the year over, so in January the previous month is December of
			// the year before; the list is previous month first, e.g. a day in month 07 of year Y
			// gives "Y-06" then "Y-07".
			calendar.add(Calendar.MONTH, -1);
			String preMonth = dateFormatter.format(calendar.getTime());

			ArrayList<String> dates = new ArrayList<String>();
			dates.add(preMonth);
			dates.add(currentMonth);
			mSignHistory.setQuerys(dates);
		}
	}

	private void requestSignHistory() throws JSONException {
		initSignRequest();
		Log.d(TAG, "requestSignHistory : request=" + mSignHistory);
		mJsonRequest = new WMHJsonRequest(UrlUtils.getSignHistoryUrl(), mSignHistory.toJsonObj(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				Log.d(TAG, "requestSignHistory : onResponse : obj=" + arg0);
				SignHistoryResponse response = (SignHistoryResponse) WMHJsonParser.formJson(arg0, SignHistoryResponse.class);
				// Codes are compared as strings, so a reply with a missing code matches neither
				// branch and ends in the failure dialog.
				if ("200".equals(response.getCode())) {
					setViewData(response.getData());
				} else if("202".equals(response.getCode())){
					// "202" is handled as a logged-out session, and the phone stored in the
					// request is passed to the login flow.
					LoginActivity.loginStateError(SignHistoryActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, mSignHistory.getPhone());
				}else{
					MyLog.d(TAG, "requestSignHistory : onResponse : " + arg0);
					showFailureDlg();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				MyLog.d(TAG, "requestSignHistory : onErrorResponse : " + arg0);
				showFailureDlg();
			}
		});
		
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling a queued Volley request stops its listeners from being called, so no dialog
		// is shown for a finished activity.
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
	}

	private ArrayList<Date> parseDate(ArrayList<String> signDatas) {
		ArrayList<Date> ret = new ArrayList<Date>();
		if (signDatas != null) {
			// Each entry is a bracketed list of epoch milliseconds joined by ", "; e.g. "[1500, 0,
			// 2500]" is stripped to "1500, 0, 2500", and the "0" item is skipped, giving Dates at
			// 1500 ms and 2500 ms. A non-numeric item makes Long.parseLong throw
			// NumberFormatException.
			for (String data : signDatas) {
				String[] tempDates = data.substring(1, data.length() - 1)
						.split(", ");
				for (int index = 0; index < tempDates.length; index++) {
					if (!tempDates[index].equals("0")) {
						ret.add(new Date(Long.parseLong(tempDates[index])));
					}
				}
			}

		}
		return ret;
	}

	private void setViewData(ArrayList<String> signDatas) {
		ArrayList<Date> dates = parseDate(signDatas);
		// Range start is the 1st of the previous month: on the 15th, it steps back one month and
		// then sets the day to 1.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MONTH, -1);
		start.set(Calendar.DAY_OF_MONTH, 1);

		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 1);// 修正日历显示漏一天的bug

		// Multiple-selection mode lets every parsed day be highlighted at once, and displayOnly
		// marks the calendar for viewing only.
		CalendarPickerView.FluentInitializer init = mSignView.init(start.getTime(), end.getTime());
		init.inMode(CalendarPickerView.SelectionMode.MULTIPLE);
		init.withSelectedDates(dates);
		init.displayOnly();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_history_left_action_btn: {
			// With no break here, control falls into default, which only breaks.
			finish();
		}
		default:
			break;
		}
	}
}
