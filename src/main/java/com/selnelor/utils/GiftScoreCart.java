/*
 * Holds one process-wide list of score-gift cart entries behind a lazily created singleton.
 * Callers read and change the live list through getGifts, remove and clear.
 */
package com.selnelor.utils;

import com.selnelor.entity.gift.GiftScoreCartEntity;

import java.util.ArrayList;

public class GiftScoreCart {

	private static  GiftScoreCart mGiftCart=null;
	private   ArrayList<GiftScoreCartEntity> mGifts;
	
	public GiftScoreCart(){
		mGifts=new ArrayList<GiftScoreCartEntity>();
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized GiftScoreCart getInstance(){
		if(mGiftCart==null){
			mGiftCart=new GiftScoreCart();
		}
		
		return mGiftCart;
	}
	
	public ArrayList<GiftScoreCartEntity> getGifts(){
		return mGifts;
		
	}
	
	/**
	 * Removes the first entry equal to the argument by equals. An absent entry leaves the list
	 * unchanged.
	 */
	public void remove(GiftScoreCartEntity  giftEntity){
		if(mGifts.contains(giftEntity)){
			mGifts.remove(giftEntity);
		}
		
	}
	public void clear(){
		mGifts.clear();
	}
}
