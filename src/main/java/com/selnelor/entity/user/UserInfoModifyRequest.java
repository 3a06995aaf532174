/*
 * Builds a request that carries a user's editable profile fields on top of the shared Request
 * base. A caller constructs it, optionally passing a Context to the base, then calls setUserInfo
 * to copy the eighteen profile strings from a UserInfoEntity. toString prints them all, followed
 * by the base class's own text.
 */
package com.selnelor.entity.user;

import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * 用户信息更新请求对象类。
 */
public class UserInfoModifyRequest extends Request {
	
	/**
	 * Every profile value, including height and weight, is held as a string exactly as the entity
	 * returns it.
	 */
	private String sex;
	private String nativePlace;
	private String detailAddress;
	private String telNumber;
	private String birthDay;
	private String nation;
	private String qq;
	private String horoscope;
	private String career;
	private String email;
	private String bloodType;
	private String education;
	private String wechat;
	private String height;
	private String hobby;
	private String weight;
	private String allergicHistory;
	private String particularCase;

	public UserInfoModifyRequest() {
		super();
	}

	public UserInfoModifyRequest(Context context) {
		super(context);
	}
	
	/**
	 * Overwrites all eighteen fields in one pass, so each value becomes whatever the entity's
	 * getter returns, null included. The entity must be non-null because its getters are called
	 * directly.
	 */
	public void setUserInfo(UserInfoEntity entity) {
		this.sex = entity.getSex();
		this.nativePlace = entity.getNativePlace();
		this.detailAddress = entity.getDetailAddress();
		this.telNumber = entity.getTelNumber();
		this.birthDay = entity.getBirthDay();
		this.nation = entity.getNation();
		this.qq = entity.getQq();
		this.horoscope = entity.getHoroscope();
		this.career = entity.getCareer();
		this.email = entity.getEmail();
		this.bloodType = entity.getBloodType();
		this.education = entity.getEducation();
		this.wechat = entity.getWechat();
		this.height = entity.getHeight();
		this.hobby = entity.getHobby();
		this.weight = entity.getWeight();
		this.allergicHistory = entity.getAllergicHistory();
		this.particularCase = entity.getParticularCase();
	}

	@Override
	public String toString() {
		// Appends super.toString() so the base request's text follows the profile fields in logs.
		return "UserInfoModifyRequest [sex=" + sex + ", nativePlace="
				+ nativePlace + ", detailAddress=" + detailAddress
				+ ", telNumber=" + telNumber + ", birthDay=" + birthDay
				+ ", nation=" + nation + ", qq=" + qq + ", horoscope="
				+ horoscope + ", career=" + career + ", email=" + email
				+ ", bloodType=" + bloodType + ", education=" + education
				+ ", wechat=" + wechat + ", height=" + height + ", hobby="
				+ hobby + ", weight=" + weight + ", allergicHistory="
				+ allergicHistory + ", particularCase=" + particularCase
				+ ", toString()=" + super.toString() + "]";
	}

}
