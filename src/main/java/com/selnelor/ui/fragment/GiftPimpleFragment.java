/*
 * Shows redeemable gifts in a two-column grid, with pull-to-refresh and load-more. getGiftData
 * builds a request from the offset mStart and starts a Loader. onLoadFinished destroys that
 * loader, parses the response, and fills mDatas, the same list the adapter reads. The host must be
 * a GiftCenterActivity: its store id is copied on item click, and the whole list goes to the
 * details screen. The fragment listens for store-change events from view creation until the view
 * is destroyed.
 */
package com.selnelor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.adapter.GiftListAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.commonlib.widget.GridSpacingItemDecoration;
import com.selnelor.db.DBManager;
import com.selnelor.entity.gift.GiftEntity;
import com.selnelor.entity.gift.GiftListRequest;
import com.selnelor.loader.GetGiftLoader;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.GiftCenterActivity;
import com.selnelor.ui.activity.GiftDetailsActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * gift页面2  兑换
 */
public class GiftPimpleFragment extends BaseFragment implements IBaseView.InitUI, GiftListAdapter.OnItemClickListener, LoaderManager.LoaderCallbacks<String> {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    //gift 列表
    private RecyclerView mRv_list;
    /**
     * Loader id checked in both onCreateLoader and onLoadFinished.
     */
    public static final int LOADER_GIFT_EXCHANGE_DATA = 10001;
    private TwinklingRefreshLayout mRefresh_layout;
    private GiftListAdapter mAdapter;
    private DBManager mDBManager;
    private PrefManager mPrefManager;
    private GiftListRequest mRequest;
    /**
     * The same list instance is handed to the adapter, so changing it and calling
     * notifyDataSetChanged updates the grid.
     */
    private ArrayList<GiftEntity> mDatas = new ArrayList<>();
    /**
     * Offset of the next page. Load-more moves it forward by 10, and a failed later page moves it
     * back by 10.
     */
    private int mStart = 0; //page start

    private String mParam1;
    private String mParam2;
    /**
     * Set in createView so lazyLoad does nothing before the views exist.
     */
    private boolean isPrepared;   //视图是否初始化完成
    /**
     * Refreshed from the host activity on each item click.
     */
    public   long mCurrentstoreId; //当前门店id
    private GiftCenterActivity mActivity;

