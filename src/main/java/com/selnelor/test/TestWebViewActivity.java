/*
 * Builds a full-screen RelativeLayout in code holding a single WMWebView with default web and
 * chrome clients, then loads one fixed test page into it.
 */
package com.selnelor.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.selnelor.ui.view.WMWebView;

public class TestWebViewActivity extends Activity{
	
	private WMWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout rlLayout = new RelativeLayout(this,null);
		rlLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		mWebView = new WMWebView(this,null);
		
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to an
		// external browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		
		// Both the layout and the web view fill the screen.
		rlLayout.addView(mWebView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(rlLayout);
		mWebView.loadUrl("http://192.168.100.107/html/login/test.html");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
