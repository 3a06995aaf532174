/*
 * Shows a paged list of messages of one type, with pull-to-refresh and load-more. initNet posts
 * the type, a start offset and a page size on a background thread, then back on the main thread
 * either replaces the adapter's data (offset 0) or appends to it (offset above 0). Tapping a row
 * opens a screen chosen from the message's business data type and then calls setMessageRead, which
 * posts the id and redraws the row once the server accepts it. The first request runs when the
 * fragment first becomes visible to the user, and each later request comes from a refresh or
 * load-more callback.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.hyphenate.util.DateUtils;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.ZMessage;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.activity.MyPostsActivity;
import com.selnelor.ui.activity.PostsInfoListActivity;
import com.selnelor.ui.activity.UserPostsCenterActivity;
import com.selnelor.ui.activity.WebViewActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 消息
 */
@SuppressLint("StaticFieldLeak")
public class FragmentTiXingMsgList extends LazyFragment implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Number of messages asked for in each request.
     */
    private static final int PAGE_SIZE = 20;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    private BaseActivity activity;
    /**
     * Message category sent with every page request. It is set only through newInstance.
     */
    private int type;

    public static FragmentTiXingMsgList newInstance(int msgType) {

        FragmentTiXingMsgList fragment = new FragmentTiXingMsgList();
        fragment.type = msgType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Kept so setMessageRead can call the host's responseFilter. The cast fails if the host is
        // not a BaseActivity.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Passes this as the InitUI callback, so initUi binds the views after the layout is shown.
        showContentView(R.layout.fragment_order_list, this);
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setBackgroundColor(Color.WHITE);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Binding load-more to the RecyclerView lets the adapter call onLoadMoreRequested when the
        // user scrolls near the end of the list.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEmptyView(R.layout.layout_default_empty_view);
    }

    @Override
    protected void destroyViewAndThing() {

    }

    /**
     * start is the offset of the first message to fetch. 0 means a first load or refresh, and any
     * value above 0 means append. For example, with 20 rows loaded, load-more calls initNet(20).
     */
    private void initNet(final int start) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                MyRequest myReaquest = new MyRequest(mContext);
                myReaquest.setStart(start);
                myReaquest.setFetch(PAGE_SIZE);
                myReaquest.setType(type);

                String requestJson = new Gson().toJson(myReaquest);
                String response = null;
                try {
                    // An IOException leaves response null, and onPostExecute then takes the error
                    // path.
                    response = BaseNetwork.syncPost(UrlUtils.getMsgListByTypeUrl(), requestJson, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                if (S.isNotEmpty(response)) {
                    // A response that responseFilter flags is handled the same as a failed
                    // request.
                    if (responseFilter(response)) {
                        onError();
                        return;
                    }
                    // Parses the body as a JSON array of ZMessage.
                    onResponse(new GsonUtil<ArrayList<ZMessage>>() {
                    }.deal(response));

                } else {
                    onError();
                }
            }

            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                // Only a failed load-more is reported to the adapter. A failed refresh just stops
                // the spinner and keeps the rows already shown.
                if (start > 0) {
                    adapter.loadMoreFail();
                }
            }

            private void onResponse(ArrayList<ZMessage> myOrderEntity) {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    // An empty or null page during load-more ends paging. A non-empty page is
                    // appended and load-more is re-armed.
                    if (S.isNotEmpty(myOrderEntity)) {
                        adapter.addData(myOrderEntity);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // A first page or refresh replaces every row. Load-more is then disabled if
                    // the rows do not fill the screen.
                    adapter.setNewData(myOrderEntity);
                    adapter.disableLoadMoreIfNotFullPage();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Posted to the view's queue so the spinner is set once the layout is attached, before the
        // first page is requested.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet(0);
            }
        });
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at offset 0, so the response replaces the list.
        initNet(0);
    }

    @Override
    public void onLoadMoreRequested() {
        // The next offset is the number of rows already held. For example, 40 rows gives a request
        // starting at 40.
        initNet(adapter.getData().size());
    }

    private class MyAdapter extends BaseQuickAdapter<ZMessage, BaseViewHolder> implements View.OnClickListener {

        public MyAdapter(BaseActivity activity) {
            super(R.layout.item_conversation_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, ZMessage item) {

            // Lets the message body wrap but caps it at one line. It also gives the body a
            // 15-pixel right margin on every bind.
            TextView title = helper.getView(R.id.content);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams.rightMargin = 15;
            title.setSingleLine(false);
            title.setMaxLines(1);

            helper.setText(R.id.name, item.getMsgTitle());
            helper.setText(R.id.content, item.getMsgContent());
            // pushTime is turned into a Date in milliseconds and formatted as a timestamp string.
            helper.setText(R.id.time, DateUtils.getTimestampString(new Date(item.getPushTime())));

            BGABadgeImageView badge = helper.getView(R.id.unread_count);
            // The unread badge is hidden on every row.
            badge.hiddenBadge();

            // The row is tagged with its message so the one shared click listener can recover it.
            helper.getView(R.id.body).setTag(item);
            helper.getView(R.id.body).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.body) {
                ZMessage msg = (ZMessage) v.getTag();

                // Type 0 with business data opens a web page. Types 2 and 6 with a post id open
                // post details, type 3 with a customer id opens that user's page, and types 4 and
                // 5 open the user's own posts. Any other type, or a missing id, opens nothing.
                if (msg.getBusinessDataType() == 0 && S.isNotEmpty(msg.getBusinessData())) {
                    //网页
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("frist_parmas", -1);
                    intent.putExtra("second_parmas", msg.getBusinessData());
                    intent.putExtra("title", msg.getMsgTitle());
                    startActivity(intent);
                } else if (2 == msg.getBusinessDataType() && S.isNotEmpty(msg.getPostUuid())) {
                    //帖子详情
                    PostsInfoListActivity.startActivity(mContext, msg.getPostUuid(), true);
                } else if (3 == msg.getBusinessDataType() && S.isNotEmpty(msg.getCustomerUuid())) {
                    //个人主页
                    UserPostsCenterActivity.startActivity(mContext, msg.getCustomerUuid(), null, msg.getPic());

                } else if (4 == msg.getBusinessDataType()) {
                    //我的帖子
                    MyPostsActivity.startActivity(mContext);

                } else if (5 == msg.getBusinessDataType()) {
                    //我的帖子
                    MyPostsActivity.startActivity(mContext);

                } else if (6 == msg.getBusinessDataType() && S.isNotEmpty(msg.getPostUuid())) {
                    //帖子详情
                    PostsInfoListActivity.startActivity(mContext, msg.getPostUuid(), true);
                }

                // The read request is sent on every tap, whether or not a screen was opened.
                setMessageRead(msg);

            }
        }
    }

    /**
     * 设置指定消息已读
     */
    public void setMessageRead(final ZMessage msg) {
        // Posts the message id in the background. On success it marks the same ZMessage object as
        // read and redraws its row.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Built with the application context instead of the fragment's context.
                MyRequest myReaquest = new MyRequest(MyApp.getContext());
                myReaquest.setId(msg.getId());

                String requestJson = new Gson().toJson(myReaquest);
                String response = null;
                try {
                    response = BaseNetwork.syncPost(UrlUtils.updateIfReadByIdUrl(), requestJson, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                if (S.isNotEmpty(response)) {
                    // A flagged response stops here and leaves the local read flag unchanged.
                    if (activity.responseFilter(response)) {
                        return;
                    }
                    onResponse();
                } else {
                    onError();
                }
            }

            private void onError() {
            }

            private void onResponse() {
                //更改标识
                msg.setIfRead(1);
                // The row is redrawn only if the list still holds an equal element. After a
                // refresh has replaced the list, the lookup can return -1, and then nothing is
                // redrawn.
                int position = adapter.getData().indexOf(msg);
                if (position >= 0) {
                    adapter.notifyItemChanged(position);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
