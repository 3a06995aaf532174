/*
 * Shows a gift's detail page in a WebView and, in a sliding panel, a per-store stock list fetched
 * from the server. The user picks a store row, then exchanges, adds to the cart, or asks for a
 * restock notice. onViewCreated loads the page and either requests stock or rebuilds rows from
 * restored data. A stock response replaces mStockDatas, initDatas rebuilds mStockItems, and
 * resetBtnLayout chooses between the action buttons and the notice bar for the adapter's current
 * row. The requesting flag lets one stock request run at a time, and mJsonRequest holds the last
 * queued request so cancelRequest can stop it.
 */
package com.selnelor.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.gift.GiftCartEntity;
import com.selnelor.entity.gift.GiftEntity;
import com.selnelor.entity.gift.GiftStockRequest;
import com.selnelor.entity.gift.GiftStockResponse;
import com.selnelor.entity.gift.StockNoticeRequest;
import com.selnelor.entity.gift.StockNoticeResponse;
import com.selnelor.entity.gift.StoreStockEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.GiftCartActivity;
import com.selnelor.ui.GiftStockActivity;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.StoreManagerActivity;
import com.selnelor.ui.adapter.GiftStockListAdapter;
import com.selnelor.ui.view.slidingpanel.SlidingUpPanelLayout;
import com.selnelor.utils.GiftCart;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for clicks, list item clicks, adapter selection changes and panel slides;
 * each is attached in onCreateView.
 */
public class GiftStockStoreFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, GiftStockListAdapter.OnSelectStateListener, SlidingUpPanelLayout.PanelSlideListener {

	private final String TAG = GiftStockStoreFragment.class.getSimpleName();
	
	private SlidingUpPanelLayout 	mSlidingLayout;
	
	private View	mBtnView;
	private View	mWebReloadView;
	private View	mNoticeLayout;
	private TextView mNoticeText;
	private Button	mNoticeBtn;
	private ListView	mListView;
	
	private View	mEmpyView;
	
	private GiftStockListAdapter	mAdapter;
	
	private WMHJsonRequest		mJsonRequest;
	
	private PrefManager mPrefManager;
	
	/**
	 * Cap on the exchange count of one gift-and-store cart entry in addToCart; an entry already at
	 * 5 gets showAddMoreNotice instead of an increment.
	 */
	private final int MAX_NUM = 5;
	
	/**
	 * Request code for StoreManagerActivity, matched in onActivityResult.
	 */
	private final int REQ_FIND_STORE = 0x01;

	private GiftEntity	mGiftEntity;
	
	/**
	 * Set by onActivityResult and consumed once in onStart, so the stock list is refetched when
	 * the fragment starts again after the store finder returns OK.
	 */
	private boolean needReload = false;

	/**
	 * Raw store rows from the server, saved and restored through the instance state; mStockItems
	 * is rebuilt from this list by initDatas.
	 */
	private ArrayList<StoreStockEntity> mStockDatas;
	
	/**
	 * The same list object is handed to mAdapter in onCreateView, so initDatas clears and refills
	 * it in place and notifyDataSetChanged refreshes the list; it is never reassigned after
	 * onCreate.
	 */
	private ArrayList<GiftStockListAdapter.Row> mStockItems;
	
	private Dialog mLoadingDlg;

	private View mArrowImage;
	
	private ProgressBar	mProgressBar;
	private WebView	mWebView;
	private TextView	mScoreText;
	
	private ImageView mLoadingImage;
	private AnimationDrawable mAnimDrawable;
	
	private View	mListReloadView;
	//0 none ;1 loading ; 2 fail; 3 sucess
	private int	mLoadState = 0;
	
