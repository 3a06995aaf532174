/*
 * Double arithmetic done in BigDecimal and converted back to double. add, sub and mul build their
 * operands with new BigDecimal(double), which keeps the exact binary value, while div and round
 * use BigDecimal.valueOf, which starts from the double's shortest decimal string.
 */
package com.selnelor.commonlib.utils;

import java.math.BigDecimal;

/**
 * 实现较精确的加减乘除方法运算
 */
public class MathUtils {

    /**
     * 加法
     */
    public static double add(double value1, double value2) {
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        return b1.add(b2).doubleValue();
    }

    /**
     * 减法
     */
    public static double sub(double value1, double value2) {
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 乘法
     */
    public static double mul(double value1, double value2) {
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 除法
     */
    public static double div(double value1, double value2, int scale) {
        BigDecimal b1 = BigDecimal.valueOf(value1);
        BigDecimal b2 = BigDecimal.valueOf(value2);
        // Rounds the quotient half up to scale decimals, so div(2, 3, 2) gives 0.67; a zero
        // divisor throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double round(double value, int scale) {
        BigDecimal b1 = BigDecimal.valueOf(value);
        BigDecimal b2 = new BigDecimal(1);
        // Dividing by one only applies the rounding: round(2.345, 2) gives 2.35 because valueOf
        // sees "2.345".
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
