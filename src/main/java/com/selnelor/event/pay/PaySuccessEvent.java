package com.selnelor.event.pay;

/**
 * EventBus事件 支付成功
 */

public class PaySuccessEvent {
}
