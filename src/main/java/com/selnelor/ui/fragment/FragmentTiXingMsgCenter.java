/*
 * Shows a paged, pull-to-refresh list of type-1 messages and marks a message read on the server
 * when its row is tapped. All loading goes through initNet. Refresh, resume, login and the local
 * broadcast sent by refreshList reload from offset 0, while the adapter's load-more callback asks
 * for the next page from the current item count. Each request runs as an AsyncTask on the thread
 * pool and updates the adapter on the UI thread. A tapped row opens a screen chosen by its
 * business data type, then setMessageRead updates that row.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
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
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("StaticFieldLeak")
public class FragmentTiXingMsgCenter extends LazyFragment implements
        IBaseView.InitUI,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Page length sent as fetch. An offset of n asks for up to this many rows starting at n.
     */
    private static final int PAGE_SIZE = 30;
    private BaseActivity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter adapter;

    public static final String ACTION_REFRESH_TI_XING_MSG_LIST = "ACTION_REFRESH_TI_XING_MSG_LIST";

    public FragmentTiXingMsgCenter() {
    }

    public static FragmentTiXingMsgCenter newInstance() {
        return new FragmentTiXingMsgCenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast without a check, so the host activity must be a BaseActivity. setMessageRead uses
        // it to filter responses.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.showContentView(R.layout.fragment_message_center, this);
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setBackgroundColor(Color.WHITE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext
                , LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyAdapter(activity);
        recyclerView.setAdapter(adapter);
        // Load-more is tied to the RecyclerView here, and onLoadMoreRequested then derives the
        // next offset from the adapter's item count.
        adapter.setOnLoadMoreListener(this, recyclerView);

        adapter.setEmptyView(R.layout.layout_default_empty_view);
        IntentFilter intentFilter = new IntentFilter(ACTION_REFRESH_TI_XING_MSG_LIST);
        // Registered here and unregistered in destroyViewAndThing, so reloads by broadcast only
        // reach a fragment whose UI has been set up.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, intentFilter);
    }

    /**
     * Any code holding a Context can call this to make a registered instance reload from offset 0.
     * With no registered receiver the broadcast reaches nothing.
     */
    public static void refreshList(Context context) {
        Intent intent = new Intent(ACTION_REFRESH_TI_XING_MSG_LIST);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected void destroyViewAndThing() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
    }

    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (swipeRefreshLayout != null) {
                // Posting defers the reload to the view's message queue, so the spinner and
                // request start after pending UI work.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        initNet(0);
                    }
                });
            }
        }
    };

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        // Ties the fragment's visibility to its menu visibility by showing or hiding it in its own
        // transaction. commitAllowingStateLoss avoids the exception a plain commit throws after
        // the activity state has been saved.
        if (menuVisible == true) {
            activity.getSupportFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        } else {
            activity.getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
        L.e(getClass().getName() + ":" + menuVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting delays initNet until onResume has returned, so that isResumed, which initNet
        // checks first, reports true by the time it runs. A direct call here could hit that early
        // return. Every resume reloads the first page.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet(0);
            }
        });
    }

    /**
     * start is a row offset. A value of 0 reloads the first PAGE_SIZE rows and replaces the list,
     * and a larger value appends the next page. Calls made while not resumed do nothing, and calls
     * made while not logged in only stop the refresh spinner.
     */
    public void initNet(final int start) {
        if (!isResumed()) {
            return;
        }
        if (!PrefManager.getInstance(mContext).isLogined()) {
            // 未登录直接啥也不显示
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // The request body carries offset start, PAGE_SIZE rows and type 1. Gson
                // serializes it, and it is posted synchronously off the UI thread.
                MyRequest request = new MyRequest(mContext);
                request.setStart(start);
                request.setFetch(PAGE_SIZE);
                request.setType(1); // 提醒消息
                String json = new Gson().toJson(request);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getMsgListByTypeUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    // A true result from responseFilter sends the call down the error path instead
                    // of parsing.
                    if (responseFilter(s)) {
                        onError();
                        return;
                    }
                    ArrayList<ZMessage> messageInfos = new GsonUtil<ArrayList<ZMessage>>() {
                    }.deal(s);
                    onResponse(messageInfos);
                } else {
                    onError();
                }
            }

            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                // Only a load-more call reports failure to the adapter. A failed reload from
                // offset 0 just stops the spinner and keeps the rows already shown.
                if (start > 0) {
                    adapter.loadMoreFail();
                }
            }

            private void onResponse(ArrayList<ZMessage> data) {
                swipeRefreshLayout.setRefreshing(false);
                // Example: after a first page of 30 rows the next call uses start 30. A page of 12
                // is appended and loading completes. The following call, with start 42, gets an
                // empty list and ends load-more. A start of 0 instead replaces every row with the
                // new page.
                if (start > 0) {
                    if (S.isNotEmpty(data)) {
                        adapter.addData(data);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.setNewData(data);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        initNet(0);
    }

    @Override
    public void onRefresh() {
        initNet(0);
    }

    @Override
    public void onLoadMoreRequested() {
        // The next offset is the number of rows already loaded, so with full pages of 30 the
        // offsets run 0, 30, 60.
        initNet(adapter.getData().size());
    }

    /**
     * Posts the message id to the read-marking URL on the thread pool. On success the item is
     * flagged as read and its row redrawn. An empty reply is ignored, and a filtered reply returns
     * early.
     */
    public void setMessageRead(final ZMessage item) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                MyRequest request = new MyRequest(MyApp.getContext());
                request.setId(item.getId());
                String json = new Gson().toJson(request);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.updateIfReadByIdUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    if (activity.responseFilter(s)) {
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
                // The item is flagged even if the list has since been reloaded. If it is no longer
                // found in the adapter data, index is -1 and no row is redrawn.
                item.setIfRead(1);
                int index = adapter.getData().indexOf(item);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class MyAdapter extends BaseQuickAdapter<ZMessage, BaseViewHolder> implements View.OnClickListener {

        public MyAdapter(BaseActivity context) {
            super(R.layout.item_conversation_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, ZMessage item) {
            TextView tvContent = helper.getView(R.id.content);
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) tvContent.getLayoutParams();
            // A raw pixel margin, plus single-line mode off with a one-line cap, is set on every
            // bind because rows are recycled.
            contentLayoutParams.rightMargin = 15;
            tvContent.setSingleLine(false);
            tvContent.setMaxLines(1);
            helper.setText(R.id.name, item.getMsgTitle());
            helper.setText(R.id.content, item.getMsgContent());
            helper.setText(R.id.time, DateUtils.getTimestampString(new Date(item.getPushTime())));
            BGABadgeImageView bgaBadgeImageView = helper.getView(R.id.unread_count);
            // The unread badge is hidden on every bind.
            bgaBadgeImageView.hiddenBadge();

            // The row carries its item in its tag, so the shared click handler can find which
            // message was tapped.
            helper.getView(R.id.body).setTag(item);
            helper.getView(R.id.body).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.body) {
                ZMessage msg = (ZMessage) v.getTag();
                // Routing by business data type: 0 opens a web view with businessData as its
                // second parameter, 2 and 6 open a post by postUuid, 3 opens a user's posts by
                // customerUuid, and 4 and 5 open the user's own posts. Types 0, 2, 3 and 6 need
                // their field non-empty, and any other value opens nothing.
                if (msg.getBusinessDataType() == 0 && S.isNotEmpty(msg.getBusinessData())) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("frist_parmas", -1);
                    intent.putExtra("second_parmas", msg.getBusinessData());
                    intent.putExtra("title", msg.getMsgTitle());
                    startActivity(intent);
                } else if (2 == msg.getBusinessDataType() && S.isNotEmpty(msg.getPostUuid())) {
                    PostsInfoListActivity.startActivity(mContext, msg.getPostUuid(), true);
                } else if (3 == msg.getBusinessDataType() && S.isNotEmpty(msg.getCustomerUuid())) {
                    UserPostsCenterActivity.startActivity(mContext, msg.getCustomerUuid(), null, msg.getPic());
                } else if (4 == msg.getBusinessDataType()) {
                    MyPostsActivity.startActivity(mContext);
                } else if (5 == msg.getBusinessDataType()) {
                    MyPostsActivity.startActivity(mContext);
                } else if (6 == msg.getBusinessDataType() && S.isNotEmpty(msg.getPostUuid())) {
                    PostsInfoListActivity.startActivity(mContext, msg.getPostUuid(), true);
                }
                // Reached for every tapped row, including ones that opened no screen.
                setMessageRead(msg);
            }
        }
    }


}