	/**
	 * True from startRequest until a stock callback runs; while true, further startRequest calls
	 * do nothing.
	 */
	private boolean requesting = false;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("gift", mGiftEntity);
		outState.putParcelableArrayList("gifts", mStockDatas);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			mStockDatas = savedInstanceState.getParcelableArrayList("gifts");
			mGiftEntity = savedInstanceState.getParcelable("gift");
		}
		
		if(mStockDatas == null){
			mStockDatas = new ArrayList<>();
		}
		if(mGiftEntity == null){
			mGiftEntity = ((GiftStockActivity)getActivity()).getGiftEntity();
		}
		mPrefManager 	= PrefManager.getInstance(getActivity().getApplicationContext());
		mStockItems = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The web reload button gets its click listener only after a page error, and the list
		// reload button only in showListReloadView.
		View root = inflater.inflate(R.layout.fragment_gift_stock_store, container, false);
		root.findViewById(R.id.add_btn).setOnClickListener(this);
		root.findViewById(R.id.exchange_btn).setOnClickListener(this);
		root.findViewById(R.id.notice_btn).setOnClickListener(this);
		mBtnView 	= root.findViewById(R.id.btn_layout);
		mNoticeLayout	= root.findViewById(R.id.notice_layout);
		mNoticeText	= (TextView) root.findViewById(R.id.notice_text);
		mNoticeBtn	= (Button) root.findViewById(R.id.notice_btn);
		mWebReloadView	= root.findViewById(R.id.reload_btn);
		mListView		= (ListView) root.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
		mArrowImage = root.findViewById(R.id.arrow_image);
		mAdapter = new GiftStockListAdapter(getActivity(), mStockItems);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnSelectStateLintener(this);
		mSlidingLayout = (SlidingUpPanelLayout) root.findViewById(R.id.sliding_up_panel);
		mSlidingLayout.setPanelSlideListener(this);
		
		mWebView = (WebView) root.findViewById(R.id.webview);
		mProgressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
		mScoreText = (TextView) root.findViewById(R.id.score_text);
		
		mLoadingImage = (ImageView) root.findViewById(R.id.loading_image);
		mListReloadView = root.findViewById(R.id.list_reload_btn);
		mEmpyView = root.findViewById(R.id.empty_view);
		mEmpyView.findViewById(R.id.find_store_btn).setOnClickListener(this);
		return root;
	}
	
	/**
	 * Fades the view from opaque to transparent over 1000 ms and back in reverse, repeating
	 * forever (a 2 s full cycle) until stopFlick clears it; a null view is ignored.
	 */
	private void startFlick(View view){
		if(view != null){
			Animation mAnimation = new AlphaAnimation(1, 0);
			mAnimation.setDuration(1000);
			mAnimation.setInterpolator(new LinearInterpolator());
			mAnimation.setRepeatCount(Animation.INFINITE);
			mAnimation.setRepeatMode(Animation.REVERSE);
			view.startAnimation(mAnimation);
		}
	}
	
	private void stopFlick(View view){
		if(view != null){
			view.clearAnimation();
		} 
	}
	
	/**
	 * Enables JavaScript and DOM storage, turns caching off, then loads the gift's detail URL, so
	 * mGiftEntity must already be set by onCreate.
	 */
	private void initWebView(){
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
		mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "shouldOverrideUrlLoading: url="+ url);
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
				mLoadState = 2;
				mWebView.setVisibility(View.INVISIBLE);
				mWebReloadView.setVisibility(View.VISIBLE);
				mWebReloadView.setOnClickListener(GiftStockStoreFragment.this);
				Log.d(TAG, "========onReceivedError========]" +description+", "+errorCode);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				//有可能已经失败了
				if(mLoadState!=2)
				mWebView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				mLoadState = 3;
				Log.d(TAG, "========onPageFinished========]");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mLoadState = 1;
				mWebReloadView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.VISIBLE);
				Log.d(TAG, "========onPageStarted========]");
			}
			
		});
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
				Log.d(TAG, "========onPageStarted========]"+newProgress);
			}
			
		});
		mWebView.setDownloadListener(new DownloadListener() {
			
			// The handler body is empty, so downloads started from the page do nothing.
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			}
		});
		mWebView.loadUrl(UrlUtils.getGiftDetailUrl(mGiftEntity.getDetailUrl()));
	}
	
	private void initViewData(){
		// Fills the score text from the count in the shared UserInfo instance.
		mScoreText.setText(UserInfo.getInstance().getUserInfoEntity().getCount());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViewData();
		initWebView();
		if(mStockDatas.isEmpty()){
			startRequest();
		} else {
			resetDatas();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if(needReload){
			needReload = false;
			startRequest();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelRequest();
		if(mLoadingDlg != null && mLoadingDlg.isShowing()){
			mLoadingDlg.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.reload_btn:
			reloadWeb();
			break;
		case R.id.exchange_btn:
			exchange();
			break;
		case R.id.add_btn:
			addToCart();
			break;
		case R.id.notice_btn:
			try {
				requestNotice();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.list_reload_btn:
			startRequest();
			break;
		case R.id.find_store_btn:
			startFindStoreAct();
			break;
		}
	}

	private void reloadWeb(){
		mWebView.reload();
	}
	
	public void showMsg(int resId) {
		showMsg(getString(resId));
	}
	
	public void showMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Sends the gift id and the store id of the adapter's current row; the loading dialog is shown
	 * first and both callbacks dismiss it.
	 */
	private void requestNotice() throws JSONException{
		
		showLoadingDlg(getString(R.string.dlg_gift_feedbacking));
		
		GiftStockListAdapter.StockItem stockItem = (GiftStockListAdapter.StockItem) mAdapter.getItem(mAdapter.getCurrent());
		StoreStockEntity entity = stockItem.stockEntity;
		final StockNoticeRequest request = new StockNoticeRequest(getActivity().getApplicationContext());
		request.setGiftId(mGiftEntity.getId());
		request.setStoreId(entity.getId());
		mJsonRequest = new WMHJsonRequest(
				UrlUtils.getStockNoticeUrl(), request.toJsonObj(), 
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				mLoadingDlg.dismiss();
				Log.d(TAG, "requestNotice : onResponse : json=" + arg0);
				StockNoticeResponse response = 	WMHJsonParser.formJson(arg0, StockNoticeResponse.class);
				// On code "200" the current row is marked noticed and resetBtnLayout switches the
				// bar to the noticed text with the button hidden; "202" goes to login-state
				// handling with the request's phone, and any other code shows the server message.
				if("200".equals(response.getCode())){
					GiftStockListAdapter.StockItem stockItem = (GiftStockListAdapter.StockItem) mAdapter.getItem(mAdapter.getCurrent());
					stockItem.noticed = true;
					resetBtnLayout();
				} else if("202".equals(response.getCode())){
					LoginActivity.loginStateError(getActivity(), 
							SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
				}else {
					showMsg(response.getMsg());
					MyLog.d(TAG, "requestNotice : onResponse : " + response.getCode());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				arg0.printStackTrace();
				mLoadingDlg.dismiss();
				MyLog.d(TAG, "requestNotice : onErrorResponse : " + arg0);
			}
			
		});
		
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getActivity()).addToRequestQueue(mJsonRequest);
	}
	
	/**
	 * Builds a new dialog on each call and replaces mLoadingDlg; touch and the default back
	 * handling cannot cancel it, but the key listener does.
	 */
	private void showLoadingDlg(String content) {
		mLoadingDlg = new Dialog(getActivity(), R.style.SelneLorLoadingDialog);
		mLoadingDlg.setContentView(R.layout.dlg_loding);
		mLoadingDlg.setCancelable(false);
		mLoadingDlg.setCanceledOnTouchOutside(false);
		mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {  
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A back press that is not a repeat cancels the request and closes the dialog;
                // returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
                    cancelRequest();
                    dialog.dismiss();
                }  
                return false;  
            }  
        });
		ImageView loadingImage = (ImageView) mLoadingDlg.findViewById(R.id.dlg_loading_image);
		loadingImage.setImageResource(R.drawable.loading);
		AnimationDrawable animDrawable = (AnimationDrawable) loadingImage.getDrawable();
		animDrawable.start();
		((TextView) mLoadingDlg.findViewById(R.id.dlg_content_text)).setText(content);
		mLoadingDlg.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mAdapter.setCurrentItem(position);
	}

	
	/**
	 * Shows the list loading animation before queuing the request; a call made while a request is
	 * already pending does nothing.
	 */
	private synchronized void startRequest(){
		if(!requesting){
			requesting = true;
			showListLoadingView();
			try {
				requestStock();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * A row with stock shows the exchange and add buttons; a row without stock shows the notice
	 * bar with text and button chosen by its noticed flag. For example, stock 0 and not noticed
	 * shows the notice text and a visible button. The text is always updated, but visibilities are
	 * swapped only when the target layout is not already visible.
	 */
	private void resetBtnLayout(){
		GiftStockListAdapter.StockItem stockItem = (GiftStockListAdapter.StockItem) mAdapter.getItem(mAdapter.getCurrent());
		if(stockItem.stockEntity.getStockNumber() > 0){
			if(mBtnView.getVisibility() != View.VISIBLE){
				mBtnView.setVisibility(View.VISIBLE);
				mNoticeLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			if(stockItem.noticed){
				mNoticeText.setText(getString(R.string.gift_no_stock_noticed_text));
				mNoticeBtn.setVisibility(View.GONE);
			} else {
				mNoticeText.setText(getString(R.string.gift_no_stock_notice_text));
				mNoticeBtn.setVisibility(View.VISIBLE);
			}
			
			if(mNoticeLayout.getVisibility() != View.VISIBLE) {
				mBtnView.setVisibility(View.INVISIBLE);
				mNoticeLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	
	/**
	 * Rebuilds the rows, updates the buttons for the current row and starts the arrow flicker.
	 */
	private void resetDatas(){
		initDatas();
		resetBtnLayout();
		startFlick(mArrowImage);
	}
	
	/**
	 * Wraps each raw entity in a new StockItem, so every refresh creates new row objects.
	 */
	private void initDatas(){
		mStockItems.clear();
		for(StoreStockEntity entity: mStockDatas){
			GiftStockListAdapter.StockItem stockItem = new GiftStockListAdapter.StockItem(entity);
			mStockItems.add(stockItem);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Posts the gift id with a UUID header; both callbacks clear requesting before doing anything
	 * else.
	 */
	private void requestStock() throws JSONException{
		
		GiftStockRequest request = new GiftStockRequest(getActivity().getApplicationContext());
		request.setId(mGiftEntity.getId());
		mJsonRequest = new WMHJsonRequest(
				UrlUtils.getGiftStockUrl(), request.toJsonObj(), 
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				requesting = false;
				Log.d(TAG, "requestStock : onResponse : json=" + arg0);
				GiftStockResponse response = 	WMHJsonParser.formJson(arg0, GiftStockResponse.class);
				// Code "200" hides the loading view, but rows are replaced only when the server
				// returns a non-empty list; a null or empty result keeps the previous mStockDatas,
				// and the empty view appears only when that kept list is empty. For example, a
				// first load that returns an empty list leaves the initial empty list and shows
				// the find-store button.
				if("200".equals(response.getCode())){
					hideListLoadinigView();
					if(response.getData() != null && response.getData().size()>0){
						mStockDatas = response.getData();
						resetDatas();
					} 
					if(mStockDatas != null && mStockDatas.isEmpty()){
						showListEmptyView();
					}
				} else if("202".equals(response.getCode())){
					showListReloadView();
					LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
				}else {
					MyLog.d(TAG, "requestStock : onResponse : " + response.getCode());
					showListReloadView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				requesting = false;
				hideListLoadinigView();
				showListReloadView();
				arg0.printStackTrace();
				MyLog.d(TAG, "requestStock : onErrorResponse : " + arg0);
			}
			
		});
		
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getActivity()).addToRequestQueue(mJsonRequest);
	}
	
	/**
	 * Registering the empty view with the list lets the list show or hide it according to the
	 * adapter count.
	 */
	private void showListEmptyView(){
		hideListReloadView();
		if(mEmpyView != null){
			mEmpyView.setVisibility(View.VISIBLE);
		}
		mListView.setEmptyView(mEmpyView);
	}
	
	/**
	 * Relies on mAnimDrawable being created in showListLoadingView, which startRequest calls
	 * before queuing any stock request.
	 */
	private void hideListLoadinigView(){
		mAnimDrawable.stop();
		mLoadingImage.setVisibility(View.GONE);
	}
	
	private void hideListReloadView(){
		if(mListReloadView != null) {
			mListReloadView.setVisibility(View.GONE);
		}
	}
	/**
	 * The drawable is set and cast once, then reused on later loads.
	 */
	private void showListLoadingView(){
		hideListEmptyView();
		hideListReloadView();
		if(mAnimDrawable == null){
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		}
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}
	
	private void hideListEmptyView(){
		if(mEmpyView != null) {
			mEmpyView.setVisibility(View.GONE);
		}
	}
	/**
	 * Swaps the list's empty view to the reload button and routes its clicks to startRequest.
	 */
	private void showListReloadView(){
		hideListLoadinigView();
		if(mEmpyView != null){
			mEmpyView.setVisibility(View.GONE);
		}
		if(mListReloadView != null){
			mListReloadView.setVisibility(View.VISIBLE);
		}
		mListReloadView.setOnClickListener(this);
		mListView.setEmptyView(mListReloadView);
	}
	
	/**
	 * Uses the fragment's startActivityForResult so the result comes back to this fragment's
	 * onActivityResult.
	 */
	private void startFindStoreAct(){
		Intent intent = new Intent();
		intent.setClass(getActivity(), StoreManagerActivity.class);
		startActivityForResult(intent, REQ_FIND_STORE);
	}
	/**
	 * A position of -1 means no store is selected. An in-stock store gets a selected cart entry
	 * with a count of 1, which is passed straight to GiftCartActivity and is not added to the
	 * shared GiftCart.
	 */
	private void exchange() {
		int currPosition = mAdapter.getCurrent();
		if(-1 == currPosition ) {
			((GiftStockActivity)getActivity()).showMsg(R.string.gift_stock_select_store_notice);
		} else {
			GiftStockListAdapter.StockItem stockItem = (GiftStockListAdapter.StockItem) mAdapter.getItem(currPosition);
			if(stockItem.stockEntity.getStockNumber() == 0){
				((GiftStockActivity)getActivity()).showNoStoreStockNotice();
			} else {
				
				GiftCartEntity giftCartEntity = new GiftCartEntity(true, 1, mGiftEntity, stockItem.stockEntity);
				Intent intent = new Intent();
				intent.setClass(getActivity(), GiftCartActivity.class);
				intent.putExtra("data", 10001);
				intent.putExtra("data1", giftCartEntity);
				startActivity(intent);
			}
		}
	}

	/**
	 * Looks for a shared-cart entry with the same gift id and store id. An existing entry is
	 * checked against MAX_NUM first, then against the store's stock. For example, count 3 with
	 * stock 3 shows showAddedNotice, while count 2 with stock 3 becomes 3 and is reselected. A new
	 * entry starts selected with a count of 1.
	 */
	private void addToCart() {
		int currPosition = mAdapter.getCurrent();
		if(-1 == currPosition ) {
			((GiftStockActivity)getActivity()).showMsg(R.string.gift_stock_select_store_notice);
			return;
		} 
		GiftStockListAdapter.StockItem stockItem = (GiftStockListAdapter.StockItem) mAdapter.getItem(currPosition);
		if(stockItem.stockEntity.getStockNumber() == 0){
			((GiftStockActivity)getActivity()).showNoStoreStockNotice();
			return;
		}
		boolean added = false;
		GiftCartEntity existingCartEntity = null;
		for(GiftCartEntity cartEntity: GiftCart.getInstance().getGifts()){
			if(cartEntity.getGift().getId() == mGiftEntity.getId() 
					&& cartEntity.getStock().getId() == stockItem.stockEntity.getId()){
				existingCartEntity = cartEntity;
				added = true;
				break;
			}
		}
		
		if(added){
			if(existingCartEntity.getExchangeNumber() >= MAX_NUM){
				((GiftStockActivity)getActivity()).showAddMoreNotice();
			} else if(existingCartEntity.getExchangeNumber() >= stockItem.stockEntity.getStockNumber()){
				((GiftStockActivity)getActivity()).showAddedNotice();
			} else {
				existingCartEntity.setSelected(true);
				existingCartEntity.setExchangeNumber(existingCartEntity.getExchangeNumber()+1);
				((GiftStockActivity)getActivity()).showAddNotice();
			}
			
		} else {
			GiftCartEntity cartEntity = new GiftCartEntity(true, 1, mGiftEntity, stockItem.stockEntity);
			GiftCart.getInstance().getGifts().add(cartEntity);
			((GiftStockActivity)getActivity()).showAddNotice();
		}
	}
	
	/**
	 * Cancels the last queued request if it has not been cancelled yet, then drops the reference.
	 */
	private void cancelRequest(){
		if(mJsonRequest != null && !mJsonRequest.isCanceled()){
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(Activity.RESULT_OK == resultCode){
			switch(requestCode){
			case REQ_FIND_STORE:
				needReload = true;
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
