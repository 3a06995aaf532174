/*
 * Shows the topics for one type, fetched from the server, and returns the one the user taps to the
 * caller. The caller passes the type uuid as the "uuid" extra, and onCreate keeps it in typeUuid
 * for every request. Each onResume and each swipe refresh runs initNet, an AsyncTask that posts a
 * JSON request on a thread-pool thread. Back on the main thread, it either fills MyAdapter or
 * shows an error toast. Tapping a row puts its TypeTheme in the result under
 * KEY_DATA_CLASS_TYPP_THEME with RESULT_OK and finishes the activity.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.TypeTheme;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;

public class SelectPostsThemeActivity extends BaseActivity implements IBaseView.InitUI,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Result extra key under which the chosen TypeTheme is returned.
     */
    public static final String KEY_DATA_CLASS_TYPP_THEME = "themeData";

    private String typeUuid;

    private MyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    public static void startActivityForResult(Activity activity, String uuid, int requestCode) {
        Intent intent = new Intent(activity, SelectPostsThemeActivity.class);
        intent.putExtra("uuid", uuid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and reused by every reload; it is null when the activity was started
        // without the "uuid" extra.
        typeUuid = getIntent().getStringExtra("uuid");
        setTitleView(initTitleBar());
        // Passes this activity as the InitUI callback for the inflated list layout.
        showContentView(R.layout.activity_refresh_recycler, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView mIv_back_arrow = (ImageView) view.findViewById(R.id.page_back_arrow);
        TextView mTv_headOfText = (TextView) view.findViewById(R.id.tv_right_text);
        // INVISIBLE rather than GONE keeps the space of the right-hand text in the title bar while
        // hiding it.
        mTv_headOfText.setVisibility(View.INVISIBLE);
        mTv_headOfText.setOnClickListener(this);
        TextView mTv_title_of_text = (TextView) view.findViewById(R.id.tv_title_name);
        mTv_title_of_text.setText("选择话题");

        mIv_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 1-pixel gap under every row.
                outRect.bottom = 1;
            }
        });
        adapter = new MyAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
        // bindToRecyclerView must come before setEmptyView with a layout id, because that overload
        // inflates the empty view against the bound RecyclerView.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_default_empty_view);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posted so that the spinner is set once the layout is attached. The list reloads on every
        // resume, including when returning from another screen.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs off the main thread: the request carries typeUuid and is serialized with
                // Gson before the synchronous POST.
                MyRequest myRequest = new MyRequest(mContext);
                myRequest.setTypeUuid(typeUuid);
                String requestBody = new Gson().toJson(myRequest);
                String content;
                try {
                    content = BaseNetwork.syncPost(UrlUtils.getSelectTopicList(), requestBody, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    content = null;
                }
                return content;
            }

            @Override
            protected void onPostExecute(String s) {
                swipeRefreshLayout.setRefreshing(false);
                // There are three outcomes. A null or empty body shows the error toast. A body for
                // which responseFilter returns true leaves the list as it was. Anything else is
                // parsed as an ArrayList of TypeTheme and replaces the adapter data.
                if (S.isNotEmpty(s)) {
                    if (!responseFilter(s)) {
                        onResponse(new GsonUtil<ArrayList<TypeTheme>>() {
                        }.deal(s));
                    }
                } else {
                    onError();
                }
            }

            private void onError() {
                showToast("获取失败，请稍后重试");
            }

            private void onResponse(ArrayList<TypeTheme> data) {
                swipeRefreshLayout.setRefreshing(false);
                // setNewData replaces the whole list; when it has no items, the empty view set in
                // initUi is shown.
                adapter.setNewData(data);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        initNet();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * One click listener serves every row: convert stores each row's item as the tag of its body
     * view, and onClick reads it back.
     */
    private class MyAdapter extends BaseQuickAdapter<TypeTheme, BaseViewHolder> implements View.OnClickListener {

        public MyAdapter() {
            super(R.layout.item_posts_theme);
        }

        @Override
        protected void convert(BaseViewHolder helper, TypeTheme item) {
            TextView textView = helper.getView(R.id.textView);
            textView.setText(item.getTopicTitle());

            // The tag is set again on every bind, so a recycled row always hands back its current
            // item.
            helper.getView(R.id.body).setTag(item);
            helper.getView(R.id.body).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Returns the tapped topic to the caller and closes this screen.
            TypeTheme theme = (TypeTheme) v.getTag();
            Intent intent = new Intent();
            intent.putExtra(KEY_DATA_CLASS_TYPP_THEME, theme);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
