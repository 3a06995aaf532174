/*
 * Holds remark data for one friend entry (two ids, remark name, phone and remark text) together
 * with client details stamped from the device when the bean is built. Those details are the string
 * "Android", the OS release and the app version code from DeviceUtils. Both public constructors
 * stamp these three values, while the Parcel constructor restores whatever was written without
 * touching the device. writeToParcel and the Parcel constructor share a fixed order: two longs,
 * three strings, an int and two strings.
 */
package com.selnelor.entity.introduce;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.commonlib.utils.DeviceUtils;

public class RemarkDataBean implements Parcelable {

	// 好友ID,列表返回
	private long storepartnerid;
	// 微米会员ID
	private long wmhcustomerid;
	// 备注
	private String backname;
	// 电话
	private String phone;
	// 备注
	private String backMsg;
	//  客户端APP的版本
	private int versionCode;
	// 手机系统版本
	private String osVersion;
	//设备类型
	private String deviceType;


	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public long getStorepartnerid() {
		return storepartnerid;
	}

	public void setStorepartnerid(long storepartnerid) {
		this.storepartnerid = storepartnerid;
	}

	public long getWmhcustomerid() {
		return wmhcustomerid;
	}

	public void setWmhcustomerid(long wmhcustomerid) {
		this.wmhcustomerid = wmhcustomerid;
	}

	public String getBackname() {
		return backname;
	}

	public void setBackname(String backname) {
		this.backname = backname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBackMsg() {
		return backMsg;
	}

	public void setBackMsg(String backMsg) {
		this.backMsg = backMsg;
	}

	/**
	 * Stamps only the device details; the ids stay 0 and the remark strings stay null until they
	 * are set.
	 */
	public RemarkDataBean() {
		setDeviceType("Android");
		// Build.VERSION.RELEASE is the user-visible Android version string of the running device.
		setOsVersion(Build.VERSION.RELEASE);
		setVersionCode(DeviceUtils.getVersionCode());
	}

	/**
	 * The parameter order differs from the field order: wmhcustomerid comes before storepartnerid,
	 * and the last argument, remark, is stored in backMsg.
	 */
	public RemarkDataBean(long wmhcustomerid, long storepartnerid, String phone, String backname, String remark) {
		setDeviceType("Android");
		setOsVersion(Build.VERSION.RELEASE);
		setVersionCode(DeviceUtils.getVersionCode());
		this.wmhcustomerid = wmhcustomerid;
		this.phone = phone;
		this.backname = backname;
		this.backMsg = remark;
		this.storepartnerid = storepartnerid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.storepartnerid);
		dest.writeLong(this.wmhcustomerid);
		dest.writeString(this.backname);
		dest.writeString(this.phone);
		dest.writeString(this.backMsg);
		// deviceType is written before osVersion, the reverse of the order the constructors set
		// them in. The reader follows this write order, not the field order.
		dest.writeInt(this.versionCode);
		dest.writeString(this.deviceType);
		dest.writeString(this.osVersion);
	}

	/**
	 * Does not call Build or DeviceUtils, so a bean rebuilt from a Parcel keeps the values of the
	 * process that wrote it.
	 */
	protected RemarkDataBean(Parcel in) {
		this.storepartnerid = in.readLong();
		this.wmhcustomerid = in.readLong();
		this.backname = in.readString();
		this.phone = in.readString();
		this.backMsg = in.readString();
		this.versionCode = in.readInt();
		this.deviceType = in.readString();
		this.osVersion = in.readString();
	}

	public static final Creator<RemarkDataBean> CREATOR = new Creator<RemarkDataBean>() {
		@Override
		public RemarkDataBean createFromParcel(Parcel source) {
			return new RemarkDataBean(source);
		}

		@Override
		public RemarkDataBean[] newArray(int size) {
			return new RemarkDataBean[size];
		}
	};
}
