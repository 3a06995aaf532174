/*
 * Holds a user's profile details for posts: location, name, picture, sex, follow state, follow and
 * fan counts, a combined collect-and-praise count, invite code and several int flags. The three
 * count getters report stored negatives as zero; every other getter returns the stored value as
 * set.
 */
package com.selnelor.entity;

public class PostsUserDetail {
    private String address;
    private int ifFollow;
    private int followNum;
    private int fansNum;
    private int collectAndPraiseNum;
    private String inviteCode;
    private String nickName;
    private int ifMySelf;
    private int ifAuditAuthority;
    private int supplierStatus;
    private String pic;
    private int sex;

    public int getSupplierStatus() {
        return supplierStatus;
    }

    public void setSupplierStatus(int supplierStatus) {
        this.supplierStatus = supplierStatus;
    }

    public int getIfAuditAuthority() {
        return ifAuditAuthority;
    }

    public void setIfAuditAuthority(int ifAuditAuthority) {
        this.ifAuditAuthority = ifAuditAuthority;
    }

    public int getIfMySelf() {
        return ifMySelf;
    }

    public void setIfMySelf(int ifMySelf) {
        this.ifMySelf = ifMySelf;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getIfFollow() {
        return ifFollow;
    }

    public void setIfFollow(int ifFollow) {
        this.ifFollow = ifFollow;
    }

    /**
     * The setter stores any value, but a negative follow count reads as 0.
     */
    public int getFollowNum() {
        if(followNum < 0) return 0;
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    /**
     * Same clamp: a negative fan count reads as 0.
     */
    public int getFansNum() {
        if(fansNum < 0) return 0;
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    /**
     * Math.max gives the same clamp as the other counters, for example -3 gives 0 and 5 gives 5.
     */
    public int getCollectAndPraiseNum() {
        return Math.max(0, collectAndPraiseNum);
    }

    public void setCollectAndPraiseNum(int collectAndPraiseNum) {
        this.collectAndPraiseNum = collectAndPraiseNum;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
