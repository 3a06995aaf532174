package com.selnelor;

import android.os.AsyncTask;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test set-up (a Robolectric plug-in, see META-INF/services): an earlier test's screen may still
 * have an answer on its way (an AsyncTask) when that test ends; it is let finish and dropped
 * before the next test's application starts, so it lands on no later test.
 */
public final class EarlierAnswers implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowPausedLooper.resetLoopers();
    }
}
