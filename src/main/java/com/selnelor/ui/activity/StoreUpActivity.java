/*
 * Lists the user's saved items with pull-to-refresh and paged load-more, deletes single items, and
 * opens an item's detail screen. Both the page request and the delete request go through
 * MineLoader, told apart by their LoaderId, and onLoadFinished routes each result by that id.
 * Three fields carry state between calls: start is the offset of the next page, list is the rows
 * held so far, and INDEX is the row last clicked or deleted. Each finished loader is destroyed, so
 * the next initLoader with the same id sends a new request.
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
import com.selnelor.adapter.StoreUpAdapter;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.widget.VerticalSpaceDecoration;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.MyStoreUpListEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.MineLoader;
import com.selnelor.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class StoreUpActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, LoaderManager.LoaderCallbacks<String>, IBaseView.InitUI, StoreUpAdapter.OnItemClickListener {

    private StoreUpAdapter mAdapter;
    private TwinklingRefreshLayout mRefreshLayout;
    /**
     * Offset sent as "start". A value of 0 means the first page, which fresh uses to replace the
     * list; load-more sets it to list.size().
     */
    private int start = 0;
    /**
     * Page size sent as "fetch". fresh keeps load-more enabled only when a page returns at least
     * 10 items, which matches this value.
     */
    private int fetch = 10;
    private List<MyStoreUpListEntity> list = new ArrayList<>();
    /**
     * Position of the row last clicked or deleted; the delete completion and onActivityResult both
     * act on this row.
     */
    private int INDEX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitle());
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        showLoadingDialog();
        initStoreUpLoader();
        showContentView(R.layout.activity_store_up, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * 我的收藏网络请求
     */
    private void initStoreUpLoader() {
        Bundle args = new Bundle();
        args.putInt("start", start);
        args.putInt("fetch", fetch);
        // Since onLoadFinished destroys the loader, initLoader creates a new one here, which sends
        // the request with the current start value.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_MY_STORE_UP_LIST, args, this);
    }

    private View initTitle() {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        View back = view.findViewById(R.id.page_back_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = view.findViewById(R.id.tv_title_name);
        textView.setText("收藏");
        return view;
    }

    @Override
    public void onErrorClick() {
        // Retrying after an error reuses whatever start value was last set, so a failed load-more
        // retries that same page.
        initStoreUpLoader();
    }


    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new MineLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int id = loader.getId();
        // Destroyed at once, so that a later initLoader with this id starts a fresh request
        // instead of handing back this finished result.
        getSupportLoaderManager().destroyLoader(id);
        dismissLoadingDialog();
        if (id == LoaderId.LOADER_MY_STORE_UP_LIST) {
            stopLoading();
            // A true result means the response was rejected. A list load then shows the error
            // view, while a failed delete leaves the list untouched.
            if (responseFilter(data)) {
                showError();
                return;
            }
            fresh(new GsonUtil<List<MyStoreUpListEntity>>() {
            }.deal(data));
        } else if (id == LoaderId.LOADER_DELETE_STORE_UP) {
            if (responseFilter(data)) {
                return;
            }
            // Drops the row at INDEX, set in onDelete, then either hands the shorter list to the
            // adapter or shows the empty view when none remain.
            list.remove(INDEX);
            if (list.size() > 0) {
                mAdapter.setList(list);
            } else {
                showEmpty();
            }
        }
    }

    private void fresh(List<MyStoreUpListEntity> l) {
        // When start is 0 (first load or pull-to-refresh), the new page replaces the list.
        // Otherwise it is added to the adapter at the old size before being appended to list, so
        // the insert position is read first. Example: with 10 rows held, a page of 10 goes in at
        // position 10 and list grows to 20.
        if (start == 0) {
            list.clear();
            list=l;
            mAdapter.setList(list);
        } else {
            mAdapter.addListData(l, list.size());
            list.addAll(l);
        }
        if (l != null) {
            // Example: a page of 7 items turns load-more off, while a page of 10 leaves it on.
            mRefreshLayout.setEnableLoadmore(l.size() >= 10);
        }
        // list can be null here when a first page parsed to null, because it was assigned directly
        // from l.
        if (list != null && list.size() > 0) {
            showContent();
        } else {
            showEmpty();
        }
    }


    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void initUi() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        initRefreshTopView(mRefreshLayout);
        initRefreshBottomView(mRefreshLayout);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new Refresh());
        RecyclerView recyclerView = findViewById(R.id.rv_store_up);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new VerticalSpaceDecoration(DimenUtils.dip2px(mContext, 15)));
        // The adapter starts with no data; fresh fills it once the first page arrives.
        mAdapter = new StoreUpAdapter(mContext, null);
        mAdapter.addOnItemListener(this);
        recyclerView.setAdapter(mAdapter);
    }


    public void stopLoading() {
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
    }

    private class Refresh extends RefreshListenerAdapter {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The next offset is the number of rows already held, e.g. 20 after two full pages.
            start=list.size();
            initStoreUpLoader();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            start=0;
            initStoreUpLoader();
        }
    }

    @Override
    public void onItemClick(int position, MyStoreUpListEntity myStoreUpListEntity) {
        // Remembered so that onActivityResult can update this row when the detail screen returns.
        INDEX=position;
        Intent intent = new Intent(mContext, StoreCardDetailActivity.class);
        DetailEntity entity = new DetailEntity(String.valueOf(myStoreUpListEntity.getProType()), String.valueOf(myStoreUpListEntity.getProId()), myStoreUpListEntity.getStoreId(), myStoreUpListEntity.getStoreName());
        intent.putExtra("data", entity);
        // Request code 15 is the one onActivityResult checks for.
        startActivityForResult(intent, 15);
    }

    @Override
    public void onDelete(int position, MyStoreUpListEntity myStoreUpListEntity) {
        INDEX=position;
        showLoadingDialog();
        Bundle bundle = new Bundle();
        // The key "frist_parmas", as it stands, carries the saved record's id to the delete
        // loader.
        bundle.putLong("frist_parmas", myStoreUpListEntity.getId());
        getSupportLoaderManager().initLoader(LoaderId.LOADER_DELETE_STORE_UP, bundle, StoreUpActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the detail screen returns RESULT_OK with a "data" extra equal to "1".
        if (requestCode == 15 && resultCode == RESULT_OK && data != null && "1".equals(data.getStringExtra("data"))) {
           // After a 100 ms delay, the adapter row at INDEX is updated, and the empty view is
           // shown if list holds no rows.
           SelneLorApp.postTaskDelayed(new Runnable() {
               @Override
               public void run() {
                   mAdapter.update(INDEX);
                   if(list.size()==0){
                       showEmpty();
                   }
               }
           },100);
        }
    }
}
