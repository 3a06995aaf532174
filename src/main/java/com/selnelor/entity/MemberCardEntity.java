/*
 * Holds one member card offer and passes it between Android components as a Parcelable.
 * writeToParcel and readFromParcel handle every field except lastTime in one fixed order. The
 * Parcel constructor used by CREATOR delegates to readFromParcel, so the two lists of steps must
 * always change together.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MemberCardEntity implements Parcelable {

    /**
     * Not written to or read from a Parcel, so a copy made through CREATOR has it null; toString
     * leaves it out as well.
     */
    private String lastTime;//倒计时显示剩余时间

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    private long id;
    private String projectName;

    private String projectPic;//联合卡封面
    private ArrayList<String> imageUrls;//大图详情轮播列表
    private float projectPrice;//原价
    private float projectDiscount;//传统联合卡折扣
    private float classicProjectDiscount;//项目折扣
    private float productDiscount;//产品折扣
    private String projectIntro;


    private int discountType;// 折扣类型1：折扣 ，2:加价送
    private float giftPrice; //赠送面额

    public MemberCardEntity() {

    }

    /**
     * Called by CREATOR; the object starts empty and readFromParcel fills it.
     */
    protected MemberCardEntity(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must read in exactly the order writeToParcel writes: id, the two strings and the image list,
     * the four floats, projectIntro, then discountType and giftPrice. A change in one method
     * without the other shifts every later value onto the wrong bytes. Because it is public, it
     * can also reload an existing object, replacing imageUrls with a new list.
     */
    public void readFromParcel(Parcel in) {

        id = in.readLong();
        projectName = in.readString();
        projectPic = in.readString();
        // readStringList fills a list that is passed in rather than returning one, so the list is
        // created before the call.
        imageUrls = new ArrayList<>();
        in.readStringList(imageUrls);
        projectPrice = in.readFloat();
        projectDiscount = in.readFloat();
        classicProjectDiscount = in.readFloat();
        productDiscount = in.readFloat();
        projectIntro = in.readString();
        // The int and float that close the record are read last because writeToParcel writes them
        // last.
        discountType=in.readInt();
        giftPrice=in.readFloat();
    }

    /**
     * Writes the fields in the order readFromParcel reads them; flags is unused.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(projectName);
        dest.writeString(projectPic);
        dest.writeStringList(imageUrls);
        dest.writeFloat(projectPrice);
        dest.writeFloat(projectDiscount);
        dest.writeFloat(classicProjectDiscount);
        dest.writeFloat(productDiscount);
        dest.writeString(projectIntro);
        dest.writeInt(discountType);
        dest.writeFloat(giftPrice);
    }

    /**
     * Android calls createFromParcel to rebuild a card and newArray to allocate a typed array of
     * the given size.
     */
    public static final Creator<MemberCardEntity> CREATOR = new Creator<MemberCardEntity>() {
        public MemberCardEntity createFromParcel(Parcel source) {
            return new MemberCardEntity(source);
        }

        public MemberCardEntity[] newArray(int size) {
            return new MemberCardEntity[size];
        }
    };

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public float getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(float giftPrice) {
        this.giftPrice = giftPrice;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectPic() {
        return projectPic;
    }

    public void setProjectPic(String projectPic) {
        this.projectPic = projectPic;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public float getProjectPrice() {
        return projectPrice;
    }

    public void setProjectPrice(float projectPrice) {
        this.projectPrice = projectPrice;
    }

    public float getProjectDiscount() {
        return projectDiscount;
    }

    public void setProjectDiscount(float projectDiscount) {
        this.projectDiscount = projectDiscount;
    }

    public float getClassicProjectDiscount() {
        return classicProjectDiscount;
    }

    public void setClassicProjectDiscount(float classicProjectDiscount) {
        this.classicProjectDiscount = classicProjectDiscount;
    }

    public float getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(float productDiscount) {
        this.productDiscount = productDiscount;
    }

    public String getProjectIntro() {
        return projectIntro;
    }

    public void setProjectIntro(String projectIntro) {
        this.projectIntro = projectIntro;
    }


    /**
     * Shows every parceled field; lastTime is left out.
     */
    @Override
    public String toString() {
        return "MemberCardEntity [id=" + id + ", projectName=" + projectName
                + ", projectPic=" + projectPic + ", imageUrls=" + imageUrls
                + ", projectPrice=" + projectPrice + ", projectDiscount="
                + projectDiscount + ", classicProjectDiscount="
                + classicProjectDiscount + ", productDiscount="
                + productDiscount + ", projectIntro=" + projectIntro
                + ", discountType=" + discountType + ", giftPrice="
                + giftPrice + "]";
    }

    /**
     * 0 means the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
