/*
 * Holds a user's profile as strings, with a storeMember flag and a list of share picture URLs, and
 * implements Parcelable so it can travel in Intents and Bundles. writeToParcel and the Parcel
 * constructor handle the fields in one fixed order, and CREATOR connects the two when Android
 * rebuilds the object. GiftConfirmActivity reads storeMember to decide whether a receiver address
 * is needed, and writes the remaining score into count after an exchange. The invite, share and
 * rec fields have getters but no setters, so within this class only the Parcel constructor fills
 * them.
 */
package com.selnelor.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserInfoEntity implements Parcelable {

	private String pic;
	private String count;
	private String name;
	private String sex;
	private String nativePlace;
	private String detailAddress;
	/**
	 * Decides in GiftConfirmActivity whether a receiver address is asked for; store members
	 * collect at the store instead.
	 */
	private boolean storeMember;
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
	private String mobile;
	private String inviteCode;
	/**
	 * Written with writeStringList and read with createStringArrayList, so a null list stays null
	 * after a round trip.
	 */
	private List<String> sharePicList;
	private String shareQrcode;
	private String recUuid;
	private String recPic;
	private String recName;

	/**
	 * Leaves every string and the list null and storeMember false.
	 */
	public UserInfoEntity() {
	}

	/**
	 * Sets only the picture and count; every other field keeps its default.
	 */
	public UserInfoEntity(String pic, String count) {
		this.pic = pic;
		this.count = count;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCount() {
		return count;
	}

	/**
	 * GiftConfirmActivity stores the remaining score from a successful exchange response here, as
	 * text.
	 */
	public void setCount(String count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public boolean isStoreMember() {
		return storeMember;
	}

	public void setStoreMember(boolean storeMember) {
		this.storeMember = storeMember;
	}

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getHoroscope() {
		return horoscope;
	}

	public void setHoroscope(String horoscope) {
		this.horoscope = horoscope;
	}

	public String getCareer() {
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getAllergicHistory() {
		return allergicHistory;
	}

	public void setAllergicHistory(String allergicHistory) {
		this.allergicHistory = allergicHistory;
	}

	public String getParticularCase() {
		return particularCase;
	}

	public void setParticularCase(String particularCase) {
		this.particularCase = particularCase;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public List<String> getSharePicList() {
		return sharePicList;
	}

	public String getShareQrcode() {
		return shareQrcode;
	}

	public String getRecUuid() {
		return recUuid;
	}

	public String getRecPic() {
		return recPic;
	}

	public String getRecName() {
		return recName;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Any added, removed or reordered
	 * field must change both methods at the same position, or every later read takes the wrong
	 * value.
	 */
	protected UserInfoEntity(Parcel in) {
		this.pic = in.readString();
		this.count = in.readString();
		this.name = in.readString();
		this.sex = in.readString();
		this.nativePlace = in.readString();
		this.detailAddress = in.readString();
		// Any non-zero byte counts as true; writeToParcel only ever writes 1 or 0.
		this.storeMember = in.readByte() != 0;
		this.telNumber = in.readString();
		this.birthDay = in.readString();
		this.nation = in.readString();
		this.qq = in.readString();
		this.horoscope = in.readString();
		this.career = in.readString();
		this.email = in.readString();
		this.bloodType = in.readString();
		this.education = in.readString();
		this.wechat = in.readString();
		this.height = in.readString();
		this.hobby = in.readString();
		this.weight = in.readString();
		this.allergicHistory = in.readString();
		this.particularCase = in.readString();
		this.mobile = in.readString();
		this.inviteCode = in.readString();
		// Rebuilds the list as an ArrayList, or returns null when a null list was written.
		this.sharePicList = in.createStringArrayList();
		this.shareQrcode = in.readString();
		this.recUuid = in.readString();
		this.recPic = in.readString();
		this.recName = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.pic);
		dest.writeString(this.count);
		dest.writeString(this.name);
		dest.writeString(this.sex);
		dest.writeString(this.nativePlace);
		dest.writeString(this.detailAddress);
		// A boolean has no direct Parcel write here, so it is stored as the byte 1 or 0.
		dest.writeByte(this.storeMember ? (byte) 1 : (byte) 0);
		dest.writeString(this.telNumber);
		dest.writeString(this.birthDay);
		dest.writeString(this.nation);
		dest.writeString(this.qq);
		dest.writeString(this.horoscope);
		dest.writeString(this.career);
		dest.writeString(this.email);
		dest.writeString(this.bloodType);
		dest.writeString(this.education);
		dest.writeString(this.wechat);
		dest.writeString(this.height);
		dest.writeString(this.hobby);
		dest.writeString(this.weight);
		dest.writeString(this.allergicHistory);
		dest.writeString(this.particularCase);
		dest.writeString(this.mobile);
		dest.writeString(this.inviteCode);
		// Handles a null list as well, which createStringArrayList turns back into null.
		dest.writeStringList(this.sharePicList);
		dest.writeString(this.shareQrcode);
		dest.writeString(this.recUuid);
		dest.writeString(this.recPic);
		dest.writeString(this.recName);
	}

	/**
	 * Android finds this field by its exact name CREATOR when unparceling. createFromParcel defers
	 * to the protected constructor, and newArray only allocates an empty array of the given size.
	 */
	public static final Parcelable.Creator<UserInfoEntity> CREATOR = new Parcelable.Creator<UserInfoEntity>() {
		@Override
		public UserInfoEntity createFromParcel(Parcel in) {
			return new UserInfoEntity(in);
		}

		@Override
		public UserInfoEntity[] newArray(int size) {
			return new UserInfoEntity[size];
		}
	};
}
