/*
 * Shows one scheme's web page in a WebView and supplies its title, link, brief, thumbnail and
 * report URL to the share base class. The scheme comes either directly as a parcel (type 104) or
 * from a push message (type 105), in which case it is fetched from the server before anything is
 * shown. onCreate restores the type and data, onCreateView configures the WebView, and
 * onViewCreated either renders at once or starts the request whose success path ends in
 * initViewData. mSchemeEntity is the shared state: the page URL, the collect menu, the database
 * toggle and every share getter read it, and each getter returns null until it is set.
 */
package com.selnelor.ui.fragment.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.entity.EShareType;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.scheme.SchemeEntity;
import com.selnelor.entity.scheme.SchemeListRequest;
import com.selnelor.entity.scheme.SchemeResponse;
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

public class ShareSchemeDetailFragment extends BaseShareFragment implements DownloadListener, View.OnClickListener {
    // the request data type.
    private int mDataType;

    private RelativeLayout mTitleLayout;
    private TextView mTitleText;
    private ImageButton mMoreBtn;

    private RelativeLayout mPopMoreView;
    private PopupWindow mPopupWindow;
    /**
     * Popup width in pixels, read from a dimension resource; showMoreMenu subtracts it from
     * mScreenWidth to right-align the menu.
     */
    private int mMoreMenuWidth;
    private int mScreenWidth;

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private View mWebReloadView;

    private ImageView mLoadingImage;
    private AnimationDrawable mAnimDrawable;
    /**
     * WebView load phase: 0 before any load, 1 after onPageStarted, 2 after onReceivedError, 3
     * after onPageFinished.
     */
    private int mLoadState = 0;

    private DBManager mDbManager;
    private PrefManager mPrefManager;

    private WMHJsonRequest mJsonRequest;
    /**
     * Thumbnail container delivered by the image loader in onResponse; getThumb scales its bitmap
     * when it is present and not recycled.
     */
    private ImageLoader.ImageContainer mThumbContainer;

