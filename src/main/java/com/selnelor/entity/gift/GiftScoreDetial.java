/*
 * Holds the detail of one gift that is exchanged for score points, keeping numbers in nullable
 * wrappers. The getters give defaults for missing values and derive the figures shown.
 * getBeanrequired subtracts getDiscountbean from the stored requirement, and getCustomerbean
 * rounds a BigDecimal rate to two decimals. The object is parcelled in a fixed sixteen-field
 * order: Integers go through writeValue and the BigDecimal through writeSerializable, so null
 * values are kept.
 */
package com.selnelor.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class GiftScoreDetial implements Parcelable {
    /*礼品编码*/
    private String code;

    /*礼品编码*/
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /*礼品名称*/
    private String giftname;

    /*礼品名称*/
    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    /*兑换需要的分*/
    private Integer beanrequired;

    /*扣除折扣后兑换需要的分*/
    public double getBeanrequired() {
        // A null requirement gives 0 without looking at the discount at all.
        if (this.beanrequired == null) {
            return 0;
        }
        // For example, beanrequired 300 with discountbean 20 gives 280.0, and with a null discount
        // it gives 300.0; the result is a double although both inputs are ints.
        return this.beanrequired - getDiscountbean();
    }

    /**
     * The int overload always stores a non-null value, while the Integer overload below can store
     * null, after which getBeanrequired returns 0.
     */
    public void setBeanrequired(int beanrequired) {
        this.beanrequired = beanrequired;
    }

    /*折扣的分*/
    private Integer discountbean;

    /*折扣的分*/
    public double getDiscountbean() {
        // A missing discount counts as 0, so getBeanrequired then returns the full requirement.
        if (this.discountbean == null) {
            return 0;
        }
        return this.discountbean;
    }

    public void setDiscountbean(int discountbean) {
        this.discountbean = discountbean;
    }

    /*产地*/
    private String source;

    /*产地*/
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /*商标*/
    private String brand;

    /*商标*/
    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /*材料*/
    private String material;

    /*材料*/
    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    /*重量*/
    private String weight;

    /*重量*/
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /*尺寸*/
    private String size;

    /*尺寸*/
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /*注意事项*/
    private String zhuyishixiang;

    /*注意事项*/
    public String getZhuyishixiang() {
        return zhuyishixiang;
    }

    public void setZhuyishixiang(String zhuyishixiang) {
        this.zhuyishixiang = zhuyishixiang;
    }

    /*数量*/
    private Integer quantity;

    /*数量*/
    public int getQuantity() {
        // Unlike the other numeric getters, this one has no null default: it unboxes quantity
        // directly, so quantity must be set first, either by a setter or by a non-null value from
        // the Parcel.
        return this.quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /*图片*/
    private String picture;

    /*图片*/
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Passing an int literal selects the int overload above; only this overload can set the field
     * back to null.
     */
    public void setBeanrequired(Integer beanrequired) {
        this.beanrequired = beanrequired;
    }

    public void setCustomerbean(int customerbean) {
        // An int becomes a BigDecimal with scale 0, for example 8 becomes 8.
        this.customerbean = new BigDecimal(customerbean);
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setDiscountbean(Integer discountbean) {
        this.discountbean = discountbean;
    }

    /*1元钱等于多少分*/
    private BigDecimal customerbean;

    /*1元钱等于多少分*/
    public float getCustomerbean() {
        if (this.customerbean == null) {
            return 0;
        }
        // Rounds half-up to two decimals before converting to float; 8 comes back as 8.0, and a
        // parcelled 2.345 would come back as about 2.35.
        return this.customerbean.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private String info;
    private String content;
    private String kuanshi;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKuanshi() {
        return kuanshi;
    }

    public void setKuanshi(String kuanshi) {
        this.kuanshi = kuanshi;
    }

    @Override
    public String toString() {
        return "GiftScoreDetial{" +
                "code='" + code + '\'' +
                ", giftname='" + giftname + '\'' +
                ", beanrequired=" + beanrequired +
                ", discountbean=" + discountbean +
                ", source='" + source + '\'' +
                ", brand='" + brand + '\'' +
                ", material='" + material + '\'' +
                ", weight='" + weight + '\'' +
                ", size='" + size + '\'' +
                ", zhuyishixiang='" + zhuyishixiang + '\'' +
                ", quantity=" + quantity +
                ", picture='" + picture + '\'' +
                ", customerbean=" + customerbean +
                ", info='" + info + '\'' +
                ", content='" + content + '\'' +
                ", kuanshi='" + kuanshi + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.giftname);
        dest.writeValue(this.beanrequired);
        dest.writeValue(this.discountbean);
        dest.writeString(this.source);
        dest.writeString(this.brand);
        dest.writeString(this.material);
        dest.writeString(this.weight);
        dest.writeString(this.size);
        dest.writeString(this.zhuyishixiang);
        dest.writeValue(this.quantity);
        dest.writeString(this.picture);
        // BigDecimal is Serializable, so it is written whole, scale included; a null is written
        // and read back as null.
        dest.writeSerializable(this.customerbean);
        dest.writeString(this.info);
        dest.writeString(this.content);
        dest.writeString(this.kuanshi);
    }

    public GiftScoreDetial() {
    }

    protected GiftScoreDetial(Parcel in) {
        this.code = in.readString();
        this.giftname = in.readString();
        // The casts rely on these Integer fields having been written with writeValue in the same
        // positions by writeToParcel.
        this.beanrequired = (Integer) in.readValue(Integer.class.getClassLoader());
        this.discountbean = (Integer) in.readValue(Integer.class.getClassLoader());
        this.source = in.readString();
        this.brand = in.readString();
        this.material = in.readString();
        this.weight = in.readString();
        this.size = in.readString();
        this.zhuyishixiang = in.readString();
        this.quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.picture = in.readString();
        this.customerbean = (BigDecimal) in.readSerializable();
        this.info = in.readString();
        this.content = in.readString();
        this.kuanshi = in.readString();
    }

    public static final Parcelable.Creator<GiftScoreDetial> CREATOR = new Parcelable.Creator<GiftScoreDetial>() {
        @Override
        public GiftScoreDetial createFromParcel(Parcel source) {
            return new GiftScoreDetial(source);
        }

        @Override
        public GiftScoreDetial[] newArray(int size) {
            return new GiftScoreDetial[size];
        }
    };
}
