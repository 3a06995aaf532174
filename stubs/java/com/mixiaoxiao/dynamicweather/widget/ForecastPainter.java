// Stand-in for the DynamicWeather views (com.mixiaoxiao.dynamicweather): draws the columns of a forecast view, each with
// text lines above and below and one or two temperature curves between them.
package com.mixiaoxiao.dynamicweather.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ForecastPainter {
    private static final Pattern NUMBER = Pattern.compile("-?\\d+");

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    ForecastPainter(float density) {
        mDensity = density;
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * density);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
    }

    float lineHeight() {
        return 18 * mDensity;
    }

    /**
     * The first whole number in the text, e.g. 3 for "3℃"; null when there is none.
     */
    static Integer parseTemperature(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = NUMBER.matcher(text);
        return matcher.find() ? Integer.valueOf(matcher.group()) : null;
    }

    void drawText(Canvas canvas, String text, float x, float y) {
        if (text != null) {
            canvas.drawText(text, x, y, mTextPaint);
        }
    }

    /**
     * Draws one curve through the columns' temperatures inside [top, bottom], scaled between min and max, with each
     * value written above its point.
     */
    void drawCurve(Canvas canvas, Integer[] temperatures, float columnWidth, float top, float bottom, int min, int max) {
        Path path = new Path();
        boolean started = false;
        float range = Math.max(1, max - min);
        for (int i = 0; i < temperatures.length; i++) {
            if (temperatures[i] == null) {
                continue;
            }
            float x = columnWidth * i + columnWidth / 2;
            float y = bottom - (temperatures[i] - min) / range * (bottom - top);
            if (started) {
                path.lineTo(x, y);
            } else {
                path.moveTo(x, y);
                started = true;
            }
            canvas.drawCircle(x, y, 3 * mDensity, mTextPaint);
            canvas.drawText(temperatures[i] + "°", x, y - 6 * mDensity, mTextPaint);
        }
        canvas.drawPath(path, mLinePaint);
    }
}
