/*
 * Describes one project with pricing, pictures, care advice and review state, adds it to the data
 * held by PraiseEntity, and serves the IReview and IShare contracts by mapping their getters onto
 * its own fields. As a Parcelable it writes the superclass portion first and then its own fields,
 * and the Parcel constructor reads in the same order after super(in), so the two sequences must
 * change together. Several fields start as empty strings or zero so a fresh object has non-null
 * values before any setter runs; set or unparcelled values may still be null.
 */
package com.selnelor.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.IReview;
import com.selnelor.entity.IShare;
import com.selnelor.entity.PraiseEntity;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProjectEntity extends PraiseEntity implements IReview, IShare, Parcelable {

    /**
     * Calls the no-argument PraiseEntity constructor. The field initializers then give
     * discountMsg, projectName, danciShijian and projectPic an empty string, adviceTimes 0,
     * danciPrice and memberPrice 0f, isReviewed false and isHot 0.
     */
    public ProjectEntity(){
    	super();
    }
    
    private long id;
    private int goodCommentTimesProject;
    private String discountMsg = "";
    private String projectName = "";
    private String danciShijian = "";
    /**
     * Has no default, so getProjectPrice returns null until a setter or the parcel supplies a
     * value.
     */
    private BigDecimal projectPrice;
    /**
     * Boxed types accept null through their setters; the parcel code moves them with writeValue
     * and readValue, so a null comes back as null instead of failing on unboxing.
     */
    private Integer adviceTimes = 0;
    private Float danciPrice = 0f;
    private Float memberPrice = 0f;
    private String danciTiyanPrice;
    private String projectPic = "";
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * here; after unparcelling it is a new list built by createStringArrayList.
     */
    private ArrayList<String> imageUrls;
    private String projectIntro;
    private boolean isReviewed = false;
    private String displayStr;
    /**移动端详情图**/
    private String mobilePic;


    public String getNurseCycle() {
        return nurseCycle;
    }

    public void setNurseCycle(String nurseCycle) {
        this.nurseCycle = nurseCycle;
    }

    /**疗程**/
    private String nurseCycle;

    public String getHomeAdvice() {
        return homeAdvice;
    }

    public void setHomeAdvice(String homeAdvice) {
        this.homeAdvice = homeAdvice;
    }

    /**居家建议**/
    private String homeAdvice;

    private String isAgent;

    /**跳转路径**/
    private String linkUrl;
    /**项目热度**/
    private int isHot = 0;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getIsAgent() {
        return isAgent;
    }

    public void setIsAgent(String isAgent) {
        this.isAgent = isAgent;
    }

    public String getMobilePic() {
        return mobilePic;
    }

    public void setMobilePic(String mobilePic) {
        this.mobilePic = mobilePic;
    }

    public String getDisplayStr() {
        return displayStr;
    }

    public void setDisplayStr(String displayStr) {
        this.displayStr = displayStr;
    }

    public Float getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(Float memberPrice) {
        this.memberPrice = memberPrice;
    }

    public boolean isReviewed() {
        return isReviewed;
    }

    public void setReviewed(boolean isReviewed) {
        this.isReviewed = isReviewed;
    }

    public void setProjectIntro(String projectIntro) {
        this.projectIntro = projectIntro;
    }

    public String getProjectIntro() {
        return projectIntro;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setDiscountMsg(String discountMsg) {
        this.discountMsg = discountMsg;
    }

    public String getDiscountMsg() {
        return discountMsg;
    }


    public int getGoodCommentTimesProject() {
        return goodCommentTimesProject;
    }

    public void setGoodCommentTimesProject(int goodCommentTimesProject) {
        this.goodCommentTimesProject = goodCommentTimesProject;
    }

    /**
     * Overrides a supertype's id accessor and returns the long set through setId or read from the
     * parcel.
     */
    @Override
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

    public String getDanciShijian() {
        return danciShijian;
    }

    public void setDanciShijian(String danciShijian) {
        this.danciShijian = danciShijian;
    }

    public BigDecimal getProjectPrice() {
        return projectPrice;
    }

    public void setProjectPrice(BigDecimal projectPrice) {
        this.projectPrice = projectPrice;
    }

    public Integer getAdviceTimes() {
        return adviceTimes;
    }

    public void setAdviceTimes(Integer adviceTimes) {
        this.adviceTimes = adviceTimes;
    }

    public Float getDanciPrice() {
        return danciPrice;
    }

    public void setDanciPrice(Float danciPrice) {
        this.danciPrice = danciPrice;
    }

    public String getDanciTiyanPrice() {
        return danciTiyanPrice;
    }

    public void setDanciTiyanPrice(String danciTiyanPrice) {
        this.danciTiyanPrice = danciTiyanPrice;
    }

    public String getProjectPic() {
        return projectPic;
    }

    public void setProjectPic(String projectPic) {
        this.projectPic = projectPic;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    /**
     * Builds a debug string of the fields with the superclass's string appended at the end; isHot
     * is not included.
     */
    @Override
    public String toString() {
        return "ProjectEntity [id=" + id + ", goodCommentTimesProject="
                + goodCommentTimesProject + ", discountMsg=" + discountMsg
                + ", projectName=" + projectName + ", danciShijian="
                + danciShijian + ", projectPrice=" + projectPrice
                + ", adviceTimes=" + adviceTimes + ", danciPrice=" + danciPrice
                + ", memberPrice=" + memberPrice + ", danciTiyanPrice="
                + danciTiyanPrice + ", projectPic=" + projectPic
                + ", imageUrls=" + imageUrls + ", projectIntro=" + projectIntro
                + ", isReviewed=" + isReviewed + ", displayStr=" + displayStr
                + ", mobilePic=" + mobilePic + ", isAgent=" + isAgent
                + ", linkUrl=" + linkUrl + ", nurseCycle=" + nurseCycle
                + ", homeAdvice=" + homeAdvice + ", toString()="
                + super.toString() + "]";
    }

    /**
     * getName and getTitle both return projectName, so a single setProjectName call changes what
     * either accessor reports.
     */
    @Override
    public String getName() {
        return projectName;
    }

    @Override
    public String getTitle() {
        return projectName;
    }

    /**
     * Always returns null, so callers get no summary text for a project.
     */
    @Override
    public String getBrief() {
        return null;
    }

    /**
     * The share link is linkUrl, and the thumbnail returned below is projectPic, not mobilePic.
     */
    @Override
    public String getShareUrl() {
        return linkUrl;
    }

    @Override
    public String getThumbUrl() {
        return projectPic;
    }

    /**
     * Always 0, because no publisher id is stored for a project.
     */
    @Override
    public long getPublisherId() {
        return 0;
    }

    /**
     * Always returns null.
     */
    @Override
    public String getShareReportUrl() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first, and the constructor calls super(in) before
        // reading anything, which keeps the parcel positions of both layers aligned.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.id);
        dest.writeInt(this.goodCommentTimesProject);
        dest.writeString(this.discountMsg);
        dest.writeString(this.projectName);
        dest.writeString(this.danciShijian);
        // Paired with readSerializable and a cast to BigDecimal below; serialization keeps the
        // exact value and scale of the price.
        dest.writeSerializable(this.projectPrice);
        dest.writeValue(this.adviceTimes);
        dest.writeValue(this.danciPrice);
        dest.writeValue(this.memberPrice);
        dest.writeString(this.danciTiyanPrice);
        dest.writeString(this.projectPic);
        // Paired with createStringArrayList, which builds a fresh ArrayList on the reading side.
        dest.writeStringList(this.imageUrls);
        dest.writeString(this.projectIntro);
        // The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(isReviewed ? (byte) 1 : (byte) 0);
        dest.writeString(this.displayStr);
        dest.writeString(this.mobilePic);
        dest.writeString(this.isAgent);
        dest.writeString(this.linkUrl);
        dest.writeString(this.nurseCycle);
        dest.writeString(this.homeAdvice);
        // isHot is the last value written and read; a new field must go in at the same position in
        // both this method and the constructor.
        dest.writeInt(this.isHot);
    }

    /**
     * Field initializers run before this body, and every value read here replaces them, so a field
     * defaulting to an empty string becomes null if null was written.
     */
    protected ProjectEntity(Parcel in) {
        super(in);
        this.id = in.readLong();
        this.goodCommentTimesProject = in.readInt();
        this.discountMsg = in.readString();
        this.projectName = in.readString();
        this.danciShijian = in.readString();
        this.projectPrice = (BigDecimal) in.readSerializable();
        // readValue returns the Integer or Float written above, or null; the cast must match the
        // boxed type used on the write side.
        this.adviceTimes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.danciPrice = (Float) in.readValue(Float.class.getClassLoader());
        this.memberPrice = (Float) in.readValue(Float.class.getClassLoader());
        this.danciTiyanPrice = in.readString();
        this.projectPic = in.readString();
        this.imageUrls = in.createStringArrayList();
        this.projectIntro = in.readString();
        this.isReviewed = in.readByte() != 0;
        this.displayStr = in.readString();
        this.mobilePic = in.readString();
        this.isAgent = in.readString();
        this.linkUrl = in.readString();
        this.nurseCycle = in.readString();
        this.homeAdvice = in.readString();
        this.isHot = in.readInt();
    }

    /**
     * Creator is the nested Parcelable type inherited through the interface. Android finds this
     * field by the name CREATOR when it recreates the object.
     */
    public static final Creator<ProjectEntity> CREATOR = new Creator<ProjectEntity>() {
        @Override
        public ProjectEntity createFromParcel(Parcel source) {
            return new ProjectEntity(source);
        }

        @Override
        public ProjectEntity[] newArray(int size) {
            // Returns an array of the requested size filled with null, for reading typed arrays of
            // projects.
            return new ProjectEntity[size];
        }
    };
}
