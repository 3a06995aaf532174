package com.selnelor.ui.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow that dims part of the screen while it shows: below an anchor (darkBelow) or above
 * one (darkAbove). The dim layer is a second window shown first, in the dark colour and with the
 * dark animation style; touching it closes the popup, and it goes when the popup is dismissed.
 */
public class ShadowPopupWindow extends PopupWindow {

    private final View mDarkView;
    private PopupWindow mDarkWindow;
    private int mDarkStyle = -1;
    private int mDarkColor = 0x80000000;
    private View mDarkBelowAnchor;
    private View mDarkAboveAnchor;

    public ShadowPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        mDarkView = new View(contentView.getContext());
        mDarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * @param style 暗色层的动画样式，-1 为默认
     */
    public void setDarkStyle(int style) {
        mDarkStyle = style;
    }

    public void setDarkColor(int color) {
        mDarkColor = color;
    }

    /**
     * 清除之前设置的暗色区域
     */
    public void resetDarkPosition() {
        mDarkBelowAnchor = null;
        mDarkAboveAnchor = null;
    }

    /**
     * 暗色覆盖 anchor 下方到屏幕底部
     */
    public void darkBelow(View anchor) {
        mDarkBelowAnchor = anchor;
        mDarkAboveAnchor = null;
    }

    /**
     * 暗色覆盖屏幕顶部到 anchor 上沿
     */
    public void darkAbove(View anchor) {
        mDarkAboveAnchor = anchor;
        mDarkBelowAnchor = null;
    }

    @Override
    public void showAsDropDown(View anchor) {
        showDark(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        showDark(parent);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mDarkWindow != null && mDarkWindow.isShowing()) {
            mDarkWindow.dismiss();
        }
    }

    private void showDark(View parent) {
        View anchor = mDarkBelowAnchor != null ? mDarkBelowAnchor : mDarkAboveAnchor;
        if (anchor == null) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = anchor.getRootView().getHeight();
        int top;
        int height;
        if (mDarkBelowAnchor != null) {
            top = location[1] + anchor.getHeight();
            height = screenHeight - top;
        } else {
            top = 0;
            height = location[1];
        }
        if (height <= 0) {
            return;
        }
        mDarkView.setBackgroundColor(mDarkColor);
        if (mDarkWindow == null) {
            mDarkWindow = new PopupWindow(mDarkView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            mDarkWindow.setHeight(height);
        }
        mDarkWindow.setAnimationStyle(mDarkStyle);
        mDarkWindow.showAtLocation(parent, Gravity.TOP | Gravity.START, 0, top);
    }
}
