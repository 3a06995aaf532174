/*
 * Hosts NumberExplainFragment in a frame layout with its own back button and a transparent status
 * bar with light icons. The static startActivity helper lets any Context open it.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnelor.R;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.NumberExplainFragment;

public class NumberExplainActivity extends BaseActivity {

    /**
     * 为了方便启动
     *
     * @param context
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, NumberExplainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set directly rather than through showContentView, so the back view below
        // comes from this layout.
        setContentView(R.layout.activity_frame_layout_with_back);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frameLayout, NumberExplainFragment.newInstance())
                .commitAllowingStateLoss();
        // The back view closes only this activity.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void configBar() {
        // Content draws under a transparent status bar; light status icons are requested because
        // statusBarDarkFont is false.
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false).keyboardEnable(false).keyboardMode(35);
    }

}
