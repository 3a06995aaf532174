/*
 * Shows a profile header above a tabbed pager of post lists. onCreate seeds three tab titles and
 * registers this activity as the InitUI callback for the content layout. It then calls initNet,
 * which does nothing when logged out. Otherwise initNet posts a request, hands the raw reply to
 * PrefManager and parses it into the shared detail field. initUi draws the header from any locally
 * held detail, and notifyDataChanged redraws it whenever detail changes. For users with audit
 * authority, notifyDataChanged also appends two more tabs, because the titles list alone decides
 * how many pages the pager adapter has.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.widget.BlurTransformation;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.PostsUserDetail;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.MyPostsListFragment;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;

public class MyPostsActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {
    /**
     * Tab labels read by the pager adapter for both page count and page titles. Entries are only
     * ever appended: three in onCreate, and two more in notifyDataChanged when audit authority is
     * 1.
     */
    private final ArrayList<String> titles = new ArrayList<>();

    private PrefManager prefManager;
    /**
     * Header data. It stays null while logged out, and a null value makes notifyDataChanged draw
     * the logged-out header.
     */
    private PostsUserDetail detail;

    private ImageView searchIv;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, MyPostsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles.add("我发布的");
        titles.add("我收藏的");
        titles.add("我点赞的");

        prefManager=PrefManager.getInstance(mContext);

        showContentView(R.layout.activity_my_posts, this);
        initNet();
    }

    @Override
    protected void configBar() {
        // Lays the content under a transparent status bar with light icons, so the header
        // background shows behind it.
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false);
    }

    @Override
    public void initUi() {
        // getMyUserDetail is consulted only when logged in. Otherwise detail stays null, and the
        // call below draws the logged-out header.
        if (prefManager.isLogined()) {
            detail = getMyUserDetail();
        }

        // This runs before the ViewPager is found and given its adapter, so the extra-tab branch
        // in notifyDataChanged is skipped here. It can take effect only on a later call.
        notifyDataChanged();

        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchIv = (ImageView) findViewById(R.id.searchIv);
        // Search starts hidden. Only the page-change listener added for audit users makes it
        // visible.
        searchIv.setVisibility(View.INVISIBLE);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabTextColors(Color.parseColor("#444444"), getResources().getColor(R.color.color_d43c33));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_d43c33));
        tabLayout.setSelectedTabIndicatorHeight(4);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 2 keeps both neighbours of the current page alive, so with the three starting
        // tabs every page stays built.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Fragment types are 1-based: position 0 creates newInstance(1) and position 4
                // creates newInstance(5). A state pager adapter may destroy and recreate pages, so
                // each call builds a fresh instance.
                return MyPostsListFragment.newInstance(position + 1);
            }

            @Override
            public int getCount() {
                // Because this reads the shared list, appending titles and then calling
                // notifyDataSetChanged grows the pager.
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.followView).setOnClickListener(this);
        findViewById(R.id.fansView).setOnClickListener(this);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setColorNormal(getResources().getColor(R.color.color_d43c33));
        fab.setColorPressed(Color.parseColor("#b21a11"));
        fab.setType(FloatingActionButton.TYPE_NORMAL);
        fab.setOnClickListener(this);
    }


    @SuppressLint("StaticFieldLeak")
    public void initNet() {
        // A logged-out user sends no request, so detail keeps whatever initUi set.
        if (!prefManager.isLogined()) return;

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {

                MyRequest request = new MyRequest(mContext);
                Gson gson = new Gson();
                String requestJson = gson.toJson(request);


                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getMyPostsUserDetailsUrl(), requestJson, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                if (S.isNotEmpty(result)) {
                    if (responseFilter(result)) return;

                    // The raw reply goes to PrefManager before parsing, so this happens even if
                    // parsing then yields null.
                    prefManager.saveUserData(result);

                    GsonUtil gs = new GsonUtil<PostsUserDetail>() {
                    };
                    // The parsed result replaces the field even when it is null. onResponse then
                    // redraws from the field, not from its argument.
                    detail = (PostsUserDetail) gs.deal(result);
                    onResponse(detail);
                } else {
                    onError();
                }
            }

            private void onResponse(PostsUserDetail detail) {
                // A screen left meanwhile is not drawn: Glide refuses a destroyed activity.
                if (!isDestroyed()) {
                    notifyDataChanged();
                }
            }

            private void onError() {
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("SetTextI18n")
    private void notifyDataChanged() {
        // With no detail, the header is reset to placeholder images and the background tint is
        // cleared. The follow/fans and sex/address rows are made INVISIBLE, keeping their space,
        // and the method returns early.
        if (detail == null) {
            ((ImageView) findViewById(R.id.headIcon)).setImageResource(R.drawable.placeholder_head);

            ImageView bg = (ImageView) findViewById(R.id.headIconBg);
            bg.setImageResource(R.mipmap.example);
            bg.clearColorFilter();

            S.setText(this, R.id.nickName, "未登录");

            findViewById(R.id.followAndFansView).setVisibility(View.INVISIBLE);
            findViewById(R.id.sexAndAddressView).setVisibility(View.INVISIBLE);
            return;
        }else {
            findViewById(R.id.followAndFansView).setVisibility(View.VISIBLE);
            findViewById(R.id.sexAndAddressView).setVisibility(View.VISIBLE);
        }

        S.setText(this, R.id.nickName, detail.getNickName());

        if (S.isNotEmpty(detail.getPic())) {
            loadHead(detail.getPic());
        }

        // Counts become text by concatenation with an empty string; for example, a follow count of
        // 12 shows as "12".
        S.setText(this, R.id.followCount, detail.getFollowNum() + "");
        S.setText(this, R.id.fansCount, detail.getFansNum() + "");

        ImageView sexIcon = (ImageView) findViewById(R.id.sexIcon);
        // Only a sex value of exactly 1 picks R.mipmap.nan with a blue tint. Every other value,
        // including 0, falls to R.mipmap.nv with a pink tint.
        if (1 == detail.getSex()) {
            sexIcon.setImageResource(R.mipmap.nan);
            sexIcon.setColorFilter(Color.rgb(95, 184, 252));
        } else {
            sexIcon.setImageResource(R.mipmap.nv);
            sexIcon.setColorFilter(Color.rgb(254, 105, 169));
        }

        String address = detail.getAddress();
        // TextUtils.isEmpty covers both null and "", and either case shows the fixed fallback
        // label.
        S.setText(this, R.id.address, TextUtils.isEmpty(address) ? "暂无位置" : address);

        // All three conditions are needed: the pager, its adapter, and audit authority equal to 1.
        // The branch appends the titles at positions 3 and 4, then tells the adapter to rebuild
        // its pages.
        if (null != viewPager && null != viewPager.getAdapter() && 1 == detail.getIfAuditAuthority()) {
            titles.add("待审核的");
            titles.add("评级置顶");
            viewPager.getAdapter().notifyDataSetChanged();

            // Shows the search icon only on position 4, the last appended tab, and hides it on
            // every other page. The icon's click listener is attached in this same branch.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 4) {
                        searchIv.setVisibility(View.VISIBLE);
                    } else {
                        searchIv.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            searchIv.setOnClickListener(this);
        }

    }

    /**
     * Starts two Glide loads of the same URL. The first puts the picture into the head icon,
     * falling back to the placeholder on error. The second loads it as a centre-cropped, blurred
     * bitmap for the background, using R.mipmap.example as placeholder and on error.
     */
    private void loadHead(String pic) {
        final ImageView head = (ImageView) findViewById(R.id.headIcon);
        Glide.with(this)
                .load(pic)
                .error(R.drawable.placeholder_head)
                .into(head);

        final ImageView bg = (ImageView) findViewById(R.id.headIconBg);
        Glide.with(this)
                .load(pic)
                .asBitmap()
                .placeholder(R.mipmap.example)
                .error(R.mipmap.example)
                .centerCrop()
                .transform(new BlurTransformation(UIUtils.getContext()))
                .listener(new RequestListener<String, Bitmap>() {
                    // A failed background load clears the tint so the fallback shows untinted. A
                    // successful load gets a translucent black overlay over the blur. Both
                    // callbacks return false, so Glide still sets the image itself.
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        bg.clearColorFilter();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        bg.setColorFilter(Color.parseColor("#88000000"));
                        return false;
                    }
                })
                .into(bg);
    }


    /**
     * FollowAndFansActivity receives 1 for the follow row and 2 for the fans row. The searchIv
     * case can fire only after notifyDataChanged has attached this listener for an audit user.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.followView:
                FollowAndFansActivity.startActivity(mContext, 1, null);
                break;
            case R.id.fansView:
                FollowAndFansActivity.startActivity(mContext, 2, null);
                break;
            case R.id.searchIv:
                SearchPostsActivity.startActivity(mContext);
                break;
            case R.id.fab:
                AddPostsActivity.startActivity(mContext);
                break;
        }
    }

}
