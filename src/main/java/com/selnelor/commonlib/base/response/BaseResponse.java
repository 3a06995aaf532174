/*
 * Bean for the shared response envelope. code is a String, so status checks must compare with
 * equals.
 */
package com.selnelor.commonlib.base.response;

/**
 * 接口返回的公共部分：{"code":"200","msg":"..."}
 */
public class BaseResponse {

    private String code;

    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
