/*
 * Shows the detail page for a store card or product. onCreate reads a DetailEntity from the
 * launching intent and starts a StoreLoader with its store id, card id and type. onLoadFinished
 * turns the returned string into a CardDetailBean and hands this activity to showContentView as
 * the InitUI callback, so initUi runs only after data has arrived. initUi then fills the image
 * banner, picks a treatment or product header by type, loads the rich-text description into a
 * WebView, and fades the title bar in as the page scrolls. onDestroy tears down the WebView and
 * restores the immersion bar state that configBar saved under TAG.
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

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PathUtils;
import com.selnelor.entity.CardDetailBean;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.StoreLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.WMWebView;
import com.selnelor.ui.widget.banner.StoreDetailLoopBannerView;
import com.selnelor.ui.widget.textview.CollapsibleTextView;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class CardDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<String>, IBaseView.InitUI {
    private static final String TIME_LIMIT_TYPE = "4";
    /**
     * The pType value that selects the treatment header in initUi; any other value gets the
     * product header.
     */
    private static final String TREATMENT_TYPE = "0";
    private static final String COMPOSITE_TYPE = "1";
    private static final String VIP_TYPE = "2";

    private ImageView mIvBack;
    private WMWebView mWebView;
    private LinearLayout mTitleContainer;
    private StoreDetailLoopBannerView mBannerView;
    /**
     * Stays null until onLoadFinished parses a response, so initUi and the header builders may
     * only run after a successful load.
     */
    private CardDetailBean mDetailBean;
    private NestedScrollView mNestedView;
    /**
     * Parcelable from the "data" extra; it supplies the loader arguments and the pType that
     * chooses the header layout.
     */
    private DetailEntity mDetailParam;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Finishes at once when there is no intent or no "data" extra; in those cases no loader is
     * started and mWebView stays null.
     */
    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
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

    private void initDetailLoader() {
        initErrorView();
        Bundle bundle = new Bundle();
        // The numeric store id travels as a string, like the other two keys StoreLoader reads from
        // the bundle.
        bundle.putString("extra_key_store_id", String.valueOf(mDetailParam.getStoreId()));
        bundle.putString("extra_key_card_id", mDetailParam.getPid());
        bundle.putString("extra_key_card_type", mDetailParam.getpType());
        // initLoader reuses a live loader with this id if one exists, otherwise it calls
        // onCreateLoader below.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_STORE_CARD_DETAIL, bundle, this);
        showLoadingDialog();
    }


    @Override
    public Loader<String> onCreateLoader(int loaderId, Bundle bundle) {

        // The id is passed through so StoreLoader can tell which request to make; the bundle
        // carries the keys set in initDetailLoader.
        return new StoreLoader(loaderId, mContext, bundle);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int loaderId = loader.getId();
        // The loader is destroyed as soon as its result arrives, so a later initLoader with the
        // same id makes a fresh request instead of redelivering this string.
        getSupportLoaderManager().destroyLoader(loaderId);
        dismissLoadingDialog();
        if (loaderId == LoaderId.LOADER_STORE_CARD_DETAIL) {
            // A rejected response shows the error view and returns before parsing, leaving
            // mDetailBean null and initUi never called.
            if (responseFilter(data)) {
                showError();
                return;
            }
            // The anonymous subclass keeps CardDetailBean as a concrete type argument for the
            // parser.
            mDetailBean = new GsonUtil<CardDetailBean>() {
            }.deal(data);
            showContentView(R.layout.activity_card_detail, this);
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    protected void configBar() {
        // Saves the current bar configuration under TAG; getTag(TAG).init() restores it when the
        // page is scrolled back to the top and in onDestroy.
        mImmersionBar.addTag(TAG);
    }

    @Override
    public void initUi() {
        int statusBarHeight = DimenUtils.getStatusBarHeight(mContext);
        ViewFinder finder = new ViewFinder(this);
        // From KitKat on, the title bar is pushed down by the status bar height so it sits below
        // the status bar instead of under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout container = (FrameLayout) finder.find(R.id.title_container);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
            params.topMargin = statusBarHeight;
            container.setLayoutParams(params);
        }

        mBannerView = (StoreDetailLoopBannerView) finder.find(R.id.loop_banner_view_detail);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        // Makes the banner square (height equals screen width); that height also sets the scroll
        // distance of the title fade.
        int height = layoutParams.height = DimenUtils.getDisplayWidth();
        mBannerView.setLayoutParams(layoutParams);
        LinearLayout viewContainer = (LinearLayout) finder.find(R.id.view_container);
        mTitleContainer = (LinearLayout) finder.find(R.id.ll_title_container);
        mTvTitle = (TextView) finder.find(R.id.tv_title);

        mTvTitle.setText(mDetailBean.getpName());
        // Title text and bar background start with alpha 0; the scroll listener fades them in.
        mTvTitle.setTextColor(Color.argb(0, 0, 0, 0x00));
        mTitleContainer.setBackgroundColor(Color.argb(0, 255, 255, 255));
        mIvBack = (ImageView) finder.find(R.id.btn_page_back);
        final View line = finder.find(R.id.bottom_line_title);
        mNestedView = (NestedScrollView) finder.find(R.id.nested_scroll_view);
        final ArrayList<String> picList = mDetailBean.getPicList();
        ArrayList<BannerAdvertEntity> bannerList = null;
        // Each picture URL becomes one banner entry; with a null list the banner receives null.
        if (picList != null) {
            bannerList = new ArrayList<>();
            for (int i = 0; i < picList.size(); i++) {
                bannerList.add(new BannerAdvertEntity(picList.get(i)));
            }
        }
        mBannerView.setData(bannerList);


        //点击图片进入查看大图模式
        mBannerView.setOnBannerListener(new StoreDetailLoopBannerView.OnBannerClickListener() {

            @Override
            public void onBannerClick(int position, List<BannerAdvertEntity> bannerList) {
                // Any banner position opens the whole picture list, not only the tapped image.
                viewPic(picList);
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //判断是疗程还是产品
        View titleView;
        // pType must be non-null here; "0" builds the treatment header, every other value builds
        // the product header.
        if (mDetailParam.getpType().equals(TREATMENT_TYPE)) {
            titleView = initTreatmentView();
            mWebView = (WMWebView) titleView.findViewById(R.id.wv_img_text_detail);
            initWebView();

        } else {
            titleView = initProductView();
            mWebView = (WMWebView) titleView.findViewById(R.id.wv_img_text_detail);
            initWebView();
        }

        TextView tvName = (TextView) titleView.findViewById(R.id.tv_project_name);
        TextView tvPrice = (TextView) titleView.findViewById(R.id.tv_project_price);
        CollapsibleTextView views = (CollapsibleTextView) titleView.findViewById(R.id.desc_collapse_tv);
        // A null introduction is shown as empty text.
        String descDetail = mDetailBean.getIntroduction() == null ? "" : mDetailBean.getIntroduction();
        views.setDesc(descDetail, TextView.BufferType.NORMAL);

        tvName.setText(mDetailBean.getpName());
        // The price string must parse as a number; for example "88" is shown as "¥88.00".
        tvPrice.setText("¥" + String.format("%.2f", Double.valueOf(mDetailBean.getPrice())));
        tvName.setText(mDetailBean.getpName());
        viewContainer.addView(titleView);
        // Example: width 1080 and status bar 72 give 1008, so the fade covers 0.6 × 1008 = 604.8
        // px of scrolling.
        final int changeAlphaHeight = height - statusBarHeight;



        mNestedView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                float percent;
                int alphaInt;

                // At the top, the saved bar state comes back, the back arrow is fully opaque, and
                // title text and background are transparent again.
                if (scrollY <= 0) {   //设置标题的背景颜色
                    mImmersionBar.getTag(BaseActivity.TAG).init();
                    mIvBack.setAlpha(1f);
                    mTitleContainer.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    mTvTitle.setTextColor(Color.argb(0, 0, 0, 0));
                } else if (scrollY > 0 && scrollY <= changeAlphaHeight * 0.6f) {
                    percent = (float) scrollY / (changeAlphaHeight * 0.6f);
                    alphaInt = (int) (255 * percent);
                    mImmersionBar.statusBarColorInt(Color.argb(alphaInt, 255, 255, 255)).init();
                    mIvBack.setImageResource(R.drawable.icon_back_arrow_white);
                    mIvBack.setAlpha(1 - percent);
                    mTitleContainer.setBackgroundColor(Color.argb(alphaInt, 255, 255, 255));
                    mTvTitle.setTextColor(Color.argb(alphaInt, 0, 0, 0));
                    line.setVisibility(View.GONE);
                } else {
                    whiteStatus().init();
                    mTitleContainer.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    mTvTitle.setTextColor(Color.argb(255, 0, 0, 0));
                    mIvBack.setImageResource(R.drawable.icon_back_arrow_black);
                    mIvBack.setAlpha(1f);
                    line.setVisibility(View.VISIBLE);
                }
                // Moving the banner by half the scroll gives a parallax effect; integer division
                // rounds odd offsets down, so 5 becomes 2.
                mBannerView.setY(scrollY / 2);
            }
        });
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setAllowContentAccess(true);
        // These two setters exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        // Content is always fetched fresh; the database and app-cache paths both point to the
        // shared web cache directory.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCacheEnabled(false);


        // With the wide viewport off, the page is laid out at the WebView's own width, which
        // matches the 100% widths in the injected CSS.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView; returning true stops the system from
                // handling the URL itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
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
                // The WebView is made visible once a page starts loading.
                mWebView.setVisibility(View.VISIBLE);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Sets both the font size and the line height: 12 px text with 12 × 1.5 = 18.0 px lines,
        // forced with !important so they override inline styles in the content.
        int lineSpace = 12;
        String body = "<head><style>strong{font-size:" + lineSpace + "px !important;}" +
                "span{font-size:" + lineSpace + "px !important;}" +
                "p{text-align:left !important;" +
                "font-size:" + lineSpace + "px !important;color:#999;line-height:" + lineSpace * 1.5 + "px !important;}" +
                "img{width:100% !important;height:auto !important;}</style></head>" +
                "<body style='padding:" + 18 + "px;;width:" + "100%" + ";box-sizing:border-box;'> " + (mDetailBean.getContext() == null ? "" : mDetailBean.getContext()) + "</body>";
        // The root URL is the base, so relative image or link paths in the content resolve against
        // it.
        mWebView.loadDataWithBaseURL(UrlUtils.getRootUrl(), body, "text/html", "utf-8", null);

    }

    private void viewPic(ArrayList<String> picUrlList) {
        Intent intent = new Intent(mContext, PhotoViewActivity.class);
        // The full URL list is passed as the "data" extra for the photo viewer.
        intent.putStringArrayListExtra("data", picUrlList);
        startActivity(intent);
    }

    @NonNull
    private View initTreatmentView() {
        //疗程
        View titleView = View.inflate(mContext, R.layout.view_card_detail_treatment, null);
        TextView tvTreatCount = (TextView) titleView.findViewById(R.id.tv_treat_count);
        TextView tvTreatDiscount = (TextView) titleView.findViewById(R.id.tv_treat_discount);
        TextView tvTreatTimeStart = (TextView) titleView.findViewById(R.id.tv_time_limit);

        // A null nurse count shows "护理次数0" without the unit; otherwise the count is followed by
        // "次".
        tvTreatCount.setText("护理次数" + (mDetailBean.getNurseTime() == null ? "0" : mDetailBean.getNurseTime() + "次"));
        // Blank when the discount is null, empty or "100"; otherwise it is divided by 10, so "85"
        // is shown as "8.5折".
        tvTreatDiscount.setText((mDetailBean.getDiscount() == null || mDetailBean.getDiscount().equals("") || mDetailBean.getDiscount().equals("100")) ? "" : Double.valueOf(mDetailBean.getDiscount()) / 10 + "折");
        // The date range appears only when a start time exists; the end time is appended as it is.
        tvTreatTimeStart.setText(TextUtils.isEmpty(mDetailBean.getStartTime()) ? "" : mDetailBean.getStartTime() + " 到 " + mDetailBean.getEndTime());
        return titleView;
    }

    @NonNull
    private View initProductView() {
        View titleView = View.inflate(mContext, R.layout.view_product_detail, null);
        TextView tvDiscount = (TextView) titleView.findViewById(R.id.tv_goods_discount);
        String discount = mDetailBean.getDiscount();
        // An empty or "100" discount leaves the label with the text it has in the layout; other
        // values use the same divide-by-ten form.
        if (TextUtils.isEmpty(discount) || discount.equals("100")) {

        } else {
            tvDiscount.setText(Double.valueOf(discount) / 10 + "折");
        }

        TextView tvTimeLimit = (TextView) titleView.findViewById(R.id.tv_time_limit);
        tvTimeLimit.setText(TextUtils.isEmpty(mDetailBean.getStartTime()) ? "" : mDetailBean.getStartTime() + " 到 " + mDetailBean.getEndTime());
        return titleView;
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, while it is still attached to the
        // layout.
        removeWebView();
        mImmersionBar.getTag(TAG).init();
        super.onDestroy();
    }

    private void removeWebView() {
        // mWebView is null when the content layout was never built, for example after an error or
        // an early finish.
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
}
