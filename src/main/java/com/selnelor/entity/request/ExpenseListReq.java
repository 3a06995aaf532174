package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class ExpenseListReq extends Request {
    /**
     * id is boxed and may be null, while start and fetch default to 0.
     */
    private Long id;
    private String consumeDate;
    private int start;
    private int fetch;

    public ExpenseListReq() {
    }



    public ExpenseListReq(Context context) {
        super(context);
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * setDate and getDate read and write the consumeDate field. The accessor name differs from the
     * field name.
     */
    public void setDate(String consumeDate) {
        this.consumeDate = consumeDate;
    }

    public String getDate() {
        return consumeDate;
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

    @Override
    public String toString() {
        return "ExpenseListRequest [id=" + id + ", start=" + start + ", fetch=" + fetch + ", toString()=" + super.toString() + "]";
    }
}
