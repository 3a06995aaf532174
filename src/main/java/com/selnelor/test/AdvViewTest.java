/*
 * Supplies four blank ImageViews, bound to the given Context and scaled with FIT_XY, as sample
 * views; no image content is set on any of them.
 */
package com.selnelor.test;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class AdvViewTest {

    /**
     * Each call creates new views, and an Android View can have only one parent, so attaching them
     * to a second container needs a fresh call.
     */
    public static List<View> getAdvViews(Context ctx){
        List<View> advPics = new ArrayList<View>();

        ImageView img_er = new ImageView(ctx);
        img_er.setScaleType(ImageView.ScaleType.FIT_XY);
        // Only the first view has its padding set to zero explicitly.
        img_er.setPadding(0, 0, 0, 0);
        advPics.add(img_er);

        ImageView iv_sanER = new ImageView(ctx);
        iv_sanER.setScaleType(ImageView.ScaleType.FIT_XY);
        advPics.add(iv_sanER);

        ImageView iv_siER = new ImageView(ctx);
        iv_siER.setScaleType(ImageView.ScaleType.FIT_XY);
        advPics.add(iv_siER);

        ImageView iv_wuER = new ImageView(ctx);
        iv_wuER.setScaleType(ImageView.ScaleType.FIT_XY);
        advPics.add(iv_wuER);

        return advPics;
    }
}
