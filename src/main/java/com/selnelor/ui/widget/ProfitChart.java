/*
 * Draws a horizontally scrollable line chart with one value per day of a month: a filled area
 * under a dashed line, dot markers, dashed grid lines, Y labels and a tapped point's value. The
 * constructor builds sizes, paths and paints, then fills zero values from day 1 to today's day of
 * the month. onLayout fixes the axis origin and the scroll bounds, and setFrame replaces the data
 * and derives maxY, gapY and mRate before reset() picks the scroll offset. onDraw uses the shared
 * paints in a fixed order, masking both side margins with the background colour. Scroll and fling
 * move firstPointX within [firstMinX, firstMaxX], and a tap sets mTouchedPos.
 */
package com.selnelor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.response.StatisticEntity;
import com.selnelor.utils.TimeUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 收益图
 */
public class ProfitChart extends View {
    private static final String TAG = "ProfitChart";
    /** X轴、Y轴各种文字距底部间隔 */
    private int textToXYAxisGap;
    /** 图表画笔 */
    private Paint paintLine, paintFill, paintText;
    /** Y轴值、X轴标签 */
    private double[] mYValues;
    private String[] mXValues;
    /** View宽、高 */
    private int mWidth, mHeight;
    /** X各值之间间隔、Y值间隔 */
    private int gapX, gapY;
    /** Y轴标签数量 */
    private int labelCountY = 3;
    /**
     * 内边距<br>
     * padding_top：Y轴上方的距离 <br>
     * padding_down：X轴下方的距离 <br>
     * padding_left：折线起始位置距离左侧的距离 <br>
     * padding_right：折线结束位置距离右侧的距离
     */
    private int paddingTop, paddingDown, paddingLeft, paddingRight;
    /**
     * margin_top：与右上侧文字间的距离<br>
     * extra：与左、右侧的距离差，使得折线够长
     */
    private int marginTopY,leftRightExtra;
    /**
     * Y轴最大值 <br>
     * X、Y轴原点坐标<br>
     * 绘制时imgY=originY-YValues[i]*mRate
     */
    private int maxY, originX, originY;
    /** 大圆半径、小圆半径、距离圆点间短横线长度 */
    private int bigCircleR, smallCircleR, shortLine;
    /** 触摸判定半径 */
    private int mTouchRadius;
    /** 上下文对象 */
    private Context mContext;
    /** 10dp所代表的px */
    private int dp_10;
    /** 3dp所代表的px */
    private int dp_3;
    /** 画线、区域填充路径 */
    private Path mPath, mPathCircle, mFillPath;
    /** 折线与图表间缩放时，SpanY=OriginY - getValY(i)*mRate */
    private float mRate;
    /** 被点击的点之下标 */
    private int mTouchedPos = -1;
    /** 所选月份字符串 */
    private String mRegexDate;
    /** 月份、日期、图表节点圆点半径 */
    private int month, mDay, mDotRadius;
    private GestureDetector gestureDetector;
    /**
     * X of the first day's point. Every other point is firstPointX + i * gapX, so scrolling only
     * has to change this value.
     */
    private int firstPointX;
    /**
     * Lowest scroll stop, where the last day's point reaches paddingLeft from the right edge.
     */
    private int firstMinX;
    /**
     * Highest scroll stop, with the first point at paddingLeft. Only onLayout sets it.
     */
    private int firstMaxX;
    /**
     * The same red is drawn as the left and right masks, so they blend into the background.
     */
    private int bgColor = Color.parseColor("#d43c33");
    private int xyTextSize;
    /**
     * Runs a fling as a series of steps. Each message moves firstPointX by distanceX, clamps it to
     * the scroll bounds and redraws, then reposts itself until count reaches times. For example,
     * velocityX 1500 gives 15 steps of 100px.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WMHLog.e(TAG, "onFling---1111---distanceX:" + distanceX + ",firstPointX:" + firstPointX + ",firstMinX:" + firstMinX + ",firstMaxX:" + firstMaxX);
            if (firstPointX + distanceX > firstMaxX) {
                firstPointX = firstMaxX;
            } else if (firstPointX + distanceX < firstMinX) {
                firstPointX = firstMinX;
            } else {
                firstPointX += distanceX;
            }
            WMHLog.e(TAG, "onFling---222------distanceX:" + distanceX + ",firstPointX:" + firstPointX + ",firstMinX:" + firstMinX + ",firstMaxX:" + firstMaxX);
            invalidate();

            // count is zeroed after the last step so the next fling starts its steps from zero.
            count++;
            if (count>=times) {
                count=0;
                return;
            }
            // Removing before sending keeps at most one step queued, so steps are not doubled.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessage(0);
        }
    };
    /** 惯性滑动的分步次数 */
    private int times;
    private int count;
    /**
     * Per-step offset shared between onFling and mHandler. onScroll's parameter of the same name
     * shadows it.
     */
    private float distanceX;
    /**
     * Velocities are in pixels per second as GestureDetector reports them. The cap keeps a fling
     * to at most 20 steps.
     */
    private static final int FLING_MAX_VELOCITY = 2000;
    private static final int FLING_MIN_VELOCITY = 200;
    private static final int FLING_MIN_DISTANCE = 20;

