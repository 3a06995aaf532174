/*
 * Shows an advert's web page in a WebView with share and back buttons. onCreate takes the data
 * type, advert entity and screen width from the arguments, or from saved state when present.
 * onViewCreated asks Volley for the advert image at most 80x80 with this fragment as listener,
 * then sets up and loads the WebView. WebViewClient callbacks update mLoadState and switch between
 * the page, the progress bar and the reload button. Share reads title, link, intro, image URL and
 * thumbnail from the advert and hands them to the hosting WXEntryActivity. Leaving opens the main
 * or login screen by login state and finishes the activity.
 */
package com.selnelor.ui.fragment.share;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.entity.EShareType;
import com.selnelor.entity.advert.LoadAdvertEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.MainActivity;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXEntryActivity;

@SuppressLint("SetJavaScriptEnabled")
public class ShareLoadAdvertFragment extends BaseShareFragment implements OnClickListener {
    private final String TAG = ShareLoadAdvertFragment.class.getSimpleName();

    private View mWebReloadView;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    private int mDataType;//类型，广告，专栏
    private LoadAdvertEntity mAdvertEntity;//广告实体
    private int mScreenWidth;//屏幕宽度
    private ImageLoader.ImageContainer mThumbContainer;

    /**
     * Moves INIT to LOAD on onPageStarted, to FAIL on the four-argument onReceivedError, and to
     * SUCCESS on every onPageFinished, even after a failure. Only onPageFinished reads it, to
     * decide whether to show the page.
     */
    private int mLoadState = STATE_INIT;

    private static final int STATE_INIT = 0;
    private static final int STATE_LOAD = 1;
    private static final int STATE_FAIL = 2;
    private static final int STATE_SUCCESS = 3;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(tag(), "=============onSaveInstanceState=============");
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

        if (savedInstanceState != null) {
            mDataType = savedInstanceState.getInt("data");
            mAdvertEntity = savedInstanceState.getParcelable("data1");
            mScreenWidth = savedInstanceState.getInt("data2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag(), "=============onCreateView=============");
        View root = inflater.inflate(R.layout.fragment_share_project, container, false);
        mWebReloadView = root.findViewById(R.id.reload_btn);
        mWebView = (WebView) root.findViewById(R.id.webview);
        mProgressBar = (ProgressBar) root.findViewById(R.id.progress_bar);

        root.findViewById(R.id.share_btn).setOnClickListener(this);
        root.findViewById(R.id.left_action_btn).setOnClickListener(this);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The image request is sent before the page load. Its result arrives in onResponse and is
        // kept for getThumb, so a share tapped before it arrives gets the default logo.
        WMHImageLoader.getInstance(getActivity().getApplicationContext())
                .getImageLoader()
                .get(getImageUrl(), this, 80, 80);

        initWebView();
    }

    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // LOAD_NO_CACHE fetches every page from the network. App cache is switched off, but DOM
        // storage and the database stay on under PathUtils' web cache path.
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
                view.loadUrl(url);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mLoadState = STATE_FAIL;
                mWebView.setVisibility(View.INVISIBLE);
                mWebReloadView.setVisibility(View.VISIBLE);
                mWebReloadView.setOnClickListener(ShareLoadAdvertFragment.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // An error reported before the finish callback leaves the page hidden, so the
                // reload button stays in front.
                if (mLoadState != STATE_FAIL) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.INVISIBLE);
                mLoadState = STATE_SUCCESS;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // A reload from the reload button passes through here, which hides the button
                // again and shows the progress bar.
                mLoadState = STATE_LOAD;
                mWebReloadView.setVisibility(View.INVISIBLE);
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

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }
        });

        // getShareUrl builds the same URL from the same link, so the shared link matches the page
        // shown.
        mWebView.loadUrl(UrlUtils.getLoadAdvertOpenUrl(mAdvertEntity.getLinkUrl()));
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

            case R.id.share_btn:
                ((WXEntryActivity) getActivity()).share(this, getShareUrl(), getShareTitle(), getBrief(), getImageUrl(), getThumb());
                break;
        }
    }

    private void reloadWeb() {
        mWebView.reload();
    }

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

    private void goBack() {
        // A logged-in user goes to MainActivity with start_main_state 400, anyone else to
        // LoginActivity with login_state 101. The activity finishes in both cases.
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

    private void startLogin2Act(int state) {
        Intent intent = new Intent();
        intent.putExtra("login_state", state);
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }


    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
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
        return mAdvertEntity.getTitle();
    }

    @Override
    String getShareUrl() {
        return UrlUtils.getLoadAdvertOpenUrl(mAdvertEntity.getLinkUrl());
    }

    @Override
    String getBrief() {
        return mAdvertEntity.getIntro();
    }

    @Override
    String getImageUrl() {
        return UrlUtils.getImageUrl(mAdvertEntity.getImageUrl());
    }

    @Override
    String getReportUrl() {
        return null;
    }

    @Override
    Bitmap getThumb() {
        if (null == mThumbContainer || null == mThumbContainer.getBitmap() || mThumbContainer.getBitmap().isRecycled()) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon_default);
        } else {
            return ThumbnailUtils.extractThumbnail(mThumbContainer.getBitmap(), 80, 80);
        }
    }

    @Override
    public String tag() {
        return ShareLoadAdvertFragment.class.getSimpleName();
    }
}
