/*
 * Wraps a chat SDK message as a list item whose view type is chosen from the message body type and
 * its direction, with one constant for each kind and side. initItemType computes that type without
 * storing it, so callers pass its result to setItemType, and getItemType then returns it.
 * setSendCallback starts a background thread that reports send progress to the callback every 250
 * ms while the message is in progress. getImageInfo builds preview data for image messages,
 * preferring the local file over the remote URL.
 */
package com.selnelor.wmchat.chat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.selnelor.utils.S;
import com.selnelor.wmchat.chat.interfaces.MyCallback;
import com.selnelor.wmchat.chat.util.EMMessageUtils;

import java.io.File;

public class ChatMessage implements MultiItemEntity {
    public static final String ACTION_FINISH = "finish";
    public static final String ACTION_PROGRESS = "progress";

    public static final int TYPE_SYSTEM = 0;

    public static final int TYPE_RECEIVE_TEXT = 1;
    public static final int TYPE_SEND_TEXT = 2;
    public static final int TYPE_RECEIVE_IMAGE = 3;
    public static final int TYPE_SEND_IMAGE = 4;
    public static final int TYPE_RECEIVE_LOCATION = 5;
    public static final int TYPE_SEND_LOCATION = 6;
    public static final int TYPE_RECEIVE_VOICE = 7;
    public static final int TYPE_SEND_VOICE = 8;
    public static final int TYPE_RECEIVE_VIDEO = 9;
    public static final int TYPE_SEND_VIDEO = 10;
    public static final int TYPE_RECEIVE_FILE = 11;
    public static final int TYPE_SEND_FILE = 12;
    public static final int TYPE_RECEIVE_PRODUCT = 13;
    public static final int TYPE_SEND_PRODUCT = 14;
    public static final int TYPE_UNKNOW = -1;

    /**
     * Prefix added to every URL that getImageInfo stores, whether it is a local path or a remote
     * address.
     */
    public static final String FLAG_GIF_IMAGE_ADAPTER = "[.gif]";

    private EMMessage message;
    private int itemType;
    private MyImageInfo imageInfo;
    /**
     * Only stored and returned for callers; nothing in this class reads it.
     */
    private int position;
    /**
     * Volatile so a polling thread sees a callback replaced from another thread and stops
     * reporting to the one it was started with.
     */
    private volatile MyCallback sendCallback;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public EMMessage getMessage() {
        return message;
    }

    public void setMessage(EMMessage message) {
        this.message = message;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setImageInfo(MyImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    /**
     * A null message, or a body type not listed below, yields TYPE_UNKNOW; TYPE_SYSTEM is never
     * returned here.
     */
    public int initItemType() {
        if (message != null) {
            if (message.getType() == EMMessage.Type.TXT) {
                // Checked before the plain-text result because product messages are also TXT
                // bodies; for example, a received TXT message with the product flag set gives 13.
                if (EMMessageUtils.isProductMessage(message)) {
                    return (message.direct() == EMMessage.Direct.RECEIVE)
                            ? TYPE_RECEIVE_PRODUCT : TYPE_SEND_PRODUCT;
                }
                return (message.direct() == EMMessage.Direct.RECEIVE)
                        ? TYPE_RECEIVE_TEXT : TYPE_SEND_TEXT;
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                return (message.direct() == EMMessage.Direct.RECEIVE)
                        ? TYPE_RECEIVE_IMAGE : TYPE_SEND_IMAGE;
            } else if (message.getType() == EMMessage.Type.LOCATION) {
                return (message.direct() == EMMessage.Direct.RECEIVE)
                        ? TYPE_RECEIVE_LOCATION : TYPE_SEND_LOCATION;
            } else if (message.getType() == EMMessage.Type.VOICE) {
                return (message.direct() == EMMessage.Direct.RECEIVE)
                        ? TYPE_RECEIVE_VOICE : TYPE_SEND_VOICE;
            } else if (message.getType() == EMMessage.Type.VIDEO) {
                return (message.direct() == EMMessage.Direct.RECEIVE)
                        ? TYPE_RECEIVE_VIDEO : TYPE_SEND_VIDEO;
            } else if (message.getType() == EMMessage.Type.FILE) {
                return (message.direct() == EMMessage.Direct.RECEIVE)
                        ? TYPE_RECEIVE_FILE : TYPE_SEND_FILE;
            }
        }
        return TYPE_UNKNOW;
    }

    public void setSendCallback(final MyCallback sendCallback) {
        this.sendCallback = sendCallback;
        // A thread starts only for a non-null callback on a message still in progress. Passing
        // null just clears the field, which stops a running thread at its next check without a
        // finish call.
        if (sendCallback != null && getMessage() != null && getMessage().status() == EMMessage.Status.INPROGRESS) {
            // Polls the send progress every 250 ms until the message is no longer in progress
            new Thread() {
                @Override
                public void run() {
                    // Compares by identity, so setting a different callback ends this loop.
                    while (getMessage().status() == EMMessage.Status.INPROGRESS && ChatMessage.this.sendCallback == sendCallback) {
                        // The callbacks run on this background thread, not on the UI thread; the
                        // progress value is passed as the data argument.
                        sendCallback.callback(ACTION_PROGRESS, getMessage().progress());
                        try {
                            // An interrupt only prints the stack trace, and the loop keeps
                            // polling.
                            Thread.sleep(250);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Finish is sent only if this is still the current callback, so a replaced
                    // callback never gets it.
                    if (ChatMessage.this.sendCallback == sendCallback) {
                        sendCallback.callback(ACTION_FINISH);
                    }
                }
            }.start();
        }
    }

    /**
     * The message must have an image body, or the cast below throws ClassCastException. The same
     * MyImageInfo is reused on each call, so its bounds are kept while its URL is overwritten.
     */
    public MyImageInfo getImageInfo() {
        if (imageInfo == null) {
            imageInfo = new MyImageInfo();
        }
        EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
        if (S.isNotEmpty(imgBody.getLocalUrl())) {
            File imgFile = new File(imgBody.getLocalUrl());
            // The local path is used only if it names an existing regular file; if the local copy
            // is gone, the remote URL is used instead.
            if (imgFile.isFile()) {
                imageInfo.setUrl(FLAG_GIF_IMAGE_ADAPTER + imgBody.getLocalUrl());
                return imageInfo;
            }
        }
        imageInfo.setUrl(FLAG_GIF_IMAGE_ADAPTER + imgBody.getRemoteUrl());
        return imageInfo;
    }
}
