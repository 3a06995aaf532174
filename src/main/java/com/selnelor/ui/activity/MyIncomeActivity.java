/*
 * Fetches five income figures from the server and shows them, with each figure's row opening a
 * history list. onCreate builds a custom title bar and inflates the content layout, passing this
 * activity as the InitUI callback that binds the five TextViews and row clicks. It then starts
 * initNet. initNet's AsyncTask posts a JSON request off the main thread. Back on the main thread,
 * notifyDataChanged fills the five TextViews.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.MyIncome;
import com.selnelor.entity.base.Request;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

public class MyIncomeActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {


    private TextView totalIncomeText, todayIncomeText, yesterdayIncomeText, thisMonthIncomeText, lastMonthIncomeText;

    /**
     * No extras are put on the intent, so everything on screen comes from the network call in
     * initNet.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyIncomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleView(initTitleBar());

        showContentView(R.layout.activity_my_income, this);
        initNet();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * Inflates the shared title-bar layout with no parent. The right-hand text view is blanked and
     * made INVISIBLE, so it still keeps its space. The title is set, and the back arrow simply
     * finishes the activity.
     */
    private View initTitleBar() {
        View titleContentView = View.inflate(mContext, R.layout.view_title_bar_common, null);

        ImageView backImageView = (ImageView) titleContentView.findViewById(R.id.page_back_arrow);

        TextView center_text = (TextView) titleContentView.findViewById(R.id.tv_right_text);
        center_text.setText("");
        center_text.setVisibility(View.INVISIBLE);

        TextView left_text = (TextView) titleContentView.findViewById(R.id.tv_title_name);
        left_text.setText("我的收益");

        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return titleContentView;
    }

    @Override
    public void initUi() {
        totalIncomeText = (TextView) findViewById(R.id.totalIncomeText);
        todayIncomeText = (TextView) findViewById(R.id.todayIncomeText);
        yesterdayIncomeText = (TextView) findViewById(R.id.yesterdayIncomeText);
        thisMonthIncomeText = (TextView) findViewById(R.id.thisMonthIncomeText);
        lastMonthIncomeText = (TextView) findViewById(R.id.lastMonthIncomeText);

        findViewById(R.id.totalIncome).setOnClickListener(this);
        findViewById(R.id.todayIncome).setOnClickListener(this);
        findViewById(R.id.yesterdayIncome).setOnClickListener(this);
        findViewById(R.id.thisMonthIncome).setOnClickListener(this);
        findViewById(R.id.lastMonthIncome).setOnClickListener(this);
    }

    /**
     * Each row maps to a distinct second argument: total 1, today 2, yesterday 3, this month 4,
     * last month 5. For example, tapping yesterdayIncome calls startActivity(mContext, 0, 3).
     * Clicks from any other view match no case and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.totalIncome:
                IncomeHistoryListActivity.startActivity(mContext, 0, 1);
                break;
            case R.id.todayIncome:
                IncomeHistoryListActivity.startActivity(mContext, 0, 2);
                break;
            case R.id.yesterdayIncome:
                IncomeHistoryListActivity.startActivity(mContext, 0, 3);
                break;
            case R.id.thisMonthIncome:
                IncomeHistoryListActivity.startActivity(mContext, 0, 4);
                break;
            case R.id.lastMonthIncome:
                IncomeHistoryListActivity.startActivity(mContext, 0, 5);
                break;
        }
    }

    /**
     * The fetch runs on THREAD_POOL_EXECUTOR rather than the default serial executor, so it does
     * not wait behind other AsyncTasks. The anonymous task holds a reference to this activity,
     * which the lint suppression acknowledges.
     */
    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                Request request = new Request(mContext);

                Gson gson = new Gson();
                String requestJson = gson.toJson(request);

                // An IOException is only printed, so result stays null and is returned to
                // onPostExecute as is.
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getMyIncomeUrl(), requestJson, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // The dialog is closed before any branch, so it goes away on success, on a
                // filtered response and on failure alike.
                dismissLoadingDialog();
                if (S.isNotEmpty(result)) {
                    // When responseFilter returns true, handling ends here, with no toast and no
                    // field update.
                    if (responseFilter(result)) return;

                    GsonUtil gs = new GsonUtil<MyIncome>() {
                    };
                    MyIncome myIncome = (MyIncome) gs.deal(result);
                    // A successful parse returns early. The toast below is reached only when the
                    // first check fails or when parsing yields null.
                    if (myIncome != null) {
                        notifyDataChanged(myIncome);
                        return;
                    }
                }
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Copies the five parsed values straight into the views bound in initUi, so those fields must
     * already be set.
     */
    private void notifyDataChanged(MyIncome myIncome) {
        totalIncomeText.setText(myIncome.getTotalIncomePrice());
        todayIncomeText.setText(myIncome.getTodayIncomePrice());
        yesterdayIncomeText.setText(myIncome.getYesterdayIncomePrice());
        thisMonthIncomeText.setText(myIncome.getThisMonthIncomePrice());
        lastMonthIncomeText.setText(myIncome.getLastMonthIncomePrice());
    }
}
