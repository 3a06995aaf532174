package com.selnelor.ui.view.imagebrowser;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of the image gallery. A zoomed TouchImageView keeps the drags for itself; a pinch
 * that confuses the pager's pointer tracking is ignored instead of crashing.
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// 多指缩放时 ViewPager 可能拿到无效的 pointer index
			return false;
		}
	}
}
