/*
 * Shows a two-column grid of gift items for the store currently selected in the hosting
 * GiftCenterActivity, fetched page by page through a loader. A fetch starts in one of three ways:
 * from lazyLoad when the fragment is visible and the store id has changed, from a store-change
 * EventBus event, or from pull-to-refresh and load-more. Each of these sets mStart and the store
 * id, then getGiftData builds mRequest and starts the loader. onLoadFinished parses the JSON
 * result, replaces the list on the first page or appends on later ones, and turns load-more on or
 * off by page size. Tapping an item opens a details screen with the whole list and the tapped
 * position.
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
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.commonlib.widget.GridSpacingItemDecoration;
import com.selnelor.entity.gift.GiftListRequest;
import com.selnelor.entity.gift.GiftScoreEntity;
import com.selnelor.loader.GetGiftLoader;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.GiftCenterActivity;
import com.selnelor.ui.activity.GiftDetailsActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城模块-积分兑换模块
 */
public class GiftScoreFragment extends BaseFragment implements IBaseView.InitUI, GiftListAdapter.OnItemClickListener,
        LoaderManager.LoaderCallbacks<String> {

    /**
     * Loader id that getGiftData, onCreateLoader and onLoadFinished must agree on for the gift
     * list to be created and handled.
     */
    public static final int LOADER_GIFT_EXCHANGE_DATA = 10002;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Assigned in onAttach, where a host that is not a GiftCenterActivity causes an
     * IllegalArgumentException, so this fragment only works inside that activity.
     */
    private GiftCenterActivity mActivity;
    private RecyclerView mRv_list;
    private GiftListAdapter mAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and appended in place rather than
     * replaced, so the adapter keeps seeing the same instance.
     */
    private ArrayList<GiftScoreEntity> mDatas = new ArrayList<>();
    /**
     * Store id of the last fetch; lazyLoad compares it with the activity's id to skip a reload
     * when the store has not changed.
     */
    public long mCurrentstoreId;
    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    /**
     * Becomes true only in createView once the views exist, so lazyLoad does nothing before then.
     */
    private boolean isPrepared;
    private TwinklingRefreshLayout mRefresh_layout;
    /**
     * Rebuilt on every fetch and read by onCreateLoader, so it must be assigned before initLoader
     * runs.
     */
    private GiftListRequest mRequest;
    /**
     * Offset of the current page, moving in steps of 10: 0 for the first page, 10 after one
     * load-more, 20 after two.
     */
    private int mStart = 0;

    public GiftScoreFragment() {
        // Required empty public constructor
    }

    public static GiftScoreFragment newInstance(String param1, String param2) {
        GiftScoreFragment fragment = new GiftScoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_gift_exchange, this);
        initLoadingView();
        initEmptyView();
        // Set before lazyLoad so that a fragment created while visible loads at once; the EventBus
        // registration then lets store-change events reach onEventMainThread.
        isPrepared = true;
        lazyLoad();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void lazyLoad() {
        WMHLog.e("mActivity.mCurrentstoreId == mCurrentstoreId" + mActivity.mCurrentstoreId + mCurrentstoreId);
        // Loading is deferred until the views are created and the fragment is visible.
        if (!isPrepared || !isVisible) {
            return;
        }
        // Example: activity on store 5 and last fetch for 5 returns with no request; switching to
        // store 7 falls through, records 7 and fetches.
        if (null != mActivity && mActivity.mCurrentstoreId == mCurrentstoreId) {
            return;
        }
        mCurrentstoreId = mActivity.mCurrentstoreId;

        getGiftData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActivity = (GiftCenterActivity) context;
        } catch (Exception e) {
            throw new IllegalArgumentException("fragment must  interface OnSelectStoreListener");
        }
    }

    /**
     * On a store change, resets to the first page for the new id carried in the event object,
     * which must unbox to a long; initList runs first if no adapter exists yet, so results have
     * somewhere to go.
     */
    @Subscribe
    public void onEventMainThread(WMHEvent event) {
        if (null == event) return;
        if (event.getEventType() == WMHEvent.EVENT_STRORE_CHANGE) {
            if (mAdapter == null) {
                initList();
            }
            mCurrentstoreId = (long) event.getObject();
            mStart = 0;
            getGiftData();
        }
    }

    @Override
    public void initUi() {
        ViewFinder f = new ViewFinder(mBaseView);
        mRv_list = (RecyclerView) f.find(R.id.recycleview);

        initRefresh(f);
        initList();
    }

    private void initRefresh(ViewFinder f) {
        mRefresh_layout = (TwinklingRefreshLayout) f.find(R.id.refresh_layout);
        mRefresh_layout.setEnableRefresh(true);
        mRefresh_layout.setEnableLoadmore(true);
        mRefresh_layout.setEnableOverScroll(false);
        mRefresh_layout.setOnRefreshListener(new Refresh());
    }

    public void loadMoreData() {
        // Advances one page before fetching; onLoadFinished steps back by 10 if the response is
        // rejected, so a failed load-more retries the same offset.
        mStart += 10;
        getGiftData();
    }

    private void getGiftData() {
        showLoadingDialog();
        WMHLog.e("GiftScoreFragment-----------门店id  :" + mCurrentstoreId);
        mRequest = new GiftListRequest(UIUtils.getContext(), mCurrentstoreId);
        mRequest.setStart(mStart);
        // initLoader reuses a loader already registered under this id; onLoadFinished destroys it
        // each time, so this call creates a fresh GetGiftLoader with the new mRequest.
        getLoaderManager().initLoader(LOADER_GIFT_EXCHANGE_DATA, null, this);
    }

    private void initList() {
        // The decoration's column count of 2 matches the span count, giving 5dp gaps between the
        // two columns.
        mRv_list.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRv_list.addItemDecoration(new GridSpacingItemDecoration(2, DimenUtils.dip2px(mContext, 5), false));
        mAdapter = new GiftListAdapter(mContext, mDatas);
        mAdapter.addItemClickListener(this);
        mRv_list.setAdapter(mAdapter);
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        switch (id) {
            case LOADER_GIFT_EXCHANGE_DATA:
                loader = new GetGiftLoader(mContext, mRequest, 0);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        dismissLoadingDialog();
        // Destroying the finished loader right away lets the next getGiftData create a new one
        // instead of redelivering this result.
        getLoaderManager().destroyLoader(loader.getId());
        List<GiftScoreEntity> entities;
        switch (loader.getId()) {
            case LOADER_GIFT_EXCHANGE_DATA:
                stopLoading();
                // When responseFilter rejects the data, the load-more step is undone: mStart 20
                // becomes 10, and 0 stays 0.
                if (responseFilter(data)) {
                    if (mStart > 0) {
                        mStart -= 10;
                    }
                    return;
                }

                entities = new GsonUtil<List<GiftScoreEntity>>() {
                }.deal(data);

                // Load-more stays enabled only after a full page: 10 or more items enables it, 7
                // disables it, and a null parse leaves it unchanged.
                if (entities != null)
                    mRefresh_layout.setEnableLoadmore(entities.size() >= 10);

                if (entities != null && entities.size() > 0) {
                    // The first page replaces the list; later pages append to it.
                    if (mStart == 0) mDatas.clear();
                    showContent();
                    mDatas.addAll(entities);
                    if (null != mAdapter) mAdapter.notifyDataSetChanged();
                } else {
                    // An empty result shows the empty view only on the first page; an empty later
                    // page keeps the items already shown.
                    if (mStart == 0) {
                        showEmpty();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onDel(int position) {
        return false;
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * Ends both the pull-refresh and the load-more animation, whichever is running.
     */
    public void stopLoading() {
        mRefresh_layout.finishRefreshing();
        mRefresh_layout.finishLoadmore();
    }

    @Override
    public void onItemClick(int position) {
        // The details screen receives the store id, the full list, a constant 0 and the tapped
        // index, and picks the item from the list by position.
        Intent intent = new Intent(mContext, GiftDetailsActivity.class);
        intent.putExtra("param1", mCurrentstoreId);
        intent.putExtra("param2", mDatas);
        intent.putExtra("param3", 0);
        intent.putExtra("param4", position);
        startActivity(intent);
    }

    /**
     * Pull-down reloads from offset 0, and pull-up fetches the next page through loadMoreData.
     */
    private class Refresh extends RefreshListenerAdapter {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            loadMoreData();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            mStart = 0;
            // Clearing and notifying before the fetch empties the grid while the request runs.
            mDatas.clear();
            mAdapter.notifyDataSetChanged();
            getGiftData();
        }
    }
}
