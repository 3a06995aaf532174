/*
 * Holds one set of skin analysis results as seventeen independent text fields. Each field is
 * written and read through its own plain setter and getter, with no conversion, validation or link
 * between fields.
 */
package com.selnelor.entity;

public class AIFaceLastResult {
    /**
     * Every field, age included, is a String that stays null until its setter is called; callers
     * that need numbers or categories must parse or compare the text themselves.
     */
    private String disease;
    private String color;
    private String roughness;
    private String texture;
    private String moisture;
    private String appearance;
    private String wrinkle;
    private String spot;
    private String acne;
    private String chloasma;
    private String blackhead;
    private String pockmark;
    private String pore;
    private String uvSpot;
    private String darkCircle;
    /**
     * Held as free text; the class keeps no list of allowed skin types, so any string set here is
     * returned unchanged.
     */
    private String skinType;
    /**
     * Stored as text like the other results, so an age such as "25" comes back as the same string
     * and no numeric check applies.
     */
    private String age;

    /**
     * The accessors appear in a different order from the field declarations, so find an accessor
     * by name rather than by position when adding or removing a field.
     */
    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPore() {
        return pore;
    }

    public void setPore(String pore) {
        this.pore = pore;
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public String getPockmark() {
        return pockmark;
    }

    public void setPockmark(String pockmark) {
        this.pockmark = pockmark;
    }

    public String getMoisture() {
        return moisture;
    }

    public void setMoisture(String moisture) {
        this.moisture = moisture;
    }

    public String getWrinkle() {
        return wrinkle;
    }

    public void setWrinkle(String wrinkle) {
        this.wrinkle = wrinkle;
    }

    public String getBlackhead() {
        return blackhead;
    }

    public void setBlackhead(String blackhead) {
        this.blackhead = blackhead;
    }

    public String getUvSpot() {
        return uvSpot;
    }

    public void setUvSpot(String uvSpot) {
        this.uvSpot = uvSpot;
    }


    public String getSkinType() {
        return skinType;
    }

    public void setSkinType(String skinType) {
        this.skinType = skinType;
    }

    public String getAppearance() {
        return appearance;
    }

    public void setAppearance(String appearance) {
        this.appearance = appearance;
    }

    public String getAcne() {
        return acne;
    }

    public void setAcne(String acne) {
        this.acne = acne;
    }

    public String getRoughness() {
        return roughness;
    }

    public void setRoughness(String roughness) {
        this.roughness = roughness;
    }

    public String getDarkCircle() {
        return darkCircle;
    }

    public void setDarkCircle(String darkCircle) {
        this.darkCircle = darkCircle;
    }

    public String getSpot() {
        return spot;
    }

    public void setSpot(String spot) {
        this.spot = spot;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getChloasma() {
        return chloasma;
    }

    public void setChloasma(String chloasma) {
        this.chloasma = chloasma;
    }

}
