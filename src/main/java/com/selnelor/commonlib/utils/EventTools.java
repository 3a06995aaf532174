/*
 * Wraps an int event type, and optionally a payload object, in a WMHEvent and posts it on the
 * default greenrobot EventBus. Subscribers tell the messages apart by that type.
 */
package com.selnelor.commonlib.utils;

import com.selnelor.commonlib.event.WMHEvent;

import de.greenrobot.event.EventBus;

public class EventTools {

	private static final String TAG = "EventTools";

	/**
	 * 发送不带数据，只是区分事件大分类的消息
	 * 
	 * @param eventMessageType
	 *            类型
	 */
	public static void sendEventMessage(int eventMessageType) {
		WMHEvent event = new WMHEvent();
		event.setEventType(eventMessageType);
		sendEvent(event);
	}

	/**
	 * 发送带数据的消息
	 * 
	 * @param eventMessageType
	 *            消息类型
	 * @param object
	 *            随消息传输的数据
	 */
	public static void sendEventMessage(int eventMessageType, Object object) {
		WMHEvent messageOutput = new WMHEvent();
		messageOutput.setEventType(eventMessageType);    //设置EventBus要传输的消息
		messageOutput.setObject(object);
		sendEvent(messageOutput);
	}

	/**
	 * 通过EventBus发送消息
	 * 
	 * @param event
	 *            消息
	 */
	public static void sendEvent(WMHEvent event) {
		// Posts on the process-wide default bus instance; both sendEventMessage overloads end in
		// this call.
		EventBus.getDefault().post(event);
	}

}
