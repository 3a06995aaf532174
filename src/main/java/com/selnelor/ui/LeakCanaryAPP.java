package com.selnelor.ui;

import com.selnelor.commonlib.base.SelneLorApp;

/**
 * Adds nothing to SelneLorApp's startup beyond calling super.
 */
public class LeakCanaryAPP extends SelneLorApp {

    @Override
    public void onCreate() {
        super.onCreate();

    }


}
