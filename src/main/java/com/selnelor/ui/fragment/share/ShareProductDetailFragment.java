/*
 * Shows a product's web page in a WebView with share, back and review buttons. Store entity,
 * product entity and screen width come from the arguments, or from saved state when present. The
 * product name fills the title, and products whose agent flag is "1" get no review button. After
 * the view exists, the product picture is requested through Volley and the product URL is loaded.
 * WebViewClient callbacks swap between page, progress bar and reload button. The review button
 * starts ReviewActivity with request code 102. An OK result marks the product reviewed, hides the
 * button and may raise its good-comment count.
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
import android.text.TextUtils;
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.entity.EShareType;
import com.selnelor.entity.store.ProductEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.ui.ReviewActivity;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXEntryActivity;

@SuppressLint("SetJavaScriptEnabled")
public class ShareProductDetailFragment extends BaseShareFragment implements OnClickListener {
    private final String TAG = ShareProductDetailFragment.class.getSimpleName();

    private View mWebReloadView;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private Button mReviewBtn;

    private ProductEntity mProductEntity;
    private StoreEntity mStoreEntity;
    private int mScreenWidth;//屏幕宽度
    private ImageLoader.ImageContainer mThumbContainer;

    /**
     * Moves INIT to LOAD on onPageStarted, to FAIL on the four-argument onReceivedError, and to
     * SUCCESS after each onPageFinished.
     */
    private int mLoadState = STATE_INIT;
    /**
     * Set to true only by an OK result from ReviewActivity. onPageFinished reads it so later page
     * loads don't bring the button back.
     */
    private boolean isDoReview = false;
    /**
     * Taken from the "review_state" extra, and counted as true when the extra is missing.
     */
    private boolean isGoodReview = false;

    private static final int STATE_INIT = 0;
    private static final int STATE_LOAD = 1;
    private static final int STATE_FAIL = 2;
    private static final int STATE_SUCCESS = 3;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("data1", mStoreEntity);
        outState.putParcelable("data2", mProductEntity);
        outState.putInt("data3", mScreenWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStoreEntity = getArguments().getParcelable("data1");
            mProductEntity = getArguments().getParcelable("data2");
            mScreenWidth = getArguments().getInt("data3");
        }

        if (savedInstanceState != null) {
            mStoreEntity = savedInstanceState.getParcelable("data1");
            mProductEntity = savedInstanceState.getParcelable("data2");
            mScreenWidth = savedInstanceState.getInt("data3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_share_product, container, false);
        TextView titleText = (TextView) root.findViewById(R.id.title_text);
        titleText.setText(mProductEntity.getName());

        mWebReloadView = root.findViewById(R.id.reload_btn);
        mWebView = (WebView) root.findViewById(R.id.webview);
        mProgressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        mReviewBtn = (Button) root.findViewById(R.id.product_review_btn);
        mReviewBtn.setOnClickListener(this);

        root.findViewById(R.id.share_btn).setOnClickListener(this);
        root.findViewById(R.id.left_action_btn).setOnClickListener(this);

        // TextUtils.equals accepts null, so a missing agent flag leaves the review button visible.
        if (TextUtils.equals("1", mProductEntity.getIsAgent())) {
            mReviewBtn.setVisibility(View.GONE);
        } else {
            mReviewBtn.setVisibility(View.VISIBLE);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no size limits, Volley decodes the picture at full size. onResponse keeps the
        // result for getThumb.
        WMHImageLoader.getInstance(getActivity().getApplicationContext())
                .getImageLoader()
                .get(getImageUrl(), this);

        initWebView();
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

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: url=" + url);
                // Every link opens inside this WebView. Returning true marks the URL as handled.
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
                // On API 23+, main-frame errors from the overload above reach this one through its
                // super call. The reload button gets its listener only after a failure.
                super.onReceivedError(view, errorCode, description, failingUrl);
                mLoadState = STATE_FAIL;
                mWebView.setVisibility(View.INVISIBLE);
                mWebReloadView.setVisibility(View.VISIBLE);
                mWebReloadView.setOnClickListener(ShareProductDetailFragment.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // A page that failed stays hidden so the reload button shows.
                if (mLoadState != STATE_FAIL) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.INVISIBLE);

                //根据服务端返回数据来判断，是否要显示点评
                if (null != getActivity()) {
                    // Runs only while the fragment is attached, and repeats the onCreateView rule
                    // after each page load, keeping the button hidden once a review is done.
                    if (isDoReview || TextUtils.equals("1", mProductEntity.getIsAgent())) {
                        mReviewBtn.setVisibility(View.GONE);
                    } else {
                        mReviewBtn.setVisibility(View.VISIBLE);
                    }
                }
                mLoadState = STATE_SUCCESS;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // A reload also comes through here, which hides the reload button and shows
                // progress.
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
                mProgressBar.setProgress(newProgress);
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }
        });

        // The page comes from getProductOpenUrl. getShareUrl uses UrlUtils.getWebUrl on the same
        // link instead.
        mWebView.loadUrl(UrlUtils.getProductOpenUrl(mProductEntity.getLinkUrl()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_action_btn:
                ((WXEntryActivity) getActivity()).removeFragment(ShareProductDetailFragment.this);
                break;

            case R.id.reload_btn:
                reloadWeb();
                break;

            case R.id.product_review_btn:
                startReview();
                break;

            case R.id.share_btn:
                ((WXEntryActivity) getActivity()).share(this, getShareUrl(), getShareTitle(), getBrief(), getImageUrl(), getThumb());
                break;
        }
    }

    /**
     * Sends review type 2002 and both entities. Request code 102 must match the check in
     * onActivityResult.
     */
    private void startReview() {
        Intent intent = new Intent();
        intent.putExtra("review_type", 2002);
        intent.putExtra("store_data", mStoreEntity);
        intent.putExtra("product_data", mProductEntity);
        intent.setClass(getActivity(), ReviewActivity.class);
        startActivityForResult(intent, 102);
    }

    private void reloadWeb() {
        mWebView.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only Back while the WebView has history. Returning false leaves every other
        // key, and Back on the first page, to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            Log.d(getTag(), "==========goback=========");
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            // -1 is Activity.RESULT_OK, and other results change nothing. On OK, data must be
            // non-null. A good review raises the count by one, for example from 4 to 5, on the
            // entity this fragment holds.
            if (-1 == resultCode) {
                isDoReview = true;
                mReviewBtn.setVisibility(View.GONE);

                isGoodReview = data.getBooleanExtra("review_state", true);
                mProductEntity.setReviewed(true);

                if (isGoodReview) {
                    mProductEntity.setGoodCommentTimes(mProductEntity.getGoodCommentTimes() + 1);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley may call this first with a cached bitmap or none, then with the loaded one. The
        // latest container replaces the earlier one.
        mThumbContainer = response;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onShareSuccess(EShareType shareType) {

    }

    @Override
    String getShareTitle() {
        return mProductEntity.getName();
    }

    @Override
    String getShareUrl() {
        // This builds the shared link with getWebUrl, not the open URL used for loading.
        return UrlUtils.getWebUrl(mProductEntity.getLinkUrl());
    }

    @Override
    String getBrief() {
        return mProductEntity.getProductIntro();
    }

    @Override
    String getImageUrl() {
        return UrlUtils.getImageUrl(mProductEntity.getProductPic());
    }

    @Override
    String getReportUrl() {
        return null;
    }

    @Override
    Bitmap getThumb() {
        // Uses the default logo until a usable bitmap exists. Otherwise it scales and
        // center-crops: a 600x400 picture becomes 120x80, then its middle 80 columns are kept.
        if (null == mThumbContainer || null == mThumbContainer.getBitmap() || mThumbContainer.getBitmap().isRecycled()) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon_default);
        } else {
            return ThumbnailUtils.extractThumbnail(mThumbContainer.getBitmap(), 80, 80);
        }
    }

    @Override
    public String tag() {
        return ShareProductDetailFragment.class.getSimpleName();
    }
}
