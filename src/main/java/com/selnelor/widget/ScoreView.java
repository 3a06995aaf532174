/*
 * Draws a circular score ring: a full background circle, then a gradient arc that starts at twelve
 * o'clock and sweeps clockwise by the score's share of max. init sets the defaults and builds one
 * stroke Paint that onDraw reuses for both arcs, so each draw sets the color and shader before
 * stroking and clears the shader afterwards. Setters store the new value and call invalidate so
 * the ring redraws, and onMeasure keeps the view square.
 */
package com.selnelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.selnelor.R;

public class ScoreView extends View {
    private float strokeWidth;

    private int colorBg;
    private int colorContent;
    private int colorContentFull;
    private int max;
    private int score;

    private Paint paint;

    public ScoreView(Context context) {
        super(context);
        init();
    }

    public ScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        max = 100;
        score = 0;
        strokeWidth = 7;

        colorBg = Color.parseColor("#eeeeee");
        colorContent = getResources().getColor(R.color.colorAccent);
        colorContentFull = Color.parseColor("#ffa0e1");

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);

        paint.setStrokeJoin(Paint.Join.ROUND);      //设置笔的样式
        paint.setStrokeWidth(strokeWidth);        //设置画笔的宽度
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to the measured width so the ring stays a circle whatever height the
        // parent offers; a view measured 300 wide becomes 300 by 300.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //底部弧度
        paint.setColor(colorBg);
        // The bounds are inset by the stroke width on every side so the stroke stays within the
        // view; -90 degrees is the top, and a 360-degree sweep closes the circle.
        canvas.drawArc(strokeWidth,            //左上角X
                strokeWidth,
                getWidth() - strokeWidth,
                getHeight() - strokeWidth,
                -90,
                360,
                false,
                paint);


        //前景弧度
        paint.setColor(colorContent);       //先把颜色设置好

        //梯度渲染实体
        SweepGradient lg = new SweepGradient(getWidth() / 2f, getHeight() / 2f,
                new int[]{colorContent, colorContentFull, colorContent}, null);
        // Rotating the sweep gradient by -90 degrees about the center moves its seam from three
        // o'clock to the top, so the gradient starts where the arc starts.
        Matrix matrix = new Matrix();
        matrix.setRotate(-90, getWidth() / 2f, getHeight() / 2f);     //旋转
        lg.setLocalMatrix(matrix);

        paint.setShader(lg);
        canvas.drawArc(strokeWidth,
                strokeWidth,
                getWidth() - strokeWidth,
                getHeight() - strokeWidth,
                -90,
                getAngle(),
                false,
                paint);
        // The paint is shared, so the shader must be cleared; otherwise the next draw's background
        // circle would be stroked with the gradient instead of colorBg.
        paint.setShader(null);      //擦屁股
    }

    /**
     * Maps score to a sweep in degrees, clamped to [-360, 360]. Score 25 with max 100 gives 0.25 ×
     * 360 = 90 degrees, a quarter ring, and score 150 gives 540, which is clamped to a full
     * circle. A negative score sweeps counterclockwise.
     */
    private float getAngle() {
        return Math.min(360, Math.max(-360, ((float)score / (float)max) * 360));
    }


    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * The field must be updated as well as the paint, because onDraw uses it to inset the arc
     * bounds.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public int getColorBg() {
        return colorBg;
    }

    public void setColorBg(int colorBg) {
        this.colorBg = colorBg;
        invalidate();
    }

    public int getColorContent() {
        return colorContent;
    }

    public void setColorContent(int colorContent) {
        this.colorContent = colorContent;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
        invalidate();
    }
}
