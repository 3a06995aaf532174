// Stand-in for GPreview / ZoomPreviewPicture (com.previewlibrary): full-screen preview of the images GPreviewBuilder
// hands over, one page each in a ViewPager (loaded with Glide), with a dot or "n/total" indicator. Subclasses may give
// their own layout through setContentLayout(); its first ViewPager is used, or one is added.
package com.previewlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub each page is a plain ImageView loaded straight with Glide, so there is no pinch
 * zoom, no drag to close, and no zoom transition from the thumbnail's bounds, all of which the
 * library's preview provides.
 */
public class GPreviewActivity extends FragmentActivity {
    /** 调用方在地址前加的标记，表示可能是 gif 动图；Glide 会自行识别并播放 gif */
    private static final String GIF_MARK = "[.gif]";

    private List<IThumbViewInfo> mImgUrls;
    private GPreviewBuilder.IndicatorType mType;
    private boolean mSingleShowType;
    private ViewPager mViewPager;
    private TextView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<IThumbViewInfo> list = getIntent().getParcelableArrayListExtra(GPreviewBuilder.KEY_IMAGE_PATHS);
        mImgUrls = list != null ? list : new ArrayList<IThumbViewInfo>();
        int position = getIntent().getIntExtra(GPreviewBuilder.KEY_POSITION, 0);
        mType = (GPreviewBuilder.IndicatorType) getIntent().getSerializableExtra(GPreviewBuilder.KEY_TYPE);
        if (mType == null) {
            mType = GPreviewBuilder.IndicatorType.Dot;
        }
        mSingleShowType = getIntent().getBooleanExtra(GPreviewBuilder.KEY_SINGLE_SHOW_TYPE, false);
        // The drag flag that GPreviewBuilder.setDrag() stores is never read in this stub, so it
        // changes nothing here.
        final boolean singleFling = getIntent().getBooleanExtra(GPreviewBuilder.KEY_SING_FILING, false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        int layoutId = setContentLayout();
        if (layoutId != 0) {
            getLayoutInflater().inflate(layoutId, root, true);
            mViewPager = findViewPager(root);
        }
        if (mViewPager == null) {
            mViewPager = new ViewPager(this);
            root.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mIndicator = new TextView(this);
        mIndicator.setTextColor(Color.WHITE);
        mIndicator.setTextSize(16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (32 * getResources().getDisplayMetrics().density);
        root.addView(mIndicator, indicatorParams);
        setContentView(root);

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String url = mImgUrls.get(position).getUrl();
                if (url != null && url.startsWith(GIF_MARK)) {
                    url = url.substring(GIF_MARK.length());
                }
                Glide.with(GPreviewActivity.this).load(url).into(imageView);
                if (singleFling) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        position = Math.max(0, Math.min(position, mImgUrls.size() - 1));
        mViewPager.setCurrentItem(position, false);
        updateIndicator(position);
    }

    /**
     * 子类可返回自己的布局
     */
    public int setContentLayout() {
        return 0;
    }

    private void updateIndicator(int position) {
        int count = mImgUrls.size();
        if (count == 0 || (count == 1 && !mSingleShowType)) {
            mIndicator.setVisibility(View.GONE);
            return;
        }
        mIndicator.setVisibility(View.VISIBLE);
        if (mType == GPreviewBuilder.IndicatorType.Number) {
            mIndicator.setText((position + 1) + "/" + count);
        } else {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < count; i++) {
                dots.append(i == position ? '●' : '○');
            }
            mIndicator.setText(dots);
        }
    }

    private static ViewPager findViewPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findViewPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // This stub closes with no exit animation, unlike the library, which shrinks the image
        // back to its thumbnail.
        overridePendingTransition(0, 0);
    }
}
