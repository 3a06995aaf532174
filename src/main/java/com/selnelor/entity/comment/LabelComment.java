/*
 * Pairs a star rating with a list of label strings. The constructor's startNum becomes star, and
 * the labels list is stored as the reference passed in.
 */
package com.selnelor.entity.comment;

import java.util.List;

public class LabelComment {
    int star ;
    List<String> labels ;

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    /**
     * Returns the stored list as it is, which may be null or empty.
     */
    public List<String> getLabels() {
        if(labels == null || labels.size() == 0) {

        }
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public LabelComment(int startNum, List<String> labels) {
        this.labels = labels ;
        this.star = startNum;
    }

    @Override
    public String toString() {
        return "LabelComment{" +
                "star=" + star +
                ", labels=" + labels +
                '}';
    }
}
