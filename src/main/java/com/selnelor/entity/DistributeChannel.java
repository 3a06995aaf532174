/*
 * Holds one franchisee's id, name, join cost, reward skin times and two ratios, with plain getters
 * and setters. Every field is a boxed type, so each can be null.
 */
package com.selnelor.entity;

public class DistributeChannel {
	/**
	 * The boxed types let each value stay null when unset; unboxing a null getter result into a
	 * primitive int or long throws NullPointerException.
	 */
	private Long id;
	private String franchiseeName;
	private Integer joinCost;
	private Integer rewardSkinTimes;
	/**
	 * The ratios are Integer values; the class itself neither scales nor checks them.
	 */
	private Integer firstRatio;
	private Integer secondRatio;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFranchiseeName() {
		return franchiseeName;
	}

	public void setFranchiseeName(String franchiseeName) {
		this.franchiseeName = franchiseeName;
	}

	public Integer getJoinCost() {
		return joinCost;
	}

	public void setJoinCost(Integer joinCost) {
		this.joinCost = joinCost;
	}

	public Integer getRewardSkinTimes() {
		return rewardSkinTimes;
	}

	public void setRewardSkinTimes(Integer rewardSkinTimes) {
		this.rewardSkinTimes = rewardSkinTimes;
	}

	public Integer getFirstRatio() {
		return firstRatio;
	}

	public void setFirstRatio(Integer firstRatio) {
		this.firstRatio = firstRatio;
	}

	public Integer getSecondRatio() {
		return secondRatio;
	}

	public void setSecondRatio(Integer secondRatio) {
		this.secondRatio = secondRatio;
	}
}
