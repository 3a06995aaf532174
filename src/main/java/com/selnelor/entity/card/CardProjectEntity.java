/*
 * Card line item for a service project, holding counts, remaining counts and points, several
 * prices and the nested project, which can be passed between Android components as a Parcelable.
 * writeToParcel writes seven floats and then the project, and readFromParcel, which the Parcel
 * constructor also uses, reads them back in the same sequence. CREATOR wraps that constructor so
 * the platform can recreate instances and arrays.
 */
package com.selnelor.entity.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.store.ProjectEntity;

/**
 * Title: com.selnelor.entity.card.CardProjectEntity
 * Description: 卡项目实体类
 */
public class CardProjectEntity implements Parcelable{

	/**
	 * Counts are floats, so fractional values survive parcelling unchanged.
	 */
	private float times;				//次数
	private float remainTimes;			//剩余次数
	private float remainScore;			//剩余积分
	private float oldPrice;				//原价
	private float currentPrice;			//券后现价
	private float oncePrice;			//单次价格
	private float onceExpensePrice;		//单次金额
	private ProjectEntity project;		//项目实体
	
	public CardProjectEntity() {}
	
	protected CardProjectEntity(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * All seven leading values are floats, so the read order is the only thing that maps them to
	 * fields; if it drifts from writeToParcel, oldPrice could land in currentPrice with no error.
	 */
	public void readFromParcel(Parcel in) {
		this.times=in.readFloat();
		this.remainTimes=in.readFloat();
		this.remainScore=in.readFloat();
		this.oldPrice=in.readFloat();
		this.currentPrice=in.readFloat();
		this.oncePrice=in.readFloat();
		this.onceExpensePrice=in.readFloat();
		// The project is read last with the ProjectEntity class loader because writeToParcel
		// writes it last.
		this.project=in.readParcelable(ProjectEntity.class.getClassLoader());
	}
	
	/**
	 * Any field added here must be read at the same position in readFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(this.times);
		dest.writeFloat(this.remainTimes);
		dest.writeFloat(this.remainScore);
		dest.writeFloat(this.oldPrice);
		dest.writeFloat(this.currentPrice);
		dest.writeFloat(this.oncePrice);
		dest.writeFloat(this.onceExpensePrice);
		dest.writeParcelable(this.project, 1);
	}
	
	/**
	 * createFromParcel delegates to the protected constructor, which runs readFromParcel.
	 */
	public static final Parcelable.Creator<CardProjectEntity> CREATOR
    = new Parcelable.Creator<CardProjectEntity>() {
		public CardProjectEntity createFromParcel(Parcel in) {
		    return new CardProjectEntity(in);
		}
		
		public CardProjectEntity[] newArray(int size) {
		    return new CardProjectEntity[size];
		}
    };
    
	@Override
	public int describeContents() {
		return 0;
	}

	public float getOnceExpensePrice() {
		return onceExpensePrice;
	}

	public void setOnceExpensePrice(float onceExpensePrice) {
		this.onceExpensePrice = onceExpensePrice;
	}

	public float getTimes() {
		return times;
	}

	public void setTimes(float times) {
		this.times = times;
	}

	public float getOncePrice() {
		return oncePrice;
	}

	public void setOncePrice(float oncePrice) {
		this.oncePrice = oncePrice;
	}

	public float getRemainTimes() {
		return remainTimes;
	}

	public void setRemainTimes(float remainTimes) {
		this.remainTimes = remainTimes;
	}

	public float getRemainScore() {
		return remainScore;
	}

	public void setRemainScore(float remainScore) {
		this.remainScore = remainScore;
	}

	public float getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(float oldPrice) {
		this.oldPrice = oldPrice;
	}

	public float getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(float currentPrice) {
		this.currentPrice = currentPrice;
	}

	public ProjectEntity getProject() {
		return project;
	}

	public void setProject(ProjectEntity project) {
		this.project = project;
	}

	@Override
	public String toString() {
		return "CardProjectEntity [times=" + times + ", remainTimes=" + remainTimes + ", remainScore=" + remainScore + ", oldPrice="
				+ oldPrice + ", currentPrice=" + currentPrice + ", oncePrice=" + oncePrice + ", onceExpensePrice=" + onceExpensePrice
				+ ", project=" + project + "]";
	}

}
