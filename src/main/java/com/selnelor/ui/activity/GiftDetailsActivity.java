/*
 * Shows one exchangeable gift, either a points gift (type 0) or a bean gift (any other type), and
 * lets the user exchange it. The intent supplies a store id, a gift list and a position; initData
 * picks the gift from that list and starts a loader that fetches its detail as a JSON string.
 * onLoadFinished parses the string into the matching detail field, and setProductData fills the
 * header, price, stock, spec rows and an HTML description shown in a WebView. The first tap on the
 * buy button opens a bottom popup with a quantity picker. A tap on the popup's button, which has
 * the same id, starts the exchange loader, and on a result the success screen opens and this one
 * finishes.
 */
package com.selnelor.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.adapter.GiftStandardAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.LogUtils;
import com.selnelor.commonlib.utils.PathUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.entity.gift.ExchangeEntity;
import com.selnelor.entity.gift.ExchangeGiftEntity;
import com.selnelor.entity.gift.ExchangeRequest;
import com.selnelor.entity.gift.GiftEntity;
import com.selnelor.entity.gift.GiftPimpleDetial;
import com.selnelor.entity.gift.GiftPimpleDetialRequest;
import com.selnelor.entity.gift.GiftScoreDetial;
import com.selnelor.entity.gift.GiftScoreDetialRequest;
import com.selnelor.entity.gift.GiftScoreEntity;
import com.selnelor.entity.gift.GiftScoreExchangeRequest;
import com.selnelor.entity.response.GiftExchangeEntity;
import com.selnelor.loader.GetGiftDetailLoader;
import com.selnelor.loader.GiftExchangeLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.AmountView;
import com.selnelor.ui.widget.GradationScrollView;
import com.selnelor.ui.widget.NoScrollListView;
import com.selnelor.ui.widget.ScrollViewContainer;
import com.selnelor.ui.widget.ShadowPopupWindow;
import com.selnelor.ui.widget.WMWebView;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, loader callback and scroll listener, so onClick, onCreateLoader,
 * onLoadFinished and onScrollChanged tell their sources apart by view id or loader id.
 */
public class GiftDetailsActivity extends BaseActivity implements IBaseView.InitUI, BaseActivity.BtnErrorClickListenr, View.OnClickListener, LoaderManager.LoaderCallbacks<String>, GradationScrollView.ScrollViewListener {
	
	TextView tvGoodTitle;
	RelativeLayout llTitle;		/**标题**/
	LinearLayout llOffset;		/**间隔**/
	private ImageView mIv_good_back,mIv_good_detai_back;
	/** 礼品名称 **/
	private TextView mTv_gift_name;
	/** 商品金额 **/
	private TextView mTv_gift_detail_money;
	/** 商品库存 **/
	private TextView mTv_good_detail_stock,mTv_good_detail_shop_cart,mTv_good_detail_shop_cart1;
	/** 商品规格 **/
	private ArrayList<String> giftStandard = new ArrayList<>();
	/**
	 * Set when an exchange request starts and cleared when its loader reports back, so repeated
	 * taps on the popup button during a request do not start a second exchange.
	 */
	private boolean isExchangeing = false;

    private static final String GIFT_DATA = "gift_data";		/**请求数据**/
	/**
	 * Loader ids; onCreateLoader uses them to choose the loader class and onLoadFinished uses them
	 * to choose how the result is parsed.
	 */
	private static final int LOADER_GIFT_DETAIL_RESULT = 1003;	/**礼品详情获取结果**/
	private static final int LOADER_EXCHANGE_RESULT = 1004;		/**兑换结果**/
	/**
	 * mType 0 selects points handling throughout; any other value selects bean handling.
	 */
	private int mGood_detail_stock, /**商品数量**/ mType; /**商品类型**/
	/**
	 * The price and the user's balance are compared in setProductData and onClick; the buy action
	 * goes ahead only when mCustomerbean >= mGood_detail_discount, e.g. a balance of 120 against a
	 * price of 100.
	 */
	private double mGood_detail_discount; /**商品兑换所需**/
	private float mCustomerbean;/**用户金额**/
	private String mPicUrl;/**商品图片地址**/
	private GiftPimpleDetial mGiftPimpleDetial;/**粉刺兑换**/
	private ArrayList<GiftEntity> GiftPimpleDatas; /**粉刺兑换信息集合**/
	private GiftScoreDetial mGiftScoreDetial;/**积分兑换**/
	private ArrayList<GiftScoreEntity> GiftScoreDatas;/**积分兑换信息集合**/
	private GiftStandardAdapter mStoreListAdapter;
	private NoScrollListView mLv_listview;
	/**
	 * Store id from ARG_PARAM1, or -1 when the extra is absent; it is sent with both the detail
	 * request and the exchange request.
	 */
	long currentstoreId;
	int giftId;
	Drawable drawableAccumulate ;
	Drawable drawableYoung;
	/**
	 * Taken from the selected list item for points gifts and set to -1 for bean gifts; only the
	 * points exchange request sends it.
	 */
	double totalIntegral; /**积分兑换**/

