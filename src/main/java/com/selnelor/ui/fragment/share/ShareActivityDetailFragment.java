/*
 * Shows an activity's web page in a WebView with a title bar, a progress bar, a reload view and a
 * pop-up menu for sharing and collecting. The activity arrives either directly as an
 * ActivityEntity in the arguments or as a PushMessage whose id is sent to the server to fetch the
 * entity. Both routes end in initViewData, which sets the collected flag from the database, loads
 * the page, builds the menu and requests the thumbnail. WebViewClient callbacks record progress in
 * mLoadState and switch between page, progress bar and reload view. Sharing goes through
 * WXEntryActivity, and a successful share is reported by starting ShareReportService.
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
import android.net.Uri;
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
import com.selnelor.entity.activity.ActivityEntity;
import com.selnelor.entity.activity.ActivityListRequest;
import com.selnelor.entity.activity.ActivityListResponse;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.js.JsMethod;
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

public class ShareActivityDetailFragment extends BaseShareFragment implements DownloadListener, View.OnClickListener {

	/**
	 * Page load state written by the WebViewClient: 0 before any load, 1 when a page starts, 2
	 * after an error, 3 when a page finishes.
	 */
	private int mLoadState = 0;

	/**
	 * Screen width passed in by the caller; showMoreMenu uses it to place the pop-up menu
	 * horizontally.
	 */
	private int mScreenWidth;
	private ActivityEntity mActivityEntity;
	/**
	 * Set only when the data type is 101; its id is what the server is asked for when no entity is
	 * known yet.
	 */
	private PushMessage mPushMessage;
	private int mDataType;
	private ImageView mLoadingImage;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private View mWebReloadView;
	private RelativeLayout mTitleLayout;
	private TextView mTitleText;
	private ImageButton mMoreBtn;
	private int mMoreMenuWidth;
	private RelativeLayout mPopMoreView;
	private PopupWindow mPopupWindow;
	private AnimationDrawable mAnimDrawable;
	private PrefManager mPrefManager;
	private DBManager mDbManager;
	private WMHJsonRequest mJsonRequest;
	/**
	 * Thumbnail result from the image loader; it stays null until onResponse runs, and getThumb
	 * falls back to a bundled logo while it is null.
	 */
	private ImageLoader.ImageContainer mThumbContainer;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same keys the arguments use, so onCreate reads both sources with
		// identical code.
		outState.putInt("data", mDataType);
		if(mDataType == 100) {
			outState.putParcelable("data1", mActivityEntity);
		} else if(mDataType == 101) {
			outState.putParcelable("data1", mPushMessage);
			// For a push message, any entity already fetched is saved as well, so a restored
			// fragment can skip the network request.
			outState.putParcelable("data4", mActivityEntity);
		}
		outState.putInt("data2", mScreenWidth);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null) {
			mDataType = getArguments().getInt("data");
			if(mDataType == 100) {
				mActivityEntity = getArguments().getParcelable("data1");
			} else if(mDataType == 101) {
				mPushMessage = getArguments().getParcelable("data1");
			} else {
				showMsg("data type is not supported!");
				if(getActivity() != null) {
					getActivity().finish();
				}
			}
			mScreenWidth = getArguments().getInt("data2");
		}

		// Runs after the argument branch, so saved values override arguments when the fragment is
		// recreated.
		if(savedInstanceState != null) {
			mDataType = savedInstanceState.getInt("data");
			if(mDataType == 100) {
				mActivityEntity = savedInstanceState.getParcelable("data1");
			} else if(mDataType == 101) {
				mPushMessage = savedInstanceState.getParcelable("data1");
				mActivityEntity = savedInstanceState.getParcelable("data4");
			} else {
				showMsg("data type is not supported !");
				if(getActivity() != null) {
					getActivity().finish();
				}
			}
			// An unsupported type only shows a message and finishes the host activity; execution
			// still continues past this point.
			mScreenWidth = savedInstanceState.getInt("data2");
		}

		mDbManager = DBManager.getInstance(getContext());
		mPrefManager = PrefManager.getInstance(getContext());
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_share_activity, container, false);
		mLoadingImage = (ImageView) v.findViewById(R.id.loading_image);
		mWebView = (WebView) v.findViewById(R.id.webview);
		mWebReloadView = v.findViewById(R.id.reload_btn);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		mTitleLayout = (RelativeLayout) v.findViewById(R.id.title_layout);
		mTitleText = (TextView) v.findViewById(R.id.title_text);
		mMoreBtn = (ImageButton) v.findViewById(R.id.more_btn);
		mMoreBtn.setOnClickListener(this);
		v.findViewById(R.id.left_action_btn).setOnClickListener(this);

		initWebView();
		return v;
	}

	/**
	 * Needs mActivityEntity to be set, because setCollectBtnDrawable reads its collected flag;
	 * this is why it runs only from initViewData.
	 */
	private void initPopupMenu() {
		mMoreBtn.setVisibility(View.VISIBLE);
		mPopMoreView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.wx_more_pop_menu, null);
		Button shareBtn = (Button) mPopMoreView.findViewById(R.id.pop_share_btn);
		shareBtn.setOnClickListener(this);
		Button collectBtn = (Button) mPopMoreView.findViewById(R.id.pop_collect_btn);
		setCollectBtnDrawable(collectBtn);
		collectBtn.setOnClickListener(this);
		mMoreMenuWidth = getResources().getDimensionPixelSize(R.dimen.message_more_popmenu_width);
		mPopupWindow = new PopupWindow(mPopMoreView, mMoreMenuWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set together with focusable and outside-touchable, so a touch
		// outside the window dismisses it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	private void setCollectBtnDrawable(Button btn) {
		Drawable drawable = null;
		if (mActivityEntity.isCollected()) {
			drawable = getResources().getDrawable(R.drawable.collect_icon);
			btn.setText(R.string.message_pop_cancel_collect_btn);
		} else {
			drawable = getResources().getDrawable(R.drawable.un_collect_icon);
			btn.setText(R.string.message_pop_collect_btn);
		}
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its intrinsic minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		btn.setCompoundDrawables(drawable, null, null, null);

	}

	/**
	 * Does nothing until initPopupMenu has created the window, that is, before the activity data
	 * is known.
	 */
	private void showMoreMenu() {
		if (mPopupWindow != null) {
			int[] location = new int[2];
			mTitleLayout.getLocationOnScreen(location);
			int x = 0, y = 0;
			// Shifts the menu right so its right edge meets the screen edge; for example, width
			// 1080 and menu width 300 give an offset of 780 pixels from the title bar's left edge.
			x = mScreenWidth - mMoreMenuWidth;
			y = 0;
			mPopupWindow.showAsDropDown(mTitleLayout, x, y);
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// Type 100 always has an entity. A push message with no saved entity must first fetch one,
		// while the loading animation plays.
		if(mDataType == 100) {
			initViewData();
		}else if (mActivityEntity == null) {
			showLoadingView();
			startReqActivityMsg(mPushMessage);
		} else {
			initViewData();
		}

	}

	private void showLoadingView() {
		if(mWebReloadView != null) {
			mWebReloadView.setVisibility(View.GONE);
		}
		// The animation drawable is taken from the image once and reused on later calls.
		if(mAnimDrawable == null) {
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		}
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	private void initViewData() {
		mTitleText.setText(R.string.activity_detail_title);
		try{
			// If the database lookup throws, the entity's collected flag keeps whatever value it
			// already had.
			mActivityEntity.setCollected(mDbManager.isActivityCollected(mPrefManager.getPhone(), mActivityEntity.getId()));
		}catch (Exception e) {
			e.printStackTrace();
		}
		mWebView.loadUrl(UrlUtils.getWebLoadUrl(mActivityEntity.getActivityUrl()));
		initPopupMenu();
		// Passes this fragment as the listener, so the result arrives in onResponse or
		// onErrorResponse below.
		WMHImageLoader.getInstance(getContext()).getImageLoader().get(getImageUrl(), this);
	}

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
				// Keeps every followed link inside this WebView; returning true marks the
				// navigation as handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
				// State 2 stops onPageFinished from showing the WebView again after a failed load.
				mLoadState = 2;
				mWebView.setVisibility(View.INVISIBLE);
				mWebReloadView.setVisibility(View.VISIBLE);
				// A tap on the reload view reaches onClick, which calls reload.
				mWebReloadView.setOnClickListener(ShareActivityDetailFragment.this);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After an error the WebView stays hidden and the reload view stays visible.
				if(mLoadState != 2) {
					mWebView.setVisibility(View.VISIBLE);
				}
				mProgressBar.setVisibility(View.INVISIBLE);
				mLoadState = 3;
				// Hand the user's phone and the publisher id to the activity page script
				if(isActivityPage(url)) {
					// Runs only when the finished page has the same host as the activity URL,
					// compared without case, so pages on other hosts do not get these values.
					mWebView.loadUrl(JsMethod.setLoadParms(mPrefManager.getPhone(), String.valueOf(mActivityEntity.getPublisherId())));
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A new load clears any earlier error state and hides the reload view.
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
				// newProgress runs from 0 to 100 and is shown directly on the progress bar.
				mProgressBar.setProgress(newProgress);
			}
		});
	}

	private boolean isActivityPage(String url) {
		if (mActivityEntity == null || url == null) {
			return false;
		}
		// Builds the expected host the same way initViewData builds the loaded URL, so the two can
		// be compared.
		String host = Uri.parse(UrlUtils.getWebLoadUrl(mActivityEntity.getActivityUrl())).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	private void startReqActivityMsg(PushMessage message) {
		ActivityListRequest request = new ActivityListRequest(getActivity().getApplicationContext());
		request.setId(message.getId());
		try {
			requestActivity(message, request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestActivity(PushMessage message, final Request request) throws JSONException {
		Log.d(tag(), "requestActivity: request=" + request);
		// The request is kept in a field so onDestroyView can cancel it if the view goes away
		// first.
		mJsonRequest =  new WMHJsonRequest(UrlUtils.getActivityUrl(),request.toJsonObj(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				hideLoadingView();
				Log.d(tag(), "requestActivity : onResponse : " + jsonObject);
				ActivityListResponse response = WMHJsonParser.formJson(jsonObject, ActivityListResponse.class);
				// Only code "200" with a non-empty list leads to the page being loaded from the
				// first entity; every other outcome falls through to the reload view.
				if("200".equals(response.getCode())) {
					if(response.getData() != null && response.getData().size() > 0) {
						mActivityEntity = response.getData().get(0);
						initViewData();
						return;
					}
				}else if("202".equals(response.getCode())) {
					
					// Code "202" hands the host activity, the value 105 and the request's phone to
					// LoginActivity.loginStateError, and then the reload view is still shown.
					LoginActivity.loginStateError(getActivity(), 105, request.getPhone());
					
				}
				else {
					showMsg(response.getMsg());
					MyLog.d(tag(), "requestActivity : " + jsonObject);
				}
				showReloadView();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				hideLoadingView();
				showReloadView();
				MyLog.d(tag(), "requestActivity : " + volleyError.getMessage());
				volleyError.printStackTrace();
			}
		});
		// Each request carries the locally stored UUID as a header.
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getContext()).addToRequestQueue(mJsonRequest);
	}

	private void showReloadView() {

		if(mLoadingImage != null) {
			// GONE here, while hideLoadingView uses INVISIBLE, which keeps the image's space in
			// the layout.
			mLoadingImage.setVisibility(View.GONE);
		}
		mWebView.setVisibility(View.INVISIBLE);
		mWebReloadView.setVisibility(View.VISIBLE);
		mWebReloadView.setOnClickListener(this);

	}

	private void hideLoadingView() {
		mLoadingImage.setVisibility(View.INVISIBLE);
		if(mAnimDrawable != null) {
			mAnimDrawable.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_action_btn:
			((WXEntryActivity)getActivity()).goBack(0, null);
			break;
		case R.id.reload_btn:
			reload();
			break;
		case R.id.more_btn:
			showMoreMenu();
			break;
		case R.id.pop_share_btn:
			mPopupWindow.dismiss();
			((WXEntryActivity)getActivity()).share(ShareActivityDetailFragment.this, getShareUrl(), getShareTitle(), getBrief(), getImageUrl(), getThumb());
			break;
		case R.id.pop_collect_btn:
			mPopupWindow.dismiss();
			onCollect();
			// v is the collect button itself, so its icon and text are redrawn to show the toggled
			// state.
			setCollectBtnDrawable((Button)v);
			showCollectMsg();
			break;

		default:
			break;
		}
	}

	private void onCollect() {
		if (mActivityEntity != null) {
			mActivityEntity.setCollected(!mActivityEntity.isCollected());
			// The same database call saves both collecting and uncollecting; the new state travels
			// in the entity's flag.
			mDbManager.addActivity(mPrefManager.getPhone(), mActivityEntity);
		}
	}

	private void showCollectMsg() {
		if (mActivityEntity != null) {
			if (mActivityEntity.isCollected()) {
				showMsg(R.string.collect_success);
			}else {
				showMsg(R.string.collect_cancel);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling stops the response callbacks from touching views that have already been
		// destroyed.
		if(mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first moves through the WebView's history; returning false lets the caller handle
		// the key itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			Log.d(getTag(), "==========goback=========");
			return true;
		}
		return false;
	}

	private void reload() {
		// A fetch is repeated only while a push message's entity is still missing; otherwise the
		// current page is reloaded.
		if (mDataType == 100) {
			mWebView.reload();
		}else if (mActivityEntity == null) {
			showLoadingView();
			startReqActivityMsg(mPushMessage);
		} else {
			mWebView.reload();
		}

	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// Volley's ImageLoader may call this first with a null bitmap before the real image
		// arrives, which getThumb handles.
		mThumbContainer = response;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onShareSuccess(EShareType shareType){
		if(getActivity() != null) {
			// The service receives the share type as its ordinal number, the activity id and the
			// report URL.
			Intent reportIntent = new Intent("com.selnelor.service.ShareReport");
			reportIntent.setClass(getActivity(), ShareReportService.class);
			reportIntent.putExtra("share_type", shareType.ordinal());
			reportIntent.putExtra("report_id", mActivityEntity.getId());
			reportIntent.putExtra("report_rul", getReportUrl());
			getActivity().startService(reportIntent);
		}
	}

	@Override
	String getShareTitle() {
		// This getter and the other share getters below return null until an activity entity is
		// known.
		return mActivityEntity != null ? mActivityEntity.getTitle() : null;
	}

	@Override
	String getShareUrl() {
		return mActivityEntity != null ? UrlUtils.getShareUrl(mActivityEntity.getActivityUrl()) : null;
	}

	@Override
	String getBrief() {
		return mActivityEntity != null ? mActivityEntity.getBrief() : null;
	}

	@Override
	String getImageUrl() {
		return mActivityEntity != null ? UrlUtils.getImageUrl(mActivityEntity.getThumbUrl()) : null;
	}

	@Override
	Bitmap getThumb() {
		// Uses an 80 by 80 centre-cropped copy of the loaded image; it falls back to the default
		// logo when no bitmap has arrived or the bitmap was recycled.
		return mThumbContainer != null && mThumbContainer.getBitmap() != null && !mThumbContainer.getBitmap().isRecycled()
				? ThumbnailUtils.extractThumbnail(mThumbContainer.getBitmap(), 80, 80)
						: BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon_default);
	}

	@Override
	String getReportUrl() {
		return UrlUtils.getActivityShareReportUrl();
	}

	@Override
	public String tag() {
		return ShareActivityDetailFragment.class.getSimpleName();
	}

}
