/*
 * Shows a paged list of stores with point balances and opens PointsDetailActivity for a tapped
 * store. Pages are fetched by a MineLoader with id 2 whose bundle carries start and fetch.
 * onLoadFinished destroys that loader so the next initLoader runs a new request, then parses the
 * JSON into StoreEntity items and passes them to fresh. start is an item offset: pull-to-refresh
 * sets it to 0, load-more sets it to the current list size, and fresh clears the list only when it
 * is 0.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.adapter.PointsAdapter;
import com.selnelor.commonlib.base.view.BaseRecyclerView;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.loader.MineLoader;
import com.selnelor.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PointsActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, IBaseView.InitUI, LoaderManager.LoaderCallbacks<String> {

    private TwinklingRefreshLayout mRefreshLayout;

    /**
     * Offset of the first item requested; 0 means the first page.
     */
    private int start = 0;
    /**
     * Page size; a page shorter than this turns load-more off.
     */
    private int fetch = 10;
    /**
     * Backing list handed to the adapter and appended to across pages.
     */
    private List<StoreEntity> list = new ArrayList<StoreEntity>();
    private PointsAdapter pointsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitle());
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        showContentView(R.layout.activity_points, this);

        showLoadingDialog();
        initPointsLoader();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    @Override
    public void initUi() {
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new Refresh());

        RecyclerView mRV = (RecyclerView) findViewById(R.id.ac_po_rec);
        mRV.setLayoutManager(new LinearLayoutManager(mContext));
        pointsAdapter = new PointsAdapter(mContext, list, R.layout.points_adapter);
        pointsAdapter.setIRecyclerViewListener(new itemClick());
        mRV.setAdapter(pointsAdapter);

    }

    private void initPointsLoader() {
        Bundle bundle = new Bundle();
        bundle.putInt("start", start);
        bundle.putInt("fetch", fetch);
        bundle.putString("frist_parmas", "0");
        // initLoader reuses a live loader with the same id, so a new request starts here only
        // because onLoadFinished destroyed the previous one.
        getSupportLoaderManager().initLoader(2, bundle, this);
    }

    private View initTitle() {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        view.findViewById(R.id.page_back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) view.findViewById(R.id.tv_title_name)).setText("我的积分");
        return view;
    }

    /**
     * Retries with the current start, so a failed load-more repeats the same offset.
     */
    @Override
    public void onErrorClick() {
        initPointsLoader();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new MineLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // Also ends the loading dialog shown in onCreate.
        dismissLoadingDialog();
        int id = loader.getId();
        getSupportLoaderManager().destroyLoader(id);
        switch (id) {
            case 2:
                stopLoading();
                // When the response fails the filter, the error view replaces the list and nothing
                // is parsed.
                if (responseFilter(data)) {
                    showError();
                    return;
                }
                fresh(new GsonUtil<List<StoreEntity>>() {
                }.deal(data));
                break;
            default:
                break;
        }
    }

    private void fresh(List<StoreEntity> pageItems) {

        // A first load or refresh replaces the list; later pages append to it.
        if (start == 0) {
            list.clear();
        }

        if (pageItems != null) {
            // Fewer than fetch items means the last page.
            boolean enable = pageItems.size() >= fetch ? true : false;
            mRefreshLayout.setEnableLoadmore(enable);

            list.addAll(pageItems);
        }

        pointsAdapter.setList(list);

        // The empty view covers both an empty first page and a null parse result.
        if (list != null && list.size() > 0) {
            showContent();
        } else {
            showEmpty();
        }
    }

    public void stopLoading() {
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * Passes the tapped store's id, as a string, to the detail screen under frist_parmas.
     */
    private class itemClick implements BaseRecyclerView.IRecyclerViewListener {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(PointsActivity.this, PointsDetailActivity.class);
            intent.putExtra("frist_parmas", String.valueOf(list.get(position).getStoreId()));
            startActivity(intent);
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    }

    private class Refresh extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Resetting the offset makes fresh clear the list when the reply arrives.
            start = 0;
            initPointsLoader();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The next offset is the count already shown; with 10 per page, it is 20 after two
            // full pages.
            start = list.size();
            initPointsLoader();
        }
    }
}
