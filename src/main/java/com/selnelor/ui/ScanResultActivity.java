/*
 * Shows the text decoded from a scan, taken from the launching intent. Plain text goes into a text
 * view, and an http or https address opens in an embedded WebView. The exception is an address
 * that carries storeId, clientId and pushType: those query values are pulled out and posted as a
 * login request, and the screen closes once the server answers or fails. The WebView and chrome
 * clients share mLoadState and the progress bar to switch views as pages start, fail and finish.
 * The loading dialog is built once, reused, and dismissed on response, error or destroy.
 */
package com.selnelor.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.base.Result;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.BaseDialog;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanResultActivity extends WmhActivity{

	public static final String TAG = ScanResultActivity.class.getSimpleName();
	/**
	 * Intent extra key for the scanned string; a missing or empty value makes the activity finish
	 * before any layout is set.
	 */
	public static final String PARAM_RESULT = "param_result";
		
	private String mResultString;
	
	private TextView tvResult;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private LinearLayout mWebViewLay;
	
	//加载状态：1 加载中，2 出错，3 完成
    private int mLoadState;
    
    /**
     * Key names searched for in a scanned URL; all three must occur anywhere in the whole string
     * for the login path to be taken.
     */
    private static final String STOREID = "storeId";
	private static final String CLIENTID = "clientId";
	private static final String PUSHTYPE = "pushType";
    
    /**
     * Filled from the query in initView and copied into the ScanRequest; any key not found among
     * the pairs stays null.
     */
    private String mSnString;
    private String mClientString;
    private String mPushType;
    
    private WMHJsonRequest mJsonRequest;
	private Dialog mLoadingDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initIntentParam();
		// initIntentParam has already called finish on empty input, but finish does not stop
		// onCreate, so this return keeps setContentView and initView from running on a null or
		// empty string.
		if(TextUtils.isEmpty(mResultString)) return;
		setContentView(R.layout.activity_scan_result);
		
		initView();
		
	}

	public void initIntentParam(){
		mResultString = getIntent().getStringExtra(PARAM_RESULT);
		
		
		if(TextUtils.isEmpty(mResultString)){
			finish();
		}
	}
	
	public void initView(){
		tvResult = (TextView) findViewById(R.id.tvresult);
		mWebView = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mWebViewLay = (LinearLayout) findViewById(R.id.webviewlay);
		// isUrl would throw on null; mResultString is known non-empty here.
		if(isUrl(mResultString)){
		
			// contains checks the whole string, so a key in the path also qualifies, while only
			// the first three query pairs are searched afterwards.
			if(mResultString.contains(STOREID) && mResultString.contains(CLIENTID)&& mResultString.contains(PUSHTYPE)){
				String[] sArray = mResultString.split("\\?");
				if(sArray != null){
					String query= sArray.length > 1 ? sArray[1] : null;
					if(!TextUtils.isEmpty(query)){
						String[] params = query.split("&");
						if(params!=null){
							// Every pair is tested against every key, so order does not matter and
							// a later pair overrides an earlier one for the same key. The value is
							// everything after the first '='; a pair with no '=' yields the whole
							// pair, since indexOf gives -1.
							String param1 =  params[0];
							String param2 =  params.length > 1 ? params[1] : null;
							String param3 =  params.length > 2 ? params[2] : null;
							// Fewer than three non-empty pairs closes the screen without sending
							// anything.
							if(!TextUtils.isEmpty(param1)&&!TextUtils.isEmpty(param2)&&!TextUtils.isEmpty(param3)){
								if(param1.contains(STOREID)){
									mSnString = param1.substring((param1.indexOf("=")+1));
								}
								if(param1.contains(CLIENTID)){
									mClientString = param1.substring((param1.indexOf("=")+1));
								}
								if(param1.contains(PUSHTYPE)){
									mPushType = param1.substring((param1.indexOf("=")+1));
								}
								if(param2.contains(STOREID)){
									mSnString = param2.substring((param2.indexOf("=")+1));
								}
								if(param2.contains(CLIENTID)){
									mClientString = param2.substring((param2.indexOf("=")+1));
								}
								if(param2.contains(PUSHTYPE)){
									mPushType = param2.substring((param2.indexOf("=")+1));
								}
								if(param3.contains(STOREID)){
									mSnString = param3.substring((param3.indexOf("=")+1));
								}
								if(param3.contains(CLIENTID)){
									mClientString = param3.substring((param3.indexOf("=")+1));
								}
								if(param3.contains(PUSHTYPE)){
									mPushType = param3.substring((param3.indexOf("=")+1));
								}
								Log.e("xxd", "storeId:"+mSnString+",clientId:"+mClientString+",pushType:"+mPushType);
								try {
									customerScanLogin();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else
							{
								finish();
							}
						}
					}else
					{
						// The keys were present but nothing followed the '?', so there is nothing
						// to parse.
						finish();
					}
				}
			}else{
				// Any other web address is shown in the embedded page instead of the text view.
				initWebView();
				
				tvResult.setVisibility(View.GONE);
				mWebViewLay.setVisibility(View.VISIBLE);
			}

		}else{
			
			// Non-URL content is displayed as text with the web area hidden.
			tvResult.setText(mResultString);
			tvResult.setVisibility(View.VISIBLE);
			mWebViewLay.setVisibility(View.GONE);
		}
		
	}

	
    public boolean isUrl(String url){
    	if(url.startsWith("http://") || url.startsWith("https://")){
    		
    		return true;
    	}
    	return false;
    }
    
	
	/**
	 * Turns on JavaScript and DOM storage, turns caching off, installs the clients that drive
	 * mLoadState and the progress bar, then loads the scanned address.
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
		
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//在当前WebView内继续加载跳转的地址
				view.loadUrl(url);
				// Returning true tells WebView the navigation was handled, so the URL is not
				// loaded a second time.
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
				
				// Flags the load as failed for onPageFinished; only this older callback sets the
				// flag, while the newer overload just defers to the superclass.
				mLoadState = 2;
				
			}


			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				if (mLoadState != 2) {
					mWebView.setVisibility(View.VISIBLE);
				}
				mProgressBar.setVisibility(View.GONE);
				
				// 3 marks completion; onPageStarted resets it to 1 on the next navigation.
				mLoadState = 3;
			}
	
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
				// Runs for every navigation, including links followed in shouldOverrideUrlLoading,
				// so each new page shows the bar again.
				mLoadState = 1;
				mProgressBar.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.VISIBLE);
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				
				// newProgress runs from 0 to 100, matching the bar's default maximum.
				mProgressBar.setProgress(newProgress);
			}
			
		});

		// Download requests are accepted and ignored; nothing is fetched.
		mWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			}
		});
		
		mWebView.loadUrl(mResultString);
		
	}

	/**
	 * Posts the parsed storeId, clientId and pushType to the login endpoint through the shared
	 * Volley queue. A loading dialog shows until either listener runs, and both listeners then
	 * finish the activity.
	 */
	public void customerScanLogin() throws JSONException{

		ScanRequest request = new ScanRequest(ScanResultActivity.this);
		request.setClientId(mClientString);
		request.setStoreId(mSnString);
		request.setPushType(mPushType);
	
		// Built on first use and reused afterwards; onDestroy clears it.
		if (mLoadingDlg == null) {
			mLoadingDlg = BaseDialog.showLoadingDialog(ScanResultActivity.this, "加载中");
		}
		mLoadingDlg.show();

		mJsonRequest = new WMHJsonRequest(UrlUtils.customerScanLogin(), request.toJsonObj(),
			 new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject json) {

					if (mLoadingDlg != null) {
						mLoadingDlg.dismiss();
					}

					Log.e(TAG, " json=" + json);
					Result response = (Result) WMHJsonParser.formJson(json, Result.class);
					Log.e(TAG, " response=" + response);
					if (response != null) {
					    // Codes arrive as strings. 200 means success and 803 means the user is not
					    // a member of the store. 202 passes the logged-out state and the request's
					    // phone to LoginActivity.loginStateError, and any other code shows the
					    // server's message.
					    if("200".equals(response.getCode())){
							Toast.makeText(ScanResultActivity.this, "登录设备成功", Toast.LENGTH_SHORT).show();
							
						}else if("803".equals(response.getCode())){
							Log.e(TAG, "response  code is :"+response.getCode());
							Toast.makeText(ScanResultActivity.this, "抱歉，您不是该门店会员，暂时不能登录设备", Toast.LENGTH_SHORT).show();
							
						}else if("202".equals(response.getCode())){
							LoginActivity.loginStateError(ScanResultActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
						}else {
							Toast.makeText(ScanResultActivity.this,response.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}else {
						// A body that does not parse into Result is reported like a busy server.
						Log.e(TAG, "response  is  null");
						Toast.makeText(ScanResultActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
					}
					// Reached for every parsed or unparsed response, so the screen never stays
					// open after an answer.
					finish();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (mLoadingDlg != null) {
						mLoadingDlg.dismiss();
					}

					Log.e(TAG, "error with " + error);
					Toast.makeText(ScanResultActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		// The local UUID header is attached before queuing so it goes out with the request.
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing so it does not outlive the window.
		if (mLoadingDlg != null) {
			mLoadingDlg.dismiss();
			mLoadingDlg = null;
		}
		super.onDestroy();
	}

	/**
	 * Adds the three scan values to the base Request, which takes the Context; its toJsonObj
	 * output is the body customerScanLogin posts.
	 */
	class ScanRequest extends Request{


		public ScanRequest(Context context) {
			super(context);
		}

		private String pushType,storeId,clientId;

		public String getPushType() {
			return pushType;
		}

		public void setPushType(String pushType) {
			this.pushType = pushType;
		}

		public String getStoreId() {
			return storeId;
		}

		public void setStoreId(String storeId) {
			this.storeId = storeId;
		}

		public String getClientId() {
			return clientId;
		}

		public void setClientId(String clientId) {
			this.clientId = clientId;
		}
	}
}
