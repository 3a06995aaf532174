/*
 * Response wrapper whose data field holds one MemberCardEntity. data is null until setData is
 * called, and toString prints it before the inherited Result text.
 */
package com.selnelor.entity.card;

import com.selnelor.entity.base.Result;

/*会员卡详情*/
public class MemberCardResponse extends Result {

    private MemberCardEntity data;//会员卡详情

    public void setData(MemberCardEntity data) {
        this.data = data;
    }

    public MemberCardEntity getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MemberCardResponse [data=" + data + ", toString()="
                + super.toString() + "]";
    }
}
