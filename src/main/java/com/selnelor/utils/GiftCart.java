/*
 * Holds one process-wide gift list: init adopts the caller's list object itself, so later removes
 * and clears change that same list, and getGifts creates an empty list if init never ran, after
 * which isInited reports true. Only getInstance is synchronized.
 */
package com.selnelor.utils;

import com.selnelor.entity.gift.GiftCartEntity;

import java.util.ArrayList;

/**
 * 礼品购物车，进程内唯一
 */
public class GiftCart {

	private static GiftCart mGiftCart = null;
	private ArrayList<GiftCartEntity> mGifts;

	private GiftCart() {
	}

	public static synchronized GiftCart getInstance() {
		if (mGiftCart == null) {
			mGiftCart = new GiftCart();
		}
		return mGiftCart;
	}

	/**
	 * 用给定列表初始化购物车，之后的修改都作用在这个列表上
	 */
	public void init(ArrayList<GiftCartEntity> gifts) {
		mGifts = gifts == null ? new ArrayList<GiftCartEntity>() : gifts;
	}

	public boolean isInited() {
		return mGifts != null;
	}

	public ArrayList<GiftCartEntity> getGifts() {
		if (mGifts == null) {
			mGifts = new ArrayList<GiftCartEntity>();
		}
		return mGifts;
	}

	public void remove(GiftCartEntity giftEntity) {
		if (mGifts != null) {
			mGifts.remove(giftEntity);
		}
	}

	public void clear() {
		if (mGifts != null) {
			mGifts.clear();
		}
	}
}
