package com.selnelor.entity.bind;

import com.selnelor.entity.base.Result;

/**
 * Title: com.selnelor.entity.bind.StoreActiveResponse
 * Description: 激活门店响应
 */
public class StoreActiveResponse extends Result{}
