/*
 * Empty holder class that only carries the BGABadge annotation, naming ImageView and
 * RelativeLayout for the badge library.
 */
package com.selnelor.utils;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.badgeview.annotation.BGABadge;

@BGABadge({ImageView.class, RelativeLayout.class})
public class BGABadgeViewInit {
}
