/*
 * Shows the user's earnings and two tabs, one for friends and one for groups, hosted in a single
 * frame container that a radio group switches. initUi wires the views and starts a loader for the
 * total profit; onLoadFinished parses the result into entity and fills the sum, month and day
 * text. The app bar offset listener reads the same entity to swap the header text while scrolling.
 * The checked tab decides actionType, which onClick reads to choose what the bottom button does.
 * finish() may launch MainActivity first, depending on a stored flag.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.response.TotalProfitEntity;
import com.selnelor.interfaces.ProfitInterface;
import com.selnelor.loader.GroupLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.MyFriendsFragment;
import com.selnelor.ui.fragment.MyGroupFragment;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;

public class ProfitActivity extends BaseActivity implements View.OnClickListener, IBaseView.InitUI, LoaderManager.LoaderCallbacks<String>, RadioGroup.OnCheckedChangeListener, ProfitInterface {

    private TextView mTvProfit;
    private RadioGroup mRadioGroup;
    private FrameLayout mFlContainer;
    private TextView mTvProfitMonth;
    private TextView mTvProfitDay;
    private AppCompatButton ac_pr_we;
    private View ac_pr_v1;
    private View ac_pr_v2;
    /**
     * 1 while the friends tab is checked and 2 otherwise; it is written only by getTabPos and read
     * by onClick for the ac_pr_we button.
     */
    private int actionType;
    private TextView ac_pr_content;
    /**
     * Last parsed total-profit response, null until the loader delivers; shared by onLoadFinished
     * and the app bar offset listener.
     */
    private TotalProfitEntity entity;
    private RadioButton rb_my_friend;
    private AppBarLayout ac_pr_bar;
    private NestedScrollView ac_pr_sv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this as the InitUI callback together with the layout.
        showContentView(R.layout.activity_profit, this);
    }

    @Override
    protected void configBar() {
        mImmersionBar.statusBarColor(R.color.color_d43c33);
    }

    /**
     * Inflates the common title bar, tints its container with the page red and routes the back
     * arrow to onClick.
     */
    private View initTitle() {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView page_back_arrow = (ImageView) view.findViewById(R.id.page_back_arrow);
        View title_container = view.findViewById(R.id.title_container);
        title_container.setBackgroundResource(R.color.color_d43c33);
        page_back_arrow.setImageResource(R.drawable.icon_page_back);
        page_back_arrow.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored first so that getIntent() in the recreated instance returns it
        // rather than the one that first started the activity.
        setIntent(intent);
        recreate();
        super.onNewIntent(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:
                finish();
                break;
            case R.id.profit_layout:
                lookStatistic();
                break;
            case R.id.ac_pr_we:
                // On the friends tab the button opens the invite screen; on the group tab it only
                // shows a "coming soon" toast.
                if (actionType == 1) {
                    invite();
                } else {
                    BaseToast.showCenterToast("即将上线...", BaseToast.ShowType.worn);
                }
                break;
        }
    }

    // 邀请
    private void invite() {
        // Started with request code 10.
        startActivityForResult(new Intent(mContext, InviteTemplateActivity.class), 10);
    }

    private void createExtendedCustomer() {
        startActivity(new Intent(mContext, CreateExtendedCustomerActivity.class));
    }

    /**
     * 进入数据统计
     */
    private void lookStatistic() {
        startActivity(new Intent(mContext, StatisticActivity.class));
    }


    @Override
    public void initUi() {
        ac_pr_sv = (NestedScrollView) findViewById(R.id.ac_pr_sv);
        ac_pr_we = (AppCompatButton) findViewById(R.id.ac_pr_we);
        ac_pr_we.setOnClickListener(this);
        findViewById(R.id.page_back_arrow).setOnClickListener(this);
        findViewById(R.id.profit_layout).setOnClickListener(this);
        mTvProfit = (TextView) findViewById(R.id.tv_profit_account);
        mTvProfitMonth = (TextView) findViewById(R.id.tv_profit_month);
        mTvProfitDay = (TextView) findViewById(R.id.tv_profit_day);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_profit_tab);
        mFlContainer = (FrameLayout) findViewById(R.id.fl_profit_container);
        mRadioGroup.setOnCheckedChangeListener(this);
        ac_pr_v1 = findViewById(R.id.ac_pr_v1);
        ac_pr_v2 = findViewById(R.id.ac_pr_v2);
        ac_pr_content = (TextView) findViewById(R.id.ac_pr_content);
        rb_my_friend = (RadioButton) findViewById(R.id.rb_my_friend);
        ac_pr_bar = (AppBarLayout) findViewById(R.id.ac_pr_bar);
        ac_pr_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Skips the swap until data has loaded and the sum is nonzero, so the header keeps
                // its layout text in those cases.
                if (entity != null && entity.getSum() != 0d) {
                    // Integer division sets the threshold. With a scroll range of 300 it is 100,
                    // so an offset of -150 shows the sum (12.5 becomes "12.50"), while -90
                    // restores the label.
                    if (Math.abs(verticalOffset) > (appBarLayout.getTotalScrollRange() / 3)) {
                        ac_pr_content.setText(String.format("%.2f", entity.getSum()));
                    } else {
                        ac_pr_content.setText("我的收益");
                    }
                }
            }
        });
        // The checked-change listener is set above before this check, so checking the friends
        // button runs onCheckedChanged and attaches tab 0 at startup.
        initLoader();
        mRadioGroup.check(R.id.rb_my_friend);
    }

    private void initLoader() {
        //获取总收益
        Bundle bundle = new Bundle();
        // initLoader reuses a live loader with this id if one exists; the bundle is empty, so
        // GroupLoader gets no extra arguments.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_TOTAL_PROFIT, bundle, this);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new GroupLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String result) {
        int id = loader.getId();
        // Destroying the loader on each delivery means a later initLoader with the same id, for
        // example after recreate(), builds a new loader and fetches again instead of redelivering
        // old data.
        getSupportLoaderManager().destroyLoader(id);
        switch (id) {
            case LoaderId.LOADER_TOTAL_PROFIT:
                entity = new GsonUtil<TotalProfitEntity>() {
                }.deal(result);
                if (entity != null) {
                    double sum = entity.getSum();
                    // A zero amount shows a placeholder instead of a number. For example, sum 0
                    // gives "暂无收益" and 3.456 gives "3.46"; month and day fall back to "--".
                    mTvProfit.setText(sum == 0d ? "暂无收益" : String.format("%.2f", sum));
                    double month = entity.getMonth();
                    mTvProfitMonth.setText(month == 0d ? "--" : String.format("%.2f", month));
                    double day = entity.getDay();
                    mTvProfitDay.setText(day == 0d ? "--" : String.format("%.2f", day));
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        int position = getTabPos(checkId);
        // instantiateItem returns the fragment already in the fragment manager for this position
        // or creates one through getItem. setPrimaryItem marks it as the visible one, and
        // finishUpdate commits the pending transaction.
        Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mFlContainer, position);
        mFragmentPagerAdapter.setPrimaryItem(mFlContainer, position, fragment);
        mFragmentPagerAdapter.finishUpdate(mFlContainer);
    }

    /**
     * Maps the checked id to page 0 for the friends button and page 1 for any other id, restyling
     * as a side effect. The friends tab shows the button and pads the scroll view by 60dp so the
     * bottom content stays reachable; the group tab hides the button and removes the padding.
     */
    private int getTabPos(int checkId) {
        if (checkId == R.id.rb_my_friend) {
            actionType = 1;
            ac_pr_we.setVisibility(View.VISIBLE);
            ac_pr_we.setBackgroundResource(R.drawable.profit_btn);
            ac_pr_v1.setBackgroundColor(getResources().getColor(R.color.color_d43c33));
            ac_pr_v2.setBackgroundColor(getResources().getColor(R.color.white));
            ac_pr_sv.setPadding(0, 0, 0, S.dp2px(mContext, 60.0F));
            return 0;
        } else {
            actionType = 2;
            ac_pr_we.setVisibility(View.GONE);
            ac_pr_we.setBackgroundResource(R.drawable.profit_group_btn);
            ac_pr_v1.setBackgroundColor(getResources().getColor(R.color.white));
            ac_pr_v2.setBackgroundColor(getResources().getColor(R.color.color_d43c33));
            ac_pr_sv.setPadding(0, 0, 0, 0);
            return 1;
        }
    }

    /**
     * Used without a ViewPager, only to create, cache and show the two tab fragments inside
     * mFlContainer.
     */
    private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        public static final int FRAGMENT_PAGE_SIZE = 2;

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return MyFriendsFragment.newInstance("", "");
                case 1:
                    return MyGroupFragment.newInstance("", "");
                // Not reached from this activity, since getTabPos returns only 0 or 1.
                default:
                    return MyFriendsFragment.newInstance("", "");

            }
        }

        @Override
        public int getCount() {
            return FRAGMENT_PAGE_SIZE;
        }


    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Runs on every finish, including the back arrow and the back key, before the activity
        // closes.
        CheckActivityState();
        super.finish();
    }

    private void CheckActivityState() {
        // Launches MainActivity when the stored activity-state flag is false.
        if (!PrefManager.getInstance(mContext).getActivityState()) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void PersonNumber(int num) {
        // ProfitInterface callback that writes the friend count into the tab label; a count of 5
        // yields "我的V友 （5）".
        rb_my_friend.setText("我的V友 （" + num + "）");
    }
}
