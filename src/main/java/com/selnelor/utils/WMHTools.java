package com.selnelor.utils;

import com.selnelor.commonlib.event.WMHEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>描述: 工具类 - 用于存放公用方法</p>
 */
public class WMHTools {

    /**
     * 发送事件消息
     * @param eventType 事件状态
     */
    public static void sendEventMessage(int eventType){
        // The event's object is left unset here.
        WMHEvent event=new WMHEvent();
        event.setEventType(eventType);
        sendEvent(event);
    }
    /**
     * 发送事件消息
     * @param eventType 事件状态
     * @param obj 目标类
     */
    public static void sendEventMessage(int eventType,Object obj){
        WMHEvent event=new WMHEvent();
        event.setEventType(eventType);
        event.setObject(obj);
        sendEvent(event);
    }

    /**
     * 发送事件信息
     * @param event 实体类
     */
    public static  void sendEvent(WMHEvent  event){
        // Posts to the default EventBus, reaching every registered WMHEvent subscriber; all three
        // helpers end here.
        EventBus.getDefault().post(event);
    }
}