	private ScrollViewContainer mSv_container;
	WMWebView mWebView;
	private GradationScrollView mScrollview;
	private static final String BILL_DATA = "bill_data";
	ImageView ivCollectSelect;
	ImageView ivCollectUnSelect;
	ImageView iv_good_back;
	/**
	 * height is the header image height, read once after its first layout; onScrollChanged fades
	 * the title bar in over the first half of it.
	 */
	private int width,height;
	private List<String> imgsUrl;
	private ShadowPopupWindow mPopupWindow;//弹窗
	private ImageView mIv_good_detai_img;
	private FrameLayout mFl_root_view;
	private TextView mTv_project_discount_price;
	/**
	 * 传递参数
	 */
	public static final String ARG_PARAM1 = "param1";
	/**
	 * Intent extra keys: ARG_PARAM1 is the store id, ARG_PARAM2 the gift list, ARG_PARAM3 the type
	 * and ARG_PARAM4 the position in the list; initData reads the last two by literal strings with
	 * the same values.
	 */
	public static final String ARG_PARAM2 = "param2";
	public static final String ARG_PARAM3 = "param3";
	public static final String ARG_PARAM4 = "param4";
	/**
	 * Index into the gift list from the intent; it picks the gift whose detail is loaded.
	 */
	private int POSITION;/**位置**/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(R.layout.activity_gift_details, this);

