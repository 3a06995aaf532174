/*
 * Holds product recommendation lists sorted into sixteen categories, one ArrayList<Recommend>
 * field per category, with the same category names as the diagram lists in DiagramlList. Each
 * category has a plain getter and setter that pass the list reference in and out, and no list is
 * copied on the way. There is no constructor or initializer, so every category stays null until
 * its setter is called. The categories are independent: no state is shared between them, and no
 * call order is required.
 */
package com.selnelor.entity;

import java.util.ArrayList;

public class CsGoodsRecommend {
	/**
	 * Null until setAppearanceRecommendList runs, as with every list here, so callers must tell an
	 * unset category (null) apart from an empty one.
	 */
	private ArrayList<Recommend> appearanceRecommendList;

	/**
	 * Spot category; like the others, a distinct field with no link to the chloasma, pockmark or
	 * UV-spot lists further down.
	 */
	private ArrayList<Recommend> spotRecommendList;

	/**
	 * Dark-circle category; read and written only through the accessor pair below.
	 */
	private ArrayList<Recommend> darkCircleRecommendList;

	/**
	 * Disease category; the field declarations carry no ordering rule, and the accessor methods
	 * appear in a different order from them.
	 */
	private ArrayList<Recommend> diseaseRecommendList;

	// 皮肤类型
	private ArrayList<Recommend> skinTypeRecommendList;

	// 年龄分析
	private ArrayList<Recommend> ageRecommendList;

	// 毛孔
	private ArrayList<Recommend> poreRecommendList;

	// 皱纹
	private ArrayList<Recommend> wrinkleRecommendList;

	// 痘痘
	private ArrayList<Recommend> acneRecommendList;
	// 水分
	private ArrayList<Recommend> moistureRecommendList;

	// 粗糙度
	private ArrayList<Recommend> roughnessRecommendList;

	// 纹理 弹性
	private ArrayList<Recommend> textureRecommendList;

	/** 黄褐斑 **/
	private ArrayList<Recommend> chloasmaRecommendList;

	/** 麻点 **/
	private ArrayList<Recommend> pockmarkRecommendList;

	/** 黑头 **/
	private ArrayList<Recommend> blackheadRecommendList;

	/** UV斑 **/
	private ArrayList<Recommend> uvSpotRecommendList;

	/**
	 * Returns the stored list itself, so adding to or removing from the result changes what this
	 * object holds.
	 */
	public ArrayList<Recommend> getDarkCircleRecommendList() {
		return darkCircleRecommendList;
	}

	/**
	 * Stores the caller's list by reference, so later edits to that list still show through this
	 * object; passing null clears the category.
	 */
	public void setDarkCircleRecommendList(ArrayList<Recommend> darkCircleRecommendList) {
		this.darkCircleRecommendList = darkCircleRecommendList;
	}

	public ArrayList<Recommend> getDiseaseRecommendList() {
		return diseaseRecommendList;
	}

	public void setDiseaseRecommendList(ArrayList<Recommend> diseaseRecommendList) {
		this.diseaseRecommendList = diseaseRecommendList;
	}

	public ArrayList<Recommend> getSkinTypeRecommendList() {
		return skinTypeRecommendList;
	}

	public void setSkinTypeRecommendList(ArrayList<Recommend> skinTypeRecommendList) {
		this.skinTypeRecommendList = skinTypeRecommendList;
	}

	public ArrayList<Recommend> getAgeRecommendList() {
		return ageRecommendList;
	}

	public void setAgeRecommendList(ArrayList<Recommend> ageRecommendList) {
		this.ageRecommendList = ageRecommendList;
	}

	/**
	 * Returns null if setAppearanceRecommendList was never called.
	 */
	public ArrayList<Recommend> getAppearanceRecommendList() {
		return appearanceRecommendList;
	}

	public void setAppearanceRecommendList(ArrayList<Recommend> appearanceRecommendList) {
		this.appearanceRecommendList = appearanceRecommendList;
	}

	public ArrayList<Recommend> getSpotRecommendList() {
		return spotRecommendList;
	}

	public void setSpotRecommendList(ArrayList<Recommend> spotRecommendList) {
		this.spotRecommendList = spotRecommendList;
	}

	public ArrayList<Recommend> getPoreRecommendList() {
		return poreRecommendList;
	}

	/**
	 * Replaces the whole pore list; it does not merge with an earlier one.
	 */
	public void setPoreRecommendList(ArrayList<Recommend> poreRecommendList) {
		this.poreRecommendList = poreRecommendList;
	}

	public ArrayList<Recommend> getWrinkleRecommendList() {
		return wrinkleRecommendList;
	}

	public void setWrinkleRecommendList(ArrayList<Recommend> wrinkleRecommendList) {
		this.wrinkleRecommendList = wrinkleRecommendList;
	}

	public ArrayList<Recommend> getAcneRecommendList() {
		return acneRecommendList;
	}

	public void setAcneRecommendList(ArrayList<Recommend> acneRecommendList) {
		this.acneRecommendList = acneRecommendList;
	}

	public ArrayList<Recommend> getMoistureRecommendList() {
		return moistureRecommendList;
	}

	public void setMoistureRecommendList(ArrayList<Recommend> moistureRecommendList) {
		this.moistureRecommendList = moistureRecommendList;
	}

	public ArrayList<Recommend> getRoughnessRecommendList() {
		return roughnessRecommendList;
	}

	public void setRoughnessRecommendList(ArrayList<Recommend> roughnessRecommendList) {
		this.roughnessRecommendList = roughnessRecommendList;
	}

	public ArrayList<Recommend> getTextureRecommendList() {
		return textureRecommendList;
	}

	public void setTextureRecommendList(ArrayList<Recommend> textureRecommendList) {
		this.textureRecommendList = textureRecommendList;
	}

	/**
	 * Same by-reference getter as the rest; the chloasma list is independent of the spot list.
	 */
	public ArrayList<Recommend> getChloasmaRecommendList() {
		return chloasmaRecommendList;
	}

	public void setChloasmaRecommendList(ArrayList<Recommend> chloasmaRecommendList) {
		this.chloasmaRecommendList = chloasmaRecommendList;
	}

	public ArrayList<Recommend> getPockmarkRecommendList() {
		return pockmarkRecommendList;
	}

	public void setPockmarkRecommendList(ArrayList<Recommend> pockmarkRecommendList) {
		this.pockmarkRecommendList = pockmarkRecommendList;
	}

	public ArrayList<Recommend> getBlackheadRecommendList() {
		return blackheadRecommendList;
	}

	public void setBlackheadRecommendList(ArrayList<Recommend> blackheadRecommendList) {
		this.blackheadRecommendList = blackheadRecommendList;
	}

	/**
	 * Last of the sixteen accessor pairs; the UV-spot list is null until set.
	 */
	public ArrayList<Recommend> getUvSpotRecommendList() {
		return uvSpotRecommendList;
	}

	/**
	 * Keeps the reference passed in, with no copy or null check, the same as every other setter
	 * here.
	 */
	public void setUvSpotRecommendList(ArrayList<Recommend> uvSpotRecommendList) {
		this.uvSpotRecommendList = uvSpotRecommendList;
	}
}
