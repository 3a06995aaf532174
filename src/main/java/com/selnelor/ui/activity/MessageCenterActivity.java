package com.selnelor.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.adapter.SpecialPriceViewPagerAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.widget.SegmentTabLayout;
import com.selnelor.db.DBManager;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.CustomViewPager;
import com.selnelor.utils.PrefManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class MessageCenterActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener{
	public  final static String TAG = MessageCenterActivity.class.getSimpleName();
	private String[] mTitles = {"收银","护理","预约","其他"};


	private SegmentTabLayout mSt_special_layout;
	private CustomViewPager mVp_content;
	private int[] dots = {-1,-1,-1,-1};
	PrefManager mPrefManager;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View titlebar = initTitleBar();
		setTitleView(titlebar);
		showContentView(R.layout.activity_message_center, this);
		initLoadingView();
		EventBus.getDefault().register(this);
	}


	@Override
	protected void configBar() {
		whiteStatus();
	}

	private View initTitleBar() {
		View titleBarView = View.inflate(mContext, R.layout.view_title_bar_common, null);
		ImageView block = (ImageView) titleBarView.findViewById(R.id.page_back_arrow);
		TextView titleName = (TextView) titleBarView.findViewById(R.id.tv_title_name);

		//标题
		titleName.setText(R.string.mess_center);
		block.setOnClickListener(this);
		return  titleBarView;
	}

	@Override
	public void initUi() {

		ViewFinder viewFinder = new ViewFinder(this);
		mSt_special_layout = viewFinder.find(R.id.st_special_layout);
		mVp_content = viewFinder.find(R.id.vp_content);

		mVp_content.setAdapter(new SpecialPriceViewPagerAdapter(getSupportFragmentManager(),mTitles, 1));

		mSt_special_layout.setTabData(mTitles);

		mSt_special_layout.setOnTabSelectListener(new SegmentTabLayout.OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				mVp_content.setCurrentItem(position);
			}
			@Override
			public void onTabReselect(int position) {}
		});

		mVp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(final int position) {
				mSt_special_layout.setCurrentTab(position);
			}
			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});


		mPrefManager = PrefManager.getInstance(this);
		mPrefManager.saveActivityState(true);
		initDots();
		mVp_content.setOffscreenPageLimit(mTitles.length);
		int data = getIntent().getIntExtra("data",-1);
		switch (data) {
			case 6:
				mVp_content.setCurrentItem(1);
				break;
			case 3:
				mVp_content.setCurrentItem(2);
				break;
			case 0:
				mVp_content.setCurrentItem(3);
				break;
			case 15:
				mVp_content.setCurrentItem(3);
				break;
			case 17:
				mVp_content.setCurrentItem(3);
				break;
			case 18:
				mVp_content.setCurrentItem(3);
				break;
			default:
				mVp_content.setCurrentItem(0);
				break;
		}

	}

	private void initDots() {
		WmhMessageType[] messageType = WmhMessageType.values();
		for (int i = 0; i < messageType.length; i++) {
			forDots(i);
		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEventMainThread(WMHEvent event){
		if(event.getEventType() == WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE){
			if ((Boolean) event.getObject()){
				finish();
			}
		}
		cleanDots(event.getEventType());
		forDots(event.getEventType());
	}

	// Hides a tab's dot once its message types have no unread messages left
	private void cleanDots(int eventType) {
		if(eventType  == WMHEvent.EVENT_CLEAN_CASH_DOTS && getCacheDataSize(WmhMessageType.CASH_BILL_MESSAGE) == 0) {
			setLayoutDot(0, -1);
			mPrefManager.setHaveNewMsg(false,WmhMessageType.CASH_BILL_MESSAGE);
		}

		if(eventType  == WMHEvent.EVENT_CLEAN_CARE_DOTS && getCacheDataSize(WmhMessageType.NURSE_WORK_SHEET_MESSAGE) == 0) {
			setLayoutDot(1, -1);
			mPrefManager.setHaveNewMsg(false,WmhMessageType.NURSE_WORK_SHEET_MESSAGE);
		}

		if(eventType  == WMHEvent.EVENT_CLEAN_ORDER_DOTS && getCacheDataSize(WmhMessageType.ORDERMESSAGE) == 0) {
			setLayoutDot(2, -1);
			mPrefManager.setHaveNewMsg(false,WmhMessageType.ORDERMESSAGE);
		}

		if(eventType  == WMHEvent.EVENT_CLEAN_OTHER_DOTS
				&& getCacheDataSize(WmhMessageType.CUSTOMERADDBYSTORE) == 0
				&& getCacheDataSize(WmhMessageType.VIP_INVITATION) == 0
				&& getCacheDataSize(WmhMessageType.ADD_PARTNER_SUCCESS) == 0
				&& getCacheDataSize(WmhMessageType.PARTNER_EARN) == 0
				&& getCacheDataSize(WmhMessageType.PARTNER_FRIEND_MESSAGE) == 0) {
			setLayoutDot(3, -1);
			mPrefManager.setHaveNewMsg(false,WmhMessageType.VIP_INVITATION);
			mPrefManager.setHaveNewMsg(false,WmhMessageType.CUSTOMERADDBYSTORE);
			mPrefManager.setHaveNewMsg(false,WmhMessageType.ADD_PARTNER_SUCCESS);
			mPrefManager.setHaveNewMsg(false,WmhMessageType.PARTNER_EARN);
			mPrefManager.setHaveNewMsg(false,WmhMessageType.PARTNER_FRIEND_MESSAGE);
		}
	}

	private int getCacheDataSize (WmhMessageType type){
		return DBManager.getInstance().getUnReadMsgCount(type);
	}

	private void forDots(int eventType) {
		if(eventType == WMHEvent.EVENT_PUSH_CASH_BILL_MESSAGE && mPrefManager.haveNewMsg(eventType)) {
			setLayoutDot(0, eventType);
		}
		if(eventType == WMHEvent.EVENT_PUSH_NURSE_WORK_SHEET_MESSAGE && mPrefManager.haveNewMsg(eventType)) {
			setLayoutDot(1, eventType);
		}
		if(eventType == WMHEvent.EVENT_PUSH_ORDERMESSAGE && mPrefManager.haveNewMsg(eventType)) {
			setLayoutDot(2, eventType);
		}
		switch
		(eventType) {
			case WMHEvent.EVENT_PUSH_CUSTOMERADDBYSTORE:
			case WMHEvent.EVENT_PUSH_VIP_INVITATION:
			case WMHEvent.EVENT_PUSH_ADD_PARTNER_SUCCESS:
			case WMHEvent.EVENT_PUSH_PARTNER_EARN:
			case WMHEvent.EVENT_PUSH_PARTNER_FRIEND_MESSAGE:
				if(dots != null && dots[3] != eventType && mPrefManager.haveNewMsg(eventType)) {
					setLayoutDot(3, eventType);
				}
				break;
			default:
				break;
		}
	}

	private void setLayoutDot(int i, int eventType) {
		dots[i] = eventType;
		for (int j = 0; j < dots.length; j++) {
			if(dots[j] != -1) {
				mSt_special_layout.showDot(j);
			}else {
				mSt_special_layout.hideMsg(j);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.page_back_arrow) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
}
