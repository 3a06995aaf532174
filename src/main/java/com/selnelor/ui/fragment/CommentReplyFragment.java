/*
 * Shows a paged, pull-to-refresh list of comments inside a TwinklingRefreshLayout and opens a
 * detail screen when a row is tapped. The first load happens in lazyLoad once the view exists and
 * the page is visible. Later loads come from pull-down refresh, from load-more, or from an
 * EventBus comment-change event that starts a refresh. Every load builds a CommentListRequest from
 * the shared fetch and start fields and runs it through a loader. onLoadFinished parses the JSON,
 * and fresh merges the result into mDatas, which the adapter displays.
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
import com.selnelor.adapter.CommentListAdapter;
import com.selnelor.adapter.GiftListAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.comment.CommentListBean;
import com.selnelor.entity.comment.CommentListRequest;
import com.selnelor.loader.GetCommentLoader;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.CareDetailsActivity;
import com.selnelor.ui.activity.GiftCenterActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyFragment extends BaseFragment implements IBaseView.InitUI, GiftListAdapter.OnItemClickListener,
        LoaderManager.LoaderCallbacks<String>, CommentListAdapter.OnItemClickListener {

    public static final int LOADER_COMMENT_DATA = 10002;
    private static final int REQ_CODE_ORDER_DETAIL = 0;
    private RecyclerView mRv_list;
    private ArrayList<CommentListBean> mDatas = new ArrayList<CommentListBean>();
    private CommentListAdapter mAdapter;
    private int mPosition;//被点击点位置
    private CommentListRequest mRequest;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private boolean isPrepared;
    private TwinklingRefreshLayout mRefreshLayout;
    private GiftCenterActivity mActivity;
    public long mCurrentstoreId;
    /**
     * Page size; fresh keeps load-more enabled only while a page comes back with at least this
     * many items.
     */
    int fetch = 10;//默认获取十条
    /**
     * Offset of the next page: 0 for a refresh and the current list size for load-more; fresh
     * clears the list only when it is 0.
     */
    int start = 0;//加载更多是的开始处

    public static CommentReplyFragment newInstance(String param1, String param2) {
        CommentReplyFragment fragment = new CommentReplyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CommentReplyFragment() {
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_comment_all, this);
        initLoadingView();
        initEmptyView();
        // isPrepared must be set before lazyLoad, which returns early until the view is built and
        // the page is visible.
        isPrepared = true;
        lazyLoad();
        // Registered here and unregistered in onDestroyView, so refresh events are handled only
        // while the view exists.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) //判断fragment是否已经初始化并且可见
            return;
        initList();
        showLoadingDialog();
        getGiftData();
        // Cleared after the first load, so becoming visible again neither rebuilds the adapter nor
        // reloads; later loads come only from the refresh layout.
        isPrepared = false;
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

    /**
     * 接收EventBus传过来的信息
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(WMHEvent event) {
        if (event != null) {
            switch (event.getEventType()) {
                case WMHEvent.EVENT_CHANGE_COMMENT:
                    if (mRefreshLayout != null) {
                        // startRefresh leads to the Refresh listener's onRefresh, which resets
                        // start to 0 and reloads the first page.
                        mRefreshLayout.startRefresh();
                    }
                    break;
            }
        }
    }

    @Override
    public void initUi() {
        mRv_list = (RecyclerView) (new ViewFinder(mBaseView)).find(R.id.rv_list);
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshTopView(mRefreshLayout);
        initRefreshBottomView(mRefreshLayout);
        // Both pull-down refresh and load-more start enabled; fresh turns load-more off once a
        // short page arrives.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new Refresh());

    }

    private void getGiftData() {
        WMHLog.e("GiftScoreFragment-----------门店id  :" + mCurrentstoreId);
        // The request captures fetch and start as they are at this moment, so callers must set
        // start before calling this method.
        mRequest = new CommentListRequest(getActivity().getApplicationContext(), fetch, start, "true");
        // Because onLoadFinished destroys this loader, initLoader creates a new GetCommentLoader
        // with the new mRequest each time instead of handing back the previous result.
        getLoaderManager().initLoader(LOADER_COMMENT_DATA, null, this);
    }

    private void initList() {
        mRv_list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CommentListAdapter(mContext, mDatas, this);
        mAdapter.addItemClickListener(this);
        mRv_list.setAdapter(mAdapter);
    }



    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public boolean onDel(int position) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        Loader<String> loader = null;
        switch (id) {
            case LOADER_COMMENT_DATA:
                loader = new GetCommentLoader(mContext, mRequest, 2);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        dismissLoadingDialog();
        getLoaderManager().destroyLoader(loader.getId());
        switch (loader.getId()) {//获取评论列表
            case LOADER_COMMENT_DATA:
                // When responseFilter returns true, the data is not parsed, but the refresh and
                // load-more indicators are still stopped.
                if (responseFilter(data)) {
                    stopLoading();
                    return;
                }
                // An anonymous GsonUtil subclass keeps the List<CommentListBean> type argument
                // available for parsing.
                List<CommentListBean> commentListBeen = new GsonUtil<List<CommentListBean>>() {
                }.deal(data);
                fresh(commentListBeen);
                stopLoading();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void onItemClick(int position) {
        // Ignores a position outside mDatas so that get cannot throw.
        if (mDatas == null || mDatas.size() <= position) {
            return;
        }
        mPosition = position;
        Intent intent = new Intent(mContext, CareDetailsActivity.class);
        // The comment id is passed as a long under the param1 key.
        intent.putExtra(ARG_PARAM1, (long) mDatas.get(position).getId());
        startActivity(intent);
    }


    @Override
    public void sendMessages(int what) {

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_ORDER_DETAIL:

                break;
        }
    }

    /** 结束加载 */
    public void stopLoading() {
        // Both are finished because stopLoading does not know whether a refresh or a load-more
        // started the request.
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
    }


    private void fresh(List<CommentListBean> commentListBeen) {

        if (start == 0) {
            mDatas.clear();
        }
        if (commentListBeen != null) {
            // Example: with fetch 10, a page of 10 keeps load-more on, while a page of 4 means the
            // end was reached and turns it off; a null result leaves it unchanged.
            mRefreshLayout.setEnableLoadmore(commentListBeen.size() >= fetch);
            mDatas.addAll(commentListBeen);
        }
        mAdapter.setList(mDatas);
        // The empty view appears when the list is still empty after merging, for example after a
        // refresh that returns no comments.
        if (mDatas != null && mDatas.size() > 0) {
            showContent();
        } else {
            showEmpty();
        }
    }

    /**
     * 下拉刷新与加载更多的监听
     */
    private class Refresh extends RefreshListenerAdapter {

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Example: with 20 comments shown, the next request asks for 10 items starting at 20,
            // and fresh appends them instead of clearing the list.
            start = mDatas.size();
            getGiftData();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            start = 0;
            getGiftData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
