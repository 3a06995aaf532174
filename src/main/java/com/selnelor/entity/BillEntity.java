/*
 * Holds a bill summary made of the current month's bill amount, a total amount and a list of bill
 * entries. Each entry carries store, adviser and cashier details, a receivable, paid and arrears
 * amount as doubles, a status code, a bill type and date, and a nested detail object of untyped
 * lists. The class constants define status codes 0, 1, 2 and 4, but nothing in this file compares
 * them with an entry's status. As an IReview, every instance answers getId with 0 and getName with
 * null, whatever its contents.
 */
package com.selnelor.entity;

import java.util.List;

public class BillEntity implements IReview {

	/**
	 * Status codes are plain ints and are not contiguous, since 3 has no constant, so compare
	 * against the named constants rather than a numeric range.
	 */
	public static final int NOT_CONFIRMED = 0;
	public static final int SEND_CONFIRMED = 1;
	public static final int CONFIRMED = 2;
	public static final int CUSTOMER_CANCELED = 4;

	/**
	 * Amounts are binary doubles, so decimal sums can carry rounding: 0.1 + 0.2 evaluates to
	 * 0.30000000000000004.
	 */
	private double currentMonthBillMoney;
	private double billTotalMoney;
	/**
	 * Stays null until setBillEntity is called; there is no empty-list default.
	 */
	private List<BillEntityBean> billEntity;

	public double getCurrentMonthBillMoney() {
		return currentMonthBillMoney;
	}

	public void setCurrentMonthBillMoney(double currentMonthBillMoney) {
		this.currentMonthBillMoney = currentMonthBillMoney;
	}

	public double getBillTotalMoney() {
		return billTotalMoney;
	}

	public void setBillTotalMoney(double billTotalMoney) {
		this.billTotalMoney = billTotalMoney;
	}

	public List<BillEntityBean> getBillEntity() {
		return billEntity;
	}

	public void setBillEntity(List<BillEntityBean> billEntity) {
		this.billEntity = billEntity;
	}

	/**
	 * One bill entry; being a static nested class, it can be created without an enclosing
	 * BillEntity.
	 */
	public static class BillEntityBean {

		private int id;
		private int storeId;
		private String storeName;
		private String storeLogoUrl;
		private String billNo;
		private String cashDate;
		/**
		 * receivable, paidup and arrearage are stored independently; nothing here keeps arrearage
		 * equal to receivable minus paidup, for example 100 minus 60 giving 40.
		 */
		private double receivable;
		private double paidup;
		private double arrearage;
		/**
		 * Any int is accepted; the outer class's constants give names to 0, 1, 2 and 4.
		 */
		private int status;
		private String adviserEmployeeId;
		private String adviserEmployeeName;
		private String storeCustomerId;
		private String cashierEmployeeName;
		private int billType;
		/**
		 * Held as a long while cashDate is a String; the class does not keep the two in step.
		 */
		private long billDate;
		private BillDetailBean billDetail;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getStoreId() {
			return storeId;
		}

		public void setStoreId(int storeId) {
			this.storeId = storeId;
		}

		public String getStoreName() {
			return storeName;
		}

		public void setStoreName(String storeName) {
			this.storeName = storeName;
		}

		public String getStoreLogoUrl() {
			return storeLogoUrl;
		}

		public void setStoreLogoUrl(String storeLogoUrl) {
			this.storeLogoUrl = storeLogoUrl;
		}

		public String getBillNo() {
			return billNo;
		}

		public void setBillNo(String billNo) {
			this.billNo = billNo;
		}

		public String getCashDate() {
			return cashDate;
		}

		public void setCashDate(String cashDate) {
			this.cashDate = cashDate;
		}

		public double getReceivable() {
			return receivable;
		}

		public void setReceivable(double receivable) {
			this.receivable = receivable;
		}

		public double getPaidup() {
			return paidup;
		}

		public void setPaidup(double paidup) {
			this.paidup = paidup;
		}

		public double getArrearage() {
			return arrearage;
		}

		public void setArrearage(double arrearage) {
			this.arrearage = arrearage;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getAdviserEmployeeId() {
			return adviserEmployeeId;
		}

		public void setAdviserEmployeeId(String adviserEmployeeId) {
			this.adviserEmployeeId = adviserEmployeeId;
		}

		public String getAdviserEmployeeName() {
			return adviserEmployeeName;
		}

		public void setAdviserEmployeeName(String adviserEmployeeName) {
			this.adviserEmployeeName = adviserEmployeeName;
		}

		public String getStoreCustomerId() {
			return storeCustomerId;
		}

		public void setStoreCustomerId(String storeCustomerId) {
			this.storeCustomerId = storeCustomerId;
		}

		public String getCashierEmployeeName() {
			return cashierEmployeeName;
		}

		public void setCashierEmployeeName(String cashierEmployeeName) {
			this.cashierEmployeeName = cashierEmployeeName;
		}

		public int getBillType() {
			return billType;
		}

		public void setBillType(int billType) {
			this.billType = billType;
		}

		public long getBillDate() {
			return billDate;
		}

		public void setBillDate(long billDate) {
			this.billDate = billDate;
		}

		public BillDetailBean getBillDetail() {
			return billDetail;
		}

		public void setBillDetail(BillDetailBean billDetail) {
			this.billDetail = billDetail;
		}

		/**
		 * Every list is typed List<?>, so elements come out as Object and callers must cast them;
		 * each list stays null until its setter runs.
		 */
		public static class BillDetailBean {
			private List<?> buyCards;
			private List<?> memberCardRecharges;
			private List<?> products;
			private List<?> giftProducts;
			private List<?> giftCards;
			private List<?> giftScores;
			private List<?> cardPos;
			private List<?> productPos;
			private List<?> payMethods;

			public List<?> getMemberCardRecharges() {
				return memberCardRecharges;
			}

			public void setMemberCardRecharges(List<?> memberCardRecharges) {
				this.memberCardRecharges = memberCardRecharges;
			}

			public List<?> getBuyCards() {
				return buyCards;
			}

			public void setBuyCards(List<?> buyCards) {
				this.buyCards = buyCards;
			}

			public List<?> getProducts() {
				return products;
			}

			public void setProducts(List<?> products) {
				this.products = products;
			}

			public List<?> getGiftProducts() {
				return giftProducts;
			}

			public void setGiftProducts(List<?> giftProducts) {
				this.giftProducts = giftProducts;
			}

			public List<?> getGiftCards() {
				return giftCards;
			}

			public void setGiftCards(List<?> giftCards) {
				this.giftCards = giftCards;
			}

			public List<?> getGiftScores() {
				return giftScores;
			}

			public void setGiftScores(List<?> giftScores) {
				this.giftScores = giftScores;
			}

			public List<?> getCardPos() {
				return cardPos;
			}

			public void setCardPos(List<?> cardPos) {
				this.cardPos = cardPos;
			}

			public List<?> getProductPos() {
				return productPos;
			}

			public void setProductPos(List<?> productPos) {
				this.productPos = productPos;
			}

			public List<?> getPayMethods() {
				return payMethods;
			}

			public void setPayMethods(List<?> payMethods) {
				this.payMethods = payMethods;
			}
		}
	}

	/**
	 * Returns 0 for every bill, so all BillEntity instances report the same id through IReview.
	 */
	@Override
	public long getId() {
		return 0;
	}

	/**
	 * Returns null for every bill, so callers of IReview.getName must cope with null for this
	 * type.
	 */
	@Override
	public String getName() {
		return null;
	}
}
