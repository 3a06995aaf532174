/*
 * Carries a city name, a temperature string and per-day forecast entries kept as raw JSON strings,
 * which getSevenWeatherListData turns into SevenDayWeather objects with Gson. SevenDayWeather then
 * adjusts its own text for display. Temperatures gain a ℃ suffix and fall back to each other when
 * one is missing, and one wind phrase is replaced. The weather description is matched by substring
 * either to a drawable resource or to a BaseDrawer.Type, and the Type is also split into day or
 * night by the current clock.
 */
package com.selnelor.entity;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mixiaoxiao.dynamicweather.BaseDrawer;
import com.selnelor.R;
import com.selnelor.utils.S;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 天气实体类
 */
public class WeatherData implements Serializable {
    private String temperature;
    /**
     * Each element is one day's forecast as a JSON object string, not yet parsed.
     */
    private ArrayList<String> sevenWeatherList;
    public String cityName;

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public ArrayList<String> getSevenWeatherList() {
        return sevenWeatherList;
    }

    public void setSevenWeatherList(ArrayList<String> sevenWeatherList) {
        this.sevenWeatherList = sevenWeatherList;
    }
    
    /**
     * 解析json串,转成bean
     */
    public ArrayList<SevenDayWeather> getSevenWeatherListData() {
        // Parses afresh on every call, with a new list and a new Gson for each element, and caches
        // nothing. When S.isNotEmpty rejects the list it returns null, not an empty list, and a
        // malformed element makes Gson throw instead of being skipped.
        if (S.isNotEmpty(sevenWeatherList)) {
            ArrayList<SevenDayWeather> list = new ArrayList<>(sevenWeatherList.size());
            for (String str : sevenWeatherList) {
                Type type = new TypeToken<SevenDayWeather>() {
                }.getType();
                SevenDayWeather sevenDayWeather = new Gson().fromJson(str, type);
                list.add(sevenDayWeather);
            }
            return list;
        } else {
            return null;
        }
    }
    
    public static class SevenDayWeather implements Serializable {
        /**
         * date : 28日（星期日）
         * wea : 阴
         * tem_h : 3
         * tem_l : 3
         * win2 : 西风
         * level : 6
         */

        private String date;
        private String wea;
        private String tem_h;
        private String tem_l;
        private String win2;
        private String level;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getWea() {
            return wea;
        }

        public void setWea(String wea) {
            this.wea = wea;
        }

        public String getTem_h() {
            // Appends ℃ unless it is already there, so both "3" and "3℃" give "3℃". An empty high
            // falls back to getTem_l(), so tem_h null with tem_l "1" gives "1℃". If both are
            // empty, the raw tem_h is returned. The cross-call stops after one hop only while
            // S.isNotEmpty and TextUtils.isEmpty agree on what is empty.
            if (S.isNotEmpty(tem_h) && !tem_h.endsWith("℃")) {
                return tem_h + "℃";
            } else if (TextUtils.isEmpty(tem_h)) {
                return TextUtils.isEmpty(tem_l) ? tem_h : getTem_l();
            }
            return tem_h;
        }

        public void setTem_h(String tem_h) {
            this.tem_h = tem_h;
        }

        public String getTem_l() {
            // Mirrors getTem_h with the roles swapped, so a missing low shows the high value with
            // its ℃ suffix.
            if (S.isNotEmpty(tem_l) && !tem_l.endsWith("℃")) {
                return tem_l + "℃";
            } else if (TextUtils.isEmpty(tem_l)) {
                return TextUtils.isEmpty(tem_h) ? tem_l : getTem_h();
            }
            return tem_l;
        }

        public void setTem_l(String tem_l) {
            this.tem_l = tem_l;
        }

        public String getWin2() {
            // replaceAll reads its first argument as a regular expression, but that phrase has no
            // special characters, so every literal occurrence is swapped; empty text is returned
            // unchanged.
            if (S.isNotEmpty(win2)) {
            return win2.replaceAll("无持续风向","多变风");
            } else {
                return win2;
            }
        }

