package com.selnelor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.selnelor.ui.view.imagebrowser.GalleryViewPager;

/**
 * ViewPager of the photo viewer: the gallery pager, which lets pinch-zoomed pages keep their
 * gestures.
 */
public class PhotoViewPager extends GalleryViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
