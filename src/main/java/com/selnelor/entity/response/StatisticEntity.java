/*
 * Stand-alone bean holding deduction statistics: a total, a month figure, per-day detail rows and
 * a minimum and maximum, all as BigDecimal. Every field is null until set, and dayDetails is
 * returned as stored.
 */
package com.selnelor.entity.response;

import java.math.BigDecimal;
import java.util.List;

public class StatisticEntity {

    private static final String TAG = "StatisticEntity";

    /**
     * Compare these with compareTo, not equals, because equals also checks scale: 1.0 and 1.00 are
     * not equal.
     */
    private BigDecimal totalDeduct;
    private BigDecimal monthDeduct;
    private List<DayDetailsBean> dayDetails;
    //最大值，最小值
    private BigDecimal minDeduct;
    private BigDecimal maxDeduct;

    public BigDecimal getTotalDeduct() {
        return totalDeduct;
    }

    public void setTotalDeduct(BigDecimal totalDeduct) {
        this.totalDeduct = totalDeduct;
    }

    public BigDecimal getMonthDeduct() {
        return monthDeduct;
    }

    public void setMonthDeduct(BigDecimal monthDeduct) {
        this.monthDeduct = monthDeduct;
    }

    /**
     * May be null if never set. The list is returned without a copy.
     */
    public List<DayDetailsBean> getDayDetails() {
        return dayDetails;
    }

    public BigDecimal getMinDeduct() {
        return minDeduct;
    }

    public void setMinDeduct(BigDecimal minDeduct) {
        this.minDeduct = minDeduct;
    }

    public BigDecimal getMaxDeduct() {
        return maxDeduct;
    }

    public void setMaxDeduct(BigDecimal maxDeduct) {
        this.maxDeduct = maxDeduct;
    }

    public void setDayDetails(List<DayDetailsBean> dayDetails) {
        this.dayDetails = dayDetails;
    }

    /**
     * One day's entry: the day as an int, defaulting to 0, and the debuct amount, defaulting to
     * null.
     */
    public static class DayDetailsBean {
        private int day;
        private BigDecimal debuct;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public BigDecimal getDebuct() {
            return debuct;
        }

        public void setDebuct(BigDecimal debuct) {
            this.debuct = debuct;
        }
    }
}
