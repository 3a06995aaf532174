package com.selnelor.entity.request;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * Lint's missing-CREATOR warning is suppressed, since this class declares no CREATOR of its own.
 */
@SuppressLint("ParcelCreator")
public class AIFaceRecordReq extends Request {
    /**
     * Boxed Long, so id can stay null when not set. start and fetch are primitives and default to
     * 0.
     */
    private Long id;
    private int start;
    private int fetch;
    private String tanalysisUuid;

    public AIFaceRecordReq() {
    }

    public AIFaceRecordReq(Context context) {
        super(context);
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return the start
     */
    public int getStart() {
        return start;
    }

    /**
     * @param start the start to set
     */
    public void setStart(int start) {
        this.start = start;
    }

    /**
     * @return the fetch
     */
    public int getFetch() {
        return fetch;
    }

    /**
     * @param fetch the fetch to set
     */
    public void setFetch(int fetch) {
        this.fetch = fetch;
    }

    /**
     * tanalysisUuid is null unless set.
     */
    public String getTanalysisUuid() {
        return tanalysisUuid;
    }

    public void setTanalysisUuid(String tanalysisUuid) {
        this.tanalysisUuid = tanalysisUuid;
    }

    @Override
    public String toString() {
        return "OrderConfirmRequest [id=" + id + ", start=" + start + ", fetch=" + fetch + ", toString()=" + super.toString() + "]";
    }
}
