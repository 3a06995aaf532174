/*
 * Application subclass that, after the base class sets up the global context and main-thread
 * handler, publishes itself in the static app field, initializes LitePal and registers with Umeng
 * push. The instance fields are plain caches that screens share through MyApp.app.
 */
package com.selnelor;

import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.AIFaceInfo;
import com.selnelor.widget.TagLayout;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.litepal.LitePal;

import java.util.ArrayList;

/**
 * 应用入口，保存全局共享的数据。
 */
public class MyApp extends SelneLorApp {

    public static MyApp app;

    /**
     * 友盟推送注册得到的设备号
     */
    public static String DEVICE_TOKEN;

    /**
     * 省市区数据（接口返回的原始 json），取到一次后缓存
     */
    public String cityData;

    /**
     * 帖子分类标签，取到一次后缓存
     */
    public ArrayList<TagLayout.Tag> postsTags;

    /**
     * 要分享的测肤报告
     */
    public AIFaceInfo shareInfo;

    /**
     * 正在播放的语音消息 id
     */
    public String playMsgId;

    /**
     * 支付成功后要广播的测肤动作
     */
    public String doAIFaceAction;

    @Override
    public void onCreate() {
        // This must run first so the base class's static context and main-thread handler exist
        // before anything else here runs.
        super.onCreate();
        app = this;
        // 推送消息存在 LitePal 数据库
        LitePal.initialize(this);
        // 友盟推送注册，得到的设备号由 MainActivity 上传
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Set asynchronously from the push callback, so DEVICE_TOKEN stays null until
                // registration succeeds.
                DEVICE_TOKEN = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
                // Failure only logs, so DEVICE_TOKEN keeps its previous value, which is null on a
                // fresh start.
                WMHLog.e("MyApp", "umeng register failed: " + s + " " + s1);
            }
        });
    }
}
