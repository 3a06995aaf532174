package com.selnelor.ui.activity;

import com.selnelor.utils.UrlUtils;

/**
 * 我的机器人
 * The robot list H5 page; paying for a device goes through the page's JsBridge robot call.
 */
public class MyRobotActivity extends WebViewActivity {

    @Override
    protected void initData() {
        mUrl = UrlUtils.getWMHRobotUrl();
        mTitle = "我的机器人";
    }
}
