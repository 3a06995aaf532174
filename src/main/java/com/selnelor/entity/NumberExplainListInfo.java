/*
 * Carries a list screen's data: banner items and reading records. Both are held as ArrayLists that
 * stay null until their setters run.
 */
package com.selnelor.entity;

import java.util.ArrayList;

public class NumberExplainListInfo {

    private ArrayList<BannerItem> bannerList;
    private ArrayList<Record> recordList;

    public ArrayList<BannerItem> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<BannerItem> bannerList) {
        this.bannerList = bannerList;
    }

    public ArrayList<Record> getRecordList() {
        return recordList;
    }

    public void setRecordList(ArrayList<Record> recordList) {
        this.recordList = recordList;
    }


    /**
     * One submitted reading; type decides its display label, and ifExplain is kept as a raw int.
     */
    public static class Record {
        private String phone;
        private int type;
        private long submitTime;
        private int ifExplain;//是否解读
        private long reportId;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getSubmitTime() {
            return submitTime;
        }

        public void setSubmitTime(long submitTime) {
            this.submitTime = submitTime;
        }

        public int getIfExplain() {
            return ifExplain;
        }

        public void setIfExplain(int ifExplain) {
            this.ifExplain = ifExplain;
        }

        public long getReportId() {
            return reportId;
        }

        public void setReportId(long reportId) {
            this.reportId = reportId;
        }

        /**
         * type 2 gives the first label; any other value gives the second. That includes 1, 3, and
         * 0 for a record whose type was never set, so a new type code would show the second label
         * unless this check changes.
         */
        public String getTypeString(){
            return type==2?"精准解读":"免费解读";
        }
    }
}
