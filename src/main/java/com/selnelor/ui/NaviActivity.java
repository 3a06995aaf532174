/*
 * Shows a three-page introduction in a pager with a snapping circle indicator; only the last page
 * carries a start button, which opens the main screen. On creation it saves false through
 * saveFirstState, before any page has been viewed, so the value is written even if the user leaves
 * without tapping start.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.storage.PrefManager;
import com.selnelor.adapter.NaviPagerAdapter;
import com.selnelor.ui.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 导航页面
 */
public class NaviActivity extends Activity implements View.OnClickListener {
	private ViewPager mNaviPager;
	private CirclePageIndicator mPageIndicator;
	private NaviPagerAdapter mPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navi);

		// 初始化控件
		mNaviPager = (ViewPager) findViewById(R.id.loading_navi_pager);
		mPageIndicator = (CirclePageIndicator) findViewById(R.id.loading_indicator);

		// 加载view
		List<View> views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(NaviActivity.this);
		views.add(inflater.inflate(R.layout.navi1, null));
		views.add(inflater.inflate(R.layout.navi2, null));
		// Only the third page is kept in a variable, because its start button needs a click
		// listener.
		View view3 = inflater.inflate(R.layout.navi3, null);
		ImageButton startBtn = (ImageButton) view3.findViewById(R.id.navi_start_btn);
		startBtn.setOnClickListener(this);
		views.add(view3);

		// adapter初始化
		mPagerAdapter = new NaviPagerAdapter(views);

		// 为ViewPager设置适配器
		mNaviPager.setAdapter(mPagerAdapter);
		mPageIndicator.setViewPager(mNaviPager);
		mPageIndicator.setSnap(true);

		// Written on creation, whether or not the start button is ever tapped.
		PrefManager.getInstance(getApplicationContext()).saveFirstState(false);
	}

	/**
	 * 启动主页面
	 */
	private void startMainAct() {
		Intent intent = new Intent();
		// The extra tells MainActivity which start mode to use; the navigation screen then
		// finishes so that Back does not return to it.
		intent.putExtra("start_main_state", SelneLor.START_MAIN_NORMAL);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_start_btn:
			startMainAct();
			finish();
			break;

		default:
			break;
		}
	}
}
