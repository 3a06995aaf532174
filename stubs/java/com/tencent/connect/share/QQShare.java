// Stand-in for the QQ open SDK (com.tencent.connect.share): keys of the share Bundle handed to Tencent.shareToQQ.
package com.tencent.connect.share;

public class QQShare {
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QQ_EXT_INT = "cflag";

    /** 默认图文分享 */
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    /** 分享面板中隐藏QQ空间 */
    public static final int SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE = 2;
}
