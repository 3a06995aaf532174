package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * Request scoped to one store. onlyMyProject defaults to false, so it is sent as false unless
 * setOnlyMyProject(true) is called.
 */
public class OrderProjectReq extends Request {
    private long storeId;
    private boolean onlyMyProject;

    public OrderProjectReq(Context context) {
        super(context);
    }

    /**
     * @return the storeId
     */
    public long getStoreId() {
        return storeId;
    }

    /**
     * @param storeId the storeId to set
     */
    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    /**
     * @return the onlyMyProject
     */
    public boolean isOnlyMyProject() {
        return onlyMyProject;
    }

    /**
     * @param onlyMyProject the onlyMyProject to set
     */
    public void setOnlyMyProject(boolean onlyMyProject) {
        this.onlyMyProject = onlyMyProject;
    }

}
