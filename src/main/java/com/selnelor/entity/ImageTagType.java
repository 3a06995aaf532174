/*
 * Pairs a label type code with a label name; both are fixed at construction since no setters
 * exist.
 */
package com.selnelor.entity;

public class ImageTagType {

	private int labelType;
	private String labelName;

	public ImageTagType(int labelType, String labelName) {
		this.labelType = labelType;
		this.labelName = labelName;
	}

	public int getLabelType() {
		return labelType;
	}

	public String getLabelName() {
		return labelName;
	}
}
