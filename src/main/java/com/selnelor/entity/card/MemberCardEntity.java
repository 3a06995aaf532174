/*
 * Carries one member card's project data and lets Android pass it between components as a
 * Parcelable. writeToParcel and readFromParcel move the fields in one fixed sequence, and the
 * Parcel constructor, which CREATOR calls, simply runs readFromParcel. A new field must be written
 * and read at the same position in both methods, or every later value is read from the wrong
 * bytes.
 */
package com.selnelor.entity.card;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**会员卡
 *
 */
public class MemberCardEntity implements Parcelable {

    private long id;//会员卡编码
    private String projectName;//项目名称
    private String projectPic;//图标
    private ArrayList<String> imageUrls;//图片地址
    private float projectPrice;//项目价格
    private float projectDiscount;//项目后期的折扣
    private float classicProjectDiscount;//经典项目的折扣
    private float productDiscount;//产品折扣
    private String projectIntro;//项目简介
    private float giftPrice;//赠送价格
    private int discountType;//折扣类型
    /**
     * With no arguments, every numeric field is zero and the name, picture, intro and image list
     * are null until setters fill them.
     */
    public MemberCardEntity() {
        super();
    }
    /**
     * CREATOR calls this constructor, and it shares readFromParcel's read sequence.
     */
    protected MemberCardEntity(Parcel in) {
        readFromParcel(in);
    }
    public void readFromParcel(Parcel source) {
        id = source.readLong();
        projectName = source.readString();
        projectPic = source.readString();
        // An empty list is handed to readStringList, which adds the parcelled strings to it. A
        // list written as null therefore comes back as an empty list, not null.
        imageUrls = new ArrayList<String>();
        source.readStringList(imageUrls);
        projectPrice = source.readFloat();
        projectDiscount = source.readFloat();
        classicProjectDiscount = source.readFloat();
        productDiscount = source.readFloat();
        projectIntro = source.readString();
        // discountType is read before giftPrice, against the declaration order, because
        // writeToParcel writes them that way; the two orders must stay identical.
        discountType = source.readInt();
        giftPrice = source.readFloat();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout: id, name, picture, image list, four
        // floats, intro, discountType, giftPrice. The flags argument is not used.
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
    @Override
    public int describeContents() {
        // Zero tells the framework the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when unmarshalling, so the name
     * must stay. newArray only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<MemberCardEntity> CREATOR = new Parcelable.Creator<MemberCardEntity>() {
        @Override
        public MemberCardEntity createFromParcel(Parcel source) {
            return new MemberCardEntity(source);
        }

        @Override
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
    /**
     * Returns the held list itself, so a caller's changes show up in this entity and in later
     * parcels.
     */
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
    @Override
    public String toString() {
        return "MemberCardEntity [id=" + id + ", projectName=" + projectName
                + ", projectPic=" + projectPic + ", imageUrls=" + imageUrls
                + ", projectPrice=" + projectPrice + ", projectDiscount="
                + projectDiscount + ", classicProjectDiscount="
                + classicProjectDiscount + ", productDiscount="
                + productDiscount + ", projectIntro=" + projectIntro
                + ", discountType=" + discountType + ", giftPrice=" + giftPrice
                + "]";
    }
}
