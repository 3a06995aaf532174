/*
 * Holds a single int count, which is 0 until setSkinNumber stores another value.
 */
package com.selnelor.entity;

public class SkinCount {
    private  int skinNumber;

    public int getSkinNumber() {
        return skinNumber;
    }

    public void setSkinNumber(int skinNumber) {
        this.skinNumber = skinNumber;
    }
}
