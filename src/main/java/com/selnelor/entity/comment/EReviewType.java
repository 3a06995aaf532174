/*
 * Lists the review categories. ReviewRequest parcels a constant by its ordinal, so the order of
 * the constants matters.
 */
package com.selnelor.entity.comment;

public enum EReviewType {
    /**
     * 我的消费
     */
    MY_EXPENSE,
    /**
     * 我的卡
     */
    MY_CARD,
    /**
     * 我的门店
     */
    MY_STORE,
    /**
     * 经典项目
     */
    CLASSIC_PROJECT,
    /**
     * 明星产品
     */
    MAIN_PRODUCT;
}
