/*
 * Holds one phone-number reading: the phone, an id, a time, an integer score and a set of text
 * sections. getFierceAndLucky and getEvaluate replace a missing value with fixed placeholder text,
 * so callers can display them directly. Every other getter returns its field unchanged, null
 * included.
 */
package com.selnelor.entity;

import android.text.TextUtils;

public class NumberExplainFreeInfo {
    private long id;
    private long explainTime;
    private String phone;
    private String eightStar;
    private String magnate;
    private String fortunes;
    private String cause;

    private String merits;
    private String demerits;

    private String evaluate;//综合评价
    private String marriage;
    private String healthy;//健康

    private String fierceAndLucky;
    /**
     * TextUtils.isEmpty is true for both null and "", so either one returns the placeholder; a
     * single space is not empty and is returned as is.
     */
    public String getFierceAndLucky() {
        return TextUtils.isEmpty(fierceAndLucky)?"吉凶未知":fierceAndLucky;
    }

    public void setFierceAndLucky(String fierceAndLucky) {
        this.fierceAndLucky = fierceAndLucky;
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEightStar() {
        return eightStar;
    }

    public void setEightStar(String eightStar) {
        this.eightStar = eightStar;
    }

    public String getMerits() {
        return merits;
    }

    public void setMerits(String merits) {
        this.merits = merits;
    }

    public String getDemerits() {
        return demerits;
    }

    public void setDemerits(String demerits) {
        this.demerits = demerits;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getFortunes() {
        return fortunes;
    }

    public void setFortunes(String fortunes) {
        this.fortunes = fortunes;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getMagnate() {
        return magnate;
    }

    public void setMagnate(String magnate) {
        this.magnate = magnate;
    }

    /**
     * Unlike evaluate, healthy has no fallback and may return null.
     */
    public String getHealthy() {
        return healthy;
    }

    public void setHealthy(String healthy) {
        this.healthy = healthy;
    }

    /**
     * Same fallback rule as getFierceAndLucky, with its own placeholder text; the raw field itself
     * may still be null.
     */
    public String getEvaluate() {
        return TextUtils.isEmpty(evaluate)?"暂无综合评价":evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Primitive int, so an unset score reads as 0 and cannot be told apart from a real score of 0.
     */
    private int score;

    public long getExplainTime() {
        return explainTime;
    }

    public void setExplainTime(long explainTime) {
        this.explainTime = explainTime;
    }
}
