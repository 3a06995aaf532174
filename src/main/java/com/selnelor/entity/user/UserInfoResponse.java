package com.selnelor.entity.user;

import com.selnelor.entity.base.Result;

/**
 * 用户信息返回result.
 */
public class UserInfoResponse extends Result {
   
    /**
     * Result payload; it stays null until setData is called.
     */
    private UserInfoEntity data;

    /**
     * @param data the data to set
     */
    public void setData(UserInfoEntity data) {
        this.data = data;
    }

    /**
     * @return the data
     */
    public UserInfoEntity getData() {
        return data;
    }


}
