/*
 * Shows one gift's detail page in a web view inside a sliding-up panel, checks the user's score
 * against the gift's price, and lets the user put the gift into the shared GiftScoreCart singleton
 * or open the cart screen to exchange it. onCreate takes the gift from saved state or from the
 * host GiftScoreStockActivity. onCreateView binds views and click handlers, and onViewCreated
 * picks the enough or not-enough score layout and then starts the page load. Web view callbacks
 * drive mLoadState and the progress and reload views, and panel callbacks flash the arrow while
 * collapsed. Cart notices go through the host activity, so the fragment must be attached to a
 * GiftScoreStockActivity.
 */
package com.selnelor.ui.gift;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.R;
import com.selnelor.entity.gift.GiftScoreCartEntity;
import com.selnelor.entity.gift.GiftScoreEntity;
import com.selnelor.entity.gift.StoreStockEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.StoreManagerActivity;
import com.selnelor.ui.activity.WebViewActivity;
import com.selnelor.ui.adapter.GiftStockListAdapter;
import com.selnelor.ui.adapter.GiftStockListAdapter.OnSelectStateListener;
import com.selnelor.ui.adapter.GiftStockListAdapter.Row;
import com.selnelor.ui.adapter.GiftStockListAdapter.StockItem;
import com.selnelor.ui.view.WMWebView;
import com.selnelor.ui.view.slidingpanel.SlidingUpPanelLayout;
import com.selnelor.ui.view.slidingpanel.SlidingUpPanelLayout.PanelSlideListener;
import com.selnelor.utils.GiftScoreCart;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.UserInfo;

import java.util.ArrayList;

/**
 * Acts as its own click, list-item, adapter selection and panel-slide listener, so each handler
 * below is registered with this instance.
 */
