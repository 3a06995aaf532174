// Stand-in for GuideView (com.blog.www.guideview): shows a dimmed mask over the Activity's decor view with the target
// cut out as a highlight and the components placed beside it; a touch dismisses it.
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder mBuilder;
    private boolean mShouldCheckLocInWindow = true;
    private MaskView mMaskView;

    Guide(GuideBuilder builder) {
        mBuilder = builder;
    }

    /**
     * @param set true: 目标位置按窗口坐标计算，false: 按屏幕坐标计算
     */
    public void setShouldCheckLocInWindow(boolean set) {
        mShouldCheckLocInWindow = set;
    }

    public void show(Activity activity) {
        if (mMaskView != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        float density = activity.getResources().getDisplayMetrics().density;
        RectF target = new RectF();
        if (mBuilder.targetView != null) {
            int[] location = new int[2];
            if (mShouldCheckLocInWindow) {
                mBuilder.targetView.getLocationInWindow(location);
            } else {
                mBuilder.targetView.getLocationOnScreen(location);
            }
            float padding = mBuilder.padding * density;
            target.set(location[0] - padding, location[1] - padding,
                    location[0] + mBuilder.targetView.getWidth() + padding,
                    location[1] + mBuilder.targetView.getHeight() + padding);
        }
        mMaskView = new MaskView(activity, target, density);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : mBuilder.components) {
            addComponent(inflater, component, target, density);
        }
        decor.addView(mMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mBuilder.onVisibilityChangedListener != null) {
            mBuilder.onVisibilityChangedListener.onShown();
        }
    }

    private void addComponent(LayoutInflater inflater, Component component, RectF target, float density) {
        View view = component.getView(inflater);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        float x;
        float y;
        // Left and right components always line up with the target's top edge and top and bottom
        // ones are always centred on it, unlike the library, which lines them up by the
        // component's fit position.
        switch (component.getAnchor()) {
            case Component.ANCHOR_LEFT:
                x = target.left - width;
                y = target.top;
                break;
            case Component.ANCHOR_TOP:
                x = target.centerX() - width / 2f;
                y = target.top - height;
                break;
            case Component.ANCHOR_RIGHT:
                x = target.right;
                y = target.top;
                break;
            default:
                x = target.centerX() - width / 2f;
                y = target.bottom;
                break;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = Math.max(0, (int) (x + component.getXOffset() * density));
        params.topMargin = Math.max(0, (int) (y + component.getYOffset() * density));
        mMaskView.addView(view, params);
    }

    public void dismiss() {
        if (mMaskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mMaskView.getParent();
        if (parent != null) {
            parent.removeView(mMaskView);
        }
        mMaskView = null;
        if (mBuilder.onVisibilityChangedListener != null) {
            mBuilder.onVisibilityChangedListener.onDismiss();
        }
    }

    private class MaskView extends FrameLayout {
        private final RectF mTarget;
        private final float mDensity;
        private final Paint mMaskPaint = new Paint();
        private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context, RectF target, float density) {
            super(context);
            mTarget = target;
            mDensity = density;
            mMaskPaint.setColor(Color.argb(mBuilder.alpha, 0, 0, 0));
            mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            // CLEAR 需要在离屏图层上才能挖出高亮区域
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mMaskPaint);
            if (mBuilder.overlayTarget || mTarget.isEmpty()) {
                return;
            }
            if (mBuilder.graphStyle == 1) {
                float radius = Math.max(mTarget.width(), mTarget.height()) / 2;
                canvas.drawCircle(mTarget.centerX(), mTarget.centerY(), radius, mClearPaint);
            } else {
                float corner = mBuilder.corner * mDensity;
                canvas.drawRoundRect(mTarget, corner, corner, mClearPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mBuilder.outsideTouchable) {
                dismiss();
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
