/*
 * Shows a list of phone-number explanation records under a header with a banner, a phone field, a
 * verification-code row and two submit buttons. Login fills the phone field with the stored user
 * phone and calls initNet, which loads the banner and records and then shows or hides a no-data
 * overlay. A number other than the user's own needs a code first: doSend stores the server's code
 * in netCode and the number in codePhone, and checkPhone and checkCode compare the typed values
 * against them before a free report is requested or the master screen is opened. Other screens can
 * trigger the same reload through a local broadcast.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.entity.BannerItem;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.NumberExplainListInfo;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.MasterExplainActivity;
import com.selnelor.ui.activity.NumberExplainFreeInfoActivity;
import com.selnelor.ui.activity.NumberExplainMasterInfoActivity;
import com.selnelor.ui.activity.WebViewActivity;
import com.selnelor.ui.widget.banner.ActivityBannerView;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberExplainFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * The same action string is sent by refreshList and matched by the IntentFilter in initUi, so
     * the two must stay identical or refresh requests are lost.
     */
    private static final String ACTION_REFRESH_LIST = "NumberExplainFragmentRefreshList";
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText phone;
    private EditText code;
    private TextView count;
    private View countView;
    private TextView send;
    private ActivityBannerView loopBannerView;

    //用户手机号
    private String userPhone;
    //测算手机号
    private String testPhone;
    //验证码
    private String netCode;
    //输入验证码页面手机号
    private String codePhone;
    /**
     * Holds the latest resend countdown so onDestroy can cancel it before the send view goes away.
     */
    private CountDownTimer countDownTimer;

    private PrefManager mPrefManager;

    private MyAdapter adapter;

    private View codeView;

    private View noData;

    //接收局部广播，刷新列表
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The spinner is turned on before initNet runs, and initNet turns it off on both its
            // success and error paths.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    initNet();
                }
            });
        }
    };

    public NumberExplainFragment() {
        // Required empty public constructor
    }

    /**
     * Lets any screen ask for a reload without a reference to this fragment; only receivers
     * registered in initUi and not yet removed in onDestroy get the broadcast.
     */
    public static void refreshList(Context context){
        Intent intent=new Intent(ACTION_REFRESH_LIST);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static NumberExplainFragment newInstance() {
        return new NumberExplainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for onUserLogin, which reads the stored user phone from it.
        mPrefManager = PrefManager.getInstance(mContext);
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_number_explain, this);
        initLoadingView();
        initEmptyView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // The adapter must exist before checkNoData runs below, because checkNoData reads the
        // adapter's data list.
        adapter = new MyAdapter();
        //头布局
        View header = LayoutInflater.from(mContext).inflate(R.layout.layout_number_explain_header, null);
        loopBannerView=header.findViewById(R.id.bannerView);
        // The header becomes adapter position 0, which the item decoration below treats
        // differently from record rows.
        adapter.addHeaderView(header);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The header gets no inset, and each record row gets 20 px at the top, left and
                // right, so position 3 gets (20, 20, 20) with a bottom of 0.
                outRect.top = position == 0 ? 0 : 20;
                outRect.left = position == 0 ? 0 : 20;
                outRect.right = position == 0 ? 0 : 20;
            }
        });

        //如果没有数据，添加透明遮罩
        noData=header.findViewById(R.id.noData);
        // Called before any load, so the overlay starts visible and stays that way until initNet
        // fills the list.
        checkNoData();

        codeView = header.findViewById(R.id.codeView);
        //手机号
        phone = (EditText) header.findViewById(R.id.phone);
        //验证码
        code = (EditText) header.findViewById(R.id.code);
        //发送
        send = (TextView) header.findViewById(R.id.send);
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code row and send button appear only for exactly 11 characters that differ
                // from the logged-in phone, because checkPhone skips the code for the user's own
                // number; while logged out userPhone is null, so any 11-character entry shows
                // them.
                if (s.length() == 11 && !s.toString().equals(userPhone)) {
                    codeView.setVisibility(View.VISIBLE);
                    send.setVisibility(View.VISIBLE);
                } else {
                    codeView.setVisibility(View.GONE);
                    send.setVisibility(View.GONE);
                }
            }
        });
        send.setOnClickListener(this);

        //免费解读
        header.findViewById(R.id.freePost).setOnClickListener(this);
        //大师测算
        header.findViewById(R.id.masterPost).setOnClickListener(this);

        //注册广播接收器，刷新列表
        IntentFilter filter=new IntentFilter(ACTION_REFRESH_LIST);
        // Paired with the unregister call in onDestroy; the receiver is a field so both calls use
        // the same instance.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, filter);
    }

    /**
     * The overlay follows the adapter's record list and is rechecked after each change to it,
     * after a load and after logout.
     */
    private void checkNoData(){
        if (adapter.getData().size() > 0) {
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //免费解读
            case R.id.freePost://测算
                // checkPhone also sets testPhone, which doFreeNet and the master screen read, so
                // it must run first and its false result stops both actions.
                if (checkPhone()) {
                    doFreeNet();
                }
                break;
            case R.id.masterPost://大师测算
                if (checkPhone()) {
                    MasterExplainActivity.startActivity(mContext, testPhone);
                }
                break;
            case R.id.send:
                hideKeyboard(phone);
                // The number sent is whatever the field holds at click time, trimmed, and it is
                // passed on to become codePhone if a code comes back.
                String phoneNumber = phone.getText().toString().trim();
                doSend(phoneNumber);
                break;
            default:
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void doSend(final String phone){
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                MyRequest request=new MyRequest(mContext);
                request.setPhone(phone);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getSendVerificationCodeUrl(),new Gson().toJson(request),true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                if(responseFilter(s)){
                    return;
                }
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // getString throws when "msg" is absent, which the catch turns into a null
                    // netCode.
                    netCode=jsonObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    netCode=null;
                }
                if(TextUtils.isEmpty(netCode)){
                    BaseToast.showToast("获取失败，请稍后重试");
                    return;
                }
                // Set only after a non-empty code arrives, so whenever netCode is non-empty
                // codePhone names the number that code was sent to, and checkCode can call equals
                // on it.
                codePhone=phone;
                code.requestFocus();

                // Runs for 60 seconds with a tick each second; each tick keeps the send view
                // disabled and shows the seconds left, and onFinish enables it again and restores
                // its label.
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        send.setEnabled(false);
                        // The division and subtraction happen before the string is joined, so
                        // 30500 ms left gives 30 - 1 = 29 and shows "29s".
                        send.setText(millisUntilFinished / 1000 - 1 + "s");
                    }

                    @Override
                    public void onFinish() {
                        send.setEnabled(true);
                        send.setText("发送验证码");
                    }
                };
                countDownTimer.start();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @SuppressLint("StaticFieldLeak")
    private void doFreeNet() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                MyRequest request = new MyRequest(mContext);
                request.setMobile(testPhone);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getReportByPhoneUrl(),
                            new Gson().toJson(request), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                if (responseFilter(s)) {
                    return;
                }
                Long reportId = new GsonUtil<Long>() {
                }.deal(s);
                if (reportId != null) {
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            initNet();
                        }
                    });
                    openFreeInfo(reportId);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void openFreeInfo(long id) {
        NumberExplainFreeInfoActivity.startActivity(mContext, id);
    }

    /**
     * The trimmed field must be exactly 11 characters. It is then stored as testPhone, and the
     * user's own number passes without a code. Any other number must also pass checkCode.
     */
    private boolean checkPhone() {
        if (phone.getText().toString().trim().length() != 11) {
            BaseToast.showToast("请输入11位手机号");
            return false;
        }
        testPhone = phone.getText().toString().trim();
        if (testPhone.equals(userPhone)) {
            return true;
        }
        return checkCode();
    }

    /**
     * The checks run in order: a code must have been fetched, the trimmed typed code must equal
     * netCode exactly, and the number being tested must be the one the code was sent to. A code
     * fetched for one number and then used after the field was changed to another fails the third
     * check.
     */
    private boolean checkCode() {
        if (TextUtils.isEmpty(netCode)) {
            BaseToast.showToast("请获取验证码");
            return false;
        }
        if (!code.getText().toString().trim().equals(netCode)) {
            BaseToast.showToast("请输入正确的验证码");
            return false;
        }
        if(!codePhone.equals(testPhone)){
            BaseToast.showToast("手机号码与验证码不匹配，请重新验证");
            return false;
        }
        return true;
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        userPhone = mPrefManager.getPhone();
        phone.setText(userPhone);
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet();
            }
        });
    }

    @Override
    public void onUserLogout() {
        super.onUserLogout();
        adapter.setNewData(null);
        userPhone = null;
        phone.setText("");
        checkNoData();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (menuVisible) {
            activity.getSupportFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        } else {
            activity.getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
        L.e(getClass().getName() + ":" + menuVisible);
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void onRefresh() {
        initNet();
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                MyRequest request = new MyRequest(mContext);
                String request_json = new Gson().toJson(request);
                try {
                    String url = UrlUtils.getExplainRecordListUrl();
                    result = BaseNetwork.syncPost(url, request_json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    if (responseFilter(s)) {
                        onError();
                        return;
                    }
                    NumberExplainListInfo info = new GsonUtil<NumberExplainListInfo>() {
                    }.deal(s);
                    onResponse(info);
                } else {
                    onError();
                }
            }

            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
            }

            private void onResponse(final NumberExplainListInfo info) {
                swipeRefreshLayout.setRefreshing(false);
                // The banner is replaced only when the response holds at least one item; otherwise
                // the previous banner and its click handler stay.
                final ArrayList<BannerItem> bannerList=info.getBannerList();
                if(S.isNotEmpty(bannerList)){
                    List<String> bannerUrls = new ArrayList<>(bannerList.size());
                    for (BannerItem e : bannerList) {
                        bannerUrls.add(e.getBannerPic());
                    }
                    loopBannerView.setData(bannerUrls);
                    loopBannerView.setOnBannerListener(new ActivityBannerView.OnBannerClickListener() {
                        @Override
                        public void onBannerClick(int position, List<String> list) {
                            // The listener checks the position against the banner list captured in
                            // this response, so a position outside it does nothing.
                            if(position>=0&&position<bannerList.size()){
                                BannerItem bannerItem=bannerList.get(position);
                                if(S.isNotEmpty(bannerItem.getUrl())){
                                    Intent intent=new Intent(mContext, WebViewActivity.class);
                                    intent.putExtra("frist_parmas",-1);
                                    intent.putExtra("second_parmas",bannerItem.getUrl());
                                    intent.putExtra("title","详情");
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
                // Replaces all records with the response list before the overlay is rechecked.
                adapter.setNewData(info.getRecordList());

                checkNoData();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled so its callbacks stop updating the send view after the fragment
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
    }

    /**
     * Binds each record row to its grouped phone, submit time and type label; the type label is
     * red for type 2 and gray otherwise. The status view's visibility depends on whether ifExplain
     * is 0. The record is stored as the row body's tag for the shared click listener.
     */
    private class MyAdapter extends
            BaseQuickAdapter<NumberExplainListInfo.Record, BaseViewHolder> {
        private SimpleDateFormat dateFormat;
        private final int colorDelete;

        @SuppressLint("SimpleDateFormat")
        public MyAdapter() {
            super(R.layout.item_number_explain_record);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            colorDelete = Color.RED;
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void convert(BaseViewHolder holder, NumberExplainListInfo.Record item) {
            if (item != null) {
                holder.setText(R.id.phone, getGoodPhone(item.getPhone()));
                // getSubmitTime is passed to Date, so it is read as milliseconds since the epoch.
                holder.setText(R.id.time, dateFormat.format(new Date(item.getSubmitTime())));
                holder.setText(R.id.type, item.getTypeString());
                holder.setTextColor(R.id.type, item.getType() == 2 ? colorDelete : Color.GRAY);
                holder.setGone(R.id.status, item.getIfExplain() == 0);
                holder.getView(R.id.body).setTag(item);
                holder.getView(R.id.body).setOnClickListener(clickListener);
            }
        }

        /**
         * One listener is shared by all rows and reads its record from the tag set in convert.
         * Records with ifExplain 0 only show a toast; otherwise type 1 opens the free report, type
         * 2 opens the master report, and any other type does nothing.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberExplainListInfo.Record item = (NumberExplainListInfo.Record) v.getTag();
                if (item.getIfExplain() == 0) {
                    BaseToast.showToast("解读中，请完成后查看");
                } else {
                    if (item.getType() == 1) {
                        openFreeInfo(item.getReportId());
                    } else if (item.getType() == 2) {
                        NumberExplainMasterInfoActivity.startActivity(mContext, item.getReportId());
                    }
                }
            }
        };
    }

    /**
     * Only an 11-character value is split 3-4-4 with spaces, so "12345678901" becomes "123 4567
     * 8901", and any other length comes back unchanged. old.length() is called first, so old must
     * not be null.
     */
    private String getGoodPhone(String old) {
        if (old.length() != 11) return old;
        //手机号分段显示
        StringBuilder builder = new StringBuilder();
        builder.append(old.substring(0, 3)).append(" ").append(old.substring(3, 7))
                .append(" ").append(old.substring(7, 11));
        return builder.toString();
    }
}
