/*
 * Result subtype that carries a list of RedPacketEntity in data, with plain accessors and a
 * toString that appends the parent's own toString.
 */
package com.selnelor.entity.redpacket;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class RedPacketRes extends Result {
    /**
     * Stays null until setData is called; getData returns the stored list itself.
     */
    private ArrayList<RedPacketEntity> data;

    /**
     * @return the data
     */
    public ArrayList<RedPacketEntity> getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(ArrayList<RedPacketEntity> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RedPacketResponse [data=" + data + ", toString()=" + super.toString() + "]";
    }

}
