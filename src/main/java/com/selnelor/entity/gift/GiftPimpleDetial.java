/*
 * Holds the detail of one gift that is exchanged for beans, keeping most values as text and
 * turning numbers into ints or floats only when they are read. The getters for discountbean,
 * quantity, beanrequired and customerbean map missing or unparseable values to 0. getBeanrequired
 * combines two of them, giving the required beans minus the parsed discount. The object is
 * Parcelable, and writeToParcel and the Parcel constructor share one fifteen-field order.
 */
package com.selnelor.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class GiftPimpleDetial implements Parcelable {
  /*款式和豆子折扣参数*/
    private String style;
    /**
     * Kept as text with no setter, so within this class only the Parcel constructor assigns it;
     * getDiscountbean parses it on every call.
     */
    private String discountbean;
    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Null and any text that Integer.parseInt rejects both give 0; for example "50" gives 50,
     * while "50.5" or "abc" gives 0.
     */
    public int getDiscountbean() {
    if(this.discountbean==null){
        return 0;
    }
        try {
            return Integer.parseInt(discountbean);
        } catch (Exception e) {
            return 0;
        }

    }


    /*礼品名称*/
    private String giftname;
    /*礼品编码*/
    private String code;
    /*兑换需要的分*/
    private Integer beanrequired;
    /*图片地址*/
    private String picture;
    /*数量*/
    private String quantity;

    /*产地*/
    private String source;
    /*品牌*/
    private String brand;
    /*材料*/
    private String material;
    /*重量*/
    private String weight;
    /*尺寸*/
    private String size;
    /*注意事项*/
    private String notice;
    /*礼品说明*/
    private String content;
    /*1元钱能兑换多少分*/
    private Integer customerbean;

    /*1元钱能兑换多少分*/
    public float getCustomerbean() {
        //若customerbean为null值,则返回0
if(this.customerbean==null){
  return 0;
}
        // The Integer goes through a decimal string and BigDecimal and comes back as a float, so a
        // stored 12 is returned as 12.0.
        return Float.valueOf((new BigDecimal(String.valueOf(customerbean))).toString());
    }

    /**
     * Boxing the int means that after this call customerbean is never null, so the getter's 0
     * fallback then no longer applies.
     */
    public void setCustomerbean(int customerbean) {
        this.customerbean = customerbean;
    }

    public int getBeanrequired() {
if(this.beanrequired==null){
    return 0 ;
}
      // The stored requirement minus the parsed discount, with no lower bound: beanrequired 500
      // with discountbean "50" gives 450, an unparseable discount leaves 500, and a discount of
      // "600" gives -100.
      return   this.beanrequired-getDiscountbean();
    }

    public void setBeanrequired(int beanrequired) {
        this.beanrequired = beanrequired;
    }

    /*礼品名称*/
    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    /*礼品编码*/
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /*图片地址*/
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /*数量*/
    public int getQuantity() {
// quantity is text with no setter here; null gives 0.
if(this.quantity==null) {
    return 0;
}
      // Any text Integer.parseInt rejects, such as "3 pcs", also gives 0 rather than an exception.
      try{
         return Integer.parseInt(this.quantity);
      }catch (Exception e){
          return 0;
      }
    }

    /*产地*/
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /*品牌*/
    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /*材料*/
    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    /*重量*/
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /*尺寸*/
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /*注意事项*/
    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /*礼品说明*/
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Prints the raw stored fields, so beanrequired here is the value before the discount,
        // unlike getBeanrequired.
        return "GiftPimpleDetial{" +
                "giftname='" + giftname + '\'' +
                ", code='" + code + '\'' +
                ", beanrequired=" + beanrequired +
                ", picture='" + picture + '\'' +
                ", quantity=" + quantity +
                ", source='" + source + '\'' +
                ", brand='" + brand + '\'' +
                ", material='" + material + '\'' +
                ", weight='" + weight + '\'' +
                ", size='" + size + '\'' +
                ", notice='" + notice + '\'' +
                ", content='" + content + '\'' +
                ", customerbean=" + customerbean +
                ", style='" + style + '\'' +
                ", discountbean=" + discountbean +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GiftPimpleDetial() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.giftname);
        dest.writeString(this.code);
        // writeValue keeps a null Integer as null; the matching readValue in the Parcel
        // constructor returns it, which the Integer cast accepts.
        dest.writeValue(this.beanrequired);
        dest.writeString(this.picture);
        dest.writeString(this.quantity);
        dest.writeString(this.source);
        dest.writeString(this.brand);
        dest.writeString(this.material);
        dest.writeString(this.weight);
        dest.writeString(this.size);
        dest.writeString(this.notice);
        dest.writeString(this.content);
        dest.writeValue(this.customerbean);
        dest.writeString(this.style);
        dest.writeString(this.discountbean);
    }

    /**
     * Reads must follow exactly the field order of writeToParcel, since a Parcel holds values
     * without names.
     */
    protected GiftPimpleDetial(Parcel in) {
        this.giftname = in.readString();
        this.code = in.readString();
        this.beanrequired = (Integer) in.readValue(Integer.class.getClassLoader());
        this.picture = in.readString();
        this.quantity = in.readString();
        this.source = in.readString();
        this.brand = in.readString();
        this.material = in.readString();
        this.weight = in.readString();
        this.size = in.readString();
        this.notice = in.readString();
        this.content = in.readString();
        this.customerbean = (Integer) in.readValue(Integer.class.getClassLoader());
        this.style = in.readString();
        this.discountbean = in.readString();
    }

    public static final Parcelable.Creator<GiftPimpleDetial> CREATOR = new Parcelable.Creator<GiftPimpleDetial>() {
        @Override
        public GiftPimpleDetial createFromParcel(Parcel source) {
            return new GiftPimpleDetial(source);
        }

        @Override
        public GiftPimpleDetial[] newArray(int size) {
            return new GiftPimpleDetial[size];
        }
    };
}
