/*
 * Models one pushed message with its read flag, type, title, text, times, store details and bill
 * details, and is both sortable and Parcelable. compareTo orders messages newest first by
 * receiveTime, so sorting a list puts the latest message at index 0. writeToParcel and the Parcel
 * constructor handle all eighteen fields in one fixed order. The boolean is packed into a byte,
 * and the type is written as a generic value.
 */
package com.selnelor.entity.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Comparable<PushMessage>, Parcelable {

	private boolean read;
	private WmhMessageType messageType;
	private String title;
	private String text;
	private long receiveTime;
	private long id;
	private int autoId;
	private String messageTime;
	private String storeurl;
	private String storenamezoon;
	private String logourl;
	private String yuyuetime;
	private String billno;
	private String billtime;
	private int confirm;
	/**
	 * enterTypeAndisRead and isReadAndType have setters but no getters, so in this class they are
	 * only carried through the Parcel.
	 */
	private int enterTypeAndisRead;
	private String isReadAndType;
	private String url;

	public PushMessage() {
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public WmhMessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(WmhMessageType messageType) {
		this.messageType = messageType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getAutoId() {
		return autoId;
	}

	public void setAutoId(int autoId) {
		this.autoId = autoId;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public String getStoreurl() {
		return storeurl;
	}

	public void setStoreurl(String storeurl) {
		this.storeurl = storeurl;
	}

	public String getStorenamezoon() {
		return storenamezoon;
	}

	public void setStorenamezoon(String storenamezoon) {
		this.storenamezoon = storenamezoon;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}

	public String getYuyuetime() {
		return yuyuetime;
	}

	public void setYuyuetime(String yuyuetime) {
		this.yuyuetime = yuyuetime;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public String getBilltime() {
		return billtime;
	}

	public void setBilltime(String billtime) {
		this.billtime = billtime;
	}

	public int isConfirm() {
		return confirm;
	}

	public void setConfirm(int confirm) {
		this.confirm = confirm;
	}

	public void setEnterTypeAndisRead(int enterTypeAndisRead) {
		this.enterTypeAndisRead = enterTypeAndisRead;
	}

	public void setIsReadAndType(String isReadAndType) {
		this.isReadAndType = isReadAndType;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 按接收时间倒序,新消息在前
	 */
	@Override
	public int compareTo(PushMessage another) {
		// Returns 0 for equal times first, so the next line only has to decide direction.
		// Comparing with operators avoids the overflow that casting a long difference to int could
		// cause. For times 200 and 100, the message at 200 gets -1 and sorts first.
		if (receiveTime == another.receiveTime) {
			return 0;
		}
		return receiveTime > another.receiveTime ? -1 : 1;
	}

	protected PushMessage(Parcel in) {
		// Any nonzero byte means true, which matches the 1 or 0 written in writeToParcel.
		this.read = in.readByte() != 0;
		// readValue returns whatever writeValue stored, including null, so the cast yields null
		// when no type was set. The class loader lets the stored value's class be resolved.
		this.messageType = (WmhMessageType) in.readValue(WmhMessageType.class.getClassLoader());
		this.title = in.readString();
		this.text = in.readString();
		this.receiveTime = in.readLong();
		this.id = in.readLong();
		this.autoId = in.readInt();
		this.messageTime = in.readString();
		this.storeurl = in.readString();
		this.storenamezoon = in.readString();
		this.logourl = in.readString();
		this.yuyuetime = in.readString();
		this.billno = in.readString();
		this.billtime = in.readString();
		this.confirm = in.readInt();
		this.enterTypeAndisRead = in.readInt();
		this.isReadAndType = in.readString();
		this.url = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order defines the format. Each write must line up with the matching read in
		// the Parcel constructor, because the Parcel stores no field names.
		dest.writeByte(this.read ? (byte) 1 : (byte) 0);
		dest.writeValue(this.messageType);
		dest.writeString(this.title);
		dest.writeString(this.text);
		dest.writeLong(this.receiveTime);
		dest.writeLong(this.id);
		dest.writeInt(this.autoId);
		dest.writeString(this.messageTime);
		dest.writeString(this.storeurl);
		dest.writeString(this.storenamezoon);
		dest.writeString(this.logourl);
		dest.writeString(this.yuyuetime);
		dest.writeString(this.billno);
		dest.writeString(this.billtime);
		dest.writeInt(this.confirm);
		dest.writeInt(this.enterTypeAndisRead);
		dest.writeString(this.isReadAndType);
		dest.writeString(this.url);
	}

	/**
	 * Android finds this field by name when unparcelling, both for single messages and for arrays.
	 */
	public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
		@Override
		public PushMessage createFromParcel(Parcel in) {
			return new PushMessage(in);
		}

		@Override
		public PushMessage[] newArray(int size) {
			return new PushMessage[size];
		}
	};
}
