package com.selnelor.entity.sign;

import com.selnelor.entity.base.Request;

/**
 * 请求签到数据
 *
 */
public class SignRequest extends Request {
	
}
