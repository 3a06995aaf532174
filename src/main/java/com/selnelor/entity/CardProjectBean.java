/*
 * Holds card project data as one int kind code plus four separate lists of detail records, one
 * list for each of the four kind constants. Each detail kind is a static nested class whose
 * constructor fills its fields in one call. Nothing here reads type to choose a list, so callers
 * decide which list to fill and which to read for a given code. Lists are stored and returned as
 * the same reference, so changes made through a returned list show in the bean. Prices are float
 * and every date is a plain string, with no parsing or checking anywhere.
 */
package com.selnelor.entity;

import java.util.List;

public class CardProjectBean {

	/**
	 * The four codes run 0 to 3 and are the values meant for type; setType itself accepts any int
	 * without checking it against them.
	 */
	public static final int TREATMENT = 0 ;
	public static final int VIP = 1 ;
	public static final int TIME_LIMIT = 2 ;
	public static final int COMPOSITE = 3 ;

	private static final String TAG = "CardProjectBean" ;
	
	/**
	 * An int field defaults to 0, which equals TREATMENT, so a bean whose setType was never called
	 * reports that kind.
	 */
	private int type ;
	
	/**
	 * All four lists start as null, and each getter returns null until its setter has been called
	 * with a list.
	 */
	private List<TreatmentDetail> treatmentList ;
	private List<VipDetail> vipList ;
	private List<TimeLimitDetail> timeLimitList ;
	private List<CompositeDetail> compositeList ;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<TreatmentDetail> getTreatmentList() {
		return treatmentList;
	}

	public void setTreatmentList(List<TreatmentDetail> treatmentList) {
		this.treatmentList = treatmentList;
	}

	public List<VipDetail> getVipList() {
		return vipList;
	}

	public void setVipList(List<VipDetail> vipList) {
		this.vipList = vipList;
	}

	public List<TimeLimitDetail> getTimeLimitList() {
		return timeLimitList;
	}

	public void setTimeLimitList(List<TimeLimitDetail> timeLimitList) {
		this.timeLimitList = timeLimitList;
	}

	public List<CompositeDetail> getCompositeList() {
		return compositeList;
	}

	public void setCompositeList(List<CompositeDetail> compositeList) {
		this.compositeList = compositeList;
	}


	/**
	 * Detail record for the TREATMENT kind: a total price, a remindCounts count, a singlePrice and
	 * an opening date string. The constructor takes all four at once in that order, and the
	 * setters change them afterwards with no range or consistency checks between them.
	 */
	public static class TreatmentDetail{
		private float price ;		
		private int remindCounts ;		
		private float singlePrice ;			
		private String openCardDate ;		
		
		public TreatmentDetail(float price , int remindCounts , float singlePrice , String openCardDate){
			this.price = price ;
			this.remindCounts = remindCounts ;
			this.singlePrice = singlePrice ;
			this.openCardDate = openCardDate ;
		}
		
		public float getPrice() {
			return price;
		}
		public void setPrice(float price) {
			this.price = price;
		}
		public int getRemindCounts() {
			return remindCounts;
		}
		public void setRemindCounts(int remindCounts) {
			this.remindCounts = remindCounts;
		}
		public float getSinglePrice() {
			return singlePrice;
		}
		public void setSinglePrice(float singlePrice) {
			this.singlePrice = singlePrice;
		}
		public String getOpenCardDate() {
			return openCardDate;
		}
		public void setOpenCardDate(String openCardDate) {
			this.openCardDate = openCardDate;
		}
		
	}

	
	/**
	 * Detail record for the VIP kind; discount and discountDate are kept as text, so any number or
	 * date parsing is left to whoever reads them.
	 */
	public static class VipDetail{
		
		private float price ;			
		private String discount ;				
		private String discountDate ;			
		private String openCardDate ;
		public VipDetail(float price , String discount , String discountDate , String openCardDate){
			this.price = price ;
			this.discount = discount ;
			this.discountDate = discountDate ;
			this.openCardDate = openCardDate ;
		}
		public float getPrice() {
			return price;
		}
		public void setPrice(float price) {
			this.price = price;
		}
		public String getDiscount() {
			return discount;
		}
		public void setDiscount(String discount) {
			this.discount = discount;
		}
		public String getDiscountDate() {
			return discountDate;
		}
		public void setDiscountDate(String discountDate) {
			this.discountDate = discountDate;
		}
		public String getOpenCardDate() {
			return openCardDate;
		}
		public void setOpenCardDate(String openCardDate) {
			this.openCardDate = openCardDate;
		}
		
	}
	
	
	/**
	 * Detail record for the TIME_LIMIT kind; validateTime is a string stored exactly as passed,
	 * with no parsing or comparison against openCardDate.
	 */
	public static class TimeLimitDetail{
		
		private float price ;			
		private String validateTime ;
		private String openCardDate;
		public TimeLimitDetail(float price , String validateTime ,  String openCardDate){
			this.price = price ;
			this.validateTime = validateTime ;
			this.openCardDate = openCardDate ;
		}
		public float getPrice() {
			return price;
		}
		public void setPrice(float price) {
			this.price = price;
		}
		public String getValidateTime() {
			return validateTime;
		}
		public void setValidateTime(String validateTime) {
			this.validateTime = validateTime;
		}
		public String getOpenCardDate() {
			return openCardDate;
		}
		public void setOpenCardDate(String openCardDate) {
			this.openCardDate = openCardDate;
		}
		
	}
	
	
	/**
	 * Detail record for the COMPOSITE kind, holding remainPrice, Price and an opening date string.
	 */
	public static class CompositeDetail{
		
		private float remainPrice ;			
		private float Price ;
		private String openCardDate ;
		
		public CompositeDetail(int designCounts , int remindCounts , float remainPrice , float price , String openCardDate){
			this.remainPrice = remainPrice ;
			this.Price = price ;
			this.openCardDate = openCardDate ;
		}
		public float getRemainPrice() {
			return remainPrice;
		}
		public void setRemainPrice(float remainPrice) {
			this.remainPrice = remainPrice;
		}
		public float getPrice() {
			return Price;
		}
		/**
		 * The field Price differs from the parameter price only by letter case, so this plain
		 * assignment writes the field without needing this.
		 */
		public void setPrice(float price) {
			Price = price;
		}
		public String getOpenCardDate() {
			return openCardDate;
		}
		public void setOpenCardDate(String openCardDate) {
			this.openCardDate = openCardDate;
		}
		
	}
}
