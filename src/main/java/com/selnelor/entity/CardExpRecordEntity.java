/*
 * Holds one consumption record for a card: the date, the project's name, id and logo URL, a points
 * amount and a money amount, a work number and a nurse id. Every field is set through its setter
 * with no checks. toString renders all eight fields as a bracketed name=value list.
 */
package com.selnelor.entity;

public class CardExpRecordEntity {

    private String consumeDate;
    private String projectName;
    private String projectId;
    private String projectLogoUrl;
    /**
     * Both score and amount are float, which keeps only about seven significant decimal digits, so
     * large or long-fraction values lose their trailing digits.
     */
    private float score;//积分
    private float amount;//金额
    private String workNo;
    private String nurseId;

    public String getConsumeDate() {
        return consumeDate;
    }

    public void setConsumeDate(String consumeDate) {
        this.consumeDate = consumeDate;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectLogoUrl() {
        return projectLogoUrl;
    }

    public void setProjectLogoUrl(String projectLogoUrl) {
        this.projectLogoUrl = projectLogoUrl;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getWorkNo() {
        return workNo;
    }

    public void setWorkNo(String workNo) {
        this.workNo = workNo;
    }

    public String getNurseId() {
        return nurseId;
    }

    public void setNurseId(String nurseId) {
        this.nurseId = nurseId;
    }

    @Override
    public String toString() {
        // String concatenation turns any unset reference field into the text null, so this never
        // throws on a partly filled record.
        return "CardExpenseRecordEntity [consumeDate=" + consumeDate
                + ", projectName=" + projectName + ", projectId=" + projectId
                + ", projectLogoUrl=" + projectLogoUrl + ", score=" + score
                + ", amount=" + amount + ", workNo=" + workNo + ", nurseId="
                + nurseId + "]";
    }
}
