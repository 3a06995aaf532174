/*
 * Shows a paged list of comment entries in a RecyclerView inside a pull-to-refresh layout and lets
 * the user submit a review for one entry. Loading runs through LoaderManager: getGiftData builds a
 * CommentListRequest from fetch and start and starts LOADER_COMMENT_DATA, and fresh merges the
 * parsed result into mDatas. The review dialog fills mReviewRequest and starts
 * LOADER_UP_COMMENT_DATA. A successful upload, or RESULT_OK from the detail screen, is sent as an
 * EVENT_CHANGE_COMMENT event. Events of that type received from the bus mark the matching entries
 * as reviewed.
 */
package com.selnelor.ui.fragment;

import android.app.Activity;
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
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.EventTools;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.comment.CommentListBean;
import com.selnelor.entity.comment.CommentListRequest;
import com.selnelor.entity.comment.EReviewType;
import com.selnelor.entity.comment.ReviewEntity;
import com.selnelor.entity.comment.ReviewRequest;
import com.selnelor.loader.GetCommentLoader;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.CareDetailsActivity;
import com.selnelor.ui.activity.GiftCenterActivity;
import com.selnelor.ui.widget.dialog.CommentDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own loader callbacks and as the adapter's item listener, so clicks, review requests
 * and load results all return to this instance.
 */
