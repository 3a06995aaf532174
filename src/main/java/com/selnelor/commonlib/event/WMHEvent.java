/*
 * Defines a mutable event value made of an integer type code and one untyped payload, plus the
 * integer codes and string key names that go with it. An event is built with a code, a payload is
 * optionally attached with setObject, and readers use getEventType to tell events apart before
 * reading getObject. The payload is typed only as Object, so whoever reads it must cast it.
 * Nothing checks that a code is one of the constants, so any int is accepted.
 */
package com.selnelor.commonlib.event;

public class WMHEvent {

    /**
     * The codes are plain ints in separate bands: 0 to 26, 30 to 51, 100 and 101, 800, and 900.
     * Values 27 to 29 are unassigned. A new code must avoid every listed number, because nothing
     * here detects a clash between two constants.
     */
    public static final int EVENT_ADD_MESSAGE = 100;
    public static final int EVENT_CLEAN_AGENT_ORDER_DOTS = 101;

    public static final int EVENT_EXIT = 800;
    public static final int EVENT_NO_LOGIN = 900;
    private static final String TAG = "WMHEvent";
    /**
     * Zero is both this code and the default int value. An event made with the no-argument
     * constructor and never given a type therefore reads as this code.
     */
    public static final int EVENT_PUSH_CUSTOMERADDBYSTORE = 0;
    public static final int EVENT_PUSH_CUSTOMERMOBILECHANGED_NOSTORE = 1;
    public static final int EVENT_PUSH_CUSTOMERMOBILECHANGED_HASSTORE = 2;
    public static final int EVENT_PUSH_ORDERMESSAGE = 3;
    public static final int EVENT_PUSH_PRIVATESCHEME_HASNEWMSG = 4;
    public static final int EVENT_PUSH_ACTIVITY_HASNEWMSG = 5;
    public static final int EVENT_PUSH_NURSE_WORK_SHEET_MESSAGE = 6;
    public static final int EVENT_PUSH_REPLY_RECOMMEND_MESSAGE = 7;
    public static final int EVENT_PUSH_CASH_BILL_MESSAGE = 8;
    public static final int EVENT_PUSH_TEXT_MESSAGE = 9;
    public static final int EVENT_PUSH_RED_PACKET_MESSAGE = 10;
    public static final int EVENT_PUSH_NURSE_REMIND_MESSAGE = 11;
    public static final int EVENT_PUSH_GIFT_MESSAGE = 12;
    public static final int EVENT_PUSH_GIFT_ARRIVE = 13;
    public static final int EVENT_PUSH_SCHEME_REPLY = 14;
    public static final int EVENT_PUSH_VIP_INVITATION = 15;
    public static final int EVENT_PUSH_ADD_PARTNER_SUCCESS = 16;
    public static final int EVENT_PUSH_PARTNER_EARN = 17;
    public static final int EVENT_PUSH_PARTNER_FRIEND_MESSAGE = 18;

    public static final int EVENT_CHANGE_COMMENT = 19;
    public static final int EVENT_STRORE_CHANGE = 20;
    public static final int EVENT_CHANGE_VIP_INVITATION_STATE = 21;
    public static final int PAY_FOR_ROBOT_SUCCESS = 22;
    public static final int EVENT_ORDER_PROJECT_ADD = 23;
    public static final int EVENT_ORDER_PROJECT_REMOVE = 24;
    public static final int EVENT_ORDER_PROJECT_UPDATE = 25;
    public static final int EVENT_UPDATE_SHOPPING_CAR_REMOVED = 26;


    //VIP页面
    public static final int EVENT_SHOPPING_CAR_CLEAR = 30;  //清空购物车
    public static final int EVENT_SHOPPING_CAR_FROM_SEARCH = 31;  //搜索统计数据
    public static final int EVENT_CHANGE_STORE = 32; //切换分店
    public static final int EVENT_STORE_REGEX = 33; //是否采用门店涂色
    public static final int EVENT_RED_DOTS = 34; //更新红点

    //桌面
    public static final int EVENT_CLEAN_CASH_DOTS = 35;
    public static final int EVENT_CLEAN_CARE_DOTS = 36;
    public static final int EVENT_CLEAN_ORDER_DOTS = 37;
    public static final int EVENT_CLEAN_OTHER_DOTS = 38;
    public static final int EVENT_CHANGE_CASH_STATE = 39; //模拟收银状态
    public static final int EVENT_CHANGE_CARE_STATE = 40; //额外关怀状态
    //商品支付成功事件
    public static final int PAY_FOR_GOODS = 41;
    //清除特权价红点标志
    public static final int EVENT_CLEAN_PRIVILEGEPRICE_DOTS = 42;
    //清除个性化价格红点标志
    public static final int EVENT_CLEAN_EXCLUSIVEPRICE_DOTS = 43;
    //清除红包红点标志
    public static final int EVENT_CLEAN_REDPACKET_DOTS = 44;

    //清除特权价数据标志
    public static final int EVENT_CLEAN_PRIVILEGEPRICE_CHNAGE_DATA = 45;
    //清除个性化价格数据标志
    public static final int EVENT_CLEAN_EXCLUSIVEPRICE_CHNAGE_DATA = 46;
    //清除红包标志
    public static final int EVENT_CLEAN_REDPACKET_CHNAGE_DATA = 47;

    //用户修改个人信息
    public static final int EVENT_USER_NIKENAME_CHANGE = 48;
    //预约完成
    public static final int EVENT_ORDER_CHANGE = 49;

    //选中项目中的所有服务
    public static final int EVENT_CHECK_ALL_PROJRECT = 50;
    //切换门店的回调
    public static final int EVENT_GET_CHANGE_STORE = 51;


    /**
     * These key strings are not read anywhere in this class; they only give callers shared names.
     */
    public static final String EXTRA_KEY_PROJECT_DATA = "project_data";

    public static final String EXTRA_KEY_STORE_DATA = "store_data";

    /**
     * Holds whatever int was passed in, without checking it against the constants above.
     */
    private int eventType;
    //数据
    private Object object;

    public static final String EXTRA_KEY_DATA = "data";
    public static final String EXTRA_KEY_DATA1 = "data1";


    /**
     * Stores the code only; the payload stays null until setObject is called.
     */
    public WMHEvent(int eventType) {
        super();
        this.eventType = eventType;
    }

    /**
     * Leaves eventType at 0 and object at null; see the note on code 0 above.
     */
    public WMHEvent() {}

    /**
     * @return the eventType
     */
    public int getEventType() {
        return eventType;
    }

    /**
     * @param eventType the eventType to set
     */
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * @return the object
     */
    public Object getObject() {
        // Returns the stored reference as is, or null when no payload was set. Callers must know
        // from the event type which class to cast it to.
        return object;
    }

    /**
     * @param object the object to set
     */
    public void setObject(Object object) {
        // Replaces any earlier payload; passing null is accepted and clears it.
        this.object = object
        ;
    }
}
