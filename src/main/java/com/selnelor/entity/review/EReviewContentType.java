/*
 * Enumerates the kinds of item that a ReviewEntity's contentType can refer to.
 */
package com.selnelor.entity.review;

public enum EReviewContentType {

    STORE,
    PROJECT,
    CARD,
    PRODUCT,
    TECHNICIAL,
}
