/*
 * Shows a list of image address strings as swipeable pages in a ViewPager, with a row of dot
 * indicators that tracks the selected page. setData is the entry point: it stores the list, or a
 * single empty-string entry when the list is null or empty, and initData then rebuilds the dots
 * and attaches the adapter. The adapter loads each page with Glide and reports taps through
 * OnBannerClickListener. The page-change listener keeps mLastSelectedPosition and the dot
 * backgrounds in step, and calls startLoop or stopLoop as the scroll state changes.
 */
package com.selnelor.ui.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityBannerView extends FrameLayout{
    protected static final String TAG = "ActivityBannerView";
    private ViewPager viewPager; 
    private LinearLayout mDotContainer;
    
    /**
     * Width and height in pixels of each square indicator dot, set once in the constructor.
     */
    private int mDotSize;
    
    /**
     * Pages shown by the adapter; null until setData runs, and after that it always holds at least
     * one entry.
     */
    private List<String> mTopBannerList;
    
    /**
     * Index of the page whose dot has the selected background; initData resets it to 0 together
     * with the dots.
     */
    private int mLastSelectedPosition = 0;
    
    private Context mContext;
    
    public ViewPager getViewPager(){
    	return viewPager;
    }
    
    public ActivityBannerView(Context context) {
        this(context, null);
    }
    
    public ActivityBannerView(Context context, AttributeSet attrs) {
        // Field initializers such as the listener and the adapter have already run by the time
        // this body continues after super, so init can register and use them.
        super(context, attrs);
        mContext = context;
        mDotSize = S.dp2px(mContext, 7.0f);
        init();
    }
    
    private void init() {
        // Inflating must come first because initView looks up the pager and the dot container
        // among the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_activity_banner, this);
        initView();
        
        initEvent();
        
    }

    private void initEvent() {
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        
    }
    
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // With a single page no dots are created, but the position is then always 0 and equal
            // to the last one, so this return also keeps getChildAt off an empty container.
            if(position == mLastSelectedPosition){
                return ;
            }
            // Example: moving from page 0 to page 2 gives dot 2 the selected background, resets
            // dot 0 to normal, then records 2.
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
            // Only the idle state starts the loop; dragging, settling and any other state all stop
            // it.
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
        // Clearing the old dots and resetting the selection keeps dot 0 selected in step with the
        // adapter starting again at page 0.
        mDotContainer.removeAllViews();
        mLastSelectedPosition = 0;
        // Dots are built only for more than one page; for example, three entries give three dots,
        // with a 5dp right margin after dots 0 and 1 but none after the last.
        if(mTopBannerList.size() > 1){
            for (int i = 0; i < mTopBannerList.size(); i++) {
                View view = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDotSize, mDotSize);
                view.setLayoutParams(params);
                if(i != mTopBannerList.size() - 1){
                    params.rightMargin = DimenUtils.dip2px(mContext, 5.0f);
                }
                view.setBackgroundResource(i==0?R.drawable.dot_selected:R.drawable.dot_normal);
                mDotContainer.addView(view);
            }
        }
        // The adapter is set after the list and the dots are ready, so the pager rebuilds its
        // pages from the new list.
        viewPager.setAdapter(mPagerAdapter);
    }


    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // Returns 0 before setData has supplied a list.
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
            
            // Glide shows the placeholder while loading and the same drawable on failure.
            Glide.with(mContext).load(UrlUtils.getImageUrl(mTopBannerList.get(position))).centerCrop().placeholder(R.drawable.store_more_placeholder).error(R.drawable.store_more_placeholder).into(view);
            
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        // The listener gets the page position captured when the page was created
                        // and the whole list, not just the tapped entry.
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
            int currentItem = viewPager.getCurrentItem();
            viewPager.setCurrentItem(currentItem + 1, true);
        }
    };

    public void startLoop() {
    }
    
    public void stopLoop() {
        // Removes any run of mLoop that is still waiting in this view's message queue.
        removeCallbacks(mLoop);
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.banner_view_pager);
        mDotContainer = (LinearLayout) findViewById(R.id.banner_dots_container);
    }
    
    /**
     * A null or empty list is replaced by one empty-string entry, so the pager always has a page
     * to show.
     */
    public void setData(List<String> topBannerList){
        if(topBannerList != null && topBannerList.size() > 0){
            mTopBannerList = topBannerList;
        }else{
            mTopBannerList = new ArrayList<String>();
            mTopBannerList.add("");
        }
        initData();
    }
    
    private OnBannerClickListener mListener;
    public void setOnBannerListener(OnBannerClickListener listener){
        mListener = listener;
    }
    
    public interface  OnBannerClickListener{
        void onBannerClick(int position, List<String> data);
    }
}