    public ProfitChart(Context context) {
        this(context ,null);
    }

    public ProfitChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // initDimens must run before initPaint, because paintText takes its size from xyTextSize.
        initDimens();
        initPath();
        initPaint();
        gestureDetector = new GestureDetector(context, new MyOnGestureListener());
        // Until setFrame is called, the chart shows this month with all values zero, and gapY and
        // mRate stay 0. The grid lines and points then all lie on the X axis.
        initData(TimeUtils.getMonth(), getMonthDay());
    }

    /**
     * Rebuilds both arrays with exactly mDay entries, since the drawing and hit-test loops index
     * up to mDay. For month 3, index 0 gets the label "3.1". Every value starts at zero.
     */
    private void initData(int month, int mDay) {
        this.mDay = mDay;
        this.month = month;
        mXValues = new String[this.mDay];
        mYValues = new double[this.mDay];
        for (int i = 0; i < this.mDay; i++) {
            mXValues[i] = this.month + "." + (i + 1);
            mYValues[i] = 0;
        }
    }

    private int getMonthDay() {
        // This is the day of the month, not the month's length, so the default chart ends at
        // today.
        return Calendar.getInstance(Locale.CHINA).get(Calendar.DAY_OF_MONTH);
    }

    /** 初始化路径 */
    private void initPath() {
        mPath = new Path();
        mPathCircle = new Path();
        mFillPath = new Path();
    }

    /** 初始化各像速值 */
    private void initDimens() {
        // All sizes come from dp. At density 2, dp_10 is 20px, so gapX is 100px and paddingLeft is
        // 140px.
        dp_10 = dp2px(mContext, 10);
        dp_3  = dp2px(mContext, 3);

        gapX = dp_10 * 5;
        marginTopY = dp_10 * 3;
        paddingTop = dp_10 * 5;
        paddingDown = dp_10 * 3;// 3
        xyTextSize = dp_3 * 4;
        paddingRight = paddingDown;
        textToXYAxisGap = dp_3 * 2;// 6
        leftRightExtra = 3 * dp_10;
        paddingLeft = dp_10 * 7;

        bigCircleR = dp_3;
        smallCircleR =dp2px(mContext, 2);
        shortLine = dp_3*4;
        mDotRadius= dp_3;
        mTouchRadius = dp_3 * 2;// 6

    }

    private void initPaint() {
        paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine.setColor(Color.parseColor("#ff7474"));
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(1.4f);
        paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFill.setColor(Color.parseColor("#d43c33"));
        paintFill.setStyle(Paint.Style.FILL);
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.WHITE);
        paintText.setTextSize(xyTextSize);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setStrokeWidth(2);
    }

    /**
     * Runs only when the bounds change. It needs mXValues, which the constructor fills, to compute
     * the scroll range.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            mWidth = getWidth();
            mHeight = getHeight();
            // The axis starts leftRightExtra to the left of the first point, so the line has room
            // before day 1.
            originX = paddingLeft - leftRightExtra;
            originY = mHeight - paddingDown;

            firstPointX = paddingLeft;
            // For width 1000px, 30 days and gapX 100px at density 2: 1000 - 140 - 2900 = -2040.
            // The scroll range is then -2040 to 140.
            firstMinX = mWidth - paddingLeft - ((mXValues.length - 1) * gapX);
            firstMaxX = firstPointX;
            setBackgroundColor(bgColor);
            WMHLog.e(TAG, "onLayout------originX:" + originX + ",firstPointX:" + firstPointX + ",firstMinX:" + firstMinX + ",firstMaxX:" + firstMaxX);
        }

    }
    /**
     * Order matters. drawBrokenLine masks the area left of originX after the X labels are drawn,
     * which hides labels scrolled off the left. drawY then draws the Y labels on top of that mask
     * and masks the right margin.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // 绘制X轴标签、空心虚线
        drawX(canvas);

        // 绘制折线和节点及被触摸到的节点
        drawBrokenLine(canvas);
        // 绘制Y轴标签
        drawY(canvas);
    }

    private void drawExtraText(Canvas canvas) {
        int textOffset = 0;
        // 绘制右上角文字
        paintText.setColor(Color.WHITE);
        textOffset = dp_3*5+getTextWidth(paintText, "今日收益：888")/2;
        canvas.drawText("今日收益：888", mWidth - textOffset - paddingRight, paddingTop, paintText);

    }

    /**
     * 绘制X轴标签、空心虚线
     * @param canvas
     */
    private void drawX(Canvas canvas) {
        // X轴
        mPath.reset();
        mPath.moveTo( originX, originY);
        mPath.lineTo( mWidth - paddingRight, originY);
        paintLine.setPathEffect(null);
        paintLine.setColor(Color.parseColor("#ff7474"));
        canvas.drawPath(mPath, paintLine);
        // X轴标签
        paintText.setColor(Color.WHITE);
        String x;
        for (int i = 0; i < mDay; i++) {
            x = mXValues[i];
            // paintText is centre-aligned, so each label is centred under its point. The baseline
            // sits one gap plus the label's own height below the axis.
            canvas.drawText(x,  firstPointX + i * gapX, originY + textToXYAxisGap +
                    getTextHeight(paintText, x), paintText);
        }
        // 空心虚线
        DashPathEffect effects = new DashPathEffect(new float[] { 8, 10, 8, 10}, 0);
        paintLine.setPathEffect(effects);
        mPath.reset();
        for (int i = 0; i < labelCountY; i++) {
            // 从下到上
            mPath.moveTo( originX, mHeight - paddingDown - gapY * (i + 1));
            mPath.lineTo( mWidth - paddingRight, mHeight - paddingDown - gapY * (i + 1));
        }
        canvas.drawPath(mPath, paintLine);
    }

    /**
     * 绘制折线和节点及被点击的节点
     * @param canvas
     */
    private void drawBrokenLine(Canvas canvas) {
        canvas.save();
        mPath.reset();
        mPathCircle.reset();
        mFillPath.reset();
        int imgX;
        int imgY;
        //原点x,y
        imgX = firstPointX;
        // Values are scaled by mRate. With space 240px and maxY 500, mRate is 0.48, so a value of
        // 250 sits 120px above the axis.
        imgY = (int) (originY - (mYValues[0] * mRate));
        // The fill path starts on the axis, climbs to the first point, follows the line, and drops
        // back at the last point. Closing it makes the area under the line.
        mFillPath.moveTo(imgX, originY);
        mFillPath.lineTo(imgX, imgY);
        mPath.moveTo(imgX, imgY);
        paintFill.setColor(Color.WHITE);
        mPathCircle.addCircle(imgX, imgY, mDotRadius, Path.Direction.CW);
        // 绘制点和线
        for (int i = 1; i < mDay; i++) {
            imgX = firstPointX + i * gapX;
            imgY = (int) (originY - (mYValues[i] * mRate));
            mPath.lineTo(imgX, imgY);
            mFillPath.lineTo(imgX, imgY);
            mPathCircle.addCircle(imgX, imgY, mDotRadius, Path.Direction.CW);
        }
        DashPathEffect effects = new DashPathEffect(new float[] { 8, 10, 8, 10}, 0);
        paintLine.setPathEffect(effects);
        paintLine.setColor(Color.WHITE);
        // imgX still holds the last point's x from the loop, or the first point's x when there is
        // a single day.
        mFillPath.lineTo(imgX, originY);
        mFillPath.close();
        paintFill.setColor(Color.parseColor("#ffa6a6"));
        canvas.drawPath(mFillPath, paintFill);
        canvas.drawPath(mPath, paintLine);
        paintFill.setColor(Color.WHITE);
        canvas.drawPath(mPathCircle, paintFill);
        // 被点击的节点及其数值
        if (mTouchedPos != -1) {
            imgX = firstPointX + mTouchedPos * gapX;
            imgY = (int) (originY - (mYValues[mTouchedPos] * mRate));
            canvas.drawCircle(imgX, imgY, mDotRadius* 1.5f, paintFill);
            String data = String.valueOf(mYValues[mTouchedPos]);
            paintText.setColor(Color.parseColor("#ff7474"));
            canvas.drawText(data, imgX,
                    imgY - 1.5f* getTextHeight(paintText, data), paintText);
        }
        paintFill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // Covers everything left of the axis start with the background red, hiding line, fill and
        // labels scrolled past it.
        RectF rectF = new RectF(0, 0, originX, mHeight);
        paintFill.setColor(Color.parseColor("#d43c33"));
        canvas.drawRect(rectF, paintFill);
        canvas.restore();
    }

    /**
     * 绘制Y轴标签
     * @param canvas
     */
    private void drawY(Canvas canvas) {
        canvas.save();
        paintText.setColor(Color.WHITE);
        String y;
        for (int i = 0; i < labelCountY; i++) {
            // Integer division. With maxY 500 and 3 labels, the labels are 166, 333 and 500.
            y = String.valueOf(maxY * (i + 1) / labelCountY);
            // The label is centred at originX minus the gap minus half its width, so its right
            // edge ends one gap before the axis. The vertical offset centres it on its grid line.
            canvas.drawText(y, originX - textToXYAxisGap - getTextWidth(paintText, y) / 2, mHeight -
                    paddingDown - gapY * (i + 1) + getTextHeight(paintText, y) / 2, paintText);
        }
        paintFill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // paintFill still holds the red that drawBrokenLine set last. This rect masks the right
        // margin past mWidth - paddingRight.
        canvas.drawRect(new RectF(mWidth - paddingRight, 0, mWidth, mHeight), paintFill);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true keeps this view receiving the whole gesture, even though onDown returns
        // false.
        return true;
    }
    class MyOnGestureListener implements GestureDetector.OnGestureListener{

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A miss leaves the previous selection in place and triggers no redraw.
            int eventX = (int) e.getX();
            int eventY = (int) e.getY();
            if (isInRange(eventX, eventY)) {
                invalidate();
            }
            return true;
        }
        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only gestures that start inside the plot area scroll. e1 is the down event.
            if (e1.getX() > originX && e1.getX() < mWidth - paddingRight&&e1.getY()>paddingTop && e1.getY()< mHeight - paddingDown) {
                // GestureDetector reports the previous x minus the current x, so negating makes
                // the points follow the finger.
                float xScroll = -distanceX;
                WMHLog.e(TAG, "onScroll---------distanceX:" + xScroll);
                if (firstPointX + xScroll > firstMaxX) {
                    firstPointX = firstMaxX;
                } else if (firstPointX + xScroll < firstMinX) {
                    firstPointX = firstMinX;
                } else {
                    firstPointX += xScroll;
                }
                invalidate();
                return true;
            }else {
                return false;
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling also needs at least 20px of travel and a start inside the plot area.
            if (Math.abs(e2.getX() - e1.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
                    && e1.getX() > originX && e1.getX() < mWidth - paddingRight
                    && e1.getY() > paddingTop && e1.getY() < mHeight - paddingDown) {
                if (velocityX > FLING_MAX_VELOCITY) {
                    velocityX = FLING_MAX_VELOCITY;
                } else if (velocityX < -FLING_MAX_VELOCITY) {
                    velocityX = -FLING_MAX_VELOCITY;
                }
                // |velocityX| above 200 makes times at least 2, so the division below never
                // divides by zero. For example, -850 gives 8 steps of -106.25px.
                times = Math.abs((int) (velocityX / 100));
                distanceX = velocityX / times;
                mHandler.sendEmptyMessage(0);
                return true;
            }else {
                return false;
            }
        }
    }
    private int getTextWidth(Paint paint, String str) {
        return (int) paint.measureText(str);
    }

    private int getTextHeight(Paint paint, String str) {
        Rect rect = new Rect();
        // Measures the glyph bounds of this exact string, so the height differs by content rather
        // than being a fixed line height.
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.height();
    }

    public int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. 10dp at density 2.625 gives
        // 26.25 + 0.5, which truncates to 26.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Call this after layout. The scaling below uses mHeight, which is still 0 before onLayout
     * runs.
     */
    public void setFrame(String regexDate, int maxX, List<StatisticEntity.DayDetailsBean> dayDetails) {
        mRegexDate = regexDate;
        int mDay = getDay(regexDate);
        initData(TimeUtils.getMonth(regexDate,"yyyy.MM"),mDay);
        StatisticEntity.DayDetailsBean dayDetailsBean;
        for (int i=0; i<dayDetails.size(); i++) {
            dayDetailsBean = dayDetails.get(i);
            // Each entry's day is 1-based and stored at day - 1. Days without an entry stay at
            // zero.
            mYValues[dayDetailsBean.getDay()-1] = dayDetailsBean.getDebuct().doubleValue();
        }
        int magnitude = 1;
        float nowMaxX;
        do{
            magnitude = magnitude * 10;
            nowMaxX = maxX*1.0f/magnitude;
        }while(nowMaxX>=1);
        // Rounds maxX up to the next step of its leading digit so the top label is a round number.
        // For maxX = 456 the loop stops at magnitude = 1000, nowMaxX = 0.456, giving (4 + 1) * 1000 /
        // 10 = 500. An exact 500 also gives 600, and maxX = 0 gives 1, so maxY is never zero.
        maxY = ((int) (nowMaxX * 10) + 1)* magnitude/ 10;

        // Plot height between paddingTop and the axis. Height 400, paddingDown 60 and paddingTop
        // 100 give space 240, gapY 80 and mRate 0.48 for maxY 500.
        int space = mHeight - paddingDown - paddingTop;
        gapY = space / labelCountY;
        mRate = space * 1.0f / maxY;
        reset();
    }

    private void reset() {
        mTouchedPos = -1;
        // Equals the onLayout formula, because originX + leftRightExtra equals paddingLeft. It is
        // recomputed here for the new day count. firstMaxX is left unchanged.
        firstMinX = mWidth - originX - (mXValues.length - 1) * gapX - leftRightExtra;
        // When TimeUtils.isSameDate(mRegexDate) is true, the chart opens scrolled to its right
        // end. Otherwise it opens at day 1.
        firstPointX = TimeUtils.isSameDate(mRegexDate)?firstMinX:paddingLeft;
        invalidate();
    }

    /**
     * Same flow as the data version, but every value is zero and the scale is fixed at 300.
     */
    public void setFrame(String regexDate) {
        mRegexDate = regexDate;
        int mDay = getDay(regexDate);
        initData(TimeUtils.getMonth(regexDate,"yyyy.MM"),mDay);
        maxY=300;

        int space = mHeight - paddingDown - paddingTop;
        gapY = space / labelCountY;
        mRate = space * 1.0f / maxY;
        reset();
    }

    /**
     * 判断点击范围之函数
     *
     * @param eventX
     *            触点X坐标
     * @param eventY
     *            触点Y坐标
     * @return true 在点击范围之内
     */
    private boolean isInRange(int eventX, int eventY) {
        int imgX , imgY;
        // Scans from day 1 and selects the first point whose square reaches the touch. The square
        // is 3 * mTouchRadius (18dp) each side of the point. At 50dp spacing, neighbouring squares
        // never overlap horizontally.
        for (int i=0; i<mDay; i++) {
            imgX = firstPointX + i * gapX;
            imgY = (int) (originY - (mYValues[i] * mRate));
            if (eventX >= imgX - mTouchRadius*3 && eventX <= imgX + mTouchRadius*3) {
                if (eventY >= imgY - mTouchRadius*3 && eventY <= imgY + mTouchRadius*3) {
                    mTouchedPos = i;
                    return true;
                }
            }
        }
        return false;
    }
    private int getDay(String regexDate){
        String todayDate= TimeUtils.formatDate1();
        // The day count depends on whether regexDate equals TimeUtils.formatDate1(). When they
        // match, getDayInMonth() is used; otherwise getMonthDay(regexDate).
        if(regexDate.equals(todayDate)){
            return TimeUtils.getDayInMonth();
        }
        return TimeUtils.getMonthDay(regexDate);
    }
}
