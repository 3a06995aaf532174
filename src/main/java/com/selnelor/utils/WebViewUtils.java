/*
 * Holds four static integer codes, spaced 1000 apart, for the kinds of web content named in its
 * comments.
 */
package com.selnelor.utils;

public class WebViewUtils {

    //首页轮播、广告历史。
    public static int TYPE_BANNER = 1000;
    public static int TYPE_ADVERTISING = 2000;

    //协议类。
    public static int TYPE_AGREEMENT = 3000;

    //普通层面的web界面。数据源 title url 。
    public static int TYPE_WEB_PAGE = 4000;
}
