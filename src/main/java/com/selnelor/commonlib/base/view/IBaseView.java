/*
 * Common page-container operations: title visibility, the title view, and installing content with
 * an InitUI callback run afterwards.
 */
package com.selnelor.commonlib.base.view;

import android.view.View;

/**
 * 页面容器的公共操作
 * 在BaseView中对这些实现进行处理
 */
public interface IBaseView {
    /**
     * 设置title栏显隐，在BaseView中可以作出对应标题栏总体上的显隐
     */
    void setTitleVisible(int visibility);

    void showContentView(int layoutId, InitUI initUI);

    void showContentView(InitUI initUI);

    void addContentView(int layoutId);

    void setTitleView(View titleView);

    public interface InitUI {public void initUi();}
}
