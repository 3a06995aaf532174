/*
 * Request that holds a numeric tanalysisId and a string tanalysisUuid, with plain accessors and
 * two constructors, one of which passes a Context to Request.
 */
package com.selnelor.entity.request;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * Lint's missing-CREATOR check is suppressed; this class declares no CREATOR of its own.
 */
@SuppressLint("ParcelCreator")
public class DeleteAIFaceItem extends Request{
    /**
     * A primitive, so it reads 0 until setTanalysisId is called, unlike the uuid, which stays
     * null.
     */
    private long tanalysisId;
    private String tanalysisUuid;


    public DeleteAIFaceItem() {
    }

    public DeleteAIFaceItem(Context context) {
        super(context);
    }

    public String getTanalysisUuid() {
        return tanalysisUuid;
    }

    public void setTanalysisUuid(String tanalysisUuid) {
        this.tanalysisUuid = tanalysisUuid;
    }

    public long getTanalysisId() {
        return tanalysisId;
    }

    public void setTanalysisId(long tanalysisId) {
        this.tanalysisId = tanalysisId;
    }
}
