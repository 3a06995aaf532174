/*
 * Holds one face analysis record as plain mutable fields, each set and read through its own
 * accessor: summary text, a list of ResultInfo entries, customer and store details, and scores.
 * Every accessor reads or writes its field directly except getProjects, which cleans the stored
 * value as it reads it. Because of that, what setProjects stores is not always what getProjects
 * returns.
 */
package com.selnelor.entity;

import java.util.ArrayList;

public class AIFaceItem {
    private String skinAge;//肌龄
    private String result;//描述
    private String action;
    /**
     * Kept as text rather than a boolean, so callers compare string values; it is null until
     * setIsLocked is called.
     */
    private String isLocked;
    private String projects;//推荐项目
    /**
     * Null until setAiDiagramList runs. The setter keeps the reference it is given, so later
     * changes the caller makes to that list show through getAiDiagramList.
     */
    private ArrayList<ResultInfo> aiDiagramList;

    private String tanalysisUuid;
    private String customerName;
    private long tanalysisDate;
    private String storeName;
    private String filename;
    //额外信息
    private String totalScore;//综合评分
    /**
     * Like totalScore above, this is held as a string, so nothing here checks a numeric range;
     * callers parse it if they need arithmetic.
     */
    private String appearanceScore;
    private String reportFile;
    /**
     * systemType and id are primitives, so they read 0 when unset rather than null.
     */
    private int systemType;
    private long id;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ArrayList<ResultInfo> getAiDiagramList() {
        return aiDiagramList;
    }

    public void setAiDiagramList(ArrayList<ResultInfo> aiDiagramList) {
        this.aiDiagramList = aiDiagramList;
    }

    public String getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(String isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * 去掉末尾的逗号
     **/
    public String getProjects() {
        // A null value becomes an empty string, so callers can use the result without a null
        // check.
        if (projects == null) {
            return "";
        } else {
            // Only one trailing comma is removed: "a,b," becomes "a,b", while "a,b,," becomes
            // "a,b,". An empty string passes through unchanged because it does not end with a
            // comma.
            return projects.endsWith(",") ? projects.substring(0, projects.length() - 1) : projects;
        }
    }
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Stores the raw value with any trailing comma; the trimming happens only when the value is
     * read through getProjects.
     */
    public void setProjects(String projects) {
        this.projects = projects;
    }
    public String getTanalysisUuid() {
        return tanalysisUuid;
    }

    public void setTanalysisUuid(String tanalysisUuid) {
        this.tanalysisUuid = tanalysisUuid;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public long getTanalysisDate() {
        return tanalysisDate;
    }

    public void setTanalysisDate(long tanalysisDate) {
        this.tanalysisDate = tanalysisDate;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getAppearanceScore() {
        return appearanceScore;
    }

    public void setAppearanceScore(String appearanceScore) {
        this.appearanceScore = appearanceScore;
    }

    public String getSkinAge() {
        return skinAge;
    }

    public void setSkinAge(String skinAge) {
        this.skinAge = skinAge;
    }
    public String getReportFile() {
        return reportFile;
    }

    public void setReportFile(String reportFile) {
        this.reportFile = reportFile;
    }

    public int getSystemType() {
        return systemType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
