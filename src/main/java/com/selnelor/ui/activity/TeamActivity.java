/*
 * Full-screen host for CenterFragment: onCreate puts a new instance into the frameLayout
 * container, and configBar lets the content draw under a transparent status bar with dark icons.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnelor.R;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.CenterFragment;

public class TeamActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TeamActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, though
        // a saved state taken earlier will not include it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, CenterFragment.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    protected void configBar() {
        mImmersionBar.fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(true);
    }
}
