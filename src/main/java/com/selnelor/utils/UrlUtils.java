/*
 * Builds the server and web-page addresses the app uses, as plain strings, all derived from one
 * root chosen by the static MODE. getRootUrl picks scheme, host and port: ALPHA and BETA read a
 * host and port saved in PrefManager, RELEASE returns SHARE_ROOT_URL, and any other value falls
 * back to a fixed host. getWMHRootUrl appends "/csapp" to that root, and most endpoint methods
 * append one fixed path to it; a few build on the bare root or return fixed absolute pages.
 * getRootUrl keeps no result, so each call re-reads MODE and queries PrefManager, and a changed
 * setting shows up in the next URL built.
 */
package com.selnelor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.wmchat.util.L;

/**
 * Holds only static builders; each returns a newly concatenated String, and none of them sends a
 * request.
 */
public class UrlUtils {

    private static final String TAG = "UrlUtils";

    /**
     * ALPHA, BETA and RELEASE are the three MODE values that getRootUrl and the H5 page builders
     * test for, always through MODE.equals.
     */
    public static final String ALPHA = "alpha";

    public static final String BETA = "beta";

    public static final String RELEASE = "release";

    /**
     * Public and non-final, with RELEASE as the default, so code that assigns it redirects every
     * builder from its next call on. It must never be null, because every check is
     * MODE.equals(...) and would throw a NullPointerException.
     */
    public static String MODE = RELEASE;

    // 自定义服务器的地址和端口（设置页保存后立即更新）
    public static String MY_IP;

    public static String MY_PORT;

    /**
     * This is the root that getRootUrl returns in RELEASE mode. It already carries a port and has
     * no trailing slash, so every appended path starts with "/".
     */
    public static final String SHARE_ROOT_URL = "http://c.shop.example:8089";

    public static final String NEW_ROOT_URL = "http://192.168.100.99:8080/";

    /**
     * Resolves the prefix that nearly every other method builds on. ALPHA and BETA take identical
     * branches, and only RELEASE and the fallback return fixed strings. The stored host must
     * already include its scheme, because nothing here adds one.
     */
    public static String getRootUrl() {
        if (MODE.equals(ALPHA)) {
            String ip = PrefManager.getInstance(SelneLorApp.getContext()).getMyIp();
            String port = PrefManager.getInstance(SelneLorApp.getContext()).getMyPort();
            port = TextUtils.isEmpty(port) ? "" : ":" + port;
            return ip + port;
        } else if (MODE.equals(BETA)) {
            // BETA builds the root exactly as ALPHA does. The two modes differ only where a
            // builder tests for ALPHA, such as the "/store" segment in the H5 page URLs.
            String ip = PrefManager.getInstance(SelneLorApp.getContext()).getMyIp();
            String port = PrefManager.getInstance(SelneLorApp.getContext()).getMyPort();
            port = TextUtils.isEmpty(port) ? "" : ":" + port;
            return ip + port;
        } else if (MODE.equals(RELEASE)) {
            return SHARE_ROOT_URL;
        } else {
            // Any MODE string other than the three constants reaches this branch and gets a fixed
            // host with no port.
            return "http://www.shop.example";
        }
    }

    public static String getWMHRootUrl() {
        // This is the base for the API endpoints: the current root plus "/csapp". For example, in
        // RELEASE mode getLoginUrl yields SHARE_ROOT_URL + "/csapp/bind/login".
        return getRootUrl() + "/csapp";
    }

    public static String getWMHRobotUrl() {
        // This page is built on the bare root rather than "/csapp", so it sits beside the API
        // paths instead of under them.
        return getRootUrl() + "/iop/html/wmhapp/robotList.html";
    }

    public static String getLoginUrl() {
        return getWMHRootUrl() + "/bind/login";
    }

    public static String getBindUrl() {
        return getWMHRootUrl() + "/bind/bind";
    }

    public static String getPopInfoUrl() {
        return getWMHRootUrl() + "/popup/getPopUpInfo";
    }

    public static String getNearMsgUrl() {
        return getWMHRootUrl() + "/message/getNearMsg";
    }

    public static String getClickPopUrl() {
        return getWMHRootUrl() + "/popup/clickPopUpInfo";
    }

    public static String getReqPinUrl(String phone, boolean isReset) {
        // The phone number is concatenated into the query exactly as given, so callers must pass a
        // value that can appear in a query string as is. With isReset true and phone "123", the
        // result ends in "/bind/sendverificationcode?phone=123&type=reset"; with isReset false it
        // stops after the phone.
        if (isReset) {
            return getWMHRootUrl() + "/bind/sendverificationcode?phone=" + phone + "&type=reset";
        } else {
            return getWMHRootUrl() + "/bind/sendverificationcode?phone=" + phone;
        }
    }

