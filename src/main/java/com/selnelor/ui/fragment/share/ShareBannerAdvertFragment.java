/*
 * Shows a banner advert's web page inside a WebView with a share button, and routes payment links
 * out of the page. The advert entity, a data type and a screen width come from the arguments or
 * the saved state, and they are written back on save. Once the view exists, the advert image is
 * requested at 80 by 80 for the share thumbnail. After a short delay, the WebView is configured
 * and the advert URL is loaded, and the client callbacks then drive the progress bar, the reload
 * view and mLoadState. Leaving through the back button or a key starts the main or login screen
 * and finishes the host activity.
 */
package com.selnelor.ui.fragment.share;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.entity.EShareType;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.MainActivity;
import com.selnelor.ui.view.WMWebView;
import com.selnelor.utils.DeviceUtils;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXEntryActivity;

public class ShareBannerAdvertFragment extends BaseShareFragment implements View.OnClickListener {
    private final String TAG = ShareBannerAdvertFragment.class.getSimpleName();

    private int mDataType;
    private View mWebReloadView;
    private WMWebView mWebView;
    private ProgressBar mProgressBar;
    private int mScreenWidth;

    private BannerAdvertEntity mAdvertEntity;

    /**
     * Holds the last image response for the advert picture; getThumb reads its bitmap, so this
     * stays null until onResponse runs.
     */
    private ImageLoader.ImageContainer mThumbContainer;
    /**
     * Main-looper handler that receives the payment result posted from the worker thread started
     * in shouldOverrideUrlLoading.
     */
    private Handler mHandler;
    // 0 = idle, 1 = loading, 2 = failed, 3 = finished
    private int mLoadState = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(tag(), "=============onSaveInstanceState=============");
        // These keys match the ones read in onCreate: data, data1 and data2.
        outState.putInt("data", mDataType);
        outState.putParcelable("data1", mAdvertEntity);
        outState.putInt("data2", mScreenWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag(), "=============onCreate=============");
        if (getArguments() != null) {
            mDataType = getArguments().getInt("data");
            mAdvertEntity = getArguments().getParcelable("data1");
            mScreenWidth = getArguments().getInt("data2");
        }

        // Saved state is read after the arguments, so after recreation it overrides them; a key
        // missing from the bundle yields 0 or null.
        if(savedInstanceState != null) {
            mDataType = savedInstanceState.getInt("data");
            mAdvertEntity = savedInstanceState.getParcelable("data1");
            mScreenWidth = savedInstanceState.getInt("data2");
        }

