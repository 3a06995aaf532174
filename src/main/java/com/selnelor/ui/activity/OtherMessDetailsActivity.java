/*
 * Shows the detail screen for a single push message read from the launching intent. initData picks
 * a layout by the message type's ordinal, inflates the matching ViewStub, fills it, writes the
 * message's read state to the database and sets the bar title. Only the VIP invitation branch
 * creates a web view; it is set up and loaded from mUrl again on every onResume. After any message
 * is shown, the red-dot flags for five message types are cleared once none of them has unread
 * messages left. The activity registers with EventBus in onCreate and unregisters in onDestroy,
 * and every finish may start MainActivity.
 */
package com.selnelor.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.EventTools;
import com.selnelor.commonlib.utils.PathUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.db.DBManager;
import com.selnelor.entity.ConsumeMessEntity;
import com.selnelor.entity.H5.JsBridge;
import com.selnelor.entity.db.PushMessageDB;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.WMWebView;
import com.selnelor.utils.PrefManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class OtherMessDetailsActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {

    /**
     * Intent extra key under which initData reads the PushMessage parcelable.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public static final String LOADDING_URL = "loadding_url";

    /**
     * Filled by showConsumeMess from the message's JSON payload; stays null for other message
     * types or when parsing fails.
     */
    ConsumeMessEntity mDetailBean;

    private View mRootView;
    private WMWebView mWebView;
    private LinearLayout mWebReloadView;
    private ProgressBar mProgressBar;
    private String mUrl;
    private ImageButton btnLeftBack;
    private View mTitleBar;
    private PrefManager mPrefManager;

    private final int MAX_NUM = 5;
    /**
     * Page load state driven by the web view callbacks: 1 when a page starts, 2 after an error, 3
     * once the page finishes; 0 until the first load.
     */
    private int mLoadState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window resizes for the soft keyboard and starts with it
        // hidden before any content is laid out.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_other_mess_details, this);
        initLoadingView();
        // Required for onEventMainThread to receive events; paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        mPrefManager = PrefManager.getInstance(this.getApplicationContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored before recreate so that the rebuilt activity's initData reads
        // the new message from getIntent() and not the old one.
        super.setIntent(intent);
        recreate();
        super.onNewIntent(intent);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        // Kept in a field because initData later looks up the title text view inside it, so the
        // title bar has to exist before showContentView triggers initUi.
        mTitleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView pageBack = (ImageView) mTitleBar.findViewById(R.id.page_back_arrow);
        pageBack.setOnClickListener(this);
        return mTitleBar;
    }

    @Override
    public void initUi() {
        new ViewFinder(this);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        PushMessage msg = intent.getParcelableExtra(ARG_PARAM1);
        // With no message nothing is inflated, the title stays unset, cleanRedDot is skipped and
        // mWebView stays null, so onResume does no web work.
        if (msg == null) return;
        // Types are compared by ordinal; a type matching none of the five branches still reaches
        // cleanRedDot with no content inflated.
        int type = msg.getMessageType().ordinal();
        long id = msg.getId();


        if (type == WmhMessageType.VIP_INVITATION.ordinal()) {
            // The extra parameter is appended with '&', so the store URL is expected to already
            // carry a query string.
            mUrl = msg.getStoreurl() + "&wmhheader=" + PrefManager.getInstance(UIUtils.getContext()).getLocalUUID();
            // Only this branch assigns mWebView; onResume runs after onCreate, so initWebView
            // finds both the web view and mUrl already set.
            mRootView = initViewStub(R.id.vs_vip_invitation, R.id.layout_vip_invitation_inflate);
            mWebView = (WMWebView) mRootView.findViewById(R.id.myrobot_webview);
            mWebReloadView = (LinearLayout) mRootView.findViewById(R.id.myrobot_reload_btn);
            mProgressBar = (ProgressBar) mRootView.findViewById(R.id.myrobot_progress_bar);
            mWebReloadView.setOnClickListener(this);
            updateMsgState(id,WmhMessageType.VIP_INVITATION);
            TextView tvTitleName = (TextView)mTitleBar.findViewById(R.id.tv_title_name);
            tvTitleName.setText(UIUtils.getString(R.string.mess_type_vip_invitation));
        } else if (type == WmhMessageType.CUSTOMERADDBYSTORE.ordinal()) {
            updateMsgState(id, WmhMessageType.CUSTOMERADDBYSTORE);
            // Three branches share the vs_add_info layout and only differ in the text and title.
            // CUSTOMERADDBYSTORE and PARTNER_FRIEND_MESSAGE even use the same title string.
            mRootView = initViewStub(R.id.vs_add_info, R.id.layout_mess_add_info_inflate);
            ((TextView) mRootView.findViewById(R.id.tv_other_detial_desc)).setText(msg.getText());
            TextView tvTitleName = (TextView)mTitleBar.findViewById(R.id.tv_title_name);
            tvTitleName.setText(UIUtils.getString(R.string.mess_type_customeraddbystore));
        }else if (type==WmhMessageType.ADD_PARTNER_SUCCESS.ordinal()){
            updateMsgState(id, WmhMessageType.ADD_PARTNER_SUCCESS);
            mRootView = initViewStub(R.id.vs_add_info, R.id.layout_mess_add_info_inflate);
            ((TextView) mRootView.findViewById(R.id.tv_other_detial_desc)).setText(TextUtils
                    .isEmpty(msg.getText()) ? "" : msg.getText());
            TextView tvTitleName = (TextView)mTitleBar.findViewById(R.id.tv_title_name);
            tvTitleName.setText(UIUtils.getString(R.string.mess_type_add_partner));
        }else if (type == WmhMessageType.PARTNER_EARN.ordinal()){
            updateMsgState(id, WmhMessageType.PARTNER_EARN);
            mRootView = initViewStub(R.id.vs_consume_mess, R.id.layout_mess_consume_inflate);
            // Must follow initViewStub, because showConsumeMess looks up its text views inside
            // mRootView.
            showConsumeMess(msg);
            TextView tvTitleName = (TextView)mTitleBar.findViewById(R.id.tv_title_name);
            // For earnings messages the title is the message text itself, not a fixed resource
            // string.
            tvTitleName.setText(msg.getText());
        } else if (type == WmhMessageType.PARTNER_FRIEND_MESSAGE.ordinal()){
            updateMsgState(id, WmhMessageType.PARTNER_FRIEND_MESSAGE);
            mRootView = initViewStub(R.id.vs_add_info, R.id.layout_mess_add_info_inflate);
            ((TextView) mRootView.findViewById(R.id.tv_other_detial_desc)).setText(msg.getText());
            TextView tvTitleName = (TextView)mTitleBar.findViewById(R.id.tv_title_name);
            tvTitleName.setText(UIUtils.getString(R.string.mess_type_customeraddbystore));
        }
        // Called after updateMsgState, so this message's read flag is already written when the
        // unread counts are checked.
        cleanRedDot(msg);
    }

    private void showConsumeMess(PushMessage msg) {
        // The store-name field carries a JSON document for ConsumeMessEntity; without it neither
        // text view is touched.
        if (msg == null || TextUtils.isEmpty(msg.getStorenamezoon())) return;
        TextView tvMoney = (TextView) mRootView.findViewById(R.id.tv_mess_consume_money);
        TextView tvDesc = (TextView) mRootView.findViewById(R.id.tv_mess_consume_desc);
        try {
            Gson gson = new Gson();
            mDetailBean = gson.fromJson(msg.getStorenamezoon(), ConsumeMessEntity.class);
            if (mDetailBean != null) {
                // The three strings share one prefix, so the styled span covers exactly the store
                // name. Example: a 2-character friend name gives a prefix of 4+2+3 = 9 characters,
                // and a 3-character store name makes the span 9 to 12.
                String textBeforeStore = "您的老友" + mDetailBean.getFriendName() + "刚刚在";
                String textThroughStore = "您的老友" + mDetailBean.getFriendName() + "刚刚在" + mDetailBean.getStoreName();
                String fullText = "您的老友" + mDetailBean.getFriendName() + "刚刚在" + mDetailBean.getStoreName() + "消费" + mDetailBean.getPaidup() + "您已获得收益" + mDetailBean.getEarn();
                SpannableString span = new SpannableString(fullText);
                tvMoney.setText(mDetailBean.getEarn());
                span.setSpan(new TextAppearanceSpan(this, R.style.style_consume_store), textBeforeStore.length(), textThroughStore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvDesc.setText(span, TextView.BufferType.SPANNABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除消息红点
     */
    private void cleanRedDot(PushMessage msg) {
        // The flags are cleared only when all five types have zero unread messages. If any type
        // still has one, every flag is left as it was and no event is sent.
        if (getCacheDataSize(WmhMessageType.CUSTOMERADDBYSTORE) == 0 &&
                getCacheDataSize(WmhMessageType.VIP_INVITATION) == 0
                && getCacheDataSize(WmhMessageType.ADD_PARTNER_SUCCESS) == 0
                && getCacheDataSize(WmhMessageType.PARTNER_EARN) == 0
                && getCacheDataSize(WmhMessageType.PARTNER_FRIEND_MESSAGE) == 0
                ) {
            PrefManager.getInstance(UIUtils.getContext()).setHaveNewMsg(false, WmhMessageType.CUSTOMERADDBYSTORE);
            PrefManager.getInstance(UIUtils.getContext()).setHaveNewMsg(false, WmhMessageType.VIP_INVITATION);
            PrefManager.getInstance(UIUtils.getContext()).setHaveNewMsg(false, WmhMessageType.ADD_PARTNER_SUCCESS);
            PrefManager.getInstance(UIUtils.getContext()).setHaveNewMsg(false, WmhMessageType.PARTNER_EARN);
            PrefManager.getInstance(UIUtils.getContext()).setHaveNewMsg(false, WmhMessageType.PARTNER_FRIEND_MESSAGE);

            // Broadcasts EVENT_CLEAN_OTHER_DOTS so screens showing these red dots can drop them.
            EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_OTHER_DOTS);
        }
    }

    /**
     * 获取缓存数量
     */
    private int getCacheDataSize(WmhMessageType type) {
        // Counts come from DBManager per type, so each cleanRedDot call makes five database
        // queries.
        int unReadCount = DBManager.getInstance().getUnReadMsgCount(type);
        return unReadCount;
    }

    /**
     * 更新消息状态
     */
    private void updateMsgState(long msgId, WmhMessageType type) {
        try {
            PushMessageDB messageDB = new PushMessageDB();
            // The combined field is the read flag "1" prefixed to the type's string form;
            // updateAll writes these values to every row matching the current user's phone and the
            // message id.
            messageDB.setEnterTypeAndisRead(5);
            messageDB.setIsReadAndType("1" + type);
            messageDB.setIsRead(1);
            // The phone is read from the commonlib PrefManager, not the app-level one held in
            // mPrefManager. Any database failure is caught and printed, so the screen still opens.
            messageDB.updateAll("user_phone = ? and msg_id = ?", com.selnelor.commonlib.utils.PrefManager.getInstance(mContext).getPhone(), String.valueOf(msgId));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After inflation the stub is replaced in the hierarchy and can no longer be found by its id,
     * so each stub is inflated at most once per activity instance.
     */
    private View initViewStub(int layoutId, int inflatedId) {
        ViewStub viewStub = (ViewStub) findViewById(layoutId);
        viewStub.inflate();
        return findViewById(inflatedId);
    }

    @TargetApi(16)
    private void initWebView() {
        // Runs on every onResume, reapplying settings and clients and reloading mUrl each time the
        // screen comes back.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setAllowContentAccess(true);
        // The file-URL access switches exist only from API 16, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links whose host matches mUrl's host (case-insensitively) load in place. Any
                // other link, including ones with no host such as tel: URIs, goes to an external
                // ACTION_VIEW activity, and returning true stops the web view from loading it
                // itself.
                String host = Uri.parse(url).getHost();
                if (host != null && host.equalsIgnoreCase(Uri.parse(mUrl).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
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
                // Setting state 2 tells onPageFinished to keep the web view hidden, so the reload
                // view stays in front.
                mLoadState = 2;
                mWebView.setVisibility(View.GONE);
                mWebReloadView.setVisibility(View.VISIBLE);
                Log.d(TAG, "========onReceivedError========]" + description + ", " + errorCode);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Although onPageFinished then sets the state to 3, a later reload passes through
                // onPageStarted, which shows the web view again.
                if (mLoadState != 2) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.GONE);
                mLoadState = 3;
                Log.d(TAG, "========onPageFinished========]");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadState = 1;
                mWebReloadView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);
                Log.d(TAG, "========onPageStarted========]");
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is passed straight to the progress bar.
                mProgressBar.setProgress(newProgress);
                Log.d(TAG, "========onPageStarted========]" + newProgress);
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {

            }
        });

        mWebView.loadUrl(mUrl);
        mWebView.addJavascriptInterface(JsBridge.getJsBridge(UIUtils.getContext()), JsBridge.getJsBridge(UIUtils.getContext()).getJsObjectName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mWebView is only set for VIP invitations. History is cleared so back navigation restarts
        // with the reload, and goBack finishes the activity once no history remains.
        if (mWebView != null) {
            mWebView.clearHistory();
            initWebView();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {
        // Only the VIP-invitation state event is handled; its object must be a non-null Boolean,
        // since it is unboxed directly.
        if (event.getEventType() != WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE) return;
        boolean isFinish = (boolean) event.getObject();
        if (isFinish) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is detached from its parent before it is stopped and destroyed. A web view
        // with no parent is left untouched.
        removeWebView();
        EventBus.getDefault().unregister(this);
    }

    private void removeWebView() {
        if (mWebView == null) return;
        ViewParent parent = mWebView.getParent();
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

    public void reloadData() {
        if (mWebView != null) {
            // Reached from the reload view's click; reload repeats the current page, firing
            // onPageStarted and hiding the reload view.
            mWebView.reload();
        }
    }

    /**
     * The title-bar arrow steps back through web history first and finishes only when there is
     * none.
     */
    public void goBack() {
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.myrobot_reload_btn:
                reloadData();
                break;
            case R.id.page_back_arrow:
                goBack();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back skips web history and goes straight to the default handling, which ends in
        // finish.
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Every exit path, whether the back arrow, system back or the VIP event, passes through
        // here, so the JsBridge is reset before the activity closes.
        CheckActivityState();
        super.finish();
    }

    private void CheckActivityState() {
        JsBridge.getJsBridge(UIUtils.getContext()).reset();
        // When the stored activity-state flag is false, MainActivity is started before this screen
        // closes.
        if (!PrefManager.getInstance(mContext).getActivityState()) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
