// Stand-in for FlycoBanner 2.0 (com.flyco.banner): BaseBanner with a row of dots marking the current page.
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.banner.widget.Banner.base.BaseBanner;

import java.util.List;

public abstract class BaseIndicaorBanner<E, T extends BaseIndicaorBanner<E, T>> extends BaseBanner<E, T> {
    private LinearLayout mIndicators;
    private int mDotSize;

    public BaseIndicaorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Dot size, spacing and colours are fixed in this stub, while FlycoBanner reads them from
        // its attributes and indicator setters.
        mDotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mIndicators = new LinearLayout(context);
        mIndicators.setOrientation(LinearLayout.HORIZONTAL);
        addToBottomBar(mIndicators);
    }

    @Override
    public T setSource(List<E> list) {
        T banner = super.setSource(list);
        mIndicators.removeAllViews();
        for (int i = 0; i < this.list.size(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDotSize, mDotSize);
            params.leftMargin = mDotSize;
            mIndicators.addView(dot, params);
        }
        mIndicators.setVisibility(this.list.size() > 1 ? VISIBLE : GONE);
        return banner;
    }

    @Override
    protected void onPageShown(int position) {
        super.onPageShown(position);
        for (int i = 0; i < mIndicators.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.argb(0x88, 0xff, 0xff, 0xff));
            mIndicators.getChildAt(i).setBackground(dot);
        }
    }
}
