/*
 * Shows one home tab as a list of stores or hospitals below a header of swipeable sub-tab pages.
 * When first visible, and on each pull-down refresh, it starts a sub-tab load and a first-page
 * list load. The sub-tabs are cut into pages of ten and shown as items of a horizontal
 * RecyclerView that snaps one page at a time and moves a CircleIndicator; list pages of fetch
 * items are merged by fresh. Load-more from MyAdapter asks for the page after the rows already
 * held. Pull-down refresh is switched off whenever the host's AppBarLayout is not fully expanded,
 * and that listener is removed in onDestroyView.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.StoreOrHospital;
import com.selnelor.entity.Tab;
import com.selnelor.loader.GetTabContentListLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.TabLoader;
import com.selnelor.service.AppStartReportService;
import com.selnelor.ui.activity.StoreByTabActivity;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.StringUtils2;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：首页/一级标签
 */

public class FragmentHomeTabPageV2 extends LazyFragment implements
        IBaseView.InitUI,
        LoaderManager.LoaderCallbacks<String>,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    public static final int LOADER_LIST_DATA = 10100;
    public static final int LINE_SUB_TAB_ITEM_COUNT = 5; // 标签中一排中有5个显示区域
    private Tab item; // 当前的标签选项
    private RecyclerView subTabRecyclerView; // 子标签显示控件（当标签过多时支持滑动，并且底部显示圆点表示滚动的位置）
    private CircleIndicator circleIndicator; // 位置标识控件
    private TabAdapter tabAdapter; // 子标签适配器
    private int pageCount; // 子标签页面数量
    private int currentP; // 子标签当前显示的页面索引
    private AppBarLayout appBarLayout;
    /**
     * Kept so that onDestroyView can remove the exact listener added in createView.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    public static FragmentHomeTabPageV2 newInstance(Tab item) {
        FragmentHomeTabPageV2 fragment = new FragmentHomeTabPageV2();
        fragment.item = item;
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView mRv_list;
    private MyAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void onDestroyView() {
        // Unregisters from the host activity's app bar, which outlives this view, so it stops
        // calling into the destroyed swipeRefreshLayout; nulling the field makes a second call do
        // nothing.
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
            appBarLayout = null;
        }
        super.onDestroyView();
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            item = (Tab) getArguments().getSerializable("item");
        }
        showContentView(R.layout.fragment_activity_list_v2, this);
        initEmptyView();
        ViewFinder finder = new ViewFinder(mBaseView);
        swipeRefreshLayout = (SwipeRefreshLayout) finder.find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33)); // 设置刷新进度颜色
        swipeRefreshLayout.setOnRefreshListener(this);
        // 监听父布局的偏移量，当父布局偏移量不为0时禁用子控件的刷新控制
        appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.app_bar_layout);
        // The app bar is looked up in the host activity and may be absent; in that case refresh is
        // never disabled this way.
        if (appBarLayout != null) {
            offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                    // The offset is 0 when the bar is fully expanded and negative once it scrolls
                    // up, so refresh is allowed only at 0.
                    swipeRefreshLayout.setEnabled(offset >= 0);
                }
            };
            appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        }
        mRv_list = (RecyclerView) finder.find(R.id.rv_list);
        mRv_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter();
        // The header is inflated without a parent and added to the list adapter as its header
        // view.
        View view = inflater.inflate(R.layout.layout_home_tab_page_header, null);
        // 创建子标签控件，使用RecyclerView来实现滑动功能
        subTabRecyclerView = (RecyclerView) view.findViewById(R.id.subTabRecyclerView);
        subTabRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new TabAdapter();
        subTabRecyclerView.setAdapter(tabAdapter);
        // 按页对齐，并同步圆点指示器的位置
        new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                // circleIndicator is assigned only after the helper is attached, hence the null
                // check.
                if (circleIndicator != null)
                    circleIndicator.setPosition(targetSnapPosition);
                return targetSnapPosition;
            }
        }.attachToRecyclerView(subTabRecyclerView);
        circleIndicator = (CircleIndicator) view.findViewById(R.id.circleIndicator);
        // Both stay hidden until initViewPager has sub-tabs to show.
        subTabRecyclerView.setVisibility(View.GONE);
        circleIndicator.setVisibility(View.GONE);
        mAdapter.addHeaderView(view);
        // Load-more is bound to mRv_list before the adapter is set on it; fresh later turns it on
        // or off for each page.
        mAdapter.setOnLoadMoreListener(this, mRv_list);
        mRv_list.setAdapter(mAdapter);
    }

    @Override
    public void onFirstUserVisible() {
        // Posted so that the spinner is shown after the view is laid out; stopLoading clears it
        // when the list load finishes.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initTab();
                start = 0;
                getGiftData();
            }
        });
    }

    private void initTab() {
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(item.getId()));
        // initLoader returns an existing loader with this id if one is still live; onLoadFinished
        // destroys each finished one, so a call after completion starts a new load.
        getLoaderManager().initLoader(LoaderId.LOADER_GET_SUB_TAB_BY_ID, bundle, this);
    }

    @Override
    public void initUi() {

    }

    private void getGiftData() {
        // restartLoader drops any list load still running and creates a new one, so the newest
        // start value wins, for example a refresh issued during a load-more.
        getLoaderManager().restartLoader(LOADER_LIST_DATA, null, this);
    }

    /**
     * Page size; a page shorter than this turns load-more off in fresh.
     */
    int fetch = 10;
    /**
     * Offset for the next list request: 0 on first show and on refresh, the row count on
     * load-more.
     */
    int start = 0;

    public void stopLoading() {
        swipeRefreshLayout.setRefreshing(false);
        // Both are ended because either gesture may have started the load.
        mAdapter.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // Refresh reloads the sub-tab header as well as the first list page.
        initTab();
        start = 0;
        getGiftData();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // 如果本地缓存中存储了地址，就使用该地址去查询，否则使用空字符串去查询
        String address[] = AppStartReportService.convertStrToArray(PrefManager.getInstance(getContext()).getLocation());
        switch (id) {
            case LOADER_LIST_DATA:
                // A tab with id 1 sends 1 and any other tab sends 2, the same split that
                // MyAdapter.convert uses to pick its logo and name fields.
                return new GetTabContentListLoader(mContext, item.getId() == 1 ? 1 : 2, start, fetch,
                        address == null ? "" : address[0], address == null ? "" : address.length >= 2 ? address[1] : "");
            case LoaderId.LOADER_GET_SUB_TAB_BY_ID:
                return new TabLoader(id, mContext, args);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // Destroying the loader first lets initTab create a new sub-tab loader next time.
        getLoaderManager().destroyLoader(loader.getId());
        switch (loader.getId()) {
            case LOADER_LIST_DATA:
                // Indicators stop before the filter check, so they also stop when the response is
                // rejected.
                stopLoading();
                if (responseFilter(data))
                    return;
                List<StoreOrHospital> storesOrHospitals = new GsonUtil<List<StoreOrHospital>>() {
                }.deal(data);// 数据处理
                fresh(storesOrHospitals);
                break;
            case LoaderId.LOADER_GET_SUB_TAB_BY_ID:
                if (repeatReq(data))
                    return;
                //设ViewPager数据
                tabList = new GsonUtil<ArrayList<Tab>>() {
                }.deal(data);
                // A null parse is treated as no sub-tabs, which hides the header.
                if (tabList == null) tabList = new ArrayList<>(0);
                initViewPager();
                break;
        }
    }

    private ArrayList<Tab> tabList; // 子标签数据

    private void initViewPager() {
        if (tabList != null && tabList.size() > 0) {
            // Ceiling of size/10: 12 sub-tabs give (12+9)/10 = 2 pages holding 10 and 2, so the
            // pager is 160 dp tall and the dots are shown.
            pageCount = (tabList.size() + 9) / 10;
            ArrayList<List<Tab>> pages = new ArrayList<>(pageCount);
            int viewPagerHeight = StringUtils2.dp2px(mContext, 160);
            // Up to five sub-tabs need only one row, so the height is halved to 80 dp, the row
            // height used by FragmentHomeTabPageItemPage.
            if (tabList.size() <= LINE_SUB_TAB_ITEM_COUNT) {
                viewPagerHeight = viewPagerHeight / 2;
            }
            subTabRecyclerView.getLayoutParams().height = viewPagerHeight;
            for (int i = 0; i < pageCount; i++) {
                int start = i * LINE_SUB_TAB_ITEM_COUNT * 2;
                int end = start + LINE_SUB_TAB_ITEM_COUNT * 2;
                if (end > tabList.size()) {
                    end = tabList.size();
                }
                // Each page is a subList view over tabList; a later load assigns a new list to
                // tabList rather than changing this one.
                pages.add(tabList.subList(start, end));
            }
            tabAdapter.setNewData(pages);
            subTabRecyclerView.setVisibility(View.VISIBLE);
            // The indicator gets the page count before it is shown.
            circleIndicator.setup(pageCount);
            if (pageCount > 1) {
                circleIndicator.setVisibility(View.VISIBLE);
            } else {
                circleIndicator.setVisibility(View.GONE);
            }
        } else {
            subTabRecyclerView.setVisibility(View.GONE);
            circleIndicator.setVisibility(View.GONE);
        }
    }

    private void fresh(List<StoreOrHospital> storesOrHospitals) {
        // A null parse counts as an empty page, which also turns load-more off.
        if (storesOrHospitals == null) storesOrHospitals = new ArrayList<>(0);
        if (start == 0) {
            mAdapter.getData().clear();
        }
        // Load-more stays on only after a full page: at start 0, ten rows keep it on, and a
        // following page of 4 rows at start 10 turns it off.
        mAdapter.setEnableLoadMore(storesOrHospitals.size() >= fetch);
        mAdapter.getData().addAll(storesOrHospitals);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * 子标签适配器
     */
    private class TabAdapter extends BaseQuickAdapter<List<Tab>, BaseViewHolder> implements View.OnClickListener {
        public TabAdapter() {
            // Starts with no pages; initViewPager supplies them through setNewData.
            super(R.layout.item_linear_layout_v, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, List<Tab> item) {
            // Each item is one page of up to ten tabs. The static builder fills the item's root,
            // which must be a LinearLayout for anything to appear, and tags each cell with its Tab
            // for onClick.
            FragmentHomeTabPageItemPage.onViewCreated(helper.itemView, item, this);
        }

        @Override
        public void onClick(View v) {
            // The Tab comes from the tag that FragmentHomeTabPageItemPage.onViewCreated set on the
            // cell, and it is passed to StoreByTabActivity under the extra item.
            Tab item = (Tab) v.getTag();
            Intent intent = new Intent(getContext(), StoreByTabActivity.class);
            intent.putExtra("item", item);
            startActivity(intent);
        }
    }

    private class MyAdapter extends BaseQuickAdapter<StoreOrHospital, BaseViewHolder> implements View.OnClickListener {
        /**
         * 10 dp in pixels, computed once per adapter.
         */
        private int margin = StringUtils2.dp2px(getContext(), 10);

        private MyAdapter() {
            super(R.layout.item_store_or_hospital_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, StoreOrHospital item) {
            // 添视图间的间距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((CardView) helper.getView(R.id.cardView)).getLayoutParams();
            // The header takes the first adapter positions, so the position equal to the header
            // count is the first store row; it gets 10 dp of top margin and every other row gets 5
            // raw pixels. Both branches set the margin because a recycled view's layout params
            // keep the last value.
            if (helper.getAdapterPosition() == getHeaderLayoutCount()) {
                layoutParams.topMargin = margin;
            } else {
                layoutParams.topMargin = 5;
            }
            // 门店或者店铺
            String url = "";
            String name = "";
            // Tab id 1 reads the logo_url and agent_name fields; any other tab reads mendian_logo
            // and store_name.
            if (FragmentHomeTabPageV2.this.item.getId() == 1) {
                url = item.getLogo_url();
                name = item.getAgent_name();
            } else {
                url = item.getMendian_logo();
                name = item.getStore_name();
            }
            // 封面
            ImageView imageView = (ImageView) helper.getView(R.id.imageView);
            // The placeholder and the error image are both flat light grey.
            Glide.with(FragmentHomeTabPageV2.this)
                    .load(UrlUtils.getImageUrl(url))
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.parseColor("#eeeeee")))
                    .error(new ColorDrawable(Color.parseColor("#eeeeee")))
                    .into(imageView);
            // 设置名称
            helper.setText(R.id.name, name);
            // 设置地址
            helper.setText(R.id.address, item.getFull_address());
            // 隐藏描述
            helper.setGone(R.id.desc_tv, false);
            // 隐藏距离
            try {
                helper.setVisible(R.id.distance, false);
                helper.setVisible(R.id.location_icon, false);
            } catch (Exception e) {
                helper.setVisible(R.id.distance, false);
                helper.setVisible(R.id.location_icon, false);
            }
            // 点击事件
            helper.getView(R.id.chat).setTag(item);
            helper.getView(R.id.chat).setOnClickListener(this);
            helper.getView(R.id.body).setTag(item);
            helper.getView(R.id.body).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The item is read back from the tag; only the chat view responds, with a toast.
            StoreOrHospital storesOrHospital = (StoreOrHospital) v.getTag();
            switch (v.getId()) {
                case R.id.body:
                    break;
                case R.id.chat:
                    BaseToast.showToast("该门店未设置聊天账号");
                    break;
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page begins after the rows already loaded: with 20 rows, start becomes 20.
        start = mAdapter.getData().size();
        getGiftData();
    }
}
