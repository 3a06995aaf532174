/*
 * Shows one edit screen for a single profile field, picked by the integer extra "data" on the
 * launching intent. Values 1 to 9 each set a title and add a matching fragment to the content
 * container; any other value finishes the activity at once. The added fragment is kept in
 * mWmhFragment, so the back key and the title bar's left button both go to its goBack(). onCancel
 * and onOk are public exits that set the result for the caller and finish. On recreation the saved
 * launching intent is put back, and any fragment the system restored is removed before a new one
 * is added.
 */
package com.selnelor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.ui.fragment.UserEditBirthFragment;
import com.selnelor.ui.fragment.UserEditFragment;
import com.selnelor.ui.fragment.UserEditListFragment;
import com.selnelor.ui.fragment.UserEditNationFragment;
import com.selnelor.ui.fragment.WmhFragment;

public class UserInfoEdityActivity extends FragmentActivity implements
		View.OnClickListener {
	private final String TAG = UserInfoEdityActivity.class.getSimpleName();

	// addr,nation,birthDay,education,career,bloodType,sex,hobby,allergic
	public static final int USER_EDIT_ADDR = 1;
	public static final int USER_EDIT_NATION = 2;
	public static final int USER_EDIT_BIRTH = 3;
	public static final int USER_EDIT_EDUCATION = 4;
	public static final int USER_EDIT_CAREER = 5;
	public static final int USER_EDIT_BLOOD_TYPE = 6;
	public static final int USER_EDIT_SEX = 7;
	public static final int USER_EDIT_HOBBY = 8;
	public static final int USER_EDIT_ALLERGIC = 9;

	/**
	 * -1 means no field was chosen, and initFragment's default branch finishes the activity for
	 * it.
	 */
	private int mEditFlag = -1;
	/**
	 * Assigned only in the nine add methods, so onKeyDown and onClick depend on one of them having
	 * run.
	 */
	private WmhFragment mWmhFragment;

	private TextView mTitleText;

	/**
	 * onSaveInstanceState is called just before the activity may be killed,
	 * special care needs to be taken to save out our current state so that we
	 * don't lose it instantly without the user ever know.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Storing the launching intent under "data1" lets onCreate read the same "data" flag back
		// through setIntent after the activity is recreated.
		outState.putParcelable("data1", getIntent());
		Log.d(TAG, "============onSaveInstanceState===========");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_edit);
		findViewById(R.id.left_action_btn).setOnClickListener(this);
		mTitleText = (TextView) findViewById(R.id.title_text);
		Log.d(TAG, "savedInstanceState=" + savedInstanceState + ", intent="
				+ getIntent());
		if (savedInstanceState != null) {
			Log.d(TAG, "savedInstanceState is not null! ");
			Intent intent = (Intent) savedInstanceState
					.getParcelable("data1");
			setIntent(intent);
			// On recreation the fragment manager re-adds the old fragment, which mWmhFragment no
			// longer refers to. Removing it before initFragment adds a new instance keeps only one
			// fragment in R.id.content.
			Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content);
			if (restored != null) {
				getSupportFragmentManager().beginTransaction().remove(restored).commit();
			}
		}
		if (getIntent() != null) {
			// A missing extra yields -1, which initFragment sends to finish().
			mEditFlag = getIntent().getIntExtra("data", -1);
			Log.d(TAG, "intent is not null! mEditFlag=" + mEditFlag);
		}
		initFragment();
	}

	private void initFragment() {
		// For example, 4 sets the education title and adds a UserEditListFragment, while 0 or 10
		// reaches the default branch and closes the screen.
		switch (mEditFlag) {
		case USER_EDIT_ADDR:
			addUserAddrFragment();
			break;
		case USER_EDIT_NATION:
			addUserNationFragment();
			break;
		case USER_EDIT_BIRTH:
			addUserBirthFragment();
			break;
		case USER_EDIT_EDUCATION:
			addUserEducationFragment();
			break;
		case USER_EDIT_CAREER:
			addUserCareerFragment();
			break;
		case USER_EDIT_BLOOD_TYPE:
			addUserBloodTypeFragment();
			break;
		case USER_EDIT_SEX:
			addUserSexFragment();
			break;
		case USER_EDIT_HOBBY:
			addUserHobbyFragment();
			break;
		case USER_EDIT_ALLERGIC:
			addUserAllergicFragment();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Address, hobby and allergic all use UserEditFragment and differ only in title. Education,
	 * career, sex and blood type share UserEditListFragment, and nation and birthday each have
	 * their own type.
	 */
	private void addUserAddrFragment() {
		mTitleText.setText(R.string.user_info_edit_detail_addr);
		mWmhFragment = new UserEditFragment();
		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		fTransaction.add(R.id.content, mWmhFragment, mWmhFragment.tag())
				.commit();
	}

	private void addUserHobbyFragment() {
		mTitleText.setText(R.string.user_info_edit_hobby);
		mWmhFragment = new UserEditFragment();
		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		fTransaction.add(R.id.content, mWmhFragment, mWmhFragment.tag())
				.commit();
	}

	private void addUserAllergicFragment() {
		mTitleText.setText(R.string.user_info_edit_allergic);
		mWmhFragment = new UserEditFragment();
		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		fTransaction.add(R.id.content, mWmhFragment, mWmhFragment.tag())
				.commit();
	}

	private void addUserNationFragment() {
		mTitleText.setText(R.string.user_info_nation);
		mWmhFragment = new UserEditNationFragment();
		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		fTransaction.add(R.id.content, mWmhFragment, mWmhFragment.tag())
				.commit();
	}

	private void addUserBirthFragment() {
		mTitleText.setText(R.string.user_info_edit_birthday);
		mWmhFragment = new UserEditBirthFragment();
		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		fTransaction.add(R.id.content, mWmhFragment, mWmhFragment.tag())
				.commit();
	}

	private void addUserEducationFragment() {
		mTitleText.setText(R.string.user_info_edit_education);
		mWmhFragment = new UserEditListFragment();
		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		fTransaction.add(R.id.content, mWmhFragment, mWmhFragment.tag())
				.commit();
	}

	private void addUserCareerFragment() {
		mTitleText.setText(R.string.user_info_edit_career);
		mWmhFragment = new UserEditListFragment();
		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		fTransaction.add(R.id.content, mWmhFragment, mWmhFragment.tag())
				.commit();
	}

	private void addUserSexFragment() {
		mTitleText.setText(R.string.user_info_edit_sex);
		mWmhFragment = new UserEditListFragment();
		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		fTransaction.add(R.id.content, mWmhFragment, mWmhFragment.tag())
				.commit();
	}

	private void addUserBloodTypeFragment() {
		mTitleText.setText(R.string.user_info_edit_blood_type);
		mWmhFragment = new UserEditListFragment();
		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		fTransaction.add(R.id.content, mWmhFragment, mWmhFragment.tag())
				.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		// Only the down action of the back key is consumed. Returning true skips the default back
		// handling, so leaving the screen is left to the fragment's goBack.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			flag = true;
			mWmhFragment.goBack();
		} else {
			// Every other key, and the back key's up action, gets the framework's default
			// handling.
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_action_btn:
			mWmhFragment.goBack();
			break;
		}
	}

	public void onCancel() {
		// Cancels with no result data.
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onOk(Intent data) {
		// The caller receives data together with RESULT_OK in its onActivityResult.
		setResult(RESULT_OK, data);
		finish();
	}
}
