/*
 * Holds one face skin analysis record: per-category image file names, counts, scores and text
 * results, plus a description and an advice string for each category, product recommendation
 * lists, free-goods data, diagram data and adverts. Most members are plain accessors, but a few
 * derive values: getSkinType picks a skin type label from three numeric strings, getZongFen
 * averages ten category scores, and getFeaturesList splits a comma-joined feature string. The
 * action field drives getProjectName and getResultString, which return a category label and a
 * formatted result for that one category. Per-category recommendation lists are not stored here;
 * they go through a CsGoodsRecommend that the setters create on first use. The diagram and
 * free-goods getters fall back to shared static defaults instead of returning null.
 */
package com.selnelor.entity;

import com.selnelor.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mutable bean with no constructor logic, so every field starts at its Java default (0, false or
 * null) until a setter runs; on a fresh instance getZongFen returns 0 and getFeaturesList returns
 * null.
 */
public class AIFaceInfo {
	private long id;
	/**
	 * String identifier of the analysis, held apart from the numeric id; nothing in this class
	 * links or checks the two.
	 */
	private String analysisUuid;
	/**
	 * Lock flag kept as a String rather than a boolean; no method here reads or interprets its
	 * value.
	 */
	private String isLocked;
	/**
	 * Despite the name, this is a single CsGoodsRecommend object holding one recommendation list
	 * per category; the per-category accessors near the end of the class read and write through
	 * it.
	 */
	private CsGoodsRecommend csGoodsRecommendList;
	/**
	 * Free-goods data; callers read it through getCsGoodsFreeList, which substitutes a shared
	 * empty instance while this field is null.
	 */
	private CsGoodsFree csGoodsFreeList;
	/**
	 * Stored as text and only passed through; no method here computes or compares it.
	 */
	private String exceed;
	/**
	 * Selects the single category that getProjectName and getResultString report on; only the
	 * exact values listed in their switches are recognised.
	 */
	private int action;
	/**
	 * Creation time kept as a String, so no parsing or time-zone handling happens in this class.
	 */
	private String createTime;
	
	/**
	 * 总分
	 */
	private int totalScore;
	
	/**
	 * General recommendation list, separate from the per-category lists held inside
	 * csGoodsRecommendList.
	 */
	private ArrayList<Recommend> recommendList;
	/**
	 * 皮肤特征
	 */
	private String featuresStr;
	private String analysisName;
	/**
	 * Image and report file names are plain strings; this class never opens, resolves or checks
	 * them.
	 */
	private String analysisFileName;
	private String reportFile;
	//年龄
	private int ageResult;
	
	//肤色检测
	private String colorResult;
	//黑头：
	private String blackheadFileName;
	/**
	 * Blackheads have both a count and a score, but only the score enters getZongFen and the
	 * result text for action 32768.
	 */
	private int blackheadCount;
	private int blackheadScore;
	
	//粗糙度：
	private String roughnessFileName;
	/**
	 * Roughness has a score only; it is one of the ten terms averaged by getZongFen and is
	 * reported for action 128.
	 */
	private int roughnessScore;
	
	//肤质检测
	private String skinTypeFileName;
	/**
	 * Free-text skin type result; getResultString does not use it and instead derives a label from
	 * the three ratio strings below via getSkinType.
	 */
	private String skinTypeResult;
	/**
	 * Skin type ratios stored as numeric strings; getSkinType parses all three, so each must be
	 * parseable before the oily or dry label can be returned.
	 */
	private String skinTypeOily;
	private String skinTypeDry;
	private String skinTypeMixed;
	
	//水分
	private String moistureFileName;
	private String moistureResult;
	/**
	 * The moisture score enters getZongFen; moistureResult is only stored, and no getResultString
	 * case covers moisture.
	 */
	private int moistureScore;

	//外观评分
	private int appearanceScore;
	
	//紫外线黑斑
	private String uvSpotFileName;
	/**
	 * UV spots have a count but no score, so they add nothing to getZongFen; action 2048 reports
	 * this count with the "个" suffix.
	 */
	private int uvSpotCount;
	//痘痘检测
	private String acneFileName;
	/**
	 * Acne is also count-only and absent from getZongFen; action 16 reports acneCount, for example
	 * 3 becomes "3个".
	 */
	private int acneCount;
	
	//肌肤纹理
	private String textureFileName;
	/**
	 * Texture score is one of the ten getZongFen terms, but no getResultString case reports it.
	 */
	private int textureScore;
	
