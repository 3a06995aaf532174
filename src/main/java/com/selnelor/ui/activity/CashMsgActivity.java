/*
 * Hosts CashFragment in a frame layout under a title bar labelled "收银". It closes when the back
 * arrow is tapped or when an EVENT_CHANGE_VIP_INVITATION_STATE event carrying true arrives on the
 * main thread. It is registered on EventBus between onCreate and onDestroy.
 */
package com.selnelor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.CashFragment;
import com.selnelor.utils.PrefManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/*
 收银总页
 */

public class CashMsgActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {
	public static final String TAG = "CashMsgActivity";
	PrefManager mPrefManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleView(initTitleBar());
		showContentView(R.layout.activity_frame_layout, this);
		initLoadingView();
		EventBus.getDefault().register(this);

	}

	@Override
	protected void configBar() {
		whiteStatus();
	}

	/**
	 * 初始化标题
	 * 
	 * @return
	 */
	private View initTitleBar() {
		View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
		ImageView imgBack = (ImageView) view.findViewById(R.id.page_back_arrow);
		TextView mName = (TextView) view.findViewById(R.id.tv_title_name);
		mName.setText("收银");
		imgBack.setOnClickListener(this);
		return view;
	}

	/**
	 * 初始化UI
	 */
	@Override
	public void initUi() {
		// initUi places a fresh CashFragment, built with two empty arguments, into
		// R.id.frameLayout.
		getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, CashFragment.newInstance("", "")).commit();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEventMainThread(WMHEvent event) {
		if (event.getEventType() == WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE) {
			// A false value leaves the screen open.
			Boolean eventObject = (Boolean) event.getObject();
			if (eventObject) {
				finish();
			}

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.page_back_arrow) {
			finish();
			return;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so events stop arriving once the screen is gone.
		EventBus.getDefault().unregister(this);
	}

}
