package com.selnelor.entity.order;

import com.selnelor.entity.base.Result;

/**
 * 取消预约返回实体
 */
public class OrderCancelResponse extends Result {

}
