/*
 * Holds one project record (name, duration, prices, pictures, review state) and moves it through
 * an Android Parcel after the PraiseEntity state. writeToParcel writes the fields and
 * readFromParcel reads them back. The CREATOR path reaches readFromParcel through the protected
 * constructor, and a caller can also call it on an existing instance; both sides must list the
 * fields in the same order after the superclass block. The IReview and IShare methods map onto
 * existing fields: name and title come from projectName, the thumbnail from projectPic and the
 * share link from linkUrl.
 */
package com.selnelor.entity.store;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selnelor.entity.IReview;
import com.selnelor.entity.IShare;
import com.selnelor.entity.PraiseEntity;

import java.util.ArrayList;

public class ProjectEntity extends PraiseEntity implements IReview, IShare {

	/**
	 * Android rebuilds instances through this static CREATOR; createFromParcel goes through the
	 * protected constructor, and newArray returns a typed array of nulls of the requested size.
	 */
	public static final Parcelable.Creator<ProjectEntity> CREATOR = new Parcelable.Creator<ProjectEntity>() {
		@Override
		public ProjectEntity createFromParcel(Parcel source) {
			return new ProjectEntity(source);
		}

		@Override
		public ProjectEntity[] newArray(int size) {
			return new ProjectEntity[size];
		}
	};
	private String discountMsg = "";// 优惠信息
	/** 名称 */
	private String projectName = "";

	/** 单次时长 */
	private String danciShijian = "";

	
	/** 累计被治疗次数 */
	private Integer adviceTimes = 0;

	/** 单次体验价格 */
	private String danciTiyanPrice;

	/** 项目价格 */
	private Float projectPrice = 0f;

	/** 单次价格 */
	private Float danciPrice = 0f;

	/** 项目图片 */
	private String projectPic = "";

	/** 多图列表 */
	private ArrayList<String> imageUrls;

	/** 项目简介 **/
	private String projectIntro;

	/** 是否被点评过 **/
	private boolean isReviewed = false;
	private int goodCommentTimesProject;// 项目好评数量
	private long id;// 项目id
	private String displayStr;

	private String mobilePic;
	private String isAgent;
	private String linkUrl;

	private String nurseCycle; 			// 养护周期
	private String homeAdvice; 			// 居家护理建议
	private int isHot = 0;				// 是否热门项目
	private String lastTime;

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public ProjectEntity() {
	}

	/**
	 * Field initialisers run before this body, so defaults such as projectName = "" are
	 * overwritten by whatever was parcelled, null included.
	 */
	protected ProjectEntity(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Reads back exactly what writeToParcel wrote: superclass state first, then this class's
	 * fields in the same order and with matching types. Adding, removing or reordering a field on
	 * one side only shifts every later read onto the wrong data.
	 */
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		setId(in.readLong());
		setGoodCommentTimesProject(in.readInt());
		setDiscountMsg(in.readString());
		setProjectName(in.readString());
		setDanciShijian(in.readString());
		setAdviceTimes(in.readInt());
		setDanciTiyanPrice(in.readString());
		// readValue pairs with writeValue, which stores a type tag, so a null Float survives the
		// round trip; the cast expects a Float to have been written.
		projectPrice = (Float) in.readValue(Float.class.getClassLoader());
		danciPrice = (Float) in.readValue(Float.class.getClassLoader());
		setProjectPic(in.readString());
		// readStringList fills a list it is given rather than returning one, so a fresh list is
		// created first and the field is non-null after a read.
		imageUrls = new ArrayList<String>();
		in.readStringList(imageUrls);
		setProjectIntro(in.readString());
		// The boolean travels as an int; 1 reads as true and any other value as false.
		isReviewed = in.readInt() == 1;
		
		displayStr = in.readString();
		mobilePic = in.readString();
		isAgent = in.readString();
		linkUrl = in.readString();

		nurseCycle = in.readString();
		homeAdvice = in.readString();
		isHot = in.readInt();
	}

