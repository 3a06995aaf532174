/*
 * Hosts AIFaceFragmentV5 as the whole screen: onCreate inflates a single-frame layout and swaps
 * the fragment into it, and startActivity is the entry point callers use to open it.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnelor.R;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.AIFaceFragmentV5;

public class AIFaceActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AIFaceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);
        // commitAllowingStateLoss lets the swap go ahead even after state has been saved, but the
        // transaction can then be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, AIFaceFragmentV5.newInstance("", "")).commitAllowingStateLoss();
    }

    @Override
    protected void configBar() {
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true);
    }
}
