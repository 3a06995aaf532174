package com.selnelor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older screens' name for the app's WebView; it is the same view as
 * com.selnelor.ui.widget.WMWebView.
 */
public class WMWebView extends com.selnelor.ui.widget.WMWebView {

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
