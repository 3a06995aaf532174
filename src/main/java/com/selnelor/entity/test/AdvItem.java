package com.selnelor.entity.test;

/**
 * 广告实体类
 */
public class AdvItem {
}
