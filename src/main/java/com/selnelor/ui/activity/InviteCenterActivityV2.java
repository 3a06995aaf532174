/*
 * Hosts two lists of invited users in a ViewPager with matching tabs, each page a
 * FragmentInviteList built for the TYPE value at its tab index. The starting tab comes from the
 * "page" intent extra and is range-checked in initUi. Search opens a search screen for the
 * selected tab's type, while sort shows a popup whose choice is pushed to every live list
 * fragment. Fragments report their totals back through onDataTotalSizeChanged, which writes the
 * count into the matching tab title.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.FragmentInviteList;
import com.selnelor.utils.S;
import com.zyyoona7.popup.EasyPopup;

import java.util.List;

/**
 * 我的社群
 */
public class InviteCenterActivityV2 extends BaseActivity implements
	BaseActivity.BtnErrorClickListenr, IBaseView.InitUI, FragmentInviteList.OnDataTotalSizeChangedListener, View.OnClickListener {

	/**
	 * TITLES and TYPE are parallel arrays: tab i shows TITLES[i] and loads type TYPE[i], so both
	 * must keep the same length and order.
	 */
	public static final String[] TITLES = {"钢丝", "粉丝"};
	public final static int[] TYPE = {1, 2};
	private final static int REQUEST_CODE_BING_INVITE = 1;

	private ViewPager viewPager;
	private TabLayout tabLayout;

	private UserInfoEntity mDatas;
	private ImageView search, sort;
	private EasyPopup popupSort;
	private int page;

	public static void startActivity(Context context) {
		// Opens on the first tab.
		startActivity(context, 0);
	}

	public static void startActivity(Context context, int page) {
		Intent intent = new Intent(context, InviteCenterActivityV2.class);
		intent.putExtra("page", page);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept so initUi can select the requested tab; a missing extra gives 0.
		page = getIntent().getIntExtra("page", 0);
		initLoadingView();
		initEmptyView();
		initErrorView(this);
		setTitleView(initTitleBar());
		showContentView(R.layout.activity_order_center, this);
	}

	@Override
	protected void configBar() {
		whiteStatus();
		mImmersionBar.keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private View initTitleBar() {
		View view = View.inflate(mContext, R.layout.view_title_bar_search_sort, null);
		ImageView ivBack = (ImageView) view.findViewById(R.id.page_back_arrow);
		search = (ImageView) view.findViewById(R.id.search);
		sort = (ImageView) view.findViewById(R.id.sort);
		search.setOnClickListener(this);
		sort.setOnClickListener(this);

		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_name);
		tvTitle.setText("我的社群");

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search://搜索
				// Maps the selected tab index to its list type, e.g. tab 1 searches type 2.
				SearchInviteUserActivity.startActivity(this, TYPE[tabLayout.getSelectedTabPosition()]);
				break;
			case R.id.sort://排序
				showSort();
				break;
			// byName and byTime live inside the sort popup; showSort registers this activity as
			// their listener, so their clicks arrive here. Name maps to order 1, time to order 0.
			case R.id.byName:
				popupSort.dismiss();
				doSort(1);
				break;
			case R.id.byTime:
				popupSort.dismiss();
				doSort(0);
				break;
			default:
				break;
		}
	}

	private void doSort(int order) {
		// Walks every fragment in the manager rather than only the visible one, so each list page
		// still held there receives the same order.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (S.isNotEmpty(fragments)) {
			for (Fragment f : fragments) {
				if (f instanceof FragmentInviteList) {
					((FragmentInviteList) f).onSort(order);
				}
			}
		}
	}

	private void showSort() {
		// Built on the first tap and reused afterwards; listeners are attached only at creation,
		// so they are never registered twice.
		if (popupSort == null) {
			popupSort = EasyPopup.create()
				.setContentView(this, R.layout.layout_popup_view_invite_center_sort)
				.setAnimationStyle(R.style.TopPopAnim)
				.setWidth(S.dp2px(mContext, 150))
				.setFocusAndOutsideEnable(true)
				.setBackgroundDimEnable(false)
				.setDimValue(0.4f)
				.setDimColor(Color.BLACK)
				.setDimView((ViewGroup) mBaseView.getContentView())
				.apply();
			popupSort.findViewById(R.id.byName).setOnClickListener(this);
			popupSort.findViewById(R.id.byTime).setOnClickListener(this);
		}
		popupSort.showAsDropDown(sort);
	}

	@Override
	public void initUi() {
		int nomalColor = Color.parseColor("#888888");
		int selectedColor = getResources().getColor(R.color.color_d43c33);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		tabLayout.setTabTextColors(nomalColor, selectedColor);
		// Tabs scroll only when there are more than six titles; with the current two they share
		// the width.
		if (TITLES.length > 6) {
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		} else {
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
		}
		tabLayout.setSelectedTabIndicatorColor(selectedColor);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// A limit equal to the page count keeps every page alive, so doSort reaches all lists.
		viewPager.setOffscreenPageLimit(TITLES.length);
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The fragment gets this activity as its listener so it can report its total
				// count.
				return FragmentInviteList.newInstance(TYPE[position], InviteCenterActivityV2.this);
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		tabLayout.setupWithViewPager(viewPager);

		// Out-of-range values fall back to the first tab, e.g. page 5 or -1 selects 0.
		if (page >= 0 && page < TITLES.length) {
			viewPager.setCurrentItem(page);
		} else {
			viewPager.setCurrentItem(0);
		}
	}

	@Override
	public void onErrorClick() {

	}

	@Override
	public void onDataTotalSizeChanged(int totalSize, int type) {
		// Only type 2 is matched explicitly; every other type updates tab 0.
		if (type == TYPE[1]) {
			setTabCount(TITLES[1], 1, totalSize);
		} else {
			setTabCount(TITLES[0], 0, totalSize);
		}
	}

	private void setTabCount(String title, int index, int num) {
		// Counts can arrive before initUi creates the tabs, or for an index beyond the tab count;
		// both cases are dropped.
		if (tabLayout == null)
			return;
		if (index >= tabLayout.getTabCount()) {
			return;
		}
		TabLayout.Tab tab = tabLayout.getTabAt(index);
		if (tab == null)
			return;
		// Appends the count in parentheses, e.g. title T with 12 becomes T(12).
		tab.setText(String.format(title + "(%s)", num));
	}
}
