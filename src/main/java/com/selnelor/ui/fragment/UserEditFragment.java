/*
 * Text editor for a profile field whose length limit depends on the intent extra "data": 1 gives
 * 55, 8 and 9 give 120, and any other value, including a missing one (-1), keeps 55. The starting
 * text comes from "data1", the counter shows current length against the limit, and goBack returns
 * the edited text under "data".
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.ui.UserInfoEdityActivity;

public class UserEditFragment extends WmhFragment implements TextWatcher {
	
	private EditText mEditText;
	private TextView mNumText;
	private final int MAX_TEXT_ADDR = 55;
	private final int MAX_TEXT_HOBBY = 120;
	private final int MAX_TEXT_ALLERGIC = 120;
	private int mMax = MAX_TEXT_ADDR;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_user_edit, container, false);
		mEditText = (EditText)root.findViewById(R.id.user_info_edit);
		mEditText.addTextChangedListener(this);
		mNumText = (TextView)root.findViewById(R.id.num_text);
		// the length limit depends on which field is being edited
		int editFlag = getActivity().getIntent().getIntExtra("data", -1);
		if (1 == editFlag) {
			mMax = MAX_TEXT_ADDR;
		} else if (8 == editFlag){
			mMax = MAX_TEXT_HOBBY;
		} else if (9 == editFlag) {
			mMax = MAX_TEXT_ALLERGIC;
		}
		// The filter truncates input beyond mMax; afterTextChanged trims any excess again as it
		// updates the counter.
		InputFilter[] filters = {new InputFilter.LengthFilter(mMax)};
		mEditText.setFilters(filters);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getActivity() != null && getActivity().getIntent() != null) {
			String addr = getActivity().getIntent().getStringExtra("data1");
			mEditText.setText(addr);
			// setText runs afterTextChanged through the listener added earlier, so the counter
			// shows the starting length, e.g. "0/55" for no text; the cursor is then placed at the
			// end.
			mEditText.setSelection(mEditText.getText().length());
		}
	}

	@Override
	public String tag() {
		return UserEditFragment.class.getSimpleName();
	}

	@Override
	public void goBack() {
		Intent data = new Intent();
		data.putExtra("data", mEditText.getText().toString());
		((UserInfoEdityActivity) getActivity()).onOk(data);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Example: 60 characters with mMax 55 deletes indices 55 to 59, leaving 55 and showing
		// "55/55".
		if (s.length() > mMax) {
			s.delete(mMax, s.length());
			mNumText.setText(s.length() + "/" + mMax);
		} else {
			mNumText.setText(s.length() + "/" + mMax);
		}
	}

}
