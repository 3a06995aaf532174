/*
 * Base request body carrying the caller's phone, app version code, device type and OS version, and
 * writing them to a Parcel. The Context constructor fills all four from the running device and
 * stored preferences; the other constructors take them as arguments. Subclasses append their own
 * fields after these four by calling super.writeToParcel first and the protected Parcel
 * constructor first. Because of that, the order phone, versionCode, deviceType, osVersion must
 * stay fixed.
 */
package com.selnelor.entity.base;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.commonlib.utils.DeviceUtils;
import com.selnelor.commonlib.utils.PrefManager;

/**
 * Protocol Object
 *
 */
public class Request  extends JsonBase implements Parcelable{

    /**
     * 操作手机的phone
     */
    private String phone;
    /**
     * 版本号
     */
    private int versionCode;
    /**
     * 操作手机的设备类型
     * 
     */
    private String deviceType;
    /**
     * 操作手机OS版本
     */
    private String osVersion;

    /**
     * @param versionCode
     *            the versionCode to set
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * @return the versionCode
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @param phone
     *            the phone to set
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Request() {

    }

    /**
     * Needs a non-null context, since getApplicationContext is called on it; PrefManager is handed
     * the application context, not the caller's.
     */
    public Request(Context context) {
    	this.setDeviceType("Android");
    	this.setOSVersion(android.os.Build.VERSION.RELEASE);
        this.setVersionCode(DeviceUtils.getVersionCode());
        this.setPhone(PrefManager.getInstance(context.getApplicationContext()).getPhone());
    }

    /**
     * Passing nulls makes the four-argument constructor fill in "Android" and the current OS
     * release.
     */
    public Request(String phone, int versionCode) {
        this(phone, versionCode, null, null);
    }

    public Request(String phone, int versionCode, String deviceType, String OSVersion) {
        this.phone = phone;
        this.versionCode = versionCode;
        // A null deviceType or OSVersion falls back to the running device's values, while any
        // non-null value is kept as given.
        this.deviceType = deviceType != null ? deviceType : "Android";
        this.osVersion = OSVersion != null ? OSVersion : android.os.Build.VERSION.RELEASE;
    }

	/**
	 * @return the deviceType
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * @param deviceType the deviceType to set
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * @return the osVersion
	 */
	public String getOSVersion() {
		return osVersion;
	}

	/**
	 * @param osVersion the osVersion to set
	 */
	public void setOSVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	/* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Request [phone=" + phone + ", versionCode=" + versionCode + ", deviceType="
                + deviceType + ", osVersion=" + osVersion + "]";
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.phone);
		dest.writeInt(this.versionCode);
		dest.writeString(this.deviceType);
		dest.writeString(this.osVersion);
	}

	/**
	 * Overwrites all four fields in write order, so an existing instance can be refilled.
	 */
	@Override
	public void readFromParcel(Parcel in) {
		this.phone = in.readString();
		this.versionCode = in.readInt();
		this.deviceType = in.readString();
		this.osVersion = in.readString();
	}

	/**
	 * Reached from subclass Parcel constructors through super(in). It consumes exactly the four
	 * values writeToParcel wrote, leaving the Parcel at the subclass's first field.
	 */
	protected Request(Parcel in) {
		this.phone = in.readString();
		this.versionCode = in.readInt();
		this.deviceType = in.readString();
		this.osVersion = in.readString();
	}

}
