/*
 * Shows a paged list of special-price activities in a RecyclerView whose adapter draws straight
 * from mActivities, fetched through LoaderManager in pages of ten. A pull-to-refresh resets mStart
 * to 0 and clears the list, while load-more moves mStart on by 10. Both rebuild the request and
 * restart the list loader, and onLoadFinished parses the JSON and either appends a page or shows
 * the empty state. A swipe delete records the row's position and id, and a separate loader deletes
 * it, removing the row only on success. EventBus events mark the last opened row as read, posting
 * a dot-clearing event when no unread rows remain, or trigger a refresh when a push arrives.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.adapter.SpecialListAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.EventTools;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.commonlib.widget.SegmentTabLayout;
import com.selnelor.entity.activity.ActivityEntity;
import com.selnelor.entity.activity.ActivityListRequest;
import com.selnelor.loader.DeleteActivityLoader;
import com.selnelor.loader.GetActivityLoader;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.ActionDetailsActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 特价列表
 */
public class PrivilegePriceFragment extends BaseFragment implements IBaseView.InitUI, BaseFragment.BtnErrorClickListener, SpecialListAdapter.OnItemClickListener, LoaderManager.LoaderCallbacks<String> {
    // 特价列表加载器
    private final static int LOADER_PRIVILEGEPRICE_DATA = 10001;
    // 删除信息加载器
    private final static int DELETE_ACTIVITY_DATA = 10003;
    // 特价数据
    public ArrayList<ActivityEntity> mActivities = new ArrayList<>();
    // 上拉刷新控件
    private TwinklingRefreshLayout mRefresh_layout;
    // 分页标记，当拉取到列表底部时，需要Start+10加载更多
    private int mStart = 0;
    // 点击位置
    private int mPosition;
    // 删除活动标识
    private long mActivityId;
    private RecyclerView mRv_list;
    private SpecialListAdapter mAdapter;
    // 本地存取
    private PrefManager mPrefManager;
    /**
     * Built by getPrivilegePriceData and read by onCreateLoader, so it must be set before the list
     * loader is restarted.
     */
    private ActivityListRequest mActivityListRequest;
    private ViewPager mVp_content;
    private SegmentTabLayout st_special_layout;
    List<Fragment> mFragments;

    /**
     * Android recreates fragments through this no-argument constructor, so any data must travel in
     * the arguments Bundle.
     */
    public PrivilegePriceFragment() {
    }

