/*
 * Adds a generic data payload to the code and msg envelope; the caller chooses T.
 */
package com.selnelor.commonlib.base.response;

/**
 * 带数据的返回：{"code":"200","msg":"...","data":...}
 */
public class BaseStringResponse<T> extends BaseResponse {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
