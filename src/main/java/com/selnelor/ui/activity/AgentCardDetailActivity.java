/*
 * Shows the detail page of a card product. It takes a DetailEntity from the launching intent,
 * loads the card detail through an AgentLoader, and only after parsing builds the page from
 * activity_card_detail. The order is fixed: init checks the intent, initDetailLoader starts the
 * loader, and onLoadFinished parses mDetailBean before calling showContentView, whose InitUI
 * callback initUi reads mDetailBean to fill the square banner, name, price and discount views and
 * the HTML intro in a WebView. During scrolling, initUi's listener fades the title bar in over the
 * banner and moves the banner at half speed. onDestroy tears down the WebView and re-applies the
 * status bar setup saved in configBar.
 */
package com.selnelor.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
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
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PathUtils;
import com.selnelor.entity.AgentCardDetailBean;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.loader.AgentLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.WMWebView;
import com.selnelor.ui.widget.banner.StoreDetailLoopBannerView;
import com.selnelor.ui.widget.textview.CollapsibleTextView;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class AgentCardDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<String>, IBaseView.InitUI {
    private static final String TIME_LIMIT_TYPE = "4";
    private static final String COMPOSITE_TYPE = "1";
    private static final String VIP_TYPE = "2";
    private static final String TREATMENT_TYPE = "0";


    /**
     * Request parameters passed in the intent under "data"; init finishes the activity when they
     * are absent.
     */
    private DetailEntity mDetailParam;
    /**
     * Parsed server reply, null until onLoadFinished succeeds; initUi and initWebView both read
     * it.
     */
    private AgentCardDetailBean mDetailBean;
    private StoreDetailLoopBannerView mBannerView;
    private ImageView mIvBack;
    private LinearLayout mTitleContainer;
    private WMWebView mWebView;
    private TextView mTvTitle;
    private NestedScrollView mNestedView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        // Without an intent or its "data" parcel there is nothing to load, so the screen closes
        // and returns before any loader is started.
        if (null != intent) {
            mDetailParam = intent.getParcelableExtra("data");
            if (null == mDetailParam) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        initDetailLoader();
    }

    private void initDetailLoader() {
        initErrorView();
        Bundle bundle = new Bundle();
        // Bundle keys read by AgentLoader; the store id is converted with String.valueOf, while
        // the card id and type are passed as given.
        bundle.putString("extra_key_store_id", String.valueOf(mDetailParam.getStoreId()));
        bundle.putString("extra_key_card_id", mDetailParam.getPid());
        bundle.putString("extra_key_card_type", mDetailParam.getpType());
        // Starts the detail request; its result is delivered to onLoadFinished.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_STORE_CARD_DETAIL, bundle, this);
        showLoadingDialog();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new AgentLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int id = loader.getId();
        // The loader is destroyed right away so its result is handled once; a later initLoader
        // with the same id would create a new loader and request again.
        getSupportLoaderManager().destroyLoader(id);
        dismissLoadingDialog();
        switch (id) {
            case LoaderId.LOADER_STORE_CARD_DETAIL:
                boolean filter = responseFilter(data);
                // A flagged reply shows the error view, and the content layout is never inflated,
                // so initUi does not run.
                if (filter) {
                    showError();
                } else {
                    mDetailBean = new GsonUtil<AgentCardDetailBean>() {
                    }.deal(data);
                    // mDetailBean must be set before this call because showContentView hands this
                    // activity to initUi as the InitUI callback.
                    showContentView(R.layout.activity_card_detail, this);
                }
                break;
        }
    }

    @Override
    protected void configBar() {
        // Saves the current ImmersionBar setup under TAG so the scroll listener and onDestroy can
        // re-apply it with getTag(TAG).init().
        mImmersionBar.addTag(TAG);
    }

    @Override
    public void initUi() {
        int statusBarHeight = DimenUtils.getStatusBarHeight(mContext);
        ViewFinder viewFinder = new ViewFinder(this);
        //标题布局设置状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout titleContainer = (FrameLayout) viewFinder.find(R.id.title_container);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleContainer.getLayoutParams();
            params.topMargin = statusBarHeight;
            titleContainer.setLayoutParams(params);
        }
        //banner
        mBannerView = (StoreDetailLoopBannerView) viewFinder.find(R.id.loop_banner_view_detail);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        // The banner height is set to the display width, making it square; the same value is kept
        // in height as the basis for the scroll fade range.
        int height = params.height = DimenUtils.getDisplayWidth();
        mBannerView.setLayoutParams(params);
        LinearLayout llViewContainer = (LinearLayout) viewFinder.find(R.id.view_container);
        mTitleContainer = (LinearLayout) viewFinder.find(R.id.ll_title_container);
        mTvTitle = (TextView) viewFinder.find(R.id.tv_title);
        mTvTitle.setText(mDetailBean.getProduct_name());
        mTvTitle.setTextColor(Color.argb(0, 0, 0, 0));
        mTitleContainer.setBackgroundColor(Color.argb(0, 255, 255, 255));
        mIvBack = (ImageView) viewFinder.find(R.id.btn_page_back);
        final View line = viewFinder.find(R.id.bottom_line_title);
        mNestedView = (NestedScrollView) viewFinder.find(R.id.nested_scroll_view);

        ArrayList<String> picList = null;
        // mobile_pic is a comma-separated list of image paths, and each piece goes through
        // UrlUtils.getImageUrl, e.g. "a.jpg,b.jpg" gives two URLs in that order. With an empty or
        // null field, picList stays null and so does entities.
        if (!TextUtils.isEmpty(mDetailBean.getMobile_pic())) {
            String[] split = mDetailBean.getMobile_pic().split(",");
            picList = new ArrayList<>(split.length);
            for (String aSplit : split) {
                picList.add(UrlUtils.getImageUrl(aSplit));
            }
        }
        ArrayList<BannerAdvertEntity> entities = null;
        if (null != picList) {
            entities = new ArrayList<>();
            for (int i = 0; i < picList.size(); i++) {
                entities.add(new BannerAdvertEntity(picList.get(i)));
            }
        }
        // entities is null here when the bean has no pictures.
        mBannerView.setData(entities);
        final ArrayList<String> finalPicList = picList;
        mBannerView.setOnBannerListener(new StoreDetailLoopBannerView.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position, List<BannerAdvertEntity> banners) {
                viewPic(finalPicList);
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //详情
        View detailView;
        // A pType equal to VIP_TYPE selects the treatment layout, and every other value uses the
        // product layout. getpType must be non-null here. Both layouts must contain
        // wv_img_text_detail and the name, price and description views looked up below, since
        // those are found on whichever view was inflated.
        if (mDetailParam.getpType().equals(VIP_TYPE)) {
            detailView = initTreatmentView();
            mWebView = (WMWebView) detailView.findViewById(R.id.wv_img_text_detail);
            initWebView();
        } else {
            detailView = initProductView();
            mWebView = (WMWebView) detailView.findViewById(R.id.wv_img_text_detail);
            initWebView();
        }
        TextView tvProductName = (TextView) detailView.findViewById(R.id.tv_project_name);
        TextView tvProductPrice = (TextView) detailView.findViewById(R.id.tv_project_price);
        CollapsibleTextView collapsibleTextView = (CollapsibleTextView) detailView.findViewById(R.id.desc_collapse_tv);
        collapsibleTextView.setDesc(mDetailBean.getProduct_intro() == null? "" : mDetailBean.getProduct_intro(), TextView.BufferType.NORMAL);
        tvProductName.setText(mDetailBean.getProduct_name());
        // %.2f needs a floating-point price and always prints two decimals, e.g. 99.5 becomes
        // ¥99.50.
        tvProductPrice.setText("¥" + String.format("%.2f", mDetailBean.getPrice()));
        tvProductName.setText(mDetailBean.getProduct_name());
        // The chosen detail view is appended below the banner inside the scrollable container.
        llViewContainer.addView(detailView);
        // Basis for the fade distance: banner height minus status bar height. For a 1080-px-wide
        // display and a 60-px status bar this is 1020, so the fade spans scrollY 0 to 612.
        final int mHeight = height - statusBarHeight;
        mNestedView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the very top the bar returns to the tagged ImmersionBar setup and the title
                // is fully transparent over the banner.
                if (scrollY <= 0) {
                    mImmersionBar.getTag(TAG).init();
                    mIvBack.setAlpha(1f);
                    mTitleContainer.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    mTvTitle.setTextColor(Color.argb(0, 0, 0, 0));

                } else if (scrollY > 0 && scrollY <= mHeight * 0.6f) {
                    // scale grows linearly from 0 to 1 across the fade range. With mHeight 1020
                    // and scrollY 306, scale is 0.5 and alpha 127.5, cast to 127 for the colors,
                    // while the back arrow is drawn at half opacity.
                    float scale = (float) scrollY / (mHeight * 0.6f);
                    float alpha = (255 * scale);
                    mImmersionBar.statusBarColorInt(Color.argb((int) alpha, 255, 255, 255)).init();
                    mIvBack.setImageResource(R.drawable.icon_back_arrow_white);
                    mIvBack.setAlpha(1f - scale);
                    mTitleContainer.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    mTvTitle.setTextColor(Color.argb((int) alpha, 0, 0, 0));
                    line.setVisibility(View.GONE);
                } else {
                    // Past the fade range the title bar is opaque white with black text, the black
                    // back arrow is used and the bottom line is shown.
                    whiteStatus().init();
                    mTitleContainer.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    mTvTitle.setTextColor(Color.argb(255, 0, 0, 0));
                    mIvBack.setImageResource(R.drawable.icon_back_arrow_black);
                    mIvBack.setAlpha(1f);
                    line.setVisibility(View.VISIBLE);
                }
                // Integer division moves the banner by half the scroll distance, e.g. scrollY 305
                // gives 152, so the banner scrolls more slowly than the content.
                mBannerView.setY(scrollY / 2);
            }
        });

    }

    /**
     * Configures mWebView and loads the product intro as an HTML fragment; it must run after
     * mWebView has been found in the inflated detail view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);//支持js
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setAllowContentAccess(true);
        // Stops scripts in file URLs from reading other files or content from any origin; these
        // setters exist only from JELLY_BEAN on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        // The HTTP cache is bypassed and the app cache is off, so each load refetches; DOM storage
        // and the web database stay enabled under the path from PathUtils.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        String databasePath = PathUtils.getWebCachePath();
        mWebView.getSettings().setDatabasePath(databasePath);
        mWebView.getSettings().setAppCachePath(databasePath);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.setWebViewClient(new WebViewClient() {

            // Every link is loaded in this same WebView, and returning true keeps the system from
            // handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView webView, final String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, final String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // The WebView is made visible as soon as any page starts loading.
                mWebView.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });
        int fontSize = 12;
        // Wraps the intro in a style block that forces 12px text, a line height of 18.0px
        // (fontSize * 1.5 is a double), left-aligned grey paragraphs and images at full width; a
        // null intro gives an empty body. The root URL is passed as the base so relative paths in
        // the intro resolve against it.
        String body = "<head><style>" +
                "strong{font-size:" + fontSize + "px !important;}" +
                "span{font-size:" + fontSize + "px !important;}" +
                "p{text-align:left !important;font-size:" + fontSize + "px !important;color:#999;line-height:" + (fontSize * 1.5) + "px !important;}" +
                "img{width:100% !important;height:auto !important;}" +
                "</style></head>" +
                "<body style='padding:18px;;width:100%;box-sizing:border-box;'> " + (mDetailBean.getProduct_intro() == null ? "" : mDetailBean.getProduct_intro()) + "</body>";
        //加载HTML文本
        mWebView.loadDataWithBaseURL(UrlUtils.getRootUrl(), body, "text/html", "utf-8", null);
    }

    private void viewPic(ArrayList<String> picList) {
        Intent intent = new Intent(mContext, PhotoViewActivity.class);
        intent.putStringArrayListExtra("data", picList);
        startActivity(intent);
    }

    @NonNull
    private View initTreatmentView() {
        View detailView = View.inflate(mContext, R.layout.view_card_detail_treatment, null);
        TextView tvCount = (TextView) detailView.findViewById(R.id.tv_treat_count);
        TextView tvDiscount = (TextView) detailView.findViewById(R.id.tv_treat_discount);
        TextView tvTimeLimit = (TextView) detailView.findViewById(R.id.tv_time_limit);
        // advice_times is printed with no decimals, e.g. 10.0 gives 10, between the count label
        // and the unit.
        tvCount.setText("护理次数" + String.format("%.0f", mDetailBean.getAdvice_times()) + "次");
        // The discount is shown in tenths. A value whose string form is exactly "100" leaves the
        // view untouched, while "85" becomes 8.5 followed by the unit. The string must parse as a
        // number, or Double.valueOf throws NumberFormatException.
        String discount = String.valueOf(mDetailBean.getDiscount());
        if (!TextUtils.isEmpty(discount)) {
            if (!discount.equals("100")) {
                double v = Double.valueOf(discount);
                tvDiscount.setText(v / 10 + "折");
            }
        }
        return detailView;
    }

    @NonNull
    private View initProductView() {
        View detailView = View.inflate(mContext, R.layout.view_product_detail, null);
        TextView tvDiscount = (TextView) detailView.findViewById(R.id.tv_goods_discount);
        // Same discount rule as initTreatmentView, applied to the goods discount view.
        String discount = String.valueOf(mDetailBean.getDiscount());
        if (!TextUtils.isEmpty(discount)) {
            if (!discount.equals("100")) {
                double v = Double.valueOf(discount);
                tvDiscount.setText(v / 10 + "折");
            }
        }
        return detailView;
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, and then the status bar setup saved in
        // configBar is re-applied.
        removeWebView();
        mImmersionBar.getTag(TAG).init();
        super.onDestroy();
    }

    /**
     * Detaches mWebView from its parent first, then stops loading, turns JavaScript off, clears it
     * and destroys it; when the view has no parent, none of these steps run.
     */
    private void removeWebView() {
        if (mWebView == null) {
            return;
        }
        // webview destroy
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

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
}
