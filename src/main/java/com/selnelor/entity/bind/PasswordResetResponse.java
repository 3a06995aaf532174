package com.selnelor.entity.bind;

/**
 * Title: com.selnelor.entity.bind.PasswordResetResponse
 * Description: 重置密码响应
 */
public class PasswordResetResponse extends BindResponseBase{}
