/*
 * Callback that LoopRunnable calls with the index of the item the wheel has selected.
 */
package com.selnelor.commonlib.widget;

/**
 * 自定义的滚轮view监听器
 */

public interface LoopListener {
    void onItemSelect(int index);
}
