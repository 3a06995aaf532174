/*
 * Searches users by keyword, lists up to 30 matches with their fan counts and follow state, and
 * lets the user follow them or open their posts center. The search button and pull-to-refresh both
 * call initRecommendNet. It reads the input and posts the request on a background thread, and the
 * adapter's list is replaced with the result. A follow tap posts a follow request and passes the
 * returned state to UserPostsCenterFragment.syncUserFollowStatus. Rows change their follow state
 * only in localReceiver, which listens for the "syncUserFollowStatus" local broadcast. It is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.FollowItem;
import com.selnelor.entity.MyRequest;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.UserPostsCenterFragment;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;
    private EditText searchInput;

    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, SearchUserActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Created on the first showProgressDialog call and reused after that; until then
     * hideProgressDialog does nothing.
     */
    private ProgressDialog progressDialog;

    /**
     * The first call builds the dialog and gives its window a transparent background, since color
     * 0 has zero alpha. Later calls only update the message and the cancelable flag before showing
     * the same dialog again.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            Window window = progressDialog.getWindow();
            if (window != null) {
                ColorDrawable colorDrawable = new ColorDrawable(0);
                progressDialog.getWindow().setBackgroundDrawable(colorDrawable);
            }
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives the window a white background and makes the status bar transparent with dark text,
        // so the status text stays readable on white.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        setContentView(R.layout.activity_search_user);

        initView();

        // Registered with the application context's LocalBroadcastManager, and onDestroy
        // unregisters it from the same instance.
        IntentFilter intentFilter = new IntentFilter("syncUserFollowStatus");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(localReceiver, intentFilter);
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        ImageView backIv = (ImageView) findViewById(R.id.backIv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Adds a 1-pixel bottom offset to every row, so the gaps between rows act as dividers.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 1;
            }
        });
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);

        searchInput = (EditText) findViewById(R.id.searchInput);
        findViewById(R.id.search).setOnClickListener(this);
    }

    /**
     * Used by both the search button and pull-to-refresh. With an empty query it stops the
     * spinner, shows a toast and sends nothing. Otherwise it asks for the first 30 matches only
     * (start 0, fetch 30), and no later page is ever requested.
     */
    @SuppressLint("StaticFieldLeak")
    private void initRecommendNet() {
        final String input = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            swipeRefreshLayout.setRefreshing(false);
            BaseToast.showToast("请输入搜索内容");
            return;
        }

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MyRequest request = new MyRequest(mContext);
                request.setStart(0);
                request.setFetch(30);
                request.setKeyWord(input);

                String json = new Gson().toJson(request);
                String response = null;
                try {
                    response = BaseNetwork.syncPost(UrlUtils.getRecommendFollowListUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                // The spinner is stopped before the result is checked, so it stops on success and
                // on failure alike.
                swipeRefreshLayout.setRefreshing(false);
                if (S.isNotEmpty(response)) {
                    if (responseFilter(response)) {
                        onError();
                        return;
                    }
                    ArrayList<FollowItem> list = new GsonUtil<ArrayList<FollowItem>>() {
                    }.deal(response);
                    onResponse(list);
                } else {
                    onError();
                }
            }

            private void onResponse(ArrayList<FollowItem> list) {
                // Replaces the whole list with the new results instead of adding to it.
                adapter.setNewData(list);
            }

            // On failure the current list stays as it was and no message appears.
            private void onError() {

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search) {
            // Runs through post on the refresh layout. The spinner is turned on there, and
            // initRecommendNet turns it off again on empty input or when the response arrives.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    initRecommendNet();
                }
            });
        }
    }

    private class MyAdapter extends BaseQuickAdapter<FollowItem, BaseViewHolder> implements View.OnClickListener {
        /**
         * Text color for the nickname span in every row.
         */
        private int color = Color.parseColor("#444444");

        public MyAdapter() {
            super(R.layout.item_posts_praise_list);
        }

        /**
         * Shared by the avatar and the row body. It reads the FollowItem that convert stored under
         * TAG_DATA and opens that user's posts center with their uuid, nickname and picture.
         */
        private View.OnClickListener headClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowItem item = (FollowItem) v.getTag(R.id.TAG_DATA);
                UserPostsCenterActivity.startActivity(mContext, item.getCustomerUuid(), item.getNickName(), item.getPic());
            }
        };

        @Override
        protected void convert(BaseViewHolder holder, FollowItem item) {
            ImageView headIcon = (ImageView) holder.getView(R.id.headIcon);
            Glide.with(SearchUserActivity.this).load(item.getPic()).error(R.drawable.placeholder_head).into(headIcon);
            // The tag is set again on every bind, so a recycled view always carries the item of
            // the row it now shows.
            headIcon.setTag(R.id.TAG_DATA, item);
            headIcon.setOnClickListener(headClick);

            TextView titleTv = (TextView) holder.getView(R.id.title_tv);
            // The span covers the whole nickname, from 0 to its length.
            SpannableString spannableString = new SpannableString(item.getNickName());
            spannableString.setSpan(new ForegroundColorSpan(color), 0, item.getNickName().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTv.setText(spannableString);

            // This screen shows nothing in rightTv, so it is blanked on each bind.
            holder.setText(R.id.rightTv, "");

            holder.setText(R.id.time_tv, item.getFansNum() + "个粉丝");

            // Passing true keeps the follow button visible on every row.
            holder.setGone(R.id.follow, true);
            // An ifFollow of 1 shows the followed style, gray text on selector_posts_msg_bg. Any
            // other value shows the follow prompt in white on selector_order_but.
            if (item.getIfFollow() == 1) {
                holder.setText(R.id.follow, "已关注");
                holder.setTextColor(R.id.follow, Color.GRAY);
                holder.setBackgroundRes(R.id.follow, R.drawable.selector_posts_msg_bg);
            } else {
                holder.setText(R.id.follow, "+ 关注");
                holder.setTextColor(R.id.follow, Color.WHITE);
                holder.setBackgroundRes(R.id.follow, R.drawable.selector_order_but);
            }
            // The item and holder are stored as tags, so the adapter's single onClick can tell
            // which row's button was tapped.
            holder.getView(R.id.follow).setTag(R.id.TAG_DATA, item);
            holder.getView(R.id.follow).setTag(R.id.TAG_VIEW_HOLDER, holder);
            holder.getView(R.id.follow).setOnClickListener(this);

            View body = holder.getView(R.id.body);
            body.setTag(R.id.TAG_DATA, item);
            body.setOnClickListener(headClick);
        }

        @Override
        public void onClick(View v) {
            // Only clicks on the follow button are handled; the avatar and body use headClick.
            if (v.getId() == R.id.follow) {
                FollowItem follow = (FollowItem) v.getTag(R.id.TAG_DATA);
                BaseViewHolder holder = (BaseViewHolder) v.getTag(R.id.TAG_VIEW_HOLDER);
                doFollow(follow, holder);
            }
        }

        /**
         * Posts the user's uuid to the add-follow URL and reads the new follow type from the
         * response's "data" field. The row is not changed here; its follow state and fan count
         * change only when localReceiver gets the sync broadcast.
         */
        @SuppressLint("StaticFieldLeak")
        private void doFollow(final FollowItem item, final BaseViewHolder holder) {

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    MyRequest request = new MyRequest(mContext);
                    request.setCustomerUuid(item.getCustomerUuid());
                    String json = new Gson().toJson(request);
                    String response = null;
                    try {
                        response = BaseNetwork.syncPost((UrlUtils.getAddFollowByUserUrl()), json, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    if (S.isNotEmpty(response)) {
                        // A response rejected by responseFilter returns at once and skips onError.
                        if (responseFilter(response)) {
                            return;
                        }
                        try {
                            // For {"data":1}, followType is 1. If "data" is missing or not an int,
                            // getInt throws JSONException, which is logged before the code falls
                            // through to onError.
                            JSONObject object = new JSONObject(response);
                            int followType = object.getInt("data");
                            onResponse(followType);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    onError();
                }

                private void onResponse(Integer type) {
                    if (type != null) {
                        UserPostsCenterFragment.syncUserFollowStatus(SearchUserActivity.this.getApplicationContext(), item, type);
                    }
                }

                private void onError() {

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before leaving, so it doesn't stay open over the previous screen.
        hideSoftInput(searchInput);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing, so it isn't left attached to the destroyed activity.
        hideProgressDialog();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(localReceiver);
    }

    /**
     * Finds the first row whose customerUuid matches the extra and sets its follow state from
     * ifFollow, which defaults to 0. The fan count goes up by one when ifFollow is 1 and down by
     * one otherwise, so 10 fans become 11 on a follow and 9 on an unfollow. Only that row is
     * redrawn.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String customerUuid = intent.getStringExtra("customerUuid");
            int ifFollow = intent.getIntExtra("ifFollow", 0);
            FollowItem followItem = (FollowItem) intent.getSerializableExtra("followItem");
            if (adapter != null) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    FollowItem followItem1 = adapter.getData().get(i);
                    if (customerUuid.equals(followItem1.getCustomerUuid())) {
                        followItem1.setIfFollow(ifFollow);
                        if (ifFollow == 1) {
                            followItem1.setFansNum(followItem1.getFansNum() + 1);
                        } else {
                            followItem1.setFansNum(followItem1.getFansNum() - 1);
                        }
                        adapter.notifyItemChanged(i);
                        // Stops after the first match, so a user listed twice is updated only
                        // once.
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        initRecommendNet();
    }
}
