/*
 * Holds a long id and three Strings behind getters and setters. It implements Serializable, and
 * since every field is a long or a String, the whole object serializes with no extra code.
 */
package com.selnelor.entity;

import java.io.Serializable;

public class TypeTheme implements Serializable{

    private long id;
    private String typeUuid;
    private String topicUuid;
    private String topicTitle;



    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTypeUuid() {
        return typeUuid;
    }

    public void setTypeUuid(String typeUuid) {
        this.typeUuid = typeUuid;
    }

    public String getTopicUuid() {
        return topicUuid;
    }

    public void setTopicUuid(String topicUuid) {
        this.topicUuid = topicUuid;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

}
