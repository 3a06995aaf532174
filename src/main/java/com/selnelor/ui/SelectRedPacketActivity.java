/*
 * Hosts a two-tab pager for choosing a red packet, with a tab strip bound to the pager and a back
 * button that closes the screen. Store and goods objects are read from the intent, replaced by
 * saved state when present, and passed to the fragment adapter in a bundle. Selecting a page
 * forwards the event to that page's fragment.
 */
package com.selnelor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selnelor.R;
import com.selnelor.entity.pay.GoodsEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.ui.adapter.SelectedRedPacketFragmentAdapter;
import com.selnelor.ui.view.PagerSlidingTabStrip;

public class SelectRedPacketActivity extends WmhActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

    /**
     * Tab positions for the pager; TAB_COUNT equals the two indices.
     */
    public static final int TAB_INDEX_NO_EXHAUSTED_RED_PACKET = 0;
    public static final int TAB_INDEX_EXHAUSTED = 1;
    public static final int TAB_COUNT = 2;

    private ViewPager mViewPager;
    private SelectedRedPacketFragmentAdapter mFragmentAdapter;
    private PagerSlidingTabStrip mTabStrip;

    private StoreEntity mStore;
    private GoodsEntity mGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_red_packet);

        initFromIntent(getIntent());
        // Runs after the intent read, so saved state wins when it holds the store key.
        initFromBundle(savedInstanceState);

        findViewById(R.id.imgBtn_back).setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_red_packet);

        // Keys shift here: the store goes under data1 and the goods under data2, unlike the
        // intent's data and data1.
        Bundle bundle = new Bundle();
        bundle.putParcelable("data1",mStore);
        bundle.putParcelable("data2",mGoods);
        mFragmentAdapter = new SelectedRedPacketFragmentAdapter(getSupportFragmentManager(),this,bundle);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabStrip_red_packet);
        mViewPager.setAdapter(mFragmentAdapter);

        mTabStrip.setTextColorResource(R.color.tab_text);
        mTabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.tab_text_size));
        mTabStrip.setViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBtn_back:
                finish();
                break;
        }
    }
    private void initFromIntent(Intent intent){
        if(intent!=null){
            mStore = intent.getParcelableExtra("data");
            mGoods = intent.getParcelableExtra("data1");
        }
    }

    private void initFromBundle(Bundle bundle){
        // Restores only when saved state holds data; the goods value then replaces the intent's,
        // becoming null if data1 is absent.
        if(bundle!=null && bundle.containsKey("data")){
            mStore = bundle.getParcelable("data");
            mGoods = bundle.getParcelable("data1");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tells the fragment the adapter returns for this position that it is now showing.
        mFragmentAdapter.getItem(position).onPageSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }
}
