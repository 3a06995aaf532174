/*
 * Request type for user info that passes each of its three constructors straight to the matching
 * Request constructor and adds no state.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class UserInfoRequest extends Request {

    public UserInfoRequest() {
        super();
    }

    public UserInfoRequest(String phone, int versionCode) {
        super(phone, versionCode);
    }

    public UserInfoRequest(Context context) {
        super(context);
    }
}
