/*
 * Lets the user pick a birth date and shows the horoscope name for it, then hands the date and
 * horoscope back to the hosting activity. The starting date comes from the intent extra "data1"
 * and the index-to-name table from the parcelable list "data3". onViewCreated builds the table and
 * initializes the picker only when that list is present. Each date change recomputes the index
 * through getHoroscope and looks the name up in mHoroscopeMap, and goBack repeats that for the
 * date finally shown.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.ListEntity;
import com.selnelor.ui.UserInfoEdityActivity;
import com.selnelor.ui.view.datepicker.DatePicker;
import com.selnelor.utils.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserEditBirthFragment extends WmhFragment {
	
	private DatePicker mDatePicker;
	private TextView mHoroscopeText;
	/**
	 * Horoscope index to display name; empty until initViewData replaces it, so lookups give null
	 * before then or for an index with no entry.
	 */
	private Map<Integer, String> mHoroscopeMap = new HashMap<>();
	private String mBirthDay;

	@Override
	public String tag() {
		return UserEditBirthFragment.class.getSimpleName();
	}

	@Override
	public void goBack() {
		Calendar calendar = Calendar.getInstance();
		// getInstance keeps the current time of day; only year, month (0-based) and day come from
		// the picker.
		calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
		String dateStr =  TimeUtils.formatDate(calendar.getTime());
		int horoscope = getHoroscope(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		String horoscopeStr = mHoroscopeMap.get(horoscope);
		Intent data = new Intent();
		// Result extras: "data" is the formatted date, "data1" the index and "data2" the name,
		// which is null when the table has no entry for that index.
		data.putExtra("data", dateStr);
		data.putExtra("data1", horoscope);
		data.putExtra("data2", horoscopeStr);
		((UserInfoEdityActivity) getActivity()).onOk(data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_user_edit_birth, container, false);
		mBirthDay = getActivity().getIntent().getStringExtra("data1");
		getActivity().getIntent().getStringExtra("data2");
		mHoroscopeText = (TextView)root.findViewById(R.id.horoscope_text);
		mDatePicker = (DatePicker)root.findViewById(R.id.date_picker);
		mDatePicker.setMaxDate(System.currentTimeMillis());
		//取消默认获取焦点
		mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		mDatePicker.setEnabled(true);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getActivity() != null && getActivity().getIntent() != null) {
			ArrayList<ListEntity> horoscopeList = getActivity().getIntent().getParcelableArrayListExtra("data3");
			if (horoscopeList != null) {
				initViewData(horoscopeList);
			}
		}
	}
	
	private void initViewData(final ArrayList<ListEntity> horoscopeList) {
		mHoroscopeMap = getMap(horoscopeList);
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Calendar calendar = Calendar.getInstance();
				// If parsing fails the calendar keeps today's date, so the picker starts at today.
				try {
					Date date =  TimeUtils.parseDayTime(mBirthDay);
					calendar.setTime(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						setHoroscope(monthOfYear, dayOfMonth);
					}
				});
				// Shows the horoscope for the starting date; after this the listener above keeps
				// the text in step with the picker.
				setHoroscope(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			}
		});
		
	}

	private void setHoroscope(int month, int day) {
        int horoscope = getHoroscope(month, day);
        mHoroscopeText.setText(mHoroscopeMap.get(horoscope));
    }
	
	/**
	 * Maps each entry's value to its name; a repeated value keeps the name of the later entry, and
	 * a null list yields an empty map.
	 */
	private Map<Integer, String> getMap(ArrayList<ListEntity> list) {
		Map<Integer, String> map = new HashMap<>();
		if (list != null) {
			for (ListEntity t : list) {
				map.put(t.getValue(), t.getName());
			}
			return map;
		}
		return map;
	}
	
	// Horoscope index (1-12) for a 0-based month and day; 0 for an invalid month
	public static int getHoroscope(int month, int day){
        int horo = 0;
        // Each month splits at a cut-off day: for month 2 (March), day 20 gives 12 and day 21
        // gives 1; for month 0, day 19 gives 10 and day 20 gives 11.
        switch (month){
            case 0: horo = (day >= 20) ? 11 : 10; break;
            case 1: horo = (day >= 19) ? 12 : 11; break;
            case 2: horo = (day >= 21) ? 1 : 12; break;
            case 3: horo = (day >= 20) ? 2 : 1; break;
            case 4: horo = (day >= 21) ? 3 : 2; break;
            case 5: horo = (day >= 22) ? 4 : 3; break;
            case 6: horo = (day >= 23) ? 5 : 4; break;
            case 7: horo = (day >= 23) ? 6 : 5; break;
            case 8: horo = (day >= 23) ? 7 : 6; break;
            case 9: horo = (day >= 23) ? 8 : 7; break;
            case 10: horo = (day >= 22) ? 9 : 8; break;
            case 11: horo = (day >= 22) ? 10 : 9;
            
        }
        return horo;
    }

}