public class CommentAllFragment extends BaseFragment implements IBaseView.InitUI, GiftListAdapter.OnItemClickListener
        , LoaderManager.LoaderCallbacks <String>, CommentListAdapter.OnItemClickListener {
    /**
     * onCreateLoader and onLoadFinished both switch on these loader ids, so the two values must
     * stay distinct.
     */
    public static final int LOADER_COMMENT_DATA = 10002;
    private static final int LOADER_UP_COMMENT_DATA = 10003;
    private static final int REQ_CODE_ORDER_DETAIL = 0;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * 加载
     */
    private boolean isPrepared;


    private GiftCenterActivity mActivity;
    private RecyclerView mRv_list;
    private CommentListAdapter mAdapter;
    /**
     * This list is shared with the adapter; fresh and changeData change it in place, and click
     * positions index into it.
     */
    private ArrayList <CommentListBean> mDatas = new ArrayList <CommentListBean>();

    private TwinklingRefreshLayout mRefreshLayout;
    private CommentListRequest mRequest;
    private ReviewRequest mReviewRequest;
    public long mCurrentstoreId;
    /**
     * Page size and offset for the list request; start is 0 for a refresh and the current row
     * count for load-more.
     */
    int fetch = 10;
    int start = 0;
    /**
     * Row last clicked or asked to review; onActivityResult reads it back to find the entry's id.
     */
    private int mPosition;
    /**
     * Id of the entry whose review is being uploaded; it is set when the dialog's ok fires and
     * read when the upload result arrives.
     */
    private int mReviewId;
    /**
     * A single event object is reused by every sendMsg call, which overwrites its type and payload
     * each time.
     */
    private WMHEvent mEvent;

    private String mParam1;
    private String mParam2;

    /**
     * The arguments stored here are read back in onCreate into mParam1 and mParam2.
     */
    public static CommentAllFragment newInstance(String param1, String param2) {
        CommentAllFragment fragment = new CommentAllFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_comment_all, this);

        initLoadingView();
        initEmptyView();
        // Marking the fragment prepared before lazyLoad lets the first load start at once if the
        // fragment is already visible.
        isPrepared = true;
        lazyLoad();

        mEvent = new WMHEvent();
        // onDestroyView undoes this registration, so each created view registers once.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void lazyLoad() {
        // Loads at most once per created view: createView sets isPrepared and this method clears
        // it, and the base class's isVisible must also be true.
        if (!isPrepared || !isVisible) {
            return;
        }
        // The adapter is attached before the request starts, so fresh always has mAdapter to
        // update.
        initList();
        showLoadingDialog();
        getGiftData();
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

    @Subscribe
    public void onEventMainThread(WMHEvent event) {
        if (event != null) {
            switch (event.getEventType()) {
                case WMHEvent.EVENT_CHANGE_COMMENT:
                    // The payload must be an Integer entry id; unboxing a null or casting another
                    // type throws here.
                    changeData((Integer) event.getObject());
                    break;
            }
        }
    }

    private void changeData(int id) {
        // Every entry with a matching id is marked, so duplicates are all updated; an unknown id
        // changes nothing but still refreshes the adapter.
        for (CommentListBean bean : mDatas) {
            if (bean.getId() == id) {
                bean.setReviewed(true);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initUi() {
        mRv_list = new ViewFinder(mBaseView).find(R.id.rv_list);
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshTopView(mRefreshLayout);
        initRefreshBottomView(mRefreshLayout);
        // Both pull directions start enabled; fresh later turns load-more off when a page comes
        // back short.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new Refresh());

    }

    private void getGiftData() {
        WMHLog.e("GiftScoreFragment-----------"+"门店id  :"+mCurrentstoreId);
        // A new request is built each time from the current fetch and start; for example, fetch 10
        // and start 20 ask for the third page.
        mRequest = new CommentListRequest(getActivity().getApplicationContext(),fetch,start, "");
        // initLoader creates a new loader only because onLoadFinished destroyed the previous one
        // with this id; otherwise the existing loader and its old result would be reused.
        getLoaderManager().initLoader(LOADER_COMMENT_DATA, null, this);
    }

    public void stopLoading() {
        // Both are finished because the code does not record whether a refresh or a load-more
        // started the request.
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
    }

    private void initList() {
        mRv_list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CommentListAdapter(mContext, mDatas, this);
        mAdapter.addItemClickListener(this);
        mRv_list.setAdapter(mAdapter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void destroyViewAndThing() {

    }


    @Override
    public Loader <String> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_COMMENT_DATA:
                // The third argument differs by loader: 0 for the list and -1 for the review
                // upload.
                return new GetCommentLoader(mContext, mRequest,0);
            case LOADER_UP_COMMENT_DATA:
                return new GetCommentLoader(mContext, mReviewRequest,-1);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader <String> loader, String data) {
        dismissLoadingDialog();
        // The loader is destroyed before its data is handled, so the same id can be started again
        // with a new request.
        getLoaderManager().destroyLoader(loader.getId());
        switch (loader.getId()) {
            case LOADER_COMMENT_DATA:
                // When responseFilter returns true, handling stops here, before fresh, after
                // stopLoading.
                if (responseFilter(data)) {
                    stopLoading();
                    return;
                }

                // The anonymous subclass gives GsonUtil the full generic type
                // List<CommentListBean> to parse the body into.
                List <CommentListBean> list = new GsonUtil <List <CommentListBean>>() {
                }.deal(data);
                fresh(list);
                stopLoading();
                break;
            case LOADER_UP_COMMENT_DATA:
                if (responseFilter(data)) {
                    // A filtered upload response only shows the failure toast; the list is left
                    // unchanged.
                    BaseToast.showToast("评价失败");
                    return;
                }
                try {
                    JSONObject jb = new JSONObject(data);
                    String code = jb.getString("code");
                    // Success is the string code "200" in the JSON body; any other code shows the
                    // toast, while a body that does not parse or has no code ends in the empty
                    // catch with no message.
                    if (code.equals("200")) {
                        sendMsg(WMHEvent.EVENT_CHANGE_COMMENT, mReviewId);
                    } else {
                        BaseToast.showToast("评价失败");
                    }

                } catch (Exception e) {

                }


                break;


        }

    }

    @Override
    public void onLoaderReset(Loader <String> loader) {

    }

    private void sendMsg(int type, int id) {
        // Setting the payload and type on the shared mEvent replaces whatever the previous call
        // left there.
        mEvent.setObject(id);
        mEvent.setEventType(type);
        EventTools.sendEvent(mEvent);
    }

    @Override
    public boolean onDel(int position) {
        return false;
    }

    @Override
    public void onItemClick(int mPosition) {
        // A position at or past the end of the list is ignored; a valid click is remembered for
        // onActivityResult.
        if ((mDatas != null) && (mDatas.size() > mPosition)) {
            this.mPosition = mPosition;
            //跳转到详情页--
            Intent intent = new Intent(mContext, CareDetailsActivity.class);
            // The entry id is passed as a long under the key "param1".
            intent.putExtra("param1",(long)mDatas.get(mPosition).getId());
            startActivityForResult(intent, REQ_CODE_ORDER_DETAIL);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_ORDER_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK from the detail screen is handled like a successful review of the row
                // opened in onItemClick, looked up again through mPosition.
                sendMsg(WMHEvent.EVENT_CHANGE_COMMENT, mDatas.get(mPosition).getId());
            }
        }
    }
    private void fresh(List <CommentListBean> list) {
        // When start is 0 this is a refresh, so old rows are dropped; for load-more the new rows
        // are appended.
        if (start == 0) {
            mDatas.clear();
        }
        if (list != null) {
            // A full page keeps load-more on: 10 items enable it, while 7 disable it because no
            // further page is expected.
            mRefreshLayout.setEnableLoadmore((list.size() >= 10));
            mDatas.addAll(list);
        }
        mAdapter.setList(mDatas);


        // After a refresh that returned null, the list was cleared above, so the empty view is
        // shown.
        if ((mDatas != null) && (mDatas.size() > 0)) {
            showContent();
        } else {
            showEmpty();
        }
    }

    @Override
    public void sendMessages(int mPosition) {
        // The row is remembered before the dialog opens, as onItemClick does.
        this.mPosition = mPosition;
        showCommentDialog(mPosition);
    }

    private void showCommentDialog(int position) {
        // Nothing opens while the list is empty; a position past the end of a non-empty list
        // throws inside the try and the stack trace is printed.
        if ((mDatas == null) || (mDatas.size() == 0)) {
            return;
        }
        try {
            mReviewRequest = new ReviewRequest(UIUtils.getContext());
            mReviewRequest.setReviewType(EReviewType.MY_EXPENSE);
            mReviewRequest.setReviewId(mDatas.get(position).getId());
            // The id is captured now, so ok uploads for this row even if mPosition changes while
            // the dialog is open.
            final int reviewId = mDatas.get(position).getId();
            mReviewRequest.setStoreId(Long.valueOf(mDatas.get(position).getStoreId()));
            mReviewRequest.setReviewType(EReviewType.MY_EXPENSE);

            CommentDialog mCommentDialog = new CommentDialog(mContext, true
                    , new CommentDialog.OnCommentListener() {
                @Override
                public void ok(ArrayList <ReviewEntity> entities) {
                    // The dialog's reviews complete mReviewRequest, which onCreateLoader reads
                    // when it builds the upload loader.
                    mReviewRequest.setReviews(entities);
                    mReviewId = reviewId;
                    upCommentData();
                }

                @Override
                public void dismiss() {
                    // Dismissing drops the request; the next time the dialog opens, it builds a
                    // new one.
                    mReviewRequest = null;
                    System.gc();
                }
            });
            mCommentDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upCommentData() {
        // A new upload starts only after the previous one was delivered and destroyed; until then
        // initLoader reuses the running loader.
        getLoaderManager().initLoader(LOADER_UP_COMMENT_DATA, null, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    private class Refresh extends RefreshListenerAdapter {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The offset is the number of rows already loaded, so 20 rows mean the next request
            // starts at 20.
            start = mDatas.size();
            getGiftData();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Offset 0 makes fresh clear the list before adding the first page again.
            start = 0;
            getGiftData();
        }
    }

}
