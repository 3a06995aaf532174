/*
 * Holds the current user's entity in one lazily created instance: init stores it, isInited tells
 * whether one is set, and clear returns to the unset state.
 */
package com.selnelor.utils;

import com.selnelor.entity.user.UserInfoEntity;

/**
 * 当前用户信息，进程内唯一
 */
public class UserInfo {

	private static UserInfo mUserInfo = null;
	private UserInfoEntity mUserInfoEntity;

	private UserInfo() {
	}

	public static synchronized UserInfo getInstance() {
		if (mUserInfo == null) {
			mUserInfo = new UserInfo();
		}
		return mUserInfo;
	}

	public void init(UserInfoEntity entity) {
		mUserInfoEntity = entity;
	}

	public boolean isInited() {
		return mUserInfoEntity != null;
	}

	public UserInfoEntity getUserInfoEntity() {
		return mUserInfoEntity;
	}

	public void clear() {
		mUserInfoEntity = null;
	}
}