    public static String getUpdateJson() {
        // The update manifest hangs off the bare root, not "/csapp". getUpdateUrl delegates here,
        // so the two always return the same address.
        return getRootUrl() + "/appupdate/android/csapp/update.json";
    }

    public static String customerScanLogin() {
        return getWMHRootUrl() + "/qrcode/customerScanLogin";
    }

    public static String getResetPasswordUrl() {
        return getWMHRootUrl() + "/bind/resetpassword";
    }

    public static String getverifyCodeUrl() {
        return getWMHRootUrl() + "/bind/checkCode";
    }

    public static String searchStoreProduct() {
        return getWMHRootUrl() + "/search/queryBySerach";
    }

    public static String getActivityUrl() {
        // Activities are listed through "/csapp", while deleteActivity removes them through
        // "/wmhopeweb" on the bare root, so each prefix has to be changed in its own method.
        return getWMHRootUrl() + "/activity/activitylist";
    }

    public static String getSchemeUrl() {
        return getWMHRootUrl() + "/privatescheme/privateschemelist";
    }

    public static String getRedPacketListUrl() {
        return getWMHRootUrl() + "/redPacket/redPacketList";
    }

    public static String getUserInfoUrl() {
        return getWMHRootUrl() + "/customer/getcustomerinfo";
    }

    public static String getBindDeviceTokenUrl() {
        return getWMHRootUrl() + "/bind/bindDeviceToken";
    }

    public static String getCountUrl() {
        return getWMHRootUrl() + "/skin/getSkinCount";
    }

    public static String getCheckSkinUrl() {
        return getWMHRootUrl() + "/skin/checkSkinTest";
    }

    public static String getDistributeChannelListUrl() {
        return getWMHRootUrl() + "/income/getDistributeChannelList";
    }

    public static String getIncomeRecordUrl() {
        return getWMHRootUrl() + "/income/getIncomeRecordVo";
    }

    public static String getArticleListUrl() {
        return getWMHRootUrl() + "/article/getArticleList";
    }

    public static String getArticleInfoUrl() {
        return getWMHRootUrl() + "/article/getArticleInfo";
    }

    public static String getCashAccountUrl() {
        return getWMHRootUrl() + "/income/getCashAccount";
    }

    public static String addCashApplyUrl() {
        return getWMHRootUrl() + "/income/addCashApply";
    }

    public static String getBindInviteCodeUrl() {
        return getWMHRootUrl() + "/customer/bindInvitationCode";
    }

    public static String getGiveGeneratePostersUrl() {
        return getWMHRootUrl() + "/customer/getGivegeneratePosters";
    }

    public static String getPresentByMobileUrl() {
        return getWMHRootUrl() + "/customer/presentBymobileList";
    }

    public static String getUnLockSkinAnalysisUrl() {
        return getWMHRootUrl() + "/skin/unLockSkinAnalysis";
    }

    public static String getStoreActiveUrl() {
        return getWMHRootUrl() + "/bind/active";
    }

    public static String getWaitActiveUrl() {
        return getWMHRootUrl() + "/bind/waitactive";
    }

    public static String getStoreUrl() {
        return getWMHRootUrl() + "/store/storelist";
    }

