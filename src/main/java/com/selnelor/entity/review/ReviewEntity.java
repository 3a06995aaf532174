/*
 * Plain entity for one review: its text, the EReviewContentType of the item under review, a star
 * count, an id and a card type. It has accessors for each field and a toString that lists all of
 * them.
 */
package com.selnelor.entity.review;

public class ReviewEntity {
    
    private String reviewContent;
    /**
     * Null until set, because an enum field has no default constant.
     */
    private EReviewContentType contentType;
    /**
     * Plain int with no range check, so any value passed to setStar is kept exactly as given.
     */
    private int star;
    private long id;
    private int cardType;
    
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
        return "ReviewEntity [reviewContent=" + reviewContent + ", contentType=" + contentType + ", star=" + star
                + ", id=" + id + ", cardType=" + cardType + "]";
    }
    
}
