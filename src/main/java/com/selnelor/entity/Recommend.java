/*
 * Read-only recommended goods entry with goods type and id, store id and name, its own id,
 * picture, name, price, and good-evaluation and sale counts.
 */
package com.selnelor.entity;

public class Recommend {

	private int goodsType;
	private long goodsId;
	private long storeId;
	private String storeName;
	/**
	 * The entry's own id is a String while goodsId and storeId are longs, and the price is a
	 * String too.
	 */
	private String id;
	private String goodsPic;
	private String goodsName;
	private String goodsPrice;
	private int good_evaluate_num;
	private int sale_number;

	public int getGoodsType() {
		return goodsType;
	}

	public long getGoodsId() {
		return goodsId;
	}

	public long getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getId() {
		return id;
	}

	public String getGoodsPic() {
		return goodsPic;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public int getGood_evaluate_num() {
		return good_evaluate_num;
	}

	public int getSale_number() {
		return sale_number;
	}
}
