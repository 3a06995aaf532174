/*
 * Image preview screen built on GPreviewActivity. Both static start methods wrap each URL in a
 * MyImageInfo that shares one Rect as its bounds and carries a "[.gif]" prefix. They then launch
 * this class with dot indicators, single-fling and drag off, starting at the given index. onCreate
 * sets up the immersive system bars before the base class builds the screen, and setContentLayout
 * supplies the layout used.
 */
package com.selnelor.ui.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.gyf.barlibrary.ImmersionBar;
import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.GPreviewBuilder;
import com.selnelor.R;
import com.selnelor.wmchat.chat.bean.MyImageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyGPreviewActivity extends GPreviewActivity  {

    public MyGPreviewActivity() {
    }

    public static void start(@NonNull Activity activity, Rect rect, @NonNull List<String> list, int index) {
        // Sized to the URL count; each URL becomes exactly one entry, in order.
        List<MyImageInfo> infos = new ArrayList(list.size());
        Iterator iterator = list.iterator();
        MyImageInfo info;
        while(iterator.hasNext()) {
            String url = (String)iterator.next();
            info = new MyImageInfo();
            // Every image gets the same bounds rect, whichever item it is.
            info.setBounds(rect);
            info.setUrl("[.gif]"+url);
            infos.add(info);
        }
        // index selects the first image shown, counted within list.
        GPreviewBuilder.from(activity)
                .setCurrentIndex(index)
                .setData(infos)
                .setType(GPreviewBuilder.IndicatorType.Dot)
                .setSingleFling(true)
                .setDrag(false)
                .setSingleShowType(false)
                .to(MyGPreviewActivity.class).start();
    }

    /**
     * Same as the Activity overload except the launch is built from a Fragment.
     */
    public static void start(@NonNull Fragment fragment, Rect rect, @NonNull List<String> list, int index) {
        List<MyImageInfo> infos = new ArrayList(list.size());
        Iterator iterator = list.iterator();

        MyImageInfo info;
        while(iterator.hasNext()) {
            String url = (String)iterator.next();
            info = new MyImageInfo();
            info.setBounds(rect);
            info.setUrl("[.gif]"+url);
            infos.add(info);
        }
        GPreviewBuilder.from(fragment)
                .setCurrentIndex(index)
                .setData(infos)
                .setType(GPreviewBuilder.IndicatorType.Dot)
                .setSingleFling(true)
                .setDrag(false)
                .setSingleShowType(false)
                .to(MyGPreviewActivity.class).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Bars are configured before super.onCreate so the settings are in place when the base
        // class sets up the screen: light status text, and a transparent, enabled navigation bar.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false)
                .navigationBarEnable(true)
                .transparentNavigationBar()
                .keyboardEnable(false,WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        immersionBar.init();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setContentLayout() {
        return R.layout.activity_my_preview_photo;
    }

}
