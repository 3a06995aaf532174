package com.selnelor.utils;

/**
 * 微信分享
 */
public class WXShare {
}
