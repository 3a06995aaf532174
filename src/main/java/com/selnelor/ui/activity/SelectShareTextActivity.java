/*
 * Lists share-text templates for one message type and lets the user page through them, edit one or
 * delete one. The content of the tapped template is returned as the "data" result extra. The type
 * id and page title arrive as ARG_PARAM1 and ARG_PARAM2. Pull-down and pull-up gestures on the
 * TwinklingRefreshLayout set the offset start and run a list loader. Deletion runs a second
 * loader, and onLoadFinished tells the two apart by loader id. Editing opens
 * EditorShareTextActivity with request code 1026, and position remembers which row an edit or
 * delete refers to until its result arrives.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.adapter.ShareTextContentAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.entity.OperateShareTextRequest;
import com.selnelor.entity.SendMessListRequest;
import com.selnelor.entity.ShareContentEntity;
import com.selnelor.loader.GetShareTextLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectShareTextActivity extends BaseActivity implements View.OnClickListener, IBaseView.InitUI, LoaderManager.LoaderCallbacks<String>, ShareTextContentAdapter.OnItemClickListener, BaseActivity.BtnErrorClickListenr {

    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    ShareTextContentAdapter mAdapter;
    ViewFinder rootView;
    private RecyclerView mRv_list;
    private TwinklingRefreshLayout mRefreshLayout;
    private TextView tv_content_text;
    /**
     * Offset of the next page request: 0 for a refresh, or the current item count for a load-more.
     */
    private int start = 0;
    private long mMsgTypeId;
    private String mTitle;
    List<ShareContentEntity> mDatas = new ArrayList<>();
    private TextView mTvTitle;
    private SendMessListRequest mRequest;
    private static final String CHANGE_DATA = "change_data";
    private int mPos;
    /**
     * Row index of the last edit or delete, read later by onActivityResult and by the delete
     * branch of onLoadFinished.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        // The empty and error views are prepared before the content is shown. This activity is the
        // error view's retry listener, and its onErrorClick calls refreshData.
        initEmptyView();
        initErrorView(this);
        showContentView(R.layout.activity_select_share_text_list, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView mIv_back_arrow = (ImageView) view.findViewById(R.id.page_back_arrow);
        mIv_back_arrow.setImageResource(R.drawable.icon_back_arrow_black);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title_name);
        mTvTitle.setTextColor(Color.BLACK);
        TextView mTv_headOfText = (TextView) view.findViewById(R.id.tv_right_text);
        mTv_headOfText.setText(UIUtils.getString(R.string.text_select));
        // The right-hand text is GONE, so its click listener is never reached.
        mTv_headOfText.setVisibility(View.GONE);
        mTv_headOfText.setTextColor(UIUtils.getColor(R.color.color_ce4e4e));
        mTv_headOfText.setOnClickListener(this);
        mIv_back_arrow.setOnClickListener(this);
        return view;
    }

    @Override
    public void initUi() {
        rootView = new ViewFinder(this);
        tv_content_text = (TextView) rootView.find(R.id.tv_content_text);
        initList();
        initData();
    }

    private void initList() {
        mRv_list = (RecyclerView) rootView.find(R.id.rv_list);
        mRefreshLayout = (TwinklingRefreshLayout) rootView.find(R.id.refresh_layout);
        mRv_list.setLayoutManager(new LinearLayoutManager(mContext));
        // Defaults to -1 when the extra is absent. The same id is given to the adapter and to
        // every list request.
        mMsgTypeId = getIntent().getLongExtra(ARG_PARAM1, -1L);
        mTitle = getIntent().getStringExtra(ARG_PARAM2);
        // A missing title is shown as empty text.
        mTvTitle.setText(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        mAdapter = new ShareTextContentAdapter(mContext, mDatas, mMsgTypeId, this);
        mRv_list.setAdapter(mAdapter);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new Refresh());
    }

    private void initData() {
        refreshData();
    }

    @Override
    public void onErrorClick() {
        refreshData();
    }

    /**
     * 刷新数据
     */
    public synchronized void refreshData() {
        // startRefresh runs the pull-down refresh, which leads to Refresh.onRefresh. The first
        // load and every retry therefore go through the same path as a manual pull.
        mRefreshLayout.startRefresh();
    }

    /**
     * item点击事件
     *
     * @param position item的下标
     */
    @Override
    public void onItemClick(int position) {
        // The result carries only the template's text content, not the whole entity.
        setResult(RESULT_OK, new Intent().putExtra("data", mDatas.get(position).getContent()));
        finish();
    }

    /**
     * 编辑item的内容
     *
     * @param position item的下标
     */
    @Override
    public void onItemEditext(int position) {
        // Remembered so that onActivityResult knows which row the edited text belongs to.
        this.position = position;
        Intent intent = new Intent(this, EditorShareTextActivity.class);
        intent.putExtra("param1", mDatas.get(position).getMsgTempId());
        intent.putExtra("param2", mDatas.get(position).getContent());
        startActivityForResult(intent, 1026);
    }

    /**
     * 删除item的内容
     *
     * @param position item的下标
     */
    @Override
    public void onItemDel(int position) {
        this.position = position;
        // The request is built from the row's template id. The row itself is removed from the list
        // only after the server confirms, in onLoadFinished.
        OperateShareTextRequest operateShareTextRequest = new OperateShareTextRequest(UIUtils.getContext(),mDatas.get(position).getMsgTempId());
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", operateShareTextRequest);
        getSupportLoaderManager().initLoader(LoaderId.LOADER_SHARE_TEMPLET_CONTENT_DEL, bundle, this);
    }

    /**
     * 编辑完成后更新对应item的内容
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed edit that returns data changes the list. The text at the remembered
        // position is replaced, and the list is handed back to the adapter.
        if (requestCode == 1026 && resultCode == RESULT_OK && data != null) {
            String content = data.getStringExtra("data");
            mDatas.get(position).setContent(content);
            mAdapter.setList(mDatas);
        }
    }

    /**
     * Ends both the refresh and the load-more animation, whichever one was running.
     */
    public void stopLoading() {
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
    }

    /**
     * 上拉加载更多 下拉刷新
     */
    private class Refresh extends RefreshListenerAdapter {

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Example: with 20 items shown, the next request asks for items from offset 20.
            start = mDatas.size();
            getShareList();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // A pull-down starts again from offset 0, and fresh then clears the old items before
            // adding the new page.
            start = 0;
            getShareList();
        }
    }

    /**
     * 获取数据
     */

    private void getShareList() {
        mRequest = new SendMessListRequest(UIUtils.getContext(), mMsgTypeId, start);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", mRequest);
        // initLoader reuses an existing loader with the same id and ignores the new bundle.
        // onLoadFinished therefore destroys each loader first, so every call here starts a new
        // request with the current offset.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_SHARE_TEMPLET_CONTENT_LIST, bundle, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow: {
                finish();
            }
            break;
        }
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // Every loader, for a list or a delete, shows the loading dialog; onLoadFinished dismisses
        // it.
        showLoadingDialog();
        return new GetShareTextLoader(mContext, id, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String strResult) {
        // Destroyed before anything else, so the next initLoader with this id runs a new request
        // instead of delivering this result again.
        getSupportLoaderManager().destroyLoader(loader.getId());
        dismissLoadingDialog();
        switch (loader.getId()) {
            case LoaderId.LOADER_SHARE_TEMPLET_CONTENT_LIST:
                // The body is parsed as a list of ShareContentEntity and passed to fresh, which
                // also accepts a null list.
                List<ShareContentEntity> goodsShareDetailEntities = new GsonUtil<List<ShareContentEntity>>() {
                }.deal(strResult);
                fresh(goodsShareDetailEntities);
                break;
            case LoaderId.LOADER_SHARE_TEMPLET_CONTENT_DEL:
                // A body rejected by responseFilter counts as a failed delete.
                if (responseFilter(strResult)) {
                    BaseToast.showToast("删除失败");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    // Only code "200" removes the row. Any other code leaves the list unchanged
                    // and shows no toast, while unparsable JSON or a missing code ends in the
                    // catch block.
                    if (jsonObject.getString("code").equals("200")) {
                        BaseToast.showToast("删除成功");
                        mDatas.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        // The rows after the removed one are rebound so their positions are
                        // current. Example: with 5 rows, deleting index 2 leaves 4, and rows 2 and
                        // 3 are rebound. Deleting index 4 leaves 4 rows, which equals position, so
                        // nothing else is rebound.
                        if (position != mDatas.size()) // 如果移除的是最后一个，忽略
                            mAdapter.notifyItemRangeChanged(position, mDatas.size() - position);
                    }
                } catch (Exception e) {
                    BaseToast.showToast("删除失败");
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * 刷新数据、处理缺省页
     */
    private void fresh(List<ShareContentEntity> goodsShareDetailEntities) {
        stopLoading();
        // A refresh replaces the list, while a load-more appends to it.
        if (start == 0) {
            mDatas.clear();
        }
        if (goodsShareDetailEntities != null) {
            // A page of 10 or more items counts as full: a page of 7 turns load-more off, and a
            // page of 10 leaves it on. With a null list, both the items and the load-more setting
            // stay as they were.
            mRefreshLayout.setEnableLoadmore(goodsShareDetailEntities.size() >= 10);
            mDatas.addAll(goodsShareDetailEntities);
        }
        mAdapter.setList(mDatas);
        // The empty page is shown when no items remain after merging; otherwise the list content
        // is shown.
        if (mDatas == null || mDatas.size() <= 0) {
            showEmpty();
        } else {
            showContent();
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
}
