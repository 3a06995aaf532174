// Stand-in for BGABadgeView (cn.bingoogolapple.badgeview): a RelativeLayout that carries a badge (see BGABadgeViewHelper).
package cn.bingoogolapple.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Passes attrs only to RelativeLayout, so the library's badge_ XML attributes, such as
 * badge_bgColor, have no effect; the badge keeps the helper's fixed look.
 */
public class BGABadgeRelativeLayout extends RelativeLayout implements BGABadgeable {
    private BGABadgeViewHelper mBadgeViewHelper;

    public BGABadgeRelativeLayout(Context context) {
        this(context, null);
    }

    public BGABadgeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABadgeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBadgeViewHelper = new BGABadgeViewHelper(this, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return mBadgeViewHelper.onTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mBadgeViewHelper.drawBadge(canvas);
    }

    @Override
    public void showCirclePointBadge() {
        mBadgeViewHelper.showCirclePointBadge();
    }

    @Override
    public void showTextBadge(String badgeText) {
        mBadgeViewHelper.showTextBadge(badgeText);
    }

    @Override
    public void hiddenBadge() {
        mBadgeViewHelper.hiddenBadge();
    }

    @Override
    public void setDragDismissDelegate(BGADragDismissDelegate delegate) {
        mBadgeViewHelper.setDragDismissDelegate(delegate);
    }
}
