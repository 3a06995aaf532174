/*
 * Fetches a constellation reading from the server and fills a layout with its name, date range,
 * lucky number, colour and friend text, six scores and five descriptions. newInstance stores the
 * request type and a birthday listener, createView inflates the layout, and initUi binds the
 * views. Binding must come before any load, because onFirstUserVisible does nothing while
 * swipeRefreshLayout is null. Each load runs an AsyncTask that posts a Gson-encoded MyRequest,
 * then on the UI thread either hands a "220" reply to the listener, parses and renders the data,
 * or shows a failure toast. The static ConstellationFragment.needRefresh2 flag forces a reload on
 * the next onVisible.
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

public class FragmentConstellationNextDay extends LazyFragment implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener, ConstellationFragment.OnBirthdaySetListener {
    /**
     * Sent as the request type on every load and set only by newInstance, so an instance built any
     * other way sends the int default 0.
     */
    private int type;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last parsed reply; it stays null until a parse succeeds, and onVisible keeps reloading while
     * it is null.
     */
    private ConstellationDay day;
    private TextView xz, sj;
    private YCProgressView overviewP, loveP, workP, fortuneP, healthP, businessP;
    private TextView overview_desc, love_desc, work_desc, fortune_desc, health_desc;
    private TextView luckNumber, luckColor, qFriend;
    /**
     * Asked to collect a birthday when the reply code is "220"; it may be null, in which case such
     * a reply is dropped.
     */
    private ConstellationFragment.SetBirthdayListener listener;

    public static FragmentConstellationNextDay newInstance(int type, ConstellationFragment.SetBirthdayListener listener) {
        FragmentConstellationNextDay fragment = new FragmentConstellationNextDay();
        fragment.type = type;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_constellation_day, this);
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
        businessP = findViewById(R.id.business_progress);

        overview_desc = findViewById(R.id.overview_desc);
        love_desc = findViewById(R.id.love_desc);
        work_desc = findViewById(R.id.work_desc);
        fortune_desc = findViewById(R.id.fortune_desc);
        health_desc = findViewById(R.id.health_desc);

        luckNumber = findViewById(R.id.luckNumber);
        luckColor = findViewById(R.id.luckColor);
        qFriend = findViewById(R.id.qFriend);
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

        // Loads when nothing has been shown yet or when the shared static flag asks for it; the
        // flag is cleared first, so a single visit consumes a single request for it.
        if (day == null || ConstellationFragment.needRefresh2) {
            ConstellationFragment.needRefresh2 = false;
            onFirstUserVisible();
        }
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void onFirstUserVisible() {
        // Skips when the views are not bound or a load is already showing, so repeated visibility
        // changes don't stack requests; posting defers turning on the spinner and starting initNet
        // until the layout's message queue runs.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    initNet();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // The swipe gesture has already turned the spinner on, so only the request is started.
        initNet();
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MyRequest request = new MyRequest(mContext);
                request.setType(type);
                String param = new Gson().toJson(request);

                String result = null;
                // An IOException leaves result null, and that null reaches onPostExecute, where
                // S.isNotEmpty decides between parsing and the toast.
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getConstellationUrl(), param, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                // The spinner is stopped before any branch, so the isRefreshing guard in
                // onFirstUserVisible will not block a later reload, such as the one onBirthdaySet
                // starts.
                stopRefresh();
                // The user may have left while the request ran: a detached page is not updated.
                if (getActivity() == null) {
                    return;
                }

                if (S.isNotEmpty(s)) {
                    // A reply that responseFilter flags is never parsed as data; only a JSON code
                    // field equal to "220" is acted on, by passing this fragment to the listener.
                    // A missing code or malformed JSON is printed and otherwise ignored.
                    if (responseFilter(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if ("220".equals(jsonObject.getString("code"))) {
                                if (listener != null) {
                                    listener.setBirthday(FragmentConstellationNextDay.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }

                    // The anonymous GsonUtil subclass keeps ConstellationDay as the generic type
                    // for deal; a null result leaves day null, so nothing is redrawn and the next
                    // visit loads again.
                    day = new GsonUtil<ConstellationDay>() {
                    }.deal(s);

                    if (day != null) {
                        notifyDataChanged(day);
                    }
                } else {
                    showToast("获取失败，请检查网络");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("SetTextI18n")
    private void notifyDataChanged(ConstellationDay day) {
        // icon and xz2 are looked up on each render rather than in initUi and may be absent from
        // the layout, so both are null-checked.
        ImageView icon = findViewById(R.id.icon);
        if (icon != null) {
            Glide.with(this).load(day.getPic()).into(icon);
        }

        // The reply's timestamp is parsed with a millisecond pattern and reformatted to
        // year-month-day only for the heading.
        Date date = new Date(S.getTimeMillis(day.getToday(), "yyyy-MM-dd HH:mm:ss.SSS"));
        String todayString = S.getTimeString(date, "yyyy-MM-dd");

        xz.setText(String.format("%s", day.getConstellation()));
        TextView xz2 = findViewById(R.id.xz2);
        if (xz2 != null) {
            // Wraps the range in full-width parentheses: start A and end B give "（A/B）".
            xz2.setText(String.format("（%s/%s）", day.getStartDate(), day.getEndDate()));
        }

        sj.setText(todayString + " 运势");

        luckNumber.setText(day.getLuck_number());
        luckColor.setText(day.getLuck_color());
        qFriend.setText(day.getQfriend());

        // Each score is handed to setTargetProgress on its own YCProgressView; this page has six,
        // including business.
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

    private void stopRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showToast(String s) {
        BaseToast.showToast(s);
    }

    /**
     * Runs after a birthday is supplied following a "220" reply and reloads through the same
     * guarded path as a first visit.
     */
    @Override
    public void onBirthdaySet() {
        onFirstUserVisible();
    }
}
