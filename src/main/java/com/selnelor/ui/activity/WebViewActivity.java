/*
 * Generic H5 screen. It reads its url and title from the intent in initData, which subclasses
 * override to supply them from elsewhere. It then configures a WMWebView with a page client, a
 * chrome client and the JsBridge, and loads the url. Page callbacks keep mLoadState and drive the
 * loading dialog, the progress bar and the WebView's visibility, hiding the page after an error. A
 * title-bar button opens a ShareDialog, whose results come back through the ShareInterface
 * callbacks. onDestroy reports how long an advert was read, tears down the WebView and resets the
 * bridge.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.H5.JsBridge;
import com.selnelor.entity.ShareEntity;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.entity.base.Request;
import com.selnelor.interfaces.ShareInterface;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.WMWebView;
import com.selnelor.ui.widget.dialog.ShareDialog;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WebViewUtils;

import org.json.JSONObject;

/**
 * 通用H5页面
 * "frist_parmas" is the page type (WebViewUtils.TYPE_*, -1 for a plain page) and "second_parmas"
 * the url, or the BannerAdvertEntity for TYPE_BANNER. "title" is shown in the title bar; without
 * it the page's own title is shown. "share" shows the share button, and "advertUuid" reports how
 * long the advert page was read. The older screens hand over "data" (url or advert) or
 * "url"/"tittle".
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener, ShareInterface, IBaseView.InitUI {

    public static final String TAG = "WebViewActivity";

    /**
     * Protected so that a subclass's initData can set them directly, as MyRobotActivity and
     * ThirdPartActivity do; an empty mUrl makes initUi show a data error toast and load nothing.
     */
    protected String mUrl;
    protected String mTitle;
    private int mType;
    private boolean mShare;
    private String mAdvertUuid;
    /**
     * Stays 0 until initUi runs, and reportAdvertReadTime skips the report while it is 0.
     */
    private long mStartTime;

    private WMWebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTv_title_name;
    private ImageView mIv_right;
    private ShareDialog mShareDialog;
    // 0 initial, 1 started, 2 error, 3 finished
    private int mLoadState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_specialprice_action_details, this);
        initLoadingView();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_action, null);
        titleBar.findViewById(R.id.page_back_arrow).setOnClickListener(this);
        mIv_right = (ImageView) titleBar.findViewById(R.id.iv_right);
        mIv_right.setOnClickListener(this);
        mTv_title_name = (TextView) titleBar.findViewById(R.id.tv_title_name);
        return titleBar;
    }

    @Override
    public void initUi() {
        enableSliding(false);
        ViewFinder finder = new ViewFinder(this);
        mProgressBar = finder.find(R.id.progress_bar);
        mWebView = (WMWebView) finder.find(R.id.webview);
        // initData must run first because the title and the share button read what it sets.
        // initWebView must come before loadUrl so the clients and the bridge are in place for the
        // first page.
        initData();
        mTv_title_name.setText(mTitle);
        mIv_right.setVisibility(mShare ? View.VISIBLE : View.GONE);
        initWebView();
        // The clock starts before the url check, so read time counts from when the screen is
        // built.
        mStartTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(mUrl)) {
            BaseToast.showCenterToast(R.string.data_error, BaseToast.ShowType.error);
            return;
        }
        mWebView.loadUrl(mUrl);
    }

    /**
     * 读取页面参数
     */
    protected void initData() {
        Intent intent = getIntent();
        // The sources are tried in a fixed order: a banner advert, then "second_parmas", then
        // "url", then "data". Only the first one present is used.
        mType = intent.getIntExtra("frist_parmas", -1);
        mTitle = intent.getStringExtra("title");
        mShare = intent.getBooleanExtra("share", false);
        mAdvertUuid = intent.getStringExtra("advertUuid");
        if (mType == WebViewUtils.TYPE_BANNER) {
            // A missing extra passes the cast as null, and setAdvert's instanceof check then
            // ignores it, which leaves mUrl null.
            setAdvert((BannerAdvertEntity) intent.getParcelableExtra("second_parmas"));
        } else if (intent.hasExtra("second_parmas")) {
            mUrl = intent.getStringExtra("second_parmas");
        } else if (intent.hasExtra("url")) {
            mUrl = intent.getStringExtra("url");
            // This replaces the title read from "title" above, even when the new value is null.
            mTitle = intent.getStringExtra("tittle");
        } else if (intent.getExtras() != null) {
            Object data = intent.getExtras().get("data");
            if (data instanceof BannerAdvertEntity) {
                setAdvert((BannerAdvertEntity) data);
            } else if (data instanceof String) {
                mUrl = (String) data;
            }
        }
    }

    private void setAdvert(Parcelable data) {
        if (!(data instanceof BannerAdvertEntity)) return;
        BannerAdvertEntity advert = (BannerAdvertEntity) data;
        // Without a link mUrl is left unset, so initUi reports a data error.
        if (advert.getLink() != null) {
            mUrl = UrlUtils.getAdvertUrl(mContext, advert);
        }
        // A title passed in the intent wins over the advert's own title.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = advert.getTitle();
        }
    }

    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // With a wide viewport and overview mode, a page laid out for a wider screen is zoomed out
        // to fit the WebView's width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // State 2 hides the WebView so the failed page is not shown, and onPageFinished
                // then keeps it hidden.
                mLoadState = 2;
                mWebView.setVisibility(View.INVISIBLE);
                WMHLog.e(TAG, "onReceivedError " + errorCode + " " + description);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Trace: onPageStarted sets 1, an error sets 2, then finishing leaves the view
                // invisible and sets 3. The next onPageStarted resets the state to 1 and shows the
                // view again.
                if (mLoadState != 2) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                dismissLoadingDialog();
                mProgressBar.setVisibility(View.INVISIBLE);
                mLoadState = 3;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadState = 1;
                // The dialog is shown on every page start, including links followed inside the
                // page, and dismissed in onPageFinished.
                showLoadingDialog();
                mProgressBar.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 没有传标题时显示网页标题
                if (TextUtils.isEmpty(mTitle)) {
                    mTv_title_name.setText(title);
                }
            }
        });
        // Pages call the bridge under the name it reports; onDestroy resets the same bridge
        // obtained for this activity.
        mWebView.addJavascriptInterface(JsBridge.getJsBridge(this), JsBridge.getJsBridge(this).getJsObjectName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:
                finish();
                break;
            case R.id.iv_right:
                share();
                break;
        }
    }

    private void share() {
        ShareEntity entity = new ShareEntity();
        // shareUrl is mUrl, the url this screen opened with, not a page reached by later
        // navigation. Without a passed title, the page's current title is used.
        entity.title = TextUtils.isEmpty(mTitle) ? mWebView.getTitle() : mTitle;
        entity.brief = entity.title;
        entity.shareUrl = mUrl;
        mShareDialog = new ShareDialog(this, entity, this);
        mShareDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent; an open dialog of type 5 is then
        // told through onWBResult.
        setIntent(intent);
        if (mShareDialog != null && mShareDialog.getType() == 5) {
            mShareDialog.onWBResult();
        }
    }

    /**
     * Each share outcome shows its message as a centred toast, with right, error and worn styles
     * for success, failure and cancel.
     */
    @Override
    public void shareSuccess(int type, String content) {
        BaseToast.showCenterToast(content, BaseToast.ShowType.right);
    }

    @Override
    public void shareError(int type, String content) {
        BaseToast.showCenterToast(content, BaseToast.ShowType.error);
    }

    @Override
    public void shareCancel(int type, String content) {
        BaseToast.showCenterToast(content, BaseToast.ShowType.worn);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先后退网页
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The report runs first, while mStartTime and mAdvertUuid are still set. Then the WebView
        // is torn down and the bridge reset, before super.onDestroy.
        reportAdvertReadTime();
        removeWebView();
        JsBridge.getJsBridge(this).reset();
        super.onDestroy();
    }

    /**
     * 上报广告阅读时长(秒)
     */
    private void reportAdvertReadTime() {
        if (TextUtils.isEmpty(mAdvertUuid) || mStartTime == 0) return;
        final String advertUuid = mAdvertUuid;
        // Values are copied into finals so the background task does not read from the activity.
        // For example, 65,400 ms of reading reports 65 seconds, since integer division truncates.
        final long readTime = (System.currentTimeMillis() - mStartTime) / 1000;
        final Request request = new Request(getApplicationContext());
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Gson turns the Request into JSON, advertUuid and readTime are added, and the
                    // body is posted synchronously on a worker thread. The reply is not used, and
                    // any exception is only printed.
                    JSONObject content = new JSONObject(new Gson().toJson(request));
                    content.put("advertUuid", advertUuid);
                    content.put("readTime", readTime);
                    return BaseNetwork.syncPost(UrlUtils.addAdvertReadTimeUrl(), content.toString(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void removeWebView() {
        if (mWebView == null) return;
        ViewParent parent = mWebView.getParent();
        // The WebView is removed from the view tree before destroy is called on it; a WebView that
        // has no parent is left untouched.
        if (parent != null) {
            ((ViewGroup) parent).removeView(mWebView);
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }
}
