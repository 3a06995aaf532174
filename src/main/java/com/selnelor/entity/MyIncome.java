/*
 * Holds five income totals as long amounts and formats each one as a currency string for display.
 * Every ...Price getter passes its total to getPriceText, which treats the amount as hundredths,
 * divides by 100 and formats it with the Chinese locale's currency format.
 */
package com.selnelor.entity;

import android.annotation.SuppressLint;

import java.text.NumberFormat;
import java.util.Locale;

public class MyIncome {
    private long totalIncome; //总收入
    private long todayIncome; //今日收入
    private long yesterdayIncome; //昨日收入
    private long thisMonthIncome; //本月收入
    private long lastMonthIncome; //上月收入

    public long getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(long totalIncome) {
        this.totalIncome = totalIncome;
    }

    public long getTodayIncome() {
        return todayIncome;
    }

    public void setTodayIncome(long todayIncome) {
        this.todayIncome = todayIncome;
    }

    public long getYesterdayIncome() {
        return yesterdayIncome;
    }

    public void setYesterdayIncome(long yesterdayIncome) {
        this.yesterdayIncome = yesterdayIncome;
    }

    public long getThisMonthIncome() {
        return thisMonthIncome;
    }

    public void setThisMonthIncome(long thisMonthIncome) {
        this.thisMonthIncome = thisMonthIncome;
    }

    public long getLastMonthIncome() {
        return lastMonthIncome;
    }

    public void setLastMonthIncome(long lastMonthIncome) {
        this.lastMonthIncome = lastMonthIncome;
    }

    /**
     * Dividing by 100.0 makes the result a double, so the hundredths survive: 12345 becomes 123.45
     * and is shown with the locale's currency symbol and two decimals. A new formatter is built on
     * each call.
     */
    @SuppressLint("DefaultLocale")
    private String getPriceText(long price) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.CHINA);
        return format.format(price/100.0);
    }

    /**
     * Each of these five getters formats its matching field the same way.
     */
    public String getTotalIncomePrice() {
        return getPriceText(totalIncome);
    }

    public String getTodayIncomePrice() {
        return getPriceText(todayIncome);
    }

    public String getYesterdayIncomePrice() {
        return getPriceText(yesterdayIncome);
    }

    public String getThisMonthIncomePrice() {
        return getPriceText(thisMonthIncome);
    }

    public String getLastMonthIncomePrice() {
        return getPriceText(lastMonthIncome);
    }
}