    public static String getImageUrl(String imageUrl) {
        // A value starting with "http" (which includes "https") counts as absolute and is returned
        // untouched. Anything else is treated as a server path and prefixed with the bare root,
        // not "/csapp": "/upload/a.png" becomes root + "/upload/a.png". An empty value returns the
        // root alone, and null skips the first branch and concatenates to root + "null".
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
            return imageUrl;
        }
        return getRootUrl() + imageUrl;
    }

    public static String getClientIdUploadUrl() {
        // This resolves to the same path as bindclientid, and each method holds its own copy of
        // the string.
        return getWMHRootUrl() + "/bind/bindclientid";
    }

    public static String wxLogin() {
        return getWMHRootUrl() + "/bind/wxLogin";
    }

    public static String wxBingPhone() {
        return getWMHRootUrl() + "/bind/wxBingPhone";
    }

    // 删除活动
    public static String deleteActivity() {
        // This delete and deletePrivatescheme go through "/wmhopeweb" on the bare root, while
        // deleteRedPacketInfo below uses the "/csapp" base.
        return getRootUrl() + "/wmhopeweb/activity/deleteActivity";
    }

    // 删除方案
    public static String deletePrivatescheme() {
        return getRootUrl() + "/wmhopeweb/privatescheme/deletePrivatescheme";
    }

    // 删除红包
    public static String deleteRedPacketInfo() {
        return getWMHRootUrl() + "/redPacket/deleteRedPacketInfo";
    }

    public static String getWebUrl(String url) {
        // Plain concatenation with no separator added, so url must start with "/" and may already
        // carry a query. getWebLoadUrl, getSchemeOpenUrl, getRedPacketUrl and the gift detail
        // builders all start from this result.
        return getRootUrl() + url;
    }

    public static String getWebLoadUrl(String url) {
        // Joins with "&", so url must already contain a "?" query; for example "/p.html?id=5"
        // becomes root + "/p.html?id=5&type=internal". The finished URL is also written to the log
        // through L.e before it is returned.
        String surl = getWebUrl(url) + "&type=internal";
        L.e(surl);
        return surl;
    }

    public static String getSchemeOpenUrl(String url, String phone) {
        // Also joins with "&", so the page path needs an existing query. The phone is appended
        // after "account=" exactly as passed.
        return getWebUrl(url) + "&type=0" + "&account=" + phone;
    }

    public static String getRedPacketUrl(String url, String openId) {
        // Unlike getWebLoadUrl, this opens the query with "?", so url must not already contain
        // one. For example, "/rp.html" with openId "abc" gives root +
        // "/rp.html?opencid=abc&type=internal", which is also logged through L.e.
        String surl = getWebUrl(url) + "?opencid=" + openId + "&type=internal";
        L.e(surl);
        return surl;
    }

    public static String getMessageBillListUrl() {
        return getWMHRootUrl() + "/bill/billList";
    }

    public static String getBillListUrl() {
        return getWMHRootUrl() + "/bill/getMyBillList";
    }

    public static String getBillDetailUrl() {
        return getWMHRootUrl() + "/bill/detail";
    }

    public static String getCareListUrl() {
        return getWMHRootUrl() + "/nurse/nurseList";
    }

    public static String getCareDetailUrl() {
        return getWMHRootUrl() + "/nurse/getNurseDetail";
    }

    public static String getOrderDetailUrl() {
        // Same path as getOrderUrl; the string is duplicated, so editing one method leaves the
        // other unchanged.
        return getWMHRootUrl() + "/order/getorder";
    }

    public static String upOrderDetail() {
        return getWMHRootUrl() + "/order/updateorder";
    }

    public static String upCareDetail() {
        // Same "/nurse/sure" path as getExpenseConfirmUrl, held in a separate literal.
        return getWMHRootUrl() + "/nurse/sure";
    }

    public static String upBillDetail() {
        // Same "/bill/sure" path as getBillSureUrl, held in a separate literal.
        return getWMHRootUrl() + "/bill/sure";
    }

    public static String getGiftScoreListUrl() {
        return getWMHRootUrl() + "/storeExchangeGift/queryGift";
    }

    public static String getGiftListUrl() {
        return getWMHRootUrl() + "/gift/getGiftInfo";
    }

    public static String getDefaultStore() {
        return getWMHRootUrl() + "/order/queryRecentOrderStore";
    }

    public static String getOrderStoreUrl() {
        return getWMHRootUrl() + "/store/orderStorelist";
    }

    public static String getOrderTechnicianUrl() {
        return getWMHRootUrl() + "/employee/storeemployee";
    }

    public static String getOrderTechnicianTimeUrl() {
        return getWMHRootUrl() + "/employee/employeepaiban";
    }

    public static String getAdvUrl() {
        return getWMHRootUrl() + "/resource/adlist";
    }

    public static String getAllTabUrl() {
        return getWMHRootUrl() + "/sysfunction/queryfunction";
    }

    public static String getActivityDetail() {
        return getWMHRootUrl() + "/csappDiscountActivity/getDiscountActivityInfo";
    }

    public static String getScrollMessageUrl() {
        return getWMHRootUrl() + "/timelyMessage/sendTimelyMessage";
    }

    public static String getActivityListUrl() {
        return getWMHRootUrl() + "/discovery/getDiscoveryActivity";
    }

    public static String getTabContentListUrl() {
        return getWMHRootUrl() + "/business/findBusiness";
    }

    public static String findSupplierInfoURL() {
        return getWMHRootUrl() + "/csappDiscountActivity/findSupplierInfo";
    }

    public static String getLoadAdvUrl() {
        return getWMHRootUrl() + "/resource/startAd";
    }

    public static String queryStoreCardProject() {
        return getWMHRootUrl() + "/search/queryCard";
    }

    public static String queryStoreProduct() {
        return getWMHRootUrl() + "/search/queryProduct";
    }

    public static String orderProjects() {
        return getWMHRootUrl() + "/project/getAppProjects";
    }

    public static String getStoreCardDetail() {
        return getWMHRootUrl() + "/search/selectProDetail";
    }

    public static String getAgentCardDetail() {
        return getWMHRootUrl() + "/csappDiscountActivity/findAgentProductDetailById";
    }

    public static String getOrderInitDetail() {
        return getWMHRootUrl() + "/order/findCustomerLastOrder";
    }

    public static String searchStoreProject() {
        return getWMHRootUrl() + "/project/queryProjectByParam";
    }

    public static String submitOrder() {
        return getWMHRootUrl() + "/order/submitorder";
    }

    public static String storeUpList() {
        return getWMHRootUrl() + "/search/myCollection";
    }

    public static String deleteUpList() {
        return getWMHRootUrl() + "/search/deleteCollection";
    }

    public static String pointsList() {
        return getWMHRootUrl() + "/score/list";
    }

    public static String storeUp() {
        return getWMHRootUrl() + "/search/collectionPro";
    }

    public static String getOrderUrl() {
        // Resolves to the same "/order/getorder" path as getOrderDetailUrl.
        return getWMHRootUrl() + "/order/getorder";
    }

    public static String getAIFaceRecordUrl() {
        return getWMHRootUrl() + "/skin/getSkinAnalysisList";
    }

    public static String getAdvertListUrl() {
        return getWMHRootUrl() + "/advert/getAdvertList";
    }

    public static String addAdvertReadTimeUrl() {
        return getWMHRootUrl() + "/advert/addReadTime";
    }

    public static String getExplainRecordListUrl() {
        return getWMHRootUrl() + "/explain/getRecordList";
    }

    public static String getPostsListUrl() {
        return getWMHRootUrl() + "/communityPost/getPostList";
    }

    public static String getMyPostsListUrl() {
        return getWMHRootUrl() + "/communityCustomer/getMyPostList";
    }

    public static String getOtherCustomerDetailsUrl() {
        return getWMHRootUrl() + "/communityCustomer/getOtherCustomerDetails";
    }

    public static String getMyPostsUserDetailsUrl() {
        return getWMHRootUrl() + "/communityCustomer/getMyCustomerDetails";
    }

    public static String getDiscussDetailsListUrl() {
        return getWMHRootUrl() + "/communityPost/getDiscussDetails";
    }

    public static String getPostsDetailsUrl() {
        return getWMHRootUrl() + "/communityPost/getPostDetails";
    }

    public static String getMyPostsDetailsUrl() {
        return getWMHRootUrl() + "/communityCustomer/getMyPostDetails";
    }

    public static String getPraiseListUrl() {
        return getWMHRootUrl() + "/communityPost/getPraiseList";
    }

    public static String getFollowListUrl() {
        return getWMHRootUrl() + "/communityCustomer/getFollowList";
    }

    public static String getRecommendFollowListUrl() {
        return getWMHRootUrl() + "/communityCustomer/getRecommendFollowList";
    }

    public static String getSelectTypeListUrl() {
        return getWMHRootUrl() + "/clothes/selectTypeList";
    }

    public static String getPostsTypeListUrl() {
        return getWMHRootUrl() + "/postTopic/selectTypeList";
    }

    public static String getAddPostUrl() {
        return getWMHRootUrl() + "/communityPost/addPost";
    }

    public static String getDeletePostUrl() {
        return getWMHRootUrl() + "/communityPost/deletePost";
    }

    public static String getCustomerLabelListUrl() {
        return getWMHRootUrl() + "/label/getCustomerLabelList";
    }

    public static String getImageTagRecommendListUrl() {
        return getWMHRootUrl() + "/label/getRecommendList";
    }

    public static String getImageTagRecommendListByKeywordUrl() {
        return getWMHRootUrl() + "/label/getRecommendListByKeyWord";
    }

    public static String saveImageTagUrl() {
        return getWMHRootUrl() + "/label/addLabel";
    }

    public static String deleteAllByUuidUrl() {
        return getWMHRootUrl() + "/label/deleteAllByUuid";
    }

    public static String getTagTypeListUrl() {
        return getWMHRootUrl() + "/label/selectTypeList";
    }

    public static String getChaoDaDetailsUrl() {
        return getWMHRootUrl() + "/clothes/selectDetails";
    }

    public static String getSevenWeatherUrl() {
        return getWMHRootUrl() + "/weather/getSevenWeather";
    }

    public static String getOneWeatherUrl() {
        return getWMHRootUrl() + "/weather/getOneWeather";
    }

    public static String getSendVerificationCodeUrl() {
        return getWMHRootUrl() + "/explain/sendverificationcode";
    }

    public static String getReportByPhoneUrl() {
        return getWMHRootUrl() + "/explain/getReportByPhone";
    }

    public static String getReportInfoByIdUrl() {
        return getWMHRootUrl() + "/explain/getReportById";
    }

    public static String getMasterListUrl() {
        return getWMHRootUrl() + "/explain/getMasterList";
    }

    public static String getAddMasterRecordUrl() {
        return getWMHRootUrl() + "/explain/addRecord";
    }

    public static String getAIFaceDeleteUrl() {
        return getWMHRootUrl() + "/skin/deleteSkinAnalysis";
    }

    public static String getAIFaceAddUrl() {
        return getWMHRootUrl() + "/skin/addSkinAnalysis";
    }

    public static String getPostsImgUploadUrl() {
        return getWMHRootUrl() + "/communityPost/imgUpload";
    }

    public static String getAIFaceInfoUrl() {
        return getWMHRootUrl() + "/skin/getSkinAnalysis";
    }

    public static String getAIFaceLastResultUrl() {
        return getWMHRootUrl() + "/skin/getLastResult";
    }

    public static String getImageUploadUrl() {
        return getWMHRootUrl() + "/customer/imgUpload";
    }

    public static String getLocalWeatherUrl() {
        return getWMHRootUrl() + "/firstPage/getLocalWeather";
    }

    public static String getHomeListUrl() {
        return getWMHRootUrl() + "/firstPage/getFirstPageContent";
    }

    public static String getDefaultAddressUrl() {
        return getWMHRootUrl() + "/customerAddress/queryDefault";
    }

    public static String getAddressPriceUrl() {
        return getWMHRootUrl() + "/free/getFreight";
    }

    public static String getExpenseListUrl() {
        // The expense list, detail and confirm builders all point at "/nurse" endpoints; the
        // confirm path is the same one upCareDetail returns.
        return getWMHRootUrl() + "/nurse/getMyNurseList";
    }

    public static String getExpenseDetailUrl() {
        return getWMHRootUrl() + "/nurse/nurseDetail";
    }

    public static String getExpenseConfirmUrl() {
        // Duplicates upCareDetail's path, so both need changing if that endpoint moves.
        return getWMHRootUrl() + "/nurse/sure";
    }

    public static String getBillSureUrl() {
        // Duplicates upBillDetail's path.
        return getWMHRootUrl() + "/bill/sure";
    }

    public static String getMyCardUrl() {
        return getWMHRootUrl() + "/project/getcustomercardlist";
    }

    public static String getTreatmentCardUrl() {
        return getWMHRootUrl() + "/project/getcustomercardinfo";
    }

    public static String getMemberCardUrl() {
        return getWMHRootUrl() + "/project/getcustomermembercardinfo";
    }

    public static String getIntegratedCardUrl() {
        return getWMHRootUrl() + "/project/getcustomercolliagecardinfo";
    }

    public static String getTimeLimitCardUrl() {
        return getWMHRootUrl() + "/project/getcustomertimecarddetail";
    }

    public static String getCardExpenseRecordUrl() {
        return getWMHRootUrl() + "/project/getConsumeRecord";
    }

    public static String getRedPacketSelectUrl() {
        // Same "/redPacket/mplist" path that selectRedPacket returns.
        return getWMHRootUrl() + "/redPacket/mplist";
    }

    public static String getPayUseCreditUrl() {
        return getWMHRootUrl() + "/score/mpScore";
    }

    public static String getPlaceOrderUrl() {
        return getWMHRootUrl() + "/mporder/order";
    }

    public static String getDistributePackageListUrl() {
        return getWMHRootUrl() + "/income/getDistributePackageList";
    }

    public static String getBannerListUrl() {
        return getWMHRootUrl() + "/banner/getByUseType";
    }

    public static String getMyIncomeUrl() {
        return getWMHRootUrl() + "/income/getTimeQuantumIncome";
    }

    public static String getRateOfProgressUrl() {
        return getWMHRootUrl() + "/income/getRateOfProgress";
    }

    public static String getupgradeChannelUrl() {
        return getWMHRootUrl() + "/income/upgradeChannel";
    }

    public static String addOrUpdateApplyUrl() {
        return getWMHRootUrl() + "/supplier/addOrUpdateApply";
    }

    public static String selectByCustomerUuidUrl() {
        return getWMHRootUrl() + "/supplier/selectByCustomerUuid";
    }

    public static String getAllAreaList() {
        return getWMHRootUrl() + "/customerAddress/queryArea";
    }

    public static String getUpdateAddressUrl() {
        return getWMHRootUrl() + "/communityCustomer/updateAddress";
    }

    public static String getAllSaveAddressUrl() {
        return getWMHRootUrl() + "/customerAddress/editAddress";
    }

    public static String getConstellationUrl() {
        return getWMHRootUrl() + "/constellation/getConstellationByType";
    }

    public static String getShouHuoAddressList() {
        // Same "/customerAddress/queryAddress" path that getReceiverUrl returns.
        return getWMHRootUrl() + "/customerAddress/queryAddress";
    }

    public static String getJobList() {
        return getWMHRootUrl() + "/explain/getOccupation";
    }

    public static String getSelectTopicList() {
        return getWMHRootUrl() + "/postTopic/selectTopicList";
    }

    public static String getDeleteAddressList() {
        return getWMHRootUrl() + "/customerAddress/deleteAddress";
    }

    public static String getOrderListUrl() {
        return getWMHRootUrl() + "/mporder/list";
    }

    public static String getClothesArticleListUrl() {
        return getWMHRootUrl() + "/clothes/getClothesArticleList";
    }

    public static String getMsgListByTypeUrl() {
        return getWMHRootUrl() + "/message/getMsgListByType";
    }

    public static String getRecommendListUrl() {
        return getWMHRootUrl() + "/customer/getRecommendList";
    }

    public static String getMyRecommendListUrl() {
        return getWMHRootUrl() + "/share/referrerlist";
    }

    public static String getRecommendGoodsListUrl() {
        return getWMHRootUrl() + "/recommend/goodsList";
    }

    public static String getIncomeListUrl() {
        return getWMHRootUrl() + "/income/getIncomeByQuery";
    }

    public static String getRecommendOptionListUrl() {
        return getWMHRootUrl() + "/recommend/goodsQueryCondition";
    }

    public static String getCancelOrderUrl() {
        return getWMHRootUrl() + "/mporder/cancel";
    }

    public static String getOrderGoodsListUrl() {
        return getWMHRootUrl() + "/mporder/getOrderGoodsList";
    }

    public static String getConfirmExpressionUrl() {
        return getWMHRootUrl() + "/mporder/confirmReceipt";
    }

    public static String getAddPraiseUrl() {
        return getWMHRootUrl() + "/communityPost/addPraise";
    }

    public static String updatePostsStatusUrl() {
        return getWMHRootUrl() + "/communityCustomer/updateStatus";
    }

    public static String updatePostsGrateUrl() {
        return getWMHRootUrl() + "/communityPost/updateGrate";
    }

    public static String updatePostTopUrl() {
        return getWMHRootUrl() + "/communityPost/postTop";
    }

    public static String getAddCollectUrl() {
        return getWMHRootUrl() + "/communityPost/addCollect";
    }

    public static String getSharePostUrl() {
        return getWMHRootUrl() + "/communityPost/sharePost";
    }

    public static String getAddCommentPraiseUrl() {
        return getWMHRootUrl() + "/communityPost/addDiscussPraise";
    }

    public static String getAddFollowUrl() {
        return getWMHRootUrl() + "/communityPost/addFollow";
    }

    public static String getAddFollowByUserUrl() {
        return getWMHRootUrl() + "/communityPost/addUserFollow";
    }

    public static String getAddReplayDiscussUrl() {
        return getWMHRootUrl() + "/communityPost/addReplayDiscuss";
    }

    public static String getAddDiscussUrl() {
        return getWMHRootUrl() + "/communityPost/addDiscuss";
    }

    public static String updateIfReadByIdUrl() {
        return getWMHRootUrl() + "/message/updateIfReadById";
    }

    public static String getShoppingCartListUrl() {
        return getWMHRootUrl() + "/mall/queryCart";
    }

    public static String getShoppingCartAddUrl() {
        return getWMHRootUrl() + "/mall/addCart";
    }

    public static String getShoppingCartRemoveUrl() {
        // Removal from the cart goes through the "changeCart" endpoint; no separate remove path is
        // built here.
        return getWMHRootUrl() + "/mall/changeCart";
    }

    public static String getPayOrderUrl() {
        return getWMHRootUrl() + "/mpay/pay";
    }

    public static String getUpdateStatusUrl() {
        return getWMHRootUrl() + "/mpay/updateStatus";
    }

    public static String getPayRobotUrl() {
        return getWMHRootUrl() + "/mpay/devicepay";
    }

    public static String getPayConfigUrl() {
        // This and getPayConfig below return different endpoints: this one is under "/mpset",
        // while getPayConfig points to the red-packet list-with-config path.
        return getWMHRootUrl() + "/mpset/getPayConfig";
    }

    public static String getPayConfig() {
        // Despite its name, this returns "/redPacket/mplistWithConfig", not the
        // "/mpset/getPayConfig" address built by getPayConfigUrl.
        return getWMHRootUrl() + "/redPacket/mplistWithConfig";
    }

    public static String getMyRedPacketListUrl() {
        return getWMHRootUrl() + "/redPacket/list";
    }

    public static String selectRedPacket() {
        // Same path as getRedPacketSelectUrl.
        return getWMHRootUrl() + "/redPacket/mplist";
    }

    public static String getYountBeanListUrl() {
        return getWMHRootUrl() + "/bean/history";
    }

    public static String getSkinTimesListUrl() {
        return getWMHRootUrl() + "/skin/getSkinTimesRecord";
    }

    public static String getScoreRuleUrl() {
        return getRootUrl() + (MODE.equals(ALPHA) ? "/store" : "") + "/H5/other/integralInfo.html";
    }

    public static String getRedPacketDelete() {
        return getWMHRootUrl() + "/redPacket/deleteJoinRedPackage";
    }

    public static String getRedPacketShareReportUrl() {
        return getWMHRootUrl() + "/redPacket/report";
    }

    public static String getRedPacketRuleUrl() {
        // Applies the same ALPHA-only "/store" rule as getScoreRuleUrl, on the bare root rather
        // than "/csapp".
        return getRootUrl() + (MODE.equals(ALPHA) ? "/store" : "") + "/H5/other/redPacketInfo.html";
    }

    public static String getGiftScoredetail() {
        return getWMHRootUrl() + "/storeExchangeGift/Giftdetail";
    }

    public static String getGiftPimpledetail() {
        return getWMHRootUrl() + "/gift/giftStoredetail";
    }

    public static String getGiftScoreExchangeUrl() {
        return getWMHRootUrl() + "/storeExchangeGift/getGiftExchange";
    }

    public static String getGiftExchangeUrl() {
        return getWMHRootUrl() + "/gift/giftExchange";
    }

    public static String getCommentList() {
        return getWMHRootUrl() + "/comment/commentList";
    }

    public static String getPhotoUplodeUrl() {
        return getWMHRootUrl() + "/customer/customerpic";
    }

    public static String replaceInfo() {
        return getWMHRootUrl() + "/settingControl/replaceInfo";
    }

    // 发送验证码
    public static String sendverificationcode() {
        return getWMHRootUrl() + "/settingControl/sendverificationcode";
    }

    public static String getCommentUrl() {
        return getWMHRootUrl() + "/comment/customercomment";
    }

    public static String getAdvertUrl(Context context, BannerAdvertEntity data) {
        // Chooses the banner target by parameter type. Type 1 appends "?mobile=" and the phone
        // stored in PrefManager for the given context, while 0 and every other value return the
        // link unchanged. For type 1 the link must have no query yet, because "?" is always added.
        // data and its link must be non-null, since both are dereferenced before anything else.
        switch (data.getParameterType()) {
            case 0:
                return data.getLink().getLinkUrl();
            case 1:
                return data.getLink().getLinkUrl() + "?mobile="
                        + PrefManager.getInstance(context).getPhone();
            default:
                return data.getLink().getLinkUrl();
        }
    }

    public static String getSignUpUrl() {
        return getWMHRootUrl() + "/signIn/signInCount";
    }

    public static String getAgreement() {
        // Same ALPHA-only "/store" rule as the other H5 pages, built in two steps before the page
        // path is appended.
        String url = getRootUrl() + (MODE.equals(ALPHA) ? "/store" : "");
        url += "/H5/other/appAgreement.html";
        return url;
    }

    public static String checkProfit() {
        return getWMHRootUrl() + "/partner/checkisfriend";
    }

    public static String getProfit() {
        return getWMHRootUrl() + "/partner/getdaymonth";
    }

    public static String getFriendList() {
        return getWMHRootUrl() + "/partner/friendlist";
    }

    public static String getFrienddetail() {
        return getWMHRootUrl() + "/partner/frienddetail";
    }

    public static String getTemplates() {
        return getWMHRootUrl() + "/partner/storemodel";
    }

    public static String addRemarks() {
        return getWMHRootUrl() + "/partner/backinfo";
    }

    public static String lookStatistic() {
        return getWMHRootUrl() + "/partner/incomeStatistics";
    }

    public static String friendsProfit() {
        return getWMHRootUrl() + "/partner/staticPartnerEarnByFriend";
    }

    public static String thirdPartList(String str) {
        // The caller supplies the whole query without the leading "?". For example, str "a=1&b=2"
        // gives root + "/wmhthirdserver/thirdServer/third?a=1&b=2", built on the bare root.
        return getRootUrl() + "/wmhthirdserver/thirdServer/third?" + str;
    }

    public static String bindclientid() {
        // Same path as getClientIdUploadUrl, held in a separate literal.
        return getWMHRootUrl() + "/bind/bindclientid";
    }

    public static String getShareTempletlist() {
        return getWMHRootUrl() + "/partner/msgTempTypeList";
    }

    public static String getShareContentlist() {
        return getWMHRootUrl() + "/partner/msgTempList";
    }

    public static String saveShareContent() {
        return getWMHRootUrl() + "/partner/msgTempEdit";
    }

    public static String delShareContent() {
        return getWMHRootUrl() + "/partner/msgTempDelete";
    }

    public static String getAppStartUrl() { //保存客户最后登录时间
        return getWMHRootUrl() + "/bind/updateLoginTime";
    }

    // 发帖规范
    public static String getFaTieGuiFan() {
        // This and the document pages below are fixed absolute addresses, so they ignore MODE and
        // the stored host. The privacy page uses http with an explicit port, while the other four
        // use https without one.
        return "https://c.shop.example/H5/word/FaTieGuiFan.html";
    }

    // 供应商好处
    public static String getGongYingShangHaoChu() {
        return "https://c.shop.example/H5/word/GongYingShangHaoChu.html";
    }

    // 供应商协议
    public static String getGongYingShangXieYi() {
        return "https://c.shop.example/H5/word/GongYingShangGuiYue.html";
    }

    // 兼职协议
    public static String getJianZhiXieYi() {
        return "https://c.shop.example/H5/word/JianZhiXieYi.html";
    }

    // 隐私声明
    public static String getYinShi() {
        return "http://c.shop.example:8089/H5/other/privacy.html";
    }

    public static String getTemplateDetail() {
        // Returns the bare root with no path, so the consumer has to append its own.
        return getRootUrl();
    }

    // 版本更新
    public static String getUpdateUrl() {
        // Delegates to getUpdateJson, so the update address has a single definition.
        return getUpdateJson();
    }

    // 签到
    public static String getSignUrl() {
        return getWMHRootUrl() + "/signIn/signIn";
    }

    // 签到记录
    public static String getSignHistoryUrl() {
        return getWMHRootUrl() + "/signIn/signInHistory";
    }

    // 文本消息详情
    public static String getTextDetailUrl() {
        return getWMHRootUrl() + "/message/getTextDetail";
    }

    // 评价列表
    public static String getEvaluateListUrl() {
        return getWMHRootUrl() + "/comment/evaluateList";
    }

    // 修改个人资料
    public static String getUserInfoEditUrl() {
        return getWMHRootUrl() + "/customer/editcustomerinfo";
    }

    // 推荐门店
    public static String getRecommendStoreUrl() {
        return getWMHRootUrl() + "/store/recommendStore";
    }

    // 门店展示（隐藏/显示门店）
    public static String getStoreDisplayUrl() {
        return getWMHRootUrl() + "/store/storeDisplay";
    }

    // 门店积分记录
    public static String getStorePointRecordUrl() {
        return getWMHRootUrl() + "/score/storeScoreRecord";
    }

    // 积分明细
    public static String getPointHistoryUrl() {
        return getWMHRootUrl() + "/score/scoreHistory";
    }

    // 产品详情
    public static String getProductDetailUrl() {
        return getWMHRootUrl() + "/product/getProductDetail";
    }

    // 项目详情
    public static String getProjectDetailUrl() {
        return getWMHRootUrl() + "/project/getProjectDetail";
    }

    // 预约可选项目
    public static String getOrderProjectUrl() {
        return getWMHRootUrl() + "/order/orderProject";
    }

    // 提交预约
    public static String getOrderSubmitUrl() {
        // Delegates to submitOrder, so both always yield "/csapp/order/submitorder".
        return submitOrder();
    }

    // 取消预约
    public static String getOrderCancelUrl() {
        // Appointments are cancelled through "/order/cancelorder", while mall orders use
        // "/mporder/cancel" in getCancelOrderUrl.
        return getWMHRootUrl() + "/order/cancelorder";
    }

    // 收货人列表
    public static String getReceiverUrl() {
        // Returns the same address-list path as getShouHuoAddressList.
        return getWMHRootUrl() + "/customerAddress/queryAddress";
    }

    // 礼品库存
    public static String getGiftStockUrl() {
        return getWMHRootUrl() + "/gift/giftStock";
    }

    // 到货通知
    public static String getStockNoticeUrl() {
        return getWMHRootUrl() + "/gift/stockNotice";
    }

    // 礼品兑换记录
    public static String getGiftExchangeRecordUrl() {
        return getWMHRootUrl() + "/gift/exchangeRecord";
    }

    // 确认收到礼品
    public static String getGiftExchangeSureUrl() {
        return getWMHRootUrl() + "/gift/exchangeSure";
    }

    // 礼品投诉
    public static String getGiftComplainUrl() {
        return getWMHRootUrl() + "/gift/complain";
    }

    // 抽奖记录
    public static String getGiftLotteryRecordUrl() {
        return getWMHRootUrl() + "/gift/lotteryRecord";
    }

    // 方案分享上报
    public static String getSchemeShareReportUrl() {
        return getWMHRootUrl() + "/privatescheme/report";
    }

    // 应用内打开礼品详情页
    public static String getGiftDetailUrl(Object url) {
        // Accepts any object and uses its toString. null becomes "", which yields root +
        // "&type=internal"; other values follow getWebLoadUrl's "&" rule and are logged.
        return getWebLoadUrl(url == null ? "" : url.toString());
    }

    // 应用内打开积分礼品详情页
    public static String getGiftScoreDetailUrl(String url, String storeId) {
        // Opens the query with "?", so url must not already have one. storeId is appended as
        // given; for example "/g.html" and "9" give root + "/g.html?storeId=9&type=internal".
        return getWebUrl(url) + "?storeId=" + storeId + "&type=internal";
    }

    // 如何赚积分
    public static String getHowEarnScoreUrl(int giftId) {
        // Applies the ALPHA-only "/store" rule and appends the int giftId. In RELEASE mode, giftId
        // 7 gives SHARE_ROOT_URL + "/H5/other/howEarnScore.html?giftId=7".
        return getRootUrl() + (MODE.equals(ALPHA) ? "/store" : "") + "/H5/other/howEarnScore.html?giftId=" + giftId;
    }
}
