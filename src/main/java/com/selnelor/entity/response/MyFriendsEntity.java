/*
 * Plain bean, not a Result, describing one store's friend group: store id, an amount, the store
 * name and a list of FriendBean rows. storeId and amount are boxed so a missing value is null, and
 * their getters turn null into 0. friendlist is returned as stored and may be null.
 */
package com.selnelor.entity.response;

import java.util.List;

public class MyFriendsEntity {

    private static final String TAG = "MyFriendsEntity";

    /**
     * Boxed so that "not set" is distinguishable as null. Callers never see the null, because
     * getStoreId maps it to 0.
     */
    private Long storeId;
    private Integer amount;
    private String storename;
    private List<FriendBean> friendlist;

    /**
     * A fresh entity returns 0L here instead of throwing NullPointerException on unboxing.
     */
    public long getStoreId() {
        return storeId == null ? 0L : storeId.longValue();
    }

    /**
     * Autoboxes the primitive, so after this call storeId is never null again.
     */
    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    /**
     * Same null-to-zero rule as getStoreId. For example, an unset amount reads as 0.
     */
    public int getAmount() {

        return amount == null ? 0 : amount.intValue();
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    /**
     * Returned as stored, without a copy. It is null if never set, so callers must check before
     * iterating.
     */
    public List<FriendBean> getFriendlist() {
        return friendlist;
    }

    public void setFriendlist(List<FriendBean> friendlist) {
        this.friendlist = friendlist;
    }

    /**
     * One friend row. Primitive fields default to 0 or 0.0f, and the three string fields default
     * to null until set.
     */
    public static class FriendBean {
        private long wmhcustomerid;

        public long getWmhcustomerid() {
            return wmhcustomerid;
        }

        public void setWmhcustomerid(long wmhcustomerid) {
            this.wmhcustomerid = wmhcustomerid;
        }

        private int blView;
        private long friendid;
        /**
         * summoney and commission are floats, so values such as 0.1 are held only approximately.
         */
        private float summoney;
        private String nickname;
        private String backname;
        private String wxpic;
        private float commission;

        public int getBlView() {
            return blView;
        }

        public void setBlView(int blView) {
            this.blView = blView;
        }

        public long getFriendid() {
            return friendid;
        }

        public void setFriendid(long friendid) {
            this.friendid = friendid;
        }

        public float getSummoney() {
            return summoney;
        }

        public void setSummoney(float summoney) {
            this.summoney = summoney;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getBackname() {
            return backname;
        }

        public void setBackname(String backname) {
            this.backname = backname;
        }

        public String getWxpic() {
            return wxpic;
        }

        public void setWxpic(String wxpic) {
            this.wxpic = wxpic;
        }

        public float getCommission() {
            return commission;
        }

        public void setCommission(float commission) {
            this.commission = commission;
        }
    }
}
