/*
 * Shows a tabbed screen titled "潮搭前线" whose tabs come from the server. initUi styles the
 * TabLayout, shows a loading dialog and posts a MyRequest as JSON to the type-list URL on a pool
 * thread. onPostExecute parses the reply into TabType items, stores them in tabs and builds one
 * FragmentChaoDaList page per item from its code. The tabs field and the title list are filled
 * from the same response in the same order, so pager positions index both.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.TabType;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.FragmentChaoDaList;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChaoDaActivity
        extends BaseActivity implements IBaseView.InitUI {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int page;
    private ArrayList<TabType> tabs;

    /**
     * Opens the screen with page 0.
     */
    public static void startActivity(Context context) {
        startActivity(context, 0);
    }

    /**
     * The page index travels as the "page" extra and is read back in onCreate.
     */
    public static void startActivity(Context context, int page) {
        Intent intent = new Intent(context, ChaoDaActivity.class);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getIntent().getIntExtra("page", 0);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_order_center, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView ivBack = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView tvRightText = (TextView) titleBar.findViewById(R.id.tv_right_text);
        tvRightText.setVisibility(View.INVISIBLE);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title_name);
        tvTitle.setText("潮搭前线");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }

    @Override
    public void initUi() {
        // Unselected tabs get dark gray text; the selected tab's text and its indicator share one
        // color.
        final int unselectedColor = Color.parseColor("#444444");
        final int selectedColor = getResources().getColor(R.color.color_d43c33);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabTextColors(unselectedColor, selectedColor);
        tabLayout.setSelectedTabIndicatorColor(selectedColor);
        tabLayout.setSelectedTabIndicatorHeight(4);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The dialog stays up until onPostExecute dismisses it.
        showLoadingDialog();
        initTabNet();
    }

    @SuppressLint("StaticFieldLeak")
    private void initTabNet() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                // Serializes a MyRequest with Gson and posts it synchronously off the main thread;
                // an IOException is printed and result stays null.
                MyRequest request = new MyRequest(mContext);
                String content = new Gson().toJson(request);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getSelectTypeListUrl(), content, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the main thread; the dialog is dismissed before any branch so it closes
                // on success and failure alike.
                dismissLoadingDialog();
                if (S.isNotEmpty(s)) {
                    if (responseFilter(s)) {
                        return;
                    }
                    // Declared as an anonymous subclass so ArrayList<TabType> is recorded as its
                    // generic superclass type, which stays readable at runtime.
                    GsonUtil<ArrayList<TabType>> util = new GsonUtil<ArrayList<TabType>>() {
                    };
                    ArrayList<TabType> result = util.deal(s);
                    onResponse(result);
                } else {
                    onError();
                }
            }

            private void onError() {
                BaseToast.showToast("请求失败，请稍后重试");
            }

            private void onResponse(ArrayList<TabType> resultBean) {
                // When S.isNotEmpty rejects the list, tabs and the pager are left as they were.
                if (S.isNotEmpty(resultBean)) {
                    tabs = resultBean;
                    List<String> titles = new ArrayList<>(resultBean.size());
                    for (TabType b : resultBean) {
                        titles.add(b.typeName);
                    }
                    notifyTabDataChanged(titles);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void notifyTabDataChanged(final List<String> titles) {
        if (titles == null) {
            return;
        }
        // More than 6 titles make the tabs scroll, 6 or fewer share the width; e.g. 7 types give
        // MODE_SCROLLABLE.
        if (S.isNotEmpty(titles) && titles.size() > 6) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // A limit equal to the tab count keeps every page's fragment alive once created.
        viewPager.setOffscreenPageLimit(titles.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Reads tabs by position, which matches titles because titles was built from tabs
                // in order.
                return FragmentChaoDaList.newInstance(tabs.get(position).code);
            }

            @Override
            public int getCount() {
                return titles.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Builds the tab items from the adapter's page titles; true lets the tabs refresh when the
        // adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);

    }

}
