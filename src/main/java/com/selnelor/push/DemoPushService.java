package com.selnelor.push;

import com.igexin.sdk.PushService;

/**
 * 个推的自定义推送服务，初始化个推时传入，保持推送进程常驻
 */
public class DemoPushService extends PushService {
}
