/*
 * Mutable address node with a parent id, code, area name, pinyin and a child list of the same
 * type, so nodes can nest to any depth.
 */
package com.selnelor.entity;

import java.util.List;

public class AddressEntity {

	/**
	 * parent_id and pinyin have setters but no getters here.
	 */
	private String parent_id;
	private String code;
	private String area;
	private String pinyin;
	private List<AddressEntity> addressEntities;

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public List<AddressEntity> getAddressEntities() {
		return addressEntities;
	}

	public void setAddressEntities(List<AddressEntity> addressEntities) {
		this.addressEntities = addressEntities;
	}
}
