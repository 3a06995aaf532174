/*
 * Shows a disclaimer HTML page bundled in the app's assets in a WebView, with a back button that
 * closes the screen.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.selnelor.R;

public class DisclaimerActivity extends Activity implements View.OnClickListener {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_disclaimer);

		((ImageButton) findViewById(R.id.disclaimer_left_action_btn)).setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.disclaimer_webview);
		mWebView.loadUrl("file:///android_asset/disclaimer.html");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.disclaimer_left_action_btn:
				finish();
				break;

			default:
				break;
		}
	}
}
