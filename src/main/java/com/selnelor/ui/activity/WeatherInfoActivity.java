/*
 * Shows a detailed weather page for one city. The city name and a WeatherData snapshot arrive as
 * Intent extras, and initUi fills the header from the first of the snapshot's seven-day entries
 * before starting a network refresh. initNet posts a JSON request for the city on a background
 * AsyncTask, parses the reply into WeatherInfo and passes it to notifyWeatherDataChanged. That
 * method fills in the temperature, publish time, hourly curve and life-index rows. The daily
 * forecast comes from the Intent snapshot, not from the reply, and the activity forwards its
 * resume, stop and destroy calls to DynamicWeatherView.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mixiaoxiao.dynamicweather.DynamicWeatherView;
import com.mixiaoxiao.dynamicweather.widget.DailyForecastView;
import com.mixiaoxiao.dynamicweather.widget.HourlyForecastView;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.WeatherData;
import com.selnelor.entity.WeatherInfo;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeatherInfoActivity extends BaseActivity implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener {

    private DynamicWeatherView dynamicWeatherView;
    private String cityName;
    private WeatherData weather;

    private SwipeRefreshLayout swipeRefreshLayout;

    private DailyForecastView dailyForecastView;
    private HourlyForecastView hourlyForecastView;

    /**
     * onCreate reads the weather back with getSerializableExtra, so it has to travel in the Intent
     * as a Serializable.
     */
    public static void startActivity(Context context, String cityName, WeatherData weather) {
        Intent i = new Intent(context, WeatherInfoActivity.class);
        i.putExtra("city", cityName);
        i.putExtra("weather", weather);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cityName = getIntent().getStringExtra("city");
        weather = (WeatherData) getIntent().getSerializableExtra("weather");
        showContentView(R.layout.activity_weather_info, this);
    }

    @Override
    protected void configBar() {
        // Turning off fitsSystemWindows lets the layout draw under the transparent status bar, and
        // the status bar font is set to not dark.
        mImmersionBar.fitsSystemWindows(false).transparentBar().statusBarDarkFont(false);
    }

    @Override
    public void initUi() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dynamicWeatherView = (DynamicWeatherView) findViewById(R.id.dynamicWeatherView);
        // If the weather extra is missing or its seven-day list is empty, the city, animation
        // type, icon and description are left as the layout has them.
        if (this.weather != null) {
            ArrayList<WeatherData.SevenDayWeather> sevenDayWeatherList = weather.getSevenWeatherListData();
            if (S.isNotEmpty(sevenDayWeatherList)) {
                // Entry 0 of the seven-day list supplies the header's animation type, icon and
                // description.
                WeatherData.SevenDayWeather item = sevenDayWeatherList.get(0);
                S.setText(this, R.id.city, cityName);
                dynamicWeatherView.setDrawerType(item.getWeaType());
                ((ImageView) findViewById(R.id.weatherIcon)).setImageResource(item.getWeaIcon());
                S.setText(this, R.id.weatherDesc, item.getWea());
            }
        }


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);

        dailyForecastView = (DailyForecastView) findViewById(R.id.dailyForecastView);
        hourlyForecastView = (HourlyForecastView) findViewById(R.id.hourlyForecastView);

        // Posted so that the refreshing indicator is set once the view is attached. Calling
        // setRefreshing from code does not invoke onRefresh, which is why initNet is called
        // directly here.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet();
            }
        });
        findViewById(R.id.chaoDaClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChaoDaActivity.startActivity(mContext);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        dynamicWeatherView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dynamicWeatherView.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unlike onResume and onStop, which forward after super, here the view is torn down before
        // super.onDestroy runs.
        dynamicWeatherView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Each pull calls initNet again, and every call starts its own task, so more than one
        // request can be in flight; each one clears the indicator when it finishes.
        initNet();
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                MyRequest request = new MyRequest(mContext);
                request.setCity(cityName);
                String content = new Gson().toJson(request);

                String resultStr = null;
                try {
                    // An IOException leaves resultStr null, and onPostExecute treats that like an
                    // empty reply by showing the error toast.
                    resultStr = BaseNetwork.syncPost(UrlUtils.getOneWeatherUrl(), content, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return resultStr;
            }

            @Override
            protected void onPostExecute(String s) {
                // The indicator is cleared before any check, so it stops whether the reply is
                // filtered, parsed or failed.
                swipeRefreshLayout.setRefreshing(false);
                if (S.isNotEmpty(s)) {
                    // When responseFilter returns true, the method ends without showing data or
                    // the error toast.
                    if (responseFilter(s)) {
                        return;
                    }

                    // A null result from deal counts as a failure and falls through to onError.
                    WeatherInfo info = new GsonUtil<WeatherInfo>() {
                    }.deal(s);
                    if (info != null) {
                        onResponse(info);
                        return;
                    }
                }
                onError();
            }

            private void onError() {
                showToast("获取失败，请稍后重试");
            }

            private void onResponse(WeatherInfo response) {
                notifyWeatherDataChanged(response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void notifyWeatherDataChanged(WeatherInfo weatherInfo) {
        String temperature = weatherInfo.getTemperature();
        if (S.isNotEmpty(temperature)) {
            // Removes every ℃, ° and C and then appends a single ℃, so "25°C", "25℃" and "25" all
            // display as "25℃". A null or empty value skips this step and goes to setText
            // unchanged.
            temperature = temperature.replaceAll("℃", "").replaceAll("°", "").replaceAll("C", "") + "℃";
        }
        S.setText(this, R.id.wendu, temperature);
        S.setText(this, R.id.time, weatherInfo.getTime() + "发布");

        if (weather != null) {
            ArrayList<WeatherData.SevenDayWeather> dayWeathers = weather.getSevenWeatherListData();
            if (S.isNotEmpty(dayWeathers)) {
                // Caps the daily view at five entries: a seven-day list gives days 0 to 4, while a
                // three-day list is shown in full.
                int size = Math.min(dayWeathers.size(), 5);
                List<WeatherData.SevenDayWeather> newDaysWeather = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    newDaysWeather.add(dayWeathers.get(i));
                }
                dailyForecastView.setData(newDaysWeather);
            }
        }


        List<WeatherInfo.TemCurveItem> temCurveList = weatherInfo.getTemCurveList();
        // A missing curve becomes an empty list, so the hourly view still receives data.
        if (temCurveList == null) temCurveList = new ArrayList<>(0);
        // Reverses the order before filtering, so items A, B, C are handed on as C, B, A.
        Collections.reverse(temCurveList);
        // keep only items whose od22 value is numeric
        List<WeatherInfo.TemCurveItem> newList = new ArrayList<>(temCurveList.size());
        for (WeatherInfo.TemCurveItem item : temCurveList) {
            try {
                // parseInt also throws NumberFormatException for null, so items without an od22
                // value are dropped too; for example, od22 values "15", "--", null, "12" keep only
                // the first and the last.
                Integer.parseInt(item.od22);
                newList.add(item);
            } catch (NumberFormatException e) {
            }
        }
        hourlyForecastView.setData(newList);

        // Each life-index row shows a label joined to its mark, followed by a separate description
        // line.
        S.setText(this, R.id.ziwaixian, "紫外线    " + weatherInfo.getRayMark());
        S.setText(this, R.id.ziwaixianDesc, weatherInfo.getRayMarkDesc());

        S.setText(this, R.id.chuanyi, "穿衣    " + weatherInfo.getClothesMark());
        S.setText(this, R.id.chuanyiDesc, weatherInfo.getClothesMarkDesc());

        S.setText(this, R.id.xiche, "洗车    " + weatherInfo.getCarMark());
        S.setText(this, R.id.xicheDesc, weatherInfo.getCarMarkDesc());

        S.setText(this, R.id.kongqi, "空气污染    " + weatherInfo.getAirPolluteMark());
        S.setText(this, R.id.kongqiDesc, weatherInfo.getAirPolluteMarkDesc());

        S.setText(this, R.id.xuetang, "血糖    " + weatherInfo.getBloodMark());
        S.setText(this, R.id.xuetangDesc, weatherInfo.getBloodMarkDesc());

    }

}
