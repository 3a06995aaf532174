/*
 * Holds a technician's profile (name, picture, level, sex, phone, post, goodCommentTimes) and
 * parcels it after the PraiseEntity state. The picture is one field reached under two names, pic
 * and logoUrl. readFromParcel restores it through setLogoUrl in the slot that writeToParcel fills
 * from pic. The isSelected flag lives only in memory and is not parcelled, so a restored instance
 * starts unselected.
 */
package com.selnelor.entity.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.IReview;
import com.selnelor.entity.PraiseEntity;

public class TechnicianEntity extends PraiseEntity implements IReview {
	public static final Parcelable.Creator<TechnicianEntity> CREATOR = new Parcelable.Creator<TechnicianEntity>() {
		@Override
		public TechnicianEntity createFromParcel(Parcel source) {
			return new TechnicianEntity(source);
		}

		@Override
		public TechnicianEntity[] newArray(int size) {
			return new TechnicianEntity[size];
		}
	};

	private String name;
	private String pic;
	private String level;
	private String sex;
	private String phone;
	private Long id;
	private String post;

	/**
	 * This class never reads these string constants itself; setSex stores whatever value it
	 * receives.
	 */
	public final static String MAN = "1";
	public final static String WOMAN = "0";

	private String goodCommentTimes;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	private boolean isSelected;

	@Override
	public String toString() {
		return "TechnicianEntity{" + "name='" + name + '\'' + ", level='" + level + '\'' + ", id=" + id + ", pic='" + pic + '\'' + ", sex='" + sex + '\''
				+ ", phone='" + phone + '\'' + ", post='" + post + '\'' + ", goodCommentTimes='" + goodCommentTimes + '\'' + ", isSelected=" + isSelected + '}';
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getPost() {
		return this.post;
	}

	public String getGoodCommentTimes() {
		return goodCommentTimes;
	}

	public void setGoodCommentTimes(String goodCommentTimes) {
		this.goodCommentTimes = goodCommentTimes;
	}

	public TechnicianEntity() {
	}

	/**
	 * Delegates to readFromParcel, so the same code can also refill an existing instance.
	 */
	protected TechnicianEntity(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * The order must match writeToParcel: pic, name, level, id, phone, sex, post,
	 * goodCommentTimes. The id is read with readLong and boxed into the Long field.
	 */
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		setLogoUrl(in.readString());
		setName(in.readString());
		setLevel(in.readString());
		setId(in.readLong());
		setPhone(in.readString());
		setSex(in.readString());
		setPost(in.readString());
		setGoodCommentTimes(in.readString());
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Returns pic rather than a separate field; setLogoUrl writes pic as well.
	 */
	public String getLogoUrl() {
		return pic;
	}

	public void setLogoUrl(String logoUrl) {
		this.pic = logoUrl;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(pic);
		dest.writeString(name);
		dest.writeString(level);
		dest.writeLong(id);
		dest.writeString(phone);
		dest.writeString(sex);
		dest.writeString(post);
		dest.writeString(goodCommentTimes);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
