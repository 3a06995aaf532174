/*
 * Produces two sample lists of MessageEntity: one of store offers and one of time-stamped
 * messages. Every entry is constructed with the same argument 7 and the same image URL, then has
 * its text fields filled through setters. The store list sets address, title, image and rule text;
 * the time list also sets a date and a publisher. Both methods build new objects on every call, so
 * the two lists never share entities.
 */
package com.selnelor.test;

import com.selnelor.entity.test.MessageEntity;

import java.util.ArrayList;
import java.util.List;

public class DiscountTest {

    /**
     * Four entries alternate between two addresses; the first two share a title and the last two
     * each get their own, so no two entries have the same title and address pair.
     */
    public static List<MessageEntity> getStoreMessages(){
        List<MessageEntity> allList = new ArrayList<MessageEntity>();

        MessageEntity ent1 = new MessageEntity(7);
        ent1.setAddress("克里蒂娜");
        ent1.setTitle("开卡送礼");
        ent1.setImageUrl("http://img.aiimg.com/uploads/allimg/141021/1-141021235I20-L.jpg");
        // Only this entry's rule text contains newline characters, one after the heading and after
        // each of the four numbered steps, so it is the one that can render as separate lines.
        ent1.setActivityRule("手机无线端参与规则\n1．用手机上百度，搜“红包”等相关词，输入手机号码即可参与。\n" +
                "2．请使用个人手机号码。所有中奖信息将通过短信确认。\n" +
                "3.点击“立即抢红包”\n" +
                "4.获得属于你的礼品。\n" +
                "（收到确认短信后，请在48小时内按照提示进行操作。）");

        allList.add(ent1);

        MessageEntity ent2 = new MessageEntity(7);
        ent2.setAddress("芳子美容");
        ent2.setTitle("开卡送礼");
        ent2.setImageUrl("http://img.aiimg.com/uploads/allimg/141021/1-141021235I20-L.jpg");
        // The same wording without separators: heading and steps are joined into one continuous
        // line.
        ent2.setActivityRule("手机无线端参与规则" +
                "1．用手机上百度，搜“红包”等相关词，输入手机号码即可参与。" +
                "2．请使用个人手机号码。所有中奖信息将通过短信确认。" +
                "3.点击“立即抢红包”" +
                "4.获得属于你的礼品。" +
                "（收到确认短信后，请在48小时内按照提示进行操作。）");
        allList.add(ent2);

        MessageEntity ent3 = new MessageEntity(7);
        ent3.setAddress("克里蒂娜");
        ent3.setTitle("新年送礼");
        ent3.setImageUrl("http://img.aiimg.com/uploads/allimg/141021/1-141021235I20-L.jpg");
        // Steps 3 and 4 sit in one literal here, but the concatenated result is the same text as
        // the second entry's.
        ent3.setActivityRule("手机无线端参与规则" +
                "1．用手机上百度，搜“红包”等相关词，输入手机号码即可参与。" +
                "2．请使用个人手机号码。所有中奖信息将通过短信确认。" +
                "3.点击“立即抢红包”4.获得属于你的礼品。" +
                "（收到确认短信后，请在48小时内按照提示进行操作。）");
        allList.add(ent3);

        MessageEntity ent4 = new MessageEntity(7);
        ent4.setAddress("芳子美容");
        ent4.setTitle("圣诞送礼");
        ent4.setImageUrl("http://img.aiimg.com/uploads/allimg/141021/1-141021235I20-L.jpg");
        // Identical rule text to the third entry; only address and title differ between them.
        ent4.setActivityRule("手机无线端参与规则" +
                "1．用手机上百度，搜“红包”等相关词，输入手机号码即可参与。" +
                "2．请使用个人手机号码。所有中奖信息将通过短信确认。" +
                "3.点击“立即抢红包”4.获得属于你的礼品。" +
                "（收到确认短信后，请在48小时内按照提示进行操作。）");
        allList.add(ent4);
        // Returned in insertion order, four entries long.
        return allList;
    }

