/*
 * Models one row of a project list, which is either a category header built from a type and title
 * or a project item carrying an id, a name, prices, counters and store metadata. The id/name/price
 * constructor creates an item that is already marked as added. The added flag can later be changed
 * through setAdded or the public field. Instances cross Android component boundaries as
 * Parcelables. writeToParcel emits the fields in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence, so both lists must always change
 * together.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * One class serves both header rows and project rows. Fields are filled one by one through
 * constructors or setters with no validation, so any reference field may be null and any number 0,
 * and nothing ties the price fields to each other.
 */
public class AllProListBean  implements Parcelable {

    private final static String TAG = "AllProListBean";
    /**
     * type = 0 ,代表是分动标题专用
     */
    public int type;

    /**
     * Label for a header row; it is written to the parcel, so a parceled header keeps it.
     */
    public String title;

    /**
     * Integer array that no constructor sets and that is neither written nor read by the parcel
     * code, so a parceled copy always has src null.
     */
    public int[] src;

    /**
     * Starts at -1, which header rows and beans built with no arguments keep until setId is
     * called.
     */
    private long id = -1;
    private String projectName;
    /**
     * Public and also reached through isAdded/setAdded, so both paths read and write the same
     * flag; the parcel carries it as its last byte.
     */
    public boolean isAdded;

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    /**
     * 构造一个分类标题栏
     * @param type
     * @param title
     */
    public AllProListBean(int type, String title) {
        // Only type and title are set here; id stays -1 and every project field keeps its default,
        // so a header row carries no project data.
        this.type = type;
        this.title = title;
    }

    /**
     * Builds an already-added project entry from id, name and price alone; the other five
     * BigDecimal prices stay null and every int counter stays 0.
     */
    public AllProListBean(long id,String name,BigDecimal price){
        this.id = id;
        projectName = name;
        isAdded = true;
        projectPrice = price;
        this.isAdded = true;

    }


    /**
     * Leaves every field at its default: id -1, references null, numbers 0, flags false.
     */
    public AllProListBean() {

    }

    /**
     * 主键id
     */


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 项目名称

     */
    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * 项目二维码\条码
     */
    private String projectCode;

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    /**
     * 项目分类id（T_STORE_PROJECT_TYPE.ID）
     */
    private String tStoreProjectTypeId;

    public String gettStoreProjectTypeId() {
        return tStoreProjectTypeId;
    }

    public void settStoreProjectTypeId(String tStoreProjectTypeId) {
        this.tStoreProjectTypeId = tStoreProjectTypeId;
    }

    /**
     * 单次时长
     */
    private String danciShijian;

    public String getDanciShijian() {
        return danciShijian;
    }

    public void setDanciShijian(String danciShijian) {
        this.danciShijian = danciShijian;
    }

    /**
     * 最低项目价格
     */
    private BigDecimal projectPrice;

    public BigDecimal getProjectPrice() {
        return projectPrice;
    }

    public void setProjectPrice(BigDecimal projectPrice) {
        this.projectPrice = projectPrice;
    }

    /**
     * 建议次数
     */
    private BigDecimal adviceTimes;

    public BigDecimal getAdviceTimes() {
        return adviceTimes;
    }

    public void setAdviceTimes(BigDecimal adviceTimes) {
        this.adviceTimes = adviceTimes;
    }
    /**
     * 单次价格
     */
    private BigDecimal danciPrice;

    public BigDecimal getDanciPrice() {
        return danciPrice;
    }

    public void setDanciPrice(BigDecimal danciPrice) {
        this.danciPrice = danciPrice;
    }

    /**
     * 单次体验价格
     */
    private BigDecimal danciTiyanPrice;

    public BigDecimal getDanciTiyanPrice() {
        return danciTiyanPrice;
    }

    public void setDanciTiyanPrice(BigDecimal danciTiyanPrice) {
        this.danciTiyanPrice = danciTiyanPrice;
    }

    /**
     * 会员价格
     */
    private BigDecimal memberPrice;

    public BigDecimal getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(BigDecimal memberPrice) {
        this.memberPrice = memberPrice;
    }

    /**
     * 单次价格(单次项目)
     */
    private BigDecimal projectOncePrice;

    public BigDecimal getProjectOncePrice() {
        return projectOncePrice;
    }

    public void setProjectOncePrice(BigDecimal projectOncePrice) {
        this.projectOncePrice = projectOncePrice;
    }

    /**
     * 是否有效（0无效，1有效）
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 项目图片
     */
    private String projectPic;

    public String getProjectPic() {
        return projectPic;
    }

    public void setProjectPic(String projectPic) {
        this.projectPic = projectPic;
    }

    /**
     * T_STORE.id
     */
    private String tStoreId;

    public String gettStoreId() {
        return tStoreId;
    }

    public void settStoreId(String tStoreId) {
        this.tStoreId = tStoreId;
    }

