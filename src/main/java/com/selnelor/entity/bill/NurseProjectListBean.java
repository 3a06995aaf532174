/*
 * Holds one service project line for display: ids, names, type, an amount, a flag, the technicians
 * involved and the remaining-balance info. Both price-like BigDecimal values are turned into
 * two-decimal strings with a currency sign, and null becomes a zero amount, so the getters always
 * return text.
 */
package com.selnelor.entity.bill;

import com.selnelor.entity.user.TechnicianEntity;

import java.math.BigDecimal;
import java.util.List;

public class NurseProjectListBean {
    private String id;//服务项目id
    private String name;//服务项目名称
    private String projectId;//服务项目所属项目id
    private String storeProjectId;//服务项目所属项目类别id
    private int projectType;//服务项目类型
    private Long storeNurseWorkSheetId;//护理工单ID
    private String storeProjectName;//服务项目所属项目名称
    /**
     * Stored as a BigDecimal, but getScore returns formatted text instead of the raw value.
     */
    private BigDecimal score;//服务项目积分单价
    private int amount;//服务项目服务数量
    private int addBill;//是否计入计次项目

    private List<TechnicianEntity> employeePoList;

    private RemianInfo remianInfo;//剩余的次数，积分值

    public RemianInfo getRemianInfo() {
        return remianInfo;
    }

    public void setRemianInfo(RemianInfo remianInfo) {
        this.remianInfo = remianInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getStoreProjectId() {
        return storeProjectId;
    }

    public void setStoreProjectId(String storeProjectId) {
        this.storeProjectId = storeProjectId;
    }

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public Long getStoreNurseWorkSheetId() {
        return storeNurseWorkSheetId;
    }

    public void setStoreNurseWorkSheetId(Long storeNurseWorkSheetId) {
        this.storeNurseWorkSheetId = storeNurseWorkSheetId;
    }

    public String getStoreProjectName() {
        return storeProjectName;
    }

    public void setStoreProjectName(String storeProjectName) {
        this.storeProjectName = storeProjectName;
    }

    /**
     * Rounds to two decimals, half up, and prefixes "¥ ". For example, 12.345 becomes "¥ 12.35"
     * and 3 becomes "¥ 3.00".
     */
    public String getScore() {
        // A null score is shown as zero instead of throwing on setScale.
        if (score == null){
            return "¥ 0.00";
        }else {
            return "¥ " + score.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }

    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAddBill() {
        return addBill;
    }

    public void setAddBill(int addBill) {
        this.addBill = addBill;
    }

    public List<TechnicianEntity> getEmployeePoList() {
        return employeePoList;
    }

    public void setEmployeePoList(List<TechnicianEntity> employeePoList) {
        this.employeePoList = employeePoList;
    }

    @Override
    public String toString() {
        return "NurseProjectListBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", projectId=" + projectId +
                ", storeProjectId=" + storeProjectId +
                ", projectType=" + projectType +
                ", storeNurseWorkSheetId=" + storeNurseWorkSheetId +
                ", storeProjectName='" + storeProjectName + '\'' +
                ", score=" + score +
                ", amount=" + amount +
                ", addBill=" + addBill +
                ", employeePoList=" + employeePoList +
                '}';
    }

    /**
     * A non-static inner class, so every instance is tied to an enclosing NurseProjectListBean.
     * Its fields have no setters in this file.
     */
    public class RemianInfo {
        int remainAmount;
        BigDecimal remainScore;

        /**
         * Turns the int count into text, so 0 comes back as "0".
         */
        public String getRemainAmount() {
            return remainAmount + "";
        }

        /**
         * Uses the same formatting as getScore: null gives "¥ 0.00", and 7.5 gives "¥ 7.50".
         */
        public String getRemainScore() {
            if (remainScore == null){
                return "¥ 0.00";
            }else {
                return "¥ " + remainScore.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            }
        }

        @Override
        public String toString() {
            return "RemianInfo{" +
                    "remainAmount=" + remainAmount +
                    ", remainScore=" + remainScore +
                    '}';
        }
    }
}
