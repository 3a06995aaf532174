/*
 * Holds diagram data for sixteen categories as ArrayList<ResultInfo> fields, matching the category
 * names of the recommendation lists in CsGoodsRecommend. Each category has an independent getter
 * and setter that hand the list reference through without copying. Nothing initializes the fields,
 * so each category is null until its setter runs. No state is shared between categories, and no
 * call order is needed.
 */
package com.selnelor.entity;

import java.util.ArrayList;

public class DiagramlList {
	/**
	 * Null until setAppearanceDiagramList is called, as with every list in this class; callers
	 * must check for null before iterating.
	 */
	private ArrayList<ResultInfo> appearanceDiagramList;

	/**
	 * Spot category; kept apart from the chloasma, pockmark and UV-spot lists.
	 */
	private ArrayList<ResultInfo> spotDiagramList;

	/**
	 * Dark-circle category; read and written only through its accessor pair.
	 */
	private ArrayList<ResultInfo> darkCircleDiagramList;

	/**
	 * Disease category; the accessors below follow a different order from these fields.
	 */
	private ArrayList<ResultInfo> diseaseDiagramList;

	// 皮肤类型
	private ArrayList<ResultInfo> skinTypeDiagramList;

	// 年龄分析
	private ArrayList<ResultInfo> ageDiagramList;

	// 毛孔分析
	private ArrayList<ResultInfo> poreDiagramList;

	// 皱纹分析
	private ArrayList<ResultInfo> wrinkleDiagramList;

	// 痘痘分析
	private ArrayList<ResultInfo> acneDiagramList;
	// 水分
	private ArrayList<ResultInfo> moistureDiagramList;

	// 粗糙度
	private ArrayList<ResultInfo> roughnessDiagramList;

	// 纹理 弹性
	private ArrayList<ResultInfo> textureDiagramList;

	/** 黄褐斑 **/
	private ArrayList<ResultInfo> chloasmaDiagramList;

	/** 麻点 **/
	private ArrayList<ResultInfo> pockmarkDiagramList;

	/** 黑头 **/
	private ArrayList<ResultInfo> blackheadDiagramList;

	/** UV斑 **/
	private ArrayList<ResultInfo> uvSpotDiagramList;

	/**
	 * Returns the stored list itself, not a copy, so edits made by the caller change this object's
	 * data.
	 */
	public ArrayList<ResultInfo> getDarkCircleDiagramList() {
		return darkCircleDiagramList;
	}

	/**
	 * Keeps the caller's list by reference; passing null resets the category to unset.
	 */
	public void setDarkCircleDiagramList(ArrayList<ResultInfo> darkCircleDiagramList) {
		this.darkCircleDiagramList = darkCircleDiagramList;
	}

	public ArrayList<ResultInfo> getDiseaseDiagramList() {
		return diseaseDiagramList;
	}

	public void setDiseaseDiagramList(ArrayList<ResultInfo> diseaseDiagramList) {
		this.diseaseDiagramList = diseaseDiagramList;
	}

	public ArrayList<ResultInfo> getSkinTypeDiagramList() {
		return skinTypeDiagramList;
	}

	public void setSkinTypeDiagramList(ArrayList<ResultInfo> skinTypeDiagramList) {
		this.skinTypeDiagramList = skinTypeDiagramList;
	}

	public ArrayList<ResultInfo> getAgeDiagramList() {
		return ageDiagramList;
	}

	public void setAgeDiagramList(ArrayList<ResultInfo> ageDiagramList) {
		this.ageDiagramList = ageDiagramList;
	}

	/**
	 * Returns null when no appearance list has been set.
	 */
	public ArrayList<ResultInfo> getAppearanceDiagramList() {
		return appearanceDiagramList;
	}

	public void setAppearanceDiagramList(ArrayList<ResultInfo> appearanceDiagramList) {
		this.appearanceDiagramList = appearanceDiagramList;
	}

	public ArrayList<ResultInfo> getSpotDiagramList() {
		return spotDiagramList;
	}

	public void setSpotDiagramList(ArrayList<ResultInfo> spotDiagramList) {
		this.spotDiagramList = spotDiagramList;
	}

	public ArrayList<ResultInfo> getPoreDiagramList() {
		return poreDiagramList;
	}

	/**
	 * Replaces the whole pore list rather than appending to it.
	 */
	public void setPoreDiagramList(ArrayList<ResultInfo> poreDiagramList) {
		this.poreDiagramList = poreDiagramList;
	}

	public ArrayList<ResultInfo> getWrinkleDiagramList() {
		return wrinkleDiagramList;
	}

	public void setWrinkleDiagramList(ArrayList<ResultInfo> wrinkleDiagramList) {
		this.wrinkleDiagramList = wrinkleDiagramList;
	}

	public ArrayList<ResultInfo> getAcneDiagramList() {
		return acneDiagramList;
	}

	public void setAcneDiagramList(ArrayList<ResultInfo> acneDiagramList) {
		this.acneDiagramList = acneDiagramList;
	}

	public ArrayList<ResultInfo> getMoistureDiagramList() {
		return moistureDiagramList;
	}

	public void setMoistureDiagramList(ArrayList<ResultInfo> moistureDiagramList) {
		this.moistureDiagramList = moistureDiagramList;
	}

	public ArrayList<ResultInfo> getRoughnessDiagramList() {
		return roughnessDiagramList;
	}

	public void setRoughnessDiagramList(ArrayList<ResultInfo> roughnessDiagramList) {
		this.roughnessDiagramList = roughnessDiagramList;
	}

	public ArrayList<ResultInfo> getTextureDiagramList() {
		return textureDiagramList;
	}

	public void setTextureDiagramList(ArrayList<ResultInfo> textureDiagramList) {
		this.textureDiagramList = textureDiagramList;
	}

	/**
	 * By-reference getter like the others; the chloasma data is independent of the spot data.
	 */
	public ArrayList<ResultInfo> getChloasmaDiagramList() {
		return chloasmaDiagramList;
	}

	public void setChloasmaDiagramList(ArrayList<ResultInfo> chloasmaDiagramList) {
		this.chloasmaDiagramList = chloasmaDiagramList;
	}

	public ArrayList<ResultInfo> getPockmarkDiagramList() {
		return pockmarkDiagramList;
	}

	public void setPockmarkDiagramList(ArrayList<ResultInfo> pockmarkDiagramList) {
		this.pockmarkDiagramList = pockmarkDiagramList;
	}

	public ArrayList<ResultInfo> getBlackheadDiagramList() {
		return blackheadDiagramList;
	}

	public void setBlackheadDiagramList(ArrayList<ResultInfo> blackheadDiagramList) {
		this.blackheadDiagramList = blackheadDiagramList;
	}

	/**
	 * Last of the sixteen pairs; the UV-spot list is null until its setter runs.
	 */
	public ArrayList<ResultInfo> getUvSpotDiagramList() {
		return uvSpotDiagramList;
	}

	/**
	 * Stores the reference with no copy and no null check, the same as every setter in this class.
	 */
	public void setUvSpotDiagramList(ArrayList<ResultInfo> uvSpotDiagramList) {
		this.uvSpotDiagramList = uvSpotDiagramList;
	}
}
