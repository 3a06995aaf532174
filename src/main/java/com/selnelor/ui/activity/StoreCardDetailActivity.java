/*
 * Shows the detail page of a store card or goods item. The launching intent must carry a
 * DetailEntity under "data", whose store id, id and type feed a StoreLoader request. The parsed
 * CardDetailBean then drives initUi, which picks a type-specific sub-view, adds an HTML detail
 * WebView for some types, and wires a title bar that fades in as the page scrolls. The same loader
 * callbacks also handle the collect toggle; its latest status is kept in mStatus and returned to
 * the caller on back. Buttons route through onClick to ordering, adding to the cart with a
 * background POST, contacting the store, link sharing through ShareDialog, or a WeChat
 * mini-program share that first fetches the user's invite code.
 */
package com.selnelor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.selnelor.R;
import com.selnelor.adapter.GoodsIncludeAdapter;
import com.selnelor.adapter.IAdapter;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PathUtils;
import com.selnelor.entity.AddCartRequest;
import com.selnelor.entity.CardDetailBean;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.ShareEntity;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.interfaces.ShareInterface;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.StoreLoader;
import com.selnelor.permission.Permission;
import com.selnelor.permission.PermissionResult;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.WMWebView;
import com.selnelor.ui.widget.banner.StoreDetailLoopBannerView;
import com.selnelor.ui.widget.dialog.ContactDialog;
import com.selnelor.ui.widget.dialog.ShareDialog;
import com.selnelor.ui.widget.textview.CollapsibleTextView;
import com.selnelor.utils.S;
import com.selnelor.utils.ShareUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店项目详情
 */

public class StoreCardDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<String>, IBaseView.InitUI, View.OnClickListener, ShareInterface, BaseActivity.BtnErrorClickListenr {

    /**
     * Square image carousel at the top of the page; initUi sets its height to the display width,
     * and the scroll listener moves it by half the scroll distance.
     */
    private StoreDetailLoopBannerView mBannerView;

    /**
     * Product-type codes compared with DetailEntity.getpType() in initUi; "6" and "15" both take
     * the agent-product branch.
     */
    public static final String AGENT_PRODUCT = "6";
    public static final String CHAO_DA_GOODS = "15";
    /**
     * Boolean intent extra read in onCreate; when true, initUi hides both bottom purchase bars as
     * its last step, overriding whichever bar the type branch showed.
     */
    public static final String KEY_SHOW_ONLY = "showOnly";
    /**
     * 综合卡
     */
    private static final String COMPOSITE_TYPE = "1";
    /**
     * 项目卡类型
     */
    private static final String TREATMENT_TYPE = "0";
    /**
     * 赠送卡
     */
    private static final String VIP_DONATION = "1";
    /**
     * 折扣卡
     */
    private static final String VIP_DISCOUNT = "0";
    /**
     * 普通充值卡
     */
    private static final String VIP_NORMAL = "2";
    private static final String VIP_TYPE = "2";
    /**
     * 限时卡类型
     */
    private static final String TIME_LIMIT_TYPE = "4";
    /**
     * 本店商品
     */
    private static final String STORE_PRODUCT = "5";
    private static final String AGENT_PROJECT = "7";


