/*
 * Serializable record of a name, code, banner picture and a list of nested Product entries with
 * picture, name, unit price, count, specification, apply name and id.
 */
package com.selnelor.entity;

import java.io.Serializable;
import java.util.List;

public class PartnerItem implements Serializable {

	/**
	 * Declared as List, so whether serialization succeeds depends on the runtime list class;
	 * Product implements Serializable so its elements can be written.
	 */
	private List<Product> productList;
	private String name;
	private String code;
	private String bannerPic;

	public List<Product> getProductList() {
		return productList;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getBannerPic() {
		return bannerPic;
	}

	public static class Product implements Serializable {

		private String productPic;
		private String productName;
		private double unitPrice;
		private int count;
		private String specification;
		private String applyName;
		private long id;

		public String getProductPic() {
			return productPic;
		}

		public String getProductName() {
			return productName;
		}

		public double getUnitPrice() {
			return unitPrice;
		}

		public int getCount() {
			return count;
		}

		public String getSpecification() {
			return specification;
		}

		public String getApplyName() {
			return applyName;
		}

		public long getId() {
			return id;
		}
	}
}
