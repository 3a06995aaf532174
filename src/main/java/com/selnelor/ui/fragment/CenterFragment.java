/*
 * Shows a user-centre page: a header with avatar, name and invite code, income figures, channel
 * tier badges and a banner sits above a scrolling list of articles. Each load is an AsyncTask on
 * the shared thread pool that serialises a request object with Gson and posts it through
 * BaseNetwork.syncPost. On the UI thread, each result passes through responseFilter, is parsed
 * with GsonUtil, and is then stored in a field or written into views. onResume and pull-to-refresh
 * reload income and articles, and onUserLogin also reloads user data and the banner. Header taps
 * open other screens, and tapping an article fetches its page path and opens it in
 * WebViewActivity.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.ArticleItem;
import com.selnelor.entity.ArticleRequest;
import com.selnelor.entity.BannerItem;
import com.selnelor.entity.BannerReq;
import com.selnelor.entity.InviteCenterInfo;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.BindInviteActivity;
import com.selnelor.ui.activity.BuyPartnersActivity;
import com.selnelor.ui.activity.IncomeHistoryListActivity;
import com.selnelor.ui.activity.InviteCenterActivityV2;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.ui.activity.MyIncomeActivity;
import com.selnelor.ui.activity.ShareQRCodeActivity;
import com.selnelor.ui.activity.TakeMoneyActivity;
import com.selnelor.ui.activity.WebViewActivity;
import com.selnelor.ui.activity.XiaoZhuActivity;
import com.selnelor.ui.widget.banner.ActivityBannerView;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own InitUI, header click listener and refresh listener. Views found in initUi are
 * kept in fields because the async callbacks and notifyDataChanged write to them later.
 */
