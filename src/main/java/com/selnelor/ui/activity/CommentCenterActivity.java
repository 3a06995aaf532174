/*
 * Comment centre screen with a segmented tab bar above a ViewPager of comment pages. Tab titles
 * come from a string array, and the adapter builds the pages. Two listeners keep the tab bar and
 * the pager on the same position in both directions. The Loader callbacks start no loader and
 * return nothing. initData runs before the pager is built but currently does no work.
 */
package com.selnelor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.adapter.SpecialPriceViewPagerAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.widget.SegmentTabLayout;
import com.selnelor.entity.comment.CommentListBean;
import com.selnelor.entity.comment.CommentListRequest;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.ShadowPopupWindow;
import com.selnelor.ui.widget.dialog.StoreInfoDialog;

import java.util.ArrayList;

/**
 * Description:商品评论中心
 */
public class CommentCenterActivity extends BaseActivity implements IBaseView.InitUI, SegmentTabLayout
        .OnTabSelectListener, ViewPager.OnPageChangeListener, LoaderManager
        .LoaderCallbacks<String> {
    /**
     * Public argument keys exposed by this activity.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    private ArrayList<StoreEntity> mStoreEntitys;
    private SegmentTabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList<CommentListBean> mDatas = new ArrayList<>();
    private RelativeLayout mFl_title_container;
    private ListView mStoreListView;
    private CommentListRequest mRequest;
    private ShadowPopupWindow mPopupWindow;
    private StoreInfoDialog mStoreInfoDialog;
    private WMHEvent mEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_comment_center, this);
        initLoadingView();
        mEvent = new WMHEvent();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View barView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backImg = (ImageView) barView.findViewById(R.id.page_back_arrow);
        TextView titleNameTv = (TextView) barView.findViewById(R.id.tv_title_name);
        titleNameTv.setText("评价中心");
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return barView;
    }

    @Override
    public void initUi() {
        ViewFinder finder = new ViewFinder(this);
        mTabLayout = finder.find(R.id.st_comment_layout);
        mViewPager = finder.find(R.id.vp_comment_content);
        TextView tv_title_name = finder.find(R.id.tv_title_name);
        tv_title_name.setText("评价中心");
        initData();
        initViewPager();
    }

    private void initViewPager() {
        // The number of tab titles decides both the tab count and the offscreen page limit below.
        String[] textArr = getResources().getStringArray(R.array.tab_comment_text);
        SpecialPriceViewPagerAdapter adapter = new SpecialPriceViewPagerAdapter
                (getSupportFragmentManager(), textArr, 3);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setOnTabSelectListener(this);
        mTabLayout.setTabData(textArr);
        mViewPager.setCurrentItem(0, true);
        // Setting the limit to the tab count keeps every page alive once created, so switching
        // tabs does not rebuild the fragments.
        mViewPager.setOffscreenPageLimit(textArr.length);
    }

    private void initData() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Pager to tab direction. Calling setCurrentItem again with the page that is already selected
     * leaves the pager where it is.
     */
    @Override
    public void onPageSelected(int position) {
        mTabLayout.setCurrentTab(position);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Tab to pager direction. It completes the two-way sync with onPageSelected.
     */
    @Override
    public void onTabSelect(int position) {
        mTabLayout.setCurrentTab(position);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {

    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

}
