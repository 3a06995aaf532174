/*
 * Response type that adds a single UserInfoEntity to Result as its data payload.
 */
package com.selnelor.entity;

import com.selnelor.entity.base.Result;
import com.selnelor.entity.user.UserInfoEntity;

public class UserInfoResponse extends Result {
    private UserInfoEntity data;

    public void setData(UserInfoEntity data) {
        this.data = data;
    }

    public UserInfoEntity getData() {
        return data;
    }
}
