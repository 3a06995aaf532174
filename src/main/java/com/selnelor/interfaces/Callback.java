package com.selnelor.interfaces;

/**
 * 通用回调接口
 * 
 * @param <T> 回调参数的类型
 */
public interface Callback<T>
{
    /**
     * 方法执行的回调
     * 
     * @param t: 回调的参数对象
     */
    void callback(T t);
}
