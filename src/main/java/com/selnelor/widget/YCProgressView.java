/*
 * Draws a pill-shaped progress bar with a gradient fill and a round knob at the end of the fill
 * that shows the current value as text. Setters change targetProgress or max and record the start
 * time and distance of a 2-second eased move. onDraw paints one frame, then advances progress
 * along an accelerate-decelerate curve and invalidates again until progress reaches the target.
 * max and targetProgress stay consistent: a larger target raises max, and a smaller max clamps
 * both values. ProgressFormatter lets callers replace the default integer text.
 */
package com.selnelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.selnelor.utils.S;

public class YCProgressView extends View {

    private static final long CHANGE_TIME = 2000;           //动画移动所需要的时间单位毫秒

    private static final int MAIN_COLOR = Color.parseColor("#ff7fb2");
    private static final int START_COLOR =  Color.rgb(255, 182, 218);
    private static final int BG_COLOR = Color.parseColor("#eeeeee");

    /**
     * Blur radius of the knob's shadow; the knob is drawn this much smaller than the bar's half
     * height so the shadow stays inside the view.
     */
    private static final float SHADOW_RADIUS = 7;

    private float progress;
    private float targetProgress;
    private float max;

    private float padding;

    private Paint paint;
    private ProgressFormatter progressFormatter;

    private long startTime;         //开始的时间
    /**
     * Distance from the progress at the start of the current move to its target; onDraw derives
     * the position of each frame from it.
     */
    private float moveMax;          //移动的最大值
    private AccelerateDecelerateInterpolator interpolator;

    public void setMax(float max) {
        // A non-positive max throws IllegalArgumentException, which also keeps the division by max
        // in onDraw defined.
        if(max <= 0) {
            throw new IllegalArgumentException("fuck you");
        }
        if(this.max != max) {
            this.max = max;
            if(targetProgress > max) {
                targetProgress = max;
            }
            if(progress > max) {
                progress = max;
            }
            // Any change restarts the move from the current progress, so a move already under way
            // continues smoothly toward the clamped target.
            startTime = System.currentTimeMillis();
            moveMax = targetProgress - progress;
            invalidate();
        }
    }

    public void setTargetProgress(float targetProgress) {
        if(targetProgress < 0) {
            throw new IllegalArgumentException("fuck you");
        }
        if(this.targetProgress != targetProgress) {
            this.targetProgress = targetProgress;
            // A target beyond max raises max to meet it; max never shrinks here.
            max = Math.max(targetProgress, max);
            startTime = System.currentTimeMillis();
            moveMax = this.targetProgress - progress;
            invalidate();
        }
    }

    public float getTargetProgress() {
        return targetProgress;
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    public YCProgressView(Context context) {
        this(context, null);
    }

    public YCProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YCProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setProgressFormatter(ProgressFormatter progressFormatter) {
        this.progressFormatter = progressFormatter;
        if(progressFormatter != null) {
            invalidate();
        }
    }

    public ProgressFormatter getProgressFormatter() {
        return progressFormatter;
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG);

        max = 100;
        progress = 0;

        padding = S.dp2px(getContext(), 6);

        //使用软件绘制图层（阴影需要）
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        interpolator = new AccelerateDecelerateInterpolator();
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        //进度条背景
        float r = getHeight() / 2f;
        // With r as half the height, the background rectangle is inset by padding on every side,
        // running from (padding, padding) to (width − padding, height − padding).
        float bgRadius = r - padding;
        RectF rectF = new RectF(r - bgRadius,
                r - bgRadius,
                getWidth() - r + bgRadius,
                r + bgRadius);
        paint.setColor(BG_COLOR);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, r, r, paint);

        //进度条
        LinearGradient linearGradient = new LinearGradient(
                rectF.left, r,
                rectF.right, r,
                START_COLOR, MAIN_COLOR, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        // Scales progress onto the track between the two end caps. For a width of 400 and a height
        // of 40, r is 20, so at half progress endX is 0.5 × 360 = 180 and the knob center lands at
        // x = 200.
        int endX = (int)(progress / max * (getWidth() - r * 2));    //减掉两端的半径
        // At zero progress the fill is just a circle of diameter 2 × bgRadius; at max its right
        // edge reaches width − padding, matching the background.
        rectF.right = rectF.left + bgRadius * 2 + endX;
        // While a shader is set, the gradient supplies the color and the paint color contributes
        // only its alpha.
        paint.setColor(MAIN_COLOR);
        canvas.drawRoundRect(rectF, r, r, paint);
        // Cleared so the knob and the text below are drawn in plain colors.
        paint.setShader(null);

        //圆点
        paint.setColor(ColorUtils.blendARGB(START_COLOR, MAIN_COLOR, progress / max));      //同进度条
        // Blending by progress / max gives the knob roughly the gradient color beneath it; the
        // shadow depends on the software layer set in init.
        paint.setShadowLayer(SHADOW_RADIUS,
                0,
                0,
                Color.GRAY);
        canvas.drawCircle(
                endX + r,
                r,
                r - SHADOW_RADIUS,
                paint);
        // Cleared so the border ring and the text carry no shadow.
        paint.clearShadowLayer();

        //圆边框
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        // The white ring sits 4 pixels inside the knob's edge.
        canvas.drawCircle(
                endX + r,
                r,
                r - SHADOW_RADIUS - 4,
                paint);

        //画文本
        paint.setStrokeWidth(5);
        paint.setTextSize(26);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);     //中心在圆中心
        // The text keeps the white set for the ring. Ascent is negative and descent positive, so
        // half the absolute value of their sum moves the baseline down far enough to center the
        // glyphs vertically on r.
        float fontHeight = paint.ascent() + paint.descent();
        canvas.drawText(
                progressFormatter == null
                        ? String.valueOf((int)progress)
                        : progressFormatter.progressFormat(max, progress),
                endX + r,
                r + (Math.abs(fontHeight) / 2),     //float! 除2
                paint);

        //动画
        if(progress != targetProgress) {            //有变动的时候，执行动画
            // Elapsed time beyond 2000 ms, or negative because the clock moved back, snaps
            // progress straight to the target.
            long changeTime = System.currentTimeMillis() - startTime;
            if(changeTime > CHANGE_TIME || changeTime < 0) {        //变动完毕或者时间错误都直接到达最终点
                progress = targetProgress;
            }
            else {
                float min = Math.min(Math.max(changeTime / (float) CHANGE_TIME, 0), 1);
                // Moving from 20 to 80 gives a moveMax of 60; at 1000 ms the fraction is 0.5, the
                // curve returns 0.5, and progress becomes 80 − 60 + 30 = 50.
                progress = targetProgress - moveMax + (moveMax * interpolator.getInterpolation(min));
            }
            // Keeps requesting frames until progress equals the target, which the snap at the end
            // of the move guarantees.
            invalidate();       //继续绘制下一帧
        }
    }

    public interface ProgressFormatter {
        /**
         * Receives max and the current animated progress, not the target.
         */
        String progressFormat(float max, float score);
    }

}
