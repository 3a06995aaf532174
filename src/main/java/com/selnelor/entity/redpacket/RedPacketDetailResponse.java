/*
 * Result subclass carrying a single RedPacketEntity, the one-item counterpart of
 * RedPacketResponse; toString prints the entity and then the base Result text.
 */
package com.selnelor.entity.redpacket;

import com.selnelor.entity.base.Result;

public class RedPacketDetailResponse extends Result {
    private RedPacketEntity data;

    public RedPacketEntity getData() {
        return data;
    }

    public void setData(RedPacketEntity data) {
        this.data = data;
    }
    
    @Override
    public String toString() {
        return "RedPacketDetailResponse [data=" + data + ", toString()=" + super.toString() + "]";
    }
    
}
