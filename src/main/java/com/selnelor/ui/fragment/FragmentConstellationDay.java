/*
 * Fetches one ConstellationDay for a fixed type and fills a page of score bars, description texts
 * and lucky values with it. When the page becomes visible, it loads if nothing is held yet or
 * ConstellationFragment.needRefresh1 is set. Pull-down refresh and onBirthdaySet go through the
 * same request. Each request posts a JSON MyRequest carrying only the type, on an AsyncTask. A
 * reply rejected by responseFilter with code "220" hands control to the SetBirthdayListener, which
 * later calls onBirthdaySet so the fetch runs again.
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
import com.selnelor.entity.ConstellationDay;
import com.selnelor.entity.MyRequest;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.YCProgressView;

import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;

/**
 * A listener is set on the instance and called when the server reports code "220".
 */
public class FragmentConstellationDay extends LazyFragment implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener, ConstellationFragment.OnBirthdaySetListener {
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView xz;
    private TextView sj;
    private YCProgressView overviewP;
    private YCProgressView loveP;
    private YCProgressView workP;
    private YCProgressView fortuneP;
    private YCProgressView healthP;
    private YCProgressView businessP;
    private TextView overview_desc;
    private TextView love_desc;
    private TextView work_desc;
    private TextView fortune_desc;
    private TextView health_desc;
    private TextView luckNumber;
    private TextView luckColor;
    private TextView qFriend;

    /**
     * Sent as the request type. Together with the listener, it is set only on the instance by
     * newInstance, not in an arguments bundle.
     */
    private int type;
    private ConstellationFragment.SetBirthdayListener listener;
    /**
     * Stays null until a reply parses. A parse that yields null also resets it to null, so the
     * next onVisible fetches again.
     */
    private ConstellationDay day;

    public static FragmentConstellationDay newInstance(int type, ConstellationFragment.SetBirthdayListener listener) {
        FragmentConstellationDay f = new FragmentConstellationDay();
        f.type = type;
        f.listener = listener;

        return f;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_constellation_day, this);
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
        businessP = (YCProgressView) findViewById(R.id.business_progress);
        overview_desc = (TextView) findViewById(R.id.overview_desc);
        love_desc = (TextView) findViewById(R.id.love_desc);
        work_desc = (TextView) findViewById(R.id.work_desc);
        fortune_desc = (TextView) findViewById(R.id.fortune_desc);
        health_desc = (TextView) findViewById(R.id.health_desc);
        luckNumber = (TextView) findViewById(R.id.luckNumber);
        luckColor = (TextView) findViewById(R.id.luckColor);
        qFriend = (TextView) findViewById(R.id.qFriend);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Clearing the shared flag before fetching means one setting of needRefresh1 causes one
        // reload, not one per visit.
        if (day == null || ConstellationFragment.needRefresh1) {
            ConstellationFragment.needRefresh1 = false;
            onFirstUserVisible();
        }
    }

    @Override
    public void onFirstUserVisible() {
        // The views do not exist until initUi has run, so an early call does nothing.
        if (swipeRefreshLayout == null) {
            return;
        }
        // Skips a second request while one started here or by a pull-down is still showing the
        // spinner.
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
        // The swipe gesture has already shown the spinner, so only the request is started.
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
                // Runs before any early return, so the spinner stops on every outcome, including
                // success, failure and a detached page.
                stopRefresh();
                // The user may have left while the request ran: a detached page is not updated.
                if (getActivity() == null) {
                    return;
                }
                if (S.isNotEmpty(s)) {
                    // A rejected body is never parsed as a reading. A body whose JSON has no
                    // "code" field throws, and the exception is caught and logged.
                    if (responseFilter(s)) {
                        try {
                            JSONObject object = new JSONObject(s);
                            String code = object.getString("code");
                            // "220": the user has to set a birthday first
                            if ("220".equals(code) && listener != null) {
                                listener.setBirthday(FragmentConstellationDay.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // The empty braces make an anonymous subclass, so the target type
                    // ConstellationDay remains recorded for parsing.
                    day = new GsonUtil<ConstellationDay>() {
                    }.deal(s);
                    if (day != null) {
                        notifyDataChanged(day);
                    }
                } else {
                    // Reached when syncPost failed with IOException or returned nothing.
                    showToast("获取失败，请检查网络");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("SetTextI18n")
    private void notifyDataChanged(ConstellationDay day) {
        // The icon and xz2 views are looked up each time and null-checked, so a layout without
        // them still gets the rest filled in.
        ImageView imageView = (ImageView) findViewById(R.id.icon);
        if (imageView != null) {
            Glide.with(FragmentConstellationDay.this)
                    .load(day.getPic())
                    .into(imageView);
        }

        // Parses getToday with a millisecond pattern and formats it again as year-month-day only,
        // dropping the time of day.
        String date = S.getTimeString(new Date(S.getTimeMillis(day.getToday(), "yyyy-MM-dd HH:mm:ss.SSS")), "yyyy-MM-dd");
        xz.setText(String.format("%s", day.getConstellation()));
        TextView xz2 = (TextView) findViewById(R.id.xz2);
        if (xz2 != null) {
            xz2.setText(String.format("（%s/%s）", day.getStartDate(), day.getEndDate()));
        }
        sj.setText(date + " 运势");
        luckNumber.setText(day.getLuck_number());
        luckColor.setText(day.getLuck_color());
        qFriend.setText(day.getQfriend());
        // Each score goes to its bar as a target value through setTargetProgress.
        overviewP.setTargetProgress(day.getOverview_score());
        loveP.setTargetProgress(day.getLove_score());
        workP.setTargetProgress(day.getWork_score());
        fortuneP.setTargetProgress(day.getFortune_socre());
        healthP.setTargetProgress(day.getHealth_score());
        businessP.setTargetProgress(day.getBusiness_score());
        overview_desc.setText(day.getOverview_desc());
        love_desc.setText(day.getLove_desc());
        work_desc.setText(day.getWork_desc());
        fortune_desc.setText(day.getFortune_desc());
        health_desc.setText(day.getHealth_desc());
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

    /**
     * Goes through the same guards as a first visit, so a refresh already in progress is not
     * duplicated.
     */
    @Override
    public void onBirthdaySet() {
        onFirstUserVisible();
    }
}
