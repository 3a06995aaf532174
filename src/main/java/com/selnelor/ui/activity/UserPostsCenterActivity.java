/*
 * Opens a user's post center. startActivity puts the user's uuid, name and picture into the
 * intent, and onCreate reads them back under the same keys and passes them to a new
 * UserPostsCenterFragment in the layout's frameLayout, with a back view that closes the screen.
 * Renaming a key in one method requires the same change in the other.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.selnelor.R;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.UserPostsCenterFragment;

public class UserPostsCenterActivity extends BaseActivity {

    public static void startActivity(@NonNull Context context, @NonNull String uuid,
                                     @Nullable String uname, @Nullable String upic) {
        // uuid is required, while name and pic may be null; onCreate then passes null on to the
        // fragment.
        Intent intent = new Intent(context, UserPostsCenterActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("name", uname);
        intent.putExtra("pic", upic);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uuid = getIntent().getStringExtra("uuid");
        String name = getIntent().getStringExtra("name");
        String pic = getIntent().getStringExtra("pic");
        setContentView(R.layout.activity_frame_layout_with_back);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, UserPostsCenterFragment.newInstance(uuid,name,pic))
                .commitAllowingStateLoss();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void configBar() {
        // Content draws under a transparent status bar with light icons, unlike TeamActivity,
        // which uses dark ones.
        mImmersionBar.fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(false);
    }
}
