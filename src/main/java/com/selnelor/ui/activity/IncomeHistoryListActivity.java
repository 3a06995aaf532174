/*
 * Shows a paged, pull-to-refresh list of income or withdrawal records fetched from the server.
 * startActivity passes a mode and a period type as extras, and these drive both the title and
 * every request. Each fetch is an AsyncTask that posts a JSON request with the current offset and
 * page size. The result either replaces the adapter's rows (offset 0, from resume or
 * pull-to-refresh) or is appended to them (offset above 0, from load-more). Callers set the shared
 * start field just before initNet, and the task copies it when it is created.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.IncomeHistory;
import com.selnelor.entity.IncomeHistoryRequest;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;

public class IncomeHistoryListActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * MODE_INCOME is the default when the extra is missing. MODE_APPLY_CASH selects the withdrawal
     * title whatever the type is. Either value is sent as the request's income type.
     */
    public static final int MODE_INCOME = 0;
    public static final int MODE_APPLY_CASH = 1;
    /**
     * Period values sent as the request type and used to pick the title in income mode; TYPE_TOTAL
     * is the default extra value.
     */
    public static final int TYPE_TOTAL = 1;
    public static final int TYPE_TODAY = 2;
    public static final int TYPE_YESTERDAY = 3;
    public static final int TYPE_THIS_MONTH = 4;
    public static final int TYPE_LAST_MONTH = 5;

    /**
     * The extra keys "mode" and "type" must match the keys read in onCreate, or the defaults
     * apply.
     */
    public static void startActivity(Context context, int mode, int type) {
        Intent intent = new Intent(context, IncomeHistoryListActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    private int mode;
    private int type;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Page size sent as fetch on every request, so each load-more asks for up to 20 more rows.
     */
    private int size = 20;
    /**
     * Offset of the next request: 0 for a fresh load, or the current row count for load-more.
     */
    private int start;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra("mode", MODE_INCOME);
        type = getIntent().getIntExtra("type", TYPE_TOTAL);

        initLoadingView();
        initEmptyView();
        initErrorView(this);
        setTitleView(initTitleBar());
        // This activity is passed as the InitUI callback, whose initUi creates the list views and
        // adapter that refreshList and the fetch task use.
        showContentView(R.layout.activity_income_history_list, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView back = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView right = (TextView) titleBar.findViewById(R.id.tv_right_text);
        right.setVisibility(View.INVISIBLE);
        TextView title = (TextView) titleBar.findViewById(R.id.tv_title_name);
        // Default title, kept when mode is income and type matches none of the cases below.
        String titleName = "收益记录";
        if (mode == MODE_APPLY_CASH) {
            titleName = "提现记录";
        } else {
            switch (type) {
                case TYPE_TOTAL:
                    titleName = "累计收益记录";
                    break;
                case TYPE_TODAY:
                    titleName = "今天收益记录";
                    break;
                case TYPE_YESTERDAY:
                    titleName = "昨天收益记录";
                    break;
                case TYPE_THIS_MONTH:
                    titleName = "本月收益记录";
                    break;
                case TYPE_LAST_MONTH:
                    titleName = "上月收益记录";
                    break;
            }
        }
        title.setText(titleName);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new MyAdapter();
        // The adapter reports scrolling to the end through onLoadMoreRequested, which fetches the
        // next page.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_default_empty_view);
    }

    @Override
    public void showToast(String msg) {
        BaseToast.showToast(msg);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reloads from offset 0 and replaces the
        // list.
        refreshList();
    }

    private void refreshList() {
        //noinspection Convert2Lambda
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                start = 0;
                initNet();
            }
        });
    }


    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        // Runs on the thread pool, so several requests can be in flight at once. `start` is read
        // once when the task is created, and that value is used for the request and its result.
        new AsyncTask<Void, Void, String>() {
            private final int requestStart = start;

            @Override
            protected String doInBackground(Void... params) {
                IncomeHistoryRequest request = new IncomeHistoryRequest(mContext);
                // type and mode are sent unchanged, with mode carried in the request's income type
                // field.
                request.setType(type);
                request.setIncomeType(mode);
                request.setStart(requestStart);
                request.setFetch(size);
                String requestJson = new Gson().toJson(request);
                String strUrl = UrlUtils.getIncomeListUrl();
                String result = null;
                try {
                    // On IOException, result stays null, and onPostExecute treats that as an
                    // error.
                    result = BaseNetwork.syncPost(strUrl, requestJson, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String response) {
                // A response that fails this check, or one that responseFilter flags as an error,
                // goes to onError; otherwise the body is parsed as a list of IncomeHistory.
                if (S.isNotEmpty(response)) {
                    boolean hasError = responseFilter(response);
                    if (!hasError) {
                        GsonUtil<ArrayList<IncomeHistory>> gsonUtil = new GsonUtil<ArrayList<IncomeHistory>>() {
                        };
                        onResponse(gsonUtil.deal(response));
                    } else {
                        onError();
                    }
                } else {
                    onError();
                }
            }

            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                // Only a load-more request marks the adapter's load-more as failed. A failed fresh
                // load just stops the spinner and keeps the rows already shown.
                if (requestStart > 0) {
                    adapter.loadMoreFail();
                }
            }

            private void onResponse(ArrayList<IncomeHistory> incomeHistories) {
                swipeRefreshLayout.setRefreshing(false);
                // Example: with 20 rows shown, load-more sends start 20. A non-empty reply is
                // appended and load-more is re-armed, while an empty one ends paging.
                if (requestStart > 0) {
                    if (S.isNotEmpty(incomeHistories)) {
                        adapter.addData(incomeHistories);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // A fresh load replaces all rows. disableLoadMoreIfNotFullPage turns load-more
                    // off when the first page does not fill the list.
                    adapter.setNewData(incomeHistories);
                    adapter.disableLoadMoreIfNotFullPage();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh already shows the spinner, so only the offset is reset before fetching.
        start = 0;
        initNet();
    }

    @Override
    public void onLoadMoreRequested() {
        // The offset equals the rows already loaded, for example 40 after two full pages.
        start = adapter.getData().size();
        initNet();
    }


    private String getPrice(long price) {
        // Amounts arrive as whole hundredths: 12345 becomes 123.45 before it is formatted.
        double val = price / 100d;
        return S.getPriceString(val);
    }

    @Override
    public void onErrorClick() {

    }

    private class MyAdapter extends BaseQuickAdapter<IncomeHistory, BaseViewHolder> {

        private MyAdapter() {
            super(R.layout.item_income_history_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, IncomeHistory item) {
            helper.setText(R.id.incomeDate, item.getIncomeDate());
            helper.setText(R.id.info, item.getInfo());
            // The amount column drops the first character of the formatted string, while the
            // after-balance column shows the whole string.
            helper.setText(R.id.money, getPrice(item.getIncomeAmount()).substring(1));
            helper.setText(R.id.after, getPrice(item.getAfterAmount()));
        }
    }

}
