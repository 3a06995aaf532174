/*
 * Shows a paged list of the praise records for one post, with pull-to-refresh and load-more. The
 * post uuid comes from the Intent, and the InitUI callback builds the list and requests the first
 * page. Every request goes through initNet(start). Its JSON is fetched on a worker thread and
 * parsed on the main thread. start == 0 replaces the list, and a larger start appends to it.
 * Refresh always asks for offset 0, and load-more asks for the current item count.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.PostsDetail;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class PostsPraiseHistoryActivity extends BaseActivity implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    /**
     * Writes the post uuid under "uuid", which onCreate reads into postUuid before any request is
     * made.
     */
    public static void startActivity(Context c, String postUuid) {
        Intent intent = new Intent(c, PostsPraiseHistoryActivity.class);
        intent.putExtra("uuid", postUuid);
        c.startActivity(intent);
    }

    private String postUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postUuid = getIntent().getStringExtra("uuid");
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_refresh_recycler, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);

        ImageView back = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView rightText = (TextView) titleBar.findViewById(R.id.tv_right_text);
        // INVISIBLE hides the right-hand text but keeps its space in the title bar.
        rightText.setVisibility(View.INVISIBLE);
        rightText.setOnClickListener(this);
        TextView title = (TextView) titleBar.findViewById(R.id.tv_title_name);
        title.setText("点赞");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostsPraiseHistoryActivity.this.finish();
            }
        });

        return titleBar;
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Leaves a 1-pixel gap under each row, so the background shows through as a divider.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 1;
            }
        });

        adapter = new MyAdapter();
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        // Passing recyclerView binds the adapter's load-more footer to this list, so
        // onLoadMoreRequested fires at the end of the list.
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Posted so that the spinner is switched on once the layout is attached. The first page
        // (start 0) is then requested.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet(0);
            }
        });
    }

    /**
     * Sent as the fetch count, so with 40 rows loaded a load-more asks for start=40, fetch=20.
     */
    private int pageSize = 20;
    private MyAdapter adapter;

    /**
     * The anonymous task reads postUuid, adapter and swipeRefreshLayout from the enclosing
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    private void initNet(final int start) {
        // doInBackground runs on a pool thread, and onPostExecute runs on the main thread, where
        // all adapter and spinner changes are made. The thread-pool executor lets a refresh and a
        // load-more run at the same time instead of one after the other.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                MyRequest request = new MyRequest(mContext);
                request.setPostUuid(postUuid);
                request.setStart(start);
                request.setFetch(pageSize);
                String requestBody = new Gson().toJson(request);
                String json = null;
                try {
                    // An IOException leaves json null, and onPostExecute treats that the same as
                    // an empty reply.
                    json = BaseNetwork.syncPost(UrlUtils.getPraiseListUrl(), requestBody, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return json;
            }

            @Override
            protected void onPostExecute(String json) {
                if (S.isNotEmpty(json)) {
                    // A reply that BaseActivity's responseFilter flags is handled as a failure,
                    // not parsed.
                    if (responseFilter(json)) {
                        onError();
                        return;
                    }
                    // The empty anonymous subclass keeps the ArrayList<PraiseDetails> type
                    // argument available at runtime for parsing.
                    onResponse((ArrayList) new GsonUtil<ArrayList<PostsDetail.PraiseDetails>>() {
                    }.deal(json));
                } else {
                    onError();
                }
            }

            // Stops the spinner. Only a load-more is marked failed, so its footer can retry. A
            // failed first page or refresh leaves the current rows untouched.
            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    adapter.loadMoreFail();
                }
            }

            private void onResponse(ArrayList<PostsDetail.PraiseDetails> list) {
                swipeRefreshLayout.setRefreshing(false);

                // Appends only for later pages. A non-empty page re-arms load-more, and an empty
                // page ends it so no further requests are made.
                if (start > 0) {
                    if (S.isNotEmpty(list)) {
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // First page or refresh replaces all rows. If they do not fill the screen (say
                    // 5 short rows), load-more is turned off.
                    adapter.setNewData(list);
                    adapter.disableLoadMoreIfNotFullPage();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onRefresh() {
        initNet(0);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onLoadMoreRequested() {
        // The next offset is the number of rows already shown, so 20 loaded rows give start=20.
        initNet(adapter.getData().size());
    }

    private class MyAdapter extends BaseQuickAdapter<PostsDetail.PraiseDetails, BaseViewHolder> {
        public MyAdapter() {
            super(R.layout.item_posts_praise_list);
        }

        /**
         * Colour applied to the nickname part of each row's text.
         */
        private int color = Color.parseColor("#444444");

        @Override
        protected void convert(BaseViewHolder helper, PostsDetail.PraiseDetails item) {
            ImageView headIcon = (ImageView) helper.getView(R.id.headIcon);
            // Falls back to placeholder_head when the picture fails to load.
            Glide.with(PostsPraiseHistoryActivity.this).load(item.getPicture()).error(R.drawable.placeholder_head).into(headIcon);
            // The row's item is stored on the view, so the single shared headClick listener can
            // tell which user was tapped.
            headIcon.setTag(R.id.TAG_DATA, item);
            headIcon.setOnClickListener(headClick);

            TextView title = (TextView) helper.getView(R.id.title_tv);

            SpannableString span = new SpannableString(item.getNickName());
            span.setSpan(new ForegroundColorSpan(color), 0, item.getNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Recycled rows keep their old text, so start over instead of appending
            title.setText(span);
            // The separator and the fixed phrase follow the coloured nickname without taking its
            // colour.
            title.append("  ");
            title.append("赞了该帖子");

            // praiseTime is taken as epoch milliseconds and shown as minute-precision date and
            // time.
            helper.setText(R.id.time_tv, S.getTimeString(new Date(item.getPraiseTime()), "yyyy-MM-dd HH:mm"));

            // Tapping the row body does the same as tapping the avatar.
            View body = helper.getView(R.id.body);
            body.setTag(R.id.TAG_DATA, item);
            body.setOnClickListener(headClick);
        }

        /**
         * One listener serves every row. It reads the item from the tag set in convert and opens
         * that user's posts page with name and picture.
         */
        private View.OnClickListener headClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostsDetail.PraiseDetails item = (PostsDetail.PraiseDetails) v.getTag(R.id.TAG_DATA);
                UserPostsCenterActivity.startActivity(mContext, item.getCustomerUuid(), item.getNickName(), item.getPicture());
            }
        };
    }
}