    private ImageView mIvBack;
    private ImageView mIvShare;
    private TextView mTvTitle;
    private TextView mTvStoreUp;
    private LinearLayout mTitleContainer;
    private TextView mTvCart;
    private TextView mTvContact;
    private WMWebView mWebView;
    private NestedScrollView mNestedView;
    /**
     * Parsed detail response, null until the detail loader succeeds; initUi and most button
     * handlers read it, so they must not run before it is set.
     */
    private CardDetailBean mDetailBean;
    /**
     * Request parameters from the launching intent, reused for the collect request, the order
     * screen, the share link and navigation to included items.
     */
    private DetailEntity mDetailParam;
    /**
     * Collect status from the last toggle response, where "0" selects the collected icon; it stays
     * null until the user toggles, and goBack returns it as the result.
     */
    private String mStatus;
    /**
     * Kept so onNewIntent can reach the dialog that is open when the activity receives a new
     * intent.
     */
    private ShareDialog mShareDialog;
    private boolean showOnly;
    /**
     * User profile fetched the first time the mini-program share runs; its invite code fills the
     * scene parameter of the shared path, and later shares reuse it.
     */
    private UserInfoEntity mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so the flag is already set when the detail response later triggers initUi.
        showOnly = getIntent().getBooleanExtra(KEY_SHOW_ONLY, false);
        // init either closes the activity or starts the detail request; the two error-view setup
        // calls below run in both cases.
        init();
        initErrorView();
        // Passing this makes onErrorClick the retry handler, which re-runs the detail request.
        initErrorView(this);
    }


    /**
     * 初始化获取Intent传递过来的数据并请求详情
     */
    private void init() {
        // Gets the DetailEntity passed under "data"; this screen has nothing else to load from.
        Intent intent = getIntent();
        if (intent != null) {
            // Without a DetailEntity there is no store, id or type to request, so the activity
            // finishes instead of loading.
            mDetailParam = intent.getParcelableExtra("data");
            if (mDetailParam == null) {
                finish();
            } else {
                initDetailLoader();
            }
        } else {
            finish();
        }
    }

    /**
     * Builds the detail request from mDetailParam and starts it; onErrorClick calls this again on
     * retry.
     */
    private void initDetailLoader() {
        //请求网络获取数据
        Bundle bundle = new Bundle();
        // The store id goes in as a string; initStoreUp reuses these same keys for the collect
        // request, but sends the type as an int.
        bundle.putString("extra_key_store_id", String.valueOf(mDetailParam.getStoreId()));
        bundle.putString("extra_key_card_id", mDetailParam.getPid());
        bundle.putString("extra_key_card_type", mDetailParam.getpType());
        // initLoader hands back an existing loader with the same id instead of starting a new one,
        // so the reload on retry depends on onLoadFinished destroying it first.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_STORE_CARD_DETAIL, bundle, this);
        // The loading dialog stays up until onLoadFinished dismisses it, whether the response
        // passes the filter or not.
        showLoadingDialog();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // One StoreLoader class serves both the detail and the collect request; the id and the
        // bundle keys tell it which call to make.
        return new StoreLoader(id, mContext, args);
    }


    /**
     * Receives both the detail response and the collect-toggle response, told apart by loader id.
     */
    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int id = loader.getId();
        // Destroying the loader at once lets a later initLoader with the same id, such as a retry
        // or a second collect tap, run a new request instead of re-delivering this cached result.
        getSupportLoaderManager().destroyLoader(id);
        dismissLoadingDialog();
        if (id == LoaderId.LOADER_STORE_CARD_DETAIL) {
            //商品详情
            if (responseFilter(data)) {
                // A rejected detail response shows the error view instead of the content; its
                // retry button leads back to initDetailLoader.
                showError();
                return;
            }
            // mDetailBean has to be set before showContentView, because this activity is passed as
            // the InitUI callback and initUi reads the bean throughout.
            mDetailBean = new GsonUtil<CardDetailBean>() {
            }.deal(data);
            showContentView(R.layout.activity_store_card_detail, this);
        } else if (id == LoaderId.LOADER_STORE_UP_PROJECT) {
            //是否收藏
            if (responseFilter(data)) {
                return;
            }
            try {
                // The collect response is parsed by hand. mStatus takes the value of "data" even
                // when "code" is not "200", but the icon and toast change only on "200". A missing
                // key throws JSONException, which is only logged, so the icon stays as it was.
                JSONObject object = new JSONObject(data);
                String code = object.getString("code");
                mStatus = object.getString("data");
                if ("200".equals(code)) {
                    // Status "0" selects the collected icon and the success toast; any other value
                    // shows the not-collected icon and the removal toast.
                    int drawableId = mStatus.equals("0") ? R.drawable.icon_has_store_up : R.drawable.icon_not_store_up;
                    mTvStoreUp.setCompoundDrawablesWithIntrinsicBounds(0,drawableId,0,0);
                    if (mStatus.equals("0")) {
                        BaseToast.showToast("收藏成功");
                    } else {
                        BaseToast.showToast("取消收藏成功");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void configBar() {
        // Tags the current status-bar setup so the scroll listener and onDestroy can restore it
        // with getTag(TAG).init().
        mImmersionBar.addTag(TAG);
    }

    @Override
    public void initUi() {
        // Status-bar height, used both as the title bar's top margin and to shorten the fade
        // distance computed below.
        final int mTitleHeight = DimenUtils.getStatusBarHeight(mContext);
        ViewFinder mFinder = new ViewFinder(this);
        // From KitKat on, the floating title bar is pushed down by the status-bar height so it
        // sits below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout titleContainer = (FrameLayout) mFinder.find(R.id.title_container);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleContainer.getLayoutParams();
            params.topMargin = mTitleHeight;
            titleContainer.setLayoutParams(params);
        }
        mBannerView = (StoreDetailLoopBannerView) mFinder.find(R.id.loop_banner_view_card_detail);
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        // The banner height equals the display width, which makes it square; on a 1080-pixel-wide
        // screen the banner is 1080 pixels tall, and this value also feeds finalHeight.
        final int bannerHeight = bannerParams.height = DimenUtils.getDisplayWidth();
        mBannerView.setLayoutParams(bannerParams);
        LinearLayout mContainer = (LinearLayout) mFinder.find(R.id.view_container);
        mTitleContainer = (LinearLayout) mFinder.find(R.id.ll_title_container);
        mTvTitle = (TextView) mFinder.find(R.id.tv_title);
        mTvTitle.setText(mDetailBean.getpName());
        // The title text and the bar background start fully transparent and fade in only when the
        // page scrolls.
        mTvTitle.setTextColor(Color.argb(0, 0, 0, 0));
        mTitleContainer.setBackgroundColor(Color.argb(0, 255, 255, 255));
        mIvBack = (ImageView) mFinder.find(R.id.btn_page_back);
        mIvShare = (ImageView) mFinder.find(R.id.btn_project_share);
        final View line = mFinder.find(R.id.bottom_line_title);
        mTvContact = (TextView) mFinder.find(R.id.tv_contact_store);
        mTvCart = (TextView) mFinder.find(R.id.tv_add_cart);
        mTvStoreUp = (TextView) mFinder.find(R.id.tv_store_up);
        TextView orderInstance = (TextView) mFinder.find(R.id.tv_order_instance);
        mNestedView = (NestedScrollView) mFinder.find(R.id.nested_scroll_view);
        // Each picture URL becomes one banner entry. A null list passes null to setData. Tapping
        // any banner opens the whole list in the photo viewer, whatever the tapped position.
        final ArrayList<String> picList = mDetailBean.getPicList();
        ArrayList<BannerAdvertEntity> bannerEntities = null;
        if (picList != null) {
            bannerEntities = new ArrayList<>();
            for (int i = 0; i < picList.size(); i++) {
                BannerAdvertEntity e = new BannerAdvertEntity(picList.get(i));
                bannerEntities.add(e);
            }
        }
        mBannerView.setData(bannerEntities);
        mBannerView.setOnBannerListener(new StoreDetailLoopBannerView.OnBannerClickListener() {
            @Override
            public void onBannerClick(int dataPosition, List<BannerAdvertEntity> datas) {
                viewPic(picList);
            }
        });

        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);

        // The contact button appears only when both a mobile and a landline number are present; if
        // either one is empty it is hidden and gets no click listener.
        if (S.isNotEmpty(mDetailBean.getMobile()) && S.isNotEmpty(mDetailBean.getTel())) {
            mTvContact.setVisibility(View.VISIBLE);
            mTvContact.setOnClickListener(this);
        } else {
            mTvContact.setVisibility(View.GONE);
        }
        mTvCart.setOnClickListener(this);
        mTvStoreUp.setOnClickListener(this);
        orderInstance.setOnClickListener(this);
        findViewById(R.id.tv_add_cart2).setOnClickListener(this);
        // The collect button shows only when the detail carries a status; "0" selects the
        // collected icon, the same rule onLoadFinished applies after a toggle.
        if (S.isNotEmpty(mDetailBean.getStatus())) {
            mTvStoreUp.setVisibility(View.VISIBLE);
            int id = mDetailBean.getStatus().equals("0") ? R.drawable.icon_has_store_up : R.drawable.icon_not_store_up;
            mTvStoreUp.setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0);
        } else {
            mTvStoreUp.setVisibility(View.GONE);
        }
        // Default bottom bar. The agent-product branch may swap it for buyView2, and showOnly
        // later hides both.
        findViewById(R.id.buyView).setVisibility(View.VISIBLE);
        findViewById(R.id.buyView2).setVisibility(View.GONE);
        // Type dispatch. Only types "0", "7", "6"/"15" and the fallback create mWebView, so it
        // stays null for composite, top-up and time-limited cards; removeWebView allows for that.
        String type = mDetailParam.getpType();
        View typeView = null;
        //项目卡
        if (type.equals("0")) {
            typeView = initTreatmentView();
            mWebView = (WMWebView) typeView.findViewById(R.id.wv_img_text_detail);
            initWebView();
        } else if (type.equals("1")) {
            //综合卡
            typeView = initCompositeView();
        } else if (type.equals("2")) {
            //充值卡
            typeView = initVipView();
        } else if (type.equals("4")) {
            //限时卡
            typeView = initTimeLimitView();
        } else if (type.equals("7")) {
            //代理项目卡
            typeView = initProductView();
            mWebView = (WMWebView) typeView.findViewById(R.id.wv_img_text_detail);
            initWebView();
        } else if (type.equals(AGENT_PRODUCT) || type.equals(CHAO_DA_GOODS)) {
            //商品卡  代理产品  超搭
            typeView = initAgentProductView();
            // The original price is struck through, and its parent row shows only when the value
            // is present; an empty value hides the whole row.
            TextView tv_original_price = (TextView) typeView.findViewById(R.id.tv_project_price_2);
            tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            if (S.isNotEmpty(mDetailBean.getOriginalPrice())) {
                ((View) tv_original_price.getParent()).setVisibility(View.VISIBLE);
                tv_original_price.setText(S.getPriceString(Double.valueOf(mDetailBean.getOriginalPrice())));
            } else {
                ((View) tv_original_price.getParent()).setVisibility(View.GONE);
            }
            TextView storeTitle = (TextView) typeView.findViewById(R.id.storeTitle);
            // For agent goods the store row is relabelled as the supplier and shows the apply
            // name.
            storeTitle.setText("供应商");
            TextView storeContent = (TextView) typeView.findViewById(R.id.storeContent);
            storeContent.setText(mDetailBean.getApplyName());
            // Falls back to the product name when there is no introduction, so the description
            // line still has text.
            TextView desc = (TextView) typeView.findViewById(R.id.desc);
            desc.setVisibility(View.VISIBLE);
            if (S.isNotEmpty(mDetailBean.getIntroduction())) {
                desc.setText(mDetailBean.getIntroduction());
            } else {
                desc.setText(mDetailBean.getpName());
            }
            TextView guige = (TextView) typeView.findViewById(R.id.guige);
            // The specification and the fms price rows are each hidden when their value is empty.
            if (S.isNotEmpty(mDetailBean.getSpecification())) {
                typeView.findViewById(R.id.guigeView).setVisibility(View.VISIBLE);
                guige.setText(mDetailBean.getSpecification());
            } else {
                typeView.findViewById(R.id.guigeView).setVisibility(View.GONE);
            }
            TextView fmsPrice = (TextView) typeView.findViewById(R.id.fmsPrice);
            if (S.isNotEmpty(mDetailBean.getFmsPrice())) {
                typeView.findViewById(R.id.fmsPriceView).setVisibility(View.VISIBLE);
                fmsPrice.setText(mDetailBean.getFmsPrice());
            } else {
                typeView.findViewById(R.id.fmsPriceView).setVisibility(View.GONE);
            }
            mWebView = (WMWebView) typeView.findViewById(R.id.wv_img_text_detail);
            initWebView();
            // A positive self-purchase or sharing-earnings amount swaps in the second bar showing
            // both amounts. Its gms button orders like tv_order_instance, and fxz starts the
            // mini-program share.
            if (mDetailBean.getSelfPurchase() > 0 || mDetailBean.getSharingEarnings() > 0) {
                findViewById(R.id.buyView).setVisibility(View.GONE);
                findViewById(R.id.buyView2).setVisibility(View.VISIBLE);
                S.setText(this, R.id.gms_price, S.getPriceString(mDetailBean.getSelfPurchase()));
                S.setText(this, R.id.fxz_price, S.getPriceString(mDetailBean.getSharingEarnings()));
                findViewById(R.id.gms).setOnClickListener(this);
                findViewById(R.id.fxz).setOnClickListener(this);
            }
        } else {
            //本店商品
            typeView = initProductView();
            mWebView = (WMWebView) typeView.findViewById(R.id.wv_img_text_detail);
            initWebView();
        }

        // These views are looked up in whichever layout was inflated. The collapsible description
        // exists only in some layouts, hence the null check, and a null introduction shows as
        // empty text.
        TextView title = (TextView) typeView.findViewById(R.id.tv_project_name);
        TextView price = (TextView) typeView.findViewById(R.id.tv_project_price);
        CollapsibleTextView desc_collapse_tv = (CollapsibleTextView) typeView.findViewById(R.id.desc_collapse_tv);
        if (desc_collapse_tv != null) {
            desc_collapse_tv.setDesc(mDetailBean.getIntroduction() == null ? "" : mDetailBean.getIntroduction(), TextView.BufferType.NORMAL);
        }
        title.setText(mDetailBean.getpName());
        price.setText(S.getPriceString(Double.valueOf(mDetailBean.getPrice())));
        title.setText(mDetailBean.getpName());
        // The type-specific view is appended below the banner inside the scroll container.
        mContainer.addView(typeView);

        // Fade distance, the banner height minus the status bar; the opaque end state starts at
        // 60% of it.
        final int finalHeight = bannerHeight - mTitleHeight;

        mNestedView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Three scroll states: at the top the transparent start state is restored; within
                // the first 60% of finalHeight the bar fades in linearly; past that it is opaque
                // white with dark icons and a divider line.
                if (scrollY <= 0) {
                    //初始化原始状态
                    mImmersionBar.getTag(TAG).init();
                    mIvBack.setAlpha(1.0F);
                    mIvShare.setAlpha(1.0F);
                    mTitleContainer.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    mTvTitle.setTextColor(Color.argb(0, 0, 0, 0));
                } else if (scrollY > 0 && scrollY <= (finalHeight * 0.6F)) {
                    //中间阶段
                    float mTransformation = scrollY / (finalHeight * 0.6F);
                    // With a 1080 banner and a 72 status bar, finalHeight is 1008 and the fade
                    // ends at 604.8; scrollY 302 gives a ratio of about 0.4993, so alpha is
                    // (int)(255 * 0.4993) = 127 for the status bar, title bar and title text.
                    mImmersionBar
                            .statusBarColorInt(Color.argb((int) (255 * mTransformation), 255, 255, 255))
                            .init();
                    // The icons switch to the gray share image and the white back arrow and fade
                    // out as the bar fades in; the end state swaps in black icons at full opacity.
                    mIvShare.setImageResource(R.drawable.icon_share_gray);
                    mIvShare.setAlpha(1 - mTransformation);
                    mIvBack.setImageResource(R.drawable.icon_back_arrow_white);
                    mIvBack.setAlpha(1 - mTransformation);
                    mTitleContainer.setBackgroundColor(Color.argb((int) (255 * mTransformation), 255, 255, 255));
                    mTvTitle.setTextColor(Color.argb((int) (255 * mTransformation), 0, 0, 0));
                    line.setVisibility(View.GONE);
                } else {
                    //最终阶段
                    whiteStatus().init();
                    mTitleContainer.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    mTvTitle.setTextColor(Color.argb(255, 0, 0, 0));
                    mIvBack.setImageResource(R.drawable.icon_back_arrow_black);
                    mIvBack.setAlpha(1F);
                    mIvShare.setImageResource(R.drawable.icon_share_black);
                    mIvShare.setAlpha(1F);
                    line.setVisibility(View.VISIBLE);
                }
                // scrollY / 2 is integer division, so the banner moves at half the scroll speed;
                // scrollY 301 sets its y to 150.
                mBannerView.setY(scrollY / 2);
            }
        });

        // Runs last so it also overrides the agent-product branch that may have shown buyView2.
        if (showOnly) {
            View view = mFinder.find(R.id.buyView);
            if (view != null)
                view.setVisibility(View.GONE);
            view = mFinder.find(R.id.buyView2);
            if (view != null)
                view.setVisibility(View.GONE);
        }
    }

    @TargetApi(16)
    private void initWebView() {
        // Images load automatically and nothing is read from cache, so each opening fetches the
        // detail images again.
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setAllowContentAccess(true);
        // Pages loaded from file URLs may not reach content from other origins.
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCacheEnabled(false);
        // Overview mode with a wide viewport fits the page width to the screen, matching the
        // full-width image style injected below.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded inside the same WebView; returning true keeps the system
                // from passing the URL to another app.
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
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The WebView is made visible when a page starts loading.
                mWebView.setVisibility(View.VISIBLE);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        //样式设置
        int fontSize = 30;
        // Line height is 1.5 times the font size, so 30px text gets 45px lines.
        float fLineHeight = (float) (fontSize * 1.5);

        // The HTML detail from getContext is wrapped in a style block that forces left-aligned
        // gray paragraphs, the sizes above and full-width images; !important lets these rules win
        // over inline styles in the content. A null content gives an empty body.
        String fmt = "<head><style>strong{" +
                "font-size:" + fontSize + "px !important;}" +
                "span{font-size:" + fontSize + "px !important;}" +
                "p{text-align:left !important;font-size:" + fontSize + "px !important;color:#999;" +
                "line-height:" + fLineHeight + "px !important;" +
                "}" +
                "img{width:100% !important;height:auto !important;}" +
                "</style></head>" +
                "<body style='padding:18px;;width:100%;box-sizing:border-box;'> " +
                "" + (mDetailBean.getContext() == null ? "" : mDetailBean.getContext()) +
                "</body>";

        // The site root as base URL lets relative image and link paths in the content resolve
        // against the server.
        mWebView.loadDataWithBaseURL(UrlUtils.getRootUrl(), fmt, "text/html", "utf-8", null);

    }

    private void viewPic(ArrayList<String> picList) {
        // Sends the whole picture list to the viewer; no start position is passed.
        Intent intent = new Intent(mContext, PhotoViewActivity.class);
        intent.putStringArrayListExtra("data", picList);
        startActivity(intent);
    }

    /**
     * 项目卡
     */
    @NonNull
    private View initTreatmentView() {
        View treatmentView = View.inflate(mContext, R.layout.view_card_detail_treatment, null);
        TextView treatmentCount = (TextView) treatmentView.findViewById(R.id.tv_treat_count);
        TextView treatmentDiscount = (TextView) treatmentView.findViewById(R.id.tv_treat_discount);
        TextView timeLimit = (TextView) treatmentView.findViewById(R.id.tv_time_limit);
        RelativeLayout rel = (RelativeLayout) treatmentView.findViewById(R.id.vi_ca_de_tr_rle);
        FrameLayout fl = (FrameLayout) treatmentView.findViewById(R.id.vi_ca_de_tr_flt);
        // A null nurse count shows the label followed by "0" with no "次" unit.
        treatmentCount.setText("护理次数" + (mDetailBean.getNurseTime() == null ? "0" : mDetailBean.getNurseTime() + "次"));
        // The discount is a percentage string. Null, empty or "100" keeps the badge hidden;
        // otherwise it is shown in tenths, so "85" gives 85.0 / 10 = 8.5 and the text "8.5折".
        if (mDetailBean.getDiscount() != null && !mDetailBean.getDiscount().equals("") && !mDetailBean.getDiscount().equals("100")) {
            fl.setVisibility(View.VISIBLE);
            treatmentDiscount.setText(Double.valueOf(mDetailBean.getDiscount()) / 10 + "折");
        }
        // The validity row shows only when a start time exists; the end time is printed as given.
        if (!TextUtils.isEmpty(mDetailBean.getStartTime())) {
            rel.setVisibility(View.VISIBLE);
            timeLimit.setText(mDetailBean.getStartTime() + " 到 " + mDetailBean.getEndTime());
        }
        return treatmentView;
    }

    /**
     * 代理项目卡，本店商品
     */
    @NonNull
    private View initProductView() {
        View productView = View.inflate(mContext, R.layout.view_product_detail, null);
        TextView productType = (TextView) productView.findViewById(R.id.tv_goods_discount);
        FrameLayout fl = (FrameLayout) productView.findViewById(R.id.vi_pr_de_flt);
        RelativeLayout rel = (RelativeLayout) productView.findViewById(R.id.vi_pr_de_rle);
        // Same discount rule as the treatment card, checked with TextUtils.isEmpty, so "100" or an
        // empty value hides the badge.
        String s = mDetailBean.getDiscount();
        if (!TextUtils.isEmpty(s) && !s.equals("100")) {
            fl.setVisibility(View.VISIBLE);
            productType.setText(Double.valueOf(s) / 10 + "折");
        }
        if (!TextUtils.isEmpty(mDetailBean.getStartTime())) {
            rel.setVisibility(View.VISIBLE);
            TextView tv = (TextView) productView.findViewById(R.id.tv_time_limit);
            tv.setText(mDetailBean.getStartTime() + " 到 " + mDetailBean.getEndTime());
        }
        return productView;
    }

    /**
     * 商品卡  代理产品卡
     */
    @NonNull
    private View initAgentProductView() {
        // Only inflates the layout; initUi's agent-product branch fills in its price, supplier,
        // specification and description rows.
        return View.inflate(mContext, R.layout.view_agent_product_detail, null);
    }


    /**
     * 限时卡
     */
    @NonNull
    private View initTimeLimitView() {
        // A time-limited card shows an optional validity row and horizontal lists of included
        // projects and products.
        View limitView = View.inflate(mContext, R.layout.view_card_detail_time_limit, null);
        ((TextView) limitView.findViewById(R.id.tv_card_type)).setText("限时卡");
        FrameLayout framelayout = (FrameLayout) limitView.findViewById(R.id.vi_ca_de_ti_li_flt);
        if (!TextUtils.isEmpty(mDetailBean.getStartTime())) {
            framelayout.setVisibility(View.VISIBLE);
            TextView timeLimitTextView = (TextView) limitView.findViewById(R.id.tv_time_limit);
            timeLimitTextView.setText(mDetailBean.getStartTime() + " 到 " + mDetailBean.getEndTime());
        }
        List<CardDetailBean.ProjectListBean> projectList = mDetailBean.getProjectList();
        List<CardDetailBean.ProductListBean> productList = mDetailBean.getProductList();
        // Each included list's count header and row show only when the list is non-empty; tapping
        // an item goes through skipToDetail.
        if (projectList != null) {
            //包含项目
            int projectCount = projectList.size();
            if (projectCount > 0) {
                TextView projectIncludeCount = (TextView) limitView.findViewById(R.id.tv_project_include_count);
                RecyclerView projectIncludeTextView = (RecyclerView) limitView.findViewById(R.id.rv_project_include_list);
                projectIncludeCount.setVisibility(View.VISIBLE);
                projectIncludeTextView.setVisibility(View.VISIBLE);
                projectIncludeCount.setText("包含项目（" + projectCount + "）");
                projectIncludeTextView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                GoodsIncludeAdapter adapter = new GoodsIncludeAdapter(mContext, projectList);
                adapter.addListener(new IAdapter() {
                    @Override
                    public void onItem(int p, Object o) {
                        skipToDetail(o);
                    }
                });
                projectIncludeTextView.setAdapter(adapter);
            }
        }

        if (productList != null) {
            //包含产品
            int productCount = productList.size();
            if (productCount > 0) {
                TextView productIncludeCount = (TextView) limitView.findViewById(R.id.tv_product_include_count);
                RecyclerView productIncludeTextView = (RecyclerView) limitView.findViewById(R.id.rv_product_include_list);
                productIncludeCount.setVisibility(View.VISIBLE);
                productIncludeTextView.setVisibility(View.VISIBLE);
                productIncludeCount.setText("包含产品（" + productCount + "）");
                productIncludeTextView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                GoodsIncludeAdapter adapter = new GoodsIncludeAdapter(mContext, productList);
                adapter.addListener(new IAdapter() {
                    @Override
                    public void onItem(int p, Object o) {
                        skipToDetail(o);
                    }
                });
                productIncludeTextView.setAdapter(adapter);
            }
        }

        return limitView;
    }

    private void skipToDetail(Object o) {
        // Only project items open a detail page, and tapped product items do nothing. The new page
        // gets the item's own type and id but keeps this page's store id and name.
        if (o instanceof CardDetailBean.ProjectListBean) {
            //是项目
            CardDetailBean.ProjectListBean projectListBean = (CardDetailBean.ProjectListBean) o;
            //构造加载项目详情页面的必要字段
            DetailEntity entity = new DetailEntity(projectListBean.getpType(), projectListBean.getPid(), mDetailParam.getStoreId(),
                    mDetailParam.getStoreName());
            // Opens CardDetailActivity, not this class, passing the entity under the same "data"
            // key.
            Intent intent = new Intent(mContext, CardDetailActivity.class);
            intent.putExtra("data", entity);
            startActivity(intent);
        }

    }

    /**
     * 充值卡
     */
    @NonNull
    private View initVipView() {
        // disCountType picks the top-up card kind: "0" shows separate project and product rates,
        // "1" shows the bonus amount, and any other value shows a plain top-up card.
        View vipView = View.inflate(mContext, R.layout.view_card_detail_vip, null);
        TextView vipCard = (TextView) vipView.findViewById(R.id.tv_vip_card_type);
        String disCountType = mDetailBean.getDisCountType();
        if (disCountType.equals(VIP_DISCOUNT)) {
            vipCard.setText("折扣卡");
            vipView.findViewById(R.id.tv_project_discount_container).setVisibility(View.VISIBLE);
            vipView.findViewById(R.id.tv_product_discount_container).setVisibility(View.VISIBLE);
            TextView projectDiscount = (TextView) vipView.findViewById(R.id.tv_project_discount);

            String projectCard = "";
            // A null, empty or "100" rate leaves the text empty; otherwise "90" shows as 90.0 / 10
            // = "9.0折".
            if ((mDetailBean.getProjectDiscount() != null) && !mDetailBean.getProjectDiscount().equals("") && !mDetailBean.getProjectDiscount().equals("100")) {
                projectCard = Double.valueOf(mDetailBean.getProjectDiscount()) / 10 + "折";
            }
            projectDiscount.setText(projectCard);

            TextView productDiscount = (TextView) vipView.findViewById(R.id.tv_product_discount);
            String productCard = "";
            if (mDetailBean.getProductDiscount() != null && !mDetailBean.getProductDiscount().equals("") && !mDetailBean.getProductDiscount().equals("100")) {
                productCard = Double.valueOf(mDetailBean.getProductDiscount()) / 10 + "折";
            }
            productDiscount.setText(productCard);

        } else if (disCountType.equals(VIP_DONATION)) {
            vipCard.setText("充值送");
            vipView.findViewById(R.id.tv_donation_amount_container).setVisibility(View.VISIBLE);
            TextView donationAmount = (TextView) vipView.findViewById(R.id.tv_donation_amount);
            // For a top-up bonus card the discount field is shown as the bonus amount with a yuan
            // sign.
            donationAmount.setText("¥" + mDetailBean.getDiscount());

        } else {
            vipCard.setText("普通充值卡");
        }
        return vipView;

    }

    /**
     * 综合卡
     */
    @NonNull
    private View initCompositeView() {
        // A composite card combines the treatment card's discount and validity rules with the
        // time-limited card's included-item lists.
        View comprehensiveView = View.inflate(mContext, R.layout.view_card_detail_composite, null);
        RelativeLayout rel = (RelativeLayout) comprehensiveView.findViewById(R.id.vi_ca_de_co_rle);
        FrameLayout fl = (FrameLayout) comprehensiveView.findViewById(R.id.vi_ca_de_co_flt);
        TextView mCardType = (TextView) comprehensiveView.findViewById(R.id.tv_card_type);
        mCardType.setText("综合卡");
        if (mDetailBean.getDiscount() != null && !mDetailBean.getDiscount().equals("") && !mDetailBean.getDiscount().equals("100")) {
            fl.setVisibility(View.VISIBLE);
            TextView productType = (TextView) comprehensiveView.findViewById(R.id.tv_goods_discount);
            productType.setText(Double.valueOf(mDetailBean.getDiscount()) / 10 + "折");
        }
        if (!TextUtils.isEmpty(mDetailBean.getStartTime())) {
            rel.setVisibility(View.VISIBLE);
            TextView tv = (TextView) comprehensiveView.findViewById(R.id.tv_time_limit);
            tv.setText(mDetailBean.getStartTime() + " 到 " + mDetailBean.getEndTime());
        }

        List<CardDetailBean.ProjectListBean> projectList = mDetailBean.getProjectList();
        List<CardDetailBean.ProductListBean> productList = mDetailBean.getProductList();
        if (projectList != null) {
            //包含项目
            int projectCount = projectList.size();
            if (projectCount > 0) {
                TextView projectIncludeCount = (TextView) comprehensiveView.findViewById(R.id.tv_project_include_count);
                RecyclerView projectIncludeTextView = (RecyclerView) comprehensiveView.findViewById(R.id.rv_project_include_list);
                projectIncludeCount.setVisibility(View.VISIBLE);
                projectIncludeTextView.setVisibility(View.VISIBLE);
                projectIncludeCount.setText("包含项目（" + projectCount + "）");
                projectIncludeTextView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                GoodsIncludeAdapter adapter = new GoodsIncludeAdapter(mContext, projectList);
                adapter.addListener(new IAdapter() {
                    @Override
                    public void onItem(int p, Object o) {
                        skipToDetail(o);
                    }
                });
                projectIncludeTextView.setAdapter(adapter);
            }
        }

        if (productList != null) {
            //包含产品
            int productCount = productList.size();
            if (productCount > 0) {
                TextView productIncludeCount = (TextView) comprehensiveView.findViewById(R.id.tv_product_include_count);
                RecyclerView productIncludeTextView = (RecyclerView) comprehensiveView.findViewById(R.id.rv_product_include_list);
                productIncludeCount.setVisibility(View.VISIBLE);
                productIncludeTextView.setVisibility(View.VISIBLE);
                productIncludeCount.setText("包含产品（" + productCount + "）");
                productIncludeTextView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                GoodsIncludeAdapter adapter = new GoodsIncludeAdapter(mContext, productList);
                adapter.addListener(new IAdapter() {
                    @Override
                    public void onItem(int p, Object o) {
                        skipToDetail(o);
                    }
                });
                productIncludeTextView.setAdapter(adapter);
            }
        }

        return comprehensiveView;
    }

    @Override
    public void onClick(View v) {
        // tv_order_instance and gms both open the order form, both cart buttons add one unit, and
        // fxz starts the mini-program share.
        switch (v.getId()) {
            case R.id.btn_page_back:
                goBack();
                break;
            case R.id.btn_project_share:
                share(v);
                break;
            case R.id.tv_order_instance:
            case R.id.gms:
                orderForm();
                break;
            case R.id.tv_add_cart:
            case R.id.tv_add_cart2:
                // Adds a quantity of 1 of this item, sending its id and product type.
                if (mDetailBean != null)
                    doChangeNumNet(mDetailBean.getPid(), mDetailBean.getpType(), 1);
                break;
            case R.id.tv_contact_store:
                contactStore();
                break;
            case R.id.tv_store_up:
                initStoreUp();
                break;
            case R.id.fxz:
                fxz();
                break;
        }
    }

    private void fxz() {
        // The share path needs the invite code, so the first share fetches the profile, which then
        // calls doShare; later shares go straight to doShare.
        if (mDatas == null)
            getUserData();
        else
            doShare();
    }

    private void doShare() {
        // Loads the cover as a 640x640 center-cropped bitmap. Only a successful load reaches
        // onResourceReady, so the share is sent only when an image arrives.
        Glide.with(this).load(mDetailBean.getPic()).asBitmap()
                .placeholder(R.drawable.shape_default_image)
                .error(R.drawable.shape_default_image)
                .override(640, 640).centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> foo) {
                        int mTargetWidth = resource.getWidth();
                        int mTargetHeight = resource.getHeight();

                        // The buffer is pre-sized to four bytes per pixel, 640 * 640 * 4 =
                        // 1,638,400 bytes at the overridden size.
                        int length = mTargetWidth * mTargetHeight * 4;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(length);
                        int quality = 100;
                        resource.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                        // WeChat refuses a mini-program thumbnail over 128 KB, so a detailed cover
                        // is compressed again at a lower quality until it fits.
                        while (baos.size() > WXMediaMessage.MINI_PROGRAM__THUMB_LENGHT && quality > 10) {
                            // Quality steps through 100, 90 and on down to 10; if the data is
                            // still too large at 10 the loop stops and that data is sent.
                            baos.reset();
                            quality -= 10;
                            resource.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                        }
                        byte[] thumbData = baos.toByteArray();
                        doShareWork(thumbData);
                    }
                });
    }

    private void doShareWork(byte[] thumbData) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com";    // 兼容低版本的网页链接
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";     // 小程序原始id
        String url = "/pages/index/index?scene=%s&path=../gooddetails/gooddetails&content=cardid=%s&goodtype=cardtype=%s";
        // The three %s placeholders are filled in order with the invite code, the item id and the
        // item type; mDatas must already be loaded.
        url = String.format(url, mDatas.getInviteCode(), mDetailBean.getPid(), mDetailBean.getpType());
        miniProgramObj.path = url;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = mDetailBean.getpName();                    // 小程序消息title
        msg.description = mDetailBean.getIntroduction();               // 小程序消息desc
        msg.thumbData = thumbData;                      // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp gives each request its own transaction string.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        req.scene = 0;  // 会话场景
        ShareUtils.getInstance().getWXAPI(this).sendReq(req);
    }

    @SuppressLint("StaticFieldLeak")
    private void getUserData() {
        // Runs the profile POST on the thread pool. Any exception leaves postData null, and
        // onPostExecute passes whatever came back to responseFilter before parsing.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                String postData = null;
                Request r = new Request(mContext);
                try {
                    postData = BaseNetwork.syncPost(UrlUtils.getUserInfoUrl(), new Gson().toJson(r), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return postData;
            }

            @Override
            protected void onPostExecute(String json) {
                dismissLoadingDialog();
                if (responseFilter(json)) {
                    return;
                }
                // Caches the profile so fxz skips this request next time, then continues to the
                // share.
                mDatas = new GsonUtil<UserInfoEntity>() {
                }.deal(json);
                doShare();

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void doChangeNumNet(final String pid, final String type, final int count) {
        // Shown on the calling thread before the task starts; onPostExecute dismisses it.
        showLoadingDialog();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                AddCartRequest r = new AddCartRequest(mContext);
                r.setGoodsId(pid);
                r.setGoodsNum(count);
                // The product type string is sent as an integer, so "6" becomes 6.
                r.setGoodsType(Integer.parseInt(type));
                String requestData = new Gson().toJson(r);
                String postData = null;
                try {
                    // A failed request leaves postData null, and that is what onPostExecute
                    // receives.
                    postData = BaseNetwork.syncPost(UrlUtils.getShoppingCartAddUrl(), requestData, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return postData;
            }

            @Override
            protected void onPostExecute(String json) {
                dismissLoadingDialog();
                if (responseFilter(json)) {
                    return;
                }
                // The response parses to an Integer, which the success toast shows after its
                // label.
                int count = new GsonUtil<Integer>() {
                }.deal(json);
                BaseToast.showCenterToast("已添加商品：" + count, BaseToast.ShowType.right);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * No loader data is held apart from the parsed fields, so a reset needs no cleanup.
     */
    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    protected void back() {
        // System back also goes through goBack, so the collect status is returned either way.
        goBack();
    }

    private void goBack() {
        // Always reports RESULT_OK with the latest collect status under "data"; the caller gets
        // null if the user never toggled it.
        Intent intent = new Intent();
        intent.putExtra("data", mStatus);
        setResult((RESULT_OK), intent);
        finish();
    }

    //主干分享逻辑
    private void share(View v) {
        // Appends the store name as a URI-encoded query parameter so spaces and non-ASCII
        // characters stay valid in the link.
        ShareEntity entity = new ShareEntity();
        entity.shareUrl = mDetailBean.getLinkUrl() + "&storeName=" + Uri.encode(mDetailParam.getStoreName());
        L.e(entity.shareUrl);
        entity.title = mDetailBean.getpName();
        entity.imgUrl = mDetailBean.getPic();
        entity.brief = mDetailBean.getIntroduction();
        // The dialog gets this activity as its ShareInterface, so outcomes come back through
        // shareSuccess, shareCancel and shareError.
        mShareDialog = new ShareDialog(this, entity, this);
        mShareDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; if the open dialog reports
        // type 5, it is told to handle the result.
        setIntent(intent);
        if (mShareDialog != null && mShareDialog.getType() == 5)
            mShareDialog.onWBResult();
    }

    /* 下单
     */
    private void orderForm() {
        // The order form gets the full detail, the store parameters, and the included project and
        // product lists as separate extras.
        Intent orderIntent = new Intent(mContext, OrderFormActivity.class);
        orderIntent.putExtra("extra_key_goods_detail", mDetailBean);
        orderIntent.putExtra("store_data", mDetailParam);
        orderIntent.putParcelableArrayListExtra("extra_key_project_list", mDetailBean.getProjectList());
        orderIntent.putParcelableArrayListExtra("extra_key_product_list", mDetailBean.getProductList());
        startActivity(orderIntent);
    }

    /**
     * 拨打电话
     */
    @SuppressLint("MissingPermission")
    private void call(final String phone) {

        // Request code 100 marks this permission request; the phone intent starts only in result,
        // and a denial shows a toast pointing to settings.
        Permission.with(this)
                .addRequestCode(100)
                .addPermissions(Manifest.permission.CALL_PHONE)
                .addInterface(new PermissionResult() {
                    @Override
                    public void result(int requestCode) {
                        //权限已授予
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        // The action is replaced with ACTION_DIAL before launch, so the dialer
                        // opens with the number filled in.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void faild(int requestCode) {
                        BaseToast.showToast("需要电话权限，请在设置中打开");
                    }
                })
                .submit();

    }

    /**
     * 联系门店
     */
    private void contactStore() {
        // The dialog is built from the detail and reports the chosen number through onCall, which
        // goes through the permission flow in call.
        ContactDialog dialog = new ContactDialog(mContext, mDetailBean);
        dialog.setListener(new ContactDialog.OnContactListener() {
            @Override
            public void onCall(String phone) {
                call(phone);
            }
        });
        dialog.show();
    }

    /**
     * 收藏
     */
    private void initStoreUp() {
        // Reuses the loader callbacks under LOADER_STORE_UP_PROJECT; the name, price and picture
        // describe the item being collected, and onLoadFinished dismisses the dialog.
        showLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("extra_key_store_id", String.valueOf(mDetailParam.getStoreId()));
        bundle.putInt("extra_key_card_type", Integer.parseInt(mDetailParam.getpType()));
        bundle.putString("extra_key_card_id", mDetailParam.getPid());
        //收藏内容
        bundle.putString("extra_key_card_name", mDetailBean.getpName());
        bundle.putString("extra_key_card_price", mDetailBean.getPrice());
        bundle.putString("extra_key_card_pic", mDetailBean.getPic());
        getSupportLoaderManager().initLoader(LoaderId.LOADER_STORE_UP_PROJECT, bundle, this);

    }

    @Override
    public void shareSuccess(int type, String data) {
        // Each share outcome shows the message it was given, with the toast style set by the
        // outcome.
        BaseToast.showCenterToast(data, BaseToast.ShowType.right);
    }

    @Override
    public void shareCancel(int type, String data) {
        BaseToast.showCenterToast(data, BaseToast.ShowType.worn);
    }

    @Override
    public void shareError(int type, String data) {
        BaseToast.showCenterToast(data, BaseToast.ShowType.error);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, and the bar setup tagged in configBar
        // is restored.
        removeWebView();
        mImmersionBar.getTag(TAG).init();
        super.onDestroy();
    }

    /**
     * 移除WebView
     */
    private void removeWebView() {
        // Null for card types with no HTML detail and when the activity closed before the content
        // loaded.
        if (mWebView == null)
            return;
        ViewParent parent = mWebView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mWebView);
            // Removed from its parent first. Then loading stops, JavaScript is turned off, history
            // and content are cleared, and the view is destroyed. A WebView with no parent is left
            // as it is.
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public void onErrorClick() {
        // Re-sends the detail request with the same parameters; it starts fresh because
        // onLoadFinished destroyed the previous loader.
        initDetailLoader();
    }
}
