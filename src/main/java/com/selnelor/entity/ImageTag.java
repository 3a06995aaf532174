/*
 * Serializable label attached to an image, holding its text, type, location, owner data and
 * on-image position. All fields are boxed. For labelType, fansNum, updateTime, x, y and gravity,
 * the getters turn null into zero, so callers get a number even when the data is missing. The
 * other getters return whatever is stored, null included.
 */
package com.selnelor.entity;

import java.io.Serializable;

public class ImageTag implements Serializable {
	/**
	 * 标签出现在图片的右边
	 */
	public static final int GRAVITY_RIGHT = 0;
	/**
	 * 标签出现在图片的左边
	 */
	public static final int GRAVITY_LEFT = 1;

	/**
	 * Unlike the zero-defaulted fields, id, longitude and latitude come back as null when unset.
	 */
	private Long id;
	private String customerUuid;
	private String labelName;
	private Integer labelType;
	private String typeInfo;
	private Double longitude;
	private Double latitude;
	private String pic;
	private Integer fansNum;
	private Long updateTime;
	/**
	 * coordinateX and coordinateY are reached only through getX/setX and getY/setY, not through
	 * accessors named after the fields.
	 */
	private Float coordinateX;
	private Float coordinateY;
	/**
	 * Holds one of the GRAVITY constants. When unset, getGravity returns 0, which equals
	 * GRAVITY_RIGHT, so an unset tag reads as right-side.
	 */
	private Integer gravity;
	private String attachPicUrl;

	public ImageTag() {

	}

	/**
	 * Goes through the setters, so a null labelType is kept and later reads as 0.
	 */
	public ImageTag(String labelName, Integer labelType) {
		setLabelName(labelName);
		setLabelType(labelType);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCustomerUuid() {
		return customerUuid;
	}

	public void setCustomerUuid(String customerUuid) {
		this.customerUuid = customerUuid;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public Integer getLabelType() {
		// Returns 0 when no type was set; a tag built with the no-argument constructor reports
		// type 0.
		if (labelType == null) {
			return 0;
		}
		return labelType;
	}

	public void setLabelType(Integer labelType) {
		this.labelType = labelType;
	}

	public String getTypeInfo() {
		return typeInfo;
	}

	public void setTypeInfo(String typeInfo) {
		this.typeInfo = typeInfo;
	}

	public Double getLongitude() {
		// Returns null when unset; there is no zero default here, so unboxing it can throw.
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public Integer getFansNum() {
		// A null fan count reads as 0; unlike FollowItem, negative values pass through unchanged.
		if (fansNum == null) {
			return 0;
		}
		return fansNum;
	}

	public void setFansNum(Integer fansNum) {
		this.fansNum = fansNum;
	}

	public Long getUpdateTime() {
		// A missing update time reads as 0L.
		if (updateTime == null) {
			return 0L;
		}
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * @return the x
	 */
	public Float getX() {
		// An unset coordinate reads as 0f, the same as a real coordinate of 0, so the two cannot
		// be told apart.
		if (coordinateX == null) {
			return 0f;
		}
		return coordinateX;
	}

	/**
	 * @param coordinateX the x to set
	 */
	public void setX(Float coordinateX) {
		// Stores into coordinateX; a null argument makes getX return 0f again.
		this.coordinateX = coordinateX;
	}

	/**
	 * @return the y
	 */
	public Float getY() {
		// Same null-to-0f rule as getX.
		if (coordinateY == null) {
			return 0f;
		}
		return coordinateY;
	}

	/**
	 * @param coordinateY the y to set
	 */
	public void setY(Float coordinateY) {
		this.coordinateY = coordinateY;
	}

	/**
	 * @return the gravity
	 */
	public Integer getGravity() {
		// Null maps to 0, that is GRAVITY_RIGHT.
		if (gravity == null) {
			return 0;
		}
		return gravity;
	}

	/**
	 * @param gravity the gravity to set
	 */
	public void setGravity(Integer gravity) {
		// Takes any Integer; values other than the two GRAVITY constants are stored unchecked.
		this.gravity = gravity;
	}

	public String getAttachPicUrl() {
		// Returns null when unset, with no default.
		return attachPicUrl;
	}

	public void setAttachPicUrl(String attachPicUrl) {
		this.attachPicUrl = attachPicUrl;
	}

}
