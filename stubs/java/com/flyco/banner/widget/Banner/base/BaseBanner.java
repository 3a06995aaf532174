// Stand-in for FlycoBanner 2.0 (com.flyco.banner): a banner that pages through its source list in a ViewPager, turns the
// page every few seconds, reports page clicks and shows the current page's title in a bar at the bottom. Subclasses
// build each page (onCreateItemView) and fill the title (onTitleSlect).
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
    /** 自动翻页间隔 */
    private static final long PERIOD_MILLIS = 5000;

    protected Context context;
    protected List<E> list = new ArrayList<>();

    private ViewPager mViewPager;
    private LinearLayout mBottomBar;
    private TextView mTitle;
    private OnItemClickL mOnItemClickL;
    private boolean mAutoScroll;

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    /**
     * Pages turn every five seconds here and that cannot be changed, unlike FlycoBanner, whose
     * delay and period are set through setDelay and setPeriod.
     */
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (list.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % list.size(), true);
                postDelayed(this, PERIOD_MILLIS);
            }
        }
    };

    /**
     * Here attrs goes only to RelativeLayout, while FlycoBanner also reads its own attributes from
     * it, such as the bar colour and whether the title and indicator show.
     */
    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mBottomBar = new LinearLayout(context);
        mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.setPadding(padding * 2, padding, padding * 2, padding);
        mBottomBar.setBackgroundColor(Color.argb(0x33, 0, 0, 0));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mBottomBar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mBottomBar, barParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
    }

    /** 创建每一页的视图 */
    public abstract View onCreateItemView(int position);

    /** 设置当前页的标题 */
    public abstract void onTitleSlect(TextView tv, int position);

    /**
     * Adds a view at the right end of the bottom bar (used for the page indicator).
     */
    protected void addToBottomBar(View view) {
        mBottomBar.addView(view);
    }

    /** 当前页变化时调用 */
    protected void onPageShown(int position) {
        if (position < list.size()) {
            onTitleSlect(mTitle, position);
        }
    }

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        this.list = list == null ? new ArrayList<E>() : list;
        return (T) this;
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        mOnItemClickL = onItemClickL;
    }

    /**
     * Shows the pages of the current source from the first one and starts turning them.
     */
    public void startScroll() {
        removeCallbacks(mScrollTask);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View itemView = onCreateItemView(position);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickL != null) {
                            mOnItemClickL.onItemClick(position);
                        }
                    }
                });
                container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        onPageShown(0);
        mAutoScroll = true;
        postDelayed(mScrollTask, PERIOD_MILLIS);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停自动翻页
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mScrollTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mAutoScroll) {
                    removeCallbacks(mScrollTask);
                    postDelayed(mScrollTask, PERIOD_MILLIS);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            removeCallbacks(mScrollTask);
            postDelayed(mScrollTask, PERIOD_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
