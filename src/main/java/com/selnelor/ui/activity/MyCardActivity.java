/*
 * Member-card screen: a ViewPager and a segment tab bar kept in sync, plus a store filter popup
 * under the app bar. The first tap on the store button loads up to 200 stores through a Loader;
 * when the list is non-empty, a popup is built once and reused, and later taps only toggle it.
 * Picking a different store posts a WMHEvent carrying its store id over EventBus, and other
 * components can filter on that. mStoreList, mStoreAdapter and mPopupWindow are shared across
 * these steps, so the load must finish before the popup exists.
 */
package com.selnelor.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selnelor.R;
import com.selnelor.adapter.MyCardPagerAdapter;
import com.selnelor.adapter.StoreRegexAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.widget.SegmentTabLayout;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.StoreLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.ShadowPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 我的会员卡页面
 *
 */

public class MyCardActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener,ViewPager.OnPageChangeListener,SegmentTabLayout.OnTabSelectListener,
		LoaderManager.LoaderCallbacks<String>,StoreRegexAdapter.OnItemClickListener {
	private ViewPager mViewPager;
	private SegmentTabLayout mTabLayout;
	private AppBarLayout mAppBar;
	private RecyclerView mStoreRecycleView;

	private StoreRegexAdapter mStoreAdapter;
	private ArrayList<StoreEntity> mStoreList;
	private ShadowPopupWindow mPopupWindow;
	private MyCardPagerAdapter mPagerAdapter;

	/**
	 * Fetch size of the single store request; stores beyond this count are not loaded.
	 */
	private static final int PAGE_LIMIT_SIZE = 200;
	/**
	 * Last store row picked; -1 means none yet, so the first pick always posts an event.
	 */
	private int mLastPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(R.layout.activity_my_card, this);
	}

	@Override
	protected void configBar() {
		whiteStatus();
	}

	@Override
	public void initUi() {
		ViewFinder viewFinder = new ViewFinder(this);
		ImageView btnBack = viewFinder.find(R.id.btn_page_back);
		ImageView btnStore = viewFinder.find(R.id.btn_regex);
		mTabLayout = viewFinder.find(R.id.segment_tab_layout_card);
		mViewPager = viewFinder.find(R.id.vp_content_card);
		mAppBar = viewFinder.find(R.id.app_bar_layout);

		btnBack.setOnClickListener(this);
		btnStore.setOnClickListener(this);

		// Runs after the views above are found; initViewPager dereferences mViewPager and
		// mTabLayout.
		initViewPager();
	}

	private void initViewPager() {
		mPagerAdapter = new MyCardPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(this);
		mTabLayout.setOnTabSelectListener(this);
		String[] titles = getResources().getStringArray(R.array.my_card_tab);
		mTabLayout.setTabData(titles);
		mViewPager.setCurrentItem(0,true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_page_back:
				finish();
				break;
			case R.id.btn_regex:
				initStore();
				break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// This and onTabSelect mirror each other: a swipe moves the tab, a tab tap moves the page.
		mTabLayout.setCurrentTab(position);
	}

	@Override
	public void onTabSelect(int position) {
		mViewPager.setCurrentItem(position,true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onTabReselect(int position) {

	}

	/**
	 * Toggles the popup once it exists; otherwise starts the store load, and the popup is created
	 * only when that load returns stores.
	 */
	private void initStore(){
		if(mPopupWindow != null){
			if(mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}else{
				mPopupWindow.showAsDropDown(mAppBar);
			}
		}else{
			showLoadingDialog();
			Bundle bundle = new Bundle();
			bundle.putInt("extra_key_list_start", 0);
			bundle.putInt("extra_key_list_fetch", PAGE_LIMIT_SIZE);
			bundle.putInt("store_list_display", 0);
			// The loader is destroyed in onLoadFinished, so if the result was empty, the next tap
			// runs this initLoader call again and refetches instead of returning a cached result.
			getSupportLoaderManager().initLoader(LoaderId.LOADER_STORE_ORDER, bundle,this);
		}
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		return  new StoreLoader(id, mContext, args);
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String json) {
		final int id = loader.getId();
		// The loader is destroyed before anything else, including before the early return below.
		getSupportLoaderManager().destroyLoader(id);
		dismissLoadingDialog();
		// If responseFilter returns true, no list is parsed and no popup is built.
		if (responseFilter(json)) {
			return;
		}
		switch (id) {
			case LoaderId.LOADER_STORE_ORDER:
				mStoreList = new GsonUtil<ArrayList<StoreEntity>>() {
				}.deal(json);
				if (mStoreList != null && mStoreList.size() > 0) {
					// Only adds the "all stores" entry with id -1 when there are at least two
					// stores. Example: 3 stores become 4 rows, so the popup height below is fixed
					// at 180dp. A single store is shown alone.
					if(mStoreList.size() > 1){
						mStoreList.add(0,new StoreEntity("全部门店", -1L));
					}
					showStoreList();
				}
				break;
		}
	}

	private void showStoreList(){
		// Built only once; the adapter keeps the list from the first load.
		if(mPopupWindow == null){
			View contentView = View.inflate(mContext, R.layout.window_store_list_regex, null);
			// Must run first: it sets mStoreRecycleView, which the popup uses as its content view.
			initStoreList(contentView);
			int height =ViewGroup.LayoutParams.WRAP_CONTENT;
			// Four or more rows cap the height at 180dp and the list scrolls; fewer rows wrap to
			// their content.
			if(mStoreList.size() >= 4){
				height = DimenUtils.dip2px(mContext,180);
			}
			mPopupWindow = new ShadowPopupWindow(mStoreRecycleView,
					ViewGroup.LayoutParams.MATCH_PARENT, height);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setAnimationStyle(R.style.DarkAnimation);
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mPopupWindow.setDarkStyle(-1);
			mPopupWindow.setDarkColor(Color.parseColor("#a0000000"));
			// The dim overlay is placed below the app bar, so the bar stays undimmed while the
			// popup is open.
			mPopupWindow.resetDarkPosition();
			mPopupWindow.darkBelow(mAppBar);
		}
		mPopupWindow.showAsDropDown(mAppBar);
	}

	private void initStoreList(View contentView) {
		mStoreRecycleView = (RecyclerView) contentView.findViewById(R.id.rv_store_regex);
		mStoreRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
		mStoreAdapter = new StoreRegexAdapter(mContext,mStoreList);
		mStoreAdapter.addOnItemClickListener(this);
		mStoreRecycleView.setAdapter(mStoreAdapter);
	}

	@Override
	public void onItemClick(int pos, StoreEntity data) {
		// Tapping the already-checked row only closes the popup; no event is posted.
		if(mLastPos != pos){
			mLastPos = pos;
			mStoreAdapter.checkItem(pos);
			// Subscribers read the selected store id from the event object; the "all stores" row
			// sends -1.
			WMHEvent event = new WMHEvent(33);
			event.setObject(data.getStoreId());
			EventBus.getDefault().post(event);
		}
		mPopupWindow.dismiss();
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {

	}
}
