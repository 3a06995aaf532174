/*
 * Lets the user pick one of seven days, starting from today or from the server's current date, and
 * one time slot on that day, then reports the choice as a slot-state string. The radio buttons
 * drive a ViewPager of GridViews: checking a button moves the pager. Each page's list is built
 * lazily in instantiateItem by initTimeItems, which keeps the same list in mTotalTimes. Which of
 * three builders fills a page depends on type, and each builder filters slots by store hours and,
 * on the first page, by whether the slot has passed. Taps go through resetSelect, which records
 * the page and index so the confirm button can rebuild the 48-entry state list with the picked
 * slot set to "2" and pass it to OnTimeListener.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.adapter.TimeListAdapter;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.response.TechnicianTimeRes;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.store.TechnicianTimeEntity;
import com.selnelor.ui.widget.NoScrollViewPager;
import com.selnelor.ui.widget.banner.ViewPagerScroller;
import com.selnelor.utils.TimeUtils;
import com.selnelor.wmchat.util.L;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The dialog is its own page-change, show and radio-check listener, so currPagePos lives on the
 * same object that receives the adapters' taps.
 */
public class OrderTimeDialog extends Dialog implements ViewPager.OnPageChangeListener,
        DialogInterface.OnShowListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "OrderTimeDialog";
    private ArrayList<TechnicianTimeEntity> mTimeBeans;

    private Context mContext;
    private RadioGroup mRadioGroup;
    private NoScrollViewPager mViewPager;

    /**
     * Starts at 0, which matches the pager's initial item, and changes only in onPageSelected.
     */
    private int currPagePos;
    private OnTimeListener mListener;
    /**
     * Index into page mLastPagePos's filtered item list, not into mDayTimes; -1 means nothing has
     * been picked.
     */
    private int mLastRealIndex = -1;
    /**
     * Page that mLastRealIndex belongs to; -1 means nothing has been picked.
     */
    private int mLastPagePos = -1;
    /**
     * Adapters keyed by page index, added as pages are instantiated and never removed. resetSelect
     * walks keys 0 to size-1, and with the offscreen limit of 7 all seven pages exist, so every
     * key is present.
     */
    private SparseArray<TimeListAdapter> mAdapters = new SparseArray<>();
    /**
     * Formatted date for each page, with index 0 being today; at confirm it prefixes the picked
     * slot's time.
     */
    private String[] mOrderDates;
    private String[] mDateTitles;
    /**
     * Per-slot states aligned with mDayTimes indexes. For type 1 it is reassigned on every
     * resetTechItem call, so it only holds the page most recently built.
     */
    private String[] mOrderTimes;
    /**
     * Slot labels from resources. getOrderIndex and both confirm branches index entries 0 to 47,
     * so the array needs at least 48 entries.
     */
    private String[] mDayTimes;
    /**
     * The same list objects handed to each page's TimeListAdapter, so an adapter position can be
     * read back from here at confirm.
     */
    private SparseArray<ArrayList<TimeListAdapter.TimeItem>> mTotalTimes = new SparseArray<>();
    private Long mCurrServerTime;
    private StoreEntity mStoreEntity;
    /*0代表无技师 1代表有技师 2代表有技师没有排班*/
    private int type;
    /**
     * Read when type is 1 and, at confirm, whenever type is not 0.
     */
    private TechnicianTimeRes mTimeEntity;

    public OrderTimeDialog(Context context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public OrderTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    /**
     * this(context) runs init before these fields are set. Sizing both arrays to 7 fixes the page
     * count and the number of date buttons labelled. show must follow this constructor, because
     * onCreate reads these arrays.
     */
    public OrderTimeDialog(Context context, StoreEntity entity, TechnicianTimeRes timeEntity, int type) {
        this(context);
        this.mStoreEntity = entity;
        this.type = type;
        this.mTimeEntity = timeEntity;
        mOrderDates = new String[7];
        mDateTitles = new String[7];
    }


    /**
     * Runs from the constructor, before onCreate, so the window is already full width,
     * wrap-height, bottom-aligned and dimmed when the content is set. Touches outside do not
     * cancel it.
     */
    private void init() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnimBottom);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.5f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnShowListener(this);
        setContentView(R.layout.dialog_store_time_select);
        TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm_time);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_order_date_container);
        mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager_order_time);
        // The button is checked before the listener is attached, so no onCheckedChanged fires
        // here; the pager starts on item 0 anyway.
        mRadioGroup.check(R.id.btn_date_0);
        mRadioGroup.setOnCheckedChangeListener(this);
        // Has to run after mRadioGroup is found, because initOrderDate writes the labels into its
        // children. It also has to run before the pager adapter is set, because page building
        // reads mDayTimes and mOrderTimes.
        initData();
        initViewPager();
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The dialog closes on confirm even when no slot is picked, as long as a
                    // listener is set; without a listener the button does nothing.
                    dismiss();
                    if (mLastRealIndex != -1) {
                        // mTotalTimes holds the same lists the adapters show, so mLastRealIndex
                        // indexes into the selected page's list.
                        ArrayList<TimeListAdapter.TimeItem> items = mTotalTimes.get(mLastPagePos);

                        String orderTime = mOrderDates[mLastPagePos] + " " + items.get(mLastRealIndex).time;
                        // Maps the position in the filtered page list back to the full-day index.
                        // For example, if the page list starts at mDayTimes[20], filtered index 3
                        // becomes full index 23.
                        int timeIndex = getOrderIndex(items);
                        ArrayList<String> currList = new ArrayList<>();
                        String origState;
                        String state;
                        // With no technician, both lists start as 48 entries of "1". List.toString
                        // joins them as "[1, 1, ...]" with ", " separators, so origState is all
                        // ones.
                        if (type == 0) {
                            ArrayList<String> orlist = new ArrayList<>();
                            for (int i = 0, length2 = 48; i < length2; ++i) {
                                orlist.add(i, "1");
                                currList.add(i, "1");
                            }
                            // Item times are copied from mDayTimes, so timeIndex is found as long
                            // as the slot is among the first 48 entries.
                            currList.set(timeIndex, "2");
                            origState = orlist.toString();
                            state = currList.toString();

                        } else {
                            // The server string for the selected day has the form "[a, b, ...]".
                            // The brackets are stripped and the rest is split on ", ", which
                            // requires at least 48 entries.
                            origState = mTimeEntity.getEmployeeOrders().get(mLastPagePos).getYuyueTime();
                            String[] splitList = origState.substring(1, origState.length() - 1).split(", ");
                            splitList[timeIndex] = "2";
                            // The new state is rejoined with bare commas and any entries after
                            // index 47 are dropped. For example, a server string "[1, 1, 0, ...]"
                            // with a pick at index 1 gives "[1,2,0,...]".
                            state = "[";
                            for (int i = 0, length2 = 47; i < length2; ++i) {
                                state += splitList[i];
                                state += ",";

                            }
                            state += splitList[47];
                            state += "]";
                        }
                        // Passes the new state, the unmodified original and a "date time" string
                        // built from mOrderDates and the item's time.
                        mListener.onTimeConfirm(state, origState, orderTime);
                    }

                }
            }
        });
    }

    /**
     * Scans the first 48 labels for the picked item's time and returns the first match, or -1 if
     * none matches. It reads mLastRealIndex, so it is only meaningful after a pick.
     */
    public int getOrderIndex(ArrayList<TimeListAdapter.TimeItem> items) {
        int timeIndex = -1;
        for (int i = 0, length = 48; i < length; ++i) {
            if (mDayTimes[i].equals(items.get(mLastRealIndex).time)) {
                timeIndex = i;
                return timeIndex;
            }

        }
        return timeIndex;
    }

    /**
     * Dates come first because type 1 takes its start date from the server response; slot labels
     * and default states follow.
     */
    private void initData() {
        initOrderDate();
        initTechTimes();
    }

    private void initTechTimes() {
        mDayTimes = mContext.getResources().getStringArray(R.array.day_times);
        initOrderTimeState();

    }

    /**
     * Type 0 fills every state with "1", and type 2 fills every state with "0" and shows a warning
     * toast once. Type 1 leaves mOrderTimes null until resetTechItem parses a page.
     */
    private void initOrderTimeState() {
        if (type == 0) {
            mOrderTimes = new String[48];
            for (int i = 0, length = mOrderTimes.length; i < length; ++i) {
                mOrderTimes[i] = "1";
            }
        } else if (type == 2) {
            BaseToast.showCenterToast("该技师最近都没有排班", BaseToast.ShowType.worn);
            mOrderTimes = new String[48];
            for (int i = 0, length = mOrderTimes.length; i < length; ++i) {
                mOrderTimes[i] = "0";
            }
        }
    }


    /**
     * When the store closes after midnight, every slot is listed except passed slots on page 0,
     * and out-of-hours slots get state "0". Otherwise only in-hours slots are listed. For hours of
     * 10:00 to 02:00, page 1 lists 03:00 with state "0".
     */
    private void resetNoTechItems(int pageIndex, ArrayList<TimeListAdapter.TimeItem> timeItems) {
        if (mStoreEntity.isEndTimeIsNextDay()) {
            for (int i = 0, length = mDayTimes.length; i < length; ++i) {
                String time = mDayTimes[i];
                if (pageIndex == 0) {
                    if (!(TimeUtils.isPassed(time))) {
                        timeItems.add(new TimeListAdapter.TimeItem(time, getOrderNoTechState(pageIndex, time)));
                    } else {
                        continue;
                    }
                } else {
                    timeItems.add(new TimeListAdapter.TimeItem(time, getOrderNoTechState(pageIndex, time)));
                }
            }
        } else {
            for (int i = 0, length = mDayTimes.length; i < length; ++i) {
                String time = mDayTimes[i];

                if (isInWorkTime(pageIndex, time)) {
                    timeItems.add(new TimeListAdapter.TimeItem(time, getOrderNoTechState(pageIndex, time)));
                }
            }
        }
    }

    /**
     * Returns "0" for out-of-hours slots and, on page 0, for slots that overTime rejects; every
     * other slot gets "1".
     */
    private String getOrderNoTechState(int pageIndex, String time) {
        if (!isInWorkTime(pageIndex, time)) {
            return "0";
        }
        if (pageIndex == 0) {
            if (TimeUtils.overTime(time)) {
                return "0";
            }
        }
        return "1";
    }

    /**
     * When the store closes after midnight, a slot counts as in hours if it is before the end time
     * (the early-morning tail) or at or after the start time. Otherwise the start is inclusive and
     * the end exclusive: with hours of 09:00 to 21:00, 09:00 is in and 21:00 is out. Page 0 also
     * requires that the slot has not passed.
     */
    private boolean isInWorkTime(int pageIndex, String time) {
        if (mStoreEntity.isEndTimeIsNextDay()) {
            if (TimeUtils.before(time, mStoreEntity.getEndTime())) {
                return pageIndex == 0 ? !(TimeUtils.isPassed(time)) : true;
            } else if (!TimeUtils.before(time, mStoreEntity.getStartTime())) {
                return pageIndex == 0 ? !(TimeUtils.isPassed(time)) : true;

            } else {
                return false;
            }
        } else {
            boolean inWorkTime = false;
            if (!TimeUtils.before(time, mStoreEntity.getStartTime()) && TimeUtils.before(time, mStoreEntity.getEndTime())) {
                inWorkTime = true;
            }
            if (inWorkTime) {
                if (pageIndex == 0) {


                    return !(TimeUtils.isPassed(time));
                } else {
                    return true;

                }
            } else {
                return false;
            }

        }
    }

    /**
     * Type 1 starts from the server's current date and every other type uses the device clock.
     * Months are 0-based in Calendar, hence the +1, so 5 March shows as "3.5".
     */
    private void initOrderDate() {
        Calendar calendar = Calendar.getInstance();
        if (type == 1) {
            calendar.setTime(new Date(mTimeEntity.getCurrDate()));
        }
        String[] weeks = mContext.getResources().getStringArray(R.array.weeks);
        mOrderDates[0] = TimeUtils.formatDate(calendar.getTime());
        String todayTitle = "今天\n" + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH);
        RadioButton btn = (RadioButton) mRadioGroup.getChildAt(0);
        btn.setText(todayTitle);
        for (int i = 1; i < mOrderDates.length; i++) {
            // Calendar.add rolls over month and year ends. Pages 3 to 6 take weekday names from
            // the weeks array at DAY_OF_WEEK-1, so Sunday (1) maps to index 0.
            calendar.add(Calendar.DATE, 1);
            mOrderDates[i] = TimeUtils.formatDate(calendar.getTime());
            String title;
            if (i == 1) {
                title = "明天";
            } else if (i == 2) {
                title = "后天";
            } else {
                title = weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
            }
            String dateTitle = title + "\n" + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH);
            btn = (RadioButton) mRadioGroup.getChildAt(i);
            btn.setText(dateTitle);
        }
    }

    /**
     * Swaps ViewPager's private mScroller for a ViewPagerScroller with accelerate-decelerate
     * easing. If the reflection fails, the exception is swallowed and the default scroller stays.
     */
    private void initViewPager() {
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            AccelerateDecelerateInterpolator sInterpolator = new AccelerateDecelerateInterpolator();
            ViewPagerScroller scroller = new ViewPagerScroller(mContext, sInterpolator);
            mScroller.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        // A limit of 7 keeps all seven pages alive, so no page is rebuilt and each page's check
        // state survives switching days.
        mViewPager.setOffscreenPageLimit(7);
        mViewPager.setAdapter(new TimePagerAdapter());
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    /**
     * Maps each date button to its page; an unknown id falls back to page 0.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int currItem;
        switch (checkedId) {

            case R.id.btn_date_0:
                currItem = 0;
                break;
            case R.id.btn_date_1:
                currItem = 1;
                break;
            case R.id.btn_date_2:
                currItem = 2;
                break;
            case R.id.btn_date_3:
                currItem = 3;
                break;
            case R.id.btn_date_4:
                currItem = 4;
                break;
            case R.id.btn_date_5:
                currItem = 5;
                break;
            case R.id.btn_date_6:
                currItem = 6;
                break;
            default:
                currItem = 0;
                break;

        }
        mViewPager.setCurrentItem(currItem);
    }

    /**
     * Without a listener the confirm button neither dismisses the dialog nor reports anything.
     */
    public void setOnTimeListener(OnTimeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // resetSelect reads this to know which page's list a selection belongs to.
        this.currPagePos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Type 1 uses the server schedule, type 0 uses store hours only, and any other value uses the
     * no-plan builder. The stored list is returned, so the adapter and the confirm handler share
     * one object.
     */
    private ArrayList<TimeListAdapter.TimeItem> initTimeItems(int pageIndex) {
        ArrayList<TimeListAdapter.TimeItem> timeItems = new ArrayList<>();
        if (1 == type) {
            resetTechItem(pageIndex, timeItems);
        } else if (type == 0) {
            resetNoTechItems(pageIndex, timeItems);
        } else {
            resetTechNoPlan(pageIndex, timeItems);
        }
        mTotalTimes.put(pageIndex, timeItems);

        return mTotalTimes.get(pageIndex);
    }

    /**
     * Uses the same filtering as resetNoTechItems, but every listed slot gets "0", the same value
     * given to out-of-hours slots elsewhere.
     */
    private void resetTechNoPlan(int pageIndex, ArrayList<TimeListAdapter.TimeItem> timeItems) {
        if (mStoreEntity.isEndTimeIsNextDay()) {
            for (int i = 0, length = mDayTimes.length; i < length; ++i) {
                String time = mDayTimes[i];
                if (pageIndex == 0) {
                    if (!(TimeUtils.isPassed(time))) {
                        timeItems.add(new TimeListAdapter.TimeItem(time, "0"));
                    } else {
                        continue;
                    }
                } else {
                    timeItems.add(new TimeListAdapter.TimeItem(time, "0"));
                }
            }
        } else {
            for (int i = 0, length = mDayTimes.length; i < length; ++i) {
                String time = mDayTimes[i];
                if (isInWorkTime(pageIndex, time)) {
                    timeItems.add(new TimeListAdapter.TimeItem(time, "0"));
                }
            }
        }
    }

    /**
     * Needs an employee order entry for each page index. The parsed entries line up by index with
     * mDayTimes, so i selects the matching state.
     */
    private void resetTechItem(int pageIndex, ArrayList<TimeListAdapter.TimeItem> timeItems) {
        String orderTime = mTimeEntity.getEmployeeOrders().get(pageIndex).getYuyueTime();
        String subStr = orderTime.substring(1, orderTime.length() - 1);
        mOrderTimes = subStr.split(", ");

        if (mStoreEntity.isEndTimeIsNextDay()) {
            for (int i = 0, length = mDayTimes.length; i < length; ++i) {
                String time = mDayTimes[i];
                if (pageIndex == 0) {
                    if (!(TimeUtils.isPassed(time))) {
                        timeItems.add(new TimeListAdapter.TimeItem(time, getOrderHaveTechState(pageIndex, time, i)));
                    } else {
                        continue;
                    }
                } else {
                    timeItems.add(new TimeListAdapter.TimeItem(time, getOrderHaveTechState(pageIndex, time, i)));
                }
            }
        } else {
            for (int i = 0, length = mDayTimes.length; i < length; ++i) {
                String time = mDayTimes[i];
                if (isInWorkTime(pageIndex, time)) {
                    timeItems.add(new TimeListAdapter.TimeItem(time, getOrderHaveTechState(pageIndex, time, i)));
                }
            }
            L.e("timeItems", "" + timeItems.size());
        }
    }

    /*计算有技师时各时间段的预约状态*/
    private String getOrderHaveTechState(int pageIndex, String time, int index) {
        // On page 0, overTime forces "0" before the server value is consulted.
        if (pageIndex == 0) {
            //判断时间是否经过
            if (TimeUtils.overTime(time)) {
                return "0";
            }
        }
        // A slot beyond the server schedule is treated as not bookable.
        if (index >= mOrderTimes.length) {
            return "0";
        }
        return mOrderTimes[index];
    }

    /**
     * selectIds is the updated state list, origIds the list before the pick, and orderTimes the
     * "date time" of the picked slot.
     */
    public interface OnTimeListener {
        void onTimeConfirm(String selectIds, String origIds, String orderTimes);
    }

    /**
     * The page count comes from mDateTitles, which the three-argument constructor sizes to 7.
     */
    private class TimePagerAdapter extends PagerAdapter implements TimeListAdapter.OnTimeCheckListener {
        @Override
        public int getCount() {
            return mDateTitles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * Only the view is removed; the page's adapter stays in mAdapters.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            WMHLog.e(TAG, "destroyItem");
        }

        /**
         * Builds a grid with auto-fit 48dp columns, registers the adapter under its page index and
         * routes the adapter's taps to onTimeCheck.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            GridView gridView = new GridView(mContext);
            gridView.setHorizontalSpacing(DimenUtils.dip2px(mContext, 15f));
            gridView.setVerticalSpacing(DimenUtils.dip2px(mContext, 14.5f));
            gridView.setColumnWidth(DimenUtils.dip2px(mContext, 48f));
            gridView.setNumColumns(GridView.AUTO_FIT);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setStretchMode(GridView.STRETCH_SPACING);
            // A transparent selector hides GridView's own pressed highlight, and blocking
            // descendant focus keeps item children from taking focus.
            gridView.setSelector(new ColorDrawable(0));
            gridView.setDescendantFocusability(GridView.FOCUS_BLOCK_DESCENDANTS);
            TimeListAdapter adapter = new TimeListAdapter(mContext, initTimeItems(position));
            mAdapters.put(position, adapter);
            adapter.setOnTimeCheckListener(this);
            gridView.setAdapter(adapter);
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void onTimeCheck(int index) {
            resetSelect(index);
        }

        /**
         * Clears the check on every other page, then checks the tapped item on the current page.
         * Tapping the item already held in mLastRealIndex on the same page changes nothing.
         */
        private void resetSelect(int index) {
            // For example, after index 4 is picked on page 1, tapping index 4 on page 2 passes the
            // check because the page differs: page 1 is cleared with checkItem(-1) and page 2
            // checks 4. Tapping the same item again does not un-check it.
            int size = mAdapters.size();
            int realIndex;
            for (int i = 0; i < size; i++) {
                if (i != currPagePos) {
                    mAdapters.get(i).checkItem(-1);
                } else {
                    if (mLastRealIndex != index || mLastPagePos != currPagePos) {
                        realIndex = index;
                        mAdapters.get(i).checkItem(realIndex);
                        mLastRealIndex = realIndex;
                        mLastPagePos = currPagePos;
                    }
                }
            }
        }


    }

}