    /**
     * 使用此工厂方法创建一个新的实例
     * 该片段,使用提供给参数。
     *
     * @param param1 参数1
     * @param param2 参数2
     * @return 此片段的新实例
     */
    public static PrivilegePriceFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments so they survive recreation; onCreate reads them
        // back under the same keys.
        PrivilegePriceFragment fragment = new PrivilegePriceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_price_privilege,this);
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        // Registration here is paired with unregister in onDestroyView, so events are only
        // received while the view exists.
        EventBus.getDefault().register(this);
        // Setting the flag just before lazyLoad lets the first load run once the view is built;
        // lazyLoad clears it again, so later calls do nothing until createView runs again.
        isPrepared = true;
        lazyLoad();
    }

    private boolean isPrepared;

    @Override
    protected void lazyLoad() {
        if (!isPrepared) {
            return;
        }
        // 初始化数据
        initList();
        // Starting the refresh layout runs Refresh.onRefresh, which resets paging and fetches the
        // first page.
        refreshData();
        isPrepared = false;
    }

    /**
     * 强制上拉刷新
     */
    public synchronized void refreshData() {
        // mRefresh_layout is assigned in initRefresh, so this must not run before initUi.
        mRefresh_layout.startRefresh();
    }

    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the bare constructor, leaving both
        // params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Returns the same list the adapter shows, not a copy.
     */
    public ArrayList<ActivityEntity> getData() {
        return mActivities;
    }

    @Override
    public void initUi() {
        ViewFinder viewFinder = new ViewFinder(mBaseView);
        mRv_list = (RecyclerView) viewFinder.find(R.id.rv_list);
        mPrefManager = PrefManager.getInstance(mContext);
        initList();
        initRefresh(viewFinder);
    }

    /**
     * 初始化刷新控件
     *
     * @param viewFinder
     */
    private void initRefresh(ViewFinder viewFinder) {
        mRefresh_layout = (TwinklingRefreshLayout) viewFinder.find(R.id.refresh_layout);
        mRefresh_layout.setEnableRefresh(true);
        // Load more starts enabled; onLoadFinished switches it on or off from the size of each
        // page.
        mRefresh_layout.setEnableLoadmore(true);
        mRefresh_layout.setEnableOverScroll(false);
        mRefresh_layout.setOnRefreshListener(new Refresh());
    }

    /**
     * 上拉刷新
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
            // A refresh always restarts from offset 0 and empties the shared list first.
            mStart = 0;
            mActivities.clear();
            // The adapter holds mActivities itself, so it is notified right after the clear to
            // stay in step with the emptied list.
            mAdapter.notifyDataSetChanged();
            getPrivilegePriceData();
        }
    }

    /**
     * 加载更多
     */
    public void loadMoreData() {
        // For example, after a first page mStart goes from 0 to 10, and the next request asks for
        // items from offset 10.
        mStart = mStart + 10;
        getPrivilegePriceData();
    }

    /**
     * 初始化recyclerView
     */
    private void initList() {
        // The adapter wraps mActivities directly, so every later change to that list needs
        // notifyDataSetChanged.
        mRv_list.setLayoutManager(new LinearLayoutManager(mContext));
        // 0表示当前类型
        mAdapter = new SpecialListAdapter(mContext, mActivities, 0);
        mAdapter.addItemClickListener(this);
        mRv_list.setAdapter(mAdapter);
    }

    /**
     * 加载特价数据
     */
    private void getPrivilegePriceData() {
        // A fresh request captures the current mStart; the fetch size of 10 matches the step in
        // loadMoreData and the page-size check in onLoadFinished.
        mActivityListRequest = new ActivityListRequest(UIUtils.getContext());
        mActivityListRequest.setFetch(10);
        mActivityListRequest.setStart(mStart);
        mActivityListRequest.setPhone(mPrefManager.getPhone());
        // Restarting builds a new loader from the current request.
        getLoaderManager().restartLoader(LOADER_PRIVILEGEPRICE_DATA, null, this);
    }

    @Override
    public void onItemClick(int position) {
        // Only an empty or null list is guarded against here.
        if (mActivities != null && mActivities.size() > 0) {
            // 记录点击位置
            mPosition = position;
            // mPosition is kept so the read-state event can later mark this row as read.
            Intent intent = new Intent(getActivity(), ActionDetailsActivity.class);
            // The entity goes under the ARG_PARAM1 key and 0 under ARG_PARAM2.
            intent.putExtra(ARG_PARAM1, mActivities.get(position));
            intent.putExtra(ARG_PARAM2, 0);
            startActivity(intent);
        }
    }

    @Override
    public boolean onDel(int itemPosition) {
        if (mActivities != null && mActivities.size() > 0) {
            // 记录删除位置，删除成功后从列表移除
            mPosition = itemPosition;
            mActivityId = mActivities.get(itemPosition).getId();
            delectData();
        }
        // Returns false in every case; the row leaves the list only after the delete loader
        // reports success.
        return false;
    }

    /**
     * 删除活动，显示加载框后调用删除接口
     */
    private void delectData() {
        showLoadingDialog();
        // Since onLoadFinished destroys each loader, this init creates a new DeleteActivityLoader
        // with the current mActivityId every time.
        getLoaderManager().initLoader(DELETE_ACTIVITY_DATA, null, PrivilegePriceFragment.this);

    }

    @Override
    public void onErrorClick() {

    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // Maps the loader id to the list or delete loader; any other id gets null.
        switch (id) {
            case LOADER_PRIVILEGEPRICE_DATA:
                return new GetActivityLoader(mContext, mActivityListRequest, 0);
            case DELETE_ACTIVITY_DATA:
                return new DeleteActivityLoader(mContext, mActivityId, 0);
            default:
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String response) {
        // Both loaders end here, so the dialog is dismissed whichever one finished.
        dismissLoadingDialog();
        // Destroying the loader makes the next init or restart build a new one from the current
        // fields.
        getLoaderManager().destroyLoader(loader.getId());
        switch (loader.getId()) {
            case LOADER_PRIVILEGEPRICE_DATA:
                // Ends both the refresh and the load-more spinner, whichever was running.
                stopLoading();
                // When responseFilter returns true, a load-more step is undone, e.g. mStart 20
                // goes back to 10, so the next load more asks for that page again.
                if (responseFilter(response)) {
                    if (mStart > 0) {
                        mStart -= 10;
                    }
                    return;
                }
                List<ActivityEntity> pageActivities = new GsonUtil<List<ActivityEntity>>() {
                }.deal(response);
                if (pageActivities != null) {
                    // A full page of 10 keeps load more on, a page of 7 turns it off, and a null
                    // parse leaves it unchanged.
                    mRefresh_layout.setEnableLoadmore(pageActivities.size() >= 10);
                }
                if (pageActivities != null && pageActivities.size() > 0) {
                    // 判断是否是刷新
                    if (mStart == 0) {
                        mActivities.clear();
                    }
                    showContent();
                    mActivities.addAll(pageActivities);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The empty view appears only when the first page is empty; an empty later
                    // page keeps the rows already shown.
                    if (mStart == 0) {
                        showEmpty();
                    }
                }
                break;
            case DELETE_ACTIVITY_DATA:
                // When responseFilter returns true the row stays in the list.
                if (responseFilter(response)) {
                    return;
                }
                // The row removed is the index recorded in onDel.
                WMHLog.e(response.toString());
                // 删除成功后回调
                mActivities.remove(mPosition);
                // 刷新list
                mAdapter.notifyDataSetChanged();
                break;
            default:
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    /**
     * 停止刷新
     */
    private void stopLoading() {
        // Both finish calls run because either gesture may have started the load.
        mRefresh_layout.finishRefreshing();
        mRefresh_layout.finishLoadmore();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent wmhEvent) {
        // mPosition is the row last opened from onItemClick.
        if (wmhEvent.getEventType() == WMHEvent.EVENT_CLEAN_PRIVILEGEPRICE_CHNAGE_DATA) {
            List<ActivityEntity> unReadActivityList = new ArrayList<>();
            unReadActivityList.clear();
            // Requires mPosition to be inside the list; with an empty list or an out-of-range
            // position nothing is collected, so the dot-clearing event below is still sent.
            if (mActivities != null && mActivities.size() > mPosition) {
                // 修改已读状态
                mActivities.get(mPosition).setIsReaded(1);
                // 筛选出未读活动
                for (ActivityEntity activityEntity : mActivities) {
                    if (activityEntity.getIsReaded() == 0) {
                        unReadActivityList.add(activityEntity);
                    }
                }
            }
            if (unReadActivityList.size() == 0) {
                // 没有未读活动时发送消息，有则不做操作
                EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_PRIVILEGEPRICE_DOTS);
            }
        }
        if (wmhEvent.getEventType() == WMHEvent.EVENT_PUSH_ACTIVITY_HASNEWMSG) {
            // 控件未初始化时不刷新
            if (mRv_list == null || mAdapter == null) {
                return;
            }
            refreshData();
        }
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, matching the register call in createView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
