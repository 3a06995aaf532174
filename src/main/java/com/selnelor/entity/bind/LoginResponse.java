package com.selnelor.entity.bind;

/**
 * Title: com.selnelor.entity.bind.LoginResponse
 * Description: 登录响应
 */
public class LoginResponse extends BindResponseBase{}
