/*
 * Shows one home tab as a pull-to-refresh list below a header of sub-tab pages. When the page
 * first becomes visible, it waits 400 ms and starts two loaders. One fetches the tab's sub-tabs,
 * which initViewPager cuts into ViewPager pages of ten. The other fetches a page of fetch items
 * from offset start, which fresh merges into mDatas. Refresh resets start to 0, and load-more sets
 * it to the current row count before reloading. Every finished loader is destroyed first, so the
 * next initLoader call builds a new loader with the current start instead of handing back the
 * finished one.
 */
package com.selnelor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.Tab;
import com.selnelor.entity.comment.CommentListBean;
import com.selnelor.loader.GetTabContentListLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.TabLoader;
import com.selnelor.utils.StringUtils2;
import com.selnelor.widget.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：首页/一级标签
 */

public class FragmentHomeTabPage extends LazyFragment implements IBaseView.InitUI, LoaderManager.LoaderCallbacks<String> {

    /**
     * Loader id for the paged content list; the sub-tab loader uses
     * LoaderId.LOADER_GET_SUB_TAB_BY_ID, and onCreateLoader and onLoadFinished switch on these two
     * ids.
     */
    public static final int LOADER_LIST_DATA = 10100;
    /**
     * Sub-tabs per row; a ViewPager page holds two rows, so ten sub-tabs.
     */
    public static final int LINE_SUB_TAB_ITEM_COUNT = 5;
    private Tab item;

    /**
     * The tab is kept in the fragment arguments as well, so a page the system recreates has it
     * again. initTab and onCreateLoader dereference it, so it must be non-null by the first load.
     */
    public static Fragment newInstance(Tab item) {
        FragmentHomeTabPage fragment = new FragmentHomeTabPage();
        fragment.item = item;
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView mRv_list;
    private MyAdapter mAdapter;
    /**
     * Rows shown by mAdapter; fresh clears it on a first-page load and appends to it otherwise.
     */
    private ArrayList<CommentListBean> mDatas = new ArrayList<>();
    private TwinklingRefreshLayout mRefreshLayout;
    private boolean isPrepared;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            item = (Tab) getArguments().getSerializable("item");
        }
        showContentView(R.layout.fragment_activity_list, this);
        initEmptyView();
        // mRv_list is assigned in initUi, so this line relies on it being set by the time
        // showContentView returns.
        mRv_list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MyAdapter();
        // The header is inflated without a parent and added as the adapter's header view, so it
        // scrolls with the list above the rows.
        View view = inflater.inflate(R.layout.layout_home_tab_page_header, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        circleIndicator = (CircleIndicator) view.findViewById(R.id.circleIndicator);
        // Hidden until initViewPager finds more than one page.
        circleIndicator.setVisibility(View.GONE);
        mAdapter.addHeaderView(view);
        mRv_list.setAdapter(mAdapter);
    }