		initEmptyView();
		// Registers this activity as the error-button listener, so onErrorClick can retry the
		// detail request.
		initErrorView(this);
		initLoadingView();
	}

	@Override
	protected void configBar() {
		whiteStatus();
	}

	@Override
	public void onErrorClick() {
		// Retries by re-reading the intent and restarting the detail loader; the views and
		// listeners already set up in initUi are left as they are.
		initData();
	}


	@Override
	public void initUi() {
		ViewFinder mViewFinder = new ViewFinder(this);
		mScrollview = (GradationScrollView)mViewFinder.find(R.id.scrollview);
		mIv_good_detai_img = (ImageView)mViewFinder.find(R.id.iv_good_detai_img);
		mIv_good_back = (ImageView)mViewFinder.find(R.id.iv_good_back);
		mSv_container = (ScrollViewContainer)mViewFinder.find(R.id.sv_container);
		mWebView = (WMWebView)mViewFinder.find(R.id.myrobot_webview);
		llTitle = (RelativeLayout)mViewFinder.find(R.id.ll_good_detail);

		mTv_gift_name = (TextView)mViewFinder.find(R.id.tv_gift_name);
		mTv_gift_detail_money = (TextView)mViewFinder.find(R.id.tv_gift_detail_money);
		mTv_good_detail_stock = (TextView)mViewFinder.find(R.id.tv_good_detail_stock);
		mBt_good_detail_buy = (Button)mViewFinder.find(R.id.bt_good_detail_buy);
		mTv_good_detail_shop_cart = (TextView)mViewFinder.find(R.id.tv_good_detail_shop_cart);
		mIv_good_detai_back = (ImageView)mViewFinder.find(R.id.iv_good_detai_back);
		//初始化
		mViewFinder.find(R.id.ll_offset);
		mViewFinder.find(R.id.tv_good_detail_title_good);
		// The title bar starts invisible; onScrollChanged and the container listener raise its
		// alpha later.
		llTitle.setAlpha(0f);
		// The drawables must exist before setProductData puts them beside the price, and the
		// adapter must exist before setStandard notifies it, so both are set up ahead of initData.
		initTextDraw();
		initWebView();
		initRecyclerView(mViewFinder);
		initData();
		initEvent();
	}



	private void initTextDraw() {
		//礼品积分价格
		drawableAccumulate = ContextCompat.getDrawable(UIUtils.getContext(),R.drawable.icon_accumulate_points);
		//礼品青春豆价格
		drawableYoung = ContextCompat.getDrawable(UIUtils.getContext(),R.drawable.icon_young_bean);
		/** 这一步必须要做,否则不会显示. **/
		drawableAccumulate.setBounds(0, 0, drawableAccumulate.getMinimumWidth(), drawableAccumulate.getMinimumHeight());
		drawableYoung.setBounds(0, 0, drawableYoung.getMinimumWidth(), drawableYoung.getMinimumHeight());
	}

	private void initRecyclerView(ViewFinder mViewFinder) {
		mLv_listview = (NoScrollListView) mViewFinder.find(R.id.nlv_listview);
		// giftStandard is handed to the adapter here and later cleared and refilled in place by
		// setStandard, which then calls notifyDataSetChanged.
		mStoreListAdapter = new GiftStandardAdapter(mContext, giftStandard);
		mLv_listview.setAdapter(mStoreListAdapter);
		mScrollview.smoothScrollTo(0,0);
	}

	private void initData() {
		mType = getIntent().getIntExtra(ARG_PARAM3, 0);
		Bundle args = new Bundle();
		currentstoreId = getIntent().getLongExtra(ARG_PARAM1, -1);
		// Type 0 reads the extra as a list of points entries, any other type as bean entries;
		// either way the list must be non-null and larger than the ARG_PARAM4 position, or get
		// throws.
		if (mType == 0) {
			GiftScoreDatas = getIntent().getParcelableArrayListExtra("param2");
			POSITION = getIntent().getIntExtra("param4", 0);
			giftId = GiftScoreDatas.get(POSITION).getId();
			totalIntegral = GiftScoreDatas.get(POSITION).getTotalIntegral();//积分兑换
			args.putParcelable(GIFT_DATA, new GiftScoreDetialRequest(this,currentstoreId,giftId));
		} else {
			GiftPimpleDatas = getIntent().getParcelableArrayListExtra("param2");
			POSITION = getIntent().getIntExtra("param4", 0);
			giftId = (int) GiftPimpleDatas.get(POSITION).getId();
			totalIntegral = -1; //粉刺兑换
			args.putParcelable(GIFT_DATA, new GiftPimpleDetialRequest(this,currentstoreId,giftId));
		}

		// restartLoader discards any earlier loader with this id and starts a new one with args;
		// the initLoader after it finds that loader already present and keeps it, so one request
		// runs.
		getSupportLoaderManager().restartLoader(LOADER_GIFT_DETAIL_RESULT, args, this);
		getSupportLoaderManager().initLoader(LOADER_GIFT_DETAIL_RESULT, args, this);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setAllowContentAccess(true);
		mWebView.getSettings().setAllowFileAccess(false);
		// These two setters exist only from API 16, hence the version check and the TargetApi
		// annotation.
		if (Build.VERSION.SDK_INT >= 16) {
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);//安卓应用（file强态提升到api16新
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		}
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		//缓存
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
		mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);//图片适应屏幕
		mWebView.getSettings().setUseWideViewPort(false);
		// Links tapped in the description load inside this same WebView; returning true tells the
		// WebView the app handled the navigation itself.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
				// The WebView is made visible as soon as a page starts loading.
				mWebView.setVisibility(View.VISIBLE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String s, String s1, String s2, String s3, long l) {

			}
		});
	}

	private void initEvent() {
		mBt_good_detail_buy.setOnClickListener(this);
		// The image height is known only after layout, so the scroll listener is attached here
		// rather than in initUi, and onScrollChanged does not run before height is set. The
		// listener removes itself after the first pass.
		mIv_good_detai_img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				llTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				height = mIv_good_detai_img.getHeight();
				mScrollview.setScrollViewListener(GiftDetailsActivity.this);
			}
		});

		mSv_container.setScrollViewListener(new ScrollViewContainer.ScrollViewContainerListener() {
			@Override
			public void getCurrentViewIndex(int index) {
				// Index 1 shows the title bar fully and hides the floating back icon; no other
				// index changes them here.
				if (index == 1) {
					llTitle.setAlpha(1f);
					mIv_good_back.setAlpha(0f);
				}
			}
		});
	}

	@Override
	public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
		//默认alpha = 0
		if (y <= 0) {
			llTitle.setAlpha(0f);
			mIv_good_back.setAlpha(1f);
		} else if (y > 0 && y <= height / 2) {
			float scale = (float) y / (height / 2);
			mIv_good_back.setAlpha(1 - scale);
			if (scale < 0.5) {
				mIv_good_detai_back.setVisibility(View.GONE);
				mIv_good_back.setVisibility(View.VISIBLE);
			} else {
				mIv_good_detai_back.setVisibility(View.VISIBLE);
				mIv_good_back.setVisibility(View.GONE);
			}
			llTitle.setAlpha(scale);
		} else {
			llTitle.setAlpha(1f);
			mIv_good_back.setAlpha(0f);
		}

	}

	@Override
	protected void onDestroy() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// The WebView is torn down before super.onDestroy runs.
		removeWebView();
		super.onDestroy();
	}

	private void removeWebView() {
		if (mWebView == null) return;
		ViewParent parent = mWebView.getParent();
		// Detached from its parent before being destroyed; when it has no parent, none of these
		// steps run.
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
	public Loader<String> onCreateLoader(int id, Bundle args) {
		// The loading dialog is shown for each loader created and is dismissed in onLoadFinished.
		showLoadingDialog();
		switch (id) {
			case LOADER_GIFT_DETAIL_RESULT:/**礼品详情获取结果**/
				return new GetGiftDetailLoader(this, args);
			case LOADER_EXCHANGE_RESULT:
				return new GiftExchangeLoader(this, args);
			default:
				return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String data) {
		// Destroying the finished loader lets a later initLoader with the same id, from another
		// exchange tap or an error retry, build a new loader instead of redelivering this result.
		getSupportLoaderManager().destroyLoader(loader.getId());
		dismissLoadingDialog();
		switch (loader.getId()) {
			case LOADER_GIFT_DETAIL_RESULT:/**礼品详情获取结果**/
				// When responseFilter returns true, the error view is shown and nothing is parsed;
				// a null parse result below also shows the error view.
				if (responseFilter(data)) {
					showError();
					return;
				}
				if (mType == 0) {
					mGiftScoreDetial = new GsonUtil<GiftScoreDetial>() {
					}.deal(data);
					if (mGiftScoreDetial != null) { //有数据返回
						setProductData(mGiftScoreDetial);
						LogUtils.e("wwz_log","onLoadFinished  datas" + mGiftScoreDetial.toString());
					} else {
						showError();
					}
				} else {
					mGiftPimpleDetial = new GsonUtil<GiftPimpleDetial>() {
					}.deal(data);
					if (mGiftPimpleDetial != null) { //有数据返回
						setProductData(mGiftPimpleDetial);
						LogUtils.e("wwz_log","onLoadFinished  datas" + mGiftPimpleDetial.toString());
					} else {
						showError();
					}
				}
				break;
			case LOADER_EXCHANGE_RESULT:/**兑换结果**/
				// Cleared before the filter check, so after a rejected exchange the user can tap
				// again; a rejected response leaves the popup open and this screen in place.
				isExchangeing = false;
				if (responseFilter(data)) {
					return;
				}
				GiftExchangeEntity entity = new GsonUtil<GiftExchangeEntity>() {
				}.deal(data);
				// The success screen receives the type, the parsed exchange result and the same
				// gift list this screen was opened with, chosen by mType.
				Intent intent = new Intent(this, GiftBuySuccessActivity.class);
				intent.putExtra("frist_parmas", mType);
				intent.putExtra("second_parmas", entity);
				intent.putExtra("three_parmas", mType == 0 ? GiftScoreDatas : GiftPimpleDatas);
				startActivity(intent);
				finish();
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * detail is only used to choose the type. The values are read from the matching field, which
	 * onLoadFinished sets just before this call.
	 */
	private void setProductData(Object detail) {
		// 设置内容
		if (detail instanceof GiftPimpleDetial) {/**粉刺兑换**/
			// Values are copied into shared fields so that onClick, the popup and exChangeGift can
			// read them without checking the detail type.
			mPicUrl = mGiftPimpleDetial.getPicture();
			mGood_detail_stock = mGiftPimpleDetial.getQuantity();
			mGood_detail_discount = mGiftPimpleDetial.getBeanrequired();
			mCustomerbean = mGiftPimpleDetial.getCustomerbean();
			mTv_gift_name.setText(mGiftPimpleDetial.getGiftname());
			mTv_gift_detail_money.setCompoundDrawables(drawableYoung,null,null,null);
			// Bean prices are shown as whole numbers through the int cast, e.g. 99.0 shows as 99,
			// while points prices show the double as it is, e.g. 100.0.
			mTv_gift_detail_money.setText(""+(int)mGood_detail_discount);
			mTv_good_detail_stock.setText("库存"+mGood_detail_stock+"件");
			mTv_good_detail_shop_cart.setText("可用青春豆"+(int)mCustomerbean);
			loadWebContent(mGiftPimpleDetial.getContent());
		} else if (detail instanceof GiftScoreDetial) {/**积分兑换**/
			mPicUrl = mGiftScoreDetial.getPicture();
			mGood_detail_stock = mGiftScoreDetial.getQuantity();
			mGood_detail_discount = mGiftScoreDetial.getBeanrequired();
			mCustomerbean = mGiftScoreDetial.getCustomerbean();
			mTv_gift_name.setText(mGiftScoreDetial.getGiftname());
			mTv_gift_detail_money.setCompoundDrawables(drawableAccumulate,null,null,null);
			mTv_gift_detail_money.setText(""+mGood_detail_discount);
			mTv_good_detail_stock.setText("库存"+mGood_detail_stock+"件");
			mTv_good_detail_shop_cart.setText("可用积分"+mCustomerbean);
			loadWebContent(mGiftScoreDetial.getContent());
		}

		// Example: a balance of 120 and a price of 100 give 立即兑换 on a red background, while a
		// balance of 80 gives the shortage text for the type on grey. onClick applies the same
		// comparison.
		if (mCustomerbean >= mGood_detail_discount) {
			mBt_good_detail_buy.setText("立即兑换");
			mBt_good_detail_buy.setBackgroundResource(R.drawable.red_click);
		} else {
			if (mType == 0) {
				mBt_good_detail_buy.setText("积分不足");
			} else {
				mBt_good_detail_buy.setText("青春豆不足");
			}
			mBt_good_detail_buy.setBackgroundResource(R.color.color_c8c8c8);
		}
		// The header image loads from mPicUrl through UrlUtils.getImageUrl, and the placeholder is
		// shown both while loading and on error.
		Glide.with(mContext)
				.load(UrlUtils.getImageUrl(mPicUrl))
				.placeholder(R.drawable.project_placeholder)
				.error(R.drawable.project_placeholder)
				.into(mIv_good_detai_img);
		setStandard(detail);
	}

	private void loadWebContent(String content){
		// Wraps the HTML fragment in a style block that fixes text at 12px with a 14.4px line
		// height (12 * 1.2), stretches images to full width and pads the body by 18px.
		String CSSStyle =  "<head><style>strong{font-size:" + 12 + "px !important;}span{font-size:" + 12 + "px !important;}p{text-align:left !important;font-size:" + 12 + "px !important;color:#999;line-height:" + 12 * 1.2 +"px !important;}img{width:100% !important;height:auto !important;}</style></head><body style='padding:18px;;width:100%;box-sizing:border-box;'> ";
		String conent = CSSStyle + content + "</body>";
		// Passing the root URL as base lets relative paths in the content resolve against that
		// root.
		mWebView.loadDataWithBaseURL(UrlUtils.getRootUrl(), conent, "text/html", "utf-8", null);
	}

	/**
	 * Quantity to exchange; it starts at 1 and is updated by the popup's AmountView listener.
	 */
	int Amount = 1;
	AmountView av_gift_select = null;
	private void setStandard(Object detail) {
		// For either detail type the list gets seven rows in the same order: code, source, brand,
		// material, weight, size and notice. The two types differ only in the getter used for the
		// last row.
		giftStandard.clear();
		if (detail instanceof GiftPimpleDetial) {/**粉刺兑换**/
			giftStandard.add(mGiftPimpleDetial.getCode());
			giftStandard.add(mGiftPimpleDetial.getSource());
			giftStandard.add(mGiftPimpleDetial.getBrand());
			giftStandard.add(mGiftPimpleDetial.getMaterial());
			giftStandard.add(mGiftPimpleDetial.getWeight());
			giftStandard.add(mGiftPimpleDetial.getSize());
			giftStandard.add(mGiftPimpleDetial.getNotice());
		} else if (detail instanceof GiftScoreDetial) {/**积分兑换**/
			giftStandard.add(mGiftScoreDetial.getCode());//编号
			giftStandard.add(mGiftScoreDetial.getSource());//厂家
			giftStandard.add(mGiftScoreDetial.getBrand());//品牌
			giftStandard.add(mGiftScoreDetial.getMaterial());//材质
			giftStandard.add(mGiftScoreDetial.getWeight());//重量
			giftStandard.add(mGiftScoreDetial.getSize());//尺寸
			giftStandard.add(mGiftScoreDetial.getZhuyishixiang());//注意事项
		}
		mStoreListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The page button and the popup button share this id, so this one case handles both. With
		// the popup closed, a tap opens it; with it open, a tap starts the exchange unless one is
		// already running. Nothing happens when the balance is below the price.
		switch (v.getId()) {
			case R.id.bt_good_detail_buy:
			/** 兑换 **/
				if (mCustomerbean >= mGood_detail_discount) {
					if (mPopupWindow != null&&mPopupWindow.isShowing()) {
						if(!isExchangeing){
							isExchangeing = true;
							exChangeGift();
						}
					} else {
						showPopupWindow(v);
					}
				}
				break;
			case R.id.iv_good_back:
			case R.id.iv_good_detai_back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Because onLoadFinished destroys each finished exchange loader, initLoader here starts a new
	 * request each time.
	 */
	private void exChangeGift() {
		Bundle args = new Bundle();
		if (mType == 0) {
			GiftScoreExchangeRequest mGiftScoreExchangeRequest = new GiftScoreExchangeRequest(this);
			ArrayList<GiftScoreExchangeRequest.GiftScoreExchange> giftslist = new ArrayList<GiftScoreExchangeRequest.GiftScoreExchange>();
			GiftScoreExchangeRequest.GiftScoreExchange mGiftScoreExchange = new GiftScoreExchangeRequest.GiftScoreExchange();
			// Points request: one entry with the gift id and store id as strings, the chosen
			// quantity, the total points value and the unit price.
			mGiftScoreExchange.setId(giftId+"");/**商品id**/
			mGiftScoreExchange.setQuantity(Amount);/**兑换数量**/
			mGiftScoreExchange.setStoreId(currentstoreId+"");/**商店id**/
			mGiftScoreExchange.setTotalIntegral(totalIntegral);/**总积分值**/
			mGiftScoreExchange.setUnivalent(mGood_detail_discount);/**单价值**/
			giftslist.add(mGiftScoreExchange);
			mGiftScoreExchangeRequest.setGifts(giftslist);

			args.putParcelable(GIFT_DATA, mGiftScoreExchangeRequest);
		} else {
			ExchangeRequest mExchangeRequest = new ExchangeRequest(getApplicationContext());
			ArrayList<ExchangeEntity> exchanges = new ArrayList<>();
			// Bean request: exchange type 0 with one store entry, which holds one gift entry made
			// of giftId and Amount.
			mExchangeRequest.setExchangeType(0);
			ExchangeEntity mGiftScoreExchangeEntity = new ExchangeEntity();
			mGiftScoreExchangeEntity.setGifts(new ArrayList<ExchangeGiftEntity>());
			exchanges.add(mGiftScoreExchangeEntity);
			mGiftScoreExchangeEntity.setId(Long.valueOf(""+currentstoreId));
			ExchangeGiftEntity mGiftExchangeEntity = new ExchangeGiftEntity(giftId, Amount);
			mGiftScoreExchangeEntity.getGifts().add(mGiftExchangeEntity);
			mExchangeRequest.setExchanges(exchanges);

			args.putParcelable(GIFT_DATA, mExchangeRequest);
		}
		getSupportLoaderManager().initLoader(LOADER_EXCHANGE_RESULT, args, GiftDetailsActivity.this);
	}

	private void showPopupWindow(View view){
		// The popup is built once and reused. initList must run first because it sets
		// mFl_root_view, which is passed to the popup constructor.
		if (mPopupWindow == null) {
			View popView = View.inflate(mContext, R.layout.pop_gift_selet,null);
			initList(popView);
			mPopupWindow = new ShadowPopupWindow(mFl_root_view, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(this, 206));
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setAnimationStyle(R.style.DarkAnimation);
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		// A second call while the popup is showing does nothing.
		if(mPopupWindow.isShowing()){
			return;
		}
		mPopupWindow.setDarkStyle(-1);

		mPopupWindow.setDarkColor(Color.parseColor("#a0000000"));
		mPopupWindow.resetDarkPosition();
		mPopupWindow.darkAbove(view);

		// Shown at the bottom and offset upward by the bottom bar height.
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, DimenUtils.getBottomBarHeight(this));
		mTv_project_discount_price.setText("库存"+mGood_detail_stock+"件");
		// The listener is set again on each show and copies the picked quantity into Amount for
		// exChangeGift.
		av_gift_select.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
			@Override
			public void onAmountChange(View view, int amount) {
				Amount  = amount;
			}
		});
		if (mCustomerbean < mGood_detail_discount) {
			if (mType == 0) {
				mBt_good_detail_buy1.setText("积分不足");
			} else {
				mBt_good_detail_buy1.setText("青春豆不足");
			}
			mBt_good_detail_buy1.setBackgroundResource(R.color.color_c8c8c8);
		}
		// The balance in the popup follows the same format as the price: points keep decimals,
		// beans are cast to int.
		if(mType ==0){
			mTv_good_detail_shop_cart1.setText("可用积分"+mCustomerbean);
		}else{
			mTv_good_detail_shop_cart1.setText("可用青春豆"+(int)mCustomerbean);
		}

	}

	/**
	 * Binds the popup views into fields and loads its image from mPicUrl. The popup is built only
	 * once, so the image and price shown here reflect the data present at the first show.
	 */
	private void initList(View convertView) {
		mFl_root_view = (FrameLayout)convertView.findViewById(R.id.fl_root_view);
		ImageView iv_project_icon_dialog = (ImageView)convertView.findViewById(R.id.iv_project_icon_dialog);
		TextView tv_project_name = (TextView)convertView.findViewById(R.id.tv_project_name);
		mTv_good_detail_shop_cart1 = (TextView)convertView.findViewById(R.id.tv_good_detail_shop_cart);
		mBt_good_detail_buy1 = (Button)convertView.findViewById(R.id.bt_good_detail_buy);
		mTv_project_discount_price = (TextView)convertView.findViewById(R.id.tv_project_discount_price);
		av_gift_select = (AmountView)convertView.findViewById(R.id.av_gift_select);

		Glide.with(mContext)
				.load(UrlUtils.getImageUrl(mPicUrl))
				.placeholder(R.drawable.project_placeholder)
				.error(R.drawable.project_placeholder)
				.into(iv_project_icon_dialog);
		if (mType == 0) {/**积分兑换**/
			tv_project_name.setCompoundDrawables(drawableAccumulate,null,null,null);
			tv_project_name.setText(""+mGood_detail_discount);
		} else {/**粉刺兑换**/
			tv_project_name.setCompoundDrawables(drawableYoung,null,null,null);
			tv_project_name.setText(""+(int)mGood_detail_discount);
		}
		// The popup button is routed to onClick, where its shared id sends it to the exchange
		// branch.
		mBt_good_detail_buy1.setOnClickListener(this);
	}

	private Button mBt_good_detail_buy1;/**购买**/
	private Button mBt_good_detail_buy;/**购买**/

	@Override
	public void onLoaderReset(Loader<String> loader) {
	}
}
