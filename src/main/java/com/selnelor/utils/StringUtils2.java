package com.selnelor.utils;

/**
 * 与 S 相同的工具方法
 */
public class StringUtils2 extends S {
}
