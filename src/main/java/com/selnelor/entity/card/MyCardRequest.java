/*
 * Request that adds one int state to what Request already holds. Both constructors defer to
 * Request, one passing an Android Context, and toString appends Request's own text.
 */
package com.selnelor.entity.card;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class MyCardRequest extends Request {
    private int state;//状态

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public MyCardRequest() {
        super();
    }

    public MyCardRequest(Context context) {
        super(context);
    }

    @Override
    public String toString() {
        return "MyCardRequest [state=" + state + ", toString()="
                + super.toString() + "]";
    }
}
