// Stand-in for GuideView (com.blog.www.guideview): a view shown next to the highlighted target of a guide.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;

    View getView(LayoutInflater inflater);

    /** 相对目标的位置：ANCHOR_LEFT / TOP / RIGHT / BOTTOM */
    int getAnchor();

    /** 偏移，单位 dp */
    int getXOffset();

    int getYOffset();
}
