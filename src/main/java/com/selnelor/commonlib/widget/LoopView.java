/*
 * Draws a vertical wheel of list items around a center row and turns drags into a scroll offset,
 * totalScrollY, measured from the starting item positon. A drag changes the offset directly, and a
 * fling is scheduled on a Timer. A release without a fling starts a chain of main-thread handler
 * messages that eases the offset to the nearest whole row, then sends a selection message that
 * posts a callback for the listener. The current item is positon plus the offset rounded to whole
 * rows, wrapped when looping and clamped otherwise.
 */
package com.selnelor.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择一项，停下后对齐到最近的一项并通知 loopListener
 */
public class LoopView extends View {

    /**
     * Rows that fit in the measured height; drawing adds one more row above and below.
     */
    private static final int ITEMS_VISIBLE = 7;
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SMOOTH_SCROLL = 2000;
    private static final int MSG_SELECTED = 3000;

    /** 相对初始位置滚过的距离（px），向上为正 */
    int totalScrollY;
    /** 文字高度 */
    float textHeight;
    /** 行距倍数，每项高度为 lineSpacingMultiplier * textHeight */
    float lineSpacingMultiplier = 2.0f;
    /** 初始选中项 */
    int positon;
    List arrayList = new ArrayList();
    boolean isLoop = true;
    LoopListener loopListener;

