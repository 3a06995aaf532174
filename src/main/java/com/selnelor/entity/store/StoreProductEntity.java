/*
 * Plain holder, not Parcelable, that groups products into two lists, agentProducts and
 * classicProducts. Each list is kept as the reference passed in and stays null until set; toString
 * prints both lists.
 */
package com.selnelor.entity.store;

import java.util.ArrayList;

public class StoreProductEntity {

	private ArrayList<ProductEntity> agentProducts;
	private ArrayList<ProductEntity> classicProducts;
	public ArrayList<ProductEntity> getAgentProducts() {
		return agentProducts;
	}
	public void setAgentProducts(ArrayList<ProductEntity> agentProducts) {
		this.agentProducts = agentProducts;
	}
	public ArrayList<ProductEntity> getClassicProducts() {
		return classicProducts;
	}
	public void setClassicProducts(ArrayList<ProductEntity> classicProducts) {
		this.classicProducts = classicProducts;
	}
	
	@Override
	public String toString() {
		return "StoreProductEntity [agentProducts=" + agentProducts
				+ ", classicProducts=" + classicProducts + "]";
	}
	
}
