package com.selnelor.entity.bind;

/**
 * Title: com.selnelor.entity.bind.BindResponse
 * Description: 绑定响应
 */
public class BindResponse extends BindResponseBase{}
