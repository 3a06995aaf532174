/*
 * Shows a web page in a WebView whose starting URL and post-load call depend on the data type of
 * the host WXEntryActivity. Each access casts getActivity to WXEntryActivity, so the fragment only
 * works inside one. A loading animation runs from page start until the page finishes or fails.
 * Link taps and downloads are sent to other apps through ACTION_VIEW intents and are not loaded
 * here. After a page loads, the user's phone is passed back to it through a URL built by JsMethod.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selnelor.R;
import com.selnelor.entity.IShare;
import com.selnelor.entity.activity.ActivityEntity;
import com.selnelor.entity.redpacket.RedPacketEntity;
import com.selnelor.entity.scheme.SchemeEntity;
import com.selnelor.js.JsMethod;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXEntryActivity;

public class MessageWebFragment extends Fragment implements DownloadListener {
    private WebView mWebView;
    /**
     * Set in onPageStarted and null until the first page starts, which is why it is null-checked
     * before stop.
     */
    private AnimationDrawable mAnimDrawable;
    private ImageView mLoadingImage;

    /**
     * Class name, used as the log tag.
     */
    public static String tag() {
        return MessageWebFragment.class.getName();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_web, container, false);
        mLoadingImage = (ImageView) view.findViewById(R.id.loading_image);

        mWebView = (WebView) view.findViewById(R.id.message_webview);
        // JavaScript and DOM storage are enabled so page script and the JsMethod URLs loaded after
        // each page can run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache. App cache is
        // also disabled, even though its path is set below.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.setDownloadListener(this);
        mWebView.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from following any link itself. Each URL goes to
            // another app via ACTION_VIEW, and if no app handles it, the tap is only logged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w(tag(), "no activity to handle url=" + url, e);
                }

                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A failed load stops the animation and hides the loading image, just as a
                // finished load does.
                if (mAnimDrawable != null) {
                    mAnimDrawable.stop();
                }
                mLoadingImage.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mAnimDrawable != null) {
                    mAnimDrawable.stop();
                }
                mLoadingImage.setVisibility(View.GONE);

                // getActivity is null once the fragment is detached, and in that case the
                // post-load step is skipped.
                if(getActivity() != null){
                    IShare share = ((WXEntryActivity)getActivity()).getShareObj();
                    // Type 2001 passes the stored phone and the share object's publisher ID, and
                    // type 2002 passes only the phone. Other types get no post-load call.
                    if(2001 == ((WXEntryActivity) getActivity()).getDataType()){
                        mWebView.loadUrl(JsMethod.setLoadParms(PrefManager.getInstance(getActivity().getApplicationContext()).getPhone(),String.valueOf(share.getPublisherId())));

                    }else if(2002 == ((WXEntryActivity)getActivity()).getDataType()){
                        mWebView.loadUrl(JsMethod.setRedPacketParms(PrefManager.getInstance(getActivity().getApplicationContext()).getPhone()));
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Sets the loading drawable again on each start and keeps the AnimationDrawable,
                // so the finish and error handlers can stop it.
                mLoadingImage.setImageResource(R.drawable.loading);
                mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
                mAnimDrawable.start();
            }
        });

        // 2001: activity, 2000: scheme, 2002: red packet
        int type = ((WXEntryActivity) getActivity()).getDataType();
        // 2001 wraps the activity URL with getWebLoadUrl, and 2000 wraps the scheme URL with
        // getWebUrl. 2002 builds the URL from the red packet's URL and customer ID. Any other type
        // loads nothing.
        if (2001 == type) {
            ActivityEntity entity = ((WXEntryActivity) getActivity()).getActivityEntity();
            Log.d(tag(), "url=" + UrlUtils.getWebLoadUrl(entity.getActivityUrl()));
            mWebView.loadUrl(UrlUtils.getWebLoadUrl(entity.getActivityUrl()));

        } else if (2000 == type) {
            SchemeEntity entity = ((WXEntryActivity) getActivity()).getSchemeEntity();
            Log.d(tag(), "url=" + UrlUtils.getWebUrl(entity.getSchemeUrl()));
            mWebView.loadUrl(UrlUtils.getWebUrl(entity.getSchemeUrl()));

        } else if (2002 == type){
            RedPacketEntity entity = ((WXEntryActivity) getActivity()).getRedPacketEntity();
            Log.d(tag(), "url=" + UrlUtils.getWebUrl(entity.getUrl()));
            mWebView.loadUrl(UrlUtils.getRedPacketUrl(entity.getUrl(), entity.getCustomerId()));
        }

        return view;
    }

    /**
     * Fragment has no such callback, so this runs only when the host activity calls it. Back steps
     * through WebView history and returns true when it can; otherwise it returns false and the
     * host handles the key.
     */
    public boolean onKeyDown(int keyCode,KeyEvent event){

        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回WebView的上一页面
            Log.d(getTag(), "==========goback=========");
            return true;
        }

        return false;
    }


    /**
     * Every download the page starts is handed to another app as an ACTION_VIEW intent on its URL.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}
