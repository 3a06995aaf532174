/*
 * Shows a paged list of activities of type 2, with pull-to-refresh, load-more, opening and
 * deleting. Load and delete each use one loader id, and each loader is destroyed once its result
 * arrives; the fields mStart, mActivityListRequest and mActivityId feed onCreateLoader, so they
 * must be set before the loader starts. The first load runs once, when createView marks the view
 * ready and calls lazyLoad. The refresh layout drives loading through Refresh, and EventBus events
 * update read state or trigger a reload.
 */
package com.selnelor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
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

public class RedPacketFragment extends BaseFragment implements IBaseView.InitUI, SpecialListAdapter.OnItemClickListener, BaseFragment.BtnErrorClickListener, LoaderManager.LoaderCallbacks<String> {
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Loader ids, which are local to this fragment's LoaderManager; onCreateLoader and
     * onLoadFinished switch on them.
     */
    private static final int LOADER_REDPACKET_DATA = 10002;
    private static final int DELETE_REDPACKET_DATA = 10003;
    private String mParam1;
    private String mParam2;
    private RecyclerView mRv_list;
    public ArrayList<ActivityEntity> mActivities = new ArrayList<>();
    private SpecialListAdapter mAdapter;
    private ActivityListRequest mActivityListRequest;
    /**
     * Offset of the next page; it moves in steps of 10, matching the fetch size.
     */
    private int mStart = 0;
    private TwinklingRefreshLayout mRefresh_layout;
    /**
     * Set by a click or a delete; used to remove the deleted row and to mark the opened item as
     * read.
     */
    private int mPosition;//记录点击位置
    private PrefManager mPrefManager;
    /**
     * 是否需要加载
     */
    private boolean isPrepared;
    /**
     * Read by onCreateLoader when the delete loader is created, so it must be set first.
     */
    private long mActivityId;

