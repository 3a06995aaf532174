/*
 * Shows a two-column grid of activity items with pull-to-refresh and load-more, fed by
 * GetActivityListLoader using the offset start and the page size fetch. On the first page (start
 * 0), items of type 0 become grid rows and every other item becomes a header view. Headers are
 * added one at a time, 30 ms apart, while headerLoading is true, and later pages are appended as
 * rows. A refresh that arrives while headers are still being added is retried each second until
 * headerLoading clears.
 */
package com.selnelor.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnelor.R;
import com.selnelor.adapter.TypeOneAdapter;
import com.selnelor.entity.ItemOneData;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.ActivityItem;
import com.selnelor.loader.GetActivityListLoader;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.widget.banner.ActivityBannerView;
import com.selnelor.utils.S;
import com.selnelor.utils.Test;
import com.selnelor.wmchat.util.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FragmentActivityListV2 extends BaseFragment implements IBaseView.InitUI, LoaderManager.LoaderCallbacks<String>, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Id that onCreateLoader and onLoadFinished match on.
     */
    public static final int LOADER_LIST_DATA = 10002;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Page size and offset; onCreateLoader reads their current values each time the loader is
     * restarted.
     */
    int fetch = 20;
    int start = 0;
    /**
     * Number of first-page items that became headers; onLoadMoreRequested adds it back into the
     * next offset, since those items are not in the adapter's data.
     */
    private int headerItemCount = 0;
    private boolean isPrepared;

    public static FragmentActivityListV2 newInstance() {
        return new FragmentActivityListV2();
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_activity_list_v2, this);
        initEmptyView();
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Does nothing until createView has set isPrepared.
        if (!isPrepared)
            return;
        // Posted, so the spinner and the first request run on a later pass of the main thread,
        // after createView returns.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                start = 0;
                getListData();
            }
        });
    }

    @Override
    public void initUi() {
        ViewFinder viewFinder = new ViewFinder(mBaseView);
        swipeRefreshLayout = (SwipeRefreshLayout) viewFinder.find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) viewFinder.find(R.id.rv_list);
        // Two columns; the item decoration below reads the span count from this manager.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        // doTopAndBottom is always true here, so only the first branch runs. With spacing s over 2
        // columns, column 0 gets left s and right s/2, and column 1 gets left s/2 and right s, so
        // each outer edge and the middle gap are all s wide; a 12 px space gives 12, 6 and 6, 12.
        // Only the first row gets a top offset, and every row gets a bottom one.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            boolean doTopAndBottom = true;
            int space = S.dp2px(mContext, 6.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                int spanCount = layoutManager.getSpanCount();
                int headerCount = ((BaseQuickAdapter) parent.getAdapter()).getHeaderLayoutCount();
                int adapterPosition = parent.getChildAdapterPosition(view) - headerCount;
                // The view at child position 0 is the first header when headers exist, and it gets
                // no spacing.
                if (headerCount != 0 && adapterPosition == -headerCount) {
                    return;
                }
                int column = adapterPosition % spanCount;
                if (doTopAndBottom) {
                    outRect.left = space - space * column / spanCount;
                    outRect.right = (column + 1) * space / spanCount;
                    if (adapterPosition < spanCount) {
                        outRect.top = space;
                    }
                    outRect.bottom = space;
                } else {
                    outRect.left = column * space / spanCount;
                    outRect.right = space - (column + 1) * space / spanCount;
                    if (adapterPosition >= spanCount) {
                        outRect.top = space;
                    }
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
    }


    /**
     * 加载列表数据
     */
    private void getListData() {
        // Restarting builds a new GetActivityListLoader with the current start and fetch.
        getLoaderManager().restartLoader(LOADER_LIST_DATA, null, this);
    }


    @Override
    protected void destroyViewAndThing() {
    }

    public void stopLoading() {
        swipeRefreshLayout.setRefreshing(false);
        // adapter is null until the first page has arrived.
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Refreshing now would build a new adapter while the postDelayed header chain still adds
        // headers to the current one.
        if (headerLoading) {
            L.e("正在加载header，延时任务");
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, 1000);
            return;
        }
        start = 0;
        getListData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The next offset is the number of items already in the adapter plus the header items
        // from the first page.
        start = adapter.getData().size() + headerItemCount;
        // For example, a first page of 20 with 3 header items leaves 17 rows, so start is 17 + 3 =
        // 20; after a further 20 rows it becomes 40.
        getListData();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_LIST_DATA:
                return new GetActivityListLoader(mContext, start, fetch);
            default:
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String response) {
        L.e(response);
        dismissLoadingDialog();
        // Destroyed after each result, so the next restart builds a loader from the current start
        // and fetch.
        getLoaderManager().destroyLoader(loader.getId());
        switch (loader.getId()) {
            case LOADER_LIST_DATA:
                stopLoading();
                // A failed response has already stopped the spinners above and leaves the grid
                // unchanged.
                if (responseFilter(response)) {
                    return;
                }
                List<ActivityItem> list = new GsonUtil<List<ActivityItem>>() {
                }.deal(response);
                fresh(list);
                break;
        }
    }

    private void fresh(List<ActivityItem> list) {
        // A null parse is treated as an empty page.
        if (list == null) {
            list = new ArrayList<>(0);
        }
        // The first page builds a new adapter and a new set of headers, discarding the old rows.
        if (start == 0) {
            List<ActivityItem> header = new ArrayList<>();
            List<ActivityItem> body = new ArrayList<>();
            //分组
            for (ActivityItem item : list) {
                if (item.getType() == 0) {
                    body.add(item);
                } else {
                    header.add(item);
                }
            }
            adapter = new MyAdapter(body);
            adapter.setOnLoadMoreListener(this, recyclerView);
            // The count includes header items, so a first page of 20 with 3 headers still turns
            // load-more on.
            adapter.setEnableLoadMore(list.size() >= fetch);
            adapter.removeAllHeaderView();
            // Every non-zero type is counted, including types that setHeader has no view for.
            headerItemCount = header.size();
            initHeader(header);
            // The adapter is attached once the first header is in place; later headers join it
            // through the delayed chain.
            recyclerView.setAdapter(adapter);
        } else {
            // Later pages add every item as a row, whatever its type; an empty page ends
            // load-more.
            adapter.addData(list);
            if (list.size() == 0) {
                adapter.loadMoreEnd();
            }
        }
        // The empty view appears only when the first page has no items at all.
        if (list.size() > 0 || start != 0) {
            showContent();
        } else {
            showEmpty();
        }
    }

    /**
     * Removes the first item and starts the header chain; the list is consumed as headers are
     * added.
     */
    private void initHeader(List<ActivityItem> list) {
        if (list.size() > 0) {
            ActivityItem item = list.remove(0);
            setHeader(list, item);
        }
    }

    /**
     * 用于防止header加载快导致位置错乱先后顺序错乱的问题
     */
    private boolean headerLoading = false;

    /**
     * Adds a header for types 1 to 4; any other type adds nothing but still keeps the chain going.
     */
    private void setHeader(final List<ActivityItem> one, ActivityItem item) {
        L.e("" + one.size());
        headerLoading = true;
        switch (item.getType()) {
            case 1:
                initTypeOneHeader(item);
                break;
            case 2:
                initTypeTwoHeader(item);
                break;
            case 3:
                initTypeThreeHeader(item);
                break;
            case 4:
                initTypeFourHeader(item);
                break;
        }
        if (one.size() > 0) {
            // Each next header waits 30 ms; headerLoading is cleared only once the list is used
            // up.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (one.size() > 0) {
                        ActivityItem two = one.remove(0);
                        setHeader(one, two);
                    } else {
                        headerLoading = false;
                    }
                }
            }, 30);
        } else {
            headerLoading = false;
        }
    }


    /**
     * Inside this method, recyclerView is the header's horizontal list rather than the grid field.
     * Switching banner pages reloads that list from getOneData() at the page's index.
     */
    private void initTypeOneHeader(final ActivityItem item) {
        View head = LayoutInflater.from(mContext).inflate(R.layout.item_activity_type_one, null);
        final ActivityBannerView bannerView = (ActivityBannerView) head.findViewById(R.id.bannerView);
        final RecyclerView recyclerView = (RecyclerView) head.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        bannerView.setData(Arrays.asList(item.getOneImages()));
        final TypeOneAdapter typeOneAdapter = new TypeOneAdapter();
        recyclerView.setAdapter(typeOneAdapter);
        // Copies page 0 into a new ArrayList instead of passing the item's own list.
        ArrayList<ItemOneData> items = new ArrayList<>(item.getOneData().get(0));
        typeOneAdapter.setNewData(items);
        bannerView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
                adapter.getData().clear();
                adapter.getData().addAll((Collection) item.getOneData().get(position));
                // Only the first three positions are rebound after the swap.
                adapter.notifyItemRangeChanged(0, 3);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Here adapter is the fragment's grid adapter, not the local one inside the listener
        // above.
        adapter.addHeaderView(head);
    }

    private void initTypeTwoHeader(ActivityItem item) {
        View header = LayoutInflater.from(mContext).inflate(R.layout.item_activity_type_two, null);
        ImageView imageView = (ImageView) header.findViewById(R.id.icon);
        ImageView imageView2 = (ImageView) header.findViewById(R.id.icon2);
        ImageView imageView3 = (ImageView) header.findViewById(R.id.icon3);
        ImageView imageView4 = (ImageView) header.findViewById(R.id.icon4);
        ImageView imageView5 = (ImageView) header.findViewById(R.id.icon5);
        // Glide.with(Fragment) needs an attached fragment, and this may run from the delayed
        // header chain.
        if (isAdded()) {
            Glide.with(this).load(Test.randomBigPic()).centerCrop().into(imageView);
            Glide.with(this).load(Test.randomBigPic()).centerCrop().into(imageView2);
            Glide.with(this).load(Test.randomBigPic()).centerCrop().into(imageView3);
            Glide.with(this).load(Test.randomBigPic()).centerCrop().into(imageView4);
            Glide.with(this).load(Test.randomBigPic()).centerCrop().into(imageView5);
        }

        TextView textView = (TextView) header.findViewById(R.id.price);
        TextView textView2 = (TextView) header.findViewById(R.id.price2);
        TextView textView3 = (TextView) header.findViewById(R.id.price3);
        TextView textView4 = (TextView) header.findViewById(R.id.price4);
        TextView textView5 = (TextView) header.findViewById(R.id.price5);
        S.setDeleteTextStyle(textView);
        S.setDeleteTextStyle(textView2);
        S.setDeleteTextStyle(textView3);
        S.setDeleteTextStyle(textView4);
        S.setDeleteTextStyle(textView5);
        adapter.addHeaderView(header);
    }

    private void initTypeThreeHeader(ActivityItem item) {
        View header = LayoutInflater.from(mContext).inflate(R.layout.item_activity_type_three, null);
        ImageView imageView = (ImageView) header.findViewById(R.id.icon);
        ImageView imageView2 = (ImageView) header.findViewById(R.id.icon2);
        ImageView imageView3 = (ImageView) header.findViewById(R.id.icon3);
        ImageView imageView4 = (ImageView) header.findViewById(R.id.icon4);
        if (isAdded()) {
            Glide.with(this).load(Test.randomBigPic()).centerCrop().into(imageView);
            Glide.with(this).load(Test.randomBigPic()).centerCrop().into(imageView2);
            Glide.with(this).load(Test.randomBigPic()).centerCrop().into(imageView3);
            Glide.with(this).load(Test.randomBigPic()).centerCrop().into(imageView4);
        }
        adapter.addHeaderView(header);
    }

    private void initTypeFourHeader(ActivityItem item) {
        View header = LayoutInflater.from(mContext).inflate(R.layout.item_activity_type_four, null);
        ImageView imageView = (ImageView) header.findViewById(R.id.bigImageView);
        if (isAdded()) {
            Glide.with(this).load(Test.randomBigPic()).centerCrop().into(imageView);
        }
        adapter.addHeaderView(header);
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    /**
     * Binds every grid row from one layout; Glide is scoped to the fragment, so image requests
     * follow its lifecycle.
     */
    private class MyAdapter extends BaseQuickAdapter<ActivityItem, BaseViewHolder> implements View.OnClickListener {

        private MyAdapter(List<ActivityItem> data) {
            super(R.layout.item_activity_type_default, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ActivityItem item) {
            ImageView imageView = (ImageView) helper.getView(R.id.icon);
            Glide.with(FragmentActivityListV2.this)
                    .load(Test.randomBigPic())
                    .centerCrop()
                    .into(imageView);
            TextView textView = (TextView) helper.getView(R.id.price);
            S.setDeleteTextStyle(textView);
            // Each row's body uses this adapter's onClick as its click listener.
            helper.getView(R.id.body).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(mContext, "123", Toast.LENGTH_SHORT).show();
        }
    }
}
