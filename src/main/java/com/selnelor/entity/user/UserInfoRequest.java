/*
 * Request for a user's information that adds nothing to Request; its three constructors only
 * choose which base constructor runs.
 */
package com.selnelor.entity.user;

import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * 用户信息请求实体类.
 */
public class UserInfoRequest extends Request {

    public UserInfoRequest() {
    }

    public UserInfoRequest(Context context) {
        super(context);
    }

    public UserInfoRequest(String phone, int versionCode) {
        super(phone, versionCode);
    }

}
