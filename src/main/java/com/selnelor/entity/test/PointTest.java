/*
 * Supplies a PointEntity for page tests, returned as constructed with no fields set here.
 */
package com.selnelor.entity.test;

import com.selnelor.entity.PointEntity;

/**
 * 我的测试数据，用来测试各个页面效果
 */
public class PointTest {
	
	public static PointEntity getPointEntity() {
		PointEntity pointEntity = new PointEntity();
		
		return pointEntity;
	}

}
