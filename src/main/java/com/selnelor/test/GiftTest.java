/*
 * Provides three static builders of hardcoded records: a single user profile, a list of four store
 * stock entries and a list of five gift entries. Each builder creates fresh objects on every call
 * and shares no state with the others, so callers can change the results freely. Within each list,
 * ids and names rise in step with list position.
 */
package com.selnelor.test;

import com.selnelor.entity.gift.GiftEntity;
import com.selnelor.entity.gift.StoreStockEntity;
import com.selnelor.entity.user.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftTest {
	/**
	 * Builds the profile through its two-argument constructor, then marks it as not a store
	 * member.
	 */
	public static UserInfoEntity getUserInfo() {
		UserInfoEntity uie = new UserInfoEntity("pic", "1500");
		uie.setStoreMember(false);
		return uie;
	}

	/**
	 * Stores get ids 111 to 114 and stock counts 10, 20, 30 and 40, so the entry at 0-based
	 * position i has id 111+i and stock 10*(i+1); every logo address is left as an empty string.
	 */
	public static ArrayList<StoreStockEntity> getStocks() {
		ArrayList<StoreStockEntity> stocks = new ArrayList<StoreStockEntity>();

		StoreStockEntity sse = new StoreStockEntity();
		sse.setId(111L);
		sse.setLogoUrl("");
		sse.setName("悦颜坊1");
		sse.setStockNumber(10);
		stocks.add(sse);

		sse = new StoreStockEntity();
		sse.setId(112L);
		sse.setLogoUrl("");
		sse.setName("悦颜坊2");
		sse.setStockNumber(20);
		stocks.add(sse);

		sse = new StoreStockEntity();
		sse.setId(113L);
		sse.setLogoUrl("");
		sse.setName("悦颜坊3");
		sse.setStockNumber(30);
		stocks.add(sse);

		sse = new StoreStockEntity();
		sse.setId(114L);
		sse.setLogoUrl("");
		sse.setName("悦颜坊4");
		sse.setStockNumber(40);
		stocks.add(sse);

		return stocks;
	}

	/**
	 * Gifts carry ids 1 to 5, codes ending 01 to 05 in the same order, and required scores of 100,
	 * 150, 300, 400 and 500; every gift has the same stock of 200.
	 */
	public static List<GiftEntity> getGifts() {
		List<GiftEntity> giftEntities = new ArrayList<GiftEntity>();

		GiftEntity ge = new GiftEntity();
		ge.setName("家用田园布艺带兜开关贴（颜色随机）");
		// Only the first gift has its own logo address; the other four share a single image
		// address.
		ge.setLogoUrl("http://img.redocn.com/sheji/20140508/meirongmeifabiaozhi_2583250_small.jpg");
		ge.setId(1L);
		ge.setIntroduce("这是一个礼品介绍这是一个礼品介绍这是一个礼品介绍这是一个礼品介绍这是一个礼品介绍这是一个礼品介绍这是一个礼品介绍");
		ge.setNeedScore(100);
		ge.setCode("LP2015091001");
		ge.setStockNumber(200);
		giftEntities.add(ge);

		ge = new GiftEntity();
		ge.setName("天然竹纤维面巾（一条/颜色随机）");
		ge.setLogoUrl("http://img3.redocn.com/tupian/20140806/meifaxingyetubiaosheji_2853887_small.jpg");
		ge.setId(2L);
		ge.setIntroduce("这是一个礼品介绍这是一个礼品介绍这是一个礼品介绍这是一个礼品介绍这是一个礼品介绍这是一个礼品介绍");
		ge.setNeedScore(150);
		ge.setCode("LP2015091002");
		ge.setStockNumber(200);
		giftEntities.add(ge);

		ge = new GiftEntity();
		ge.setName("可爱卡通不锈钢保温杯");
		ge.setLogoUrl("http://img3.redocn.com/tupian/20140806/meifaxingyetubiaosheji_2853887_small.jpg");
		ge.setId(3L);
		ge.setIntroduce("这是一个礼品介绍这是一个礼品介绍这是一个礼品介绍这是一个礼品介绍这是一个礼品介绍这是一个礼品介绍");
		ge.setNeedScore(300);
		ge.setCode("LP2015091003");
		ge.setStockNumber(200);
		giftEntities.add(ge);

		// The last two gifts use a one-sentence introduction, whereas the first three repeat that
		// sentence several times.
		ge = new GiftEntity();
		ge.setName("Hello Kitty瑜伽垫");
		ge.setLogoUrl("http://img3.redocn.com/tupian/20140806/meifaxingyetubiaosheji_2853887_small.jpg");
		ge.setId(4L);
		ge.setIntroduce("这是一个礼品介绍");
		ge.setNeedScore(400);
		ge.setCode("LP2015091004");
		ge.setStockNumber(200);
		giftEntities.add(ge);

		ge = new GiftEntity();
		ge.setName("菲利普维尚橄榄油500ml");
		ge.setLogoUrl("http://img3.redocn.com/tupian/20140806/meifaxingyetubiaosheji_2853887_small.jpg");
		ge.setId(5L);
		ge.setIntroduce("这是一个礼品介绍");
		ge.setNeedScore(500);
		ge.setCode("LP2015091005");
		ge.setStockNumber(200);
		giftEntities.add(ge);

		return giftEntities;
	}
}
