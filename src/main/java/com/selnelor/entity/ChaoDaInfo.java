/*
 * Read-only holder for a URL, a title, a vice title, content, a title picture and a list of nested
 * Recommend goods entries.
 */
package com.selnelor.entity;

import java.util.List;

public class ChaoDaInfo {

	private String htmlUrl;
	private String title;
	private String viceTitle;
	private String content;
	/**
	 * Refers to the nested ChaoDaInfo.Recommend, which inside this class shadows the top-level
	 * Recommend of the same package.
	 */
	private List<Recommend> goodsRecommend;
	private String titlePic;

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getViceTitle() {
		return viceTitle;
	}

	public String getContent() {
		return content;
	}

	public List<Recommend> getGoodsRecommend() {
		return goodsRecommend;
	}

	public String getTitlePic() {
		return titlePic;
	}

	/**
	 * Price is a String, so any arithmetic needs parsing first; goodsId is a primitive long and
	 * reads 0 if never set.
	 */
	public static class Recommend {

		private String goodsPic;
		private String goodsName;
		private String goodsPrice;
		private long goodsId;

		public String getGoodsPic() {
			return goodsPic;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public String getGoodsPrice() {
			return goodsPrice;
		}

		public long getGoodsId() {
			return goodsId;
		}
	}
}
