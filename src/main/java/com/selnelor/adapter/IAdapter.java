/*
 * Callback base for list adapters: subclasses must implement onItem, while add, delete and check
 * default to doing nothing.
 */
package com.selnelor.adapter;

public abstract class IAdapter {

    public abstract void onItem(int position, Object obj);

    /** 添加 */
    public void add(int position, Object obj){

    }

    /** 删除 */
    public void delete(int position, Object obj){

    }
    
    public void check(int position, Object obj){

    }
}
