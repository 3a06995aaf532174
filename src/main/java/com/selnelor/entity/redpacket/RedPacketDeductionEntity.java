/*
 * Holds a red packet number and an amount, and carries them across Android Parcel boundaries.
 * writeToParcel writes the number as a string and then the amount as a float. The CREATOR builds
 * an empty instance and fills it by reading the same two values in that order, so both sides must
 * change together.
 */
package com.selnelor.entity.redpacket;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketDeductionEntity implements Parcelable {
    /**
     * Backing field for getRedPackNo and setRedPackNo, which use a shorter name than the field.
     */
    private String redPacketNo;
    private float money;

    public String getRedPackNo() {
        return redPacketNo;
    }

    public void setRedPackNo(String redPackNo) {
        this.redPacketNo = redPackNo;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public static final Creator<RedPacketDeductionEntity> CREATOR = new Creator<RedPacketDeductionEntity>() {

        @Override
        public RedPacketDeductionEntity[] newArray(int size) {
            return new RedPacketDeductionEntity[size];
        }

        @Override
        public RedPacketDeductionEntity createFromParcel(Parcel source) {
            RedPacketDeductionEntity entity = new RedPacketDeductionEntity();
            // Parcel reads are positional, so this string read must come before the float read,
            // matching writeToParcel.
            entity.setRedPackNo(source.readString());
            entity.setMoney(source.readFloat());
            return entity;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(redPacketNo);
        dest.writeFloat(money);
    }

    @Override
    public String toString() {
        return "RedPacketDeductionEntity [redPacketNo=" + redPacketNo + ", money=" + money + "]";
    }

}
