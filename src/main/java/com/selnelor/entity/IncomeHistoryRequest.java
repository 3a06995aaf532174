/*
 * Carries the parameters of a paged income history query; every field is a boxed Integer, so each
 * one stays null until its setter is called.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class IncomeHistoryRequest extends Request {


    /**
     * Passes only the Context to the base Request; start, fetch, type and incomeType are not set
     * here.
     */
    public IncomeHistoryRequest(Context context) {
        super(context);

    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getFetch() {
        return fetch;
    }

    public void setFetch(Integer fetch) {
        this.fetch = fetch;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getIncomeType() {
        return incomeType;
    }

    public void setIncomeType(Integer incomeType) {
        this.incomeType = incomeType;
    }

    private Integer start;
    private Integer fetch;
    private Integer type;   //  	1：月 2:日期
    private Integer incomeType;  // 	类型1：平台优惠券收入 4：联盟平台奖励收入,5= 统计所有
}
