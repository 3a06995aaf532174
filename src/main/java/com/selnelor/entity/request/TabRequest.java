/*
 * Request that carries a parentId string and can travel through a Parcel. writeToParcel lets
 * Request write its data and then appends parentId. The protected Parcel constructor, reached
 * through CREATOR, reads super(in) and then parentId, keeping the same order.
 */
package com.selnelor.entity.request;

import android.content.Context;
import android.os.Parcel;

import com.selnelor.entity.base.Request;

public class TabRequest extends Request {

    private String parentId;

    public static final Creator<TabRequest> CREATOR = new Creator<TabRequest>() {

        @Override
        public TabRequest createFromParcel(Parcel source) {
            return new TabRequest(source);
        }

        @Override
        public TabRequest[] newArray(int size) {
            return new TabRequest[size];
        }
    };

    public TabRequest(Context context) {
        super(context);
    }

    /**
     * @return the parentId
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * @param parentId the parentId to set
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data first, because the Parcel constructor starts with super(in) before reading
        // parentId.
        super.writeToParcel(dest, flags);
        dest.writeString(parentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads parentId only after the parent has consumed its own part of the parcel; a null
     * parentId written by writeString comes back as null.
     */
    protected TabRequest(Parcel in) {
        super(in);
        parentId = in.readString();
    }
}
