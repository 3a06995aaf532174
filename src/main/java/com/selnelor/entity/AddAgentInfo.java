/*
 * Read-only holder of an agent application: an int type, applicant name, mobile number and
 * contact, legal person and their mobile number, and string fields for two ID card pictures and a
 * business license. All fields are exposed through getters only.
 */
package com.selnelor.entity;

public class AddAgentInfo {

	private int type;
	private String applyName;
	private String mobile;
	private String contact;
	private String legalPerson;
	private String legalPersonMobile;
	private String legalPersonIdcardPic;
	private String legalPersonIdcardBack;
	private String businessLicense;

	public int getType() {
		return type;
	}

	public String getApplyName() {
		return applyName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getContact() {
		return contact;
	}

	public String getLegalPerson() {
		return legalPerson;
	}

	public String getLegalPersonMobile() {
		return legalPersonMobile;
	}

	public String getLegalPersonIdcardPic() {
		return legalPersonIdcardPic;
	}

	public String getLegalPersonIdcardBack() {
		return legalPersonIdcardBack;
	}

	public String getBusinessLicense() {
		return businessLicense;
	}
}
