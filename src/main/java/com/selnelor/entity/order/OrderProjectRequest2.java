/*
 * Carries the parameters of a project query as a Request subclass: a store id, start and fetch
 * counts, an onlyMyProject flag and a project type, each kept in a plain field with a getter and
 * setter. It can be built empty or with an Android Context, which is passed to the Request
 * constructor, and toString lists every field before the base Request text.
 */
package com.selnelor.entity.order;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class OrderProjectRequest2 extends Request {

    public OrderProjectRequest2() {
    }

    public OrderProjectRequest2(Context context) {
        super(context);
    }
    
    /**
     * Boxed Long, so it stays null until set, while the primitive fields below default to 0 or
     * false.
     */
    private Long storeId;
    private int start;
    private int fetch;
    private boolean onlyMyProject;
    private long projectType;

    public boolean isOnlyMyProject() {
        return onlyMyProject;
    }

    public void setOnlyMyProject(boolean onlyMyProject) {
        this.onlyMyProject = onlyMyProject;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getFetch() {
        return fetch;
    }

    public void setFetch(int fetch) {
        this.fetch = fetch;
    }

    public long getProjectType() {
        return projectType;
    }

    public void setProjectType(long projectType) {
        this.projectType = projectType;
    }

    @Override
    public String toString() {
        return "OrderProjectRequest2 [storeId=" + storeId + ", start=" + start + ", fetch=" + fetch + ", onlyMyProject=" + onlyMyProject + ", projectType=" + projectType + ", toString()="
                + super.toString() + "]";
    }
    
}
