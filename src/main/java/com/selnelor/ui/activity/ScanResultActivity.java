/*
 * Handles the text of a scanned code passed in the PARAM_RESULT extra. Text that is not an http(s)
 * URL is shown in a TextView. A URL containing both storeId and clientId is parsed into those two
 * values and sent through a ScanResultLoader as a device login, whose JSON reply picks a toast
 * before the activity finishes. Any other URL is opened in an embedded WebView. The WebView
 * callbacks share mLoadState to track whether the current page has failed.
 */
package com.selnelor.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.BaseToast.ShowType;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.response.ScanResultRes;
import com.selnelor.loader.ScanResultLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.PathUtils;

import org.json.JSONException;

/**
 * 扫码结果页面
 */
public class ScanResultActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<String> {

    public static final String TAG = ScanResultActivity.class.getSimpleName();

    private TextView tvResult;

    private WebView mWebView;

    private ProgressBar mProgressBar;

    /**
     * Set to 1 when a page starts, 2 after an error and 3 when it finishes; onPageFinished only
     * makes the WebView visible when the value is not 2.
     */
    private int mLoadState;

    private LinearLayout mWebViewLay;

    public static final String PARAM_RESULT = "param_result";

    /**
     * Used both as substrings searched for in the scanned URL and as Bundle keys handed to
     * ScanResultLoader.
     */
    public static final String STORE_ID = "storeId";

    public static final String CLIENT_ID = "clientId";

    private String mResultString;

    private String mSnString;

    private String mClientString;

