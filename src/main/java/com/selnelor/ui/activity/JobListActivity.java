/*
 * Shows a pull-to-refresh list of job names fetched from the server and returns the tapped one to
 * the caller as an activity result. A caller starts it with its own request code. Each resume and
 * each swipe sends a request on a background thread, and the reply is filtered, parsed into a list
 * of strings and handed to the adapter. The refresh spinner is cleared on both the success and
 * failure paths. Tapping a row stores its text under KEY_JOB_STRING, sets RESULT_OK and finishes,
 * while the back arrow finishes without setting a result.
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
import com.selnelor.entity.base.Request;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;

public class JobListActivity extends BaseActivity implements
        BaseActivity.BtnErrorClickListenr, IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter adapter;

    /**
     * The caller gets the chosen job back in onActivityResult under this requestCode, reading
     * KEY_JOB_STRING from the returned intent.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, JobListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading, empty and error views are prepared before showContentView, and this activity is
        // passed as both the error-button listener and the InitUI callback.
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_refresh_recycler, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView pageBackArrow = (ImageView) view.findViewById(R.id.page_back_arrow);
        TextView tvRightText = (TextView) view.findViewById(R.id.tv_right_text);
        tvRightText.setVisibility(View.INVISIBLE);
        TextView tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        tvTitleName.setText("选择职业");

        tvRightText.setOnClickListener(this);
        pageBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        LinearLayoutManager semiNewsLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);//第三个参数代表着要不要翻转
        recyclerView.setLayoutManager(semiNewsLayoutManager);
        // Every row gets the same 3px bottom gap and no other offset.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                //每个Item下方留出3px的间隔
                outRect.bottom = 3;
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new MyAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
        // The adapter is bound to the RecyclerView before the empty view is set by layout id.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_default_empty_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting queues the work on the view's message queue instead of running it inside
        // onResume. Because it runs on every resume, coming back to this screen reloads the list.
        // It requires initUi to have assigned swipeRefreshLayout first.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet();
            }
        });
    }

    /**
     * Each call starts a new, independent task on the shared thread pool. Overlapping refreshes
     * are not cancelled, so whichever reply arrives last sets the data.
     */
    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // result stays null when syncPost throws IOException, and onPostExecute then takes
                // the error path.
                String result = null;
                Request request = new Request(mContext);
                Gson gson = new Gson();
                String jsonParams = gson.toJson(request);

                try {
                    result = BaseNetwork.syncPost(UrlUtils.getJobList(),
                            jsonParams, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // A null or empty reply, or one that responseFilter flags, only stops the spinner,
                // and the list keeps its previous items.
                if (S.isNotEmpty(result)) {
                    boolean isError = responseFilter(result);
                    if (isError) {
                        onError();
                        return;
                    }
                    // The empty anonymous subclass keeps ArrayList<String> as a generic supertype
                    // argument that is visible at runtime.
                    ArrayList<String> datas = new GsonUtil<ArrayList<String>>() {
                    }.deal(result);
                    onResponse(datas);
                    return;
                }
                onError();
            }

            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
            }

            private void onResponse(ArrayList<String> datas) {
                swipeRefreshLayout.setRefreshing(false);
                // setNewData replaces the whole list rather than appending to it.
                adapter.setNewData(datas);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        // The swipe gesture has already turned the spinner on, so only the request is started
        // here.
        initNet();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onErrorClick() {

    }

    /**
     * Intent extra key under which the tapped job string is returned to the caller.
     */
    public static final String KEY_JOB_STRING = "jobString";

    private class MyAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements View.OnClickListener {

        public MyAdapter() {
            super(R.layout.item_text_view);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView textView = helper.getView(R.id.textView);
            textView.setText(item);
            // Padding is in pixels and setTextSize(float) is in sp, and both are reapplied on
            // every bind.
            textView.setPadding(30, 30, 30, 30);
            textView.setTextSize(14);
            // The row text is stored as the tag so the single shared listener can tell which row
            // was tapped without a position lookup.
            textView.setTag(item);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            String jobStr = (String) v.getTag();
            Intent intent = new Intent();
            intent.putExtra(KEY_JOB_STRING, jobStr);
            // setResult must come before finish so the caller receives RESULT_OK together with the
            // job string.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
