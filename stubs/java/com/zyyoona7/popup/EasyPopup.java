// Stand-in for EasyPopup 1.1 (com.zyyoona7.popup): a fluent wrapper over PopupWindow that can dim a view group behind
// the popup while it shows.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/**
 * Setters only record settings, and apply() must run before any show call, because it is the one
 * place the PopupWindow is built from them. showAtAnchorView turns its two gravity codes into
 * showAsDropDown offsets, and it measures the content first when the width or height was not set
 * as a positive size. When dimming is on, each show lays a ColorDrawable on the overlay of the dim
 * view, or else of the anchor's root view, at alpha 255 × dim value. The dismiss listener set in
 * apply() removes that drawable again.
 */
public class EasyPopup {
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mAnimationStyle;
    private boolean mFocusAndOutsideEnable = true;
    private boolean mBackgroundDimEnable;
    private float mDimValue = 0.7f;
    private int mDimColor = Color.BLACK;
    private ViewGroup mDimView;
    private ColorDrawable mDimDrawable;
    private ViewGroup mDimmedGroup;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        mContentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public EasyPopup setWidth(int width) {
        mWidth = width;
        return this;
    }

    public EasyPopup setHeight(int height) {
        mHeight = height;
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return this;
    }

    /**
     * @param focusAndOutsideEnable true: 点击弹窗外部关闭弹窗
     */
    public EasyPopup setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        mFocusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean backgroundDimEnable) {
        mBackgroundDimEnable = backgroundDimEnable;
        return this;
    }

    /**
     * @param dimValue 0 到 1，背景变暗的程度
     */
    public EasyPopup setDimValue(float dimValue) {
        mDimValue = dimValue;
        return this;
    }

    public EasyPopup setDimColor(int dimColor) {
        mDimColor = dimColor;
        return this;
    }

    /**
     * The view group that is dimmed; without it the anchor's root view is.
     */
    public EasyPopup setDimView(ViewGroup dimView) {
        mDimView = dimView;
        return this;
    }

    public EasyPopup apply() {
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        if (mAnimationStyle != 0) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearDim();
            }
        });
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        return mContentView == null ? null : (T) mContentView.findViewById(viewId);
    }

    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        applyDim(anchor);
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * Shows the popup placed against the anchor.
     *
     * @param vertGravity  0 居中, 1 在上方, 2 在下方, 3 顶部对齐, 4 底部对齐
     * @param horizGravity 0 居中, 1 在左侧, 2 在右侧, 3 左边对齐, 4 右边对齐
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        int width = mWidth > 0 ? mWidth : measure(mWidth, anchor.getWidth(), true);
        int height = mHeight > 0 ? mHeight : measure(mHeight, anchor.getHeight(), false);
        int x;
        switch (horizGravity) {
            case 1:
                x = -width;
                break;
            case 2:
                x = anchor.getWidth();
                break;
            case 3:
                x = 0;
                break;
            case 4:
                x = anchor.getWidth() - width;
                break;
            default:
                x = (anchor.getWidth() - width) / 2;
                break;
        }
        // showAsDropDown 的 y 从锚点底部算起
        int y;
        switch (vertGravity) {
            case 1:
                y = -(anchor.getHeight() + height);
                break;
            case 2:
                y = 0;
                break;
            case 3:
                y = -anchor.getHeight();
                break;
            case 4:
                y = -height;
                break;
            default:
                y = -(anchor.getHeight() + height) / 2;
                break;
        }
        showAsDropDown(anchor, x, y);
    }

    private int measure(int size, int parentSize, boolean horizontal) {
        int spec = size == ViewGroup.LayoutParams.MATCH_PARENT
                ? View.MeasureSpec.makeMeasureSpec(parentSize, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContentView.measure(spec, spec);
        return horizontal ? mContentView.getMeasuredWidth() : mContentView.getMeasuredHeight();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void applyDim(View anchor) {
        if (!mBackgroundDimEnable) {
            return;
        }
        clearDim();
        mDimmedGroup = mDimView != null ? mDimView : (ViewGroup) anchor.getRootView();
        mDimDrawable = new ColorDrawable(mDimColor);
        mDimDrawable.setBounds(0, 0, mDimmedGroup.getWidth(), mDimmedGroup.getHeight());
        mDimDrawable.setAlpha((int) (255 * mDimValue));
        ViewGroupOverlay overlay = mDimmedGroup.getOverlay();
        overlay.add(mDimDrawable);
    }

    private void clearDim() {
        if (mDimmedGroup != null && mDimDrawable != null) {
            mDimmedGroup.getOverlay().remove(mDimDrawable);
        }
        mDimmedGroup = null;
        mDimDrawable = null;
    }
}
