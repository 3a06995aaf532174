// Stand-in for the DynamicWeather views (com.mixiaoxiao.dynamicweather): one column a day with the date and weather,
// curves of the high and low temperatures, and the wind.
package com.mixiaoxiao.dynamicweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.selnelor.entity.WeatherData;

import java.util.ArrayList;
import java.util.List;

public class DailyForecastView extends View {
    private final ForecastPainter mPainter;
    private List<WeatherData.SevenDayWeather> mData = new ArrayList<>();

    public DailyForecastView(Context context) {
        this(context, null);
    }

    public DailyForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPainter = new ForecastPainter(getResources().getDisplayMetrics().density);
    }

    public void setData(List<WeatherData.SevenDayWeather> data) {
        mData = data == null ? new ArrayList<WeatherData.SevenDayWeather>() : data;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mPainter.lineHeight() * 12);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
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
        Integer[] highs = new Integer[count];
        Integer[] lows = new Integer[count];
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            WeatherData.SevenDayWeather day = mData.get(i);
            highs[i] = ForecastPainter.parseTemperature(day.getTem_h());
            lows[i] = ForecastPainter.parseTemperature(day.getTem_l());
            for (Integer t : new Integer[]{highs[i], lows[i]}) {
                if (t != null) {
                    min = Math.min(min, t);
                    max = Math.max(max, t);
                }
            }
            float x = columnWidth * i + columnWidth / 2;
            String date = day.getDate();
            // "28日（星期日）" 分两行显示
            int split = date == null ? -1 : date.indexOf('（');
            mPainter.drawText(canvas, split > 0 ? date.substring(0, split) : date, x, line);
            mPainter.drawText(canvas, split > 0 ? date.substring(split) : null, x, line * 2);
            mPainter.drawText(canvas, day.getWea(), x, line * 3);
            mPainter.drawText(canvas, day.getWin2(), x, getHeight() - line * 1.2f);
            mPainter.drawText(canvas, day.getLevel(), x, getHeight() - line * 0.2f);
        }
        if (min == Integer.MAX_VALUE) {
            return;
        }
        float top = line * 5;
        float bottom = getHeight() - line * 3;
        mPainter.drawCurve(canvas, highs, columnWidth, top, bottom, min, max);
        mPainter.drawCurve(canvas, lows, columnWidth, top, bottom, min, max);
    }
}
