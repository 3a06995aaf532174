package com.selnelor.event.pay;

/**
 * EventBus事件 定时器
 */

public class PayCountDownEvent {
}
