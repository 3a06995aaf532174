/*
 * Hosts a two-tab pager of gift record pages, bound to a sliding tab strip, with a title bar whose
 * back button finishes the activity. Pages come from GiftRecordFragmentAdapter. Each time the
 * pager settles on a page, the object the adapter returns for that position is told through its
 * onPageSelected. An offscreen limit of 2 keeps neighbouring pages alive while switching.
 */
package com.selnelor.ui;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.R;
import com.selnelor.ui.adapter.GiftRecordFragmentAdapter;
import com.selnelor.ui.view.PagerSlidingTabStrip;

@TargetApi(11)
public class GiftRecordActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final int TAB_EXCHANGE = 0;
    public static final int TAB_LOTTERY = 1;

    private final String TAG = GiftRecordActivity.class.getSimpleName();

    private ViewPager mViewPager;
    private GiftRecordFragmentAdapter mAdapter;
    private PagerSlidingTabStrip mTabStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_record);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.gift_my_title);
        findViewById(R.id.left_action_btn).setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
        mAdapter = new GiftRecordFragmentAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mAdapter);
        // With a limit of 2, pages up to two positions away from the current one stay attached,
        // which covers both positions named by the tab constants.
        mViewPager.setOffscreenPageLimit(2);
        mTabStrip.setTextColorResource(R.color.tab_text);
        mTabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.tab_text_size));
        mTabStrip.setViewPager(mViewPager);
        // The listener is added after setup, and ViewPager does not report the first page it
        // shows, so this callback fires only on later page changes.
        mViewPager.addOnPageChangeListener(this);
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Forwards the selection to the adapter's item at the new position; positions 0 and 1
        // match TAB_EXCHANGE and TAB_LOTTERY in value.
        mAdapter.getItem(position).onPageSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_action_btn:
                finish();
                break;
            default:
                break;
        }
    }

}
