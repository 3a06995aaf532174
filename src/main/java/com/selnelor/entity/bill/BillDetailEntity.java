/*
 * Read-only model of one bill: store, cash date, amounts held as strings, the cashier, and lists
 * of bought cards, projects, products, payment methods, arrears cards, recharges and gifts, plus a
 * PayConfigEntity. It has only getters, so every value must be set from outside its methods, and
 * any field left unset stays null or 0.
 */
package com.selnelor.entity.bill;

import com.selnelor.entity.pay.PayConfigEntity;

import java.util.ArrayList;
import java.util.List;

public class BillDetailEntity {

	private String billNo;
	private String storeName;
	private String cashDate;
	private String receivable;
	private String paidup;
	private String arrearage;
	private String cashierEmployeeName;
	/**
	 * Inside this class the simple name BuyCardPo means the nested subclass declared below, not
	 * the package-level class, so these elements also carry mobilePic.
	 */
	private ArrayList<BuyCardPo> buyCards;
	private List<StoreBillProjectPo> projects;
	private ArrayList<StoreBillProductPo> products;
	private ArrayList<PayEntity> payMethods;
	private PayConfigEntity payConfigEntity;
	private long id;
	private long storeId;
	private List<StoreBillArrearageCardPo> cardPos;
	private List<StoreBillMemberCardRechargePo> memberCardRecharges;
	private List<StoreBillGiftCardPo> giftCards;
	private List<StoreBillGiftProductPo> giftProducts;
	private List<StoreBillGiftScorePo> giftScores;

	public String getBillNo() {
		return billNo;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getCashDate() {
		return cashDate;
	}

	public String getReceivable() {
		return receivable;
	}

	public String getPaidup() {
		return paidup;
	}

	public String getArrearage() {
		return arrearage;
	}

	public String getCashierEmployeeName() {
		return cashierEmployeeName;
	}

	public ArrayList<BuyCardPo> getBuyCards() {
		return buyCards;
	}

	public List<StoreBillProjectPo> getProjects() {
		return projects;
	}

	public ArrayList<StoreBillProductPo> getProducts() {
		return products;
	}

	public ArrayList<PayEntity> getPayMethods() {
		return payMethods;
	}

	public PayConfigEntity getPayConfigEntity() {
		return payConfigEntity;
	}

	public long getId() {
		return id;
	}

	public long getStoreId() {
		return storeId;
	}

	public List<StoreBillArrearageCardPo> getCardPos() {
		return cardPos;
	}

	public List<StoreBillMemberCardRechargePo> getMemberCardRecharges() {
		return memberCardRecharges;
	}

	public List<StoreBillGiftCardPo> getGiftCards() {
		return giftCards;
	}

	public List<StoreBillGiftProductPo> getGiftProducts() {
		return giftProducts;
	}

	public List<StoreBillGiftScorePo> getGiftScores() {
		return giftScores;
	}

	/**
	 * The superclass has to be fully qualified, because the bare name here would resolve to this
	 * nested class itself and be rejected as cyclic inheritance.
	 */
	public static class BuyCardPo extends com.selnelor.entity.bill.BuyCardPo {

		private String mobilePic;

		public String getMobilePic() {
			return mobilePic;
		}
	}
}
