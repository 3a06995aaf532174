/*
 * Result subclass carrying a list of RedPacketEntity; getData returns the list stored by setData,
 * and toString prints it followed by the base Result string.
 */
package com.selnelor.entity.redpacket;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class RedPacketResponse extends Result {
    private ArrayList<RedPacketEntity> data;

    public ArrayList<RedPacketEntity> getData() {
        return data;
    }

    public void setData(ArrayList<RedPacketEntity> data) {
        this.data = data;
    }
    
    @Override
    public String toString() {
        return "RedPacketResponse [data=" + data + ", toString()=" + super.toString() + "]";
    }

}
