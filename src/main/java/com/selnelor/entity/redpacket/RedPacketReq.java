package com.selnelor.entity.redpacket;

import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * Request with condition, start and fetch. All three ints are sent as 0 unless set.
 */
public class RedPacketReq extends Request {
    private int condition;
    private int start;
    private int fetch;

    /**
     * Builds without a Context. The other constructor passes one to Request.
     */
    public RedPacketReq() {
    }

    public RedPacketReq(Context context) {
        super(context);
    }

    /**
     * @return the condition
     */
    public int getCondition() {
        return condition;
    }

    /**
     * @param condition the condition to set
     */
    public void setCondition(int condition) {
        this.condition = condition;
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

    @Override
    public String toString() {
        return "RedPacketRequest [condition=" + condition + ", start=" + start + ", fetch=" + fetch + ", toString()=" + super.toString() + "]";
    }

}
