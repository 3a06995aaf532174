/*
 * Five review categories; renaming a constant changes the text that name() and valueOf() use for
 * it.
 */
package com.selnelor.entity.review;

public enum EReviewType {

    /**
     * 我的消费
     */
    MY_EXPENSE,
    /**
     * 我的卡片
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
     * 主打产品
     */
    MAIN_PRODUCT
}
