/*
 * Shows the point records for one store, whose id arrives as frist_parmas from PointsActivity.
 * Paging here counts pages from 1 instead of item offsets: refresh resets start to 1, load-more
 * increments it, and fresh clears the list only on page 1. save_start and fail_start track the
 * last successful and last failed page, so that the error view's retry requests the failed page
 * again. Each finished load destroys its loader so the next initLoader sends a new request.
 */
package com.selnelor.ui.activity;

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
import com.selnelor.adapter.PointsDetailAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.PointsEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.MineLoader;
import com.selnelor.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PointsDetailActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, IBaseView.InitUI, LoaderManager.LoaderCallbacks<String> {

    private TwinklingRefreshLayout mRefreshLayout;

    /**
     * Page number of the latest request; 1 is the first page.
     */
    private int start = 1;
    /**
     * Last page number that loaded successfully.
     */
    private int save_start = 1;
    /**
     * Page number requested when the error view is tapped.
     */
    private int fail_start = 1;
    private int fetch = 10;
    /**
     * Store id from the Intent; it is null until initUi runs, and no load is started while it is
     * null.
     */
    private String StoreId;

    private PointsDetailAdapter pointsDetailAdapter;
    private List<PointsEntity> list = new ArrayList<PointsEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitle());
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        showContentView(R.layout.activity_points_detail, this);

        showLoadingDialog();
        initPointsDetailLoader();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    @Override
    public void initUi() {
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshTopView(mRefreshLayout);
        initRefreshBottomView(mRefreshLayout);

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new Refresh());

        RecyclerView mRV = (RecyclerView) findViewById(R.id.ac_po_de_rlv);
        mRV.setLayoutManager(new LinearLayoutManager(mContext));
        pointsDetailAdapter = new PointsDetailAdapter(mContext, list, R.layout.points_detail_adapter);
        mRV.setAdapter(pointsDetailAdapter);

        // Read here rather than in onCreate; initPointsDetailLoader starts nothing until this
        // field is set.
        StoreId = getIntent().getStringExtra("frist_parmas");
    }

    private void initPointsDetailLoader() {
        if (StoreId != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("start", start);
            bundle.putInt("fetch", fetch);
            bundle.putString("frist_parmas", StoreId);
            // A live loader with this id would be reused; onLoadFinished destroys it, so each call
            // here starts a new request.
            getSupportLoaderManager().initLoader(LoaderId.LOADER_POINTS_LIST, bundle, this);
        }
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


    public void stopLoading() {
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new MineLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        dismissLoadingDialog();
        int id = loader.getId();
        getSupportLoaderManager().destroyLoader(id);
        switch (id) {
            case LoaderId.LOADER_POINTS_LIST:
                stopLoading();
                if (responseFilter(data)) {
                    showError();
                    // Rolls back to the last good page and keeps the failed page for a retry.
                    // Example: page 3 fails, start returns to 2, and the next load-more requests
                    // 3.
                    fail_start = start;
                    start = save_start;
                    return;
                }
                // Records the page as good before fresh uses start to decide whether to clear.
                save_start = start;
                fresh(new GsonUtil<List<PointsEntity>>() {}.deal(data));
                break;
            default:
                break;
        }
    }

    private void fresh(List<PointsEntity> pageItems) {

        // Page 1 replaces the list, whether it comes from a refresh or a retry of page 1.
        if (start == 1) {
            list.clear();
        }

        if (pageItems != null) {
            // Fewer than fetch items disables load-more.
            boolean enable = pageItems.size() < fetch ? false : true;
            mRefreshLayout.setEnableLoadmore(enable);

            list.addAll(pageItems);
        }

        pointsDetailAdapter.setList(list);

        if (list != null && list.size() > 0) {
            showContent();
        } else {
            showEmpty();
        }
    }

    /**
     * Restores the failed page number before reloading; if page 1 failed, the retry clears and
     * refills the list.
     */
    @Override
    public void onErrorClick() {
        start = fail_start;
        initPointsDetailLoader();
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    private class Refresh extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Back to page 1, so fresh clears the list when the reply arrives.
            start = 1;
            initPointsDetailLoader();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Incremented before the request; if it fails, onLoadFinished rolls start back to the
            // last good page.
            start++;
            initPointsDetailLoader();
        }
    }
}
