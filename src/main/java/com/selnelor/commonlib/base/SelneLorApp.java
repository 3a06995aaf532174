/*
 * Application base class that stores the application context and a main-looper Handler in statics
 * during onCreate, so code without a Context can reach them. Every static helper here assumes
 * onCreate has already run.
 */
package com.selnelor.commonlib.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnelor.SelneLor;

/**
 * 应用基类：保存全局 Context，并提供主线程 Handler 投递任务。
 */
public class SelneLorApp extends Application {

    /**
     * 当前服务器（0 外网，1 演示，2 测试，3 自定义），设置页修改后立即生效。
     */
    public static int serverId = SelneLor.DEFAULT_SERVER_ID;

    private static Context sContext;

    private static Handler sHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // The handler is bound to the main looper, so posted runnables run on the UI thread
        // whichever thread posts them.
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 在主线程执行任务
     */
    public static void postTask(Runnable task) {
        sHandler.post(task);
    }

    /**
     * 在主线程延时执行任务
     */
    public static void postTaskDelayed(Runnable task, long delayMillis) {
        sHandler.postDelayed(task, delayMillis);
    }

    /**
     * 移除所有还未执行的任务
     */
    public static void removeTask() {
        // A null token removes every pending callback and message on the shared handler, including
        // those posted by other callers.
        sHandler.removeCallbacksAndMessages(null);
    }
}