    @Override
    public void onFirstUserVisible() {
        // Both loads start 400 ms after the page first becomes visible, posted on the list view.
        mRv_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                initTab();
                getGiftData();
            }
        }, 400);
    }

    private void initTab() {
        Bundle bundle = new Bundle();
        // TabLoader receives the tab id as a string under the key id.
        bundle.putString("id", String.valueOf(item.getId()));
        getLoaderManager().initLoader(LoaderId.LOADER_GET_SUB_TAB_BY_ID, bundle, this);
    }

    @Override
    public void initUi() {
        // 初始化控件
        mRv_list = (RecyclerView) new ViewFinder(mBaseView).find(R.id.rv_list);
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        // Pull-down refresh and pull-up load-more both go to Refresh, which sets start before
        // reloading; fresh later switches load-more off once a short page arrives.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new Refresh());
    }

    private void getGiftData() {
        // initLoader reuses a live loader with the same id; since onLoadFinished destroys each
        // loader, a call here after a finished load creates a new one that reads the current start
        // and fetch.
        getLoaderManager().initLoader(LOADER_LIST_DATA, null, this);
    }

    /**
     * Page size for the content list; a response with fewer items turns load-more off.
     */
    int fetch = 10;
    /**
     * Offset of the next page: 0 for the first page or a refresh, the current row count for
     * load-more.
     */
    int start = 0;

    public void stopLoading() {
        // Both indicators are finished, because either a refresh or a load-more may have started
        // this load.
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_LIST_DATA:
                // Two empty strings fill the last two loader parameters; item must already be set
                // here.
                return new GetTabContentListLoader(mContext, item.getId(), start, fetch, "", "");
            case LoaderId.LOADER_GET_SUB_TAB_BY_ID:
                return new TabLoader(id, mContext, args);

        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        dismissLoadingDialog();
        // Destroyed before handling, so that getGiftData and initTab later create fresh loaders.
        getLoaderManager().destroyLoader(loader.getId());
        switch (loader.getId()) {
            case LOADER_LIST_DATA:
                // When responseFilter returns true the response is not parsed and the rows stay as
                // they were; only the indicators stop.
                if (responseFilter(data)) {
                    stopLoading();
                    return;
                }
                // The empty braces make an anonymous subclass, so the full List<CommentListBean>
                // type argument is kept in its class signature and can be read at runtime.
                List<CommentListBean> comments = new GsonUtil<List<CommentListBean>>() {
                }.deal(data);// 数据处理
                fresh(comments);
                stopLoading();
                break;
            case LoaderId.LOADER_GET_SUB_TAB_BY_ID:
                // When repeatReq returns true the header is left unchanged.
                if (repeatReq(data)) {
                    return;
                }
                dismissLoadingDialog();
                //设ViewPager数据
                tabList = new GsonUtil<ArrayList<Tab>>() {
                }.deal(data);
                initViewPager();
                break;

        }
    }

    private ViewPager viewPager;
    private CircleIndicator circleIndicator;
    private ArrayList<Tab> tabList;

    private void initViewPager() {
        if(tabList!=null&&tabList.size()>0){
            // Ceiling of size/10: 23 sub-tabs give (23+9)/10 = 3 pages holding 10, 10 and 3.
            final int pageCount = (tabList.size()+9)/10;
            int viewPagerHeight=StringUtils2.dp2px(mContext, 160);
            // Up to five sub-tabs fit in one row, so the pager is halved to 80 dp, the height of
            // one row in FragmentHomeTabPageItemPage.
            if(tabList.size()<=LINE_SUB_TAB_ITEM_COUNT){
                viewPagerHeight= viewPagerHeight/2;
            }
            viewPager.getLayoutParams().height=viewPagerHeight;
            viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // This local start shadows the paging field; page 2 of 23 sub-tabs gives start
                    // 20 and end 30, clamped to 23.
                    int start = position*LINE_SUB_TAB_ITEM_COUNT*2;
                    int end = start + LINE_SUB_TAB_ITEM_COUNT*2;
                    if (end > tabList.size()) {
                        end = tabList.size();
                    }
                    return FragmentHomeTabPageItemPage.newInstance(tabList.subList(start, end));
                }

                @Override
                public int getCount() {
                    return pageCount;
                }
            });
            viewPager.setVisibility(View.VISIBLE);
            // Dots are shown only when there is another page to swipe to.
            if (pageCount > 1) {
                circleIndicator.setVisibility(View.VISIBLE);
            } else {
                circleIndicator.setVisibility(View.GONE);
            }
        }else{
            viewPager.setVisibility(View.GONE);
            circleIndicator.setVisibility(View.GONE);
        }
    }

    private void fresh(List<CommentListBean> comments) {
        // A first page or a refresh replaces the rows; any later page is appended.
        if (start == 0) {
            mDatas.clear();
        }
        if (comments != null) {
            // Only a full page of fetch items keeps load-more on: 7 items out of 10 turns it off.
            // A null list leaves the load-more setting as it was.
            mRefreshLayout.setEnableLoadmore(comments.size() >= fetch);
            mDatas.addAll(comments);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    private class MyAdapter extends BaseQuickAdapter<CommentListBean, BaseViewHolder> {
        private MyAdapter() {
            // The adapter is given mDatas, which fresh edits in place before calling
            // notifyDataSetChanged.
            super(R.layout.item_comment_list, mDatas);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommentListBean bean) {
        }
    }

    // 刷新
    private class Refresh extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Reload from the first page; fresh will then clear the old rows.
            start = 0;
            getGiftData();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Continue after the rows already held: with 20 rows loaded, the next request starts
            // at offset 20.
            start = mDatas.size();
            getGiftData();
        }
    }

}