        // Bound to the activity's main looper, so handleMessage runs on the UI thread even though
        // messages come from a background thread; msg.obj must be an H5PayResultModel.
        mHandler = new Handler(getActivity().getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                H5PayResultModel result = (H5PayResultModel) msg.obj;
                showAlipayPayResult(result);
                MyLog.d(TAG, "=====H5PayResultModel=====result=" + result.getResultCode() + ", " + result.getReturnUrl());
                // A non-empty return URL from the payment is loaded back into the WebView; an
                // empty one leaves the current page as it is.
                if (!TextUtils.isEmpty(result.getReturnUrl())) {
                    mWebView.loadUrl(result.getReturnUrl());
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag(), "=============onCreateView=============");
        View root = inflater.inflate(R.layout.fragment_share_advert, container, false);
        mWebReloadView = root.findViewById(R.id.reload_btn);
        mWebView = (WMWebView) root.findViewById(R.id.webview);
        mProgressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        root.findViewById(R.id.share_btn).setOnClickListener(this);
        root.findViewById(R.id.left_action_btn).setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests the advert image scaled to at most 80 by 80, with this fragment as listener;
        // the response lands in onResponse and feeds getThumb for sharing.
        WMHImageLoader.getInstance(getActivity().getApplicationContext()).getImageLoader()
                .get(getImageUrl(), this, 80, 80);
        // WebView setup and the first load run 500 ms later on a Handler bound to this thread's
        // looper, not inside onViewCreated itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initWebView();
            }
        }, 500);
    }

    /**
     * Applies the settings, installs the callbacks that keep the progress bar, reload view and
     * mLoadState in step, and then loads the advert URL built from mAdvertEntity; the load comes
     * last so the callbacks are already in place for it.
     */
    private void initWebView() {
        mWebView.getSettings().setUserAgentString("User-Agent:Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; en-us) AppleWebKit/534.50 (KHTML, like Gecko) Version/5.1 Safari/534.50");
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSavePassword(false);
        // Raises the minimum font size by 8 over the current value, so the platform default of 8
        // becomes 16.
        mWebView.getSettings().setMinimumFontSize(mWebView.getSettings().getMinimumFontSize() + 8);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // No HTTP cache is used and the app cache is off, while DOM storage and the database stay
        // on, with both paths set to the web cache directory.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCacheEnabled(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: url=" + url);
                if(getActivity() != null) {
                    final PayTask task = new PayTask(getActivity());
                    // A non-empty order string marks a URL the pay SDK recognises as a payment
                    // page; any other URL gives an empty result and falls through to the weixin
                    // check or a plain load.
                    final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
                    if (!TextUtils.isEmpty(orderInfo)) {
                        if(DeviceUtils.isAlipayInstalled(getContext())) {
                            // h5Pay returns only once it has a result, so it runs on its own
                            // thread and hands that result to mHandler, which touches the WebView
                            // on the main looper.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    H5PayResultModel result = task.h5Pay(orderInfo, true);
                                    Message msg = mHandler.obtainMessage();
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            });
                            thread.start();
                        } else {
                            // Without the pay app installed, the payment page is loaded in the
                            // WebView instead.
                            view.loadUrl(url);
                        }
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            showMsg("Wechat is not installed !");
                        }
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d(TAG, "========onReceivedError=1=======" + request + ", error=" + error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Marks the load as failed and swaps the page for the reload view; its click
                // listener is set here, so the view only reacts once an error has occurred.
                mLoadState = 2;
                mWebView.setVisibility(View.INVISIBLE);
                mWebReloadView.setVisibility(View.VISIBLE);
                mWebReloadView.setOnClickListener(ShareBannerAdvertFragment.this);
                Log.d(TAG, "========onReceivedError=2=======" + description + ", " + errorCode + ", failingUrl=" + failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A failed load keeps the WebView hidden: after an error sets state 2, this finish
                // leaves the page invisible and then sets 3, and the next onPageStarted shows it
                // again.
                if (mLoadState != 2) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.INVISIBLE);
                mLoadState = 3;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load, including one from the reload button, resets the state to
                // loading, hides the reload view and shows both the progress bar and the page.
                mLoadState = 1;
                mWebReloadView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                mProgressBar.setProgress(newProgress);
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });
        mWebView.loadUrl(UrlUtils.getAdvertUrl(getActivity(), mAdvertEntity));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_action_btn:
                goBack();
                break;

            case R.id.reload_btn:
                reloadWeb();
                break;

            // The host activity must be a WXEntryActivity, or the cast throws; the thumbnail is
            // built at click time from whatever image has arrived by then.
            case R.id.share_btn:
                ((WXEntryActivity) getActivity()).share(ShareBannerAdvertFragment.this, getShareUrl(), getShareTitle(),  getBrief(), getImageUrl(), getThumb());
                break;

            default:
                break;
        }
    }

    /**
     * Reloads the current URL, which fires onPageStarted and so hides the reload view again.
     */
    private void reloadWeb() {
        mWebView.reload();
    }

    /**
     * Always consumes the event: it steps back through the WebView history first and leaves the
     * screen only when there is no earlier page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            Log.d(getTag(), "==========goback=========");
        } else {
            goBack();
        }
        return true;
    }

    /**
     * Either branch starts a new activity, and then the host activity is finished in both cases.
     */
    private void goBack() {
        PrefManager prefManager = PrefManager.getInstance(getActivity().getApplicationContext());
        if (prefManager.isLogined()) {
            startMainAct();
        } else {
            startLogin2Act(101);
        }
        getActivity().finish();
    }

    private void startMainAct() {
        Intent intent = new Intent();
        intent.putExtra("start_main_state", 400);
        intent.setClass(getActivity(), MainActivity.class);
        startActivity(intent);
    }

    private void startLogin2Act(int loginState) {
        Intent intent = new Intent();
        intent.putExtra("login_state", loginState);
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Stored even when the bitmap is still null, because Volley can call back immediately
        // before the image is loaded; getThumb checks for that case.
        mThumbContainer = response;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onShareSuccess(EShareType shareType) {
        Log.d(TAG, "onShareSuccess : " + shareType);
    }

    @Override
    String getShareTitle() {
        return mAdvertEntity.getText();
    }

    @Override
    String getShareUrl() {
        // Shares the advert's own link URL rather than the page URL built by UrlUtils, and it
        // needs getLink to be non-null.
        return mAdvertEntity.getLink().getLinkUrl();
    }

    @Override
    String getBrief() {
        // No brief text is passed to the share call.
        return null;
    }

    @Override
    String getImageUrl() {
        return UrlUtils.getImageUrl(mAdvertEntity.getImageUrl());
    }

    @Override
    Bitmap getThumb() {
        // Returns an 80 by 80 centre-cropped thumbnail of the loaded image only if that image
        // exists and is not recycled; otherwise it falls back to decoding the default logo
        // drawable.
        return (mThumbContainer != null && mThumbContainer.getBitmap() != null && !mThumbContainer.getBitmap().isRecycled()) ? ThumbnailUtils.extractThumbnail(
                mThumbContainer.getBitmap(), 80, 80) : BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon_default);
    }

    @Override
    String getReportUrl() {
        return null;
    }

    @Override
    public String tag() {
        // Returns the same value as TAG and is used by the lifecycle logs.
        return ShareBannerAdvertFragment.class.getSimpleName();
    }
}
