/*
 * Request holding a list of GiftScoreExchange items, each with a gift id, quantity, store id,
 * total value and unit value; the items have setters only.
 */
package com.selnelor.entity.gift;

import android.content.Context;

import com.selnelor.entity.base.Request;

import java.util.ArrayList;

public class GiftScoreExchangeRequest extends Request {

	private ArrayList<GiftScoreExchangeRequest.GiftScoreExchange> gifts;

	public GiftScoreExchangeRequest(Context context) {
		super(context);
	}

	public void setGifts(ArrayList<GiftScoreExchangeRequest.GiftScoreExchange> gifts) {
		this.gifts = gifts;
	}

	@Override
	public String toString() {
		return "GiftScoreExchangeRequest [gifts=" + gifts + ", toString()=" + super.toString() + "]";
	}

	/**
	 * Plain nested holder that is not Parcelable. No method here derives totalIntegral from
	 * quantity and univalent, so the caller has to set all three.
	 */
	public static class GiftScoreExchange {

		private String id;
		private int quantity;
		private String storeId;
		private double totalIntegral;
		private double univalent;

		public void setId(String id) {
			this.id = id;
		}

		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}

		public void setStoreId(String storeId) {
			this.storeId = storeId;
		}

		public void setTotalIntegral(double totalIntegral) {
			this.totalIntegral = totalIntegral;
		}

		public void setUnivalent(double univalent) {
			this.univalent = univalent;
		}
	}
}
