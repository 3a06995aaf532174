/*
 * Mutable snapshot of post fields: phone, pictures, title, content, topic UUID, type, optional
 * coordinates, address and an at list, each with a getter and a setter.
 */
package com.selnelor.entity;

import com.selnelor.ui.activity.EditImageActivity;
import com.selnelor.ui.activity.EditImageActivity.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class PostsLocalSave {

	private String phone;
	/**
	 * Setters store the given list objects themselves, not copies, so later edits to a list passed
	 * in show up here too.
	 */
	private List<EditImageActivity.ImageInfo> picList;
	private String title;
	private String content;
	private String topicUuid;
	private String type;
	/**
	 * Boxed Double so a missing location can stay null; auto-unboxing a null lat or lng into
	 * double throws NullPointerException.
	 */
	private Double lat;
	private Double lng;
	private String address;
	/**
	 * Typed as ArrayList of FollowItem, so setAtList accepts only that concrete class, not any
	 * List.
	 */
	private ArrayList<FollowItem> atList;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public List<EditImageActivity.ImageInfo> getPicList() {
		return picList;
	}

	public void setPicList(List<EditImageActivity.ImageInfo> picList) {
		this.picList = picList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTopicUuid() {
		return topicUuid;
	}

	public void setTopicUuid(String topicUuid) {
		this.topicUuid = topicUuid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ArrayList<FollowItem> getAtList() {
		return atList;
	}

	public void setAtList(ArrayList<FollowItem> atList) {
		this.atList = atList;
	}
}