	//毛孔：
	private String poreFileName;
	private int poreCount;
	/**
	 * Only the pore score enters getZongFen; poreCount is stored but no method here reads it.
	 */
	private int poreScore;
	
	//慢性疾病
	private String diseaseFileName;
	/**
	 * Returned unchanged by getResultString for action 512, so a null here gives a null result
	 * string.
	 */
	private String diseaseResult;
	
	//斑点
	private String spotFileName;
	private int spotCount;
	/**
	 * The spot score feeds getZongFen and the "分" result for action 2; spotCount is only stored.
	 */
	private int spotScore;
	
	//麻点
	private String pockmarkFileName;
	private int pockmarkCount;
	/**
	 * The pockmark score feeds getZongFen and the result for action 65536.
	 */
	private int pockmarkScore;
	
	//皱纹
	private String wrinkleFileName;
	private int wrinkleCount;
	/**
	 * The wrinkle score feeds getZongFen and the result for action 8192.
	 */
	private int wrinkleScore;
	
	//黄褐斑
	private String chloasmaFileName;
	private int chloasmaCount;
	/**
	 * The chloasma score feeds getZongFen and the result for action 64.
	 */
	private int chloasmaScore;
	
	//黑眼圈
	private String darkCircleFileName;
	/**
	 * Dark circles have no score, so they never affect getZongFen; action 131072 returns this text
	 * unchanged, which may be null.
	 */
	private String darkCircleResult;
	/**
	 * Plain flag with only a getter and setter; nothing else here reads it.
	 */
	private boolean ifJoinFree;