        public void setWin2(String win2) {
            this.win2 = win2;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
        
        /**
         * 根据天气获取drawable图标
         */
        @DrawableRes
        public int getWeaIcon() {
            // Branch order decides overlapping descriptions. Sand wins over everything, and the
            // sleet phrases are tested before 雪 and 雨 because they contain both characters. A
            // mixed text such as 小雨转阴 hits 雨 first and gets the rain icon. Empty or unmatched text
            // gets the same icon as 阴.
            if (TextUtils.isEmpty(wea)) {
                return R.mipmap.ic_weather_yin;
            } else if (wea.contains("沙")) {
                return R.mipmap.ic_weather_sha;
            } else if (wea.contains("霾") || wea.contains("雾")) {
                return R.mipmap.ic_weather_wumai;
            } else if (wea.contains("雨夹雪") || wea.contains("雨加雪")) {
                return R.mipmap.ic_weather_yujiaxue;
            } else if (wea.contains("雪")) {
                return R.mipmap.ic_weather_xue;
            } else if (wea.contains("雨")) {
                return R.mipmap.ic_weather_yu;
            } else if (wea.contains("阴")) {
                return R.mipmap.ic_weather_yin;
            } else if (wea.contains("多云")) {
                return R.mipmap.ic_weather_duoyun;
            } else if (wea.contains("晴")) {
                return R.mipmap.ic_weather_qing;
            } else {// 默认阴天
                return R.mipmap.ic_weather_yin;
            }
        }
        
        public BaseDrawer.Type getWeaType() {
            // 获取8点的时间
            Calendar calendar = Calendar.getInstance();
            // Night means now is before today's 08:00:00.000 or after 18:00:00.000 in the default
            // time zone. So 07:59 and 18:00:01 count as night, while 08:00 and exactly
            // 18:00:00.000 count as day. The result depends only on the device clock, not on this
            // entry's date.
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // 判断是否在8点之前
            boolean isTrue = Calendar.getInstance().before(calendar);
            if (!isTrue) {// 再次判断是否在18点之后
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                isTrue = Calendar.getInstance().after(calendar);
            }
            // true: 是夜晚
            // false: 白天
            if (TextUtils.isEmpty(wea)) {
                // The description checks follow getWeaIcon's order, except that haze and fog get
                // separate types; empty or unmatched text gives the UNKNOWN pair.
                return isTrue ? BaseDrawer.Type.UNKNOWN_N : BaseDrawer.Type.UNKNOWN_D;
            } else if (wea.contains("沙")) {
                return isTrue ? BaseDrawer.Type.SAND_N : BaseDrawer.Type.SAND_D;
            } else if (wea.contains("霾")) {
                return isTrue ? BaseDrawer.Type.HAZE_N : BaseDrawer.Type.HAZE_D;
            } else if (wea.contains("雾")) {
                return isTrue ? BaseDrawer.Type.FOG_N : BaseDrawer.Type.FOG_D;
            } else if (wea.contains("雨夹雪") || wea.contains("雨加雪")) {
                return isTrue ? BaseDrawer.Type.RAIN_SNOW_N : BaseDrawer.Type.RAIN_SNOW_D;
            } else if (wea.contains("雪")) {
                return isTrue ? BaseDrawer.Type.SNOW_N : BaseDrawer.Type.SNOW_D;
            } else if (wea.contains("雨")) {
                return isTrue ? BaseDrawer.Type.RAIN_N : BaseDrawer.Type.RAIN_D;
            } else if (wea.contains("阴")) {
                return isTrue ? BaseDrawer.Type.OVERCAST_N : BaseDrawer.Type.OVERCAST_D;
            } else if (wea.contains("多云")) {
                return isTrue ? BaseDrawer.Type.CLOUDY_N : BaseDrawer.Type.CLOUDY_D;
            } else if (wea.contains("晴")) {
                return isTrue ? BaseDrawer.Type.CLEAR_N : BaseDrawer.Type.CLEAR_D;
            } else {
                return isTrue ? BaseDrawer.Type.UNKNOWN_N : BaseDrawer.Type.UNKNOWN_D;
            }
        }
    }
}
