package com.selnelor.utils;

/**
 * 新浪微博分享
 */
public class WBShare {
}
