/*
 * Shows a red packet's detail page in a WebView and lets the user share it through the hosting
 * WXEntryActivity. The entity comes in one of two ways: data type 102 passes a ready
 * RedPacketEntity, and data type 103 passes a PushMessage whose entity is fetched with a Volley
 * JSON request before the page can load. The type, entity, push message and screen width travel
 * through arguments and saved state under the keys "data", "data1", "data2" and "data4". Once an
 * entity is known, initViewData loads the page and fetches a logo image that getThumb later turns
 * into the share thumbnail. WebView callbacks switch between the progress bar, the page and the
 * reload button, and back navigation tells the activity whether its message list must reload.
 */
package com.selnelor.ui.fragment.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.entity.EShareType;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.redpacket.RedPacketDetailRequest;
import com.selnelor.entity.redpacket.RedPacketDetailResponse;
import com.selnelor.entity.redpacket.RedPacketEntity;
import com.selnelor.js.JsMethod;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.service.ShareReportService;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initViewData passes this fragment to the image loader, so the onResponse and onErrorResponse
 * overloads taking an ImageContainer or VolleyError receive the logo fetch; the download callback
 * is registered on the WebView but does nothing.
 */
public class ShareRedpacketDetailFragment extends BaseShareFragment implements DownloadListener, View.OnClickListener {

    /**
     * mLoadState goes to BEGIN when a page starts, ERROR on a load error and FINISH when a page
     * finishes; only the ERROR value is read, to keep a failed page hidden when onPageFinished
     * runs afterwards.
     */
    private static final int LOAD_STATE_NONE = 0;
    private static final int LOAD_STATE_BEGIN = 1;
    private static final int LOAD_STATE_ERROR = 2;
    private static final int LOAD_STATE_FINISH = 3;

    private PrefManager mPrefManager;
    private int mLoadState = LOAD_STATE_NONE;

    private AnimationDrawable mAnimDrawable;

    private RedPacketEntity mRedPacketEntity;
    private ImageLoader.ImageContainer mThumbContainer;
    private int mScreenWidth;
    private int mDataType;
    private PushMessage mPushMessage;
    /**
     * Set to true only after the server answers "1002" for a push message; goBack then returns
     * RESULT_OK with the "Need_Reload" extra instead of RESULT_CANCELED.
     */
    private boolean needReloadMsg = false;
    private DBManager mDbManager;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // For type 103 the fetched entity is saved under "data4" next to the push message, so a
        // restored fragment with a completed fetch skips the request in onViewCreated; if the
        // fetch had not finished, the entity is null and the request runs again.
        outState.putInt("data", mDataType);
        if (mDataType == 102) {
            outState.putParcelable("data1", mRedPacketEntity);
        } else if (mDataType == 103) {
            outState.putParcelable("data1", mPushMessage);
            outState.putParcelable("data4", mRedPacketEntity);
        }
        outState.putInt("data2", mScreenWidth);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first, and saved state read below overwrites them, so after
        // recreation the saved values win; an unsupported type shows a message and finishes the
        // activity but onCreate still runs to the end.
        if (getArguments() != null) {
            mDataType = getArguments().getInt("data");
            if (mDataType == 102) {
                mRedPacketEntity = getArguments().getParcelable("data1");
            } else if (mDataType == 103) {
                mPushMessage = getArguments().getParcelable("data1");
            } else {
                showMsg("data type is not supported!");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            mScreenWidth = getArguments().getInt("data2");
        }

        if (savedInstanceState != null) {
            mDataType = savedInstanceState.getInt("data");
            if (mDataType == 102) {
                mRedPacketEntity = savedInstanceState.getParcelable("data1");
            } else if (mDataType == 103) {
                mPushMessage = savedInstanceState.getParcelable("data1");
                mRedPacketEntity = savedInstanceState.getParcelable("data4");
            } else {
                showMsg("data type is not supported!");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            mScreenWidth = savedInstanceState.getInt("data2");
        }

        mDbManager = DBManager.getInstance(getContext());
        mPrefManager = PrefManager.getInstance(getContext());

    }

    private ImageView mLoadingImage;
    private WebView mWebView;
    private View mWebReloadView;
    private ProgressBar mProgressBar;
    private TextView mTitleText;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before initWebView runs, because its callbacks use mWebView,
        // mWebReloadView and mProgressBar directly.
        View root = inflater.inflate(R.layout.fragment_share_redpacket, container, false);
        // init loading page
        mLoadingImage = (ImageView) root.findViewById(R.id.loading_image);

        //init webview
        mWebView = (WebView) root.findViewById(R.id.webview);
        mWebReloadView = root.findViewById(R.id.reload_btn);
        mProgressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        mTitleText = (TextView) root.findViewById(R.id.title_text);

        View backBtn = root.findViewById(R.id.left_action_btn);
        View shareBtn = root.findViewById(R.id.share_btn);

        backBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);

