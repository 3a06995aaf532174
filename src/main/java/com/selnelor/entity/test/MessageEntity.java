/*
 * Holds the fields of one message as plain values: title, content, publisher, time, address,
 * image, rule, amounts, points, participation and forwarding counts, name, organization and
 * adviser. Almost all are strings; msgType is an int and partaked a boolean. Values go in through
 * setters only, and the class offers no getters. The one-argument constructor fixes msgType at
 * creation. The no-argument one leaves msgType at 0 and partaked at false until they are set.
 */
package com.selnelor.entity.test;

public class MessageEntity {

	private String address;
	private String title;
	private String imageUrl;
	private String activityRule;
	private String time;
	private String publisher;
	private String content;
	/**
	 * Starts at 0 with the no-argument constructor and at the given value with the other one.
	 */
	private int msgType;
	private String amount;
	private String backPoint;
	private String usedPoint;
	private String usedProject;
	private boolean partaked;
	private String publisherId;
	private String discountValid;
	private String participationPerson;
	private String transpondPerson;
	private String name;
	private String organization;
	private String adviser;

	public MessageEntity() {
	}

	/**
	 * Lets a caller choose the message type up front; setMsgType can still change it later.
	 */
	public MessageEntity(int msgType) {
		this.msgType = msgType;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setActivityRule(String activityRule) {
		this.activityRule = activityRule;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBackPoint(String backPoint) {
		this.backPoint = backPoint;
	}

	public void setUsedPoint(String usedPoint) {
		this.usedPoint = usedPoint;
	}

	public void setUsedProject(String usedProject) {
		this.usedProject = usedProject;
	}

	public void setPartaked(boolean partaked) {
		this.partaked = partaked;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setDiscountValid(String discountValid) {
		this.discountValid = discountValid;
	}

	public void setParticipationPerson(String participationPerson) {
		this.participationPerson = participationPerson;
	}

	public void setTranspondPerson(String transpondPerson) {
		this.transpondPerson = transpondPerson;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public void setAdviser(String adviser) {
		this.adviser = adviser;
	}
}
