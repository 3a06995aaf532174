/*
 * Shows the detail page for one item, identified by the "id" extra that startActivity puts on the
 * Intent. onCreate checks that id and starts a loader that fetches the item as a JSON string.
 * onLoadFinished either shows the error view or parses the JSON into productInfo and inflates the
 * content layout, with this activity as the InitUI callback. initUi then builds every view from
 * productInfo: a square banner, the composite info block and an HTML WebView. It also fades the
 * title bar in as the page scrolls.
 */
package com.selnelor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PathUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.CardDetailBean;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.ProductInfo;
import com.selnelor.entity.ShareEntity;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.interfaces.ShareInterface;
import com.selnelor.loader.GetProductInfoLoader;
import com.selnelor.permission.Permission;
import com.selnelor.permission.PermissionResult;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.WMWebView;
import com.selnelor.ui.widget.banner.StoreDetailLoopBannerView;
import com.selnelor.ui.widget.dialog.ShareDialog;
import com.selnelor.ui.widget.textview.CollapsibleTextView;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目信息详情页
 */
public class ProductInfoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<String>,
        IBaseView.InitUI, View.OnClickListener, ShareInterface, BaseActivity.BtnErrorClickListenr {
    private ImageView mIvBack;
    private ImageView mIvShare;
    private LinearLayout mTitleContainer;
    private StoreDetailLoopBannerView mBannerView;
    private NestedScrollView mNestedView;
    private TextView mTvTitle;

    /**
     * Read from the "id" extra in init; the page finishes before any loading if this is empty.
     */
    private String productId;
    /**
     * Stays null until onLoadFinished parses a response. The click handlers that read it are only
     * attached in initUi, which runs after a successful parse.
     */
    private ProductInfo productInfo;
    /**
     * Kept as a field so onNewIntent can forward the result back into the dialog that is currently
     * open.
     */
    private ShareDialog mShareDialog;
    private WMWebView mWebView;

    //-----------------------------------外部接口---------------------------------------

    /**
     * 跳转
     *
     * @param id 项目id
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, ProductInfoActivity.class);
        // The "id" key must match the one init reads; an Intent without it closes the page at
        // once.
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init may call finish() and return early. initErrorView still runs afterwards, so the
        // retry listener is registered even when no load starts.
        init();
        initErrorView(this);
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            productId = intent.getStringExtra("id");

            // A null or empty id finishes the page instead of starting a request with nothing to
            // look up.
            if (TextUtils.isEmpty(productId)) {
                finish();
                return;
            } else {
                initDetailLoader();
            }

        } else {
            finish();
            return;
        }
    }

    private void initDetailLoader(){
        Bundle bundle = new Bundle();
        bundle.putString("extra_key_card_id", productId);
        // Loader id 105 is the value onLoadFinished switches on. initLoader reuses a live loader
        // with the same id, which is why onLoadFinished destroys it after each result.
        getSupportLoaderManager().initLoader(105, bundle, this);
        showLoadingDialog();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        Context c = getApplicationContext();
        // The loader is built from the productId field. The application context is passed so the
        // loader does not hold this activity.
        return new GetProductInfoLoader(c, productId);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String result) {
        L.e("onLoadFinished:" + result);
        int id = loader.getId();
        // Destroying the loader stops a cached result from being delivered again later. It also
        // lets onErrorClick's later initLoader call create a fresh request rather than reattach to
        // the finished one.
        getSupportLoaderManager().destroyLoader(id);
        dismissLoadingDialog();
        switch (id) {
            case 105: {
                // responseFilter returns true for a failed response, and in that case the error
                // view is shown instead of any content.
                boolean error = responseFilter(result);
                if (error) {
                    showError();
                    return;
                }
                // The anonymous GsonUtil subclass keeps ProductInfo as its generic argument so
                // deal can parse into that type.
                productInfo = new GsonUtil<ProductInfo>() {
                }.deal(result);

                // Content is inflated only on a non-null parse. With a null result the page keeps
                // neither content nor error view, because initUi dereferences productInfo
                // throughout.
                if (productInfo != null)
                    showContentView(R.layout.activity_act_detail, this);
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    @Override
    protected void configBar() {
        //初始化沉浸式
        mImmersionBar.addTag(TAG);
    }


    @Override
    public void initUi() {
        int barHeight = DimenUtils.getStatusBarHeight(mContext);
        ViewFinder finder = new ViewFinder(this);
        // On API 19 and above the title bar is pushed down by the status bar height, so it sits
        // below a status bar drawn over the content.
        if (Build.VERSION.SDK_INT >= 19) {
            FrameLayout titleCon = (FrameLayout) finder.find(R.id.title_container);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleCon.getLayoutParams();
            params.topMargin = barHeight;
            titleCon.setLayoutParams(params);
        }

        mBannerView = (StoreDetailLoopBannerView) finder.find(R.id.loop_banner_view_card_detail);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        // The banner height is set to the display width, making it square. tmpHeight keeps that
        // height for the scroll fade calculation below.
        int tmpHeight = lp.height = DimenUtils.getDisplayWidth();
        mBannerView.setLayoutParams(lp);

        LinearLayout mViewContainer = (LinearLayout) finder.find(R.id.view_container);
        mTitleContainer = (LinearLayout) finder.find(R.id.ll_title_container);
        mTvTitle = (TextView) finder.find(R.id.tv_title);
        mTvTitle.setText(productInfo.getTitle());
        // The title text and its bar start fully transparent (alpha 0); the scroll listener raises
        // their alpha as the banner scrolls away.
        mTvTitle.setTextColor(Color.argb(0, 0, 0, 0));
        mTitleContainer.setBackgroundColor(Color.argb(0, 255, 255, 255));

        mIvBack = (ImageView) finder.find(R.id.btn_page_back);
        mIvShare = (ImageView) finder.find(R.id.btn_project_share);
        // Share is hidden but still takes up its space when there is no hyperlink, since share()
        // would have nothing to send.
        if (TextUtils.isEmpty(productInfo.getHyperlink())) {
            mIvShare.setVisibility(View.INVISIBLE);
        } else {
            mIvShare.setVisibility(View.VISIBLE);
        }
        View lineTitle = finder.find(R.id.bottom_line_title);
        TextView tvOrderInstance = (TextView) finder.find(R.id.tv_order_instance);
        mNestedView = (NestedScrollView) finder.find(R.id.nested_scroll_view);
        //活动轮播图
        ArrayList<String> picList = null;
        //广告轮播界面
        ArrayList<BannerAdvertEntity> list = null;
        // Activity_benner holds comma-separated image paths, each turned into a full URL. For
        // example "a.jpg,b.jpg" gives two URLs and, below, two banner entries. An empty field
        // leaves both lists null.
        if (!TextUtils.isEmpty(productInfo.getActivity_benner())) {
            picList = new ArrayList<>();
            String str = productInfo.getActivity_benner();
            String arr[] = str.split(",");
            for (String anArr : arr) {
                picList.add(UrlUtils.getImageUrl(anArr));
            }
        }
        if (picList != null) {
            list = new ArrayList<>();
            for (int i = 0; i < picList.size(); i++) {
                list.add(new BannerAdvertEntity(picList.get(i)));
            }
        }
        mBannerView.setData(list);
        final ArrayList finalPicList = picList;
        // Any banner click opens the viewer with the whole picture list; the clicked position is
        // not used.
        mBannerView.setOnBannerListener(new StoreDetailLoopBannerView.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position, List<BannerAdvertEntity> banners) {
                viewPic(finalPicList);
            }
        });
        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        finder.find(R.id.tv_yuyue).setOnClickListener(this);
        finder.find(R.id.tv_chat).setOnClickListener(this);
        tvOrderInstance.setOnClickListener(this);
        View composite = initCompositeView();
        // The WebView comes from the inflated composite view, so initCompositeView must run before
        // initWebView, which uses mWebView.
        mWebView = (WMWebView) composite.findViewById(R.id.wv_img_text_detail);
        initWebView();
        TextView tvProjectName = (TextView) composite.findViewById(R.id.tv_project_name);
        TextView tvProjectPrice = (TextView) composite.findViewById(R.id.tv_project_price);
        TextView tvPrice = (TextView) composite.findViewById(R.id.tv_price);
        // The real price is drawn struck through, next to the discount price.
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        final CollapsibleTextView collapsibleTextView = (CollapsibleTextView) composite.findViewById(R.id.desc_collapse_tv);

        String desc = productInfo.getRemarks() == null ? "" : productInfo.getRemarks();
        collapsibleTextView.setDesc(desc, TextView.BufferType.NORMAL);
        tvProjectName.setText(productInfo.getTitle());
        try {
            // A numeric string is shown to two decimals with a yuan sign, so "12.5" becomes
            // "¥12.50". If parsing throws for any reason, such as text or null, the raw value is
            // shown without the sign.
            tvProjectPrice.setText("¥" + String.format("%.2f", Double.valueOf(productInfo.getDiscount_price())));
        } catch (Exception e) {
            tvProjectPrice.setText(productInfo.getDiscount_price());
            e.printStackTrace();
        }
        try {
            tvPrice.setText("¥" + String.format("%.2f", Double.valueOf(productInfo.getReal_price())));
        } catch (Exception e) {
            tvPrice.setText(productInfo.getReal_price());
            e.printStackTrace();
        }
        mViewContainer.addView(composite);
        // Fade distance is the banner height minus the status bar. For example, with a 1080 px
        // wide display and a 72 px status bar this is 1008.
        final int finalBarHeight = tmpHeight - barHeight;

        mNestedView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {//当前滑动距离
                // At the very top the bar is fully transparent, the icons are white at full
                // opacity and the divider is hidden.
                if (scrollY <= 0) {
                    mImmersionBar.getTag(TAG).init();
                    mIvBack.setImageResource(R.drawable.icon_back_arrow_white);
                    mIvBack.setAlpha(1);
                    mIvShare.setImageResource(R.drawable.icon_share_gray);
                    mIvShare.setAlpha(1);
                    lineTitle.setVisibility(View.GONE);
                    mTitleContainer.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    mTvTitle.setTextColor(Color.argb(0, 0, 0, 0));
                } else if (scrollY > 0 && scrollY <= finalBarHeight * 0.6f) {//根据滑动距离算出比例

                    // Within the first 60% of the fade distance, alpha rises linearly while the
                    // white icons fade out. With 1008, the range ends at 604.8; scrollY 302 gives
                    // scale ≈ 0.4994, a bar alpha of 127 and icon alpha ≈ 0.50.
                    float scale = scrollY / (finalBarHeight * 0.6f);//根据比例算出透明度
                    float alpha = 255 * scale;

                    mImmersionBar.statusBarColorInt(Color.argb((int) alpha, 255, 255, 255)).init();
                    mIvShare.setImageResource(R.drawable.icon_share_gray);
                    mIvShare.setAlpha(1 - scale);
                    mIvBack.setImageResource(R.drawable.icon_back_arrow_white);
                    mIvBack.setAlpha(1 - scale);
                    mTitleContainer.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    mTvTitle.setTextColor(Color.argb((int) alpha, 0, 0, 0));
                    lineTitle.setVisibility(View.GONE);

                    WMHLog.e(TAG, "scale:" + scale);
                } else {
                    // Beyond 60% the bar is opaque white with a white status bar, the icons switch
                    // to their black versions at full opacity, and the divider line shows.
                    whiteStatus().init();
                    mTitleContainer.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    mTvTitle.setTextColor(Color.argb(255, 0, 0, 0));
                    mIvBack.setImageResource(R.drawable.icon_back_arrow_black);
                    mIvBack.setAlpha(1f);
                    mIvShare.setImageResource(R.drawable.icon_share_black);
                    mIvShare.setAlpha(1f);
                    lineTitle.setVisibility(View.VISIBLE);
                }
                // The banner moves at half the scroll speed for a parallax effect. This is integer
                // division, so scrollY 301 gives a Y of 150.
                mBannerView.setY(scrollY / 2);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initWebView() {

        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setAllowContentAccess(true);

        // 禁止 file URL 跨域访问
        if (Build.VERSION.SDK_INT >= 16) {
            // Pages loaded from file URLs may not read other file or cross-origin content; these
            // setters exist only from API 16.
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());

        // 设置应用缓存路径，但关闭应用缓存
        mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        // A cache path is set but the application cache stays disabled. Together with
        // LOAD_NO_CACHE above, this means content is always fetched fresh.
        mWebView.getSettings().setAppCacheEnabled(false);

        // 按概览模式加载，不使用宽视口
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(false);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this same WebView rather than handed to another app.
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
        int padding = 18;
        // Line height is 1.5 times the font size. The double multiplication gives "18.0", so the
        // CSS reads 18.0px.
        final String WEB_TEXT_CONTENT_SIZE = fontSize * 1.5 + "";
        // The item's HTML content is wrapped in a style block that forces 12px left-aligned grey
        // text and full-width images. The body gets 18px padding with border-box sizing, so the
        // padding does not widen the page.
        final String HTML = "<head><style>strong{font-size:" + fontSize + "px !important;}span{font-size:" + fontSize + "px !important;}p{text-align:left !important;font-size:" +
                fontSize + "px !important;color:#999;line-height:" + WEB_TEXT_CONTENT_SIZE + "px !important;}img{width:100% !important;height:auto !important;}</style></head>" +
                "<body style='padding:" + padding + "px;" +
                ";width:100%;box-sizing:border-box;'> " + productInfo.getContent() + "</body>";
        // The root URL is used as the base so that relative image and link paths in the content
        // resolve against the server.
        mWebView.loadDataWithBaseURL(UrlUtils.getRootUrl(), HTML, "text/html", "utf-8", null);
    }

    /**
     * 多张图片预览
     */
    private void viewPic(ArrayList<String> list) {
        Intent intent = new Intent(mContext, PhotoViewActivity.class);
        // The list goes in under the "data" extra; it may be null when the item has no banner
        // images.
        intent.putStringArrayListExtra("data", list);
        startActivity(intent);
    }

    private void skipToDetail(Object data) {
        if (data instanceof CardDetailBean.ProjectListBean) {
            CardDetailBean.ProjectListBean param = (CardDetailBean.ProjectListBean) data;
            //初始化项目数据
            DetailEntity detailEntity = new DetailEntity(param.getpType(), param.getPid(), param.getT_store_id(), param.getStore_name());
            Class activityClass = CardDetailActivity.class;
            // Items whose store type is 1 open AgentCardDetailActivity; any other type opens
            // CardDetailActivity. Both receive the same DetailEntity.
            if (param.getStoreType() == 1) activityClass = AgentCardDetailActivity.class;
            Intent intent = new Intent(mContext, activityClass);
            intent.putExtra("data", detailEntity);
            startActivity(intent);
        }
    }

    @NonNull
    private View initCompositeView() {
        View view = View.inflate(mContext, R.layout.view_activity_detail, null);
        RelativeLayout preferentialPeriod = (RelativeLayout) view.findViewById(R.id.vi_ca_de_co_rle);
        // The offer period row is shown only when a start time exists, as "start 到 end".
        if (!TextUtils.isEmpty(productInfo.getStart_time())) {
            preferentialPeriod.setVisibility(View.VISIBLE);
            TextView tvTimeLimit = (TextView) view.findViewById(R.id.tv_time_limit);
            String time = productInfo.getStart_time() + " 到 " + productInfo.getEnd_time();
            tvTimeLimit.setText(time);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_page_back:
                goBack();
                break;
            case R.id.btn_project_share:
                share(v);
                break;
            case R.id.tv_chat:
                // Chat needs the default HX code. Without it a toast says the shop has set no chat
                // account, and no chat opens.
                if (TextUtils.isEmpty(productInfo.getDefaultHXCode())) {
                    BaseToast.showToast("店家未设置聊天账号,暂不可聊天");
                } else {
                    ChatActivity.startActivity(ProductInfoActivity.this,
                            productInfo.getDefaultHXCode(),
                            productInfo.getDefaultChatNick(),
                            productInfo.getDefaultChatUserId(),
                            productInfo.getDefaultChatHeadImage()
                    );
                }
                break;
            case R.id.tv_order_instance:
                orderForm();
                break;
            case R.id.tv_yuyue:
                BaseToast.showToast("活动的预约待实现");
                break;
        }
    }

    @Override
    protected void back() {
        // The base class's back action is routed to the same finish() as the back button.
        goBack();
    }

    private void goBack() {
        finish();
    }

    /**
     * 分享
     */
    private void share(View share) {
        // This repeats the hyperlink check because a share click needs a link to build the
        // ShareEntity. Title and remarks become the share title and brief.
        if (!TextUtils.isEmpty(productInfo.getHyperlink())) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.shareUrl = productInfo.getHyperlink();
            shareEntity.title = productInfo.getTitle();
            shareEntity.brief = productInfo.getRemarks();
            //分享弹窗
            mShareDialog = new ShareDialog(this, shareEntity, this);
            mShareDialog.show();
        } else {
            BaseToast.showToast("暂无法分享");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent is passed to the open share dialog only when its type is 5, via onWBResult.
        if (mShareDialog != null && mShareDialog.getType() == 5) {
            mShareDialog.onWBResult();
        }
    }

    /**
     * 下单
     */
    private void orderForm() {
        BaseToast.showToast("一键购待实现");
    }

    private void call(final String phone) {
        // The call runs only if CALL_PHONE is granted under request code 100; otherwise a toast
        // asks the user to enable it in settings.
        Permission.with(this).addRequestCode(100).addPermissions(Manifest.permission.CALL_PHONE)
                .addInterface(new PermissionResult() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void result(int requestCode) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        // The action is replaced with ACTION_DIAL before starting, so the system
                        // dialer opens with the number filled in.
                        intent.setAction(Intent.ACTION_DIAL);  //系统拨号 界面
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void faild(int requestCode) {
                        BaseToast.showToast("需要电话权限，请在设置中打开");
                    }
                }).submit();
    }

    @Override
    public void shareSuccess(int type, String message) {
        // Each share callback shows the dialog's message as a centred toast, styled for success,
        // cancel or error.
        BaseToast.showCenterToast(message, BaseToast.ShowType.right);
    }

    @Override
    public void shareCancel(int type, String message) {
        BaseToast.showCenterToast(message, BaseToast.ShowType.worn);
    }

    @Override
    public void shareError(int type, String message) {
        BaseToast.showCenterToast(message, BaseToast.ShowType.error);
    }


    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, and the immersion bar tagged with TAG
        // is re-initialised.
        removeWebView();
        mImmersionBar.getTag(TAG).init();
        super.onDestroy();
    }


    private void removeWebView() {
        // mWebView is null when the content layout was never shown, for example after a failed
        // load.
        if (mWebView == null)
            return;
        ViewParent parent = mWebView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mWebView);
            mWebView.stopLoading();
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public void onErrorClick() {
        //该页面的网络适配暂时全部交由loader帮助重新载入
        initDetailLoader();
    }
}
