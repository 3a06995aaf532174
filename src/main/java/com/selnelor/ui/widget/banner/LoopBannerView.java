/*
 * Shows banner advert entries as pages in a LoopViewPager, with dot indicators and timed
 * auto-advance. setData stores the entries, or three placeholder entries when it gets none, and
 * initData rebuilds the dots and attaches the adapter, which loads each entry's image with Glide
 * and reports taps through OnBannerClickListener. Auto-advance runs as a chain: startLoop posts
 * mLoop after three seconds when there are at least two entries, and mLoop moves to the next item
 * with a smooth scroll. Scrolling stops the loop, and returning to idle posts mLoop again. At
 * construction, the pager's scroller is swapped by reflection to change its scroll animation.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.LogUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.utils.UrlUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LoopBannerView extends FrameLayout{
    protected static final String TAG = "LoopBannerView";
    private LoopViewPager mViewPager; 
    private LinearLayout mDotContainer;
    
    /**
     * Width and height in pixels of each square indicator dot, read from the styled attributes in
     * the constructor.
     */
    private int mDotSize;
    
    /**
     * Entries shown by the adapter; null until setData runs, and after that it holds at least one
     * entry.
     */
    private List<BannerAdvertEntity> mTopBannerList;
    
    /**
     * Index of the page whose dot has the selected background; initData resets it to 0 along with
     * the dots.
     */
    private int mLastSelectedPosition = 0;
    
    private Context mContext;
    
    /**
     * 图片自动轮播的时间间隔
     */
    private final static long PAGE_SMOOTH_PERIOD = 3 * 1000;
    
    public LoopBannerView(Context context) {
        this(context, null);
    }
    
    public LoopBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Reads the dot size from the LoopBannerStyle attributes, taking index 0 of that styleable
        // and falling back to 5dp converted to pixels when it is not set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoopBannerStyle);
        mDotSize = typedArray.getDimensionPixelSize(0, DimenUtils.dip2px(mContext, 5.0f));
        // The TypedArray has to be recycled once read so the framework can reuse it.
        typedArray.recycle();
        init();
    }
    
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_loop_banner, this);
        initView();
        
        initEvent();
        
    }

    private void initEvent() {
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        
    }
    
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The early return also covers a single entry, where no dots exist and the position
            // stays 0, so getChildAt is never used on an empty container.
            if(position == mLastSelectedPosition){
                return ;
            }
            mDotContainer.getChildAt(position).setBackgroundResource(R.drawable.dot_selected);
            mDotContainer.getChildAt(mLastSelectedPosition).setBackgroundResource(R.drawable.dot_normal);
            mLastSelectedPosition = position;
        }
        /**
         * This method will be invoked when the scroll state changes.
         *
         * @param state instate; One of {@link ViewPager#SCROLL_STATE_IDLE},
         * {@link ViewPager#SCROLL_STATE_DRAGGING} or
         * {@link ViewPager#SCROLL_STATE_SETTLING}.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        	LogUtils.d(TAG, "onPageScrollStateChanged " + state);
            // Reaching idle after any scroll posts the timer again, while dragging or settling
            // removes the pending advance, so a user swipe restarts the three-second wait.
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
        /**
         * This method will be invoked when the current page is scrolled, either as part
         * of a programmatically initiated smooth scroll or a user initiated touch scroll.
         *
         * @param position Position index of the first page currently being displayed.
         * Page position+1 will be visible if positionOffset is nonzero.
         * @param positionOffset Value from [0, 1) indicating the offset from the page at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    private void initData() {
        mDotContainer.removeAllViews();
        mLastSelectedPosition = 0;
        // Dots are built only for more than one entry; for example, three entries give three dots,
        // with a 9.6dp right margin after dots 0 and 1 and none after the last.
        if(mTopBannerList.size() > 1){
            for (int i = 0; i < mTopBannerList.size(); i++) {
                View view = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDotSize, mDotSize);
                view.setLayoutParams(params);
                if(i != mTopBannerList.size() - 1){
                    params.rightMargin = DimenUtils.dip2px(mContext, 9.6f);
                }
                view.setBackgroundResource(i==0?R.drawable.dot_selected:R.drawable.dot_normal);
                mDotContainer.addView(view);
            }
        }
        // The adapter is attached only after the list and the dots are ready, so the pager
        // rebuilds its pages from the current entries.
        mViewPager.setAdapter(mPagerAdapter);
    }


    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // Returns 0 before setData has supplied any entries.
            return mTopBannerList == null?0:mTopBannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The identity check works because instantiateItem returns the ImageView itself as the
            // page key.
            return view == obj;
        }
        
        @Override
        public void destroyItem(ViewGroup container, final int position, Object object) {
        	WMHLog.d(TAG, "destroyItem " + position);
            container.removeView((View)object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
        	WMHLog.d(TAG, "instantiateItem " + position);
            ImageView view = new ImageView(getContext());
          
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            
            container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            
            // Each entry's image address passes through UrlUtils.getImageUrl before Glide loads
            // it, with the placeholder shown while loading and on failure.
            Glide.with(mContext).load(UrlUtils.getImageUrl(mTopBannerList.get(position).getImageUrl())).centerCrop().placeholder(R.drawable.store_more_placeholder).error(R.drawable.store_more_placeholder).into(view);
            
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        // The listener gets the position captured when the page was created,
                        // together with the whole entry list.
                        mListener.onBannerClick(position, mTopBannerList);
                    }
                }
            });
            return view;
        }
        
        
        
    };

    private  Runnable mLoop =  new Runnable() {
        
        @Override
        public void run() {
            // Advancing with a smooth scroll sends the listener through settling and then idle,
            // and idle posts the next run, which keeps the cycle going.
            int currentItem = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(currentItem + 1, true);
        }
    };

    public void startLoop() {
        // A single entry, or no data yet, never auto-advances; the placeholder data has three
        // entries, so it does.
        if(mTopBannerList != null && mTopBannerList.size() > 1){
            postDelayed(mLoop, PAGE_SMOOTH_PERIOD);
        }
        
    }
    
    public void stopLoop() {
        // Removes a pending advance from this view's message queue.
        removeCallbacks(mLoop);
    }

    private void initView() {
        mViewPager = (LoopViewPager) findViewById(R.id.banner_view_pager);
        // The scroller is replaced right after the pager is found, before any page scroll can use
        // the default one.
        initViewPager();
        mDotContainer = (LinearLayout) findViewById(R.id.banner_dots_container);
    }
    
    // Replaces the ViewPager's private scroller to change the page scroll animation.
    private void initViewPager(){
        Field mScroller;
        try {
            // mScroller is a private field declared on ViewPager, so it is looked up on
            // ViewPager.class and made accessible before it is set on this pager instance.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            android.view.animation.Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
            ViewPagerScroller scroller = new ViewPagerScroller(getContext(), sInterpolator);
            mScroller.set(mViewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            // keep the default scroller
        }
    }
    
    public void setData(List<BannerAdvertEntity> topBannerList){
        // A null or empty list is replaced by three placeholder entries, which gives the banner
        // dots and auto-advance even without data.
        if(topBannerList != null && topBannerList.size() > 0){
            mTopBannerList = topBannerList;
        }else{
            mTopBannerList = new ArrayList<BannerAdvertEntity>();
            mTopBannerList.add(new BannerAdvertEntity(R.drawable.store_more_placeholder));
            mTopBannerList.add(new BannerAdvertEntity(R.drawable.store_more_placeholder));
            mTopBannerList.add(new BannerAdvertEntity(R.drawable.store_more_placeholder));
        }
        initData();
    }
    
    private OnBannerClickListener mListener;
    public void setOnBannerListener(OnBannerClickListener listener){
        mListener = listener;
    }
    
    public interface  OnBannerClickListener{
        void onBannerClick(int position, List<BannerAdvertEntity> allData);
    }
}
