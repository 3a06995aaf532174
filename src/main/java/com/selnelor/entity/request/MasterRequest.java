/*
 * Collects a person's profile for a request: sex, id, mobile, name, age, native place, occupation
 * and years of phone use. Only sex and masterId are numeric. age and phoneUseYear are kept as
 * strings, so no number parsing or validation happens here.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class MasterRequest extends Request {

	private int sex;
	private long masterId;
	private String mobile;
	private String name;
	private String age;
	private String nativePlace;
	private String occupation;
	private String phoneUseYear;

	public MasterRequest(Context context) {
		super(context);
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setMasterId(long masterId) {
		this.masterId = masterId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public void setPhoneUseYear(String phoneUseYear) {
		this.phoneUseYear = phoneUseYear;
	}

	@Override
	public String toString() {
		// Prints every field, including mobile and name, followed by the parent's string. Unset
		// strings show as "null" and unset numbers as 0.
		return "MasterRequest [sex=" + sex + ", masterId=" + masterId + ", mobile=" + mobile + ", name=" + name + ", age=" + age + ", nativePlace=" + nativePlace + ", occupation=" + occupation + ", phoneUseYear=" + phoneUseYear + ", toString()=" + super.toString() + "]";
	}
}
