/*
 * Hosts two tabbed pages of invitation lists and opens on the page index given in the launching
 * intent. Each page is a FragmentInviteList built with the matching entry of TYPE. TITLES labels
 * the tabs and sets the page count, so TITLES and TYPE work as parallel arrays. An out-of-range
 * page index falls back to the first tab.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.FragmentInviteList;

public class InviteCenterActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, IBaseView.InitUI {

    private static final int REQUEST_CODE_BING_INVITE = 1;

    public static void startActivity(Context context) {
        startActivity(context, 0);
    }

    /**
     * page is an index into TITLES; the overload without a page opens page 0.
     */
    public static void startActivity(Context context, int page) {
        Intent intent = new Intent(context, InviteCenterActivity.class);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }


    private UserInfoEntity mDatas;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getIntent().getIntExtra("page", 0);

        initLoadingView();
        initEmptyView();
        initErrorView(this);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_order_center, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }


    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_invite_center, null);
        ImageView back = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView title = (TextView) titleBar.findViewById(R.id.tv_title_name);
        title.setText("推荐中心");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }


    /**
     * TITLES[i] labels the tab whose fragment receives TYPE[i]. getCount uses TITLES.length, so
     * TYPE must be at least as long.
     */
    public static final String[] TITLES = {"钢丝", "粉丝"};
    public static final int[] TYPE = {1, 2};

    @Override
    public void initUi() {
        int gray = Color.parseColor("#888888");
        int red = getResources().getColor(R.color.color_d43c33);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabTextColors(gray, red);
        // With the current two titles the tabs are fixed; more than six titles would make them
        // scroll.
        if (TITLES.length > 6) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        tabLayout.setSelectedTabIndicatorColor(red);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps every page alive offscreen, so switching tabs does not recreate the lists.
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FragmentInviteList.newInstance(TYPE[position], null);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Linking after the adapter is set lets the TabLayout take its tab labels from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Example: a page of 5 or -1 falls back to tab 0, while a page of 1 opens the second tab.
        if (page >= 0 && page < TITLES.length) {
            viewPager.setCurrentItem(page);
        } else {
            viewPager.setCurrentItem(0);
        }


    }

    @Override
    public void onErrorClick() {

    }

}
