/*
 * An abstract base for helpers that build a View from a data object. It holds the Context and a
 * LayoutInflater created from it for subclasses' buildView.
 */
package com.selnelor.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseLayout {
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected View view;

    public Context getContext() {
        return this.mContext;
    }

    public BaseLayout(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public abstract View buildView(Object data);
}
