// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk): outcome of a share, delivered by WbShareHandler.doResultIntent.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
