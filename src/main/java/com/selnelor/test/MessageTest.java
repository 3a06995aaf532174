/*
 * Builds a fixed list of four sample MessageEntity objects filled only through setters, with
 * msgType values 3, 2, 5 and 6 in that order. Each entry sets a different subset of fields, so
 * code that displays them must cope with fields left at MessageEntity's defaults. A new list and
 * new entities are created on every call, so callers can change what they get without affecting
 * later calls.
 */
package com.selnelor.test;

import com.selnelor.entity.test.MessageEntity;

import java.util.ArrayList;

public class MessageTest {

    public static ArrayList<MessageEntity> getMessages() {
        ArrayList<MessageEntity> entities = new ArrayList<MessageEntity>();
        // The type 3 entry is the one that sets an address together with payment method, used and
        // returned points and the project.
        MessageEntity entity = new MessageEntity();
        entity.setContent("你在芳子美容消费了500元");
        entity.setMsgType(3);
        entity.setTime("2013-08-05");
        entity.setAddress("芳子后海店");
        entity.setTitle("消费确认");
        entity.setAmount("刷卡");
        entity.setBackPoint("300分");
        entity.setUsedPoint("200分");
        entity.setUsedProject("美颜");
        entity.setPublisher("芳子美容");
        entities.add(entity);

        MessageEntity entity3 = new MessageEntity();
        entity3.setContent("护理过期内容");
        entity3.setMsgType(2);
        entity3.setPublisher("芳子美容");
        entity3.setTime("2014-08-05");
        entity3.setAmount("刷卡");
        entity3.setUsedPoint("200分");
        entity3.setBackPoint("300分");
        entity3.setUsedProject("美颜");
        entity3.setTitle("护理过期确认");
        entities.add(entity3);

        // Only the type 5 entry sets partaked, imageUrl and activityRule; its rule text is the
        // same paragraph joined twice, which gives a long body.
        MessageEntity entity4 = new MessageEntity();
        entity4.setContent("过元旦送青春豆啦");
        entity4.setMsgType(5);
        entity4.setPublisher("芳子美容");
        entity4.setTime("2014-12-05");
        entity4.setPartaked(false);
        entity4.setImageUrl("http://img.aiimg.com/uploads/allimg/141021/1-141021235I20-L.jpg");
        entity4.setTitle("过元旦送青春豆啦");
        entity4.setAddress("克丽缇娜福中路店");
        entity4.setActivityRule("手机无线端参与规则1．用手机上百度，搜“红包”等相关词，输入手机号码即可参与。2．请使用个人手机号码。所有中奖信息将通过短信确认。3.点击“立即抢红包”4.获得属于你的礼品。（收到确认短信后，请在48小时内按照提示进行操作。）" +
                "手机无线端参与规则1．用手机上百度，搜“红包”等相关词，输入手机号码即可参与。2．请使用个人手机号码。所有中奖信息将通过短信确认。3.点击“立即抢红包”4.获得属于你的礼品。（收到确认短信后，请在48小时内按照提示进行操作。）");
        entities.add(entity4);

        // The type 6 entry sets no address, amount or point fields, so those keep whatever
        // MessageEntity starts with.
        MessageEntity entity5 = new MessageEntity();
        entity5.setContent("系统将于明天进行升级，届时系统将无法使用，给您带来的不便，敬请谅解！系统将于2015年1月20日完成升级，欢迎使用！");
        entity5.setMsgType(6);
        entity5.setTime("2014-12-05");
        entity5.setTitle("系统升级通知");
        entity5.setPublisher("唯美会客服小唯");
        entities.add(entity5);

        return entities;
    }
}