        initWebView();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Type 102 always has its entity and loads at once; otherwise the entity exists only after
        // a fetch or a restore, so a null entity starts the request behind the loading animation.
        if (mDataType == 102) {
            initViewData();
        } else {
            if (mRedPacketEntity == null) {
                showLoadingView();
                startReqRedPacketMsg(mPushMessage);
            } else {
                initViewData();
            }
        }
    }

    private void showLoadingView() {
        if (null != mWebReloadView) {
            mWebReloadView.setVisibility(View.GONE);
        }
        // The animation is taken from the image once and reused on later calls, so repeated
        // reloads restart the same drawable; the cast requires R.drawable.loading to be an
        // animation drawable.
        if (null == mAnimDrawable) {
            mLoadingImage.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
        }
        mAnimDrawable.start();
        mLoadingImage.setVisibility(View.VISIBLE);
    }

    private void initViewData() {
        mTitleText.setText(R.string.redpacket_detail_title);
        // Requires mRedPacketEntity to be non-null; both the page URL and the logo URL are built
        // from it.
        mWebView.loadUrl(UrlUtils.getRedPacketUrl(mRedPacketEntity.getUrl(),mRedPacketEntity.getCustomerId()));
        WMHImageLoader.getInstance(getContext()).getImageLoader().get(getImageUrl(), this);
    }

    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // Pages are always fetched from the network, while DOM storage and the database live under
        // the web cache path.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.setDownloadListener(this);



        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MyLog.d(tag(), "shouldOverrideUrlLoading : " + e);
                }
                return true;
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Recording ERROR here makes the following onPageFinished leave the WebView
                // hidden, and the reload button gets its click listener so tapping it calls
                // reload().
                mLoadState = LOAD_STATE_ERROR;
                mWebView.setVisibility(View.INVISIBLE);
                mWebReloadView.setVisibility(View.VISIBLE);
                mWebReloadView.setOnClickListener(ShareRedpacketDetailFragment.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoadState != LOAD_STATE_ERROR) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.INVISIBLE);
                // FINISH is set even after an error; the next onPageStarted resets the state to
                // BEGIN, which is how a later load clears an earlier error.
                mLoadState = LOAD_STATE_FINISH;
                // After every page finish the page receives a JavaScript call built from the
                // stored phone number, so each reload passes it again.
                mWebView.loadUrl(JsMethod.setRedPacketParms(mPrefManager.getPhone()));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new load starts by hiding the reload button and showing both the page and the
                // progress bar, whose value onProgressChanged then updates.
                mLoadState = LOAD_STATE_BEGIN;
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
    }

    private WMHJsonRequest mJsonRequest;

    private void startReqRedPacketMsg(final PushMessage message) {
        // The detail request carries only the push message's id; a JSONException while building
        // the body is printed and no request is sent.
        final RedPacketDetailRequest request = new RedPacketDetailRequest(getActivity().getApplicationContext());
        request.setId(message.getId());
        try {
            requestRedPacket(message, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    private void requestRedPacket(final PushMessage message, final Request request) throws JSONException {
        Log.d(tag(), "=========requestRedPacket===========request=" + request.toJson());
        // Response handling: "200" with data stores the entity and loads the page, returning
        // before the reload view; "200" without data, "202" (login error with code 105 and the
        // request's phone), "1002" and any other code all end at showReloadView.
        mJsonRequest = new WMHJsonRequest(UrlUtils.getRedPacketDetailUrl(), request.toJsonObj(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                Log.d(tag(), "requestRedPacket : onResponse : json=" + json);
                hideLoadingView();
                RedPacketDetailResponse response = (RedPacketDetailResponse) WMHJsonParser.formJson(json, RedPacketDetailResponse.class);

                if ("200".equals(response.getCode())) {
                    if (response.getData() != null) {
                        mRedPacketEntity = response.getData();
                        initViewData();
                        return;
                    }
                } else if ("202".equals(response.getCode())) {
                    LoginActivity.loginStateError(getActivity(), 105, request.getPhone());
                } else {
                    if ("1002".equals(response.getCode())){
                        try {
                            // For "1002" the push message is removed from the local database for
                            // this phone, and any failure there is printed so the dialog still
                            // appears.
                            mDbManager.deleteMessage(mPushMessage, request.getPhone());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        needReloadMsg = true;
                        // needReloadMsg is set before the dialog opens, so its OK button leads
                        // goBack to return RESULT_OK.
                        showExitDlg(response.getMsg());
                    }else{
                        showMsg(response.getMsg());
                    }
                    MyLog.d(tag(), "requestRedPacket : " + json);
                }
                showReloadView();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the spinner stops and the reload button appears; tapping it
                // repeats the request, because the entity is still null.
                hideLoadingView();
                showReloadView();
                MyLog.d(tag(), "requestRedPacket : onErrorResponse : " + error);
            }
        });
        // The request is kept in mJsonRequest so onDestroyView can cancel it.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getContext()).addToRequestQueue(mJsonRequest);
    }

    private void showReloadView() {
        if (null != mLoadingImage) {
            mLoadingImage.setVisibility(View.GONE);
        }
        // The reload view hides both the loading image and the page and leaves only the reload
        // button, which calls reload().
        mWebView.setVisibility(View.INVISIBLE);
        mWebReloadView.setVisibility(View.VISIBLE);
        mWebReloadView.setOnClickListener(this);
    }

    private void hideLoadingView() {
        mLoadingImage.setVisibility(View.INVISIBLE);
        if (null != mAnimDrawable) {
            mAnimDrawable.stop();
        }
    }


    private void showExitDlg(String content) {
        final Dialog dialog = new Dialog(getActivity(), R.style.SelneLorDialog);
        dialog.setContentView(R.layout.dlg_order_confirm);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_dlg_ok:
                        dialog.dismiss();
                        goBack();
                        break;

                    default:
                        break;
                }
            }
        };

        // The dialog cannot be cancelled by back or by an outside touch, so its OK button is the
        // only way out, and it always closes the screen through goBack.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView contentText = (TextView) dialog.findViewById(R.id.dlg_content_text);
        contentText.setText(content);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_dlg_ok);
        okBtn.setOnClickListener(clickListener);

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_action_btn:
                goBack();
                break;
            case R.id.reload_btn:
                reload();
                break;
            // The share values come from the entity and are null until it has loaded, except the
            // thumbnail, which falls back to the built-in red packet image.
            case R.id.share_btn:
                ((WXEntryActivity) getActivity()).share(this, getShareUrl(),
                        getShareTitle(), getBrief(), getImageUrl(), getThumb());
                break;
        }
    }

    private void goBack() {
        // The result is sent through the host activity, which must be a WXEntryActivity for these
        // casts to succeed.
        if (needReloadMsg){
            Intent intent = new Intent();
            intent.putExtra("Need_Reload", needReloadMsg);
            ((WXEntryActivity) getActivity()).goBack(Activity.RESULT_OK, intent);
        } else {
            ((WXEntryActivity) getActivity()).goBack(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the pending detail request stops its callbacks from running against views
        // that no longer exist.
        if (null != mJsonRequest && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; when there is none the screen closes, and
        // the key is reported as handled in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            Log.d(getTag(), "==========goback=========");
            return true;
        }
        goBack();
        return true;
    }

    private void reload() {
        // Type 102 always has its entity, so a plain page reload is enough; type 103 reloads the
        // page only when the entity arrived, and otherwise repeats the detail request.
        if (mDataType == 102) {
            mWebView.reload();
            return;
        }
        if (mRedPacketEntity == null) {
            showLoadingView();
            startReqRedPacketMsg(mPushMessage);
        } else {
            mWebView.reload();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {

    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // The container is kept rather than its bitmap, and getThumb checks it for a null or
        // recycled bitmap at share time, so a thumbnail that arrives later is still picked up.
        mThumbContainer = response;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    String getShareTitle() {
        // The title and wish are joined by a newline, for example "Gift" and "Enjoy" give
        // "Gift\nEnjoy"; a null title or wish is written as the text "null".
        return mRedPacketEntity != null ? new StringBuilder(String.valueOf(mRedPacketEntity.getTitle())).append("\n")
                .append(mRedPacketEntity.getWish()).toString() : null;
    }

    @Override
    String getShareUrl() {
        return mRedPacketEntity != null ? UrlUtils.getRedPacketShareUrl(mRedPacketEntity.getUrl(),mRedPacketEntity.getCustomerId()) : null;
    }

    @Override
    String getBrief() {
        return null;
    }

    @Override
    String getImageUrl() {
        return mRedPacketEntity != null ? UrlUtils.getImageUrl(mRedPacketEntity.getLogoUrl()) : null;
    }

    @Override
    Bitmap getThumb() {
        // The logo is center-cropped to an 80 by 80 thumbnail; with no bitmap yet, or a recycled
        // one, the red packet drawable is decoded instead.
        if (mThumbContainer != null && mThumbContainer.getBitmap() != null && !mThumbContainer.getBitmap().isRecycled()) {
            return ThumbnailUtils.extractThumbnail(mThumbContainer.getBitmap(), 80, 80);
        } else {
            return BitmapFactory.decodeResource(getResources(), R.drawable.red_packet);
        }
    }

    @Override
    String getReportUrl() {
        return UrlUtils.getRedPacketShareReportUrl();
    }

    @Override
    public void onShareSuccess(EShareType shareType) {
        if (getActivity() != null) {
            // The report runs in ShareReportService with the share type's ordinal, the entity id
            // and the report URL; this needs mRedPacketEntity to be non-null, which holds once a
            // share has been made from a loaded page.
            Intent service = new Intent("com.selnelor.service.ShareReport");
            service.setClass(getActivity(), ShareReportService.class);
            service.putExtra("share_type", shareType.ordinal());
            service.putExtra("report_id", mRedPacketEntity.getId());
            service.putExtra("report_rul", getReportUrl());
            getActivity().startService(service);
        }
    }

    @Override
    public String tag() {
        // The simple class name is used as the log tag in every MyLog and Log call here except the
        // back-key log, which uses the fragment's getTag().
        return ShareRedpacketDetailFragment.class.getSimpleName();
    }
}
