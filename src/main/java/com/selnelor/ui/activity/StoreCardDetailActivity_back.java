/*
 * Shows the detail page for one store card or product, given the store and product passed in the
 * launching intent. A loader fetches the detail JSON, parses it into mDetailBean, and only then
 * inflates the content layout, whose initUi builds a banner, a collapsing header and one of five
 * card layouts chosen by product type. The same loader callback also handles the favourite toggle
 * request, told apart by loader id. Taps lead to sharing, contacting the store (with a
 * phone-permission request), ordering, or toggling the favourite; share results come back through
 * the ShareInterface callbacks.
 */
package com.selnelor.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.adapter.GoodsIncludeAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PathUtils;
import com.selnelor.entity.CardDetailBean;
import com.selnelor.entity.ProductEntity;
import com.selnelor.entity.ShareEntity;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.interfaces.ShareInterface;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.StoreLoader;
import com.selnelor.permission.Permission;
import com.selnelor.permission.PermissionResult;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.WMWebView;
import com.selnelor.ui.widget.banner.LoopBannerView;
import com.selnelor.ui.widget.dialog.ContactDialog;
import com.selnelor.ui.widget.dialog.ShareDialog;
import com.selnelor.ui.widget.textview.CollapsibleTextView;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class StoreCardDetailActivity_back
        extends BaseActivity
        implements LoaderManager.LoaderCallbacks<String>, IBaseView.InitUI, View.OnClickListener,
        ShareInterface {

    /**
     * Card type codes, compared against mProductEntity.getPType() in initUi; any other value falls
     * through to the product layout.
     */
    private static final String TREATMENT_TYPE   = "0";// 疗程卡
    private static final String TIME_LIMIT_TYPE  = "4";// 限时卡
    private static final String COMPOSITE_TYPE   = "1";// 综合卡
    private static final String VIP_TYPE         = "2";// VIP卡
    /**
     * VIP sub-type codes, compared only against getDisCountType() in initVipView, so sharing the
     * value "0" with TREATMENT_TYPE does not clash.
     */
    private static final String VIP_DISCOUNT     = "0";// 折扣卡
    private static final String VIP_DONATION     = "1";// 充值送
    private static final String VIP_NORMAL       = "2";// 普通充值卡

    /**
     * Header views that the app bar offset listener switches between a transparent style and a
     * white collapsed style.
     */
    private ImageView           mIvBack;
    private ImageView           mIvShare;
    private TextView            mTvTitle;
    private TextView            mTvContact;
    private TextView            mTvStoreUp;
    private LoopBannerView      mBannerView;
    private LinearLayout        mTitleContainer;

    /**
     * mStoreEntity and mProductEntity come from the intent; mDetailBean stays null until the
     * detail loader returns an accepted response.
     */
    private StoreEntity         mStoreEntity;
    private ProductEntity       mProductEntity;
    private CardDetailBean      mDetailBean;
    /**
     * Kept as a field so onNewIntent can pass a returning share result to the dialog that started
     * it.
     */
    private ShareDialog         mShareDialog;
    private NestedScrollView    mNestedView;
    private WMWebView        mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            // These two extras supply the store id, product id and product type for both the
            // detail request and the favourite request.
            mStoreEntity   = intent.getParcelableExtra("store_data");
            mProductEntity = intent.getParcelableExtra("product_data");
        } else {
            finish();
        }
        // Starts the detail request at once; no content view exists until it finishes.
        initDetailLoader();
    }

    private void initDetailLoader() {
        // The error view is prepared before the request so showError has something to show if the
        // response is rejected.
        initErrorView();
        Bundle args = new Bundle();
        args.putString("extra_key_store_id", String.valueOf(mStoreEntity.getStoreId()));
        args.putString("extra_key_card_id", mProductEntity.getPid());
        args.putString("extra_key_card_type", mProductEntity.getPType());
        // The loading dialog shown next stays up until onLoadFinished dismisses it.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_STORE_CARD_DETAIL, args, this);
        showLoadingDialog();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // One StoreLoader class serves both the detail and the favourite requests; the id passed
        // in lets it tell them apart.
        return new StoreLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int id = loader.getId();
        // Destroying the finished loader means a later initLoader with the same id, such as a
        // second favourite tap, starts a new request instead of redelivering the old result.
        getSupportLoaderManager().destroyLoader(id);
        dismissLoadingDialog();
        if (id == LoaderId.LOADER_STORE_CARD_DETAIL) {
            // A true result from responseFilter means the response is not used; here the page
            // shows its error view and never inflates content.
            if (responseFilter(data)) {
                showError();
                return;
            }
            // The anonymous GsonUtil subclass keeps the CardDetailBean type argument so the JSON
            // can be parsed into that class.
            mDetailBean = new GsonUtil<CardDetailBean>(){}.deal(data);
            // The content layout is inflated only after mDetailBean is set, because initUi reads
            // it throughout.
            showContentView(R.layout.activity_store_card_detail,this);
        } else if (id == LoaderId.LOADER_STORE_UP_PROJECT) {
            // A rejected favourite response is dropped with no message; the loading dialog was
            // already dismissed above.
            if (responseFilter(data)) return;
            try {
                JSONObject jsonObject = new JSONObject(data);
                String code = jsonObject.getString("code");
                String bingoFlag = jsonObject.getString("data");
                if ("200".equals(code)) {
                    // A data flag of "0" means the item is now favourited: filled icon and success
                    // toast; any other flag shows the empty icon and the removal toast.
                    int resId = (bingoFlag.equals("0")) ? R.drawable.icon_has_store_up : R.drawable.icon_not_store_up;
                    mTvStoreUp.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
                    if (bingoFlag.equals("0")) {
                        BaseToast.showToast("收藏成功");
                    } else {
                        BaseToast.showToast("取消收藏成功");
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON the error is only logged and the favourite icon is left as it
                // was.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void configBar() {
        // Saves the current status bar configuration under TAG so it can be restored when the
        // header expands again and on destroy.
        mImmersionBar.addTag(TAG);
    }

    @Override
    public void initUi() {
        ViewFinder finder = new ViewFinder(this);
        mBannerView = finder.find(R.id.loop_banner_view_card_detail);
        mTitleContainer = finder.find(R.id.ll_title_container);
        mTvTitle = finder.find(R.id.tv_title);
        mIvBack = finder.find(R.id.btn_page_back);
        mIvShare = finder.find(R.id.btn_project_share);
        final View line = finder.find(R.id.bottom_line_title);

        AppBarLayout appBarLayout = finder.find(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int range = appBarLayout.getTotalScrollRange();
                // Switches to the collapsed style once the bar has scrolled 80% of its range; for
                // a range of 200 that means an absolute offset of 160 or more.
                if (Math.abs(verticalOffset) >= (range * 0.8)) {
                    whiteStatus().init();
                    mTitleContainer.setBackgroundResource(R.color.white);
                    // Reads mDetailBean, so this listener relies on initUi running only after the
                    // detail data has arrived.
                    mTvTitle.setText(mDetailBean.getpName());
                    mIvBack.setImageResource(R.drawable.icon_back_arrow_black);
                    mIvShare.setImageResource(R.drawable.icon_share_black);
                    line.setVisibility(View.VISIBLE);
                } else {
                    // Restores the status bar configuration saved in configBar.
                    mImmersionBar.getTag(BaseActivity.TAG).init();
                    mTitleContainer.setBackgroundResource(R.color.alpha);
                    mTvTitle.setText("");
                    mIvBack.setImageResource(R.drawable.icon_back_arrow_white);
                    mIvShare.setImageResource(R.drawable.icon_share_gray);
                    line.setVisibility(View.GONE);
                }
            }
        });

        mTvContact = finder.find(R.id.tv_contact_store);
        mTvStoreUp = finder.find(R.id.tv_store_up);
        TextView tvOrderInstance = finder.find(R.id.tv_order_instance);

        mNestedView = finder.find(R.id.nested_scroll_view);

		// Final because the click listener below captures it; a null picture list leaves
		// bannerList null when it is passed to setData.
		final ArrayList<String> picList = mDetailBean.getPicList();
        ArrayList<BannerAdvertEntity> bannerList = null;
        if (null != picList) {
            bannerList = new ArrayList<>();
            for (int i = 0; i < picList.size(); i++) {
                bannerList.add(new BannerAdvertEntity(picList.get(i)));
            }
        }
        mBannerView.setData(bannerList);
        mBannerView.setOnBannerListener(new LoopBannerView.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position, List<BannerAdvertEntity> bannerData) {
                // Every banner click opens the whole picture list, whatever position was tapped.
                viewPic(picList);
            }
        });

        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mTvContact.setOnClickListener(this);
        mTvStoreUp.setOnClickListener(this);
        tvOrderInstance.setOnClickListener(this);

        // The status field uses the same convention as the favourite response: "0" means already
        // favourited.
        int resId = (mDetailBean.getStatus().equals("0")) ? R.drawable.icon_has_store_up : R.drawable.icon_not_store_up;
        mTvStoreUp.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);

        View cardView;
        // Picks the card layout by product type; each builder fills its own type-specific fields
        // from mDetailBean.
        String pType = mProductEntity.getPType();
        if (pType.equals(TREATMENT_TYPE)) {// 疗程
            cardView = initTreatmentView();
        } else if (pType.equals(COMPOSITE_TYPE)) {// 综合
            cardView = initCompositeView();
        } else if (pType.equals(VIP_TYPE)) {// VIP
            cardView = initVipView();
        } else if (pType.equals(TIME_LIMIT_TYPE)) {// 限时
            cardView = initTimeLimitView();
        } else {// 产品
            cardView = initProductView();
        }
        // Whichever layout was built must contain these shared ids, along with wv_img_text_detail,
        // because they are looked up on cardView.
        TextView tv_project_name = (TextView) cardView.findViewById(R.id.tv_project_name);
        TextView tvProjectPrice = (TextView) cardView.findViewById(R.id.tv_project_price);
        CollapsibleTextView tvDescription = (CollapsibleTextView) cardView.findViewById(R.id.desc_collapse_tv);

        String introduction = mDetailBean.getIntroduction() == null ? "" : mDetailBean.getIntroduction();
        tvDescription.setDesc(introduction, TextView.BufferType.NORMAL);
        mWebView = (WMWebView) cardView.findViewById(R.id.wv_img_text_detail);
        initWebView();

        tv_project_name.setText(mDetailBean.getpName());
        // The price string must parse as a double; for example "99.5" is shown as "¥99.50".
        tvProjectPrice.setText("¥" + String.format("%.2f", Double.valueOf(mDetailBean.getPrice())));
        tv_project_name.setText(mDetailBean.getpName());
        // The finished card view is appended to the nested scroll view, below whatever that view
        // already holds.
        mNestedView.addView(cardView);
    }

    @TargetApi(16)
    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        //允许访问content://xxx
        mWebView.getSettings().setAllowContentAccess(true);
        // The file-URL access switches exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= 16) {
            //禁止file域下的js访问任意来源
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        //设置缓存模式
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        //设置数据库路径
        mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());

        mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCacheEnabled(false);
        //大视图模式
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            @TargetApi(23)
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
                // The WebView is made visible only once a page starts loading.
                mWebView.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Font sizes in the injected CSS are in device pixels; if dip2px returns 24, paragraphs
        // get a 24px font with a 28.8px line height.
        int textSize = DimenUtils.dip2px(mContext, 12);
        String style = "<head><style>" + "strong{font-size:" + textSize + "px !important;}" +
                "span{font-size:" + textSize + "px !important;}" +
                "p{text-align:left !important;font-size:" + textSize + "px !important;color:#999;line-height:" + (textSize * 1.2) + "px !important;}" +
                "img{max-width:100%;}" +
                "</style></head>";
        // The detail HTML from getContext() is wrapped in a padded body; a null value gives an
        // empty body, and border-box keeps the 18px padding inside the 100% width.
        String html = style + "<body style='padding:18px;;width:100%;box-sizing:border-box;'> " + (mDetailBean.getContext() == null ? "" : mDetailBean.getContext()) + "</body>";
        // Relative links and image paths in the content resolve against the app's root URL.
        mWebView.loadDataWithBaseURL(UrlUtils.getRootUrl(), html, "text/html", "utf-8", null);
    }

    private void viewPic(ArrayList<String> picList) {
        // Passes the full picture URL list to PhotoViewActivity under the key "data".
        Intent intent = new Intent(mContext,PhotoViewActivity.class);
        intent.putStringArrayListExtra("data",picList);
        startActivity(intent);
    }

    @NonNull
    private View initTreatmentView() {
        // Builds the treatment card view: visit count, discount and validity period.
        View treatmentView = View.inflate(mContext, R.layout.view_card_detail_treatment, null);
        TextView tv_treat_count = (TextView) treatmentView.findViewById(R.id.tv_treat_count);
        TextView tv_treat_discount = (TextView) treatmentView.findViewById(R.id.tv_treat_discount);
        TextView tv_time_limit = (TextView) treatmentView.findViewById(R.id.tv_time_limit);
        // A null visit count shows a bare "0" with no unit suffix; otherwise the count is followed
        // by its unit.
        String nurseTime = mDetailBean.getNurseTime() == null ? "0" : (mDetailBean.getNurseTime() + "次");
        tv_treat_count.setText("护理次数" + nurseTime);
        String disCount = "";
        // Discount is stored as a percentage string: "85" becomes 8.5 followed by the discount
        // suffix, while null, empty or "100" means no discount and shows an empty label.
        if (null != mDetailBean.getDiscount() && !mDetailBean.getDiscount().equals("") && !mDetailBean.getDiscount().equals("100")) {
            disCount = Double.valueOf(mDetailBean.getDiscount()) / 10 + "折";
        }
        tv_treat_discount.setText(disCount);
        // The period appears only when a start time exists; the end time is appended as given,
        // even if empty.
        String timeLimit = TextUtils.isEmpty(mDetailBean.getStartTime()) ? "" : (mDetailBean.getStartTime() + " 到 " + mDetailBean.getEndTime());
        tv_time_limit.setText(timeLimit);
        return treatmentView;
    }

    @NonNull
    private View initProductView() {
        // Builds the product view; its discount label is left untouched when the discount is empty
        // or "100".
        View productView = View.inflate(mContext, R.layout.view_product_detail, null);
        TextView tvGoodsDiscount = (TextView) productView.findViewById(R.id.tv_goods_discount);
        String discount = mDetailBean.getDiscount();
        if (!TextUtils.isEmpty(discount)) {
            if (!discount.equals("100")) {
                // For example "90" gives 9.0, displayed with the discount suffix.
                double disCountData = Double.valueOf(discount) / 10;
                discount = disCountData + "折";
                tvGoodsDiscount.setText(discount);
            }
        }
        String timeLimit = TextUtils.isEmpty(mDetailBean.getStartTime()) ? "" : (mDetailBean.getStartTime() + " 到 " + mDetailBean.getEndTime());
        TextView tvTimeLimit = (TextView) productView.findViewById(R.id.tv_time_limit);
        tvTimeLimit.setText(timeLimit);
        return productView;
    }

    @NonNull
    private View initTimeLimitView() {
        // Builds the time-limit card view: fixed type label, validity period, and horizontal lists
        // of included projects and products.
        View timeLimitView = View.inflate(mContext, R.layout.view_card_detail_time_limit, null);
        TextView tvCardType = (TextView) timeLimitView.findViewById(R.id.tv_card_type);
        tvCardType.setText("限时卡");
        String timeLimit = TextUtils.isEmpty(mDetailBean.getStartTime()) ? "" : (mDetailBean.getStartTime() + " 到 " + mDetailBean.getEndTime());
        TextView tvTimeLimit = (TextView) timeLimitView.findViewById(R.id.tv_time_limit);
        tvTimeLimit.setText(timeLimit);

        List projectList = mDetailBean.getProjectList();
        List productList = mDetailBean.getProductList();
        // Each included-items section is made visible only when its list is non-null and
        // non-empty; the count appears in its heading.
        if (null != projectList && projectList.size() > 0) {
            int count = projectList.size();
            TextView tvProjectCount = (TextView) timeLimitView.findViewById(R.id.tv_project_include_count);
            RecyclerView ryIncludeProject = (RecyclerView) timeLimitView.findViewById(R.id.rv_project_include_list);
            tvProjectCount.setVisibility(View.VISIBLE);
            ryIncludeProject.setVisibility(View.VISIBLE);
            tvProjectCount.setText("包含项目（" + count + "）");
            ryIncludeProject.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            ryIncludeProject.setAdapter(new GoodsIncludeAdapter(mContext, projectList));
        }
        if (null != productList && productList.size() > 0) {
            int count = productList.size();
            TextView tvProductCount = (TextView) timeLimitView.findViewById(R.id.tv_product_include_count);
            RecyclerView ryIncludeProduct = (RecyclerView) timeLimitView.findViewById(R.id.rv_product_include_list);
            tvProductCount.setVisibility(View.VISIBLE);
            ryIncludeProduct.setVisibility(View.VISIBLE);
            tvProductCount.setText("包含产品（" + count + "）");
            ryIncludeProduct.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            ryIncludeProduct.setAdapter(new GoodsIncludeAdapter(mContext, productList));
        }
        return timeLimitView;
    }

    @NonNull
    private View initVipView() {
        // Builds the VIP card view; which rows appear depends on the discount type from the detail
        // data.
        View vipView = View.inflate(mContext, R.layout.view_card_detail_vip, null);
        TextView tvCardType = (TextView) vipView.findViewById(R.id.tv_vip_card_type);
        String disCountType = mDetailBean.getDisCountType();
        // Discount cards show separate project and product discounts, each converted from a
        // percentage the same way as elsewhere ("80" becomes 8.0).
        if (disCountType.equals(VIP_DISCOUNT)) {// 折扣
            tvCardType.setText("折扣卡");
            vipView.findViewById(R.id.tv_project_discount_container).setVisibility(View.VISIBLE);
            vipView.findViewById(R.id.tv_product_discount_container).setVisibility(View.VISIBLE);

            String discount = (mDetailBean.getProjectDiscount() != null && !mDetailBean.getProjectDiscount().equals("") && !mDetailBean.getProjectDiscount().equals("100")) ?
                    (Double.valueOf(mDetailBean.getProjectDiscount()) / 10 + "折") : "";
            ((TextView) vipView.findViewById(R.id.tv_project_discount)).setText(discount);

            String productDiscount = (mDetailBean.getProductDiscount() != null && !mDetailBean.getProductDiscount().equals("") && !mDetailBean.getProductDiscount().equals("100")) ?
                    (Double.valueOf(mDetailBean.getProductDiscount()) / 10 + "折") : "";
            ((TextView) vipView.findViewById(R.id.tv_product_discount)).setText(productDiscount);
        } else if (disCountType.equals(VIP_DONATION)) {// 充值送
            tvCardType.setText("充值送");
            // For top-up bonus cards the discount field holds a currency amount, shown after "¥"
            // without conversion.
            vipView.findViewById(R.id.tv_donation_amount_container).setVisibility(View.VISIBLE);
            ((TextView) vipView.findViewById(R.id.tv_donation_amount)).setText("¥" + mDetailBean.getDiscount());
        } else {// 普通充值
            tvCardType.setText("普通充值卡");
        }
        return vipView;
    }

    @NonNull
    private View initCompositeView() {
        // Builds the composite card view: like the time-limit view, plus a discount label.
        View compositeView = View.inflate(mContext, R.layout.view_card_detail_composite, null);
        TextView tvCardType = (TextView) compositeView.findViewById(R.id.tv_card_type);
        tvCardType.setText("综合卡");
        String discount = (mDetailBean.getDiscount() != null && !mDetailBean.getDiscount().equals("") && !mDetailBean.getDiscount().equals("100")) ?
                (Double.valueOf(mDetailBean.getDiscount()) / 10 + "折") : "";
        TextView tvDiscount = (TextView) compositeView.findViewById(R.id.tv_goods_discount);
        tvDiscount.setText(discount);
        String timeLimit = TextUtils.isEmpty(mDetailBean.getStartTime()) ? "" : (mDetailBean.getStartTime() + " 到 " + mDetailBean.getEndTime());
        TextView tvTimeLimit = (TextView) compositeView.findViewById(R.id.tv_time_limit);
        tvTimeLimit.setText(timeLimit);

        List projectList = mDetailBean.getProjectList();
        List productList = mDetailBean.getProductList();
        if (null != projectList && projectList.size() > 0) {
            int count = projectList.size();
            TextView tvProjectCount = (TextView) compositeView.findViewById(R.id.tv_project_include_count);
            RecyclerView ryIncludeProject = (RecyclerView) compositeView.findViewById(R.id.rv_project_include_list);
            tvProjectCount.setVisibility(View.VISIBLE);
            ryIncludeProject.setVisibility(View.VISIBLE);
            tvProjectCount.setText("包含项目（" + count + "）");
            ryIncludeProject.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            ryIncludeProject.setAdapter(new GoodsIncludeAdapter(mContext, projectList));
        }
        if (null != productList && productList.size() > 0) {
            int count = productList.size();
            TextView tvProductCount = (TextView) compositeView.findViewById(R.id.tv_product_include_count);
            RecyclerView ryIncludeProduct = (RecyclerView) compositeView.findViewById(R.id.rv_product_include_list);
            tvProductCount.setVisibility(View.VISIBLE);
            ryIncludeProduct.setVisibility(View.VISIBLE);
            tvProductCount.setText("包含产品（" + count + "）");
            ryIncludeProduct.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            ryIncludeProduct.setAdapter(new GoodsIncludeAdapter(mContext, productList));
        }
        return compositeView;
    }

    @Override
    public void onClick(View v) {
        // Routes every click registered in initUi to its action.
        switch (v.getId()) {
            case R.id.btn_page_back:
                finish();
                break;
            case R.id.btn_project_share:
                share(v);
                break;
            case R.id.tv_contact_store:
                contactStore();
                break;
            case R.id.tv_order_instance:
                orderForm();
                break;
            case R.id.tv_store_up:
                initStoreUp();
                break;
        }
    }

    private void share(View v) {
        ShareEntity shareEntity = new ShareEntity();
        // The store name is URL-encoded and added after "&", so the link URL is expected to
        // already carry a query string.
        shareEntity.shareUrl = mDetailBean.getLinkUrl() + "&storeName=" + Uri.encode(mStoreEntity.getName());
        shareEntity.title = mDetailBean.getpName();
        shareEntity.imgUrl = mDetailBean.getPic();
        shareEntity.brief = mDetailBean.getIntroduction();
        // This activity is passed as the ShareInterface, so share results arrive at shareSuccess,
        // shareCancel and shareError.
        mShareDialog = new ShareDialog(this, shareEntity, this);
        mShareDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only acts after a share dialog has been created and its type is 5.
        if (null != mShareDialog) {
            // 微博分享结果回调
            if (mShareDialog.getType() == 5)
                mShareDialog.onWBResult();
        }
    }

    private void orderForm() {
        Intent intent = new Intent(mContext, OrderFormActivity.class);
        // The detail bean, store and both included lists are passed separately to the order form.
        intent.putExtra("extra_key_goods_detail", mDetailBean);
        intent.putExtra("store_data", mStoreEntity);
        intent.putParcelableArrayListExtra("extra_key_project_list", mDetailBean.getProjectList());
        intent.putParcelableArrayListExtra("extra_key_product_list", mDetailBean.getProductList());
        startActivity(intent);
    }

    private void call(final String phone) {
        // Asks for CALL_PHONE under request code 100; the PermissionResult callbacks decide the
        // outcome.
        Permission.with(this)
                .addRequestCode(100)
                .addPermissions(Manifest.permission.CALL_PHONE)
                .addInterface(new PermissionResult() {
                    @Override
                    public void result(int code) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        // The action is replaced by ACTION_DIAL, so the dialer opens with the
                        // number filled in rather than calling directly.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void faild(int code) {
                        // On refusal only a toast is shown and no intent is started.
                        BaseToast.showToast("需要相机权限，请在设置中打开");
                    }
                }).submit();
    }

    private void contactStore() {
        // The dialog is built from the detail data; the number the user picks is passed to call.
        ContactDialog dialog = new ContactDialog(mContext, mDetailBean);
        dialog.setListener(new ContactDialog.OnContactListener() {
            @Override
            public void onCall(String phone) {
                call(phone);
            }
        });
        dialog.show();
    }

    private void initStoreUp() {
        // The dialog stays up until the favourite branch of onLoadFinished dismisses it.
        showLoadingDialog();
        Bundle args = new Bundle();
        args.putString("extra_key_store_id", String.valueOf(mStoreEntity.getStoreId()));
        // Unlike the detail request, the card type is sent as an int here; a non-numeric type
        // string throws NumberFormatException.
        args.putInt("extra_key_card_type", Integer.parseInt(mProductEntity.getPType()));
        args.putString("extra_key_card_id", mProductEntity.getPid());
        args.putString("extra_key_card_name", mDetailBean.getpName());
        args.putString("extra_key_card_price", mDetailBean.getPrice());
        args.putString("extra_key_card_pic", mDetailBean.getPic());
        // The result arrives in the LOADER_STORE_UP_PROJECT branch of onLoadFinished, which
        // updates the icon and shows a toast.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_STORE_UP_PROJECT, args, this);
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void shareSuccess(int type, String platform) {// 分享成功回调
        // Each share callback shows the platform string as a centered toast, styled by outcome:
        // right, worn or error.
        BaseToast.showCenterToast(platform, BaseToast.ShowType.right);
    }

    @Override
    public void shareCancel(int type, String platform) {
        BaseToast.showCenterToast(platform, BaseToast.ShowType.worn);
    }

    @Override
    public void shareError(int type, String platform) {
        BaseToast.showCenterToast(platform, BaseToast.ShowType.error);
    }

    @Override
    protected void onDestroy() {
        // Restores the status bar configuration saved under TAG before the activity is torn down.
        mImmersionBar.getTag(TAG).init();
        super.onDestroy();
    }
}
