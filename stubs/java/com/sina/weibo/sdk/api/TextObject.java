// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk): text part of a Weibo message.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