    private PushMessage mPushMessage;
    private SchemeEntity mSchemeEntity;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("data", mDataType);
        if (mDataType == 104) {
            outState.putParcelable("data1", mSchemeEntity);
        } else if (mDataType == 105) {
            outState.putParcelable("data1", mPushMessage);
            outState.putParcelable("data4", mSchemeEntity);
        }
        outState.putInt("data2", mScreenWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read first and the saved state second, so after recreation the saved
        // values overwrite the argument values. Any other type shows a message and finishes the
        // host activity.
        super.onCreate(savedInstanceState);
        //get data from fragment arguments.
        if (getArguments() != null) {
            mDataType = getArguments().getInt("data");
            if (mDataType == 104) {
                mSchemeEntity = getArguments().getParcelable("data1");
            } else if (mDataType == 105) {
                mPushMessage = getArguments().getParcelable("data1");
            } else {
                showMsg("data type is not supported!");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            mScreenWidth = getArguments().getInt("data2");
        }
        //user's saved data .
        if (savedInstanceState != null) {
            mDataType = savedInstanceState.getInt("data");
            if (mDataType == 104) {
                mSchemeEntity = savedInstanceState.getParcelable("data1");
            } else if (mDataType == 105) {
                mPushMessage = savedInstanceState.getParcelable("data1");
                mSchemeEntity = savedInstanceState.getParcelable("data4");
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

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is configured here, before onViewCreated loads anything into it.
        View contentView = inflater.inflate(R.layout.fragment_share_scheme, container, false);
        mLoadingImage = (ImageView) contentView.findViewById(R.id.loading_image);
        mWebView = (WebView) contentView.findViewById(R.id.webview);
        mWebReloadView = contentView.findViewById(R.id.reload_btn);
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
        mTitleLayout = (RelativeLayout) contentView.findViewById(R.id.title_layout);
        mTitleText = (TextView) contentView.findViewById(R.id.title_text);
        mMoreBtn = (ImageButton) contentView.findViewById(R.id.more_btn);
        mMoreBtn.setOnClickListener(this);
        contentView.findViewById(R.id.left_action_btn).setOnClickListener(this);
        initWebView();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Type 104 always has its entity; type 105 renders directly only when a restored entity
        // exists, otherwise it shows the spinner and fetches the scheme for the push message.
        if (mDataType == 104) {
            initViewData();
        } else if (mSchemeEntity == null) {
            showLoadingView();
            startReqSchemeMsg(mPushMessage);
        } else {
            initViewData();
        }
    }

    private void initPopupMenu() {
        // Requires mSchemeEntity, because the collect button's icon and label come from its
        // collected flag.
        mMoreBtn.setVisibility(View.VISIBLE);
        mPopMoreView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.wx_more_pop_menu_sheme, null);
        Button collectBtn = (Button) mPopMoreView.findViewById(R.id.pop_collect_btn);
        setCollectBtnDrawable(collectBtn);
        collectBtn.setOnClickListener(this);
        mMoreMenuWidth = getResources().getDimensionPixelSize(R.dimen.message_more_popmenu_width);
        mPopupWindow = new PopupWindow(mPopMoreView, mMoreMenuWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Setting a background drawable lets the focusable, outside-touchable popup close when the
        // user taps outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Shows the filled icon with the "cancel collect" text when collected, and the empty icon with
     * the "collect" text otherwise.
     */
    private void setCollectBtnDrawable(Button btn) {
        Drawable drawable;
        if (mSchemeEntity.isCollected()) {
            drawable = getResources().getDrawable(R.drawable.collect_icon);
            btn.setText(R.string.message_pop_cancel_collect_btn);
        } else {
            drawable = getResources().getDrawable(R.drawable.un_collect_icon);
            btn.setText(R.string.message_pop_collect_btn);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
        // its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn.setCompoundDrawables(drawable, null, null, null);
    }

    private void showMoreMenu() {
        if (mPopupWindow != null) {
            int[] xy = new int[2];
            mTitleLayout.getLocationOnScreen(xy);
            // Offsets the drop-down so its right edge meets the right edge of the screen; for a
            // 1080 px screen and a 400 px menu, xoff is 680.
            int xoff = mScreenWidth - mMoreMenuWidth;
            int yoff = 0;
            mPopupWindow.showAsDropDown(mTitleLayout, xoff, yoff);
        }
    }

    private void showLoadingView() {
        if (mWebReloadView != null) {
            mWebReloadView.setVisibility(View.GONE);
        }
        // The animation drawable is taken from the loading resource only once and reused on later
        // calls.
        if (mAnimDrawable == null) {
            mLoadingImage.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
        }
        mAnimDrawable.start();
        mLoadingImage.setVisibility(View.VISIBLE);
    }

    private void initViewData() {
        mTitleText.setText(R.string.scheme_detail_title);
        // The collected flag is reloaded from the database, keyed by the user's phone and the
        // scheme id; if the lookup throws, the flag keeps its parceled value.
        try {
            mSchemeEntity.setCollected(mDbManager.isSchemeCollected(mPrefManager.getPhone(), mSchemeEntity.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebView.loadUrl(UrlUtils.getWebUrl(mSchemeEntity.getSchemeUrl()));
        // Must follow the flag update above, since the popup's collect button reads that flag when
        // it is built.
        initPopupMenu();
        //initialize the original thumb image in order to avoid the icon doesn't exist.
        WMHImageLoader.getInstance(getContext()).getImageLoader().get(getImageUrl(), this);
    }

    /**
     * JavaScript, DOM storage and a database path are enabled, while the HTTP cache and app cache
     * are off, so each load fetches the page fresh.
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
        mWebView.setDownloadListener(this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link inside this WebView and returns true so the system does not
                // hand the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Marks the error before onPageFinished runs, so that callback keeps the WebView
                // hidden and the reload button stays reachable.
                mLoadState = 2;
                mWebView.setVisibility(View.INVISIBLE);
                mWebReloadView.setVisibility(View.VISIBLE);
                mWebReloadView.setOnClickListener(ShareSchemeDetailFragment.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After an error (state 2) the WebView stays invisible; in every case the progress
                // bar hides and the state becomes 3.
                if (mLoadState != 2) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.INVISIBLE);
                mLoadState = 3;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new load resets the state to 1 and hides the reload button, which clears the
                // effect of an earlier error.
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
                mProgressBar.setProgress(newProgress);
            }
        });
    }

    /**
     * Start request the scheme message.
     */
    private void startReqSchemeMsg(PushMessage message) {
        // The push message id becomes the request id; a JSON error while building the body is only
        // printed and no request is sent.
        SchemeListRequest request = new SchemeListRequest(getContext());
        request.setId(message.getId());
        try {
            requestScheme(message, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestScheme(PushMessage message, Request request) throws JSONException {
        Log.d(tag(), "requestScheme: request=" + request);
        // On code "200" with a non-empty list, the first scheme becomes mSchemeEntity and the page
        // is rendered; "202" reports a login-state error with code 105. Every other outcome,
        // including "200" with an empty list, ends in the reload view.
        mJsonRequest = new WMHJsonRequest(UrlUtils.getSchemeUrl(), request.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingView();
                Log.d(tag(), "requestScheme : onResponse : " + response);
                SchemeResponse schemeResponse = WMHJsonParser.formJson(response, SchemeResponse.class);
                if ("200".equals(schemeResponse.getCode())) {
                    if (schemeResponse.getData() != null && schemeResponse.getData().size() > 0) {
                        mSchemeEntity = schemeResponse.getData().get(0);
                        initViewData();
                        return;
                    }
                } else if ("202".equals(schemeResponse.getCode())) {
                    LoginActivity.loginStateError(getActivity(), 105, request.getPhone());
                } else {
                    showMsg(schemeResponse.getMsg());
                    MyLog.d(tag(), "requestScheme : " + response);
                }
                showReloadView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingView();
                showReloadView();
                MyLog.d(tag(), "requestScheme : " + error.getMessage());
                error.printStackTrace();
            }
        });
        // The local UUID header is added before the request is queued.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getContext()).addToRequestQueue(mJsonRequest);
    }

    private void showReloadView() {
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
        }
        mWebView.setVisibility(View.INVISIBLE);
        mWebReloadView.setVisibility(View.VISIBLE);
        // The fragment handles the reload button's click, and onClick routes it to reload().
        mWebReloadView.setOnClickListener(this);
    }

    private void hideLoadingView() {
        mLoadingImage.setVisibility(View.INVISIBLE);
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_action_btn:
                ((WXEntryActivity) getActivity()).goBack(0, null);  // back
                break;
            case R.id.reload_btn:   // reload
                reload();
                break;
            case R.id.more_btn:
                showMoreMenu();
                break;
            case R.id.pop_collect_btn:  // toggle collect
                // The popup is closed, the flag is toggled and saved, and then the same button is
                // redrawn from the new flag before the matching message is shown.
                mPopupWindow.dismiss();
                onCollect();
                setCollectBtnDrawable((Button) v);
                showCollectMsg();
                break;
            default:
                break;
        }
    }

    private void onCollect() {
        if (mSchemeEntity != null) {
            // Flips the flag and then passes the whole entity to addScheme under the user's phone,
            // for both collecting and uncollecting.
            mSchemeEntity.setCollected(!mSchemeEntity.isCollected());
            mDbManager.addScheme(mPrefManager.getPhone(), mSchemeEntity);
        }
    }

    private void showCollectMsg() {
        if (mSchemeEntity != null) {
            if (mSchemeEntity.isCollected()) {
                showMsg(R.string.collect_success);
            } else {
                showMsg(R.string.collect_cancel);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 取消网络请求
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when the WebView has history to step back through; otherwise the back
        // key is left to the caller.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // go back
            Log.d(getTag(), "==========goback=========");
            return true;
        }
        return false;
    }

    private void reload() {
        // Type 100 reloads the page directly. Other types fetch the scheme again if it never
        // arrived, or else reload the page.
        if (mDataType == 100) {
            mWebView.reload(); // reload
        } else {
            if (mSchemeEntity == null) {
                showLoadingView();
                startReqSchemeMsg(mPushMessage);
            } else {
                mWebView.reload(); // reload
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // The fragment itself was passed as the listener in initViewData, so this stores the
        // loaded thumbnail for getThumb.
        mThumbContainer = response;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onShareSuccess(EShareType shareType) {
        if (getActivity() != null) {
            // Starts ShareReportService with the share type's ordinal, the scheme id and the
            // report URL; mSchemeEntity must already be set here.
            Intent intent = new Intent("com.selnelor.service.ShareReport");
            intent.setClass(getActivity(), ShareReportService.class);
            intent.putExtra("share_type", shareType.ordinal());
            intent.putExtra("report_id", mSchemeEntity.getId());
            intent.putExtra("report_rul", getReportUrl());
            getActivity().startService(intent);
        }
    }

    @Override
    String getShareTitle() {
        return mSchemeEntity != null ? mSchemeEntity.getTitle() : null;
    }

    @Override
    String getShareUrl() {
        return mSchemeEntity != null ? UrlUtils.getShareUrl(mSchemeEntity.getShareUrl()) : null;
    }

    @Override
    String getBrief() {
        return mSchemeEntity != null ? mSchemeEntity.getBrief() : null;
    }

    @Override
    String getImageUrl() {
        return mSchemeEntity != null ? UrlUtils.getImageUrl(mSchemeEntity.getThumbUrl()) : null;
    }

    @Override
    Bitmap getThumb() {
        // Uses an 80 x 80 thumbnail of the loaded image when a live bitmap exists, and the default
        // logo resource otherwise.
        return ((mThumbContainer != null) && (mThumbContainer.getBitmap() != null) && !mThumbContainer.getBitmap().isRecycled())
                ? ThumbnailUtils.extractThumbnail(mThumbContainer.getBitmap(), 80, 80)
                : BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon_default);
    }

    @Override
    String getReportUrl() {
        return UrlUtils.getSchemeShareReportUrl();
    }

    @Override
    public String tag() {
        return ShareSchemeDetailFragment.class.getSimpleName();
    }
}
