// Stand-in for the DynamicWeather views (com.mixiaoxiao.dynamicweather): the temperature curve over the day, one point
// per TemCurveItem (od21: the hour, od22: the temperature).
package com.mixiaoxiao.dynamicweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.selnelor.entity.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

public class HourlyForecastView extends View {
    private final ForecastPainter mPainter;
    private List<WeatherInfo.TemCurveItem> mData = new ArrayList<>();

    public HourlyForecastView(Context context) {
        this(context, null);
    }

    public HourlyForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPainter = new ForecastPainter(getResources().getDisplayMetrics().density);
    }

    public void setData(List<WeatherInfo.TemCurveItem> data) {
        mData = data == null ? new ArrayList<WeatherInfo.TemCurveItem>() : data;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 每个点至少 48dp 宽，放在 HorizontalScrollView 中可以横向滑动
        int width = (int) (mData.size() * mPainter.lineHeight() * 8 / 3);
        int height = (int) (mPainter.lineHeight() * 7);
        setMeasuredDimension(Math.max(width, getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec)),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mData.size();
        if (count == 0) {
            return;
        }
        float line = mPainter.lineHeight();
        float columnWidth = (float) getWidth() / count;
        Integer[] temperatures = new Integer[count];
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            WeatherInfo.TemCurveItem item = mData.get(i);
            temperatures[i] = ForecastPainter.parseTemperature(item.od22);
            if (temperatures[i] != null) {
                min = Math.min(min, temperatures[i]);
                max = Math.max(max, temperatures[i]);
            }
            mPainter.drawText(canvas, item.od21, columnWidth * i + columnWidth / 2, getHeight() - line * 0.3f);
        }
        if (min != Integer.MAX_VALUE) {
            mPainter.drawCurve(canvas, temperatures, columnWidth, line * 1.5f, getHeight() - line * 2, min, max);
        }
    }
}