    /**
     * The handler is bound to the main looper, so messages sent from any thread run the redraw,
     * the smoothing step or the selection callback on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SMOOTH_SCROLL:
                    smoothScrollStep();
                    break;
                case MSG_SELECTED:
                    if (loopListener != null) {
                        post(new LoopRunnable(LoopView.this));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private final Paint mPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintLine = new Paint();
    private final GestureDetector mGestureDetector;
    private Timer mTimer;
    private float mLastY;
    private int mTextSize;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startFling(velocityY);
                return true;
            }
        });
        mPaintOuter.setColor(Color.parseColor("#afafaf"));
        mPaintCenter.setColor(Color.parseColor("#313131"));
        mPaintLine.setColor(Color.parseColor("#d5d5d5"));
        setTextSize(16);
    }

    public static int getSelectItem(LoopView loopView) {
        return loopView.getCurrentItem();
    }

    public void setTextSize(int size) {
        // The size is in dp and density converts it to pixels, so 16 at density 2 gives 32.
        mTextSize = (int) (getResources().getDisplayMetrics().density * size);
        mPaintOuter.setTextSize(mTextSize);
        mPaintCenter.setTextSize(mTextSize);
        Rect rect = new Rect();
        // Text height is taken from the bounds of a fixed two-character sample, so the row height
        // follows the text size.
        mPaintCenter.getTextBounds("\u661f\u671f", 0, 2, rect);
        textHeight = rect.height();
        // A relayout is requested because onMeasure derives the view height from the row height.
        requestLayout();
        invalidate();
    }

    public void setArrayList(List list) {
        arrayList = list == null ? new ArrayList() : list;
        // The offset resets so the wheel starts at positon, which falls back to 0 when it lies
        // past the end of the new list.
        totalScrollY = 0;
        if (positon >= arrayList.size()) {
            positon = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setNotLoop() {
        isLoop = false;
    }

    public void setCurrentItem(int position) {
        // Any fling and any pending smoothing step are stopped first, so they cannot carry the
        // wheel away from the new item.
        cancelTimer();
        positon = position;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int size = arrayList.size();
        if (size == 0) {
            return 0;
        }
        // totalScrollY / itemHeight() is float division rounded to whole rows: with positon 2, row
        // height 40 and offset 90 the result is 2 + round(2.25) = 4.
        int index = positon + Math.round(totalScrollY / itemHeight());
        if (isLoop) {
            // The double modulo keeps negative indexes in range: with 5 items, -1 becomes 4 and 7
            // becomes 2.
            index = ((index % size) + size) % size;
        } else {
            index = Math.max(0, Math.min(size - 1, index));
        }
        return index;
    }

    public String getCurrentItemValue() {
        if (arrayList.isEmpty()) {
            return "";
        }
        return String.valueOf(arrayList.get(getCurrentItem()));
    }

    private float itemHeight() {
        // The row height is at least one pixel, so the divisions by it stay finite even when
        // textHeight is 0.
        return Math.max(1f, lineSpacingMultiplier * textHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is seven rows, such as 7 × 40 = 280 px, unless the parent's measure spec
        // limits it.
        int height = (int) (itemHeight() * ITEMS_VISIBLE);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = arrayList.size();
        if (size == 0) {
            return;
        }
        float itemHeight = itemHeight();
        // Splits the offset into whole rows and a remainder. With row height 40 and offset 50,
        // change is 1 and offset is 10, so every row is drawn 10 px above its slot.
        int change = Math.round(totalScrollY / itemHeight);
        float offset = totalScrollY - change * itemHeight;
        float centerY = getHeight() / 2f;
        // half is 4, so nine rows are drawn, one beyond each visible edge, which lets rows
        // scrolling in at the edges appear.
        int half = ITEMS_VISIBLE / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = positon + change + i;
            if (isLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            String text = String.valueOf(arrayList.get(index));
            float y = centerY + i * itemHeight - offset;
            Paint paint = i == 0 ? mPaintCenter : mPaintOuter;
            float x = (getWidth() - paint.measureText(text)) / 2f;
            // drawText takes a baseline, so adding half the text height roughly centers the glyphs
            // on the row.
            canvas.drawText(text, x, y + textHeight / 2f, paint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mPaintLine);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mPaintLine);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector claims ACTION_DOWN because onDown returns true, and it claims ACTION_UP
        // when the gesture ends in a fling.
        if (mGestureDetector.onTouchEvent(event)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                cancelTimer();
                mLastY = event.getRawY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // A claimed ACTION_UP still falls through, so the switch below can decide whether to
            // start the snap.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - mLastY;
                mLastY = event.getRawY();
                // Moving the finger down makes the offset smaller, toward earlier items, because
                // the offset grows upward.
                totalScrollY = (int) (totalScrollY - dy);
                clampScroll();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fling sets mTimer, so only a plain release starts the snap to the nearest row.
                if (mTimer == null) {
                    handler.sendEmptyMessage(MSG_SMOOTH_SCROLL);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void clampScroll() {
        if (isLoop) {
            return;
        }
        float itemHeight = itemHeight();
        // Without looping, the offset stays between the first and last items: with 5 items,
        // positon 2 and row height 40 it is clamped to -80..80.
        int top = (int) (-positon * itemHeight);
        int bottom = (int) ((arrayList.size() - 1 - positon) * itemHeight);
        if (totalScrollY < top) {
            totalScrollY = top;
        } else if (totalScrollY > bottom) {
            totalScrollY = bottom;
        }
    }

    private void startFling(float velocityY) {
        cancelTimer();
        mTimer = new Timer();
        // The task runs at once and then every 20 ms on the Timer's own thread.
        mTimer.schedule(new LoopTimerTask(this, velocityY, mTimer), 0, 20);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Any queued smoothing step is dropped too, so a new gesture starts from a wheel that is
        // not moving.
        handler.removeMessages(MSG_SMOOTH_SCROLL);
    }

    /**
     * 每次向最近的一项移动一段距离，对齐后通知选中
     */
    private void smoothScrollStep() {
        mTimer = null;
        float itemHeight = itemHeight();
        // Finds the nearest whole-row offset: offset 50 with row height 40 gives a target of 40
        // and a distance of -10.
        int target = (int) (Math.round(totalScrollY / itemHeight) * itemHeight);
        int distance = target - totalScrollY;
        // Within one pixel the offset snaps exactly and is clamped, and the selection message ends
        // the chain.
        if (Math.abs(distance) <= 1) {
            totalScrollY = target;
            clampScroll();
            invalidate();
            handler.sendEmptyMessage(MSG_SELECTED);
            return;
        }
        // Each step moves a fifth of the remaining distance and at least one pixel, so a distance
        // of -10 gives a step of -2. The next step follows 10 ms later.
        int step = (int) (distance * 0.2f);
        if (step == 0) {
            step = distance > 0 ? 1 : -1;
        }
        totalScrollY += step;
        invalidate();
        handler.sendEmptyMessageDelayed(MSG_SMOOTH_SCROLL, 10);
    }
}
