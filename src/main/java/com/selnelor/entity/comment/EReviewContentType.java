package com.selnelor.entity.comment;

/**
 * Kind of item a single ReviewEntity rates.
 */
public enum EReviewContentType {
    /**
     * 门店
     */
    STORE,
    /**
     * 项目
     */
    PROJECT,
    /**
     * 卡项
     */
    CARD,
    /**
     * 产品
     */
    PRODUCT,
    /**
     * 技师
     */
    TECHNICIAL;
}
