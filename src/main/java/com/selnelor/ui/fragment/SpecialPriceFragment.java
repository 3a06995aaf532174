/*
 * Shows a three-segment tab strip kept in step with a pager of child pages, and puts a dot on a
 * tab when the preference manager reports new messages of a matching type. createView builds the
 * content and error views, marks the fragment prepared and calls lazyLoad. lazyLoad goes on only
 * once the view is prepared and the inherited isVisible flag is set; then it fetches the
 * PrefManager and checks the dots. The tab listener moves the pager and the page listener moves
 * the tab, so each stays in step with the other. The loader callbacks and the error click do
 * nothing here.
 */
package com.selnelor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnelor.R;
import com.selnelor.adapter.SpecialPriceViewPagerAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WmhMessageType;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.commonlib.widget.SegmentTabLayout;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.widget.CustomViewPager;

import java.util.List;

public class SpecialPriceFragment extends BaseFragment implements IBaseView.InitUI, BaseFragment.BtnErrorClickListener, LoaderManager.LoaderCallbacks<String> {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private SegmentTabLayout st_special_layout;
    private CustomViewPager mVp_content;
    List<Fragment> mFragments;

    /**
     * Tab labels, also handed to the pager adapter so the strip and the pager both see three
     * entries.
     */
    private String mTitles[] = {"优惠", "专享", "红包"};
    /**
     * One slot per tab holding the message-type index that lit its dot, or -1 for none; only slots
     * 0 to 2 are ever written here, so slot 3 stays -1.
     */
    private int dots[] = {-1, -1, -1, -1};

    /**
     * Set once the content view exists; lazyLoad needs both this and isVisible before it touches
     * PrefManager or the tab strip.
     */
    private boolean isPrepared;
    PrefManager mPrefManager;

    public static SpecialPriceFragment newInstance(String param1, String param2) {
        SpecialPriceFragment fragment = new SpecialPriceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_special_price, this);
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        // Set before lazyLoad so that the first call can already go ahead if the fragment is
        // visible at creation.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        // mPrefManager is only assigned here, so initDots and forDots must not run before this
        // line.
        mPrefManager = PrefManager.getInstance(mContext);
        initDots();
    }

    @Override
    protected void destroyViewAndThing() {

    }

    public SpecialPriceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void initUi() {
        ViewFinder finder = new ViewFinder(mBaseView);

        st_special_layout = (SegmentTabLayout) finder.find(R.id.st_special_layout);
        mVp_content = (CustomViewPager) finder.find(R.id.vp_content);
        // The child fragment manager nests the pager's pages inside this fragment rather than in
        // the hosting activity.
        mVp_content.setAdapter(new SpecialPriceViewPagerAdapter(getChildFragmentManager(), mTitles, 0));
        st_special_layout.setTabData(mTitles);
        st_special_layout.setOnTabSelectListener(new SegmentTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mVp_content.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mVp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                st_special_layout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on the first page; onPageSelected then moves the tab strip to match.
        mVp_content.setCurrentItem(0);
        // Only logs the screen metrics and changes nothing on screen.
        getDensity();

    }


    private void initDots() {
        // Walks every ordinal of WmhMessageType, but forDots acts only on 4, 5 and 10, so index 10
        // is reached only if the enum has at least 11 values.
        for (int i = 0; i < WmhMessageType.values().length; i++) {
            forDots(i);
        }
    }

    private void forDots(int index) {
        // Message type 5 maps to tab 0, type 4 to tab 1 and type 10 to tab 2, each lit only when
        // haveNewMsg reports news for that type.
        if (index == 5 && mPrefManager.haveNewMsg(index)) {
            setLayoutDot(0, index);
        }
        if (index == 4 && mPrefManager.haveNewMsg(index)) {
            setLayoutDot(1, index);
        }
        if (index == 10 && mPrefManager.haveNewMsg(index)) {
            setLayoutDot(2, index);
        }
    }

    /**
     * Records the type in the tab's slot and then shows the dot again for every slot that is not
     * -1; e.g. setLayoutDot(1, 4) stores dots[1] = 4 and calls showDot(1), plus showDot(0) if slot
     * 0 was lit earlier.
     */
    private void setLayoutDot(int index, int type) {
        dots[index] = type;
        for (int j = 0; j < dots.length; j++) {
            if (dots[j] != -1) {
                st_special_layout.showDot(j);
            }

        }

    }

    private void getDensity() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;    // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int densityDPI = dm.densityDpi;     // 屏幕密度（每寸像素：120/160/240/320）
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        WMHLog.e("jason_log", "Density is " + density + " densityDpi is " + densityDPI + " height: " + height  + " width: " + width);
    }

    @Override
    public void onDetach() {
        super.onDetach();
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

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (getView() != null) {
            // Hides the root view whenever the fragment is not the menu-visible page and shows it
            // again when it becomes so.
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onErrorClick() {

    }
}