	public String getNurseCycle() {
		return nurseCycle;
	}

	public void setNurseCycle(String nurseCycle) {
		this.nurseCycle = nurseCycle;
	}

	public String getHomeAdvice() {
		return homeAdvice;
	}

	public void setHomeAdvice(String homeAdvice) {
		this.homeAdvice = homeAdvice;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	/**
	 * The share link is the same linkUrl returned by getLinkUrl, so setLinkUrl changes both.
	 */
	@Override
	public String getShareUrl() {
		return linkUrl;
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

	public void setReviewed(boolean isReviewed) {
		this.isReviewed = isReviewed;
	}

	public boolean isReviewed() {
		return isReviewed;
	}

	public Float getProjectPrice() {
		return projectPrice;
	}

	public void setProjectPrice(Float projectPrice) {
		this.projectPrice = projectPrice;
	}

	public Float getDanciPrice() {
		return danciPrice;
	}

	public void setDanciPrice(Float danciPrice) {
		this.danciPrice = danciPrice;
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

	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * 获取项目名称
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * 设置项目名称
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * 获取单次时间
	 */
	public String getDanciShijian() {
		return danciShijian;
	}

	/**
	 * 设置单次时间
	 */
	public void setDanciShijian(String danciShijian) {
		this.danciShijian = danciShijian;
	}

	/**
	 * 获取累计被治疗次数
	 */
	public Integer getAdviceTimes() {
		return adviceTimes;
	}

	/**
	 * 设置累计被治疗次数
	 */
	public void setAdviceTimes(Integer adviceTimes) {
		this.adviceTimes = adviceTimes;
	}

	/**
	 * 获取单次体验价格，为空时返回 "0.00"
	 */
	public String getDanciTiyanPrice() {
		// TextUtils.isEmpty is true for both null and "", so either gives "0.00"; any other text,
		// even whitespace, is returned unchanged.
		if (TextUtils.isEmpty(danciTiyanPrice)) {
			return "0.00";
		} else {
			return danciTiyanPrice;
		}
	}

	/**
	 * 设置单次体验价格
	 */
	public void setDanciTiyanPrice(String danciTiyanPrice) {
		this.danciTiyanPrice = danciTiyanPrice;
	}

	/**
	 * 获取项目图片
	 */
	public String getProjectPic() {
		return projectPic;
	}

	/**
	 * 设置项目图片
	 */
	public void setProjectPic(String projectPic) {
		this.projectPic = projectPic;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(id);
		dest.writeInt(goodCommentTimesProject);
		dest.writeString(discountMsg);

		dest.writeString(projectName);
		dest.writeString(danciShijian);
		dest.writeInt(adviceTimes);
		// Writes the raw field rather than the getter, so an empty price stays empty after reading
		// instead of becoming "0.00".
		dest.writeString(danciTiyanPrice);
		dest.writeValue(projectPrice);
		dest.writeValue(danciPrice);
		dest.writeString(projectPic);
		dest.writeStringList(imageUrls);
		dest.writeString(projectIntro);
		dest.writeInt(isReviewed ? 1 : 0);
		
		dest.writeString(displayStr);
		dest.writeString(mobilePic);
		dest.writeString(isAgent);
		dest.writeString(linkUrl);

		dest.writeString(nurseCycle);
		dest.writeString(homeAdvice);
		dest.writeInt(isHot);
	}

	@Override
	public String getName() {
		return projectName;
	}

	@Override
	public String getTitle() {
		return projectName;
	}

	/**
	 * These interface members have no backing data here: getBrief and getShareReportUrl return
	 * null and getPublisherId returns 0, so callers must cope with those values.
	 */
	@Override
	public String getBrief() {
		return null;
	}

	@Override
	public String getThumbUrl() {
		return projectPic;
	}

	@Override
	public long getPublisherId() {
		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String getShareReportUrl() {
		return null;
	}
}
