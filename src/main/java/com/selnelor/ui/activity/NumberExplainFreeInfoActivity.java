/*
 * Loads one number report by id and shows its ten text fields. onCreate reads the id, sets the
 * title bar and content, then posts the first load. initNet and pull-to-refresh both post the
 * report on a background thread, filter the reply and fill the views. The latest parsed report is
 * kept in info and feeds the master-reading button.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.NumberExplainFreeInfo;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

public class NumberExplainFreeInfoActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Falls back to 0 when the intent has no "id" extra, and that 0 is then sent in the request.
     */
    private long reportId;//传递过来的报告id

    private SwipeRefreshLayout swipeRefreshLayout;//刷新

    /**
     * Null until a reply parses, and set back to null when a later reply fails to parse; onClick
     * relies on this.
     */
    private NumberExplainFreeInfo info;//详情实体

    /**
     * 传递报告id
     *
     * @param context
     * @param reportId
     */
    public static void startActivity(Context context, long reportId) {
        Intent intent = new Intent(context, NumberExplainFreeInfoActivity.class);
        intent.putExtra("id", reportId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportId = getIntent().getLongExtra("id", 0);//获取报告id
        setTitleView(initTitleBar());
        // swipeRefreshLayout is assigned only in initUi, so the post below needs showContentView
        // to have run initUi through this callback.
        showContentView(R.layout.activity_number_explain_free_info, this);//显示Content
        //每次进来先主动去刷新数据
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // The spinner is shown by hand because setRefreshing does not fire onRefresh, so
                // initNet must be called here too.
                swipeRefreshLayout.setRefreshing(true);
                initNet();
            }
        });
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * 初始化标题栏
     */
    private View initTitleBar() {
        View headerView = View.inflate(mContext, R.layout.view_title_action, null);
        ImageView backArrow = (ImageView) headerView.findViewById(R.id.page_back_arrow);
        View rightView = headerView.findViewById(R.id.iv_right);
        // The right icon stays hidden but is still wired to onClick, which ignores its id.
        rightView.setVisibility(View.INVISIBLE);
        rightView.setOnClickListener(this);
        ((TextView) headerView.findViewById(R.id.tv_title_name)).setText("我的数字能量");
        backArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return headerView;
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);//刷新
        findViewById(R.id.masterPost).setOnClickListener(this);//跳转到大师解读界面
    }

    @Override
    public void onClick(View v) {
        // Before a report has loaded, or after a failed parse, the click does nothing; otherwise
        // the report's phone is passed on.
        if (v.getId() == R.id.masterPost && info != null)
            MasterExplainActivity.startActivity(mContext, info.getPhone());
    }

    @Override
    public void onRefresh() {
        // Each pull starts a new independent request; if two overlap, whichever finishes last sets
        // info.
        initNet();
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // waiting on the serial executor.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MyRequest myRequest = new MyRequest(mContext);
                myRequest.setReportId(reportId);
                try {
                    // Any exception becomes a null response, which onPostExecute hands to
                    // responseFilter like any other reply.
                    return BaseNetwork.syncPost(UrlUtils.getReportInfoByIdUrl(), new Gson().toJson(myRequest), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String response) {
                // The spinner stops first so it also stops when the response is filtered out.
                swipeRefreshLayout.setRefreshing(false);
                if (responseFilter(response)) return;//这里统一处理
                info = new GsonUtil<NumberExplainFreeInfo>() {
                }.deal(response);
                // When parsing yields null, the views keep their earlier text.
                if (info != null) notifyDataChanged(info);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Copies ten fields of the report into their text views by id through S.setText.
     */
    private void notifyDataChanged(NumberExplainFreeInfo info) {
        S.setText(this, R.id.phone, info.getPhone());
        S.setText(this, R.id.jixiong, info.getFierceAndLucky());
        S.setText(this, R.id.zongjie, info.getEvaluate());
        S.setText(this, R.id.youdian, info.getMerits());
        S.setText(this, R.id.quedian, info.getDemerits());
        S.setText(this, R.id.guiren, info.getMagnate());
        S.setText(this, R.id.shiye, info.getCause());
        S.setText(this, R.id.caiyun, info.getFortunes());
        S.setText(this, R.id.hunyin, info.getMarriage());
        S.setText(this, R.id.jiankang, info.getHealthy());
    }

}
