/*
 * Shows the user's order records in a pull-to-refresh list that loads by page. A refresh sets
 * start to 0 and a load-more sets it to the list size; initData then starts a loader with start
 * and fetch. onLoadFinished destroys that loader, parses the JSON into OrderEntity items and hands
 * them to fresh, which replaces or appends them. Tapping a record opens its detail, and "again"
 * opens the booking screen with that record's store, projects and employee. Both screens use
 * request code 11, whose result either updates the adapter or reloads the list.
 */
package com.selnelor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.adapter.OrderRecordAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.widget.VerticalSpaceDecoration;
import com.selnelor.entity.bill.OrderEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.OrderLoader;
import com.selnelor.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderRecordActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr,
        IBaseView.InitUI, LoaderManager.LoaderCallbacks<java.lang.String>, OrderRecordAdapter.OnItemClickListener,
        View.OnClickListener {

    private static final int ENTRY_FROM_RECORD = 0;
    private RecyclerView mRecordListView;
    private TwinklingRefreshLayout mRefreshLayout;
    private OrderRecordAdapter mRecordAdapter;
    private ArrayList<OrderEntity> mOrderList = new ArrayList<OrderEntity>();
    /**
     * Offset of the next page to request.
     */
    private int start = 0;
    /**
     * Page size; a reply with fewer items turns load-more off.
     */
    private int fetch = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading, empty and error views are prepared before the content; initErrorView(this)
        // routes the retry button to onErrorClick.
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_order_record,this);
        // Relies on mRefreshLayout, which initUi assigns; startRefresh ends up in
        // Refresh.onRefresh, which loads page one.
        refreshData();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View view = View.inflate(mContext,R.layout.view_title_bar_common,null);
        ImageView backArrow = (ImageView) view.findViewById(R.id.page_back_arrow);
        TextView rightText = (TextView) view.findViewById(R.id.tv_right_text);
        rightText.setText("添加预约");
        rightText.setOnClickListener(this);
        // Wired to onClick but hidden.
        rightText.setVisibility(View.GONE);
        TextView textName = (TextView) view.findViewById(R.id.tv_title_name);
        textName.setText("预约记录");
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    @Override
    public void onErrorClick() {
        // A retry always restarts from the first page.
        showLoadingDialog();
        start = 0;
        initData();
    }

    private void initListView(){
        mRecordListView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecordListView.addItemDecoration(new VerticalSpaceDecoration(DimenUtils.dip2px(mContext,14)));
        mRecordAdapter = new OrderRecordAdapter(mContext, mOrderList);
        mRecordAdapter.addOnItemClickListener(this);
        mRecordListView.setAdapter(mRecordAdapter);
    }

    @Override
    public void initUi() {
        mRecordListView= (RecyclerView) findViewById(R.id.rv_order_record);
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshTopView(mRefreshLayout);
        initRefreshBottomView(mRefreshLayout);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new Refresh());
        initListView();
    }

    public synchronized void refreshData(){
       mRefreshLayout.startRefresh();
    }

    private void initData() {
        Bundle args = new Bundle();
        args.putInt("extra_key_list_start", start);
        args.putInt("extra_key_list_fetch",fetch);
        // initLoader builds a new OrderLoader with these args only when no loader with this id
        // exists, which holds because onLoadFinished destroys it each time.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_ORDER_RECORD, args, this);
    }

    public void stopLoading(){
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new OrderLoader(id, mContext,args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int loaderId = loader.getId();
        // Destroying first lets the next initLoader build a fresh loader with the new offset
        // instead of reusing the old result.
        getSupportLoaderManager().destroyLoader(loaderId);
        dismissLoadingDialog();
        // A response that responseFilter flags ends both spinners and shows the error view; the
        // list is left as it was.
        if (responseFilter(data)) {
            stopLoading();
            showError();
            return;
        }
        switch (loaderId){
            case LoaderId.LOADER_ORDER_RECORD:
                List<OrderEntity> recordEntity = new GsonUtil<List<OrderEntity>>(){}.deal(data);
                fresh(recordEntity);
                stopLoading();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void onItemClick(int position, OrderEntity entity) {
        skipToDetail(entity);
    }

    @Override
    public void onAgainOrder(int position) {
        Bundle bundle=new Bundle();
        // The store's address is replaced with its full address before the store is handed to the
        // booking screen.
        if (mOrderList.get(position).getStore()!=null){
            mOrderList.get(position).getStore().setAddress(mOrderList.get(position).getStore().getFullAddress());
        }
        bundle.putParcelable("extra_key_again_order_store",mOrderList.get(position).getStore());
        bundle.putParcelableArrayList("extra_key_again_order_project",mOrderList.get(position).getProjects());
        bundle.putParcelable("extra_key_again_tech",mOrderList.get(position).getEmployee());
        Intent intent=new Intent(OrderRecordActivity.this,OrderActivity.class);
        intent.putExtra("data",bundle);
        startActivityForResult(intent, 11);
    }

    private void fresh(List<OrderEntity> list) {
        // Page one replaces the list; any later page appends to it.
        if (start == 0) {
            mOrderList.clear();
        }
        if (list!=null) {
            // Load-more stays on only after a full page. With fetch 10, a reply of 10 keeps it on
            // and a reply of 7 turns it off; a null list leaves the setting unchanged.
            mRefreshLayout.setEnableLoadmore(list.size()>= fetch);
            mOrderList.addAll(list);
        }
        mRecordAdapter.setList(mOrderList);
        // The empty view shows only when nothing remains after merging.
        if (mOrderList!=null&&mOrderList.size()>0){
            showContent();
        }else{
            showEmpty();
        }
    }

    private void skipToDetail(OrderEntity entity) {
        Intent intent = new Intent(mContext, OrderDetailsActivity.class);
        intent.putExtra("order_entity",entity);
        intent.putExtra("entry_type", 0);
        // Shares request code 11 with the booking screen, so both results take the same path in
        // onActivityResult.
        startActivityForResult(intent,11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==11){
            if (resultCode==Activity.RESULT_OK){
                // RESULT_OK only calls update(-2) on the adapter, while result code 109 reloads
                // from the first page.
                mRecordAdapter.update(-2);
            }else if (resultCode==109){
                // 需要重新加载列表
                refreshData();
            }
        }
    }

    private class Refresh extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            start = 0;
            initData();
        }
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The offset equals the number of records already shown; with 20 loaded, the next
            // request starts at 20.
            start = mOrderList.size();
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_text:
                Intent intent = new Intent(this,AddOrderRecordActivity.class);
                if (mOrderList.size()>0){
                    // The first record's store is passed as a fastjson string, and only when the
                    // list is not empty.
                    intent.putExtra("store", JSONObject.toJSONString(mOrderList.get(0).getStore()));
                }
                startActivity(intent);
                break;
        }
    }

}
