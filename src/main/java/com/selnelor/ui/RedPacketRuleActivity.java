/*
 * Shows a rules page in an in-app WebView, loaded once from the URL that UrlUtils supplies, under
 * a title bar whose left button closes the screen. A WebViewClient keeps link navigation inside
 * the view and drives a frame-animated loading image. When a page starts, the image is shown and
 * its animation started; when a page finishes or fails to load, the animation is stopped and the
 * image hidden. The back key walks back through the WebView history before falling through to the
 * default behavior.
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

public class RedPacketRuleActivity extends Activity implements View.OnClickListener{


    private WebView mWebView;
    /**
     * Set in onPageStarted from the loading image's current drawable and stays null until a page
     * has started, which is why the finish and error callbacks check it for null first.
     */
    private AnimationDrawable mAnimDrawable ;
    private ImageView mLoadingImage ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_rule);

        TextView tv = (TextView)findViewById(R.id.title_text);
        tv.setText(R.string.red_packet_rule_title);
        ImageButton ib = (ImageButton)findViewById(R.id.left_action_btn);
        ib.setOnClickListener(this);

        mLoadingImage = (ImageView)findViewById(R.id.loading_image);
        mWebView = (WebView)findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);             //支持自动加载图片
        // LOAD_NO_CACHE makes each load fetch from the network instead of reusing a cached copy.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);         //设置缓存模式
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);                        //支持DB
        mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());    //设置DB路径
        mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCacheEnabled(false);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的 webview里跳转，不跳到浏览器那边。
                view.loadUrl(url);
                // Returning true tells WebView the URL was handled here, so nothing else opens it.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // No page may have started yet, so there may be no animation to stop.
                if(null != mAnimDrawable){
                    mAnimDrawable.stop();
                }
                mLoadingImage.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(null != mAnimDrawable){
                    mAnimDrawable.stop();
                }
                mLoadingImage.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadingImage.setVisibility(View.VISIBLE);
                // The cast on the next line needs R.drawable.loading to be a frame animation
                // drawable; any other drawable type would throw ClassCastException here.
                mLoadingImage.setImageResource(R.drawable.loading);
                mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
                mAnimDrawable.start();
            }


        });

        // The loading image is not touched here; the client callbacks above show and hide it as
        // this load progresses.
        mWebView.loadUrl(UrlUtils.getRedPacketRuleUrl());


    }

    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Only the first down event of a back press is handled here; key-up events and
        // auto-repeats fall through to the default handling.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN&&event.getRepeatCount()==0){
            if(mWebView.canGoBack()) {
                mWebView.goBack();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_action_btn:{
                finish();
                break;
            }
        }
    }
}
