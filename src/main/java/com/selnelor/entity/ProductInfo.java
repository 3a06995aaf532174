/*
 * Holds one product's display data as a plain mutable bean: text fields, two price strings, start
 * and end time strings, a purchase limit and four default chat fields, each with its own getter
 * and setter. Nothing is validated or derived, so each field holds exactly what the last setter
 * call stored.
 */
package com.selnelor.entity;

/**
 * No constructor is declared, so the implicit no-argument constructor leaves every String field
 * null and limit_buy_num at 0 until a setter runs.
 */
public class ProductInfo {

    private String title;
    private String hyperlink;
    private String activity_benner;
    /**
     * Plain int with no range check; 0 is both the unset default and a value a caller may store,
     * so the two cannot be told apart here.
     */
    private int limit_buy_num;
    private String remarks;
    /**
     * Both prices are Strings, not numbers: comparing or subtracting them needs parsing by the
     * caller, and a null or non-numeric value passes through untouched.
     */
    private String discount_price;
    private String real_price;
    private String content;
    /**
     * start_time and end_time are free-form Strings; nothing here checks their format or that the
     * start comes before the end.
     */
    private String start_time;
    private String end_time;
    private String defaultHXCode;
    private String defaultChatNick;
    private String defaultChatHeadImage;
    private String defaultChatUserId;

    public String getTitle() {
        return title;
    }

    public String getHyperlink() {
        return hyperlink;
    }

    public String getActivity_benner() {
        return activity_benner;
    }

    public int getLimit_buy_num() {
        return limit_buy_num;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getReal_price() {
        return real_price;
    }

    public String getContent() {
        return content;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDefaultHXCode() {
        return defaultHXCode;
    }

    public String getDefaultChatNick() {
        return defaultChatNick;
    }

    public String getDefaultChatHeadImage() {
        return defaultChatHeadImage;
    }

    public String getDefaultChatUserId() {
        return defaultChatUserId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHyperlink(String hyperlink) {
        this.hyperlink = hyperlink;
    }

    public void setActivity_benner(String activity_benner) {
        this.activity_benner = activity_benner;
    }

    public void setLimit_buy_num(int limit_buy_num) {
        this.limit_buy_num = limit_buy_num;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setDefaultHXCode(String defaultHXCode) {
        this.defaultHXCode = defaultHXCode;
    }

    public void setDefaultChatNick(String defaultChatNick) {
        this.defaultChatNick = defaultChatNick;
    }

    public void setDefaultChatHeadImage(String defaultChatHeadImage) {
        this.defaultChatHeadImage = defaultChatHeadImage;
    }

    public void setDefaultChatUserId(String defaultChatUserId) {
        this.defaultChatUserId = defaultChatUserId;
    }
}