	/**
	 * One static instance shared by every AIFaceInfo that has no diagram list of its own, so
	 * changes made through the object returned by getDiagramlList show up in all such records.
	 */
	private static final DiagramlList DEFAULT = new DiagramlList();
	private DiagramlList diagramlList;
	public DiagramlList getDiagramlList() {
		// Never returns null, but the field itself stays null; the fallback is chosen again on
		// each call.
		return diagramlList == null?DEFAULT:diagramlList;
	}
	public void setDiagramlList(DiagramlList diagramlList) {
		// Passing null restores the shared default for later getDiagramlList calls.
		this.diagramlList = diagramlList;
	}
	public boolean isIfJoinFree() {
		return ifJoinFree;
	}
	public void setIfJoinFree(boolean ifJoinFree) {
		this.ifJoinFree = ifJoinFree;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getAnalysisUuid() {
		return analysisUuid;
	}
	public void setAnalysisUuid(String analysisUuid) {
		this.analysisUuid = analysisUuid;
	}
	public String getIsLocked() {
		return isLocked;
	}
	public void setIsLocked(String isLocked) {
		this.isLocked = isLocked;
	}
	/**
	 * Unlike getCsGoodsFreeList, this may return null, because the container is only created by a
	 * per-category setter or by setCsGoodsRecommendList.
	 */
	public CsGoodsRecommend getCsGoodsRecommendList() {
		return csGoodsRecommendList;
	}
	/**
	 * Shared empty instance handed out by getCsGoodsFreeList whenever the field is null; like
	 * DEFAULT it is the same object across all records.
	 */
	private static final CsGoodsFree EMPTY_DATA = new CsGoodsFree();
	public CsGoodsFree getCsGoodsFreeList() {
		return csGoodsFreeList == null?EMPTY_DATA:csGoodsFreeList;
	}
	public void setCsGoodsFreeList(CsGoodsFree csGoodsFreeList) {
		this.csGoodsFreeList = csGoodsFreeList;
	}
	public String getExceed() {
		return exceed;
	}
	public void setExceed(String exceed) {
		this.exceed = exceed;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	/**
	 * Replaces the whole container, so any per-category lists set earlier through
	 * setXxxRecommendList are dropped from this record.
	 */
	public void setCsGoodsRecommendList(CsGoodsRecommend csGoodsRecommendList) {
		this.csGoodsRecommendList = csGoodsRecommendList;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
	/**
	 * Returns the stored list itself, so changes the caller makes to it change this record too.
	 */
	public ArrayList<Recommend> getRecommendList() {
		return recommendList;
	}
	public void setRecommendList(ArrayList<Recommend> recommendList) {
		this.recommendList = recommendList;
	}
	public String getFeaturesStr() {
		return featuresStr;
	}
	public void setFeaturesStr(String featuresStr) {
		this.featuresStr = featuresStr;
	}
	public String getAnalysisName() {
		return analysisName;
	}
	public void setAnalysisName(String analysisName) {
		this.analysisName = analysisName;
	}
	public String getAnalysisFileName() {
		return analysisFileName;
	}
	public void setAnalysisFileName(String analysisFileName) {
		this.analysisFileName = analysisFileName;
	}

	public String getReportFile() {
		return reportFile;
	}
	public void setReportFile(String reportFile) {
		this.reportFile = reportFile;
	}
	public int getAgeResult() {
		return ageResult;
	}
	public void setAgeResult(int ageResult) {
		this.ageResult = ageResult;
	}

	
	public String getColorResult() {
		return colorResult;
	}
	public void setColorResult(String colorResult) {
		this.colorResult = colorResult;
	}
	public String getBlackheadFileName() {
		return blackheadFileName;
	}
	public void setBlackheadFileName(String blackheadFileName) {
		this.blackheadFileName = blackheadFileName;
	}
	public int getBlackheadCount() {
		return blackheadCount;
	}
	public void setBlackheadCount(int blackheadCount) {
		this.blackheadCount = blackheadCount;
	}
	public int getBlackheadScore() {
		return blackheadScore;
	}
	public void setBlackheadScore(int blackheadScore) {
		this.blackheadScore = blackheadScore;
	}
	public String getRoughnessFileName() {
		return roughnessFileName;
	}
	public void setRoughnessFileName(String roughnessFileName) {
		this.roughnessFileName = roughnessFileName;
	}

	public int getRoughnessScore() {
		return roughnessScore;
	}
	public void setRoughnessScore(int roughnessScore) {
		this.roughnessScore = roughnessScore;
	}
	public String getSkinTypeFileName() {
		return skinTypeFileName;
	}
	public void setSkinTypeFileName(String skinTypeFileName) {
		this.skinTypeFileName = skinTypeFileName;
	}
	public String getSkinTypeResult() {
		return skinTypeResult;
	}
	public void setSkinTypeResult(String skinTypeResult) {
		this.skinTypeResult = skinTypeResult;
	}
	public String getSkinTypeOily() {
		return skinTypeOily;
	}
	public void setSkinTypeOily(String skinTypeOily) {
		this.skinTypeOily = skinTypeOily;
	}
	public String getSkinTypeDry() {
		return skinTypeDry;
	}
	public void setSkinTypeDry(String skinTypeDry) {
		this.skinTypeDry = skinTypeDry;
	}
	public String getSkinTypeMixed() {
		return skinTypeMixed;
	}
	public void setSkinTypeMixed(String skinTypeMixed) {
		this.skinTypeMixed = skinTypeMixed;
	}
	public String getMoistureFileName() {
		return moistureFileName;
	}
	public void setMoistureFileName(String moistureFileName) {
		this.moistureFileName = moistureFileName;
	}
	public String getMoistureResult() {
		return moistureResult;
	}
	public void setMoistureResult(String moistureResult) {
		this.moistureResult = moistureResult;
	}
	public int getMoistureScore() {
		return moistureScore;
	}
	public void setMoistureScore(int moistureScore) {
		this.moistureScore = moistureScore;
	}

	public int getAppearanceScore() {
		return appearanceScore;
	}
	public void setAppearanceScore(int appearanceScore) {
		this.appearanceScore = appearanceScore;
	}
	public String getUvSpotFileName() {
		return uvSpotFileName;
	}
	public void setUvSpotFileName(String uvSpotFileName) {
		this.uvSpotFileName = uvSpotFileName;
	}
	public int getUvSpotCount() {
		return uvSpotCount;
	}
	public void setUvSpotCount(int uvSpotCount) {
		this.uvSpotCount = uvSpotCount;
	}
	public String getAcneFileName() {
		return acneFileName;
	}
	public void setAcneFileName(String acneFileName) {
		this.acneFileName = acneFileName;
	}
	public int getAcneCount() {
		return acneCount;
	}
	public void setAcneCount(int acneCount) {
		this.acneCount = acneCount;
	}
	public String getTextureFileName() {
		return textureFileName;
	}
	public void setTextureFileName(String textureFileName) {
		this.textureFileName = textureFileName;
	}

	public int getTextureScore() {
		return textureScore;
	}
	public void setTextureScore(int textureScore) {
		this.textureScore = textureScore;
	}
	public String getPoreFileName() {
		return poreFileName;
	}
	public void setPoreFileName(String poreFileName) {
		this.poreFileName = poreFileName;
	}
	public int getPoreCount() {
		return poreCount;
	}
	public void setPoreCount(int poreCount) {
		this.poreCount = poreCount;
	}
	public int getPoreScore() {
		return poreScore;
	}
	public void setPoreScore(int poreScore) {
		this.poreScore = poreScore;
	}
	public String getDiseaseFileName() {
		return diseaseFileName;
	}
	public void setDiseaseFileName(String diseaseFileName) {
		this.diseaseFileName = diseaseFileName;
	}
	public String getDiseaseResult() {
		return diseaseResult;
	}
	public void setDiseaseResult(String diseaseResult) {
		this.diseaseResult = diseaseResult;
	}
	public String getSpotFileName() {
		return spotFileName;
	}
	public void setSpotFileName(String spotFileName) {
		this.spotFileName = spotFileName;
	}
	public int getSpotCount() {
		return spotCount;
	}
	public void setSpotCount(int spotCount) {
		this.spotCount = spotCount;
	}
	public int getSpotScore() {
		return spotScore;
	}
	public void setSpotScore(int spotScore) {
		this.spotScore = spotScore;
	}
	public String getPockmarkFileName() {
		return pockmarkFileName;
	}
	public void setPockmarkFileName(String pockmarkFileName) {
		this.pockmarkFileName = pockmarkFileName;
	}
	public int getPockmarkCount() {
		return pockmarkCount;
	}
	public void setPockmarkCount(int pockmarkCount) {
		this.pockmarkCount = pockmarkCount;
	}
	public int getPockmarkScore() {
		return pockmarkScore;
	}
	public void setPockmarkScore(int pockmarkScore) {
		this.pockmarkScore = pockmarkScore;
	}
	public String getWrinkleFileName() {
		return wrinkleFileName;
	}
	public void setWrinkleFileName(String wrinkleFileName) {
		this.wrinkleFileName = wrinkleFileName;
	}
	public int getWrinkleCount() {
		return wrinkleCount;
	}
	public void setWrinkleCount(int wrinkleCount) {
		this.wrinkleCount = wrinkleCount;
	}
	public int getWrinkleScore() {
		return wrinkleScore;
	}
	public void setWrinkleScore(int wrinkleScore) {
		this.wrinkleScore = wrinkleScore;
	}
	public String getChloasmaFileName() {
		return chloasmaFileName;
	}
	public void setChloasmaFileName(String chloasmaFileName) {
		this.chloasmaFileName = chloasmaFileName;
	}
	public int getChloasmaCount() {
		return chloasmaCount;
	}
	public void setChloasmaCount(int chloasmaCount) {
		this.chloasmaCount = chloasmaCount;
	}
	public int getChloasmaScore() {
		return chloasmaScore;
	}
	public void setChloasmaScore(int chloasmaScore) {
		this.chloasmaScore = chloasmaScore;
	}
	public String getDarkCircleFileName() {
		return darkCircleFileName;
	}
	public void setDarkCircleFileName(String darkCircleFileName) {
		this.darkCircleFileName = darkCircleFileName;
	}
	public String getDarkCircleResult() {
		return darkCircleResult;
	}
	public void setDarkCircleResult(String darkCircleResult) {
		this.darkCircleResult = darkCircleResult;
	}
	/**
	 * Picks a skin type label by comparing the three parsed ratios: oily wins only when strictly
	 * above both others, dry likewise, and every other case, ties included, falls through to the
	 * mixed label. Example: oily 0.6, dry 0.3, mixed 0.1 gives "油性"; oily 0.4, dry 0.4, mixed 0.2
	 * gives "混合性".
	 */
	public String getSkinType() {
		try {
			// A null string makes Double.parseDouble throw NullPointerException and text that is
			// not a number throws NumberFormatException; the catch below handles both.
			double oily = Double.parseDouble(skinTypeOily);
			double dry = Double.parseDouble(skinTypeDry);
			double mixed = Double.parseDouble(skinTypeMixed);
			// Strict comparisons, so equal top values never choose oily or dry.
			if(oily > dry && oily > mixed) {
				return "油性";
			}
			if(dry > oily && dry > mixed) {
				return "干性";
			}
		} catch (Exception e) {
			// The failure is only printed and control falls through to the mixed label, so callers
			// get "混合性" both for unparseable data and for a real mixed result.
			e.printStackTrace();
		}
		return "混合性";
	}
	/**
	 * Averages ten category scores by summing them and dividing by 10 with integer division, which
	 * drops the fraction: scores summing to 875 give 87. Acne, UV spot and dark circle data are
	 * not included, and the stored totalScore field is neither read nor updated.
	 */
	public int getZongFen(){
		return (appearanceScore + blackheadScore + chloasmaScore + moistureScore + pockmarkScore
				+ poreScore + roughnessScore + spotScore + textureScore + wrinkleScore) / 10;
		
		
	}
	public List<String> getFeaturesList() {
		// Returns null, not an empty list, when StringUtils2.isNotEmpty rejects featuresStr. The
		// split does no trimming and drops trailing empty pieces, so "a,,b" gives three items with
		// an empty middle one and "a,b," gives two. The result from Arrays.asList is fixed-size,
		// so add or remove on it throws UnsupportedOperationException.
		return StringUtils2.isNotEmpty(featuresStr) ? Arrays.asList(featuresStr.split(",")):null;
	}
	/**
	 * Each category below has a pair of plain text fields, an advice text and a description, with
	 * simple accessors; nothing in the class derives or checks them.
	 */
	private String darkCircleMattersNeedingAttention;
	public String getDarkCircleMattersNeedingAttention() {
		return darkCircleMattersNeedingAttention;
	}
	public void setDarkCircleMattersNeedingAttention(String darkCircleMattersNeedingAttention) {
		this.darkCircleMattersNeedingAttention = darkCircleMattersNeedingAttention;
	}
	private String darkCircleDescribe;
	public String getDarkCircleDescribe() {
		return darkCircleDescribe;
	}
	public void setDarkCircleDescribe(String darkCircleDescribe) {
		this.darkCircleDescribe = darkCircleDescribe;
	}
	
	
	private String diseaseMattersNeedingAttention;
	public String getDiseaseMattersNeedingAttention() {
		return diseaseMattersNeedingAttention;
	}
	public void setDiseaseMattersNeedingAttention(String diseaseMattersNeedingAttention) {
		this.diseaseMattersNeedingAttention = diseaseMattersNeedingAttention;
	}
	private String diseaseDescribe;
	public String getDiseaseDescribe() {
		return diseaseDescribe;
	}
	public void setDiseaseDescribe(String diseaseDescribe) {
		this.diseaseDescribe = diseaseDescribe;
	}
	
	
	private String skinTypeMattersNeedingAttention;
	public String getSkinTypeMattersNeedingAttention() {
		return skinTypeMattersNeedingAttention;
	}
	public void setSkinTypeMattersNeedingAttention(String skinTypeMattersNeedingAttention) {
		this.skinTypeMattersNeedingAttention = skinTypeMattersNeedingAttention;
	}
	private String skinTypeDescribe;
	public String getSkinTypeDescribe() {
		return skinTypeDescribe;
	}
	public void setSkinTypeDescribe(String skinTypeDescribe) {
		this.skinTypeDescribe = skinTypeDescribe;
	}
	
	
	private String ageMattersNeedingAttention;
	public String getAgeMattersNeedingAttention() {
		return ageMattersNeedingAttention;
	}
	public void setAgeMattersNeedingAttention(String ageMattersNeedingAttention) {
		this.ageMattersNeedingAttention = ageMattersNeedingAttention;
	}
	private String ageDescribe;
	public String getAgeDescribe() {
		return ageDescribe;
	}
	public void setAgeDescribe(String ageDescribe) {
		this.ageDescribe = ageDescribe;
	}
	
	private String appearanceMattersNeedingAttention;
	public String getAppearanceMattersNeedingAttention() {
		return appearanceMattersNeedingAttention;
	}
	public void setAppearanceMattersNeedingAttention(String appearanceMattersNeedingAttention) {
		this.appearanceMattersNeedingAttention = appearanceMattersNeedingAttention;
	}
	private String appearanceDescribe;
	public String getAppearanceDescribe() {
		return appearanceDescribe;
	}
	public void setAppearanceDescribe(String appearanceDescribe) {
		this.appearanceDescribe = appearanceDescribe;
	}
	
	private String spotMattersNeedingAttention;
	public String getSpotMattersNeedingAttention() {
		return spotMattersNeedingAttention;
	}
	public void setSpotMattersNeedingAttention(String spotMattersNeedingAttention) {
		this.spotMattersNeedingAttention = spotMattersNeedingAttention;
	}
	private String spotDescribe;
	public String getSpotDescribe() {
		return spotDescribe;
	}
	public void setSpotDescribe(String spotDescribe) {
		this.spotDescribe = spotDescribe;
	}
	
	private String poreMattersNeedingAttention;
	public String getPoreMattersNeedingAttention() {
		return poreMattersNeedingAttention;
	}
	public void setPoreMattersNeedingAttention(String poreMattersNeedingAttention) {
		this.poreMattersNeedingAttention = poreMattersNeedingAttention;
	}
	private String poreDescribe;
	public String getPoreDescribe() {
		return poreDescribe;
	}
	public void setPoreDescribe(String poreDescribe) {
		this.poreDescribe = poreDescribe;
	}
	
	private String wrinkleMattersNeedingAttention;
	public String getWrinkleMattersNeedingAttention() {
		return wrinkleMattersNeedingAttention;
	}
	public void setWrinkleMattersNeedingAttention(String wrinkleMattersNeedingAttention) {
		this.wrinkleMattersNeedingAttention = wrinkleMattersNeedingAttention;
	}
	private String wrinkleDescribe;
	public String getWrinkleDescribe() {
		return wrinkleDescribe;
	}
	public void setWrinkleDescribe(String wrinkleDescribe) {
		this.wrinkleDescribe = wrinkleDescribe;
	}
	
	private String acneMattersNeedingAttention;
	public String getAcneMattersNeedingAttention() {
		return acneMattersNeedingAttention;
	}
	public void setAcneMattersNeedingAttention(String acneMattersNeedingAttention) {
		this.acneMattersNeedingAttention = acneMattersNeedingAttention;
	}
	private String acneDescribe;
	public String getAcneDescribe() {
		return acneDescribe;
	}
	public void setAcneDescribe(String acneDescribe) {
		this.acneDescribe = acneDescribe;
	}
	
	private String moistureMattersNeedingAttention;
	public String getMoistureMattersNeedingAttention() {
		return moistureMattersNeedingAttention;
	}
	public void setMoistureMattersNeedingAttention(String moistureMattersNeedingAttention) {
		this.moistureMattersNeedingAttention = moistureMattersNeedingAttention;
	}
	private String moistureDescribe;
	public String getMoistureDescribe() {
		return moistureDescribe;
	}
	public void setMoistureDescribe(String moistureDescribe) {
		this.moistureDescribe = moistureDescribe;
	}
	
	private String roughnessMattersNeedingAttention;
	public String getRoughnessMattersNeedingAttention() {
		return roughnessMattersNeedingAttention;
	}
	public void setRoughnessMattersNeedingAttention(String roughnessMattersNeedingAttention) {
		this.roughnessMattersNeedingAttention = roughnessMattersNeedingAttention;
	}
	private String roughnessDescribe;
	public String getRoughnessDescribe() {
		return roughnessDescribe;
	}
	public void setRoughnessDescribe(String roughnessDescribe) {
		this.roughnessDescribe = roughnessDescribe;
	}

	private String textureMattersNeedingAttention;
	public String getTextureMattersNeedingAttention() {
		return textureMattersNeedingAttention;
	}
	public void setTextureMattersNeedingAttention(String textureMattersNeedingAttention) {
		this.textureMattersNeedingAttention = textureMattersNeedingAttention;
	}
	private String textureDescribe;
	public String getTextureDescribe() {
		return textureDescribe;
	}
	public void setTextureDescribe(String textureDescribe) {
		this.textureDescribe = textureDescribe;
	}
	
	private String chloasmaMattersNeedingAttention;
	public String getChloasmaMattersNeedingAttention() {
		return chloasmaMattersNeedingAttention;
	}
	public void setChloasmaMattersNeedingAttention(String chloasmaMattersNeedingAttention) {
		this.chloasmaMattersNeedingAttention = chloasmaMattersNeedingAttention;
	}
	private String chloasmaDescribe;
	public String getChloasmaDescribe() {
		return chloasmaDescribe;
	}
	public void setChloasmaDescribe(String chloasmaDescribe) {
		this.chloasmaDescribe = chloasmaDescribe;
	}
	
	
	private String pockmarkMattersNeedingAttention;
	public String getPockmarkMattersNeedingAttention() {
		return pockmarkMattersNeedingAttention;
	}
	public void setPockmarkMattersNeedingAttention(String pockmarkMattersNeedingAttention) {
		this.pockmarkMattersNeedingAttention = pockmarkMattersNeedingAttention;
	}
	private String pockmarkDescribe;
	public String getPockmarkDescribe() {
		return pockmarkDescribe;
	}
	public void setPockmarkDescribe(String pockmarkDescribe) {
		this.pockmarkDescribe = pockmarkDescribe;
	}
	
	private String blackheadMattersNeedingAttention;
	public String getBlackheadMattersNeedingAttention() {
		return blackheadMattersNeedingAttention;
	}
	public void setBlackheadMattersNeedingAttention(String blackheadMattersNeedingAttention) {
		this.blackheadMattersNeedingAttention = blackheadMattersNeedingAttention;
	}
	private String blackheadDescribe;
	public String getBlackheadDescribe() {
		return blackheadDescribe;
	}
	public void setBlackheadDescribe(String blackheadDescribe) {
		this.blackheadDescribe = blackheadDescribe;
	}
	
	/**
	 * Declared together ahead of their accessors, but they follow the same plain description and
	 * advice pattern as the other categories.
	 */
	private String uvSpotMattersNeedingAttention;
	private String uvSpotDescribe;
	
	public String getUvSpotMattersNeedingAttention() {
		return uvSpotMattersNeedingAttention;
	}
	public void setUvSpotMattersNeedingAttention(String uvSpotMattersNeedingAttention) {
		this.uvSpotMattersNeedingAttention = uvSpotMattersNeedingAttention;
	}
	public String getUvSpotDescribe() {
		return uvSpotDescribe;
	}
	public void setUvSpotDescribe(String uvSpotDescribe) {
		this.uvSpotDescribe = uvSpotDescribe;
	}
	/**
	 * Each per-category recommendation getter returns null while no container exists; once one
	 * exists, the value comes straight from CsGoodsRecommend.
	 */
	public ArrayList<Recommend> getDarkCircleRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getDarkCircleRecommendList();
	}
	/**
	 * Each per-category setter creates the container on first use, so the setters can run in any
	 * order and each call replaces only its own category's list.
	 */
	public void setDarkCircleRecommendList(ArrayList<Recommend> darkCircleRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setDarkCircleRecommendList(darkCircleRecommendList);
	}
	public ArrayList<Recommend> getDiseaseRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getDiseaseRecommendList();
	}
	public void setDiseaseRecommendList(ArrayList<Recommend> diseaseRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setDiseaseRecommendList(diseaseRecommendList);
	}
	public ArrayList<Recommend> getSkinTypeRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getSkinTypeRecommendList();
	}
	public void setSkinTypeRecommendList(ArrayList<Recommend> skinTypeRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setSkinTypeRecommendList(skinTypeRecommendList);
	}
	public ArrayList<Recommend> getAgeRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getAgeRecommendList();
	}
	public void setAgeRecommendList(ArrayList<Recommend> ageRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setAgeRecommendList(ageRecommendList);
	}
	public ArrayList<Recommend> getAppearanceRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getAppearanceRecommendList();
	}
	public void setAppearanceRecommendList(ArrayList<Recommend> appearanceRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setAppearanceRecommendList(appearanceRecommendList);
	}
	public ArrayList<Recommend> getSpotRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getSpotRecommendList();
	}
	public void setSpotRecommendList(ArrayList<Recommend> spotRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setSpotRecommendList(spotRecommendList);
	}
	public ArrayList<Recommend> getPoreRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getPoreRecommendList();
	}
	public void setPoreRecommendList(ArrayList<Recommend> poreRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setPoreRecommendList(poreRecommendList);
	}
	public ArrayList<Recommend> getWrinkleRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getWrinkleRecommendList();
	}
	public void setWrinkleRecommendList(ArrayList<Recommend> wrinkleRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setWrinkleRecommendList(wrinkleRecommendList);
	}
	public ArrayList<Recommend> getAcneRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getAcneRecommendList();
	}
	public void setAcneRecommendList(ArrayList<Recommend> acneRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setAcneRecommendList(acneRecommendList);
	}
	public ArrayList<Recommend> getMoistureRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getMoistureRecommendList();
	}
	public void setMoistureRecommendList(ArrayList<Recommend> moistureRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setMoistureRecommendList(moistureRecommendList);
	}
	public ArrayList<Recommend> getRoughnessRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getRoughnessRecommendList();
	}
	public void setRoughnessRecommendList(ArrayList<Recommend> roughnessRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setRoughnessRecommendList(roughnessRecommendList);
	}
	public ArrayList<Recommend> getTextureRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getTextureRecommendList();
	}
	public void setTextureRecommendList(ArrayList<Recommend> textureRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setTextureRecommendList(textureRecommendList);
	}
	public ArrayList<Recommend> getChloasmaRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getChloasmaRecommendList();
	}
	public void setChloasmaRecommendList(ArrayList<Recommend> chloasmaRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setChloasmaRecommendList(chloasmaRecommendList);
	}
	public ArrayList<Recommend> getPockmarkRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getPockmarkRecommendList();
	}
	public void setPockmarkRecommendList(ArrayList<Recommend> pockmarkRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setPockmarkRecommendList(pockmarkRecommendList);
	}
	public ArrayList<Recommend> getBlackheadRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getBlackheadRecommendList();
	}
	public void setBlackheadRecommendList(ArrayList<Recommend> blackheadRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setBlackheadRecommendList(blackheadRecommendList);
	}
	public ArrayList<Recommend> getUvSpotRecommendList() {
		return csGoodsRecommendList == null?null:csGoodsRecommendList.getUvSpotRecommendList();
	}
	public void setUvSpotRecommendList(ArrayList<Recommend> uvSpotRecommendList) {
		if(csGoodsRecommendList == null) csGoodsRecommendList = new CsGoodsRecommend();
		csGoodsRecommendList.setUvSpotRecommendList(uvSpotRecommendList);
	}
	/**
	 * Maps the action code to a category label for display, using the same codes as
	 * getResultString.
	 */
	public String getProjectName(){
		// Only exact matches are recognised, so any other value, including the sum of two listed
		// codes, falls to default and returns null.
		switch (action) {
			case 1:
				return "肌肤年龄";
				
			case 2:
				return "斑点";
				
			case 8:
				return "肤质";
				
			case 16:
				return "粉刺";
				
			case 64:
				return "棕色斑";
				
			case 128:
				return "粗糙度";
				
			case 512:
				return "肌肤问题";
				
			case 2048:
				return "紫色斑";
				
			case 8192:
				return "皱纹";
				
			case 32768:
				return "黑头";
				
			case 65536:
				return "痘印";
				
			case 131072:
				return "黑眼圈";
				
			case 262144:
				return "颜值";
				
			// This code gets its own label rather than being split into the single-category cases
			// above.
			case 524287:
				return "全项检测";
			
			default:
				return null;
			}
	}
	/**
	 * Formats the result for the category chosen by action, adding a unit suffix to numbers: ages
	 * end in "岁", scores in "分", counts in "个". For example, action 1 with ageResult 28 gives
	 * "28岁", and action 2 with spotScore 85 gives "85分".
	 */
	public String getResultString(){
		switch (action) {
			case 1:
				return getAgeResult()+"岁";
				
			case 2:
				return getSpotScore()+"分";
				
			case 8:
				// Delegates to getSkinType, so unparseable ratios yield the mixed label after a
				// printed stack trace instead of an exception.
				return getSkinType();
				
			case 16:
				return getAcneCount()+"个";
				
			case 64:
				return getChloasmaScore()+"分";
				
			case 128:
				return getRoughnessScore()+"分";
				
			case 512:
				// Text categories are returned unchanged, so this case and the dark circle case
				// can return null even though the action is recognised.
				return getDiseaseResult();
				
			case 2048:
				return getUvSpotCount()+"个";
				
			case 8192:
				return getWrinkleScore()+"分";
				
			case 32768:
				return getBlackheadScore()+"分";
				
			case 65536:
				return getPockmarkScore()+"分";
				
			case 131072:
				return getDarkCircleResult();
				
			case 262144:
				return getAppearanceScore()+"分";
				
			case 524287:
				// Uses the stored totalScore, not the getZongFen average, so the two can differ
				// unless the caller keeps them in step.
				return getTotalScore()+"分";
			
			default:
				// An unrecognised action returns null, matching getProjectName.
				return null;
			}
		
	}
		/**
		 * Advert list stored and returned by reference, with no default; it stays null until
		 * setAdvertList is called.
		 */
		private ArrayList<Advert> advertList;
		public void setAdvertList(ArrayList<Advert> advertList) {
			this.advertList = advertList;
		}
		public ArrayList<Advert> getAdvertList() {
			return advertList;
		}
}
