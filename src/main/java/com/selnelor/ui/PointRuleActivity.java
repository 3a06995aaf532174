/*
 * Shows the point rules page in a WebView under a title bar, with an animated loading image shown
 * while a page loads. onCreate configures the WebView and loads the rules url. The WebViewClient
 * starts the animation in onPageStarted, and stopLoadingImage ends it on finish or error; both
 * share mAnimDrawable. The back key steps back through the WebView's history before it leaves the
 * screen, and the title bar's left button closes the screen at once.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.UrlUtils;

/**
 * Screen that shows the point (score) rules in a WebView, laid out like RedPacketRuleActivity.
 */
public class PointRuleActivity extends Activity implements View.OnClickListener {

    private WebView mWebView;
    /**
     * Null until the first onPageStarted, which is why stopLoadingImage checks it before stopping.
     */
    private AnimationDrawable mAnimDrawable;
    private ImageView mLoadingImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the red packet rule layout, so that layout must keep the title_text,
        // left_action_btn, loading_image and webview ids.
        setContentView(R.layout.activity_red_packet_rule);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.point_rule_title);
        ((ImageButton) findViewById(R.id.left_action_btn)).setOnClickListener(this);

        mLoadingImage = (ImageView) findViewById(R.id.loading_image);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // Loads go to the network instead of the HTTP cache, so edited rules show up the next time
        // the screen opens.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded in this WebView and true is returned, so navigation stays
                // inside the screen instead of handing the url to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                stopLoadingImage();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopLoadingImage();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadingImage.setVisibility(View.VISIBLE);
                mLoadingImage.setImageResource(R.drawable.loading);
                // The resource is set first so that getDrawable returns the loading animation; the
                // cast needs R.drawable.loading to be an animation-list.
                mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
                mAnimDrawable.start();
            }
        });

        mWebView.loadUrl(UrlUtils.getScoreRuleUrl());
    }

    private void stopLoadingImage() {
        if (null != mAnimDrawable) {
            mAnimDrawable.stop();
        }
        mLoadingImage.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 acts only on the first key-down, so holding back steps back one
        // page; with no history the key falls through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_action_btn:
                finish();
                break;
        }
    }
}
