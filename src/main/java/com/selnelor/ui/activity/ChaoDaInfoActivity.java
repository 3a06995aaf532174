/*
 * Shows one outfit-knowledge article, looked up by the id passed in the launch intent, with a list
 * of recommended goods below it. initUi builds a header holding the title, subtitle and a WebView,
 * adds it above the recommendation rows and starts the first request. initNet posts the id on a
 * background thread and hands the parsed ChaoDaInfo to notifyDataChanged, which fills the header,
 * renders the HTML body and replaces the goods list. The same request runs again on
 * pull-to-refresh. The stored info is what the title-bar share button later reads, and tapping a
 * goods row opens its store detail page.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.selnelor.commonlib.utils.PathUtils;
import com.selnelor.entity.ChaoDaInfo;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.ShareEntity;
import com.selnelor.interfaces.ShareInterface;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.dialog.ShareDialog;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;

import java.io.IOException;

/**
 * 穿搭知识详情
 */

public class ChaoDaInfoActivity extends BaseActivity implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, ShareInterface {

    /**
     * Article id from the launch intent, or 0 when the extra is absent. initNet sends it with
     * every request.
     */
    private long id;
    private String title;
    private String subTitle;

    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;
    private View recommendTitle;
    /**
     * Last parsed response. It stays null until a load succeeds, and share() does nothing while it
     * is null.
     */
    private ChaoDaInfo info;

    /**
     * Adapter header view that notifyDataChanged fills on each response: title, subtitle, WebView
     * body and recommendTitle.
     */
    private View header;
    /**
     * Right-hand title-bar button. It is assigned in initTitleBar and is only shown and made
     * clickable once a response carries an HTML URL to share.
     */
    private View share;