    public static GiftPimpleFragment newInstance(String param1, String param2) {
        GiftPimpleFragment fragment = new GiftPimpleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Passes this as the InitUI callback, so initUi binds the views and requests the first
        // page.
        showContentView(R.layout.fragment_gift_exchange, this);
        initLoadingView();
        initEmptyView();
        //标志位，标志已经初始化完成
        isPrepared = true;
        lazyLoad();
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void lazyLoad() {
        WMHLog.e("mActivity.mCurrentstoreId == mCurrentstoreId" +mActivity.mCurrentstoreId + mCurrentstoreId );
        // Returns unless the views are ready and the fragment is visible.
        if (!isPrepared || !isVisible) {
            return;
        }

        // 门店改变时不做处理
        if (mActivity != null && mActivity.mCurrentstoreId != mCurrentstoreId){
        }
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
        try {
            // Any host other than GiftCenterActivity makes attaching fail with an
            // IllegalArgumentException.
            mActivity = (GiftCenterActivity) context;
        } catch (Exception e) {
            throw new IllegalArgumentException("activity must  is "+"GiftCenterActivity");
        }
    }

    /**
     * 监听 门店是否改变
     */
    @Subscribe
    public void onEventMainThread(WMHEvent event) {
        // Only store-change events are handled, and their payload must be a non-null Long because
        // it is unboxed.
        if (event != null && event.getEventType() == WMHEvent.EVENT_STRORE_CHANGE) {
            long storeId = (Long) event.getObject();
            WMHLog.e("1 f+++:" + storeId + " >>>  " + mCurrentstoreId);
        }
    }

    @Override
    public void initUi() {
        ViewFinder finder = new ViewFinder(mBaseView);
        mRv_list = finder.find(R.id.recycleview);
        mRefresh_layout = finder.find(R.id.refresh_layout);
        initRefresh();
        initList(); //初始化数据列表
        // The first page is requested as soon as the views are bound.
        getGiftData();
    }

    private void initRefresh() {
        mRefresh_layout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefresh_layout.setEnableLoadmore(true);//是否启用上拉加载功能
        mRefresh_layout.setEnableOverScroll(false);//是否启用越界回弹
        mRefresh_layout.setOnRefreshListener(new Refresh());
    }

    private class Refresh extends RefreshListenerAdapter {

        //刷新数据时 实现该回调
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Refresh resets the offset and empties the grid before reloading from 0.
            mStart = 0;
            mDatas.clear();
            mAdapter.notifyDataSetChanged();
            getGiftData();
        }

        //上拉加载更多数据
        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
           loadMoreData();
        }
    }

    public void loadMoreData() {
        // Moves the offset to the next page of 10, for example from 10 to 20, then reloads.
        mStart += 10;
        getGiftData();
    }

    private void getGiftData() {
        showLoadingDialog();
        WMHLog.e("GiftPimpleFragment-----------门店id  :" +mCurrentstoreId);
        // A new request is built on each call, so it carries the current mStart.
        mRequest = new GiftListRequest(UIUtils.getContext());
        mRequest.setStart(mStart);
        // initLoader reuses an existing loader with this id. Because onLoadFinished destroys the
        // loader, each call here creates a new GetGiftLoader with the new request.
        getLoaderManager().initLoader(LOADER_GIFT_EXCHANGE_DATA, null, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initList() {
        mRv_list.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Grid of 2 columns with 5dp spacing between items.
        mRv_list.addItemDecoration(new GridSpacingItemDecoration(2, DimenUtils.dip2px(mContext, 5), false));
        mAdapter = new GiftListAdapter(mContext, mDatas);
        mAdapter.addItemClickListener(this);
        mRv_list.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(int position) {
        mCurrentstoreId =   mActivity.mCurrentstoreId;
        Intent intent = new Intent(mContext, GiftDetailsActivity.class);
        intent.putExtra("param1", mCurrentstoreId); //门店id
        // Sends the whole loaded list and the tapped position to the details screen, along with
        // the current store id.
        intent.putExtra("param2", mDatas);   //gift list
        intent.putExtra("param3", 1);   //更多详情类型
        intent.putExtra("param4", position);//position

        startActivity(intent);
    }

    @Override
    public boolean onDel(int position) {
        // Returning false means no deletion is handled here.
        return false;
    }

    @Override
    protected void destroyViewAndThing() {

    }

    /*************************************      Loader 数据管理     *****************************************/
    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_GIFT_EXCHANGE_DATA) {
            // The mode value 1 is passed through to the loader unchanged.
            return new GetGiftLoader(mContext, mRequest, 1);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String response) {
        dismissLoadingDialog();
        // Destroyed right after delivery so the next initLoader builds a fresh loader with the new
        // request instead of returning the old result.
        getLoaderManager().destroyLoader(loader.getId());
        if (loader.getId() == LOADER_GIFT_EXCHANGE_DATA) {

            // Ends both the refresh and the load-more indicator, whichever one started the
            // request.
            stopLoading();
            if (responseFilter(response)) {
                // A flagged response on a later page rolls the offset back, for example 20 to 10,
                // so the next load-more asks for the same page again.
                if (mStart > 0) {
                    mStart -= 10;
                }
                return;
            }
            List<GiftEntity> list = new GsonUtil<List<GiftEntity>>() {
            }.deal(response);
            if (list != null) {
                // A page with fewer than 10 gifts turns load-more off. A full page of 10 keeps it
                // on.
                mRefresh_layout.setEnableLoadmore(list.size() >= 10);
            }

            if (list != null && list.size() > 0) {
                if (mStart == 0) {
                    // The first page replaces the list, even when a refresh has already cleared
                    // it.
                    mDatas.clear();
                }
                showContent();
                mDatas.addAll(list);
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty first page shows the empty view. An empty later page leaves the loaded
                // gifts in place.
                if (mStart == 0) {
                    showEmpty();
                }
            }

        }
    }

    private void stopLoading() {
        mRefresh_layout.finishRefreshing();
        mRefresh_layout.finishLoadmore();
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
