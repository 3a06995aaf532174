package com.selnelor.commonlib.utils;

/**
 * 数字类
 */
public class NumberUtils {

	/**
	 * Returns dv for null or blank input; otherwise it tries integer parsing, then a double
	 * truncated toward zero: "12.7" gives 12, "-3.9" gives -3, and "abc" gives dv.
	 */
	public static int convertToInt(Object s, int dv) {
        int r = dv;
        if (s == null || "".equals(s.toString().trim())) {
            return dv;
        }
        s.toString().trim();
        try {
            r = Integer.valueOf(s.toString().trim());
        } catch (Exception e) {
            try {
                Double number = Double.valueOf(s.toString().trim());
                r = number.intValue();
            } catch (Exception e1) {
                r = dv;
            }
        }

        return r;
    }
	
}