    /**
     * Both values are stored in onCreate.
     */
    public static RedPacketFragment newInstance(String param1, String param2) {
        RedPacketFragment fragment = new RedPacketFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_price_privilege, this);
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        // Unregistered in onDestroyView, so events are received only while the view exists.
        EventBus.getDefault().register(this);
        // The flag lets lazyLoad run only after the views exist, and it is cleared there, so the
        // first load runs once.
        isPrepared = true;
        lazyLoad();
    }

    public ArrayList<ActivityEntity> getData() {
        return mActivities;
    }

    @Override
    protected void lazyLoad() {
        // Calls made before createView return here without loading.
        if (!isPrepared) {//View还没有加载完成
            return;
        }
        initList();
        refreshData();
        // Cleared so later lazyLoad calls from the base class do not reload.
        isPrepared = false;
    }

    public synchronized void refreshData() {
        // Loading is started through the layout's refresh, so its indicator and Refresh.onRefresh
        // handle the request.
        mRefresh_layout.startRefresh();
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
    }


    @Override
    public void initUi() {
        // ViewFinder looks up views inside mBaseView, the content view set in createView.
        ViewFinder viewFinder = new ViewFinder(mBaseView);
        mRv_list = (RecyclerView) viewFinder.find(R.id.rv_list);
        mPrefManager = PrefManager.getInstance(mContext);
        initList();
        initRefresh(viewFinder);
    }

    @Override
    public void onErrorClick() {

    }

    /**
     * Connects the refresh layout's gestures to the paging state.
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
            // A pull resets to page 0 and empties the list first, so old rows are never shown
            // beside new ones.
            mStart = 0;
            mActivities.clear();
            mAdapter.notifyDataSetChanged();
            getRedPacketData();
        }
    }

    private void initRefresh(ViewFinder viewFinder) {
        mRefresh_layout = (TwinklingRefreshLayout) viewFinder.find(R.id.refresh_layout);
        mRefresh_layout.setEnableRefresh(true);
        mRefresh_layout.setEnableLoadmore(true);
        mRefresh_layout.setEnableOverScroll(false);
        mRefresh_layout.setOnRefreshListener(new Refresh());
    }

    private void loadMoreData() {
        // Load-more from offset 0 asks for start 10; if that load fails, onLoadFinished moves it
        // back to 0.
        mStart += 10;
        getRedPacketData();
    }

    /**
     * 活动列表加载
     */
    private void initList() {
        mRv_list.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter wraps mActivities itself, so changing that list and calling
        // notifyDataSetChanged updates the screen.
        mAdapter = new SpecialListAdapter(mContext, mActivities, 2);
        mAdapter.addItemClickListener(this);
        mRv_list.setAdapter(mAdapter);
    }

    /**
     * 红包中品列表数据加载
     */
    private void getRedPacketData() {
        // The request is built before restartLoader because onCreateLoader reads
        // mActivityListRequest, so every call creates a loader with the current offset.
        mActivityListRequest = new ActivityListRequest(UIUtils.getContext());
        mActivityListRequest.setFetch(10);
        mActivityListRequest.setStart(mStart);
        getLoaderManager().restartLoader(LOADER_REDPACKET_DATA, null, this);
    }

    @Override
    public void onItemClick(int position) {
        // Opens the details screen with the entity under "param1" and the type 2 under "param2".
        if (mActivities != null && mActivities.size() > 0) {
            mPosition = position;
            Intent intent = new Intent(getActivity(), ActionDetailsActivity.class);
            intent.putExtra("param1", mActivities.get(position));
            intent.putExtra("param2", 2);
            startActivity(intent);
        }
    }

    @Override
    public boolean onDel(int position) {
        if (mActivities != null && mActivities.size() > 0) {
            mPosition = position;
            // The id is saved before delectData, because onCreateLoader reads it.
            mActivityId = mActivities.get(position).getId();
            delectData();
        }

        // Returns false in every case, whatever happens with the delete.
        return false;
    }

    /**
     * 活动删除
     */
    private void delectData() {
        showLoadingDialog();
        // initLoader would reuse a live loader; onLoadFinished destroys it, so each delete builds
        // a new one with the current mActivityId.
        getLoaderManager().initLoader(DELETE_REDPACKET_DATA, null, this);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_REDPACKET_DATA:
                // The type argument 2 matches the type given to the adapter and the details
                // screen.
                return new GetActivityLoader(mContext, mActivityListRequest, 2);
            case DELETE_REDPACKET_DATA:
                return new DeleteActivityLoader(mContext, mActivityId, 2);
            default:
                break;

        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        dismissLoadingDialog();
        // The loader is destroyed before its id is handled, so the next request of either kind
        // starts fresh.
        getLoaderManager().destroyLoader(loader.getId());
        switch (loader.getId()) {
            case LOADER_REDPACKET_DATA:
                stopLoading();
                if (responseFilter(data)) {
                    // A failed page undoes the step from loadMoreData, so the next load-more asks
                    // for the same offset again.
                    if (mStart > 0) {
                        mStart -= 10;
                    }
                    return;
                } else {
                    List<ActivityEntity> activityEntities = new GsonUtil<List<ActivityEntity>>() {
                    }.deal(data);
                    // Load-more stays on only after a full page: 10 items keep it enabled and 7
                    // turn it off.
                    if (null != activityEntities)
                        mRefresh_layout.setEnableLoadmore(activityEntities.size() >= 10);
                    if (null != activityEntities && activityEntities.size() > 0) {
                        showContent();
                        // A first page replaces the list, and later pages are appended.
                        if (mStart == 0) {
                            mActivities.clear();
                        }
                        mActivities.addAll(activityEntities);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty later page keeps the rows already shown; only an empty first
                        // page shows the empty view.
                        if (mStart == 0) {
                            showEmpty();
                        }
                    }
                }
                break;
            case DELETE_REDPACKET_DATA:
                if (responseFilter(data)) {
                    return;
                } else {
                    WMHLog.e(data.toString());
                    // The row removed is the one picked in onDel; a filtered response leaves the
                    // list unchanged.
                    mActivities.remove(mPosition);
                    mAdapter.notifyDataSetChanged();

                }
                break;
        }
    }

    private void stopLoading() {
        // Both indicators are stopped, because a result may answer either a refresh or a
        // load-more.
        mRefresh_layout.finishRefreshing();
        mRefresh_layout.finishLoadmore();
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    protected void destroyViewAndThing() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Events are delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {
        // The last opened item is marked read, and the remaining unread items are collected.
        if (event.getEventType() == WMHEvent.EVENT_CLEAN_REDPACKET_CHNAGE_DATA) {
            List<ActivityEntity> readeds = new ArrayList<>();
            readeds.clear();
            if (mActivities != null && mActivities.size() > mPosition) {
                // mPosition is still the row opened through onItemClick when this event arrives.
                mActivities.get(mPosition).setIsReaded(1);
                for (ActivityEntity activityEntity : mActivities) {
                    if (activityEntity.getIsReaded() == 0) {
                        readeds.add(activityEntity);
                    }
                }
            }
            //全部已读时发送通知
            if (readeds.size() == 0) {
                // Sent only when no entity still has isReaded 0.
                EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_REDPACKET_DOTS);
            }
        }
        if (event.getEventType() == WMHEvent.EVENT_PUSH_RED_PACKET_MESSAGE) {
            // A push that arrives before initUi has built the list and adapter is ignored, because
            // refreshData needs the refresh layout.
            if (mRv_list == null || mAdapter == null) {
                return;
            }
            refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, matching the register call in createView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