    /**
     * Five entries with identical field values, so they differ only in object identity.
     */
    public static List<MessageEntity> getTimeMessages(){
        List<MessageEntity> allList = new ArrayList<MessageEntity>();
        MessageEntity ent1 = new MessageEntity(7);
        ent1.setTitle("开卡送礼");
        // The time is passed as a yyyy-MM-dd string rather than a date type.
        ent1.setTime("2014-03-05");
        ent1.setAddress("芳子美容");
        // Only this method sets time and publisher; entries from getStoreMessages leave both
        // unset.
        ent1.setPublisher("唯美会美容顾问：小唯");
        ent1.setImageUrl("http://img.aiimg.com/uploads/allimg/141021/1-141021235I20-L.jpg");
        ent1.setActivityRule("手机无线端参与规则" +
                "1．用手机上百度，搜“红包”等相关词，输入手机号码即可参与。" +
                "2．请使用个人手机号码。所有中奖信息将通过短信确认。" +
                "3.点击“立即抢红包”" +
                "4.获得属于你的礼品。" +
                "（收到确认短信后，请在48小时内按照提示进行操作。）");
        allList.add(ent1);

        MessageEntity ent2 = new MessageEntity(7);
        ent2.setTitle("开卡送礼");
        ent2.setTime("2014-03-05");
        ent2.setAddress("芳子美容");
        ent2.setPublisher("唯美会美容顾问：小唯");
        ent2.setImageUrl("http://img.aiimg.com/uploads/allimg/141021/1-141021235I20-L.jpg");
        ent2.setActivityRule("手机无线端参与规则" +
                "1．用手机上百度，搜“红包”等相关词，输入手机号码即可参与。" +
                "2．请使用个人手机号码。所有中奖信息将通过短信确认。" +
                "3.点击“立即抢红包”" +
                "4.获得属于你的礼品。" +
                "（收到确认短信后，请在48小时内按照提示进行操作。）");
        allList.add(ent2);

        MessageEntity ent3 = new MessageEntity(7);
        ent3.setTitle("开卡送礼");
        ent3.setTime("2014-03-05");
        ent3.setAddress("芳子美容");
        ent3.setPublisher("唯美会美容顾问：小唯");
        ent3.setImageUrl("http://img.aiimg.com/uploads/allimg/141021/1-141021235I20-L.jpg");
        ent3.setActivityRule("手机无线端参与规则" +
                "1．用手机上百度，搜“红包”等相关词，输入手机号码即可参与。" +
                "2．请使用个人手机号码。所有中奖信息将通过短信确认。" +
                "3.点击“立即抢红包”" +
                "4.获得属于你的礼品。" +
                "（收到确认短信后，请在48小时内按照提示进行操作。）");
        allList.add(ent3);

        MessageEntity ent4 = new MessageEntity(7);
        ent4.setTitle("开卡送礼");
        ent4.setTime("2014-03-05");
        ent4.setAddress("芳子美容");
        ent4.setPublisher("唯美会美容顾问：小唯");
        ent4.setImageUrl("http://img.aiimg.com/uploads/allimg/141021/1-141021235I20-L.jpg");
        ent4.setActivityRule("手机无线端参与规则" +
                "1．用手机上百度，搜“红包”等相关词，输入手机号码即可参与。" +
                "2．请使用个人手机号码。所有中奖信息将通过短信确认。" +
                "3.点击“立即抢红包”" +
                "4.获得属于你的礼品。" +
                "（收到确认短信后，请在48小时内按照提示进行操作。）");
        allList.add(ent4);

        MessageEntity ent5 = new MessageEntity(7);
        ent5.setTitle("开卡送礼");
        ent5.setTime("2014-03-05");
        ent5.setAddress("芳子美容");
        ent5.setPublisher("唯美会美容顾问：小唯");
        ent5.setImageUrl("http://img.aiimg.com/uploads/allimg/141021/1-141021235I20-L.jpg");
        ent5.setActivityRule("手机无线端参与规则" +
                "1．用手机上百度，搜“红包”等相关词，输入手机号码即可参与。" +
                "2．请使用个人手机号码。所有中奖信息将通过短信确认。" +
                "3.点击“立即抢红包”" +
                "4.获得属于你的礼品。" +
                "（收到确认短信后，请在48小时内按照提示进行操作。）");
        allList.add(ent5);
        // Returned in insertion order; all five entries carry the same title, date, address,
        // publisher, image and rule text.
        return allList;
    }
}