public class CenterFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the last parsed user info from getUserData, and refreshUI reads it; it is only drawn
     * when non-null.
     */
    private UserInfoEntity mDatas;
    private int loginAction;
    private ImageView head;
    private TextView code;
    private TextView name;
    /**
     * Both request codes are matched in onActivityResult to tell the login result from the
     * invite-binding result.
     */
    private static final int REQUEST_CODE_LOGIN = 1;
    private static final int REQUEST_CODE_BING_INVITE = 2;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;
    private View xiaozhuView;
    private ImageView xiaozhuIcon;
    private TextView xiaozhu;
    private View yinpaiView;
    private ImageView yinpaiIcon;
    private TextView yinpai;
    private View jinpaiView;
    private ImageView jinpaiIcon;
    private TextView jinpai;
    private ActivityBannerView bannerView;
    /**
     * Holds the last income reply parsed by initNet and is replaced on every reply, so it can go
     * back to null. The canApplyCash click and isNotWay treat null as not loaded.
     */
    private InviteCenterInfo info;

    public static CenterFragment newInstance() {
        return new CenterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_center, this);
    }

    @Override
    public void initUi() {
        // The back arrow closes the whole host activity, not just this fragment.
        findViewById(R.id.page_back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);
        // The header is inflated without a parent and handed to the adapter as a header view, so
        // it scrolls together with the articles. That is why its children are looked up on
        // headView and not through the fragment's findViewById.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.fragment_center_header, null);
        head = headView.findViewById(R.id.head);
        name = headView.findViewById(R.id.name);
        code = headView.findViewById(R.id.code);
        xiaozhuView = headView.findViewById(R.id.xiaozhuView);
        xiaozhuIcon = headView.findViewById(R.id.xiaozhuIcon);
        xiaozhu = headView.findViewById(R.id.xiaozhu);
        yinpaiView = headView.findViewById(R.id.yinpaiView);
        yinpaiIcon = headView.findViewById(R.id.yinpaiIcon);
        yinpai = headView.findViewById(R.id.yinpai);
        jinpaiView = headView.findViewById(R.id.jinpaiView);
        jinpaiIcon = headView.findViewById(R.id.jinpaiIcon);
        jinpai = headView.findViewById(R.id.jinpai);
        // Every header entry shares the fragment as its listener, and onClick tells them apart by
        // view id.
        headView.findViewById(R.id.xiaozhuView).setOnClickListener(this);
        headView.findViewById(R.id.yinpaiView).setOnClickListener(this);
        headView.findViewById(R.id.jinpaiView).setOnClickListener(this);
        headView.findViewById(R.id.share).setOnClickListener(this);
        headView.findViewById(R.id.myInvite).setOnClickListener(this);
        headView.findViewById(R.id.tuijianren).setOnClickListener(this);
        headView.findViewById(R.id.income).setOnClickListener(this);
        headView.findViewById(R.id.canApplyCash).setOnClickListener(this);
        headView.findViewById(R.id.applyCash).setOnClickListener(this);
        headView.findViewById(R.id.recommend).setOnClickListener(this);
        headView.findViewById(R.id.recommendXZ).setOnClickListener(this);
        headView.findViewById(R.id.team).setOnClickListener(this);
        headView.findViewById(R.id.shouyi).setOnClickListener(this);
        headView.findViewById(R.id.tixian).setOnClickListener(this);
        headView.findViewById(R.id.taocan).setOnClickListener(this);
        bannerView = headView.findViewById(R.id.bannerView);
        RecyclerView rv = findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter must have its header added before it is attached to the RecyclerView, so the
        // header shows from the first layout.
        adapter = new MyAdapter();
        adapter.addHeaderView(headView);
        rv.setAdapter(adapter);

    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        // Posting queues the block on the layout's UI thread, so the spinner is switched on before
        // the three loads start. The spinner is later cleared by stopRefresh in the income and
        // article callbacks.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getUserData();
                initBanner();
                initNet();
            }
        });

    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume only income and articles are reloaded; user data and the banner are left as
        // they were.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void initBanner() {
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside the other loads
        // instead of queuing behind them on AsyncTask's serial executor.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                BannerReq req = new BannerReq(mContext);
                req.setUseType(2);
                String reqJson = new Gson().toJson(req);
                String str = null;
                // On an IOException str stays null, and the empty check in onPostExecute then
                // skips all banner handling.
                try {
                    str = BaseNetwork.syncPost(UrlUtils.getBannerListUrl(), reqJson, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return str;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    if (responseFilter(s)) return;
                    GsonUtil<ArrayList<BannerItem>> gsonUtil = new GsonUtil<ArrayList<BannerItem>>() {
                    };
                    // The list is declared final because the click listener below keeps using it
                    // after this callback returns.
                    final ArrayList<BannerItem> bannerList = gsonUtil.deal(s);
                    if (S.isNotEmpty(bannerList)) {
                        // Picture URLs are added in the same order as bannerList, so a click
                        // position from the banner indexes straight into bannerList.
                        List<String> bannerData = new ArrayList<>(bannerList.size());
                        for (BannerItem item : bannerList) {
                            bannerData.add(item.getBannerPic());
                        }
                        bannerView.setData(bannerData);
                        bannerView.setOnBannerListener(new ActivityBannerView.OnBannerClickListener() {
                            @Override
                            public void onBannerClick(int position, List<String> items) {
                                // This bounds check ignores a position outside the list, so a
                                // stale or negative index never reaches get. Banners with an empty
                                // url are also ignored.
                                if (position >= 0 && position < bannerList.size()) {
                                    BannerItem item = bannerList.get(position);
                                    if (S.isNotEmpty(item.getUrl())) {
                                        Intent intent = new Intent(mContext, WebViewActivity.class);
                                        // WebViewActivity reads these extra keys as spelled;
                                        // renaming one here breaks the hand-off.
                                        intent.putExtra("frist_parmas", -1);
                                        intent.putExtra("second_parmas", item.getUrl());
                                        intent.putExtra("title", "详情");
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void getUserData() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... voids) {
                Request request = new Request(mContext);
                Gson gson = new Gson();
                String str = gson.toJson(request);
                try {
                    // Any exception here, not only IOException, is caught and becomes a null
                    // result, which is then handed to responseFilter.
                    str = BaseNetwork.syncPost(UrlUtils.getUserInfoUrl(), str, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    str = null;
                }
                return str;
            }

            @Override
            protected void onPostExecute(String json) {
                if (responseFilter(json)) return;
                GsonUtil<UserInfoEntity> gsonUtil = new GsonUtil<UserInfoEntity>() {
                };
                // Unlike info, mDatas is replaced even when parsing yields null, and in that case
                // refreshUI is skipped.
                mDatas = gsonUtil.deal(json);
                // A page left meanwhile is not drawn: Glide refuses a fragment with no activity.
                if (mDatas == null || getActivity() == null) return;
                refreshUI();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requires mDatas to be non-null and the fragment to be attached; its only caller checks both
     * before calling.
     */
    private void refreshUI() {
        Glide.with(this).
                load(mDatas.getPic()).
                into(head);
        name.setText(mDatas.getName());
        // The invite code is shown after a fixed label prefix.
        code.setText("推荐码：" + mDatas.getInviteCode());
    }

    @Override
    public void onClick(View v) {
        // Several ids share a destination. For example, income and shouyi both open
        // MyIncomeActivity, and recommend, recommendXZ, team and myInvite all open
        // InviteCenterActivityV2.
        switch (v.getId()) {
            case R.id.xiaozhuView: {
                XiaoZhuActivity.startActivity(mContext);
            }
            break;
            case R.id.share: {
                // The QR code is read from saved preferences, not from the loaded user info.
                String code = PrefManager.getInstance(mContext).getQRCode();
                ShareQRCodeActivity.startActivity(mContext, code);
            }
            break;
            case R.id.tuijianren: {
                BindInviteActivity.startActivity(mContext);
            }
            break;
            case R.id.myInvite: {
                InviteCenterActivityV2.startActivity(mContext);
            }
            break;
            case R.id.income:
            case R.id.shouyi: {
                MyIncomeActivity.startActivity(mContext);
            }
            break;
            case R.id.canApplyCash: {
                // The amount is in the same units that notifyDataChanged divides by 100, and the
                // test is strict. An afterAmount of 1000 (shown as 10.00) is refused with the
                // toast, while 1001 is accepted. If income has not loaded yet, the toast is always
                // shown.
                if (info != null && info.getAfterAmount() > 1000) {
                    //大于10元可提现
                    TakeMoneyActivity.startActivity(mContext);
                } else {
                    BaseToast.showToast("提现需要金额大于10元");
                }
            }
            break;
            case R.id.applyCash:
            case R.id.tixian: {
                IncomeHistoryListActivity.startActivity(mContext, 1, 1);
            }
            break;
            case R.id.recommend:
            case R.id.recommendXZ:
            case R.id.team: {
                InviteCenterActivityV2.startActivity(mContext);
            }
            break;
            case R.id.taocan: {
                // C01 is the same code that notifyDataChanged matches as its lowest named channel
                // tier.
                BuyPartnersActivity.startActivity(mContext, "C01");
            }
            break;
        }

    }

    private boolean isNotWay() {
        // Returns false while info is null; once info is loaded it returns true for any ifChannel
        // value other than 1.
        return info != null && info.getIfChannel() != 1;
    }

    private void openLogin(int loginAction) {
        // The action is stored before the login screen opens; the result comes back through
        // onActivityResult with REQUEST_CODE_LOGIN.
        this.loginAction = loginAction;
        Intent intent = new Intent(mContext, LoginActivity_1.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            boolean isLogin = PrefManager.getInstance(mContext).isLogined();
            if (isLogin) {
                // no follow-up action after login
            }
        } else if (requestCode == REQUEST_CODE_BING_INVITE) {
            // Only a RESULT_OK from the binding screen reloads the user data; any other result
            // changes nothing.
            if (resultCode == Activity.RESULT_OK) {
                //绑定成功
                getUserData();
            }
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void destroyViewAndThing() {
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getActivity is null before attach and after detach; in that case no transaction is
        // attempted.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) return;
        if (menuVisible) {
            // Visibility is applied with show and hide transactions. commitAllowingStateLoss
            // avoids the exception a plain commit throws once the activity has saved its state.
            fragmentActivity.getSupportFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        } else {
            fragmentActivity.getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
        L.e(getClass().getName() + ":" + menuVisible);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads income, articles and user data, but not the banner.
        initNet();
        getUserData();
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        // The income and article requests below run in parallel, and both callbacks call
        // stopRefresh, so the spinner stops when the first one returns.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                Request request = new Request(mContext);
                Gson gson = new Gson();
                String str = gson.toJson(request);
                String result = "";
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getIncomeRecordUrl(), str, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException turns the initial empty string into null before the result
                    // goes to onPostExecute.
                    result = null;
                }

                return result;
            }

            @Override
            protected void onPostExecute(String content) {
                // The spinner is stopped before the response filter runs, so it also stops when
                // the reply is rejected.
                stopRefresh();
                if (responseFilter(content)) return;
                GsonUtil<InviteCenterInfo> gsonUtil = new GsonUtil<InviteCenterInfo>() {
                };
                // info is overwritten even when parsing gives null, so a bad reply clears the
                // earlier figures for the cash check. The views keep their old text because the
                // method returns before notifyDataChanged.
                info = gsonUtil.deal(content);
                if (info == null) return;
                notifyDataChanged(info);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The article list request is built from the same plain Request as the income call, and
        // only the URL differs.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                Request request = new Request(mContext);
                Gson gson = new Gson();
                String str = gson.toJson(request);
                String result = "";
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getArticleListUrl(), str, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    result = null;
                }

                return result;
            }

            @Override
            protected void onPostExecute(String content) {
                stopRefresh();
                if (responseFilter(content)) return;
                GsonUtil<ArrayList<ArticleItem>> gsonUtil = new GsonUtil<ArrayList<ArticleItem>>() {
                };
                final ArrayList<ArticleItem> articles = gsonUtil.deal(content);
                // Replaces the whole article list with this reply, so each refresh drops the rows
                // loaded before it.
                adapter.setNewData(articles);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("DefaultLocale")
    private void notifyDataChanged(InviteCenterInfo info) {
        // Money arrives as integer hundredths and is divided by 100f for display; for example, a
        // totalIncome of 12345 becomes 123.45 before formatting.
        S.setText(this, R.id.totalMoney, S.getPriceString(info.getTotalIncome() / 100f));
        S.setText(this, R.id.canGetMoney, S.getPriceString(info.getAfterAmount() / 100f));
        S.setText(this, R.id.getMoney, S.getPriceString(info.getCashAmount() / 100f));
        // Counts are turned into strings by concatenation with an empty string.
        S.setText(this, R.id.recommendCount, info.getSteelWireNum() + "");
        S.setText(this, R.id.recommendCountXZ, info.getSmallMasterNum() + "");
        S.setText(this, R.id.teamCount, info.getTeamNum() + "");
        String code = info.getChannelCode();
        // A null channel code is mapped to empty, because a switch on a null String throws
        // NullPointerException. It then falls into the empty case instead of default.
        if (code == null) code = "";
        L.e("code:" + code);
        // Each known code decides which badges are visible and which icons are greyed. For
        // example, C02 shows all three with only jinpaiIcon greyed, and C03 shows all three with
        // none greyed.
        switch (code) {
            case "C01": {
                xiaozhuView.setVisibility(View.VISIBLE);
                xiaozhuIcon.clearColorFilter();
                xiaozhu.setText("小主");
                yinpaiView.setVisibility(View.VISIBLE);
                yinpaiIcon.setColorFilter(Color.GRAY);
                yinpai.setText("银牌");
                jinpaiView.setVisibility(View.GONE);
            }
            break;
            case "C02": {
                xiaozhuView.setVisibility(View.VISIBLE);
                xiaozhuIcon.clearColorFilter();
                xiaozhu.setText("小主");
                yinpaiView.setVisibility(View.VISIBLE);
                yinpaiIcon.clearColorFilter();
                yinpai.setText("银牌");
                jinpaiView.setVisibility(View.VISIBLE);
                jinpaiIcon.setColorFilter(Color.GRAY);
                jinpai.setText("金牌");
            }
            break;
            case "C03": {
                xiaozhuView.setVisibility(View.VISIBLE);
                xiaozhuIcon.clearColorFilter();
                xiaozhu.setText("小主");
                yinpaiView.setVisibility(View.VISIBLE);
                yinpaiIcon.clearColorFilter();
                yinpai.setText("银牌");
                jinpaiView.setVisibility(View.VISIBLE);
                jinpaiIcon.clearColorFilter();
                jinpai.setText("金牌");
            }
            break;
            case "": {
                // With no channel code only the xiaozhu badge is shown, and its icon is greyed.
                xiaozhuView.setVisibility(View.VISIBLE);
                xiaozhuIcon.setColorFilter(Color.GRAY);
                xiaozhu.setText("小主");
                yinpaiView.setVisibility(View.GONE);
                jinpaiView.setVisibility(View.GONE);
            }
            break;
            default: {
                // An unrecognised non-empty code hides all three badges.
                xiaozhuView.setVisibility(View.GONE);
                yinpaiView.setVisibility(View.GONE);
                jinpaiView.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * This is called from the income, article and article-detail callbacks, and hiding an already
     * hidden spinner does nothing.
     */
    private void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @SuppressLint("StaticFieldLeak")
    private void getArticleInfo(final ArticleItem item) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                ArticleRequest request = new ArticleRequest(mContext);
                String uuid = item.getUuid();
                request.setArticleUuid(uuid);
                String reqJson = new Gson().toJson(request);
                String str = null;
                try {
                    str = BaseNetwork.syncPost(UrlUtils.getArticleInfoUrl(), reqJson, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return str;
            }

            @Override
            protected void onPostExecute(String s) {
                stopRefresh();
                if (responseFilter(s)) return;
                GsonUtil<String> gsonUtil = new GsonUtil<String>() {
                };
                String url = gsonUtil.deal(s);
                // A page left meanwhile opens nothing: a fragment with no activity cannot start one.
                if (S.isNotEmpty(url) && getActivity() != null) {
                    url = UrlUtils.getRootUrl() + url;
                    String title = item.getTitle();
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("frist_parmas", -1);
                    intent.putExtra("second_parmas", url);
                    intent.putExtra("title", title);
                    // Unlike banner pages, article pages are opened with the share flag set and
                    // the article title as the page title.
                    intent.putExtra("share", true);
                    startActivity(intent);
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds ArticleItem rows to item_article_list and is also the click listener for every row's
     * card, so clicks are routed by the item stored in the card's tag.
     */
    private class MyAdapter extends BaseQuickAdapter<ArticleItem, BaseViewHolder> implements View.OnClickListener {

        public MyAdapter() {
            super(R.layout.item_article_list);
        }

        @Override
        protected void convert(BaseViewHolder holder, ArticleItem item) {
            // The subtitle's visibility follows the same S check on the subscript.
            holder.setText(R.id.title, item.getTitle()).
                    setText(R.id.subTitle, item.getSubscript()).
                    setGone(R.id.subTitle, S.isNotEmpty(item.getSubscript())).
                    setText(R.id.type, item.getTypeName());
            ImageView iv1 = holder.getView(R.id.image1);
            ImageView iv2 = holder.getView(R.id.image2);
            ImageView iv3 = holder.getView(R.id.image3);
            if (S.isNotEmpty(item.getPic())) {
                // The comma-separated pic field decides how many image slots show. For example,
                // a,b,c shows three images, a,b shows two with image3 gone, and a single value
                // shows only image1.
                String pics[] = item.getPic().split(",");
                if (pics.length > 2) {
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    loadImage(iv1, pics[0]);
                    loadImage(iv2, pics[1]);
                    loadImage(iv3, pics[2]);
                } else if (pics.length > 1) {
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.GONE);
                    loadImage(iv1, pics[0]);
                    loadImage(iv2, pics[1]);
                } else {
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.GONE);
                    iv3.setVisibility(View.GONE);
                    loadImage(iv1, pics[0]);
                }
            } else {
                // With no pictures, image1 stays visible and shows the default drawable, so every
                // row keeps at least one image slot.
                iv1.setVisibility(View.VISIBLE);
                iv1.setImageResource(R.drawable.shape_default_image);
                iv2.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);
            }
            holder.setText(R.id.desc, String.format("阅读%s    点赞%s", item.getReadTimes(), item.getPriseTimes())).
                    setText(R.id.time, S.getTimeString(new Date(item.getCreateTime()), "yyyy-MM-dd HH:mm"));
            View cardView = holder.getView(R.id.cardView);
            // The bound item is stored in the card's tag so the shared onClick can recover which
            // row was tapped, since one listener serves every row.
            cardView.setTag(item);
            cardView.setOnClickListener(this);
        }

        private void loadImage(ImageView iv, String url) {
            // Glide is bound to the fragment's lifecycle, and the same default drawable is used
            // while loading and on error.
            Glide.with(CenterFragment.this).
                    load(url).
                    placeholder(R.drawable.shape_default_image).
                    error(R.drawable.shape_default_image).
                    centerCrop().
                    into(iv);
        }

        @Override
        public void onClick(View v) {
            // The cast depends on convert having set an ArticleItem tag on every card. A row
            // without a uuid shows a toast instead of requesting details.
            ArticleItem item = (ArticleItem) v.getTag();
            if (S.isNotEmpty(item.getUuid())) {
                getArticleInfo(item);
            } else {
                BaseToast.showToast("暂无内容");
            }
        }
    }
}
