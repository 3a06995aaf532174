/*
 * Fetches one ConstellationMonth for a fixed type and fills five score bars and their description
 * texts, plus a year and month heading. When the page becomes visible, it loads if nothing is held
 * or ConstellationFragment.needRefresh4 is set. Pull-down refresh and onBirthdaySet reuse the same
 * path. Each request posts a JSON MyRequest carrying only the type, on an AsyncTask. A reply
 * rejected by responseFilter with code "220" calls the SetBirthdayListener, which can later call
 * onBirthdaySet to retry.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.ConstellationMonth;
import com.selnelor.entity.MyRequest;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.YCProgressView;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Implements OnBirthdaySetListener, so the listener can report back once a birthday has been set.
 */
public class FragmentConstellationMonth extends LazyFragment implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener, ConstellationFragment.OnBirthdaySetListener {
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView xz;
    private TextView sj;
    private YCProgressView overviewP;
    private YCProgressView loveP;
    private YCProgressView workP;
    private YCProgressView fortuneP;
    private YCProgressView healthP;
    private TextView overview_desc;
    private TextView love_desc;
    private TextView work_desc;
    private TextView fortune_desc;
    private TextView health_desc;

    /**
     * Sent as the request type. Like the listener, it is assigned only on the instance by
     * newInstance, with no arguments bundle.
     */
    private int type;
    private ConstellationFragment.SetBirthdayListener listener;
    /**
     * Holds the month result. null means nothing has been loaded yet.
     */
    private ConstellationMonth month;

    public static FragmentConstellationMonth newInstance(int type, ConstellationFragment.SetBirthdayListener listener) {
        FragmentConstellationMonth f = new FragmentConstellationMonth();
        f.type = type;
        f.listener = listener;

        return f;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_constellation_time_quantum, this);
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);
        xz = (TextView) findViewById(R.id.xz);
        sj = (TextView) findViewById(R.id.sj);
        overviewP = (YCProgressView) findViewById(R.id.overview_progress);
        loveP = (YCProgressView) findViewById(R.id.love_progress);
        workP = (YCProgressView) findViewById(R.id.work_progress);
        fortuneP = (YCProgressView) findViewById(R.id.fortune_progress);
        healthP = (YCProgressView) findViewById(R.id.health_progress);
        overview_desc = (TextView) findViewById(R.id.overview_desc);
        love_desc = (TextView) findViewById(R.id.love_desc);
        work_desc = (TextView) findViewById(R.id.work_desc);
        fortune_desc = (TextView) findViewById(R.id.fortune_desc);
        health_desc = (TextView) findViewById(R.id.health_desc);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Clearing needRefresh4 first makes one setting of the flag cause exactly one reload.
        if (month == null || ConstellationFragment.needRefresh4) {
            ConstellationFragment.needRefresh4 = false;
            onFirstUserVisible();
        }
    }

    @Override
    public void onFirstUserVisible() {
        // Before initUi has run there are no views to refresh, so the call is ignored.
        if (swipeRefreshLayout == null) {
            return;
        }
        // Prevents starting another request while the spinner from an earlier one is still up.
        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The pull-down has already turned the spinner on, so only the request is started here.
        initNet();
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                MyRequest request = new MyRequest(mContext);
                request.setType(type);
                String value = new Gson().toJson(request);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getConstellationUrl(), value, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                // Called first so the spinner stops whatever the outcome, even when the page has
                // been detached.
                stopRefresh();
                // The user may have left while the request ran: a detached page is not updated.
                if (getActivity() == null) {
                    return;
                }
                if (S.isNotEmpty(s)) {
                    // Rejected replies return without parsing. A JSON body lacking "code" throws,
                    // and the exception is caught and only logged.
                    if (responseFilter(s)) {
                        try {
                            JSONObject object = new JSONObject(s);
                            String code = object.getString("code");
                            // "220": the user has to set a birthday first
                            if ("220".equals(code) && listener != null) {
                                listener.setBirthday(FragmentConstellationMonth.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // month is overwritten even when parsing gives null, so the next onVisible
                    // fetches again.
                    month = new GsonUtil<ConstellationMonth>() {
                    }.deal(s);
                    if (month != null) {
                        notifyDataChanged(month);
                    }
                } else {
                    // Reached when the request threw IOException or produced no body.
                    showToast("获取失败，请检查网络");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("SetTextI18n")
    private void notifyDataChanged(ConstellationMonth month) {
        // Optional views are looked up and null-checked on each call, so a layout without the icon
        // or xz2 still fills the remaining fields.
        ImageView imageView = (ImageView) findViewById(R.id.icon);
        if (imageView != null) {
            Glide.with(FragmentConstellationMonth.this)
                    .load(month.getPic())
                    .into(imageView);
        }

        xz.setText(String.format("%s", month.getConstellation()));
        TextView xz2 = (TextView) findViewById(R.id.xz2);
        if (xz2 != null) {
            xz2.setText(String.format("（%s/%s）", month.getStartDate(), month.getEndDate()));
        }
        // The heading is built from the year and month values returned by the server, not from the
        // device clock.
        sj.setText(String.format("%s年%s月运势", month.getYear(), month.getMonth()));
        // Each score becomes the target value of its bar.
        overviewP.setTargetProgress(month.getOverview_score());
        loveP.setTargetProgress(month.getLove_score());
        workP.setTargetProgress(month.getWork_score());
        fortuneP.setTargetProgress(month.getFortune_socre());
        healthP.setTargetProgress(month.getHealth_score());
        overview_desc.setText(month.getOverview_desc());
        love_desc.setText(month.getLove_desc());
        work_desc.setText(month.getWork_desc());
        fortune_desc.setText(month.getFortune_desc());
        health_desc.setText(month.getHealth_desc());
    }

    /**
     * Guarded because the view may not have been set up by initUi yet.
     */
    private void stopRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showToast(String msg) {
        BaseToast.showToast(msg);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void destroyViewAndThing() {
    }

    @Override
    public void onBirthdaySet() {
        // Reuses the guarded first-visit path, so no duplicate request starts while one is already
        // in progress.
        onFirstUserVisible();
    }
}