    /**
     * 排序号
     */
    private String sequence;

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    /**
     * 拼音检索码
     */
    private String pinyin;

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * 项目简介
     */
    private String projectIntro;

    public String getProjectIntro() {
        return projectIntro;
    }

    public void setProjectIntro(String projectIntro) {
        this.projectIntro = projectIntro;
    }

    /**
     * 是否允许同时做多个项目（0否，1是）
     */
    private int isRepeatOrder;

    public int getIsRepeatOrder() {
        return isRepeatOrder;
    }

    public void setIsRepeatOrder(int isRepeatOrder) {
        this.isRepeatOrder = isRepeatOrder;
    }

    /**
     * 项目好评数
     */
    private int goodCommentTimesProject;

    public int getGoodCommentTimesProject() {
        return goodCommentTimesProject;
    }

    public void setGoodCommentTimesProject(int goodCommentTimesProject) {
        this.goodCommentTimesProject = goodCommentTimesProject;
    }

    /**
     * 项目差评数
     */
    private int badCommentTimesProject;

    public int getBadCommentTimesProject() {
        return badCommentTimesProject;
    }

    public void setBadCommentTimesProject(int badCommentTimesProject) {
        this.badCommentTimesProject = badCommentTimesProject;
    }

    /**
     * 美发卡好评数
     */
    private int goodCommentTimesCard;

    public int getGoodCommentTimesCard() {
        return goodCommentTimesCard;
    }

    public void setGoodCommentTimesCard(int goodCommentTimesCard) {
        this.goodCommentTimesCard = goodCommentTimesCard;
    }

    /**
     * 美发卡差评数
     */
    private int badCommentTimesCard;

    public int getBadCommentTimesCard() {
        return badCommentTimesCard;
    }

    public void setBadCommentTimesCard(int badCommentTimesCard) {
        this.badCommentTimesCard = badCommentTimesCard;
    }

    /**
     * 点赞数
     */
    private int praiseTimes;

    public int getPraiseTimes() {
        return praiseTimes;
    }

    public void setPraiseTimes(int praiseTimes) {
        this.praiseTimes = praiseTimes;
    }

    /**
     * 总部ID（T_STORE.STORE_ID）
     */
    private String headquartersId;

    public String getHeadquartersId() {
        return headquartersId;
    }

    public void setHeadquartersId(String headquartersId) {
        this.headquartersId = headquartersId;
    }

    /**
     * 是否总部项目(0：否，1：是)
     */
    private int isHq;

    public int getIsHq() {
        return isHq;
    }

    public void setIsHq(int isHq) {
        this.isHq = isHq;
    }

    /**
     * 是否继承总部(0：否，1：是)
     */
    private int isInherit;

    public int getIsInherit() {
        return isInherit;
    }

    public void setIsInherit(int isInherit) {
        this.isInherit = isInherit;
    }

    /**
     * 是否经典(0:否,1:是)
     */
    private boolean isclassic;

    public boolean isclassic() {
        return isclassic;
    }

    public void setIsclassic(boolean isclassic) {
        this.isclassic = isclassic;
    }

    /**
     * 创建时间
     */
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * 创建人
     */
    private String creatorEmployeeId;

    public String getCreatorEmployeeId() {
        return creatorEmployeeId;
    }

    public void setCreatorEmployeeId(String creatorEmployeeId) {
        this.creatorEmployeeId = creatorEmployeeId;
    }

    /**
     * 做一次需护理一次的周期 单位天
     */
    private String nurseCycle;

    public String getNurseCycle() {
        return nurseCycle;
    }

    public void setNurseCycle(String nurseCycle) {
        this.nurseCycle = nurseCycle;
    }

    /**
     * 经营商id
     */
    private String agentId;

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    /**
     * 对应经营商子项目id
     */
    private String agentProjectId;

    public String getAgentProjectId() {
        return agentProjectId;
    }

    public void setAgentProjectId(String agentProjectId) {
        this.agentProjectId = agentProjectId;
    }

    /**
     * 是否热点项目（0：否，1：是）
     */
    private String isHot;

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    /**
     * 项目浏览量
     */
    private String projectViews;

    public String getProjectViews() {
        return projectViews;
    }

    public void setProjectViews(String projectViews) {
        this.projectViews = projectViews;
    }

    /**
     * 最后更新时间
     */
    private String lastUpdateTime;

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * 美发卡建议项目图片手机端
     */
    private String mobilePic;

    public String getMobilePic() {
        return mobilePic;
    }

    public void setMobilePic(String mobilePic) {
        this.mobilePic = mobilePic;
    }

    /**
     * 是否端外开放美发卡
     */
    private String isOpen;

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * 维护详细说明
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 是否属于平台卡
     */
    private String isPingtai;

    public String getIsPingtai() {
        return isPingtai;
    }

    public void setIsPingtai(String isPingtai) {
        this.isPingtai = isPingtai;
    }

