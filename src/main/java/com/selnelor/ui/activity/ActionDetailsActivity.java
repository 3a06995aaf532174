/*
 * Shows a promotion's web page in a WebView, built from an ActivityEntity and an integer show type
 * (0, 1 or 2) passed in the launching intent. initUi reads both extras, configures the WebView and
 * loads the page whose URL the show type selects. While loading, that step also stores shareUrl
 * for the share dialog. The WebViewClient tracks the load state and hides the loading views; for
 * types 0 and 2 it then calls into the page with the user's phone. Share results come back as
 * toasts, and the back key walks web history before leaving the screen.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.EventTools;
import com.selnelor.db.DBManager;
import com.selnelor.entity.H5.JsMethod;
import com.selnelor.entity.ShareEntity;
import com.selnelor.entity.activity.ActivityEntity;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.interfaces.ShareInterface;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.WMWebView;
import com.selnelor.ui.widget.dialog.ShareDialog;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;

/**
 * H5优惠详情页
 */
public class ActionDetailsActivity extends BaseActivity implements View.OnClickListener,ShareInterface,IBaseView.InitUI {

    /**
     * Intent extra key holding the ActivityEntity parcelable that initData reads.
     */
    public static final String ARG_PARAM1 = "param1";
    /**
     * Intent extra key holding the show type as an int; initUi falls back to -1 when it is absent.
     */
    public static final String ARG_PARAM2 = "param2";
    private ActivityEntity mActivityEntity;
    private ViewFinder mFinder;
    private WMWebView mWebView;
    private TextView mTv_title_name;
    private ImageView mIv_right;
    private DBManager mDbManager;
    private PushMessage mPushMessage;
    /**
     * Selects the URL building, the share fields, the JavaScript call and the read event; any
     * value other than 0, 1 or 2 (such as the -1 default) loads no page.
     */
    private int mShowType;
    private PrefManager mPrefManager;
    private ProgressBar mProgressBar;
    /**
     * Load state: 0 before any load, 1 once a page starts, 2 after an error, 3 once a page
     * finishes; state 2 keeps the WebView hidden through onPageFinished.
     */
    private int mLoadState = 0;
    /**
     * Kept in a field so onNewIntent can hand a returning intent to the dialog that is still open.
     */
    private ShareDialog mShareDialog;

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

    /**
     * Needs mActivityEntity to be non-null; initData hides the share icon when no entity was
     * passed. For show type 2 the link gains a suffix, for example shareUrl "p?x=1" becomes
     * "p?x=1Share", and the logo and title replace the thumbnail and publisher.
     */
    private void share(){
        ShareEntity entity = new ShareEntity();
        entity.title = mActivityEntity.getTitle();
        entity.imgUrl = mActivityEntity.getThumbUrl();
        entity.brief = mActivityEntity.getPublisher();
        if (mShowType == 2){
            entity.shareUrl = shareUrl+"Share";
            entity.imgUrl = mActivityEntity.getLogoUrl();
            entity.brief = mActivityEntity.getTitle();
        }else{
            entity.shareUrl = shareUrl;
        }
        mShareDialog = new ShareDialog(this, entity, this);
        mShareDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the one that just arrived.
        setIntent(intent);
        // Only a dialog reporting type 5 is given the result; other share types rely on the
        // callbacks below.
        if (mShareDialog != null && mShareDialog.getType() == 5){
            mShareDialog.onWBResult();
        }
    }

    @Override
    public void shareSuccess(int type,String content) {
        BaseToast.showCenterToast(content, BaseToast.ShowType.right);
    }

    @Override
    public void shareCancel(int type,String content) {
        BaseToast.showCenterToast(content, BaseToast.ShowType.worn);
    }

    @Override
    public void shareError(int type,String content){
        BaseToast.showCenterToast(content, BaseToast.ShowType.error);
    }