    /**
     * Launches the page with the id only, so the title and subTitle extras stay null.
     */
    public static void startActivity(Context context, long id) {
        Intent intent = new Intent(context, ChaoDaInfoActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, long id, String title, String subTitle) {
        Intent intent = new Intent(context, ChaoDaInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("subTitle", subTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getLongExtra("id", 0);
        title = getIntent().getStringExtra("title");
        subTitle = getIntent().getStringExtra("subTitle");
        // initTitleBar assigns share here, before any request can complete and reach
        // notifyDataChanged, which dereferences it.
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_chao_da_info, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_web, null);
        ImageView back = titleBar.findViewById(R.id.bar_left);
        TextView titleName = (TextView) titleBar.findViewById(R.id.tv_title_name);
        share = titleBar.findViewById(R.id.bar_right);
        // INVISIBLE rather than GONE, so the bar keeps its layout while nothing is loaded yet.
        share.setVisibility(View.INVISIBLE);
        titleName.setText("穿搭知识");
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
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new MyAdapter();
        // Inflated without a parent and handed to the adapter as a header, so it scrolls together
        // with the goods rows.
        header = LayoutInflater.from(mContext).inflate(R.layout.layout_chao_da_info_header, null);
        recommendTitle = header.findViewById(R.id.recommendTitle);
        // Hidden until a response shows there are recommendations.
        recommendTitle.setVisibility(View.INVISIBLE);
        adapter.addHeaderView(header);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        // Posting puts the spinner and the first request on the view's message queue, so they run
        // after the layout is attached rather than inside initUi.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet();
            }
        });
    }


    /**
     * Runs for both the first load and each pull-to-refresh. THREAD_POOL_EXECUTOR lets several
     * requests overlap, and each one delivers its own result.
     */
    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                MyRequest myRequest = new MyRequest(mContext);
                myRequest.setId(id);
                String params = new Gson().toJson(myRequest);
                String result = null;
                try {
                    // An IOException is only printed. result stays null, and onPostExecute then
                    // takes the error-toast branch.
                    result = BaseNetwork.syncPost(UrlUtils.getChaoDaDetailsUrl(), params, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                // The spinner is stopped before any check, so it ends on success, on a filtered
                // response and on failure alike.
                swipeRefreshLayout.setRefreshing(false);
                if (S.isNotEmpty(s)) {
                    // When responseFilter returns true, the response is dropped here and no toast
                    // or update follows.
                    if (responseFilter(s)) {
                        return;
                    }
                    // The empty braces make an anonymous subclass, so ChaoDaInfo stays recorded as
                    // the type argument in the class signature.
                    ChaoDaInfo info = new GsonUtil<ChaoDaInfo>() {
                    }.deal(s);
                    onResponse(info);
                } else {
                    onError();
                }
            }

            private void onError() {
                BaseToast.showToast("请求失败，请稍后重试");
            }

            private void onResponse(ChaoDaInfo info) {
                notifyDataChanged(info);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the main thread from onPostExecute. It stores the response for share(), then updates
     * the title bar, header text, WebView and list in that order.
     */
    private void notifyDataChanged(ChaoDaInfo info) {
        this.info = info;
        if (S.isNotEmpty(info.getHtmlUrl())) {
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(this);
        } else {
            share.setVisibility(View.INVISIBLE);
        }
        S.setText(header, R.id.title, info.getTitle());
        S.setText(header, R.id.subTitle, info.getViceTitle());
        WebView webView = header.findViewById(R.id.webView);
        // 初始化WebView设置
        initWebView(webView);
        // CSS pixel size applied to strong, span and p text. The line height derives from it as 35
        // * 1.5 = 52.5px.
        int size = 35;
        // The !important rules override inline styles in the server HTML, and images are scaled to
        // the full body width with proportional height.
        String htmlString = "<head><style>" +
                "strong{font-size:" + size + "px !important;}" +
                "span{font-size:" + size + "px !important;}" +
                "p{text-align:left !important;font-size:" + size + "px !important;color:#555555;line-height:"+size*1.5+"px !important;}" +
                "img{width:100% !important;height:auto !important;}" +
                "</style></head>" +
                "<body style='padding:20px;;width:100%;box-sizing:border-box;'> " + info
                .getContent() + "</body>";
        // Relative links and image paths inside the content resolve against the root URL given
        // here.
        webView.loadDataWithBaseURL(UrlUtils.getRootUrl(), htmlString, "text/html", "utf-8", null);
        if (S.isNotEmpty(info.getGoodsRecommend())) {
            recommendTitle.setVisibility(View.VISIBLE);
        } else {
            recommendTitle.setVisibility(View.INVISIBLE);
        }
        // Replaces the whole recommendation list with this response's goods, so a refresh does not
        // append to the old rows.
        adapter.setNewData(info.getGoodsRecommend());
    }

    /**
     * Called on every response from notifyDataChanged, so the same settings and client are applied
     * again to the same WebView.
     */
    private void initWebView(WebView webView) {
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
        webView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // 不允许打开任何链接
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

        });


    }

    /**
     * Pull-to-refresh sends a new request. The current content stays on screen until its response
     * arrives.
     */
    @Override
    public void onRefresh() {
        initNet();
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar share view is registered with this listener, in notifyDataChanged.
        if (v.getId() == R.id.bar_right) {
            share();
        }
    }

    /**
     * Builds the share payload from the last response. An htmlUrl that already starts with "http"
     * is used as is. Otherwise it is treated as a path and appended to the fixed share host, so
     * "/a/1.html" becomes that host followed by "/a/1.html".
     */
    private void share() {
        if (info != null) {
            ShareEntity shareEntity = new ShareEntity();
            if (info.getHtmlUrl().startsWith("http")) {
                shareEntity.shareUrl = info.getHtmlUrl();

            } else {
                shareEntity.shareUrl = "http://share.example:8089" + info.getHtmlUrl();
            }
            L.e(shareEntity.shareUrl);
            shareEntity.title = info.getTitle();
            shareEntity.imgUrl = info.getTitlePic();
            shareEntity.brief = info.getViceTitle();
            // This activity is passed as the ShareInterface, so the dialog reports outcomes
            // through shareSuccess, shareCancel and shareError.
            ShareDialog dialog = new ShareDialog(ChaoDaInfoActivity.this, shareEntity,
                    ChaoDaInfoActivity.this, 1);
            dialog.show();
        }
    }

    /**
     * Each share outcome shows the platform name in a centred toast. The ShowType chosen marks
     * success, cancel or error.
     */
    @Override
    public void shareSuccess(int platform, String platformName) {
        BaseToast.showCenterToast(platformName, BaseToast.ShowType.right);
    }

    @Override
    public void shareCancel(int platform, String platformName) {
        BaseToast.showCenterToast(platformName, BaseToast.ShowType.worn);
    }

    @Override
    public void shareError(int platform, String platformName) {
        BaseToast.showCenterToast(platformName, BaseToast.ShowType.error);
    }


    /**
     * Binds one row per recommended goods item. The adapter itself is the click listener that
     * every row shares.
     */
    private class MyAdapter extends BaseQuickAdapter<ChaoDaInfo.Recommend, BaseViewHolder> implements View
            .OnClickListener {

        public MyAdapter() {
            super(R.layout.item_recommend_list_for_chao_da);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChaoDaInfo.Recommend item) {
            ImageView icon = helper.getView(R.id.icon);
            String url = UrlUtils.getImageUrl(item.getGoodsPic());
            Glide.with(ChaoDaInfoActivity.this)
                    .load(url)
                    .error(R.drawable.shape_default_image)
                    .placeholder(R.drawable.shape_default_image)
                    .centerCrop()
                    .into(icon);
            // 商品名字
            TextView name = helper.getView(R.id.name);
            name.setText(item.getGoodsName());
            // 商品类型
            TextView type = helper.getView(R.id.type);
            // The type label is hidden on every row.
            type.setVisibility(View.INVISIBLE);
            // 商品价格
            TextView price = helper.getView(R.id.price);
            price.setText(S.getPriceString(item.getGoodsPrice()));
            // The row keeps its item as its tag, which is how the shared onClick finds out which
            // goods item was tapped.
            helper.getView(R.id.recommendBody).setTag(item);
            helper.getView(R.id.recommendBody).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ChaoDaInfo.Recommend recommend = (ChaoDaInfo.Recommend) v.getTag();
            // The goods id is passed as a string inside DetailEntity, which reaches
            // StoreCardDetailActivity through the "data" extra.
            DetailEntity data = new DetailEntity("15", String.valueOf(recommend.getGoodsId()), 0, "");
            Intent intent = new Intent(mContext, StoreCardDetailActivity.class);
            intent.putExtra("data", data);
            startActivity(intent);
        }
    }
}
