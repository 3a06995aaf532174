/*
 * Opens a screen that lists the posts of one theme through ThemePostsListFragment, under a back
 * button. The single starter packs the theme uuid and title into the Intent, and onCreate reads
 * them back and hands them to the fragment.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnelor.R;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.ThemePostsListFragment;

public class PostsListByThemeActivity extends BaseActivity {
    public static void startActivity(Context context, String uuid, String title) {
        Intent intent = new Intent(context, PostsListByThemeActivity.class);
        intent.putExtra("uuid", uuid);
        // The title is stored under "name", and onCreate must read the same key.
        intent.putExtra("name", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uuid = getIntent().getStringExtra("uuid");
        String title = getIntent().getStringExtra("name");

        setContentView(R.layout.activity_frame_layout_with_back);

        // replace keeps a single fragment in the frame when onCreate runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout,
                ThemePostsListFragment.newInstance(uuid, title)).commitAllowingStateLoss();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void configBar() {
        // Same transparent status bar with light icons as the other frame-with-back screens.
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false);
    }
}
