/*
 * Pairs a nullable Long store id with a display flag, both readable and writable, and is not tied
 * to any Parcel or Request.
 */
package com.selnelor.entity.store;

public class StoreStatusEntity {

	private Long storeId;
	private boolean display;

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}
}
