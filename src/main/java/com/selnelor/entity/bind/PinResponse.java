package com.selnelor.entity.bind;

import com.selnelor.entity.base.Result;

/**
 * Title: com.selnelor.entity.bind.PinResponse
 * Description: 验证码响应
 */
public class PinResponse extends Result{}
