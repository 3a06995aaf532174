/*
 * Request that carries one activity id string and can travel through a Parcel. writeToParcel lets
 * Request write its own data first and then appends activityId. The Parcel constructor reads
 * Request's part through super(in) before reading activityId, so both sides keep the same order.
 */
package com.selnelor.entity.request;

import android.content.Context;
import android.os.Parcel;

import com.selnelor.entity.base.Request;

public class ActivityDetailRequest extends Request {
    private String activityId;
    public static final Creator<ActivityDetailRequest> CREATOR = new Creator<ActivityDetailRequest>() {

        @Override
        public ActivityDetailRequest createFromParcel(Parcel source) {
            return new ActivityDetailRequest(source);
        }

        @Override
        public ActivityDetailRequest[] newArray(int size) {
            return new ActivityDetailRequest[size];
        }
    };

    public ActivityDetailRequest(Context context) {
        super(context);
    }

    /**
     * @return the activityId
     */
    public String getActivityId() {
        return activityId;
    }

    /**
     * @param activityId the activityId to set
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data must precede activityId, because the Parcel constructor calls
        // super(in) before reading the string.
        super.writeToParcel(dest, flags);
        dest.writeString(activityId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reached only through CREATOR; reading activityId before super(in) has consumed the parent's
     * data would misread the parcel.
     */
    protected ActivityDetailRequest(Parcel in) {
        super(in);
        activityId = in.readString();
    }
}
