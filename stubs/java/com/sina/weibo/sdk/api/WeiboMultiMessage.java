// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk): the message handed to WbShareHandler.shareMessage.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
}
