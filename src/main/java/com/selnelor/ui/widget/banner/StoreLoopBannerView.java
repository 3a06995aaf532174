/*
 * Shows a paged banner of product images with a row of indicator dots and timed auto-advance.
 * setData stores a non-empty list and calls initData, which rebuilds the dots and attaches the
 * adapter; the adapter loads each product's picture with Glide into a stretched ImageView and
 * forwards taps to the listener. The page-change listener keeps the selected dot in step with the
 * page and runs the timer: idle posts mLoop after three seconds, dragging or settling cancels it,
 * and each automatic advance settling to idle schedules the next.
 */
package com.selnelor.ui.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.LogUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.ProductEntity;
import com.selnelor.utils.UrlUtils;

import java.lang.reflect.Field;
import java.util.List;

public class StoreLoopBannerView extends FrameLayout {

    protected static final String TAG = "LoopBannerView";

    /**
     * Delay in milliseconds between the pager becoming idle and the next automatic page advance.
     */
    private static final long PAGE_SMOOTH_PERIOD = 3000;

    private Context mContext;

    /**
     * Pixel size of each square indicator dot, taken from attribute index 0 of LoopBannerStyle or
     * 5dp by default.
     */
    private int mDotSize;

    private LoopViewPager mViewPager;

    private LinearLayout mDotContainer;

    /**
     * Shared by the adapter and the dot row, so a page position doubles as a dot index.
     */
    private List<ProductEntity> mTopBannerList;

    private OnBannerClickListener mListener;

    /**
     * Index of the dot currently drawn selected; reset to 0 whenever initData rebuilds the dots.
     */
    private int mLastSelectedPosition = 0;

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == mLastSelectedPosition) {
                return;
            }

            // Selects the new dot before clearing the old one, indexing the dot row by page
            // position.
            mDotContainer.getChildAt(position).setBackgroundResource(R.drawable.dot_selected);
            mDotContainer.getChildAt(mLastSelectedPosition).setBackgroundResource(R.drawable.dot_normal);
            mLastSelectedPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtils.d(TAG, "onPageScrollStateChanged " + state);
            // Idle restarts the three-second timer and any scroll activity cancels it, which
            // pauses auto-advance while the user drags.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    startLoop();
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                case ViewPager.SCROLL_STATE_SETTLING:
                    stopLoop();
                    break;
                default:
                    stopLoop();
                    break;
            }
        }
    };

    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // Reports zero pages until setData has stored a list.
            return mTopBannerList == null ? 0 : mTopBannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            WMHLog.d(TAG, "destroyItem " + position);
            container.removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            WMHLog.d(TAG, "instantiateItem " + position);
            ImageView view = new ImageView(getContext());
            // FIT_XY stretches the picture to the page bounds instead of cropping it.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext)
                    .load(UrlUtils.getImageUrl(mTopBannerList.get(position).getPic()))
                    .placeholder(R.drawable.store_more_placeholder)
                    .error(R.drawable.store_more_placeholder)
                    .into(view);

            // Each page keeps its own final position, so a tap passes that index plus the full
            // list to the listener.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onBannerClick(position, mTopBannerList);
                    }
                }
            });

            container.addView(view);


            return view;
        }
    };

    public StoreLoopBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        // Attrs may be null from the one-argument constructor; the 5dp default then applies.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoopBannerStyle);
        mDotSize = a.getDimensionPixelSize(0, DimenUtils.dip2px(mContext, 5.0f));
        a.recycle();

        init();
    }

    private void init() {
        // Must run before initView, which finds the pager and dot row in this inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_loop_banner, this);
        initView();
        initEvent();
    }

    public StoreLoopBannerView(Context context) {
        this(context, null);
    }

    private void initEvent() {
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    private void initData() {
        // Removing the previous dots lets setData be called again without duplicating indicators.
        mDotContainer.removeAllViews();
        mLastSelectedPosition = 0;

        if (mTopBannerList.size() > 1) {
            for (int i = 0; i < mTopBannerList.size(); i++) {
                View dotView = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mDotSize, mDotSize);
                dotView.setLayoutParams(lp);
                // Example: four products give margins to dots 0 to 2 and none to dot 3, so no gap
                // trails the row.
                if (i != mTopBannerList.size() - 1) {
                    lp.rightMargin = DimenUtils.dip2px(mContext, 9.6f);
                }
                dotView.setBackgroundResource((i == 0) ? R.drawable.dot_selected : R.drawable.dot_normal);
                mDotContainer.addView(dotView);
            }
        }

        // Attaching the adapter last makes the pager recreate its pages from the list just stored.
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void initView() {
        mViewPager = (LoopViewPager) findViewById(R.id.banner_view_pager);
        initViewPager();
        mDotContainer = (LinearLayout) findViewById(R.id.banner_dots_container);
    }

    // Swaps ViewPager's private scroller for a custom one to control page scroll animation
    private void initViewPager() {
        try {
            Field mScroller;
            // Any reflection exception here is swallowed, leaving the pager on its default
            // scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateDecelerateInterpolator();

            ViewPagerScroller scroller = new ViewPagerScroller(getContext(), sInterpolator);
            mScroller.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    public void setData(List<ProductEntity> topBannerList) {
        // A null or empty list is ignored, so the previous entries, dots and pages stay shown.
        if (topBannerList == null || topBannerList.size() <= 0) {
            return;
        } else {
            mTopBannerList = topBannerList;
        }
        initData();
    }

    public void startLoop() {
        // Posts nothing for a single product or before any data arrives, keeping that banner
        // static.
        if (mTopBannerList != null && mTopBannerList.size() > 1) {
            postDelayed(mLoop, PAGE_SMOOTH_PERIOD);
        }
    }

    public void stopLoop() {
        removeCallbacks(mLoop);
    }

    private Runnable mLoop = new Runnable() {

        @Override
        public void run() {
            // Moves one page past the current one with animation; the resulting idle state re-arms
            // the timer.
            int currentItem = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(currentItem + 1, true);
        }
    };

    public interface OnBannerClickListener {
        void onBannerClick(int position, List<ProductEntity> bannerList);
    }

    public void setOnBannerListener(OnBannerClickListener listener) {
        this.mListener = listener;
    }
}
