package com.selnelor.entity.bind;

import com.selnelor.entity.base.Result;

/**
 * Title: com.selnelor.entity.bind.BindClientIdResponse
 * Description: 绑定客户端ID响应
 */
public class BindClientIdResponse extends Result{}
