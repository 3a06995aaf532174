/*
 * Shows a bottom-anchored dialog that pages a technician list in groups of 8 over a ViewPager,
 * with each page a 4-column GridView backed by its own TechnicianListAdapter. The constructor
 * marks the preselected technician and computes the page count. onCreate builds the pager, and
 * onShow scrolls to the starting page. Taps go through resetSelect, which flips the selected flags
 * on the shared mTechnicians entities and refreshes every stored page adapter. The confirm button
 * dismisses the dialog and reports the current page and the last tapped index to the
 * OnTechListener.
 */
package com.selnelor.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.adapter.TechnicianListAdapter;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.entity.store.TechnicianEntity;
import com.selnelor.ui.widget.banner.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SelectTechnicianDialog extends Dialog implements ViewPager.OnPageChangeListener, DialogInterface.OnShowListener {

	private static final String TAG = SelectTechnicianDialog.class.getSimpleName();

	private Context mContext;

	/**
	 * Holds one adapter per instantiated page, keyed by page position, so resetSelect can refresh
	 * pages other than the one tapped.
	 */
	private SparseArray<TechnicianListAdapter> mAdapters = new SparseArray<TechnicianListAdapter>();
	private ViewPager mViewPager;
	private ArrayList<TechnicianEntity> mTechnicians;
	/**
	 * The page the pager shows. It starts as the page of the preselected technician and is then
	 * kept in step by onPageSelected.
	 */
	private int currPagePosition;

	private OnTechListener mListener;
	private int mLastRealIndex;//最后选中的技师在全部技师中的位置
	private TechnicianEntity mSelectedTechEntity;

	/**
	 * Index of the next 8-item slice to hand out. It only advances after a full page is filled, so
	 * slices follow the order in which pages are instantiated rather than their position.
	 */
	private int count;//分页用的

	private int pageCount;

	public SelectTechnicianDialog(Context context) {
		this(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public SelectTechnicianDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;

		init();
	}

	long selectedTechnicianId;
	/**
	 * this(context) runs init first, so the window is configured before any of these fields are
	 * set.
	 */
	public SelectTechnicianDialog(Context context, ArrayList<TechnicianEntity> technicians, long selectedTechnicianId, int index, int selectedPosition) {
		this(context);
		this.mTechnicians = technicians;
		this.selectedTechnicianId = selectedTechnicianId;
		this.mLastRealIndex = index;
		this.currPagePosition = selectedPosition;

		// This runs before pageCount is computed. A matching id overrides the index and
		// selectedPosition passed in, and with no match (or an id of -1) the passed values stay.
		getSelectedTechnician();

		if (this.mTechnicians != null) {
			int size = this.mTechnicians.size();
			// Rounds up to whole pages of 8. For example, 17 technicians give 17 / 8 + 1 = 3
			// pages, 16 give 2, and an empty list gives 0.
			pageCount = size % 8 == 0 ? size / 8 : size / 8 + 1;
		}
	}

	private void getSelectedTechnician() {
		if (selectedTechnicianId == -1 || mTechnicians == null || mTechnicians.isEmpty()) return;

		for (int i = 0; i < mTechnicians.size(); i++) {
			if (mTechnicians.get(i).getId() == selectedTechnicianId) {
				mTechnicians.get(i).setSelected(true);
				mLastRealIndex = i;
				// Every match is marked, and the last match sets the index; for example, a match
				// at index 10 lands on page 10 / 8 = 1.
				currPagePosition = i / 8;
			}
		}
	}

	private void init() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnimBottom);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.dimAmount = 0.5F;
		lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnShowListener(this);
		setContentView(R.layout.dialog_store_technician_select);

		TextView tv = (TextView) findViewById(R.id.tv_confirm_select);
		mViewPager = (ViewPager) findViewById(R.id.view_pager_technician);

		initViewPager();
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					dismiss();
					mListener.onConfirm(currPagePosition, mLastRealIndex);
				}
			}
		});
	}

	@Override
	public View onCreatePanelView(int featureId) {
		return super.onCreatePanelView(featureId);
	}

	private void initViewPager() {
		// Keeps every page alive off screen, so each page is instantiated once and its adapter
		// stays in mAdapters. ViewPager raises any limit below 1 to 1.
		mViewPager.setOffscreenPageLimit(pageCount - 1);
		// Swaps the pager's private scroller for a ViewPagerScroller with an accelerate-decelerate
		// curve. If the field is missing or cannot be set, the exceptions are swallowed and the
		// default scroller stays.
		try {
			Field mScroller;
			mScroller= ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			AccelerateDecelerateInterpolator sInterpolator=new AccelerateDecelerateInterpolator();
			ViewPagerScroller scroller=new ViewPagerScroller(mContext,sInterpolator);
			mScroller.set(mViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(this);
	}

	private PagerAdapter mPagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = new GridView(mContext);

			GridView gridView = (GridView) view;
			gridView.setNumColumns(4);
			// 设置item之间的竖直间距
			gridView.setVerticalSpacing(DimenUtils.dip2px(mContext, 15));
			// 设置GridView的布局方式
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

			// A fully transparent drawable hides the grid's default press highlight.
			gridView.setSelector(new ColorDrawable(0));

			gridView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			final TechnicianListAdapter adapter = new TechnicianListAdapter(mContext);
			mAdapters.put(position, adapter);

			adapter.addOnItemClickListener(new TechnicianListAdapter.OnItemClickListener() {
				@Override
				public void onTechSelected(int position) {
					resetSelect(position);
				}
			});

			gridView.setAdapter(adapter);

			// With a single page the whole list is shown. Otherwise, for 17 technicians, the pages
			// get slices 0–7 and 8–15, and when count reaches pageCount - 1 the last page gets
			// items 16 onward.
			if (pageCount == 1) {
				adapter.setList(mTechnicians);
			} else {
				ArrayList<TechnicianEntity> subTechnicians = new ArrayList<>();
				if (count == pageCount - 1) {
					for (int i = count * 8; i < mTechnicians.size(); i++) {
						subTechnicians.add(mTechnicians.get(i));
					}
				} else {
					for (int i = 0; i < 8; i++) {
						subTechnicians.add(mTechnicians.get(count * 8 + i));
					}

					count++;
				}
				adapter.setList(subTechnicians);
			}

			container.addView(view);

			return view;
		}

		// position is the tapped cell within its page, and the real index is currPagePosition * 8
		// + position; for example, page 1, cell 3 gives 11. The previous selection is cleared when
		// it differs, and the tapped entity's flag is toggled, so tapping it again unselects it.
		// Other pages are refreshed with -1 and null.
		private void resetSelect(int position) {
			for (int i = 0; i < mAdapters.size(); i++) {
				if (i == currPagePosition) {//当前页中被点击的技师Item
					int realIndex = currPagePosition * 8 + position;
					if (mLastRealIndex != realIndex && mLastRealIndex != -1) {//刷新之前选中的Item
						mTechnicians.get(mLastRealIndex).setSelected(false);
					}
					mSelectedTechEntity = mTechnicians.get(realIndex);
					mLastRealIndex = realIndex;
					mSelectedTechEntity.setSelected(!mSelectedTechEntity.isSelected());

					mAdapters.get(i).selectTech(position, mSelectedTechEntity);
				} else {//刷新其他非选中项
					mAdapters.get(i).selectTech(-1, null);
				}
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	};

	public void setData(ArrayList<TechnicianEntity> technicians) {
		this.mTechnicians = technicians;
		// Only notifies the pager. pageCount is not recomputed here.
		mPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Runs once the window is shown and smooth-scrolls to the starting page.
		mViewPager.setCurrentItem(currPagePosition, true);
	}

	public void setOnTechListener(OnTechListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The reported page follows the page being viewed, which can differ from the page of the
		// selected technician.
		currPagePosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Returning false skips Dialog's default back handling, which would start the key
				// tracking that cancels the dialog on release. Together with
				// setCanceledOnTouchOutside(false), this means only the confirm button closes the
				// dialog.
				return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	public interface OnTechListener {
		void onConfirm(int page, int index);
	}
}