    private static final int LOADER_SCAN_RESULT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentParam();
        // initIntentParam already called finish on empty input, but finish does not stop onCreate,
        // so this return keeps the layout from inflating and isUrl from running on a null string.
        if (TextUtils.isEmpty(mResultString)) {
            return;
        }
        setContentView(R.layout.activity_scan_result);
        initView();
    }

    public void initIntentParam() {
        Intent intent = getIntent();
        mResultString = intent.getStringExtra(PARAM_RESULT);
        if (TextUtils.isEmpty(mResultString)) {
            finish();
        }
    }

    public void initView() {
        tvResult = (TextView) findViewById(R.id.tvresult);
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mWebViewLay = (LinearLayout)findViewById(R.id.webviewlay);

        if (isUrl(mResultString)) {
            if(mResultString.contains(STORE_ID)&& mResultString.contains(CLIENT_ID)) {
                String[] url = mResultString.split("\\?");
                if (url == null || url.length < 2 || TextUtils.isEmpty(url[1])) {
                    finish();
                    return;
                }
                // Only the first two pairs are inspected; extra pairs are ignored, and fewer than
                // two non-empty pairs close the screen.
                String[] str = url[1].split("&");
                if(str == null || str.length < 2 || TextUtils.isEmpty(str[0])||TextUtils.isEmpty(str[1])) {
                    finish();
                    return;
                }
                String firstPair = str[0];
                String secondPair = str[1];
                // Each pair is tested for both keys, so their order in the query does not matter.
                // The value is everything after the first "=": "storeId=5" yields "5", and a pair
                // with no "=" yields the whole pair because indexOf returns -1.
                if(firstPair.contains(STORE_ID)) {
                    mSnString = firstPair.substring(firstPair.indexOf("=") + 1);
                }
                if(firstPair.contains(CLIENT_ID)) {
                    mClientString = firstPair.substring(firstPair.indexOf("=") + 1);
                }
                if(secondPair.contains(STORE_ID)) {
                    mSnString = secondPair.substring(secondPair.indexOf("=") + 1);
                }
                if(secondPair.contains(CLIENT_ID)) {
                    mClientString = secondPair.substring(secondPair.indexOf("=") + 1);
                }
                Log.e("xxd","storeId:"+mSnString + ",clientId:"+mClientString);
                try {
                    customerScanLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The login path ends here without touching the text or WebView visibility;
                // onLoadFinished closes the screen.
                return;


            } else {//跳转url
                initWebView();
                tvResult.setVisibility(View.GONE);
                mWebViewLay.setVisibility(View.VISIBLE);
            }
        }else{
            tvResult.setText(mResultString);
            tvResult.setVisibility(View.VISIBLE);
            mWebViewLay.setVisibility(View.GONE);

        }
    }

    public boolean isUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private void initWebView() {
        // JavaScript and DOM storage are on so scripted pages work, while LOAD_NO_CACHE and the
        // disabled app cache make each visit fetch from the network.
        mWebView.getSettings().setJavaScriptEnabled(true); // 设置支持JS
        mWebView.getSettings().setLoadsImagesAutomatically(true); // 网页中图片自动加载
        //设置缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置持久化存储
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        //设置缓存路径
        mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCacheEnabled(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view,errorCode,description,failingUrl);
                mLoadState =2;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page that reported an error is not made visible here, but the progress bar is
                // hidden in both cases and the state becomes 3.
                if(mLoadState != 2) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.GONE);
                mLoadState =3;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new page, including links followed through shouldOverrideUrlLoading,
                // resets the state to 1 and shows the progress bar again.
                mLoadState =1;
                mProgressBar.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Copies the WebView's 0 to 100 progress straight into the bar.
                mProgressBar.setProgress(newProgress);
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
            }
        });
        mWebView.loadUrl(mResultString);
    }


    public void customerScanLogin() throws JSONException{

        // The dialog stays up until onLoadFinished dismisses it.
        showLoadingDialog();
        initScanResult();
    }

    private void initScanResult() {
        Bundle args = new Bundle();
        args.putString(ScanResultActivity.CLIENT_ID,mClientString);
        args.putString(ScanResultActivity.STORE_ID,mSnString);
        // initLoader reuses an existing loader with this id instead of starting a new one, so the
        // args only take effect when none exists; onLoadFinished destroys it so a later call
        // starts fresh.
        getSupportLoaderManager().initLoader(LOADER_SCAN_RESULT, args, this);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new ScanResultLoader(mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // Destroying the loader first means a restart or configuration change will not deliver
        // this result a second time.
        getSupportLoaderManager().destroyLoader(loader.getId());
        dismissLoadingDialog();
        // GsonUtil parses the string into ScanResultRes; a null result is treated as the server
        // being busy.
        ScanResultRes rs = new GsonUtil<ScanResultRes>() {}.deal(data);

        if (rs != null) {
            // "200" shows a login success toast, "803" says the user is not a member of the store,
            // "202" shows nothing, and any other code shows the server's msg.
            if("200".equals(rs.getCode())) {
                BaseToast.showCenterToast("登录设备成功", ShowType.right);
            } else if ("803".equals(rs.getCode())) {
                WMHLog.e(TAG, "response  code is :" + rs.getCode());
                BaseToast.showCenterToast("抱歉，您不是该门店会员，暂时不能登录设备", ShowType.worn);

            } else if ("202".equals(rs.getCode())) {
                //202 不提示
            } else{
                BaseToast.showCenterToast(rs.getMsg(), ShowType.worn);
            }
        } else {
            WMHLog.e(TAG, "response  is  null");
            BaseToast.showCenterToast("服务器繁忙，请稍后再试", ShowType.error);
        }
        // Every outcome closes the screen, including the silent 202 case.
        finish();
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    protected void onDestroy() {
        // The WebView is detached and destroyed before super.onDestroy so it does not outlive the
        // activity.
        removeWebView();
        super.onDestroy();
    }

    private void removeWebView() {
        // mWebView stays null when onCreate returned early on an empty result.
        if (mWebView == null) {
            return;
        }
        ViewParent parent = mWebView.getParent();
        // Teardown runs only while the view still has a parent; a WebView that is already detached
        // is left as is.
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

}
