/*
 * Lets the user pick people from their follow list and hands the picks back to the calling screen.
 * The caller starts it with the items already chosen, which seed the selection list. Pages of
 * follow items are fetched in the background: offset 0 replaces the list, and a larger offset
 * appends a page. Each row's checkbox adds its item to or removes it from the selection, matched
 * by customer UUID, and the right title text shows the count. Tapping that text returns the whole
 * selection with RESULT_OK.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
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
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 选择艾特
 */
public class SelectAtActivity extends BaseActivity implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * One key serves both the incoming preselected list and the returned result, so the caller
     * reads its answer back under the same key it sent.
     */
    public static final String KEY_ARRAY_LIST_FOLLOW_ITEM = "atListData";

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter adapter;

    /**
     * Seeded from the intent and changed only by checkbox callbacks. Entries are matched by
     * customer UUID, not object identity, so an equal item from a fresh page counts as already
     * chosen.
     */
    private ArrayList<FollowItem> selected = new ArrayList<>();
    /**
     * Sent as the fetch count for each request. The load-more offset is the number of rows already
     * shown, so after one full page the next request starts at 30.
     */
    private int pageSize = 30;

    /**
     * The list travels as a Serializable extra, so every element must be serializable for the
     * intent to be marshalled.
     */
    public static void startActivityForResult(Activity mActivity, ArrayList<FollowItem> list, int requestCode) {
        Intent intent = new Intent(mActivity, SelectAtActivity.class);
        intent.putExtra(KEY_ARRAY_LIST_FOLLOW_ITEM, list);
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null and leaves the selection empty.
        ArrayList<FollowItem> unLive = (ArrayList<FollowItem>) getIntent().getSerializableExtra(KEY_ARRAY_LIST_FOLLOW_ITEM);
        if (unLive != null) {
            selected.addAll(unLive);
        }

        setTitleView(initTitleBar());
        // initUi looks up views from activity_refresh_recycler, so this layout has to be set
        // before those lookups run.
        showContentView(R.layout.activity_refresh_recycler, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backArrow = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView rightText = (TextView) titleBar.findViewById(R.id.tv_right_text);
        rightText.setText("选择");
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        TextView titleName = (TextView) titleBar.findViewById(R.id.tv_title_name);
        titleName.setText("选择粉丝");
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A one-pixel bottom offset under each row lets the background show through as a
                // divider.
                outRect.bottom = 1;
            }
        });
        adapter = new MyAdapter();
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEmptyView(R.layout.layout_default_empty_view);

        // Shows the count of preselected items, so the label is right before any checkbox changes.
        if (selected.size() == 0) {
            S.setText(this, R.id.tv_right_text, "选择");
        } else {
            S.setText(this, R.id.tv_right_text, String.format("选择（%s）", selected.size()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posting queues the work on the UI thread so the spinner is set once the view is
        // attached. Every resume reloads from offset 0, which also drops any pages appended
        // before.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet(0);
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet(final int start) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                MyRequest request = new MyRequest(mContext);
                request.setType(2);
                request.setStart(start);
                request.setFetch(pageSize);
                String json = new Gson().toJson(request);
                try {
                    // A thrown IOException is swallowed and yields null, which onPostExecute
                    // treats as a failure.
                    return BaseNetwork.syncPost(UrlUtils.getFollowListUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String json) {
                // An empty body and a response that responseFilter flags both take the same error
                // path.
                if (S.isNotEmpty(json)) {
                    if (responseFilter(json)) {
                        onError();
                    } else {
                        ArrayList<FollowItem> result = new GsonUtil<ArrayList<FollowItem>>() {
                        }.deal(json);
                        onResponse(result);
                    }
                } else {
                    onError();
                }
            }

            // Always stops the spinner. Only a load-more failure marks the footer as failed so it
            // can be retried, and a failed refresh keeps the rows already shown.
            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    adapter.loadMoreFail();
                }
            }

            // For a later page, an empty result ends paging; for example, a request at start 30
            // that returns no rows calls loadMoreEnd. The first page replaces all rows and turns
            // load-more off when they don't fill the screen.
            private void onResponse(ArrayList<FollowItem> data) {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    if (S.isNotEmpty(data)) {
                        adapter.addData(data);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.setNewData(data);
                    adapter.disableLoadMoreIfNotFullPage();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from offset 0, replacing the current rows.
        initNet(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_right_text) {
            Intent intent = new Intent();
            // Returns the whole selection, including preselected items that never appeared in the
            // loaded pages unless they were unchecked.
            intent.putExtra(KEY_ARRAY_LIST_FOLLOW_ITEM, selected);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The offset is the current row count; for example, after two full pages of 30 the next
        // request asks from 60.
        initNet(adapter.getData().size());
    }

    private class MyAdapter extends BaseQuickAdapter<FollowItem, BaseViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        /**
         * Reads the item that convert stored on the avatar's tag and opens that user's post
         * center.
         */
        private View.OnClickListener headClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowItem item = (FollowItem) v.getTag(R.id.TAG_DATA);
                UserPostsCenterActivity.startActivity(mContext, item.getCustomerUuid(), item.getNickName(), item.getPic());
            }
        };

        /**
         * Text color applied to the nickname span in each row.
         */
        private int color = Color.parseColor("#444444");

        public MyAdapter() {
            super(R.layout.item_posts_praise_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, FollowItem item) {
            ImageView headIcon = helper.getView(R.id.headIcon);
            // Shows the placeholder head image when the avatar fails to load.
            Glide.with(SelectAtActivity.this).load(item.getPic()).error(R.drawable.placeholder_head).into(headIcon);
            headIcon.setTag(R.id.TAG_DATA, item);
            headIcon.setOnClickListener(headClick);
            TextView titleTv = helper.getView(R.id.title_tv);
            SpannableString title = new SpannableString(item.getNickName());
            title.setSpan(new ForegroundColorSpan(color), 0, item.getNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTv.setText(title);
            helper.setText(R.id.time_tv, "关注时间：" + S.getTimeString(new Date(item.getFollowTime()), "yyyy-MM-dd HH:mm"));
            helper.setGone(R.id.follow, false);

            if (item.getIfFollow() == 1) {
                helper.setText(R.id.rightTv, "已互关");
            } else {
                helper.setText(R.id.rightTv, "");
            }

            AppCompatCheckBox checkBox = helper.getView(R.id.checkBox);
            checkBox.setVisibility(View.VISIBLE);
            // The listener is cleared before setChecked so that rebinding a recycled row does not
            // fire onCheckedChanged and change the selection. The tag and listener are then
            // attached for the new item.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(getIndexOf(item) != -1);
            checkBox.setTag(item);
            checkBox.setOnCheckedChangeListener(this);

            View body = helper.getView(R.id.body);
            body.setTag(R.id.TAG_VIEW_HOLDER, helper);
            body.setOnClickListener(this);
        }

        /**
         * Linear scan by customer UUID over the selection; returns -1 when the item is absent.
         */
        private int getIndexOf(FollowItem item) {
            int indexOf = -1;
            for (int i = 0; i < selected.size(); i++) {
                FollowItem followItem = selected.get(i);
                if (followItem.getCustomerUuid().equals(item.getCustomerUuid())) {
                    indexOf = i;
                    break;
                }
            }
            return indexOf;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.body) {
                BaseViewHolder helper = (BaseViewHolder) v.getTag(R.id.TAG_VIEW_HOLDER);
                AppCompatCheckBox checkBox = helper.getView(R.id.checkBox);
                // Toggling the checkbox sends row taps through onCheckedChanged, so all selection
                // changes go through one method.
                checkBox.setChecked(!checkBox.isChecked());
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking adds the item only when it is absent, which keeps duplicates out;
            // unchecking removes it at the index found. For example, with A and B selected,
            // unchecking B removes index 1 and the label shows a count of 1.
            FollowItem item = (FollowItem) buttonView.getTag();
            int indexOf = getIndexOf(item);
            if (isChecked) {
                if (indexOf == -1) {
                    selected.add(item);
                }
            } else {
                selected.remove(indexOf);
            }
            // Keeps the title label in step with the selection size after each change.
            if (selected.size() == 0) {
                S.setText(SelectAtActivity.this, R.id.tv_right_text, "选择");
            } else {
                S.setText(SelectAtActivity.this, R.id.tv_right_text, String.format("选择(%s)", selected.size()));
            }
        }
    }
}
