/*
 * Describes one rated item within a review: free text, a content type, a star score, the reviewed
 * object's id and a card type. It implements Serializable because ReviewRequest parcels its list
 * with writeList, and a Parcel writes such non-Parcelable elements through Java serialization.
 */
package com.selnelor.entity.comment;

import java.io.Serializable;

public class ReviewEntity implements Serializable {
    /**
     * 评价的内容
     */
    private String reviewContent;
    /**
     * 内容类型
     */
    private EReviewContentType contentType;
    /**
     * 星级评分
     */
    private int star;
    /**
     * 评价中对象的ID，当评价内容是卡项时,表示贵宾卡ID
     */
    private long id;
    /**
     * 卡类型
     */
    private int cardType;

    /**
     * cardType and star are plain ints, so an unset value reads as 0 rather than null.
     */
    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getReviewContent() {
        return reviewContent;
    }

    public void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }

    public EReviewContentType getContentType() {
        return contentType;
    }

    public void setContentType(EReviewContentType contentType) {
        this.contentType = contentType;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "ReviewEntity [reviewContent=" + reviewContent
                + ", contentType=" + contentType + ", star=" + star + ", id="
                + id + ", cardType=" + cardType + "]";
    }

}
