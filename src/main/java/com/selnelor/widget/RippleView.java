/*
 * Draws expanding concentric circles at the view's center, animated by redrawing. Each draw grows
 * every circle by mSpeed pixels, drops one circle that has passed half the view's shorter side,
 * and adds a new circle at the center radius once the newest one has moved more than mDensity
 * pixels outward. onMeasure sets the width and height that the drawing uses, taken from exact
 * specs or defaulting to 120 dp, and optionally square.
 */
package com.selnelor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hyphenate.util.DensityUtil;
import com.selnelor.R;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {

    private float mWidth;//View的宽度

    private float mHeight;//View的高度

    private Paint mPaint;//画笔

    /**
     * Pixels added to each radius per frame; not converted by density.
     */
    private float mSpeed;//圆圈的扩散速度

    private int sqrtNumber;//最大半径

    /**
     * After init this holds a radius in pixels, half of the attribute value converted from dp.
     */
    private float centerWidth;//中心点的半径

    private List<Circle> mRipples;//圆圈的集合

    private Context mContext;

    private boolean mIsAlpha;       //是否有透明度

    private boolean mIsFill;        //true为实心内容，false为空心圆环

    private int mColor;             //圆圈颜色

    /**
     * Pixel gap between successive circles after the dp conversion in init.
     */
    private int mDensity;           //圆圈的密度

    private boolean mIsSquare;      //true时高度与宽度相同

    public RippleView(Context context) {
        this(context, null);
    }


    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by styleable index. Defaults: speed 1, density 10, no fill, no alpha
        // fade, not square, center 0.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        mColor = mTypedArray.getColor(0, 0xFF0000FF);
        mSpeed = mTypedArray.getFloat(5, 1);
        mDensity = mTypedArray.getInt(1, 10);
        mIsFill = mTypedArray.getBoolean(3, false);
        mIsAlpha = mTypedArray.getBoolean(2, false);
        mIsSquare = mTypedArray.getBoolean(4, false);
        centerWidth = mTypedArray.getFloat(6, 0);
        mTypedArray.recycle();
        init();
    }

    private void init() {
        mContext = getContext();
        mDensity = DensityUtil.dip2px(mContext, mDensity);
        // The attribute is treated as a diameter, so it is halved to a radius before conversion.
        centerWidth = DensityUtil.dip2px(mContext, centerWidth / 2);
        mPaint = new Paint();
        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        if (mIsFill)
            mPaint.setStyle(Paint.Style.FILL);
        else
            mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);//设置线帽
        mPaint.setAntiAlias(true);
        //first circle
        mRipples = new ArrayList<>();
        // Drawing needs at least one circle to start the spawn chain, so the first starts at the
        // center radius, fully opaque.
        Circle circle = new Circle(centerWidth, 255);
        mRipples.add(circle);
        setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawInCircle(canvas);
    }

    /**
     * Example with a 300 by 200 view and centerWidth 30: the limit is 100. A circle is dropped
     * once its radius exceeds 100, and with mIsAlpha its alpha is 255 - r * 255 / 100, which is
     * 127 at radius 50. At most one circle is removed per frame. The stroke width is subtracted
     * from the radius so the ring stays inside.
     */
    private void drawInCircle(Canvas canvas) {
        canvas.save();
        int removeIndex = -1;
        for (int i = 0; i < mRipples.size(); i++) {
            Circle circle = mRipples.get(i);
            mPaint.setAlpha(circle.alpha);
            canvas.drawCircle(mWidth / 2, mHeight / 2, circle.width - mPaint.getStrokeWidth(), mPaint);
            if (circle.width - centerWidth > (Math.min(mWidth, mHeight) / 2 - centerWidth)) {
                removeIndex = i;
            } else {
                if (mIsAlpha)
                    circle.alpha = (int) (255 - circle.width * (255 / (double) (Math.min(mWidth, mHeight) / 2)));
                circle.width += mSpeed;
            }
        }
        if (removeIndex >= 0)
            mRipples.remove(removeIndex);
        if (mRipples.size() > 0) {
            // With mDensity 30 and speed 1, a new circle appears about every 31 frames.
            boolean isInner = (mRipples.get(mRipples.size() - 1).width - centerWidth) > mDensity;
            if (isInner) {
                mRipples.add(new Circle(centerWidth, 255));
            }
        }
        // Requesting a redraw from inside onDraw keeps the animation running for as long as the
        // view is drawn.
        invalidate();
        canvas.restore();
    }

    private void drawOutCircle(Canvas canvas) {
        canvas.save();
        sqrtNumber = (int) (Math.sqrt(mWidth * mWidth + mHeight * mHeight) / 2);
        for (int i = 0; i < mRipples.size(); i++) {
            Circle circle = mRipples.get(i);
            mPaint.setAlpha(circle.alpha);
            canvas.drawCircle(mWidth / 2, mHeight / 2, circle.width - mPaint.getStrokeWidth(), mPaint);
            if (circle.width > sqrtNumber) {
                mRipples.remove(i);
            } else {
                circle.alpha = (int) (255 - circle.width * (255 / (double) sqrtNumber));
                circle.width += 1;
            }
        }
        //inner
        if (mRipples.size() > 0) {
            boolean isInner = mRipples.get(mRipples.size() - 1).width == 50;
            if (isInner) {
                mRipples.add(new Circle(centerWidth, 255));
            }
        }
        invalidate();
        canvas.restore();
    }

    /**
     * AT_MOST and UNSPECIFIED specs both fall back to 120 dp, so a wrap_content ripple ignores the
     * parent's size limit; mContext is already set by init in the constructor.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            mWidth = widthSpecSize;
        } else {
            mWidth = DensityUtil.dip2px(mContext, 120);
        }
        if (mIsSquare) {
            mHeight = mWidth;
        } else {
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            if (heightSpecMode == MeasureSpec.EXACTLY) {
                mHeight = heightSpecSize;
            } else {
                mHeight = DensityUtil.dip2px(mContext, 120);
            }
        }
        setMeasuredDimension((int) mWidth, (int) mHeight);
    }

    /**
     * width is the current radius in pixels, and alpha runs from 0 to 255.
     */
    class Circle {
        Circle(float width, int alpha) {
            this.width = width;
            this.alpha = alpha;
        }

        float width;
        int alpha;

    }

}
