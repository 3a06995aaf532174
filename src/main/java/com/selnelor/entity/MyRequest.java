/*
 * Collects parameters for an outgoing request. It extends Request and passes the Context only to
 * the base constructor. Every parameter lives in its own field, with a getter and setter that
 * store or return the value unchanged. Nearly all fields use boxed types such as Integer and Long,
 * so a parameter the caller never sets stays null rather than becoming zero. Callers build one
 * instance and set just the fields a given call needs. No setter validates or clears any other
 * field.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class MyRequest extends Request {

    /**
     * Long rather than long, so an unset id stays null; reportId and nearLabelId follow the same
     * rule.
     */
    private Long id;

    private String mobile;
    private Long reportId;
    private String city;
    private String code;
    private String typeUuid;
    /**
     * Integer flag passed through as given; the class attaches no meaning to its values, and null
     * means it was never set.
     */
    private Integer loadFirst;
    private String discussContent;
    private String replayContent;
    private String discussUuid;
    private String topicUuid;

    /**
     * legalPersonIdcardBack and legalPersonIdcardPic are plain Strings; nothing here checks their
     * content or requires both to be set together.
     */
    private String legalPersonIdcardBack;
    private String legalPersonIdcardPic;
    private String shareUserUuid; //分享人uuid
    private Integer boothType; //申请开通类型
    /**
     * boothType has no range check; whatever Integer is set, null included, is returned as is.
     */
    public Integer getBoothType() {
        return boothType;
    }

    public void setBoothType(Integer boothType) {
        this.boothType = boothType;
    }
    public String getLegalPersonIdcardBack() {
        return legalPersonIdcardBack;
    }

    public void setLegalPersonIdcardBack(String legalPersonIdcardBack) {
        this.legalPersonIdcardBack = legalPersonIdcardBack;
    }

    public String getLegalPersonIdcardPic() {
        return legalPersonIdcardPic;
    }

    public void setLegalPersonIdcardPic(String legalPersonIdcardPic) {
        this.legalPersonIdcardPic = legalPersonIdcardPic;
    }

    /**
     * The only constructor; it requires a Context, which is handed to Request and not kept in any
     * field of this class.
     */
    public MyRequest(Context context) {
        super(context);
    }
    public String getShareUserUuid() {
        return shareUserUuid;
    }

    public void setShareUserUuid(String shareUserUuid) {
        this.shareUserUuid = shareUserUuid;
    }

    public Integer getTopDay() {
        return topDay;
    }

    public void setTopDay(Integer topDay) {
        this.topDay = topDay;
    }

    /**
     * Declared after its accessors, which has no effect on behavior; topDay stays null until
     * setTopDay is called.
     */
    private Integer topDay;

    public Integer getGrate() {
        return grate;
    }

    public void setGrate(Integer grate) {
        this.grate = grate;
    }

    private Integer grate;
    /**
     * status, start and fetch are Integer here, unlike the int start and fetch in OrderReq, so
     * they can be left null instead of defaulting to 0.
     */
    private Integer status;
    private Integer start;
    private Integer fetch;
    private String uuid;
    private String info;
    private String deviceToken;
    /**
     * keyWord is stored exactly as set, with no trimming or empty check.
     */
    private String keyWord;
    private String typeInfo;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    private String labelName;
    private String postUuid;
    /**
     * positivePicture and negativePicture are likewise unvalidated Strings, kept separately from
     * the two legalPerson picture fields above.
     */
    private String positivePicture;
    private String negativePicture;
    private String popUpUuid;
    private String customerUuid;

    /**
     * myType and type are separate fields: setMyType never changes type, and setType never changes
     * myType.
     */
    public Integer getMyType() {
        return myType;
    }

    public void setMyType(Integer myType) {
        this.myType = myType;
    }
    /**
     * Accepts null, but a null type makes getType throw when it unboxes.
     */
    public void setType(Integer type) {
        this.type = type;
    }

    private Integer myType;

    public Long getNearLabelId() {
        return nearLabelId;
    }

    public void setNearLabelId(Long nearLabelId) {
        this.nearLabelId = nearLabelId;
    }

    private Long nearLabelId;

    /**
     * communityCity and communityProvince are set independently; setting one leaves the other as
     * it was.
     */
    public String getCommunityCity() {
        return communityCity;
    }

    public String getCommunityProvince() {
        return communityProvince;
    }

    private String communityCity;

    private String communityProvince;

    public String getCustomerUuid() {
        return customerUuid;
    }

    public void setCustomerUuid(String customerUuid) {
        this.customerUuid = customerUuid;
    }

    public void setCommunityCity(String communityCity) {
        this.communityCity = communityCity;
    }

    public void setCommunityProvince(String communityProvince) {
        this.communityProvince = communityProvince;
    }
    /**
     * topicUuid, discussUuid, postUuid, popUpUuid, customerUuid, typeUuid and uuid are all
     * distinct fields; setting uuid does not fill any of the more specific ones.
     */
    public String getTopicUuid() {
        return topicUuid;
    }

    public void setTopicUuid(String topicUuid) {
        this.topicUuid = topicUuid;
    }

    public void setDiscussContent(String discussContent) {
        this.discussContent = discussContent;
    }

    public String getDiscussContent() {
        return discussContent;
    }
    public String getReplayContent() {
        return replayContent;
    }

    public void setReplayContent(String replayContent) {
        this.replayContent = replayContent;
    }
    public String getDiscussUuid() {
        return discussUuid;
    }

    public void setDiscussUuid(String discussUuid) {
        this.discussUuid = discussUuid;
    }

    public Integer getLoadFirst() {
        return loadFirst;
    }

    public void setLoadFirst(Integer loadFirst) {
        this.loadFirst = loadFirst;
    }

    public String getTypeUuid() {
        return typeUuid;
    }

    public String getPostUuid() {
        return postUuid;
    }

    public void setPostUuid(String postUuid) {
        this.postUuid = postUuid;
    }

    public void setTypeUuid(String typeUuid) {
        this.typeUuid = typeUuid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFetch() {
        return fetch;
    }

    public void setFetch(Integer fetch) {
        this.fetch = fetch;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getPositivePicture() {
        return positivePicture;
    }

    public void setPositivePicture(String positivePicture) {
        this.positivePicture = positivePicture;
    }

    public String getNegativePicture() {
        return negativePicture;
    }

    public void setNegativePicture(String negativePicture) {
        this.negativePicture = negativePicture;
    }

    public String getPopUpUuid() {
        return popUpUuid;
    }

    public void setPopUpUuid(String popUpUuid) {
        this.popUpUuid = popUpUuid;
    }

    /**
     * Returns a primitive int by unboxing the Integer field, so setType must have been given a
     * non-null value first; otherwise this throws NullPointerException. Every other getter here
     * returns null for an unset field.
     */
    public int getType() {
        return type;
    }

    private Integer type;

    /**
     * labelType is independent of type and myType; setting it leaves both unchanged.
     */
    public void setLabelType(Integer labelType) {
        this.labelType = labelType;
    }

    public Integer getLabelType() {
        return labelType;
    }

    private Integer labelType;

    /**
     * applyName, contact, contactMobile, businessLicense, legalPerson and legalPersonMobile are
     * plain Strings with no format or length check; empty strings are stored as given.
     */
    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyName() {
        return applyName;
    }

    private String applyName;

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContact() {
        return contact;
    }

    private String contact;

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    private String contactMobile;

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    private String businessLicense;

    public String getLegalPersonMobile() {
        return legalPersonMobile;
    }

    public void setLegalPersonMobile(String legalPersonMobile) {
        this.legalPersonMobile = legalPersonMobile;
    }

    private String legalPersonMobile;

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    private String legalPerson;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTypeInfo() {
        return typeInfo;
    }

    public void setTypeInfo(String typeInfo) {
        this.typeInfo = typeInfo;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