    /**
     * App是否推荐（1：是，0：否）
     */
    private int isAppHot;

    public int getIsAppHot() {
        return isAppHot;
    }

    public void setIsAppHot(int isAppHot) {
        this.isAppHot = isAppHot;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Parcel stores no field
     * names, so inserting, dropping or moving a read on only one side shifts every later read onto
     * the wrong bytes. type and src are not read and keep their defaults, type 0 and src null.
     */
    protected AllProListBean(Parcel in) {
        // writeValue stored id as a boxed Long behind a type tag, so readValue returns a Long that
        // is unboxed here; id is a primitive, so the written value is never null.
        id = (Long) in.readValue(Long.class.getClassLoader());
        projectName = in.readString();
        projectCode = in.readString();
        tStoreProjectTypeId = in.readString();
        danciShijian = in.readString();
        // The six BigDecimal prices travel through Java serialization, and each cast relies on the
        // writer having put a BigDecimal in this exact slot.
        projectPrice = (BigDecimal) in.readSerializable();
        adviceTimes = (BigDecimal) in.readSerializable();
        danciPrice = (BigDecimal) in.readSerializable();
        danciTiyanPrice = (BigDecimal) in.readSerializable();
        memberPrice = (BigDecimal) in.readSerializable();
        projectOncePrice = (BigDecimal) in.readSerializable();
        status = in.readInt();
        projectPic = in.readString();
        tStoreId = in.readString();
        sequence = in.readString();
        pinyin = in.readString();
        projectIntro = in.readString();
        isRepeatOrder = in.readInt();
        goodCommentTimesProject = in.readInt();
        badCommentTimesProject = in.readInt();
        goodCommentTimesCard = in.readInt();
        badCommentTimesCard = in.readInt();
        praiseTimes = in.readInt();
        headquartersId = in.readString();
        isHq = in.readInt();
        isInherit = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        isclassic = in.readByte() != 0;
        createTime = in.readString();
        creatorEmployeeId = in.readString();
        nurseCycle = in.readString();
        agentId = in.readString();
        agentProjectId = in.readString();
        isHot = in.readString();
        projectViews = in.readString();
        lastUpdateTime = in.readString();
        mobilePic = in.readString();
        isOpen = in.readString();
        content = in.readString();
        isPingtai = in.readString();
        isAppHot = in.readInt();
        // title is restored so a header row that passes through a Parcel keeps its label.
        title = in.readString();
        isAdded = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances.
     * createFromParcel delegates to the protected constructor, and newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<AllProListBean> CREATOR = new Creator<AllProListBean>() {
        @Override
        public AllProListBean createFromParcel(Parcel in) {
            return new AllProListBean(in);
        }

        @Override
        public AllProListBean[] newArray(int size) {
            return new AllProListBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format and must match the Parcel constructor line
        // for line; the flags argument is not consulted.
        dest.writeValue(id);
        dest.writeString(projectName);
        dest.writeString(projectCode);
        dest.writeString(tStoreProjectTypeId);
        dest.writeString(danciShijian);
        // Each BigDecimal is written with Java serialization, which keeps both its unscaled value
        // and its scale, so 1.50 comes back as 1.50 and not as 1.5.
        dest.writeSerializable(projectPrice);
        dest.writeSerializable(adviceTimes);
        dest.writeSerializable(danciPrice);
        dest.writeSerializable(danciTiyanPrice);
        dest.writeSerializable(memberPrice);
        dest.writeSerializable(projectOncePrice);
        dest.writeInt(status);
        dest.writeString(projectPic);
        dest.writeString(tStoreId);
        dest.writeString(sequence);
        dest.writeString(pinyin);
        dest.writeString(projectIntro);
        dest.writeInt(isRepeatOrder);
        dest.writeInt(goodCommentTimesProject);
        dest.writeInt(badCommentTimesProject);
        dest.writeInt(goodCommentTimesCard);
        dest.writeInt(badCommentTimesCard);
        dest.writeInt(praiseTimes);
        dest.writeString(headquartersId);
        dest.writeInt(isHq);
        dest.writeInt(isInherit);
        // isclassic becomes byte 1 or 0 and is decoded with != 0 on the read side.
        dest.writeByte((byte) (isclassic ? 1 : 0));
        dest.writeString(createTime);
        dest.writeString(creatorEmployeeId);
        dest.writeString(nurseCycle);
        dest.writeString(agentId);
        dest.writeString(agentProjectId);
        dest.writeString(isHot);
        dest.writeString(projectViews);
        dest.writeString(lastUpdateTime);
        dest.writeString(mobilePic);
        dest.writeString(isOpen);
        dest.writeString(content);
        dest.writeString(isPingtai);
        dest.writeInt(isAppHot);
        dest.writeString(title);
        // isAdded is written last, mirroring the final read in the Parcel constructor.
        dest.writeByte((byte) (isAdded ? 1 : 0));
    }
}
