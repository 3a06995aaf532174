/*
 * Shows one store project as a web page, with a title, an order button and a share button, and
 * builds the share content for the hosting activity. onCreate takes the store, project and screen
 * width from the arguments or saved state. onViewCreated then asks the image loader for the
 * project picture, with this fragment as listener, and configures and loads the WebView. The
 * WebViewClient callbacks update mLoadState and switch between the page, the progress bar and the
 * reload view. Closing and sharing cast the host to WXEntryActivity, and the back key first walks
 * back through the WebView history.
 */
package com.selnelor.ui.fragment.share;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.entity.EShareType;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.ui.OrderActivity;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXEntryActivity;

public class ShareProjectDetailFragment extends BaseShareFragment implements View.OnClickListener {

    private final String TAG = ShareProjectDetailFragment.class.getSimpleName();
    private StoreEntity mStoreEntity;
    private ProjectEntity mProjectEntity;
    private int mScreenWidth;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private Button mOrderBtn;
    private View mWebReloadView;
    /**
     * Null until the first image response arrives; getThumb falls back to the default logo while
     * it is null or holds no usable bitmap.
     */
    private ImageLoader.ImageContainer mThumbContainer;
    // 0 idle, 1 loading, 2 load error, 3 finished
    private int mLoadState = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(tag(),"=============onSaveInstanceState=============");
        // The keys must match the ones read in onCreate, or the project would be lost when the
        // fragment is recreated.
        outState.putParcelable("data1", mStoreEntity);
        outState.putParcelable("data2", mProjectEntity);
        outState.putInt("data3", mScreenWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag(),"=============onCreate=============");
        if (getArguments() != null) {
            mStoreEntity = getArguments().getParcelable("data1");
            mProjectEntity = getArguments().getParcelable("data2");
            mScreenWidth = getArguments().getInt("data3");
        }
        // Saved state is read after the arguments, so on recreation it overrides them; a missing
        // width key reads as 0.
        if(savedInstanceState != null){
            mStoreEntity = savedInstanceState.getParcelable("data1");
            mProjectEntity = savedInstanceState.getParcelable("data2");
            mScreenWidth = savedInstanceState.getInt("data3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag(),"=============onCreateView=============");
        View root = inflater.inflate(R.layout.fragment_share_project, container, false);
        TextView titleTextView = (TextView) root.findViewById(R.id.title_text);
        // The project must already be set from the arguments or saved state, because it is
        // dereferenced here and in most later methods.
        titleTextView.setText(mProjectEntity.getName());
        mWebReloadView = root.findViewById(R.id.reload_btn);
        mWebView = (WebView) root.findViewById(R.id.webview);
        mProgressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        mOrderBtn = (Button) root.findViewById(R.id.project_order_btn);
        mOrderBtn.setOnClickListener(this);
        root.findViewById(R.id.share_btn).setOnClickListener(this);
        root.findViewById(R.id.left_action_btn).setOnClickListener(this);
        // TextUtils.equals accepts null, so only the exact value "1" hides the order button; null
        // or any other value shows it.
        if (TextUtils.equals(mProjectEntity.getIsAgent(), "1")) {
            mOrderBtn.setVisibility(View.GONE);
        } else {
            mOrderBtn.setVisibility(View.VISIBLE);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The image request starts before the page loads, so a thumbnail may be ready by the time
        // the user taps share; with Volley the listener can be called at once, possibly with a
        // null bitmap, before the real response.
        WMHImageLoader.getInstance(getActivity().getApplicationContext()).getImageLoader().get(getImageUrl(), this);
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The page is fetched from the network on every load, so project changes show up without
        // stale cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(PathUtils.getWebCachePath());
        webSettings.setAppCachePath(PathUtils.getWebCachePath());
        webSettings.setAppCacheEnabled(false);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG,"shouldOverrideUrlLoading: url="+url);
                view.loadUrl(url);
                return true;
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mLoadState = 2;
                mWebView.setVisibility(View.INVISIBLE);
                mWebReloadView.setVisibility(View.VISIBLE);
                mWebReloadView.setOnClickListener(ShareProjectDetailFragment.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also runs after a failed load, so the error state keeps the page
                // hidden behind the reload view. For example, an error sets 2, then this check
                // leaves the WebView invisible, and the state still ends at 3.
                if (mLoadState != 2) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.INVISIBLE);
                // The callback can arrive after the fragment has left its activity, so the button
                // update is skipped then.
                if (getActivity() != null) {
                    if (TextUtils.equals(mProjectEntity.getIsAgent(), "1")) {
                        mOrderBtn.setVisibility(View.GONE);
                    } else {
                        mOrderBtn.setVisibility(View.VISIBLE);
                    }
                }
                mLoadState = 3;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new load, including one started from the reload view, clears any earlier error
                // display and shows the progress bar.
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
                // WebView reports progress from 0 to 100, which is fed directly to the bar.
                mProgressBar.setProgress(newProgress);
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }
        });
        // The displayed page URL is built with getProjectOpenUrl, while sharing uses getWebUrl on
        // the same link.
        mWebView.loadUrl(UrlUtils.getProjectOpenUrl(mProjectEntity.getLinkUrl()));
    }

    @Override
    public void onClick(View v) {
        // Closing and sharing cast the host to WXEntryActivity, so this fragment only works inside
        // that activity.
        switch (v.getId()) {
            case R.id.left_action_btn:
                ((WXEntryActivity) getActivity()).removeFragment(this);
                break;
            case R.id.reload_btn:
                reloadWeb();
                break;
            case R.id.project_order_btn:
                startOrder();
                break;
            case R.id.share_btn:
                ((WXEntryActivity) getActivity()).share(this, getShareUrl(), getShareTitle(), getBrief(), getImageUrl(), getThumb());
                break;
        }
    }

    private void startOrder(){
        Intent intent = new Intent();
        // OrderActivity receives both the store and the project under the keys "store_data" and
        // "project_data".
        intent.putExtra("store_data", mStoreEntity);
        intent.putExtra("project_data", mProjectEntity);
        intent.setClass(getActivity(), OrderActivity.class);
        startActivity(intent);
    }

    private void reloadWeb(){
        // Reloading triggers onPageStarted again, which hides the reload view and resets the load
        // state to 1.
        mWebView.reload();
    }

    @Override
    String getShareTitle() {
        return mProjectEntity.getTitle();
    }

    @Override
    String getReportUrl() {
        return null;
    }

    @Override
    String getShareUrl() {
        return UrlUtils.getWebUrl(mProjectEntity.getLinkUrl());
    }

    @Override
    String getBrief() {
        return mProjectEntity.getProjectIntro();
    }

    @Override
    String getImageUrl() {
        return UrlUtils.getImageUrl(mProjectEntity.getProjectPic());
    }

    @Override
    Bitmap getThumb() {
        // A recycled bitmap cannot be read, so it gets the same fallback to the bundled logo as a
        // missing one.
        if (mThumbContainer == null || mThumbContainer.getBitmap() == null || mThumbContainer.getBitmap().isRecycled()) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon_default);
        }
        // Produces an 80 by 80 thumbnail, scaled and cropped around the centre, from the loaded
        // project picture.
        return ThumbnailUtils.extractThumbnail(mThumbContainer.getBitmap(), 80, 80);
    }

    /**
     * A failed image request leaves mThumbContainer unchanged, so sharing uses the default logo.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }

    @Override
    public String tag() {
        return ShareProjectDetailFragment.class.getSimpleName();
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
        // This may be called more than once for one request; the latest container wins, and
        // getThumb checks its bitmap.
        mThumbContainer = imageContainer;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when the back key was used to go back in the web history; false leaves
        // the key to the caller, for example to close the screen.
        boolean processed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            Log.d(getTag(),"==========goback=========");
            processed = true;
        }
        return processed;
    }

    @Override
    public void onShareSuccess(EShareType eShareType) {
        // A successful share only writes a log line; nothing else changes.
        Log.d(TAG, "onShareSuccess : " + eShareType);
    }
}
