/*
 * Request subclass holding an int condition together with start and fetch values, each a plain
 * field with accessors. It can be built empty or from a Context, which is passed to the Request
 * constructor, and toString lists the three ints before the base text.
 */
package com.selnelor.entity.redpacket;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class RedPacketRequest extends Request {
    /**
     * All three ints default to 0, so a request left unset carries condition 0, start 0 and fetch
     * 0.
     */
    private int condition;
    private int start;
    private int fetch;
    
    public RedPacketRequest() {
    }

    public RedPacketRequest(Context context) {
        super(context);
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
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
    @Override
    public String toString() {
        return "RedPacketRequest [condition=" + condition + ", start=" + start + ", fetch=" + fetch + ", toString()="
                + super.toString() + "]";
    }
    
}
