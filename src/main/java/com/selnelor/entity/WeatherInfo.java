/*
 * Plain data holder for one city's weather record: identifiers, current and extreme temperatures,
 * day and night labels, humidity, wind, air quality and several index values, each paired with a
 * description. Every field is a string except the long date. Every accessor passes its field
 * through unchanged. The only logic is getTemCurveList, which decodes the JSON text in temCurve
 * into TemCurveItem objects with Gson.
 */
package com.selnelor.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnelor.utils.S;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class WeatherInfo {
    /**
     * Each setter changes only its own field, so id is not rebuilt when cityCode or date change.
     */
    private String id;			//主键ID（城市+时间）
    private String cityCode;	//城市编号
    private long date;			//时间(天)
    private String time;		//时间（24小时）
    private String temperature;	//温度
    private String day;			//多云(白天)->天气标签
    private String night;		//多云(夜晚)
    private String hightestTem;	//最高气温
    private String lowestTem;	//最低气温
    private String humidity;	//湿度
    private String windLevel;	//风力等级
    private String airQuality;	//空气质量
    /**
     * Raw JSON text, expected to be an array of objects whose keys match TemCurveItem's fields; it
     * is decoded only when getTemCurveList is called.
     */
    private String temCurve;	//气温曲线
    private String rayMark;		//紫外线线指数
    private String rayMarkDesc;	//紫外线指数描述
    private String clothesMark;	//穿衣指数
    private String clothesMarkDesc;	//穿衣指数描述
    private String carMark;		//洗车指数
    private String carMarkDesc;	//洗车指数描述
    private String airPolluteMark;	//空气污染指数
    private String airPolluteMarkDesc;	//空气污染指数描述
    private String fatMark;		//减肥指数
    private String fatMarkDesc;	//减肥指数描述
    private String bloodMark;	//血压指数
    private String bloodMarkDesc;	//血压指数描述

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getNight() {
        return night;
    }

    public void setNight(String night) {
        this.night = night;
    }

    public String getHightestTem() {
        return hightestTem;
    }

    public void setHightestTem(String hightestTem) {
        this.hightestTem = hightestTem;
    }

    public String getLowestTem() {
        return lowestTem;
    }

    public void setLowestTem(String lowestTem) {
        this.lowestTem = lowestTem;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getWindLevel() {
        return windLevel;
    }

    public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }

    public String getTemCurve() {
        return temCurve;
    }

    public void setTemCurve(String temCurve) {
        this.temCurve = temCurve;
    }

    public String getRayMark() {
        return rayMark;
    }

    public void setRayMark(String rayMark) {
        this.rayMark = rayMark;
    }

    public String getRayMarkDesc() {
        return rayMarkDesc;
    }

    public void setRayMarkDesc(String rayMarkDesc) {
        this.rayMarkDesc = rayMarkDesc;
    }

    public String getClothesMark() {
        return clothesMark;
    }

    public void setClothesMark(String clothesMark) {
        this.clothesMark = clothesMark;
    }

    public String getClothesMarkDesc() {
        return clothesMarkDesc;
    }

    public void setClothesMarkDesc(String clothesMarkDesc) {
        this.clothesMarkDesc = clothesMarkDesc;
    }

    public String getCarMark() {
        return carMark;
    }

    public void setCarMark(String carMark) {
        this.carMark = carMark;
    }

    public String getCarMarkDesc() {
        return carMarkDesc;
    }

    public void setCarMarkDesc(String carMarkDesc) {
        this.carMarkDesc = carMarkDesc;
    }

    public String getAirPolluteMark() {
        return airPolluteMark;
    }

    public void setAirPolluteMark(String airPolluteMark) {
        this.airPolluteMark = airPolluteMark;
    }

    public String getAirPolluteMarkDesc() {
        return airPolluteMarkDesc;
    }

    public void setAirPolluteMarkDesc(String airPolluteMarkDesc) {
        this.airPolluteMarkDesc = airPolluteMarkDesc;
    }

    public String getFatMark() {
        return fatMark;
    }

    public void setFatMark(String fatMark) {
        this.fatMark = fatMark;
    }

    public String getFatMarkDesc() {
        return fatMarkDesc;
    }

    public void setFatMarkDesc(String fatMarkDesc) {
        this.fatMarkDesc = fatMarkDesc;
    }

    public String getBloodMark() {
        return bloodMark;
    }

    public void setBloodMark(String bloodMark) {
        this.bloodMark = bloodMark;
    }

    public String getBloodMarkDesc() {
        return bloodMarkDesc;
    }

    public void setBloodMarkDesc(String bloodMarkDesc) {
        this.bloodMarkDesc = bloodMarkDesc;
    }
    
    /**
     * 解析json串,转成bean
     */
    public ArrayList<TemCurveItem> getTemCurveList() {
        // Decodes temCurve on every call with a new Gson and returns a new list, so edits to the
        // returned items are not written back to temCurve. Empty text, as judged by S.isNotEmpty,
        // returns null rather than an empty list, and text that is malformed or not a JSON array
        // makes Gson throw.
        if (S.isNotEmpty(temCurve)) {
            // The anonymous TypeToken subclass keeps the ArrayList<TemCurveItem> element type. A
            // plain ArrayList.class would lose it to erasure, and Gson would then produce maps
            // instead of TemCurveItem objects.
            Type type = new TypeToken<ArrayList<TemCurveItem>>() {
            }.getType();
            return new Gson().fromJson(temCurve, type);
        } else {
            return null;
        }
    }
    
    /**
     * Gson fills these public fields by exact key name, so {"od21":"5"} sets od21 to "5". Keys
     * absent from the JSON leave their field null, and extra keys are ignored.
     */
    public static class TemCurveItem{
        public String od21;
        public String od22;
        public String od23;
        public String od24;
        public String od25;
        public String od26;
        public String od27;
        public String od28;
    }
}