    /**
     * Order matters: mIv_right must be found before initData sets its visibility. mShowType and
     * the entity must also be read before initWebView, because initViewData branches on both.
     */
    @Override
    public void initUi() {
        enableSliding(false);
        mFinder = new ViewFinder(this);
        mDbManager = DBManager.getInstance();
        mPrefManager = PrefManager.getInstance(this);
        mProgressBar = mFinder.find(R.id.progress_bar);
        ImageView iv_back = mFinder.find(R.id.page_back_arrow);
        mIv_right = mFinder.find(R.id.iv_right);
        mIv_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        mShowType = getIntent().getIntExtra(ARG_PARAM2, -1);
        mWebView = (WMWebView) mFinder.find(R.id.webview);
        initData();
        initWebView();
        updateMsgState();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Acts only on an unread entity (isReaded 0): it marks it read and posts the clean event that
     * matches the show type, so a second call does nothing.
     */
    private void updateMsgState(){
        if (mActivityEntity != null && mActivityEntity.getIsReaded() == 0){
            mActivityEntity.setIsReaded(1);
            if (mShowType == 0){
                EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_PRIVILEGEPRICE_CHNAGE_DATA);
            }else if(mShowType == 1){
                EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_EXCLUSIVEPRICE_CHNAGE_DATA);
            }else if (mShowType == 2){
                EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_REDPACKET_CHNAGE_DATA);
            }
        }
    }

    private void initData() {
        mActivityEntity = getIntent().getParcelableExtra(ARG_PARAM1);
        if (mActivityEntity == null){
            mIv_right.setVisibility(View.GONE);
        }else{
            mIv_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflated in onCreate before the content view; mTv_title_name is filled later by
     * initViewData.
     */
    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_action, null);
        titleBar.findViewById(R.id.page_back_arrow).setOnClickListener(this);
        titleBar.findViewById(R.id.iv_right).setOnClickListener(this);
        /** 标题 */
        mTv_title_name = (TextView) titleBar.findViewById(R.id.tv_title_name);
        return titleBar;
    }

    /**
     * Enables JavaScript and DOM storage, always bypasses the HTTP cache, and points the database
     * and app-cache paths at the shared web cache directory while leaving app cache off.
     */
    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every link inside this WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Marks the error so the following onPageFinished leaves the WebView hidden.
                mLoadState = 2;
                mWebView.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finish that follows an error does not re-show the page, but the loading views
                // are still cleared.
                if (mLoadState != 2) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                dismissLoadingDialog();
                mProgressBar.setVisibility(View.INVISIBLE);
                mLoadState = 3;
                // Once the page is loaded, type 0 passes the phone and publisher id into it and
                // type 2 passes the phone alone; type 1 gets no call.
                if (mShowType == 0) {
                    mWebView.loadUrl(JsMethod.setLoadParms(mPrefManager.getPhone(), String.valueOf(mActivityEntity.getPublisherId())));
                }else if (mShowType == 2){
                    mWebView.loadUrl(JsMethod.setRedPacketParms(mPrefManager.getPhone()));
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resets any earlier error state, so a later successful navigation is shown again.
                mLoadState = 1;
                showLoadingDialog();
                mProgressBar.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and drives the bar directly.
                mProgressBar.setProgress(newProgress);
            }
        });

        initViewData();
    }

    private void initViewData() {
        // Without an entity the title stays empty and nothing is loaded.
        if (mActivityEntity == null) return;
        mTv_title_name.setText(mActivityEntity.getTitle());
        if (mShowType == 0) {
            shareUrl = mActivityEntity.getActivityUrl();
            mWebView.loadUrl(UrlUtils.getWebLoadUrl(shareUrl));
        } else if (mShowType == 1) {
            // The share link is built from the scheme URL, while the loaded URL comes from
            // UrlUtils. For example, scheme "a?id=7" and phone "138" share as
            // "a?id=7&type=0&account=138".
            shareUrl = mActivityEntity.getSchemeUrl()+"&type=0&account="+mPrefManager.getPhone();
            mWebView.loadUrl(UrlUtils.getSchemeOpenUrl(mActivityEntity.getSchemeUrl(),mPrefManager.getPhone()));
        }else if (mShowType == 2){
            // shareUrl is a relative path here. For example, url "p?", customer 5 and red packet 9
            // give "p?opencid=5&redPacketId=9&type=eeapp", and the root URL is prefixed only for
            // loading.
            shareUrl = mActivityEntity.getUrl()+"opencid="+mActivityEntity.getCustomerId()+"&redPacketId="+mActivityEntity.getRedPacketId()+"&type=eeapp";
            String url = UrlUtils.getRootUrl()+shareUrl;
            L.e(url);
            mWebView.loadUrl(url);
        }
    }

    /**
     * Stays empty when no entity was passed or the show type is outside 0 to 2.
     */
    String shareUrl = "";

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the WebView is detached and destroyed while the activity
        // still exists.
        removeWebView();
        super.onDestroy();
    }

    private void removeWebView() {
        if (mWebView == null) return;
        ViewParent parent = mWebView.getParent();
        // The WebView is detached from its parent before stopping and destroying it; if it has no
        // parent, none of these steps run.
        if (parent != null) {
            ((ViewGroup) parent).removeView(mWebView);
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the page has history; only when history is exhausted does
        // the activity handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



}
