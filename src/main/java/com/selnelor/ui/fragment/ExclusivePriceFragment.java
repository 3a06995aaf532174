/*
 * Shows a paged list of activity entries for the stored phone number, fetched ten at a time
 * through the LoaderManager into a RecyclerView inside a TwinklingRefreshLayout. initUi must have
 * run before lazyLoad, because lazyLoad and refreshData use the list and refresh views it looks
 * up. A pull or a load-more gesture sets the offset mStart and restarts the list loader, and
 * onLoadFinished merges the returned page into mActivities. Clicks and swipe-deletes record their
 * row in mPosition, which the delete result and later EventBus events reuse. The fragment is
 * registered with EventBus from createView until onDestroyView.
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

/**
 * 特权价列表
 *
 */
public class ExclusivePriceFragment extends BaseFragment implements IBaseView.InitUI, SpecialListAdapter.OnItemClickListener, BaseFragment.BtnErrorClickListener, LoaderManager.LoaderCallbacks<String> {
    /**
     * Loader ids; onCreateLoader and onLoadFinished both switch on them to tell the list request
     * from the delete request.
     */
    private static final int LOADER_EXCLUSIVEPRICE_DATA = 10002;
    private static final int DELETE_ACTIVITY_DATA = 10003;
    /**
     * List handed to SpecialListAdapter in initList and returned by getData; each change to it
     * here is followed by notifyDataSetChanged.
     */
    public ArrayList<ActivityEntity> mActivities = new ArrayList<>();
    private RecyclerView mRv_list;
    private SpecialListAdapter mAdapter;
    private TwinklingRefreshLayout mRefresh_layout;
    private String mParam1;
    private String mParam2;
    private ActivityListRequest mActivityListRequest;
    /**
     * Offset of the page to request, moving in steps of 10 to match setFetch(10); the third page
     * asks for start 20.
     */
    private int mStart = 0;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private PrefManager mPrefManager;
    /**
     * Id of the entry that onDel picked, read by onCreateLoader when it builds the delete loader.
     */
    private long mActivityId;
    /**
     * Row index of the last click or delete; the delete result removes this index and the read
     * event marks it.
     */
    private int mPosition;
    /**
     * Set in createView and cleared by lazyLoad, so lazyLoad does its work once for each
     * createView.
     */
    private boolean isPrepared;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ExclusivePriceFragment.
     */
    public static ExclusivePriceFragment newInstance(String param1, String param2) {
        ExclusivePriceFragment fragment = new ExclusivePriceFragment();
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
        // Matched by the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        isPrepared = true;
        lazyLoad();
    }

