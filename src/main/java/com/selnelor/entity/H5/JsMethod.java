package com.selnelor.entity.H5;

public class JsMethod {

    /**
     * 获取分享信息
     *
     * @param shareParam   包含分享信息的实体JSON字符串
     * @param rebateNumber 返利金额
     * @return 调用网页JS的脚本
     */
    public static String setLoadParms(String shareParam, String rebateNumber) {
        // Builds a javascript: URL. Each argument is escaped and placed inside a single-quoted JS
        // string.
        return "javascript:setLoadParms('" + escapeJs(shareParam) + "','" + escapeJs(rebateNumber) + "')";
    }

    private static String escapeJs(String s) {
        if (s == null) return null;
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * The second JS argument is always an empty string.
     */
    public static String setRedPacketParms(String parms) {
        return "javascript:setRedPacketParms('" + parms + "','')";
    }


    /**
     * 发送手机号码至网页JS
     * @param mobile 手机号码
     * @return 调用网页JS的脚本
     */
    public static String setMobile(String mobile) {
        return "javascript:setMobile('" + mobile + "')";
    }


}
