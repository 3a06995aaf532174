/*
 * Bottom panel showing a card's mobile and fixed-line numbers, each only when non-empty. Tapping a
 * number passes it to OnContactListener.onCall. The numbers come from the CardDetailBean given to
 * the two-argument constructor and are read in onCreate, so the listener can be set at any point
 * before a tap.
 */
package com.selnelor.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.CardDetailBean;

public class ContactDialog extends Dialog {


	private static final String TAG = "ContactDialog";
	private final Context mContext;

	/**
	 * May stay null; taps are then ignored.
	 */
	private OnContactListener mListener;

	private String mTel;
	private String mMobile;
	private CardDetailBean mBean;

	public ContactDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	public ContactDialog(Context context) {
		this(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * This is the only constructor that sets mBean, which onCreate reads without a check.
	 */
	public ContactDialog(Context context, CardDetailBean bean) {
		this(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mBean = bean;
	}

	private void init() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnimBottom);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.dimAmount = 0.5f;
		lp.flags |= lp.FLAG_DIM_BEHIND;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		// 点击外部取消对话框
		setCanceledOnTouchOutside(true);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_contact_store);
		TextView tv_fixed_line_number = (TextView) findViewById(R.id.tv_fixed_line_number);
		TextView tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);


		// Copied into fields so the click handlers below use the values read at creation.
		mTel = mBean.getTel();
		mMobile = mBean.getMobile();

		// TextUtils.isEmpty treats null and "" alike, so either one hides the row.
		if (!TextUtils.isEmpty(mMobile)) {
			tv_phone_number.setVisibility(View.VISIBLE);
			tv_phone_number.setText(mMobile);
			tv_phone_number.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener != null)
						mListener.onCall(mMobile);
				}
			});
		}else{
			tv_phone_number.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mTel)) {
			tv_fixed_line_number.setVisibility(View.VISIBLE);
			tv_fixed_line_number.setText(mTel);
			tv_fixed_line_number.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener != null)
						mListener.onCall(mTel);
				}
			});
		}else{
			tv_fixed_line_number.setVisibility(View.GONE);
		}
	}
	public interface OnContactListener{
		void onCall(String number);
	}
	public void setListener(OnContactListener listener){
		this.mListener = listener;
	}
}
