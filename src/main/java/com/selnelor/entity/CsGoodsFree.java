/*
 * Serializable bundle of sixteen goods lists, one per category named by its field, from age
 * through UV spot, each holding Goods entries with picture, name, price, id and specification.
 * Every list is reachable only through a getter and nothing here fills them, so any of them may be
 * null rather than empty.
 */
package com.selnelor.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CsGoodsFree implements Serializable {

	/**
	 * Declared as ArrayList rather than List so the field type itself is Serializable; each getter
	 * hands out this same list object, so a caller that edits it changes this instance.
	 */
	private ArrayList<CsGoodsFree.Goods> ageFreeList;
	private ArrayList<CsGoodsFree.Goods> skinTypeFreeList;
	private ArrayList<CsGoodsFree.Goods> darkCircleFreeList;
	private ArrayList<CsGoodsFree.Goods> appearanceFreeList;
	private ArrayList<CsGoodsFree.Goods> diseaseFreeList;
	private ArrayList<CsGoodsFree.Goods> spotFreeList;
	private ArrayList<CsGoodsFree.Goods> pockmarkFreeList;
	private ArrayList<CsGoodsFree.Goods> wrinkleFreeList;
	private ArrayList<CsGoodsFree.Goods> poreFreeList;
	private ArrayList<CsGoodsFree.Goods> acneFreeList;
	private ArrayList<CsGoodsFree.Goods> moistureFreeList;
	private ArrayList<CsGoodsFree.Goods> roughnessFreeList;
	private ArrayList<CsGoodsFree.Goods> textureFreeList;
	private ArrayList<CsGoodsFree.Goods> chloasmaFreeList;
	private ArrayList<CsGoodsFree.Goods> blackheadFreeList;
	private ArrayList<CsGoodsFree.Goods> uvSpotFreeList;

	public ArrayList<CsGoodsFree.Goods> getAgeFreeList() {
		return ageFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getSkinTypeFreeList() {
		return skinTypeFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getDarkCircleFreeList() {
		return darkCircleFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getAppearanceFreeList() {
		return appearanceFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getDiseaseFreeList() {
		return diseaseFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getSpotFreeList() {
		return spotFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getPockmarkFreeList() {
		return pockmarkFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getWrinkleFreeList() {
		return wrinkleFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getPoreFreeList() {
		return poreFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getAcneFreeList() {
		return acneFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getMoistureFreeList() {
		return moistureFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getRoughnessFreeList() {
		return roughnessFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getTextureFreeList() {
		return textureFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getChloasmaFreeList() {
		return chloasmaFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getBlackheadFreeList() {
		return blackheadFreeList;
	}

	public ArrayList<CsGoodsFree.Goods> getUvSpotFreeList() {
		return uvSpotFreeList;
	}

	/**
	 * Must stay Serializable: writing the outer object writes every element of the lists, and a
	 * non-serializable element would make serialization throw NotSerializableException.
	 */
	public static class Goods implements Serializable {

		private String productPic;
		private String productName;
		/**
		 * A double, so sums of several prices can pick up binary rounding, e.g. 0.1 + 0.2 gives
		 * 0.30000000000000004.
		 */
		private double price;
		private long id;
		private String specification;

		public String getProductPic() {
			return productPic;
		}

		public String getProductName() {
			return productName;
		}

		public double getPrice() {
			return price;
		}

		public long getId() {
			return id;
		}

		public String getSpecification() {
			return specification;
		}
	}
}
