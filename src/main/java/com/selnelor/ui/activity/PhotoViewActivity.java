/*
 * Shows a full-screen swipeable gallery of images whose paths arrive as the "data" string list
 * extra. A pager adapter creates one zoomable PhotoView per path, and a row of dots below tracks
 * the current page. Tapping on or outside a photo closes the activity.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.PhotoViewPager;
import com.selnelor.utils.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IBaseView.InitUI {

    private ArrayList<String> mPicList;
    private LinearLayout mContainer;
    private int mLastPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before showContentView, whose InitUI callback builds the pager and dots from
        // mPicList.
        init();
        showContentView(R.layout.activity_photo_view, this);
    }

    @Override
    protected void configBar() {
        mImmersionBar.transparentBar();
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            mPicList = intent.getStringArrayListExtra("data");
        } else {
            finish();
        }
    }

    private void initView() {
        PhotoViewPager pager = (PhotoViewPager) findViewById(R.id.view_pager);
        mContainer = (LinearLayout) findViewById(R.id.dots_container);
        pager.addOnPageChangeListener(this);
        pager.setAdapter(new ImgPagerAdapter(this,mPicList));
        initDots();
    }

    private void initDots() {
        // Dots are 8dp squares with a 10dp right margin on every dot except the last; three images
        // give three dots and two gaps.
        int size = DimenUtils.dip2px(this,8);
        int margin = DimenUtils.dip2px(this, 10);
        mContainer.removeAllViews();
        // A single image gets no dots, so the pager can never select a position without a matching
        // dot.
        if (mPicList.size() > 1){
            for (int i = 0; i < mPicList.size(); i++) {
                View dot = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
                dot.setLayoutParams(params);
                if (i != mPicList.size() - 1){
                    params.rightMargin = margin;
                }
                // The first dot starts selected to match the pager's initial page and mLastPos's
                // default of 0.
                if (i == 0){
                    dot.setBackgroundResource(R.drawable.dot_selected);
                }else {
                    dot.setBackgroundResource(R.drawable.dot_normal2);
                }
                mContainer.addView(dot);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Re-selecting the current page returns early; otherwise the new dot is highlighted, the
        // previous one reset, and mLastPos updated for the next swap.
        if (mLastPos == position){
            return;
        }
        mContainer.getChildAt(position).setBackgroundResource(R.drawable.dot_selected);
        mContainer.getChildAt(mLastPos).setBackgroundResource(R.drawable.dot_normal2);
        mLastPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void initUi() {
        initView();
    }

    static class ImgPagerAdapter extends PagerAdapter{

        private Context mContext;
        private ArrayList<String> mPicList;

        public ImgPagerAdapter(Context context, ArrayList<String> list) {
            WeakReference<ArrayList<String>> picWeak = new WeakReference<>(list);
            WeakReference<Context> contextWeak = new WeakReference<>(context);
            mPicList = picWeak.get();
            mContext = contextWeak.get();
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return mPicList == null ? 0 : mPicList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Each entry is turned into a full URL by UrlUtils, and the same placeholder is shown
            // while loading and on error.
            Glide.with(mContext).load(UrlUtils.getImageUrl(mPicList.get(position))).placeholder(R.drawable.project_placeholder)
                    .error(R.drawable.project_placeholder).into(photoView);
            // Both tap callbacks cast mContext to PhotoViewActivity, so the adapter must be built
            // with that activity as its context, as initView does.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ((PhotoViewActivity) mContext).finish();
                }

                @Override
                public void onOutsidePhotoTap() {
                    ((PhotoViewActivity) mContext).finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the PhotoView itself, so removing it from the container is the
            // whole cleanup.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the added view as the page
            // key.
            return view == object;
        }

    }
}
