/*
 * Shows the user's orders as tabs, one list per order state. A static launcher puts a starting tab
 * index into the intent, and onCreate reads it back before building the loading, empty, error and
 * title views. onCreate then passes this activity to showContentView as the InitUI callback.
 * initUi links a TabLayout to a ViewPager whose adapter creates one FragmentOrderList per title,
 * passing the matching TYPE value. It then selects the requested tab.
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
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.FragmentOrderList;

public class OrderCenterActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, IBaseView.InitUI {

    /**
     * TITLES and TYPE are parallel arrays: the tab at position i shows TITLES[i] and loads
     * TYPE[i]. They must stay the same length, because getCount uses TITLES.length while getItem
     * indexes TYPE.
     */
    public static final String[] TITLES = new String[]{"全部", "待付款", "待发货", "待收货", "已完成"};
    public static final int[] TYPE = new int[]{0, 1, 2, 3, 4};
    private int page;

    public static void startActivity(Context context) {
        // Opens on the first tab, index 0.
        startActivity(context, 0);
    }

    public static void startActivity(Context context, int page) {
        Intent intent = new Intent(context, OrderCenterActivity.class);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra also gives 0; values outside the tab range are clamped in initUi.
        page = getIntent().getIntExtra("page", 0);
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        View titleView = initTitleBar();
        setTitleView(titleView);
        showContentView(R.layout.activity_order_center, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {

        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView pageBackArrow = (ImageView) view.findViewById(R.id.page_back_arrow);
        TextView rightText = (TextView) view.findViewById(R.id.tv_right_text);
        TextView titleName = (TextView) view.findViewById(R.id.tv_title_name);

        rightText.setVisibility(View.INVISIBLE);
        titleName.setText("我的订单");

        pageBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return view;
    }

    @Override
    public void onErrorClick() {

    }

    @Override
    public void initUi() {

        int orange = Color.parseColor("#888888");
        int colorTheme = getResources().getColor(R.color.color_d43c33);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabTextColors(orange, colorTheme);
        // With five titles this takes the fixed branch; scrollable mode applies only once there
        // are more than six tabs.
        if (TITLES.length > 6) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        tabLayout.setSelectedTabIndicatorColor(colorTheme);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The limit equals the tab count, so every created fragment is kept instead of being
        // destroyed when the user swipes away from it.
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FragmentOrderList.newInstance(TYPE[position]);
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
        tabLayout.setupWithViewPager(viewPager);
        // For example, a page of 7 falls outside 0..4, so tab 0 opens.
        if (page >= 0 && page < TITLES.length) {
            viewPager.setCurrentItem(page);
        } else {
            viewPager.setCurrentItem(0);
        }
    }
}
