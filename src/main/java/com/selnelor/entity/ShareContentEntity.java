/*
 * Holds a share text and a message template id. The only constructor takes the content, so
 * msgTempId stays 0 until setMsgTempId is called; toString prints both fields.
 */
package com.selnelor.entity;

public class ShareContentEntity {

    int msgTempId;
    String  content;

    public int getMsgTempId() {
        return msgTempId;
    }

    public void setMsgTempId(int msgTempId) {
        this.msgTempId = msgTempId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ShareContentEntity(String content) {
        this.content = content;
    }


    @Override
    public String toString() {
        return "ShareContentEntity{" +
                "msgTempId=" + msgTempId +
                ", content='" + content + '\'' +
                '}';
    }
}
