/*
 * A RelativeLayout header that inflates the activity_extendedcustomer_head_view layout into itself
 * from every constructor. It offers find for typed lookups of its children. It also declares an
 * onDownListener callback interface with onDown and cancelDown.
 */
package com.selnelor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.selnelor.R;

/**
 * 通讯录1级活动的头部显示
 */

public class ContactDetialHeadView extends RelativeLayout {


    public ContactDetialHeadView(Context context) {
        super(context);
        init(context);
    }

    public ContactDetialHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactDetialHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        inflate(context, R.layout.activity_extendedcustomer_head_view, this);
    }

    /**
     * Casts the result of findViewById to whatever type the caller expects without a check, so a
     * wrong type fails with ClassCastException where the result is assigned.
     */
    public <V extends View> V find(int resId) {

        return (V) findViewById(resId);
    }

    public interface onDownListener {
        void cancelDown();

        void onDown();
    }
}
