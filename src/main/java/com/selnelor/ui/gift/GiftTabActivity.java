/*
 * Hosts a two-page pager for gift exchange, a score page and a pimple page, with a tab strip above
 * it, a back button and a cart button that opens a popup window. onCreate builds the adapter with
 * a page count of 2 and binds the strip to the pager. It registers the activity as the pager's
 * page listener and as the click listener of both buttons. When the launching intent's text extra
 * is "true", the shared GiftScoreCart list is emptied. On each page change, the two tab labels are
 * recolored so that the selected one uses pink_c12960 and the other uses black_666666.
 */
package com.selnelor.ui.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.WMLog;
import com.selnelor.ui.WmhActivity;
import com.selnelor.ui.view.PagerSlidingTabStrip;
import com.selnelor.utils.GiftScoreCart;

/**
 * 会员积分、宠粉活动兑换的统计界面
 */
public class GiftTabActivity extends WmhActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * 会员 Tab索引
     */
    public static final int TAB_INDEX_STORE = 0;
    /**
     * 宠粉 Tab索引
     */
    public static final int TAB_INDEX_HEADQUARTER = 1;
    /**
     * Its tabs container is read in onPageSelected, where the first two children are cast to
     * TextView.
     */
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mCardPager;
    private StatisticFragmentAdapter mCardAdapter;
    private ImageButton ivBack;
    private ImageButton ivCar;

    /**
     * Created once in onCreate and reused for every tap on the cart button.
     */
    private GiftCarPoupWindow giftCarPoupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_tab);

        mCardPager = (ViewPager)findViewById(R.id.gift_view_pager);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.gift_tab);
        mTabStrip.setTextColorResource(R.color.logo);
        mTabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.tab_text_size));

        // Built before the click listeners are registered, so showCarWindow always finds it set.
        giftCarPoupWindow=new GiftCarPoupWindow(this);
        // Must match the cases handled in getItem and getPageTitle. With a count of 3, getItem
        // would be asked for position 2 and throw.
        int cardCount = 2;
        //Fragment个数
        mCardAdapter = new StatisticFragmentAdapter(getSupportFragmentManager(),this
                , cardCount);
        mCardPager.setAdapter(mCardAdapter);
        mTabStrip.setVisibility(View.VISIBLE);
        mTabStrip.setViewPager(mCardPager);
        mCardPager.addOnPageChangeListener(this);
        ivBack=(ImageButton)findViewById(R.id.left_action_btn);
        ivCar=(ImageButton)findViewById(R.id.gift_cart_btn);
        ivBack.setOnClickListener(this);
        ivCar.setOnClickListener(this);

        // A missing extra yields null, and TextUtils.equals then returns false, so the cart keeps
        // its contents. Only the exact string "true" clears it.
        String s=getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if(TextUtils.equals(s, "true")){
            WMLog.v("pandom","clear>>>>>>");
            GiftScoreCart.getInstance().clear();
        }
    }

    /**
     * 构建Fragment的适配器
     *
     */
    class StatisticFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Used only to load the tab title strings in getPageTitle.
         */
        private Context mContext;
        private int mCount;

        public StatisticFragmentAdapter(FragmentManager fm, Context context, int count) {
            super(fm);
            mContext = context;
            mCount = count;
        }

        /**
         * Returns a new fragment on each call: position 0 gives the score fragment and position 1
         * gives the pimple fragment. FragmentPagerAdapter calls this only when its fragment
         * manager holds no fragment for that position yet.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment card = null;
            switch (position) {
                case 0:
                    card = new GiftScoreFragment();
                    break;
                case 1:
                    card = new GiftPimpleFragment();
                    break;

                default:
                    throw new IllegalStateException("No fragment at position " + position);
            }

            return card;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        /**
         * Out-of-range positions return a fixed placeholder title instead of throwing, unlike
         * getItem.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title =  mContext.getResources().getString(R.string.gift_score_exchange);
                    break;
                case 1:
                    title = mContext.getResources().getString(R.string.gift_pimple_exchange);
                    break;

                default:
                    title = "unknow";
                    break;
            }
            return title;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Assumes the strip has already built at least two TextView tabs, index 0 for the store
        // tab and index 1 for the headquarter tab.
        LinearLayout lin = mTabStrip.getTabsContainer();
        TextView tvPersonal = (TextView) lin.getChildAt(0);
        TextView tvTeam = (TextView) lin.getChildAt(1);
        // Example: swiping to page 1 gives the second label pink_c12960 and the first
        // black_666666. Positions other than 0 and 1 leave both colors unchanged.
        switch (position) {
            case TAB_INDEX_STORE:
                tvPersonal.setTextColor(getResources().getColor(R.color.pink_c12960));
                tvTeam.setTextColor(getResources().getColor(R.color.black_666666));
                break;
            case TAB_INDEX_HEADQUARTER:
                tvPersonal.setTextColor(getResources().getColor(R.color.black_666666));
                tvTeam.setTextColor(getResources().getColor(R.color.pink_c12960));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        // Clicks from views with any other id are ignored.
        switch (view.getId()){
            case R.id.left_action_btn:
                finish();
                break;
            case R.id.gift_cart_btn:
                showCarWindow(view);
                break;
        }

    }

    /**
     * The clicked cart button is passed on as the view the popup is shown against.
     */
    private void showCarWindow(View mView){
        giftCarPoupWindow.showWindow(mView);

    }
}
