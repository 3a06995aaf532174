/*
 * Builds javascript: URL strings that call page functions, with each value inserted between single
 * quotes.
 */
package com.selnelor.js;

public class JsMethod {

    /**
     * 设置首页参数
     * @param phone
     * @param publisherId
     */
    public static String setLoadParms(String phone, String publisherId) {
       // For example, phone "123" and publisherId "7" give javascript:setLoadParms('123','7').
       return "javascript:setLoadParms('" + phone + "','" + publisherId + "')";
    }
    
    /**
     * 设置红包活动参数
     * @param phone
     */
    public static String setRedPacketParms(String phone) {
        // Always passes an empty string as the second argument.
        return "javascript:setRedPacketParms('" + phone + "','')";
    }

    public static String setMobile(String phone) {
        return "javascript:setMobile('" + phone + "')";
    }

}
