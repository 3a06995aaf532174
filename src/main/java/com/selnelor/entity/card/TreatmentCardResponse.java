/*
 * Response wrapper whose data is a single ProjectEntity from the store package rather than a card
 * entity. data is null until set, and toString appends Result's text.
 */
package com.selnelor.entity.card;

import com.selnelor.entity.base.Result;
import com.selnelor.entity.store.ProjectEntity;

public class TreatmentCardResponse extends Result {
    private ProjectEntity data;

    public void setData(ProjectEntity data) {
        this.data = data;
    }

    public ProjectEntity getData() {
        return data;
    }

    @Override
    public String toString() {
        return "TreatmentCardResponse [data=" + data + ", toString()="
                + super.toString() + "]";
    }
}
