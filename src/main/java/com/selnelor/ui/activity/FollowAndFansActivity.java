/*
 * Lists either the users a customer follows or the customer's fans, chosen by the type extra, in a
 * pull-to-refresh list that loads further pages as the user scrolls. initNet fetches one page at
 * an offset equal to the number of rows already loaded: offset 0 replaces the list and a larger
 * offset appends to it. In follow mode the list gets a header with a search entry and three
 * recommended users loaded by initRecommendNet; in fans mode the recommended-user adapter is the
 * main list instead. A local broadcast receiver, registered in onCreate and removed in onDestroy,
 * keeps follow flags, fans counts and follow rows in step with follow changes sent on the
 * "syncUserFollowStatus" action.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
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
import com.selnelor.entity.FollowItem;
import com.selnelor.entity.MyRequest;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.UserPostsCenterFragment;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowAndFansActivity extends BaseActivity implements IBaseView.InitUI,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    public static final int TYPE_FOLLOW = 1;//关注
    public static final int TYPE_FANS = 2;//粉丝


    /**
     * Number of rows asked for per page; each page request sends it as fetch, next to the running
     * offset as start.
     */
    private int pageSize = 20;
    /**
     * Only TYPE_FANS is tested in most branches, so any other value, including a missing extra,
     * gives the follow layout.
     */
    private int type;//1 关注 2粉丝
    /**
     * Customer whose list is shown; every page request sends it.
     */
    private String customerUuid;


    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Main list adapter in follow mode only; it stays null in fans mode, and the receiver relies
     * on that null check.
     */
    private MyAdapter adapter;
    /**
     * In fans mode this is the main paged list; in follow mode it is the short recommended list
     * inside the header.
     */
    private MyRecommendAdapter recommendAdapter;


    /**
     * The extra keys must match the ones onCreate reads; type falls back to TYPE_FOLLOW when
     * absent.
     */
    public static void startActivity(Context ctx, int type, String customerUuid) {
        Intent intent = new Intent(ctx, FollowAndFansActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("customerUuid", customerUuid);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // type must be read before initTitleBar and initUi, since both branch on it.
        type = getIntent().getIntExtra("type", TYPE_FOLLOW);
        customerUuid = getIntent().getStringExtra("customerUuid");

        setTitleView(initTitleBar());
        showContentView(R.layout.activity_refresh_recycler, this);
        // swipeRefreshLayout is assigned in initUi, so this needs showContentView to have run
        // initUi first; posting to the view's queue shows the spinner once the layout is in place,
        // and the first page then loads from offset 0.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet(0);
            }
        });

        // Registered for the whole life of the activity and removed in onDestroy, so the receiver
        // can fire while the list is off screen.
        IntentFilter filter = new IntentFilter("syncUserFollowStatus");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(localReceiver, filter);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView back = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView rightTv = (TextView) titleBar.findViewById(R.id.tv_right_text);
        // The right text is hidden; onClick has no case for its id anyway.
        rightTv.setVisibility(View.INVISIBLE);
        rightTv.setOnClickListener(this);

        TextView titleTV = (TextView) titleBar.findViewById(R.id.tv_title_name);
        // The fans title for TYPE_FANS, the follow title for any other type.
        titleTV.setText(type == TYPE_FANS ? "粉丝" : "关注");


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowAndFansActivity.this.finish();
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
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A 1-pixel bottom gap under every row leaves a thin line of background between
                // rows.
                outRect.bottom = 1;
            }
        });

        // Fans mode: the recommended-user adapter carries the paged list and has no header.
        if (type == TYPE_FANS) {
            recommendAdapter = new MyRecommendAdapter();
            recommendAdapter.openLoadAnimation();
            recyclerView.setAdapter(recommendAdapter);

            recommendAdapter.setOnLoadMoreListener(this, recyclerView);
        } else {

            adapter = new MyAdapter();
            adapter.openLoadAnimation();
            recyclerView.setAdapter(adapter);

            adapter.setOnLoadMoreListener(this, recyclerView);

            // Follow mode: the header holds the search entry and a nested list of recommended
            // users above the follow rows.
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_my_follow_header, null);
            ImageView searchIcon = (ImageView) headerView.findViewById(R.id.searchIcon);
            searchIcon.setColorFilter(Color.parseColor("#aaaaaa"));
            headerView.findViewById(R.id.searchView).setOnClickListener(this);
            RecyclerView recommendRecyclerView = (RecyclerView) headerView.findViewById(R.id.recommendRecyclerView);
            recommendRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

            recommendRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.bottom = 1;
                }
            });

            // This nested list gets no load-more listener, so it only ever shows what
            // initRecommendNet returns.
            recommendAdapter = new MyRecommendAdapter();
            recommendRecyclerView.setAdapter(recommendAdapter);

            adapter.addHeaderView(headerView);

            // Recommendations load at once, separate from the first page, which onCreate starts
            // later.
            initRecommendNet();

            headerView.findViewById(R.id.moreView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more button repeats the same request (start 0, fetch 3) and replaces the
                    // three rows with whatever comes back.
                    initRecommendNet();
                }
            });
        }

    }

    @SuppressLint("StaticFieldLeak")
    private void initRecommendNet() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Fixed request: the first three recommended users, with no customer or type set.
                MyRequest request = new MyRequest(mContext);
                request.setStart(0);
                request.setFetch(3);
                String json = new Gson().toJson(request);
                String resp = null;
                try {
                    // An IOException leaves resp null, which onPostExecute treats as an error.
                    resp = BaseNetwork.syncPost(UrlUtils.getRecommendFollowListUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    // A response that responseFilter rejects is dropped like a network failure.
                    if (responseFilter(s)) {
                        onError();
                        return;
                    }
                    ArrayList<FollowItem> followItems = new GsonUtil<ArrayList<FollowItem>>() {
                    }.deal(s);
                    onResponse(followItems);
                } else {
                    onError();
                }
            }

            // Failures leave the current recommended rows as they are.
            private void onError() {

            }

            private void onResponse(ArrayList<FollowItem> result) {
                // Replaces rather than appends, so each load shows only the latest three.
                recommendAdapter.setNewData(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet(final int start) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                MyRequest request = new MyRequest(mContext);
                request.setCustomerUuid(customerUuid);
                request.setType(type);
                request.setStart(start);
                request.setFetch(pageSize);
                String json = new Gson().toJson(request);
                String resp = null;
                try {
                    resp = BaseNetwork.syncPost(UrlUtils.getFollowListUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    // A response rejected by responseFilter takes the same path as an empty or
                    // failed one.
                    if (responseFilter(s)) {
                        onError();
                        return;
                    }
                    ArrayList<FollowItem> followItems = new GsonUtil<ArrayList<FollowItem>>() {
                    }.deal(s);
                    onResponse(followItems);
                } else {
                    onError();
                }
            }

            private void onError() {
                // The spinner is stopped on every outcome, refresh or load-more.
                swipeRefreshLayout.setRefreshing(false);
                // Only a load-more failure is reported to the adapter, which then offers a retry;
                // a failed first load or refresh keeps the old rows.
                if (start > 0) {
                    if (FollowAndFansActivity.this.type == TYPE_FANS) {
                        recommendAdapter.loadMoreFail();
                    } else {
                        adapter.loadMoreFail();
                    }
                }
            }

            private void onResponse(ArrayList<FollowItem> result) {
                swipeRefreshLayout.setRefreshing(false);
                // Appending: a non-empty page is added and load-more stays on; an empty page calls
                // loadMoreEnd, which stops further loads.
                if (start > 0) {
                    if (S.isNotEmpty(result)) {
                        if (FollowAndFansActivity.this.type == TYPE_FANS) {
                            recommendAdapter.addData(result);
                            recommendAdapter.loadMoreComplete();
                        } else {
                            adapter.addData(result);
                            adapter.loadMoreComplete();
                        }

                    } else {
                        if (FollowAndFansActivity.this.type == TYPE_FANS) {
                            recommendAdapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    // A fresh load replaces every row; disableLoadMoreIfNotFullPage turns
                    // load-more off when the rows do not fill the screen.
                    if (FollowAndFansActivity.this.type == TYPE_FANS) {
                        recommendAdapter.setNewData(result);
                        recommendAdapter.disableLoadMoreIfNotFullPage();
                    } else {
                        adapter.setNewData(result);
                        adapter.disableLoadMoreIfNotFullPage();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        // A pull-down reloads from offset 0 and drops any pages loaded before.
        initNet(0);
    }

    @Override
    public void onClick(View v) {
        // Only the header's search entry is handled; other clicks routed here do nothing.
        switch (v.getId()) {
            case R.id.searchView:
                SearchUserActivity.startActivity(FollowAndFansActivity.this);
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The offset is the count of data rows, excluding the header: after a 20-row first page
        // and a 7-row second page, the next call is initNet(27), and an empty reply then ends
        // paging.
        if (type == TYPE_FANS) {
            initNet(recommendAdapter.getData().size());
        } else {
            initNet(adapter.getData().size());
        }
    }


    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras: the changed user's id, the new follow state (1 means followed, missing reads
            // as 0) and, optionally, the full FollowItem.
            String customerUuid = intent.getStringExtra("customerUuid");
            int followType = intent.getIntExtra("ifFollow", 0);
            FollowItem item = (FollowItem) intent.getSerializableExtra("followItem");


            if (recommendAdapter != null) {
                // Only the first row with a matching id is updated, because of the break.
                for (int i = 0; i < recommendAdapter.getData().size(); i++) {
                    FollowItem followItem = recommendAdapter.getData().get(i);
                    if (customerUuid.equals(followItem.getCustomerUuid())) {
                        followItem.setIfFollow(followType);
                        // In follow mode these rows show a fans count, so following adds one and
                        // anything else subtracts one; fans rows show a follow time and keep their
                        // count.
                        if (type == TYPE_FOLLOW) {
                            if (followType == 1) {
                                followItem.setFansNum(followItem.getFansNum() + 1);
                            } else {
                                followItem.setFansNum(followItem.getFansNum() - 1);
                            }
                        }
                        recommendAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

            // adapter exists only in follow mode, so fans mode stops after the recommended-list
            // update.
            if (adapter != null) {
                // Without a FollowItem there is nothing to insert or match, so the whole list
                // reloads from offset 0 with the spinner shown.
                if (item == null) {
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            initNet(0);
                        }
                    });
                } else {
                    // A follow inserts a new row at the top dated now, with ifFollow 0 so no
                    // mutual tag shows; any other state removes the first row whose id matches.
                    if (followType == 1) {
                        FollowItem followItem = new FollowItem();
                        followItem.setCustomerUuid(item.getCustomerUuid());
                        followItem.setFollowTime(System.currentTimeMillis());
                        followItem.setIfFollow(0);
                        followItem.setNickName(item.getNickName());
                        followItem.setPic(item.getPic());
                        adapter.addData(0, followItem);
                    } else {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            FollowItem followItem = adapter.getData().get(i);
                            if (customerUuid.equals(followItem.getCustomerUuid())) {
                                adapter.remove(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(localReceiver);
    }

    /**
     * Row adapter with a follow button: the paged fans list in fans mode, the header's recommended
     * users in follow mode.
     */
    private class MyRecommendAdapter extends BaseQuickAdapter<FollowItem, BaseViewHolder> implements View.OnClickListener {
        private int color = Color.parseColor("#444444");

        public MyRecommendAdapter() {
            super(R.layout.item_posts_praise_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, FollowItem item) {

            ImageView headIcon = helper.getView(R.id.headIcon);
            // Glide is bound to this activity; a failed load shows the placeholder head.
            Glide.with(FollowAndFansActivity.this).load(item.getPic()).error(R.drawable.placeholder_head).into(headIcon);
            // The item is stored on the view so headClick can tell which user was tapped.
            headIcon.setTag(R.id.TAG_DATA, item);
            headIcon.setOnClickListener(headClick);

            TextView vipName = helper.getView(R.id.title_tv);
            SpannableString spannableString = new SpannableString(item.getNickName());
            // The span covers the whole nickname, from 0 to its length.
            spannableString.setSpan(new ForegroundColorSpan(color),
                    0, item.getNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipName.setText(spannableString);

            // Cleared because the shared row layout's right text is used only by MyAdapter.
            helper.setText(R.id.rightTv, "");


            // Fans rows show when the follow happened; recommended rows in follow mode show the
            // user's fans count.
            if (type == TYPE_FANS) {
                helper.setText(R.id.time_tv, "关注时间：" + S.getTimeString(new Date(item.getFollowTime()), "yyyy-MM-dd HH:mm"));
            } else {
                helper.setText(R.id.time_tv, item.getFansNum() + "个粉丝");
            }


            // setGone with true shows the follow button.
            helper.setGone(R.id.follow, true);
            // ifFollow 1 gives a grey label, worded as mutual in fans mode and as followed
            // otherwise; any other value gives the white follow button.
            if (item.getIfFollow() == 1) {
                if (type == TYPE_FANS) {
                    helper.setText(R.id.follow, "已互关");
                } else {
                    helper.setText(R.id.follow, "已关注");
                }
                helper.setTextColor(R.id.follow, Color.GRAY);
                helper.setBackgroundRes(R.id.follow, R.drawable.selector_posts_msg_bg);
            } else {
                helper.setText(R.id.follow, "+ 关注");
                helper.setTextColor(R.id.follow, Color.WHITE);
                helper.setBackgroundRes(R.id.follow, R.drawable.selector_order_but);
            }
            // Item and holder are kept as view tags so the single onClick below can serve every
            // row.
            helper.getView(R.id.follow).setTag(R.id.TAG_DATA, item);
            helper.getView(R.id.follow).setTag(R.id.TAG_VIEW_HOLDER, helper);
            helper.getView(R.id.follow).setOnClickListener(this);


            View bodyView = helper.getView(R.id.body);
            bodyView.setTag(R.id.TAG_DATA, item);
            bodyView.setOnClickListener(headClick);
        }

        /**
         * Shared by the head image and the row body; both open that user's posts page with id,
         * nickname and picture.
         */
        private View.OnClickListener headClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowItem item = (FollowItem) v.getTag(R.id.TAG_DATA);
                UserPostsCenterActivity.startActivity(mContext, item.getCustomerUuid(), item.getNickName(), item.getPic());
            }
        };

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.follow:
                    FollowItem item = (FollowItem) v.getTag(R.id.TAG_DATA);
                    BaseViewHolder holder = (BaseViewHolder) v.getTag(R.id.TAG_VIEW_HOLDER);
                    doFollow(item, holder);
                    break;
            }
        }

        @SuppressLint("StaticFieldLeak")
        private void doFollow(final FollowItem item, final BaseViewHolder holder) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    MyRequest request = new MyRequest(mContext);
                    request.setCustomerUuid(item.getCustomerUuid());
                    String json = new Gson().toJson(request);
                    String resp = null;
                    try {
                        resp = BaseNetwork.syncPost(UrlUtils.getAddFollowByUserUrl(), json, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(String s) {
                    if (S.isNotEmpty(s)) {
                        if (responseFilter(s)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The new follow state is read from the integer "data" field; a
                            // missing or non-integer field throws, is caught and falls through to
                            // onError.
                            Integer followType = jsonObject.getInt("data");
                            onResponse(followType);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    onError();
                }

                // Empty, so a failed follow call gives no feedback and leaves the row unchanged.
                private void onError() {

                }

                private void onResponse(Integer followType) {
                    if (followType != null) {
                        // The user and new state are handed to
                        // UserPostsCenterFragment.syncUserFollowStatus with the application
                        // context.
                        UserPostsCenterFragment.syncUserFollowStatus(getApplicationContext(), item, followType);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


    }

    /**
     * Row adapter for the follow list: no follow button, a mutual tag when ifFollow is 1, and the
     * follow time.
     */
    private class MyAdapter extends BaseQuickAdapter<FollowItem, BaseViewHolder> {
        private int color = Color.parseColor("#444444");

        public MyAdapter() {
            super(R.layout.item_posts_praise_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, FollowItem item) {
            ImageView headIcon = helper.getView(R.id.headIcon);
            Glide.with(FollowAndFansActivity.this).load(item.getPic()).error(R.drawable.placeholder_head).into(headIcon);
            headIcon.setTag(R.id.TAG_DATA, item);
            headIcon.setOnClickListener(headClick);

            TextView vipName = helper.getView(R.id.title_tv);
            SpannableString spannableString = new SpannableString(item.getNickName());
            spannableString.setSpan(new ForegroundColorSpan(color),
                    0, item.getNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipName.setText(spannableString);

            // The right text is reset in both branches because recycled rows keep their old text.
            if (item.getIfFollow() == 1) {
                helper.setText(R.id.rightTv, "已互关");
            } else {
                helper.setText(R.id.rightTv, "");
            }

            helper.setText(R.id.time_tv, "关注时间：" + S.getTimeString(new Date(item.getFollowTime()), "yyyy-MM-dd HH:mm"));
            // setGone with false hides the follow button in this list.
            helper.setGone(R.id.follow, false);

            View bodyView = helper.getView(R.id.body);
            bodyView.setTag(R.id.TAG_DATA, item);
            bodyView.setOnClickListener(headClick);
        }

        /**
         * Same navigation as the recommended rows: tapping the row body opens the user's posts
         * page.
         */
        private View.OnClickListener headClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowItem item = (FollowItem) v.getTag(R.id.TAG_DATA);
                UserPostsCenterActivity.startActivity(mContext, item.getCustomerUuid(), item.getNickName(), item.getPic());
            }
        };

    }
}
