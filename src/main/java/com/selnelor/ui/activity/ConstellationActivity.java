/*
 * Full-screen constellation page that places ConstellationFragment into a frame layout. Its status
 * bar is transparent with dark icons.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnelor.R;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.ConstellationFragment;

/**
 * Description: 星座
 */

public class ConstellationActivity extends BaseActivity {


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ConstellationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls setContentView directly rather than showContentView, so no title bar is set up
        // here.
        setContentView(R.layout.activity_frame_layout);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, ConstellationFragment.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    protected void configBar() {
        // With fitsSystemWindows off and a transparent bar, the fragment draws under the status
        // bar. Dark font keeps the icons readable on a light background.
        mImmersionBar
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(true);
    }

}
