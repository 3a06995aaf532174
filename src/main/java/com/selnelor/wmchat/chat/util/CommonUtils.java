/*
 * Turns a chat message into a short text for the conversation list, choosing the text by message
 * type.
 */
package com.selnelor.wmchat.chat.util;

import android.content.Context;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * 聊天通用工具
 */
public class CommonUtils {

    /**
     * 消息摘要，用于会话列表：文字消息显示内容，其他类型显示 [图片]、[语音] 等
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                // Only text messages show their content; this line assumes a TXT message carries
                // an EMTextMessageBody.
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                // Received locations show the sender's id after the tag, while sent ones show the
                // address from the location body.
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    return "[位置]" + message.getFrom();
                }
                return "[位置]" + ((EMLocationMessageBody) message.getBody()).getAddress();
            case FILE:
                return "[文件]";
            // Any other type yields an empty string rather than null.
            default:
                return "";
        }
    }
}
