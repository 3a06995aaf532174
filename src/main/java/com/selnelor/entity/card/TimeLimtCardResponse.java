/*
 * Response wrapper holding one TimeLimitCardEntity as data. data is null until setData is called,
 * and toString appends the inherited Result text.
 */
package com.selnelor.entity.card;

import com.selnelor.entity.base.Result;

public class TimeLimtCardResponse extends Result {
    private TimeLimitCardEntity data;

    public void setData(TimeLimitCardEntity data) {
        this.data = data;
    }

    public TimeLimitCardEntity getData() {
        return data;
    }

    @Override
    public String toString() {
        return "TimeLimtCardResponse [data=" + data + ", toString()="
                + super.toString() + "]";
    }
}
