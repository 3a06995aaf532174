/*
 * Builds a fixed list of two message records, each filled through setters with hardcoded text and
 * returned by a static factory. Nothing is read from outside and no state is kept between calls,
 * so every call hands back a fresh list holding new objects.
 */
package com.selnelor.test;

import com.selnelor.entity.test.MessageEntity;

import java.util.ArrayList;

public class ExclusiveTest {
	/**
	 * Returns a new mutable ArrayList on each call, so a caller may add or remove entries without
	 * affecting what later calls return.
	 */
	public static ArrayList<MessageEntity> getExclusives() {
		ArrayList<MessageEntity> exclusives = new ArrayList<MessageEntity>();

		// Both records use message type 7 and share the same long rule text and image address;
		// they differ only in title, publisher, time, name and adviser.
		MessageEntity me = new MessageEntity();
		me.setMsgType(7);
		me.setTitle("冬季美颜护理方案");
		me.setPublisher("悦颜坊美容机构美容顾问 : 小明");
		me.setActivityRule("脸上的皮肤是最微妙的，最敏感的，因此它需要得到照顾。通常，人们首先注意我们的是我们的面前，实际上人们常说的脸是心灵的反映。你的脸越健康，越有可能是你得到注意并得到重视。脸部护理是极其重要的事情，你需要采取健康的生活方式和每天规律的日常护理。\n" +
				"在基础保养的过程中，非常重要但也常被人忽略的步骤是：爽肤，也就是化妆水的使用。平衡柔肤是保养的第二步，它有三项功能：\n" +
				"1、再次清洁：在清洁步骤中，有可能清洗不够彻底，让清洁性产品残留在皮肤上，使用平衡柔肤性产品，可达到再次清洁的效果。\n" +
				"2、收敛肌肤：在洗脸的过程中，毛细孔受刺激而微张，藉此步骤，可有效收敛毛细孔。\n" +
				"3、平衡天然酸碱质：皮肤所分泌的皮脂膜，保护肌肤不受细菌、微生物的侵扰，但洗脸时可能会破坏皮脂膜的酸碱度，使肌肤抵抗外物的能力减弱，因此需以爽肤水来恢复皮肤的天然酸碱质。");
		me.setTime("2015-02-03");
		me.setImageUrl("http://img.aiimg.com/uploads/allimg/141021/1-141021235I20-L.jpg");
		me.setName("玉颜玲珑面部护理");
		me.setOrganization("悦颜坊国际美容机构");
		me.setAdviser("小明");

		exclusives.add(me);

		// The variable is pointed at a new object rather than reused, so the first record, already
		// held by the list, is left untouched by the setters below.
		me = new MessageEntity();
		me.setMsgType(7);
		me.setTitle("夏季美颜护理方案");
		me.setPublisher("悦颜坊美容机构美容顾问 : 小唯");
		me.setActivityRule("脸上的皮肤是最微妙的，最敏感的，因此它需要得到照顾。通常，人们首先注意我们的是我们的面前，实际上人们常说的脸是心灵的反映。你的脸越健康，越有可能是你得到注意并得到重视。脸部护理是极其重要的事情，你需要采取健康的生活方式和每天规律的日常护理。\n" +
				"在基础保养的过程中，非常重要但也常被人忽略的步骤是：爽肤，也就是化妆水的使用。平衡柔肤是保养的第二步，它有三项功能：\n" +
				"1、再次清洁：在清洁步骤中，有可能清洗不够彻底，让清洁性产品残留在皮肤上，使用平衡柔肤性产品，可达到再次清洁的效果。\n" +
				"2、收敛肌肤：在洗脸的过程中，毛细孔受刺激而微张，藉此步骤，可有效收敛毛细孔。\n" +
				"3、平衡天然酸碱质：皮肤所分泌的皮脂膜，保护肌肤不受细菌、微生物的侵扰，但洗脸时可能会破坏皮脂膜的酸碱度，使肌肤抵抗外物的能力减弱，因此需以爽肤水来恢复皮肤的天然酸碱质。");
		me.setTime("2015-02-18");
		me.setName("伊丽莎白面部护理");
		me.setOrganization("悦颜坊国际美容机构");
		me.setAdviser("小唯");
		me.setImageUrl("http://img.aiimg.com/uploads/allimg/141021/1-141021235I20-L.jpg");

		exclusives.add(me);

		return exclusives;
	}
}
