/*
 * Describes one card in the user's card wallet: its type, store, opening time, bought and
 * remaining counts, amount, points, review flag, code, expiry and project-limit flag. It is both
 * Parcelable and an IReview, and exposes id and cardName to review code through getId and getName.
 * cardType holds one of the TYPE_ constants, and no constant uses 3. writeToParcel and
 * readFromParcel move the fields in one fixed sequence. The Parcel constructor, which CREATOR
 * calls, delegates to readFromParcel.
 */
package com.selnelor.entity.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.review.IReview;

/**
 * 我的卡包实体
 *
 */
public class MyCardEntity implements Parcelable, IReview {

    //卡包类型
    public static final int TYPE_TREATMENT = 0;    //疗程卡
    public static final int TYPE_INTEGRATED = 1;   //综合卡
    public static final int TYPE_MEMBER     = 2;   //会员卡
    public static final int TYPE_TIME_LIMIT = 4;   //限时卡

    private String cardName;//卡包名称
    private int cardType;// 卡包类型，疗程卡：0；综合卡：1；会员卡：2，限时卡:4；
    private long id;//卡编码
    private String cardPic;// 图标
    private long storeId;//门店编码
    private String storeName;//门店名称
    private String createTime;//开卡时间
    private float buyTimes;//购买次数
    private float remainTimes;//剩余次数
    private float buyMoney;//购买卡包金额
    private float remainScore;//剩余积分
    /**
     * Starts false and goes into the parcel as the int 1 or 0.
     */
    private boolean isReviewed = false;//是否已点评
    private String cardCode;//卡包代码
    private String expiryDate;//有效期
    /**
     * Kept as a String and passed through parcels unchanged; this class gives its values no
     * meaning.
     */
    private String isProjectLimit;//是否有项目限制

    public String getIsProjectLimit() {
        return isProjectLimit;
    }

    public void setIsProjectLimit(String isProjectLimit) {
        this.isProjectLimit = isProjectLimit;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public boolean isReviewed() {
        return isReviewed;
    }

    public void setReviewed(boolean isReviewed) {
        this.isReviewed = isReviewed;
    }

    /**
     * There are two setRemainTimes overloads, this float one and an int one further down. An int
     * argument selects the int overload, which widens the value to float, so both write the same
     * field.
     */
    public void setRemainTimes(float remainTimes) {
        this.remainTimes = remainTimes;
    }

    public MyCardEntity() {
        super();
    }

    /**
     * CREATOR calls this constructor to build an instance straight from a parcel.
     */
    protected MyCardEntity(Parcel in) {
        readFromParcel(in);
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * The IReview name is the card name, so getName and getCardName return the same value.
     */
    @Override
    public String getName() {
        return cardName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCardPic() {
        return cardPic;
    }

    public void setCardPic(String cardPic) {
        this.cardPic = cardPic;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public float getBuyTimes() {
        return buyTimes;
    }

    public void setBuyTimes(float buyTimes) {
        this.buyTimes = buyTimes;
    }

    public float getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public float getBuyMoney() {
        return buyMoney;
    }

    public void setBuyMoney(float buyMoney) {
        this.buyMoney = buyMoney;
    }

    public float getRemainScore() {
        return remainScore;
    }

    public void setRemainScore(float remainScore) {
        this.remainScore = remainScore;
    }

    @Override
    public String toString() {
        return "MyCardEntity [cardName=" + cardName + ", cardType=" + cardType
                + ", id=" + id + ", cardPic=" + cardPic + ", storeId="
                + storeId + ", storeName=" + storeName + ", createTime="
                + createTime + ", buyTimes=" + buyTimes + ", remainTimes="
                + remainTimes + ", buyMoney=" + buyMoney + ", remainScore="
                + remainScore + ", isReviewed=" + isReviewed + ", cardCode="
                + cardCode + ", expiryDate=" + expiryDate + ", isProjectLimit="
                + isProjectLimit + "]";
    }

    /**
     * Must mirror writeToParcel field for field. storeId and storeName are read after the four
     * floats, not where they are declared, and cardCode, expiryDate and isProjectLimit come last.
     */
    public void readFromParcel(Parcel source) {
        cardName = source.readString();
        cardType = source.readInt();
        id = source.readLong();
        cardPic = source.readString();
        createTime = source.readString();
        buyTimes = source.readFloat();
        remainTimes = source.readFloat();
        buyMoney = source.readFloat();
        remainScore = source.readFloat();
        storeId = source.readLong();
        storeName = source.readString();
        // Only the exact int 1 means reviewed; 0 or any other value reads as false.
        isReviewed = (source.readInt() == 1);
        cardCode = source.readString();
        expiryDate = source.readString();
        isProjectLimit = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the layout that readFromParcel reads back. Change both
        // methods together.
        dest.writeString(cardName);
        dest.writeInt(cardType);
        dest.writeLong(id);
        dest.writeString(cardPic);
        dest.writeString(createTime);
        dest.writeFloat(buyTimes);
        dest.writeFloat(remainTimes);
        dest.writeFloat(buyMoney);
        dest.writeFloat(remainScore);
        dest.writeLong(storeId);
        dest.writeString(storeName);
        // The boolean goes as an int: true becomes 1 and false becomes 0.
        dest.writeInt(isReviewed ? 1 : 0);
        dest.writeString(cardCode);
        dest.writeString(expiryDate);
        dest.writeString(isProjectLimit);
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The framework looks this field up by the name CREATOR. createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<MyCardEntity> CREATOR = new Parcelable.Creator<MyCardEntity>() {
        @Override
        public MyCardEntity createFromParcel(Parcel source) {
            return new MyCardEntity(source);
        }

        @Override
        public MyCardEntity[] newArray(int size) {
            return new MyCardEntity[size];
        }
    };
}
