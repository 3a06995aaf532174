package com.selnelor.wxapi;

import com.selnelor.commonlib.base.SelneLorApp;

/**
 * Application subclass that adds nothing; onCreate only delegates to SelneLorApp.
 */
public class LeakCanaryAPP extends SelneLorApp {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