public class GiftScoreStockStoreFragment extends Fragment implements
         OnClickListener, OnItemClickListener, OnSelectStateListener, PanelSlideListener {
	private final String TAG = GiftScoreStockStoreFragment.class.getSimpleName();
	private Button btnPutInCar;
	private Button btnExchange;
	
	/**
	 * Upper limit on the exchange count of one cart entry in addToCart; once an entry reaches it,
	 * the host's add-more notice shows instead of an increment.
	 */
	private final int MAX_NUM = 5;

	private View mBtnView;
	private View mNoticeLayout;
	private TextView mNoticeText;
	private Button mNoticeBtn;
	private View mWebReloadView;
	private ListView mListView;
	private GiftStockListAdapter mAdapter;
	private View mArrowImage;
	private WMHJsonRequest mJsonRequest;
	private WMWebView mWebView;
	private SlidingUpPanelLayout mSlidingLayout;
	private ProgressBar mProgressBar;
	private TextView mScoreText;
	private ImageView mLoadingImage;
	private Dialog mLoadingDlg;
	private PrefManager mPrefManager;
	private AnimationDrawable mAnimDrawable;
	private View mListReloadView;
	private View mEmptyView;
	/**
	 * Request code for the store manager screen; a RESULT_OK reply with it sets needReload.
	 */
	private final int REQ_FIND_STORE = 1;
	private RelativeLayout relScoreUnEnough;
	private TextView tvScore;
	private TextView tvHowEarnScore;
	private RelativeLayout relDragView;
	private TextView tvScoreTittle;
	private LinearLayout linMenue;
	/**
	 * Gift being shown; saved under the key "gift" and restored in onCreate before falling back to
	 * the host activity.
	 */
	private GiftScoreEntity mGiftEntity;
	/**
	 * Stock entries saved under "gifts"; initDatas wraps each one into mStockItems.
	 */
	private ArrayList<StoreStockEntity> mStockDatas;
	/**
	 * Rows backing mAdapter; the adapter is built around this same list object, so it is cleared
	 * and refilled in place rather than replaced.
	 */
	private ArrayList<Row> mStockItems;
	private boolean needReload = false;
	private boolean requesting = false;
	/**
	 * Page load phase set by the WebViewClient: 1 while a page loads, 2 after an error, 3 once
	 * loading finishes.
	 */
	private int mLoadState = 0;

	/**
	 * Saves the gift and the stock list so onCreate can rebuild them after recreation without
	 * asking the activity again.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("gift", mGiftEntity);
		outState.putParcelableArrayList("gifts", mStockDatas);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restored values win; a missing list becomes empty so it can be iterated, and a missing
		// gift is read from the host, which is cast to GiftScoreStockActivity.
		if(savedInstanceState != null)
		{
			mStockDatas = savedInstanceState.getParcelableArrayList("gifts");
			mGiftEntity = savedInstanceState.getParcelable("gift");
		}
		
		if(mStockDatas == null)
			mStockDatas = new ArrayList<StoreStockEntity>();
		
		if(mGiftEntity == null)
			mGiftEntity = ((GiftScoreStockActivity) getActivity()).getGiftEntity();		
		
		mPrefManager = PrefManager.getInstance(getActivity().getApplicationContext());
		// Created here, before onCreateView, because the adapter there is constructed with this
		// exact list.
		mStockItems = new ArrayList<Row>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_gift_stock_store,
				container, false);

		root.findViewById(R.id.add_btn).setOnClickListener(this);
		root.findViewById(R.id.exchange_btn).setOnClickListener(this);
		root.findViewById(R.id.notice_btn).setOnClickListener(this);
		mBtnView = root.findViewById(R.id.btn_layout);
		mNoticeLayout = root.findViewById(R.id.notice_layout);
		mNoticeText = (TextView) root.findViewById(R.id.notice_text);
		mNoticeBtn = (Button) root.findViewById(R.id.notice_btn);
		mWebReloadView = root.findViewById(R.id.reload_btn);
		mListView = (ListView) root.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
		mArrowImage = root.findViewById(R.id.arrow_image);
		mAdapter = new GiftStockListAdapter(getActivity(), mStockItems);
		mListView.setAdapter(mAdapter);
		// Lets the adapter report selection changes back through onChanged, which redraws the
		// button or notice area.
		mAdapter.setOnSelectStateLintener(this);
		mSlidingLayout = (SlidingUpPanelLayout) root
				.findViewById(R.id.sliding_up_panel);
		mSlidingLayout.setPanelSlideListener(this);
		mWebView = (WMWebView) root.findViewById(R.id.webview);
		mProgressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
		mScoreText = (TextView) root.findViewById(R.id.score_text);
		mLoadingImage = (ImageView) root.findViewById(R.id.loading_image);
		mListReloadView = root.findViewById(R.id.list_reload_btn);
		mEmptyView = root.findViewById(R.id.empty_view);
		// The find-store button sits inside the empty view, so it is looked up from that view.
		mEmptyView.findViewById(R.id.find_store_btn).setOnClickListener(this);
		
		relScoreUnEnough= (RelativeLayout) root.findViewById(R.id.score_un_enough);
		tvScore = (TextView) root.findViewById(R.id.tv_score);
		tvHowEarnScore = (TextView) root.findViewById(R.id.tv_how_earn_score);
		relDragView = (RelativeLayout) root.findViewById(R.id.dragView);
		tvScoreTittle = (TextView) root.findViewById(R.id.score_title_text);
		linMenue = (LinearLayout) root.findViewById(R.id.lin_menue);
		btnPutInCar = (Button) root.findViewById(R.id.btn_put_in_car);
		btnExchange = (Button) root.findViewById(R.id.btn_exchange_gift);
		
		relDragView.setVisibility(View.GONE);
		
		btnPutInCar.setOnClickListener(this);
		btnExchange.setOnClickListener(this);
		tvHowEarnScore.setOnClickListener(this);
		
		return root;
	}
	
	/**
	 * Fades the view from opaque to transparent over one second and back, repeating until
	 * stopFlick clears it; a null view is ignored.
	 */
	private void startFlick(View view) {
		if (null != view) {
			Animation alphaAnimation = new AlphaAnimation(1, (float) 0.0);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setInterpolator(new LinearInterpolator());
			alphaAnimation.setRepeatCount(Animation.INFINITE);
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			view.startAnimation(alphaAnimation);
		}
	}

	private void stopFlick(View view) {
		if (null != view) {
			view.clearAnimation();
		}
	}

	/**
	 * Configures the detail web view and loads the gift's detail URL built from its detail path
	 * and store id; called from onViewCreated once mGiftEntity is set.
	 */
	@SuppressLint("NewApi")
	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		// Every load bypasses the HTTP cache and the app cache is off, while DOM storage and the
		// database under the web cache path stay on.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
		mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
		mWebView.getSettings().setAppCacheEnabled(false);

		// These file-URL access settings exist from API 16 on, hence the version check.
		if (Build.VERSION.SDK_INT >= 16) {
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		}
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "shouldOverrideUrlLoading: " + "url=" + url);
				view.loadUrl(url);
				return true;
			}
			
			@TargetApi(android.os.Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mLoadState = 2;
				mWebView.setVisibility(View.INVISIBLE);
				mWebReloadView.setVisibility(View.VISIBLE);
				mWebReloadView.setOnClickListener(GiftScoreStockStoreFragment.this);
				Log.d(TAG, "========onReceivedError========" + "]" + description+", " + errorCode);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(mLoadState != 2)
				{
					mWebView.setVisibility(View.VISIBLE);
				}
				mProgressBar.setVisibility(View.INVISIBLE);
				mLoadState = 3;
				
				Log.d(TAG, "========onPageFinished========" + "]");
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each new load, including one from reloadWeb, clears a previous error by hiding
				// the reload view and showing the progress bar and page.
				super.onPageStarted(view, url, favicon);
				mLoadState = 1;
				mWebReloadView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.VISIBLE);
				Log.d(TAG, "========onPageStarted========" + "]");
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);				
				mProgressBar.setProgress(newProgress);
				Log.d(TAG, "========onPageStarted========" + "]" + newProgress);
			}
		});
		
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
			}
		});
		mWebView.loadUrl(UrlUtils.getGiftScoreDetailUrl(mGiftEntity.getDetaiUrl(), mGiftEntity.getStoreId()));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The price compared with the score is the discount price when positive, otherwise the
		// required beans. Example: score 80, required 100, discount 60 compares 80 with 60, so the
		// normal menu shows; with discount 0 it compares 80 with 100 and shows the not-enough
		// layout.
		double score = mGiftEntity.getTotalIntegral();
		double requiredPrice = mGiftEntity.getBeanRequired();
		double discountPrice = mGiftEntity.getDiscountPrice();

		double compareValue = 0;
		if(discountPrice > 0)
			compareValue = discountPrice; 
		else
			compareValue = requiredPrice;
		
		if(score < compareValue) //剩余积分小于兑换积分,则显示不够兑换界面
		{
			relScoreUnEnough.setVisibility(View.VISIBLE);
			tvScore.setText(score + "");
			linMenue.setVisibility(View.GONE);
			
		}else  //够兑换则正常显示
		{
			relScoreUnEnough.setVisibility(View.GONE);
			// mScoreText shows the count from the user info singleton, while tvScore shows this
			// gift's total integral printed as a double, such as 80.0.
			mScoreText.setText(UserInfo.getInstance().getUserInfoEntity().getCount());
			tvScoreTittle.setText(getResources().getString(R.string.gift_my_score_title));
			tvScore.setText(score + "");
			
			linMenue.setVisibility(View.VISIBLE);
		}
		
		// The page load starts in both cases, after the layout has been chosen.
		initWebView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels any pending JSON request when the view goes away.
		cancelRequest();
	}

	
	@Override
	public void onClick(View v) {
		// Both add buttons share addToCart; the reload button's listener is attached only after a
		// web error.
		switch (v.getId()) {
		case R.id.reload_btn:
			reloadWeb();
			break;
		case R.id.add_btn://加入购物车
			addToCart();
			break;
		case R.id.btn_put_in_car://加入购物车
			addToCart();
			break;
		case R.id.btn_exchange_gift://兑换礼品
			exchange();
			break;
		case R.id.tv_how_earn_score:
		{//进入积分说明界面
			// Opens the web activity with the how-to-earn page for this gift id, passing the URL
			// and title as extras under "url" and "tittle".
			String url = UrlUtils.getHowEarnScoreUrl(mGiftEntity.getId());
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("tittle", getResources().getString(R.string.how_earn_score));
			startActivity(intent);
			
			break;
		}
		case R.id.find_store_btn:
			startFindStoreAct();
			break;
		default:
			break;
		}
	}

	private void reloadWeb() {
		mWebView.reload();
	}

	public void showMsg(int resId) {
		showMsg(getString(resId));
	}

	public void showMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only records the selected position in the adapter.
		mAdapter.setCurrentItem(position);
	}

	/**
	 * Shows the add and exchange buttons when the selected store has stock, otherwise the no-stock
	 * notice, whose text and button depend on whether the user was already noticed. Panels are
	 * swapped only when the wanted one is not visible yet, so repeated calls just refresh the
	 * notice text. The current item is used without a check, so a selection must exist.
	 */
	private void resetBtnLayout() {
		StockItem item = (StockItem) mAdapter
				.getItem(mAdapter.getCurrent());
		if (item.stockEntity.getStockNumber() > 0) {
			if (mBtnView.getVisibility() != View.VISIBLE) {
				mBtnView.setVisibility(View.VISIBLE);
				mNoticeLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			if (item.noticed) {
				mNoticeText.setText(getString(R.string.gift_no_stock_noticed_text));
				mNoticeBtn.setVisibility(View.GONE);
			} else {
				mNoticeText.setText(getString(R.string.gift_no_stock_notice_text));
				mNoticeBtn.setVisibility(View.VISIBLE);
			}
			if (mNoticeLayout.getVisibility() != View.VISIBLE) {
				mBtnView.setVisibility(View.INVISIBLE);
				mNoticeLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Rebuilds the adapter rows from mStockDatas, one StockItem per entity, then refreshes the
	 * list.
	 */
	private void initDatas() {
		mStockItems.clear();
		for (StoreStockEntity e : mStockDatas) {
			StockItem item = new StockItem(e);
			mStockItems.add(item);
		}
		
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the store manager for a result, which onActivityResult handles under REQ_FIND_STORE.
	 */
	private void startFindStoreAct() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), StoreManagerActivity.class);
		startActivityForResult(intent, REQ_FIND_STORE);
	}

	/**
	 * Needs a selected store row, where -1 means none, and a non-zero gift quantity. The cart scan
	 * shows a toast and sets isSameStore for any entry whose store id differs, and stops at an
	 * entry with this gift id. Example: the cart holds a gift from store A and this gift is from
	 * store B, so the toast shows, nothing is added and the cart screen stays closed; with an
	 * empty cart the gift is added and the cart opens.
	 */
	private void exchange() {
		int curr = mAdapter.getCurrent();
		
		if(-1 == curr)
		{
			((GiftScoreStockActivity) getActivity()).showMsg(R.string.gift_stock_select_store_notice);
		}else
		{
			if(mGiftEntity.getQuantity() == 0)
			{//无库存，不能兑换
				((GiftScoreStockActivity)getActivity()).showNoStoreStockNotice();
				return;
			}else{
				boolean isSameStore = false;
					
					boolean flagExist = false;
					for(GiftScoreCartEntity gift : GiftScoreCart.getInstance().getGifts())
					{
						if(!TextUtils.equals(gift.getGift().getStoreId(), mGiftEntity.getStoreId()))
						{
							Toast.makeText(getActivity(), R.string.store_id_same, 3).show();
							isSameStore = true;
						}
						// Ids are compared as boxed Long values, so equal numbers match.
						if(Long.valueOf(gift.getGift().getId()).equals(Long.valueOf(mGiftEntity.getId())))
						{
							flagExist = true;
							break;
						}
					}
					
					
					// The gift is added with count 1 and selected only when no different-store
					// entry was found. The move to the cart screen also depends on that check.
					if(!flagExist && !isSameStore)
					{//如果购物车没有此礼品，则添加该礼品到购物车
						// A stock record is built from the gift's own store fields, with the gift
						// quantity as its stock, to go with the new cart entry.
						StoreStockEntity stockEntity = new StoreStockEntity();
						stockEntity.setId(Long.valueOf(mGiftEntity.getStoreId()));
						stockEntity.setLogoUrl(mGiftEntity.getPrcture());
						stockEntity.setName(mGiftEntity.getStoreName());
						stockEntity.setStockNumber(mGiftEntity.getQuantity());
						
						
						GiftScoreCartEntity cartEntity = new GiftScoreCartEntity(true, 1, mGiftEntity, stockEntity);
						GiftScoreCart.getInstance().getGifts().add(cartEntity);
					
					}
					
				
				if(!isSameStore)
				{
					Intent intent = new Intent(getActivity(), GiftScoreCartActivity.class);
					startActivity(intent);					
				}
			}
		}
	}

	/**
	 * Unlike exchange, needs no selected store row and stays on this screen. An entry from another
	 * store sets flagExist, which blocks a new entry, and an entry with this gift id is
	 * incremented unless it has reached MAX_NUM or the gift quantity. Example: count 3 with
	 * quantity 10 becomes 4 and selected; count 5 shows the add-more notice; count 2 with quantity
	 * 2 shows the not-enough notice.
	 */
	private void addToCart() {
		
		if(mGiftEntity.getQuantity() == 0)
		{//无库存，不能加入购物车
			((GiftScoreStockActivity)getActivity()).showNoStoreStockNotice();
			return;
		}else
		{
			boolean flagExist = false;
			for(GiftScoreCartEntity gift : GiftScoreCart.getInstance().getGifts())
			{
				if(!TextUtils.equals(gift.getGift().getStoreId(), mGiftEntity.getStoreId()))
				{
					Toast.makeText(getActivity(), R.string.store_id_same, 3).show();
					flagExist = true;
				}
				if(Long.valueOf(gift.getGift().getId()).equals(Long.valueOf(mGiftEntity.getId())))
				{
					flagExist = true;
					if(gift.getExchangeNumber() >= MAX_NUM)
					{
						((GiftScoreStockActivity)getActivity()).showAddMoreNotice();
					}else if(gift.getExchangeNumber() >= mGiftEntity.getQuantity())//兑换数量大于等于礼品库存
					{
						((GiftScoreStockActivity)getActivity()).showNotEnough(mGiftEntity.getName());
						
					}else{
						gift.setSelected(true);
						gift.setExchangeNumber(gift.getExchangeNumber() + 1);
						((GiftScoreStockActivity)getActivity()).showAddNotice();
					}
					break;
				}
			}
			
			
			// Reached only when the cart has neither this gift nor an entry from another store,
			// which includes an empty cart.
			if(!flagExist)
			{
				StoreStockEntity stockEntity = new StoreStockEntity();
				stockEntity.setId(Long.valueOf(mGiftEntity.getStoreId()));
				stockEntity.setLogoUrl(mGiftEntity.getPrcture());
				stockEntity.setName(mGiftEntity.getStoreName());
				stockEntity.setStockNumber(mGiftEntity.getQuantity());
				
				
				GiftScoreCartEntity cartEntity = new GiftScoreCartEntity(true, 1, mGiftEntity, stockEntity);
				GiftScoreCart.getInstance().getGifts().add(cartEntity);
				
				((GiftScoreStockActivity)getActivity()).showAddNotice();
				
			}
		}
	
	}

	/**
	 * Cancels only a live request and always clears the field, so a second call does nothing.
	 */
	private void cancelRequest() {
		if (null != mJsonRequest && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply is handled here; other result codes go to the superclass.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQ_FIND_STORE:
				needReload = true;
				break;
			default:
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onChanged() {
		resetBtnLayout();		
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
	}

	@Override
	public void onPanelCollapsed(View panel) {
		Log.d(TAG, "========onPanelCollapsed========");
		mArrowImage.setVisibility(View.VISIBLE);
		startFlick(mArrowImage);
	}

	@Override
	public void onPanelExpanded(View panel) {
		Log.d(TAG, "========onPanelExpanded========");
		stopFlick(mArrowImage);
		mArrowImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPanelAnchored(View panel) {
		Log.d(TAG, "========onPanelAnchored========");
	}

	@Override
	public void onPanelHidden(View panel) {
		Log.d(TAG, "========onPanelHidden========");
	}
}
