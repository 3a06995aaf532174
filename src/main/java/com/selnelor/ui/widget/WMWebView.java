package com.selnelor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView. Each screen sets its own settings and clients, so this only gives layouts
 * and code one class to name.
 */
public class WMWebView extends WebView {

    public WMWebView(Context context) {
        super(context);
    }

    public WMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WMWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