    public ArrayList<ActivityEntity> getData() {
        return mActivities;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared) {
            return;
        }
        // Builds a new SpecialListAdapter over mActivities, replacing the one initUi set up.
        initList();
        refreshData();
        isPrepared = false;
    }

    public synchronized void refreshData() {
        // Loading is driven only through the refresh layout; the reload itself happens in
        // Refresh.onRefresh.
        mRefresh_layout.startRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built without newInstance, and the params then
        // stay null.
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
        ViewFinder viewFinder = new ViewFinder(mBaseView);
        mRv_list = (RecyclerView) viewFinder.find(R.id.rv_list);
        // Supplies the phone number sent with each list request.
        mPrefManager = PrefManager.getInstance(mContext);
        initList();

        // Runs after initList, so both the list and mRefresh_layout exist before lazyLoad uses
        // them.
        initRefresh(viewFinder);
    }

    private void initRefresh(ViewFinder viewFinder) {
        mRefresh_layout = (TwinklingRefreshLayout) viewFinder.find(R.id.refresh_layout);
        mRefresh_layout.setEnableRefresh(true);
        mRefresh_layout.setEnableLoadmore(true);
        mRefresh_layout.setEnableOverScroll(false);

        mRefresh_layout.setOnRefreshListener(new Refresh());
    }

    private class Refresh extends RefreshListenerAdapter {

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            loadMoreData();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Resets to the first page and empties the list before requesting, so a refresh
            // replaces rather than extends the rows.
            mStart = 0;
            mActivities.clear();
            mAdapter.notifyDataSetChanged();
            getPrivilegePriceData();
        }

    }

    public void loadMoreData() {
        // Advances to the next page, e.g. 0 to 10; if the request fails, onLoadFinished steps
        // mStart back.
        mStart = mStart + 10;
        getPrivilegePriceData();
    }

    private void initList() {
        mRv_list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new SpecialListAdapter(mContext, mActivities, 1);
        mAdapter.addItemClickListener(this);
        mRv_list.setAdapter(mAdapter);
    }

    /**
     * 获取特权价列表数据
     */
    private void getPrivilegePriceData() {
        showLoadingDialog();
        // A new request object each time, read by onCreateLoader when the loader below is
        // restarted.
        mActivityListRequest = new ActivityListRequest(UIUtils.getContext());
        mActivityListRequest.setFetch(10);
        mActivityListRequest.setStart(mStart);
        mActivityListRequest.setPhone(mPrefManager.getPhone());
        // restartLoader drops any running loader with this id so that the new request is used.
        getLoaderManager().restartLoader(LOADER_EXCLUSIVEPRICE_DATA, null, this);
    }

    @Override
    public void onItemClick(int position) {
        if (mActivities != null && mActivities.size() > 0) {
            mPosition = position;
            Intent intent_detial = new Intent(getActivity(), ActionDetailsActivity.class);
            // The detail screen receives the entry itself as param1 and the fixed value 1 as
            // param2.
            intent_detial.putExtra("param1", mActivities.get(position));
            intent_detial.putExtra("param2", 1);
            startActivity(intent_detial);
        }
    }

    @Override
    public boolean onDel(int position) {
        // Returns false in every case; the row leaves mActivities only in onLoadFinished, once the
        // delete response passes responseFilter.
        if (mActivities != null && mActivities.size() > 0) {
            mPosition = position;
            mActivityId = mActivities.get(position).getId();
            delectData();
        }
        return false;
    }

    /**
     * 删除数据
     */
    private void delectData() {
        showLoadingDialog();
        // onLoadFinished destroys this loader, so each delete creates a new DeleteActivityLoader
        // that reads the current mActivityId.
        getLoaderManager().initLoader(DELETE_ACTIVITY_DATA, null, this);
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // Builds a loader from the fields set just before the init or restart call; unknown ids
        // get null.
        switch (id) {
            case LOADER_EXCLUSIVEPRICE_DATA:
                return new GetActivityLoader(mContext,
                        mActivityListRequest, 1);

            case DELETE_ACTIVITY_DATA:
                return new DeleteActivityLoader(mContext, mActivityId, 1);

            default:
                break;
        }
        return null;
    }


    @Override
    public void onLoadFinished(Loader<String> loader, String response) {
        dismissLoadingDialog();
        // Destroyed on every result, so the next init or restart builds a fresh loader from the
        // current fields.
        getLoaderManager().destroyLoader(loader.getId());
        switch (loader.getId()) {
            case LOADER_EXCLUSIVEPRICE_DATA:
                // Ends both the refresh and the load-more animation, whichever gesture started the
                // request.
                stopLoading();
                if (responseFilter(response)) {
                    // On a failed later page, mStart goes back one page so the next load-more asks
                    // for it again; a failed start of 20 leaves mStart at 10, and the next
                    // load-more asks for 20 again.
                    if (mActivityListRequest.getStart() > 0) {
                        mStart = mActivityListRequest.getStart() - 10;
                    }
                    return;
                }
                List<ActivityEntity> pageActivities = new GsonUtil<List<ActivityEntity>>() {
                }.deal(response);
                if (pageActivities != null) {
                    // Load-more stays on only after a full page of 10; a page of 7 turns it off.
                    mRefresh_layout.setEnableLoadmore(pageActivities.size() >= 10);
                }
                if (pageActivities == null || pageActivities.size() <= 0) {
                    // An empty later page leaves the current rows in place; only an empty first
                    // page shows the empty view.
                    if (mActivityListRequest.getStart() == 0) {
                        showEmpty();
                    }
                } else {
                    showContent();
                    if (mStart == 0) {
                        mActivities.clear();
                    }
                    mActivities.addAll(pageActivities);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case DELETE_ACTIVITY_DATA:
                if (responseFilter(response)) {
                    return;
                }
                WMHLog.e(response.toString());
                // Removes the row chosen in onDel, using the index saved in mPosition.
                mActivities.remove(mPosition);
                mAdapter.notifyDataSetChanged();
                break;

            default:
                break;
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

    @Override
    public void onErrorClick() {

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(final WMHEvent event) {
        // Marks the row at mPosition as read and collects the rows still unread; when none remain,
        // it sends the event that clears the dots. When mPosition is not below the list size,
        // nothing is marked, the collection stays empty, and the event is still sent.
        if (event.getEventType() == WMHEvent.EVENT_CLEAN_EXCLUSIVEPRICE_CHNAGE_DATA) {
            List<ActivityEntity> mActSnapshots = new ArrayList<>();
            mActSnapshots.clear();
            if (mActivities != null && (mActivities.size() > mPosition)) {
                mActivities.get(mPosition).setIsReaded(1);
                for (ActivityEntity actSnapshot : mActivities) {
                    if (actSnapshot.getIsReaded() == 0) {
                        mActSnapshots.add(actSnapshot);
                    }
                }
            }
            if (mActSnapshots.size() == 0) {
                EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_EXCLUSIVEPRICE_DOTS);
            }
        }

        if (event.getEventType() == WMHEvent.EVENT_PUSH_PRIVATESCHEME_HASNEWMSG) {
            // The push event may arrive before initUi has run; refreshing then would touch views
            // that are not there yet.
            if (mRv_list == null || mAdapter == null) {
                return;
            }
            refreshData();
        }
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
