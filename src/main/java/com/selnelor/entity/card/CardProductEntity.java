/*
 * Card line item for a product, made up of the old and current price, the quantity, the total and
 * the nested product, which can be passed between Android components as a Parcelable. The Parcel
 * constructor and readFromParcel share one read sequence, and that sequence must mirror
 * writeToParcel field for field. The nested ProductEntity is written and read through its own
 * Parcelable logic.
 */
package com.selnelor.entity.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.store.ProductEntity;

/**
 * Title: com.selnelor.entity.card.CardProductEntity
 * Description: 卡产品实体
 */
public class CardProductEntity implements Parcelable{

	private float oldPrice;				//原价
	private float currentPrice;			//现价
	private int amount;					//数量
	/**
	 * Stored as it is set and never recomputed here, so with amount 3 and currentPrice 20 it holds
	 * 60 only if the caller stored 60.
	 */
	private float sumPrice;				//总价(amount*currentPrice)
	private ProductEntity product;		//产品

	public CardProductEntity() {}
	
	protected CardProductEntity(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Reads in exactly the order writeToParcel wrote; swapping two float reads raises no error but
	 * silently puts one price into another field.
	 */
	public void readFromParcel(Parcel in) {
		this.oldPrice=in.readFloat();
		this.currentPrice=in.readFloat();
		this.amount=in.readInt();
		this.sumPrice=in.readFloat();
		// Uses the ProductEntity class loader so that the nested parcelable's class can be
		// resolved while reading.
		this.product=in.readParcelable(ProductEntity.class.getClassLoader());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(this.oldPrice);
		dest.writeFloat(this.currentPrice);
		dest.writeInt(this.amount);
		dest.writeFloat(this.sumPrice);
		dest.writeParcelable(this.product, 1);
	}
	
	/**
	 * Lets Android rebuild instances and arrays; createFromParcel delegates to the protected
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<CardProductEntity> CREATOR
    = new Parcelable.Creator<CardProductEntity>() {
		public CardProductEntity createFromParcel(Parcel in) {
		    return new CardProductEntity(in);
		}
		
		public CardProductEntity[] newArray(int size) {
		    return new CardProductEntity[size];
		}
    };
    
	@Override
	public int describeContents() {
		return 0;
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

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public float getSumPrice() {
		return sumPrice;
	}

	public void setSumPrice(float sumPrice) {
		this.sumPrice = sumPrice;
	}

	public ProductEntity getProduct() {
		return product;
	}

	public void setProduct(ProductEntity product) {
		this.product = product;
	}

	@Override
	public String toString() {
		return "CardProductEntity [oldPrice=" + oldPrice + ", currentPrice=" + currentPrice + ", amount=" + amount + ", sumPrice=" + sumPrice
				+ ", product=" + product + "]";
	}

}
