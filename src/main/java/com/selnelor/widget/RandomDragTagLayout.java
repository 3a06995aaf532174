/*
 * Hosts draggable tag views laid over a frame, each placed from a center given as a fraction of
 * the container's width and height. addTagView creates a TagView. After layout the tag converts
 * those fractions to pixels, clamps the center inside the container, and positions itself with
 * translation while resizing its visible text block. Touching a tag raises it above its siblings
 * and moves it by raw pointer deltas. Drag start and stop go to the drag listener, and an up at
 * the exact down point goes to the click listener as a click. The container's canDrag flag decides
 * whether tags handle touches themselves at all.
 */
package com.selnelor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.R;

import java.util.ArrayList;

/**
 * 推荐标签 容器
 */

public class RandomDragTagLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Read by every TagView through canDragView on each touch; when false, tags fall back to plain
     * LinearLayout touch handling.
     */
    private boolean canDrag = true;
    private OnTagDragListener onTagDragListener;
    private OnTagClickListener onTagClickListener;

    public void setOnTagDragListener(OnTagDragListener onTagDragListener) {
        this.onTagDragListener = onTagDragListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public RandomDragTagLayout(@NonNull Context context) {
        super(context);
    }

    public RandomDragTagLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RandomDragTagLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public boolean canDrag() {
        return this.canDrag;
    }

    /**
     * centerWidth and centerHeight are fractions of the container size, so 0.5 and 0.5 is the
     * middle; the pixel conversion is deferred to a runnable posted by initTagView. data is kept
     * through setTag, so listeners can read it back with getTag.
     */
    public void addTagView(String tag, float centerWidth, float centerHeight, boolean showLeft, Object data) {
        final TagView tagView = new TagView(getContext());
        // WRAP_CONTENT lets the tag take the width of its inflated content, which setNewLocation
        // reads through getWidth.
        addView(tagView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tagView.initTagView(tag, centerWidth, centerHeight, showLeft);
        tagView.setTag(data);
        // This runs after initTagView but before its posted runnable, which reads
        // parent.getWidth(), so the parent is in place when it is needed.
        tagView.setParent(this);
        tagView.setOnClickListener(this);
    }

    /**
     * Walks from the end because removeView shifts the indexes of later children; children that
     * are not TagView stay.
     */
    public void removeAllTags() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child instanceof TagView) {
                removeView(child);
            }
        }
    }

    /**
     * Returns null, not an empty list, when no child is a TagView, so callers must check for null.
     */
    public ArrayList<TagView> getAllTagViews() {
        ArrayList<TagView> tagViews = null;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof TagView) {
                if (tagViews == null) {
                    tagViews = new ArrayList<>(getChildCount());
                }
                tagViews.add((TagView) child);
            }
        }
        return tagViews;
    }

    /**
     * Moves the view to the last child index, which FrameLayout draws on top, by swapping it with
     * its next sibling one step at a time. For example, with 4 children and the view at index 1,
     * size is 2, so it swaps 1 with 2 and then 2 with 3. Detach and attach reorder the children
     * without the window detach that removeView would dispatch.
     */
    private void moveToTop(View view) {
        int targetIndex = indexOfChild(view);//需要移动到最顶部
        final int childCount = getChildCount();

        final int size = childCount - 1 - targetIndex;
        for (int i = 0; i < size; i++) {
            int index = indexOfChild(view);
            View nextView = getChildAt(index + 1);

            // The higher index is detached first so that index still points at the view;
            // re-attaching nextView at index and view at index + 1 completes the swap.
            detachViewFromParent(index + 1);
            detachViewFromParent(index);
            attachViewToParent(nextView, index, nextView.getLayoutParams());
            attachViewToParent(view, index + 1, view.getLayoutParams());
        }

        // Detaching and re-attaching do not request a redraw themselves, so the new stacking order
        // is shown only after this call.
        invalidate();
    }

    /**
     * Reached through performClick, either from TagView.onTouchEvent in drag mode or from normal
     * click handling when dragging is off.
     */
    @Override
    public void onClick(View view) {
        if (view instanceof TagView) {
            if (onTagClickListener != null) {
                onTagClickListener.onTagClick((TagView) view);
            }
        }
    }

    /**
     * A horizontal row inflated from layout_random_tag: a left text block, a pulsing breathing
     * dot, and a right text block. Only one text block is visible at a time, and cx, cy is the
     * dot's center in container pixels.
     */
    public static class TagView extends LinearLayout {

        private RandomDragTagLayout parent;

        private LinearLayout mLeftLayout;
        private TextView mLeftText;
        private View mLeftLine;

        private FrameLayout mBreathingLayout;
        private View mBreathingView;
        private ValueAnimator mBreathingAnimator;

        private LinearLayout mRightLayout;
        private TextView mRightText;
        private View mRightLine;

        /**
         * True shows the left block, so the text extends to the left of the dot; false shows the
         * right block.
         */
        private boolean mIsShowLeftView = true;
        private boolean mPointerDown = false;
        private float mLastMotionRawX;
        private float mLastMotionRawY;

        /**
         * Pixel room kept between the dot and the container edge on the text side when the center
         * is clamped.
         */
        private int mMinTagWidth = 250;
        /**
         * Natural width of the visible block, measured after layout; setNewLocation never widens
         * the block beyond it, so text only shrinks near an edge.
         */
        private int mContentLayoutMaxWidth;

        /**
         * inflate must come before initView so findViewById finds the children, and initView
         * before initData because the visibility calls use those fields.
         */
        public TagView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            inflate(getContext(), R.layout.layout_random_tag, this);
            initView();
            initData();
            startBreathingAnimator();
        }

        public void setParent(RandomDragTagLayout parent) {
            this.parent = parent;
        }

        /**
         * Scales the dot between 0.5 and 1 over 1000 ms, reversing forever after a 200 ms delay; a
         * running animator is cancelled first so two never drive the dot.
         */
        private void startBreathingAnimator() {
            clearBreathingAnimator();
            mBreathingAnimator = ValueAnimator.ofFloat(0.5f, 1f);
            mBreathingAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mBreathingAnimator.setDuration(1000);
            mBreathingAnimator.setStartDelay(200);
            mBreathingAnimator.setRepeatCount(ValueAnimator.INFINITE);

            mBreathingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    mBreathingView.setScaleX(f);
                    mBreathingView.setScaleY(f);
                }
            });
            mBreathingAnimator.start();
        }

        /**
         * The posted runnable measures the block after the first layout; initTagView posts the
         * same measurement later, and that value overwrites this one.
         */
        private void initData() {
            visibilityLeftLayout();
            visibilityRightLayout();
            post(new Runnable() {
                @Override
                public void run() {
                    if (mIsShowLeftView) {
                        mContentLayoutMaxWidth = mLeftLayout.getWidth();
                    } else {
                        mContentLayoutMaxWidth = mRightLayout.getWidth();
                    }
                }
            });
        }

        private void visibilityLeftLayout() {
            mLeftLayout.setVisibility(mIsShowLeftView ? VISIBLE : GONE);
            mLeftText.setVisibility(mIsShowLeftView ? VISIBLE : GONE);
            mLeftLine.setVisibility(mIsShowLeftView ? VISIBLE : GONE);
        }

        private void visibilityRightLayout() {
            mRightLayout.setVisibility(!mIsShowLeftView ? VISIBLE : GONE);
            mRightText.setVisibility(!mIsShowLeftView ? VISIBLE : GONE);
            mRightLine.setVisibility(!mIsShowLeftView ? VISIBLE : GONE);
        }

        private void initView() {
            mLeftLayout = findViewById(R.id.left_tag_layout);
            mLeftText = findViewById(R.id.left_tv_tag);
            mLeftLine = findViewById(R.id.left_line_view);

            mBreathingView = findViewById(R.id.white_breathing_view);
            mBreathingLayout = findViewById(R.id.fl_breathing);

            mRightLayout = findViewById(R.id.right_tag_layout);
            mRightText = findViewById(R.id.right_tv_tag);
            mRightLine = findViewById(R.id.right_line_view);
        }

        /**
         * Fades out, flips the side, repositions at the current cx, cy and fades back in; clicks
         * are disabled until the fade-in ends.
         */
        public void switchDirection() {
            showCloseAnim();

        }

        /**
         * 执行关闭动画
         */
        private void showCloseAnim() {
            // onTouchEvent checks isClickable before performClick, so taps are ignored until
            // showOpenAnim re-enables clicks.
            setClickable(false);
            final ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
            animator.setDuration(100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    setAlpha(value);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsShowLeftView = !mIsShowLeftView;
                    visibilityLeftLayout();
                    visibilityRightLayout();

                    // Each post waits for a later pass of the message loop, so the widths read by
                    // setNewLocation and the fade-in follow layout of the flipped visibilities.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // These are the pixel center fields, so the dot stays in place while
                            // the text switches side, unless clamping for the new side moves it.
                            setNewLocation(cx, cy);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    showOpenAnim();
                                }
                            });
                        }
                    });
                }
            });
            animator.start();
        }

        /**
         * 执行打开的动画
         */
        private void showOpenAnim() {
            final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    setAlpha(value);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setClickable(true);
                }
            });
            animator.start();
        }

        /**
         * INVISIBLE keeps the tag in layout so it gets measured, and it is only shown once placed.
         * For example, centerWidth 0.25 in a 1080 px wide container gives cx 270. Both text views
         * get the text so a later flip shows the same string.
         */
        public void initTagView(String text, float centerWidth, float centerHeight, boolean isShowLeftView) {
            setVisibility(INVISIBLE);
            final float finalCenterWidth = centerWidth;
            final float finalCenterHeight = centerHeight;
            final boolean finalShowLeft = isShowLeftView;

            mIsShowLeftView = isShowLeftView;
            visibilityLeftLayout();
            visibilityRightLayout();
            mLeftText.setText(text);
            mRightText.setText(text);
            post(new Runnable() {
                @Override
                public void run() {
                    if (finalShowLeft) {
                        mContentLayoutMaxWidth = mLeftLayout.getWidth();
                    } else {
                        mContentLayoutMaxWidth = mRightLayout.getWidth();
                    }
                    int cx = (int) (finalCenterWidth * parent.getWidth());
                    int cy = (int) (finalCenterHeight * parent.getHeight());
                    setNewLocation(cx, cy);
                    setVisibility(VISIBLE);
                }
            });

        }

        private float cx;
        private float cy;
        private float downX;
        private float downY;
        private boolean mStartDrag = false;

        /**
         * Clamps the center first. With container width 1080, dot width 40 and mMinTagWidth 250,
         * left mode keeps cx in [230, 1060] and right mode in [20, 850]; cy stays between half the
         * tag height and the container height minus that half.
         */
        private void setNewLocation(float cx, float cy) {
            float newcx;
            if (mIsShowLeftView) {
                newcx = Math.min(Math.max(cx, mMinTagWidth - mBreathingLayout.getWidth() / 2), parent.getWidth() - mBreathingLayout.getWidth() / 2);
            } else {
                newcx = Math.min(Math.max(cx, mBreathingLayout.getWidth() / 2), parent.getWidth() - mMinTagWidth + mBreathingLayout.getWidth() / 2);
            }
            float newcy = Math.min(Math.max(cy, getHeight() / 2), parent.getHeight() - getHeight() / 2);

            this.cx = newcx;
            this.cy = newcy;

            float tx, ty;
            if (mIsShowLeftView) {
                // paddingRight is the row width outside the left block. For example, with newcx
                // 500, dot width 40, tag width 340 and block width 300, paddingRight is 40. The
                // block width becomes min(480, 300) = 300 and tx is 500 + 20 - 40 - 300 = 180, so
                // the tag spans 180 to 520 with the dot centered at 500.
                final int paddingRight = getWidth() - mLeftLayout.getWidth();
                LayoutParams layoutParams = (LayoutParams) mLeftLayout.getLayoutParams();
                // This is the room from the container's left edge up to the dot, less the non-text
                // part, capped at the natural width.
                layoutParams.width = (int) (newcx + mBreathingLayout.getWidth() / 2 - paddingRight);
                layoutParams.width = Math.min(layoutParams.width, mContentLayoutMaxWidth);
                mLeftLayout.setLayoutParams(layoutParams);
                tx = newcx + mBreathingLayout.getWidth() / 2f - paddingRight - layoutParams.width;
            } else {
                final int paddingLeft = getWidth() - mRightLayout.getWidth();
                LayoutParams layoutParams = (LayoutParams) mRightLayout.getLayoutParams();
                // This is the room from the dot to the container's right edge, capped the same
                // way.
                layoutParams.width = (int) (parent.getWidth() - newcx + mBreathingLayout.getWidth() / 2 - paddingLeft);
                layoutParams.width = Math.min(layoutParams.width, mContentLayoutMaxWidth);
                mRightLayout.setLayoutParams(layoutParams);
                // In right mode the tag starts at the dot's left edge, so its left edge is half a
                // dot left of the center.
                tx = newcx - mBreathingLayout.getWidth() / 2f;
            }
            ty = newcy - getHeight() / 2f;
            setTranslationX(tx);
            setTranslationY(ty);
        }

        /**
         * When dragging is enabled, every event is consumed. Raw screen coordinates are used so
         * the tag's own translation does not feed back into the deltas.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (canDragView()) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Stops scrolling ancestors from intercepting the rest of the gesture; the
                        // flag is cleared again on up or cancel.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        mStartDrag = false;
                        mPointerDown = false;
                        mLastMotionRawX = downX;
                        mLastMotionRawY = downY;
                        parent.moveToTop(this);
                        break;
                    }
                    // While a second pointer is down, moves do not shift the tag, and the last
                    // positions are not updated.
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        mPointerDown = true;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        mPointerDown = false;
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        getParent().requestDisallowInterceptTouchEvent(false);
                        mPointerDown = false;
                        if (mStartDrag) {
                            mStartDrag = false;
                            if (parent != null && parent.onTagDragListener != null) {
                                // Passes the pointer's raw screen coordinates, not fractions;
                                // getCx and getCy give the tag's fractional center.
                                parent.onTagDragListener.onStopDrag(this, event.getRawX(), event.getRawY());
                            }
                        }
                        // Counts as a click only when the up lands exactly on the down coordinates
                        // and the tag is clickable; any movement at all counts as a drag.
                        if (event.getActionMasked() == MotionEvent.ACTION_UP
                                && event.getRawX() == downX && event.getRawY() == downY && isClickable()) {
                            performClick();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        final float offsetY = event.getRawY();
                        final float offsetX = event.getRawX();
                        // The first move of a gesture fires onStartDrag, whatever its distance.
                        if (!mStartDrag) {
                            mStartDrag = true;
                            if (parent != null && parent.onTagDragListener != null) {
                                parent.onTagDragListener.onStartDrag(this, offsetX, offsetY);
                            }
                        }
                        if (!mPointerDown) {
                            float dy = offsetY - mLastMotionRawY;
                            float dx = offsetX - mLastMotionRawX;
                            // The argument order is dy first, then dx.
                            handlerMoveEvent(dy, dx);
                            mLastMotionRawY = offsetY;
                            mLastMotionRawX = offsetX;
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else {
                return super.onTouchEvent(event);
            }
            return true;
        }

        private void handlerMoveEvent(float dy, float dx) {
            setNewLocation(cx + dx, cy + dy);
        }

        @Deprecated
        private void adjustIndex() {
            final ViewParent viewParent = getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                final ViewGroup parent = (ViewGroup) viewParent;
                final int childCount = parent.getChildCount();
                if (childCount > 1) {
                    final int currentIndex = indexOfChild(this);
                    if (currentIndex != childCount - 1) {
                        parent.removeView(this);
                        parent.addView(this);
                        startBreathingAnimator();
                    }
                }
            }
        }

        /**
         * Removing from the parent detaches the tag from its window, which stops the breathing
         * animator through onDetachedFromWindow.
         */
        public void removeTagView() {
            final ViewParent viewParent = getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                final ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(this);
            }
        }

        /**
         * Without a parent the tag never enters drag handling.
         */
        public boolean canDragView() {
            if (this.parent == null) return false;
            return this.parent.canDrag();
        }

        public boolean isShowLeftView() {
            return mIsShowLeftView;
        }

        public String getTagText() {
            if (isShowLeftView()) {
                return mLeftText.getText().toString();
            } else {
                return mRightText.getText().toString();
            }
        }

        /**
         * Inverse of the conversion in initTagView, for example 270 / 1080 = 0.25; after clamping
         * it may differ from the fraction passed in. This is float division, so a zero-width
         * container gives infinity or NaN rather than an exception.
         */
        public float getCx() {
            return cx / parent.getWidth();
        }

        public float getCy() {
            return cy / parent.getHeight();
        }

        /**
         * Only stores the flag; block visibility and position are not recomputed here.
         */
        public void setShowLeftView(boolean showLeftView) {
            this.mIsShowLeftView = showLeftView;
        }

        public int getMinTagWidth() {
            return mMinTagWidth;
        }

        /**
         * Takes effect on the next setNewLocation call, that is, the next move, switch or
         * initTagView.
         */
        public void setMinTagWidth(int minTagWidth) {
            this.mMinTagWidth = minTagWidth;
        }

        @Override
        protected void onDetachedFromWindow() {
            clearBreathingAnimator();
            super.onDetachedFromWindow();
        }

        /**
         * Cancels and drops the animator only while it is started, including its start delay.
         */
        private void clearBreathingAnimator() {
            if (mBreathingAnimator != null && mBreathingAnimator.isStarted()) {
                mBreathingAnimator.cancel();
                mBreathingAnimator = null;
            }
        }

        /**
         * Multiplies dp by screen density and adds 0.5 to round positive values; 10 dp at density
         * 2.75 gives 27.5 + 0.5, which is 28.
         */
        public static int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }


    /**
     * TagView passes raw pointer screen coordinates in both parameters.
     */
    public interface OnTagDragListener {
        void onStartDrag(TagView tagView, float centerWidth, float centerHeight);

        void onStopDrag(TagView tagView, float centerWidth, float centerHeight);
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView);
    }


}
