/*
 * Minimal contract for a reviewable item: a long id and a name string.
 */
package com.selnelor.entity.review;

public interface IReview {
    
    long getId();
    
    String getName();
}
