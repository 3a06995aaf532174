/*
 * Gathers everything needed to add a post: type, topic, coordinates, picture list, uuid, image
 * tags, mentioned customer uuids, title, content and address. Each field is set on its own through
 * its setter, and nothing is validated or combined here.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.ImageTag;
import com.selnelor.entity.base.Request;

import java.util.ArrayList;

public class PostsAddRequest extends Request {

	private int type;
	private String topicUuid;
	/**
	 * Boxed Double rather than double, so latitude and longitude can stay null when no location is
	 * given, unlike the primitive doubles in LocationRequest.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * picList is one String rather than a collection.
	 */
	private String picList;
	private String uuid;
	/**
	 * labelList and callCustomerUuid keep the caller's own list and array references, so later
	 * changes the caller makes to them show up in this request.
	 */
	private ArrayList<ImageTag> labelList;
	private String[] callCustomerUuid;
	private String title;
	private String content;
	private String address;

	public PostsAddRequest(Context context) {
		super(context);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTopicUuid(String topicUuid) {
		this.topicUuid = topicUuid;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setPicList(String picList) {
		this.picList = picList;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setLabelList(ArrayList<ImageTag> labelList) {
		this.labelList = labelList;
	}

	public void setCallCustomerUuid(String[] callCustomerUuid) {
		this.callCustomerUuid = callCustomerUuid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return "PostsAddRequest [type=" + type + ", topicUuid=" + topicUuid + ", latitude=" + latitude + ", longitude=" + longitude + ", picList=" + picList + ", uuid=" + uuid + ", labelList=" + labelList + ", callCustomerUuid=" + callCustomerUuid + ", title=" + title + ", content=" + content + ", address=" + address + ", toString()=" + super.toString() + "]";
	}
}
