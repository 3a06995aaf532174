/*
 * Opens a screen that shows FragmentPostsInfoList inside a frame with a back button. Each static
 * starter fills a different subset of Intent extras, and onCreate reads all of them back with
 * defaults before passing them to the fragment. Extras the chosen starter did not set arrive as
 * null strings, type 0, singleMode false and status 1.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnelor.R;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.FragmentPostsInfoList;

public class PostsInfoListActivity extends BaseActivity {

    /**
     * Sets only "uuid", so the fragment gets every other argument at its onCreate default.
     */
    public static void startActivity(Context c, String uuid) {
        Intent intent = new Intent(c, PostsInfoListActivity.class);
        intent.putExtra("uuid", uuid);
        c.startActivity(intent);
    }

    public static void startActivity(Context c, String uuid, boolean isSingleMode) {
        Intent intent = new Intent(c, PostsInfoListActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("singleMode", isSingleMode);
        c.startActivity(intent);
    }

    public static void startActivity(Context c, String uuid, String shareUserUuid, boolean isSingleMode) {
        Intent intent = new Intent(c, PostsInfoListActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("shareUserUuid", shareUserUuid);
        intent.putExtra("singleMode", isSingleMode);
        c.startActivity(intent);
    }

    /**
     * The only starter that sets "status"; the other starters leave onCreate's default of 1 in
     * place.
     */
    public static void startActivity(Context c, String uuid, boolean isSingleMode, int enableState) {
        Intent intent = new Intent(c, PostsInfoListActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("singleMode", isSingleMode);
        intent.putExtra("status", enableState);
        c.startActivity(intent);
    }

    public static void startActivityForTopic(Context c, String uuid, String topicUuid) {
        Intent intent = new Intent(c, PostsInfoListActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("topicUuid", topicUuid);
        c.startActivity(intent);
    }

    public static void startActivityForUser(Context c, String uuid, String customerUuid) {
        Intent intent = new Intent(c, PostsInfoListActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("customerUuid", customerUuid);
        c.startActivity(intent);
    }

    /**
     * The customer uuid goes under the "uuid" key, not "customerUuid". The fragment therefore
     * receives it as its uuid argument, while customerUuid stays null and type tells the modes
     * apart.
     */
    public static void startActivityForMyPosts(Context c, String customerUuid, int type) {
        Intent intent = new Intent(c, PostsInfoListActivity.class);
        intent.putExtra("uuid", customerUuid);
        intent.putExtra("type", type);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uuid = getIntent().getStringExtra("uuid");
        String shareUserUuid = getIntent().getStringExtra("shareUserUuid");
        String topicUuid = getIntent().getStringExtra("topicUuid");
        String customerUuid = getIntent().getStringExtra("customerUuid");
        int type = getIntent().getIntExtra("type", 0);
        boolean isSingleMode = getIntent().getBooleanExtra("singleMode", false);
        // Defaults to 1 when the extra is absent, which is the case for every starter except the
        // four-argument one.
        int enableState = getIntent().getIntExtra("status", 1);

        setContentView(R.layout.activity_frame_layout_with_back);

        // replace keeps a single fragment in frameLayout even when onCreate runs again after
        // recreation. commitAllowingStateLoss does not throw if the state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout,
                FragmentPostsInfoList.newInstance(uuid, topicUuid, shareUserUuid, customerUuid, type, isSingleMode, enableState)).commitAllowingStateLoss();
        // The back view comes from the shared with-back layout set just above, so it must be
        // looked up after setContentView.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void configBar() {
        // Content is laid out under a transparent status bar, and the status-bar icons and text
        // are drawn light.
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false);
    }
}
