/*
 * Fetches a yearly reading for the stored type and renders the sign, date range, year heading,
 * five scores and five descriptions into fragment_constellation_time_quantum. initUi binds the
 * views, and onVisible triggers a load while year is null or when the static needRefresh5 flag is
 * set. The request runs on the AsyncTask thread pool, and on the UI thread the reply is either
 * passed to the birthday listener, parsed into year and rendered, or replaced by a failure toast.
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
import com.selnelor.entity.ConstellationYear;
import com.selnelor.entity.MyRequest;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.YCProgressView;

import java.io.IOException;

import org.json.JSONObject;

public class FragmentConstellationYear extends LazyFragment implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener, ConstellationFragment.OnBirthdaySetListener {
    /**
     * Sent as the request type on every load and set only by newInstance, so an instance built any
     * other way sends 0.
     */
    private int type;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last parsed reply; while it is null, each onVisible starts another load.
     */
    private ConstellationYear year;
    private TextView xz, sj;
    private YCProgressView overviewP, loveP, workP, fortuneP, healthP;
    private TextView overview_desc, love_desc, work_desc, fortune_desc, health_desc;
    private ConstellationFragment.SetBirthdayListener listener;

    public static FragmentConstellationYear newInstance(int type, ConstellationFragment.SetBirthdayListener listener) {
        FragmentConstellationYear fragment = new FragmentConstellationYear();
        fragment.type = type;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_constellation_time_quantum, this);
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);

        xz = findViewById(R.id.xz);
        sj = findViewById(R.id.sj);
        overviewP = findViewById(R.id.overview_progress);
        loveP = findViewById(R.id.love_progress);
        workP = findViewById(R.id.work_progress);
        fortuneP = findViewById(R.id.fortune_progress);
        healthP = findViewById(R.id.health_progress);

        overview_desc = findViewById(R.id.overview_desc);
        love_desc = findViewById(R.id.love_desc);
        work_desc = findViewById(R.id.work_desc);
        fortune_desc = findViewById(R.id.fortune_desc);
        health_desc = findViewById(R.id.health_desc);
    }

    /**
     * Left empty: loading starts from onVisible, onRefresh and onBirthdaySet instead.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        if (year == null || ConstellationFragment.needRefresh5) {
            // Clearing the shared flag before loading means a single visit consumes a single
            // request for it.
            ConstellationFragment.needRefresh5 = false;
            onFirstUserVisible();
        }
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void onFirstUserVisible() {
        // A call before initUi has bound the views does nothing.
        if (swipeRefreshLayout == null) {
            return;
        }

        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }

        // The spinner and request start from the layout's message queue, and the isRefreshing
        // check above stops a second request while one is shown.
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
        initNet();
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MyRequest request = new MyRequest(mContext);
                request.setType(type);
                String param = new Gson().toJson(request);

                String result = null;
                try {
                    // An IOException leaves result null, and onPostExecute then shows the failure
                    // toast instead of parsing.
                    result = BaseNetwork.syncPost(UrlUtils.getConstellationUrl(), param, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                // Stopping the spinner first lets a later onBirthdaySet reload pass the
                // isRefreshing guard.
                stopRefresh();
                // The user may have left while the request ran: a detached page is not updated.
                if (getActivity() == null) {
                    return;
                }

                if (S.isNotEmpty(s)) {
                    // A reply that responseFilter flags is only checked for code "220", which
                    // hands this fragment to the listener; any other code, or malformed JSON, ends
                    // the load without changing the page.
                    if (responseFilter(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if ("220".equals(jsonObject.getString("code"))) {
                                if (listener != null) {
                                    listener.setBirthday(FragmentConstellationYear.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }

                    // A null parse result overwrites year, so nothing is drawn and the next visit
                    // retries.
                    year = new GsonUtil<ConstellationYear>() {
                    }.deal(s);

                    if (year != null) {
                        notifyDataChanged(year);
                    }
                } else {
                    showToast("获取失败，请检查网络");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("SetTextI18n")
    private void notifyDataChanged(ConstellationYear year) {
        // icon and xz2 may be missing from this layout, so each is looked up per render and
        // null-checked.
        ImageView icon = findViewById(R.id.icon);
        if (icon != null) {
            Glide.with(this).load(year.getPic()).into(icon);
        }

        xz.setText(String.format("%s", year.getConstellation()));
        TextView xz2 = findViewById(R.id.xz2);
        if (xz2 != null) {
            xz2.setText(String.format("（%s/%s）", year.getStartDate(), year.getEndDate()));
        }
        // The reply's year is boxed by Integer.valueOf and placed before the fixed suffix, so a
        // year value y gives "y年运势".
        sj.setText(String.format("%s年运势", Integer.valueOf(year.getYear())));

        overviewP.setTargetProgress(year.getOverview_score());
        loveP.setTargetProgress(year.getLove_score());
        workP.setTargetProgress(year.getWork_score());
        fortuneP.setTargetProgress(year.getFortune_socre());
        healthP.setTargetProgress(year.getHealth_score());

        overview_desc.setText(year.getOverview_desc());
        love_desc.setText(year.getLove_desc());
        work_desc.setText(year.getWork_desc());
        fortune_desc.setText(year.getFortune_desc());
        health_desc.setText(year.getHealth_desc());
    }

    private void stopRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showToast(String s) {
        BaseToast.showToast(s);
    }

    /**
     * Reloads after a birthday has been supplied following a "220" reply.
     */
    @Override
    public void onBirthdaySet() {
        onFirstUserVisible();
    }
}
