/*
 * Background loader that fetches one of three activity lists from ActivitySession for the same
 * ActivityListRequest, with requestType 0, 1 or 2 picking the list. An exception from the session
 * is printed and gives a null result. Any other requestType leaves the initial empty string, so
 * null and empty reach the caller as different outcomes.
 */
package com.selnelor.loader;

import android.content.Context;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.entity.activity.ActivityListRequest;
import com.selnelor.session.ActivitySession;

public class GetActivityLoader extends AbstractAsyncNetRequestTaskLoader<String> {

    private static final String TAG = GetUpdateDataLoader.class.getSimpleName();
    int requestType;
    ActivityListRequest mActivityListRequest;

    public GetActivityLoader(Context context, ActivityListRequest activityListRequest, int requestType) {
        super(context);
        this.requestType = requestType;
        mActivityListRequest = activityListRequest;
    }

    @Override
    protected String loadData() throws Exception {
        ActivitySession mActivitySession = new ActivitySession();
        String result = "";
        try {
            if (requestType == 0) {
                result = mActivitySession.getPrivilegeActivityResult(mActivityListRequest);
            }else if(requestType == 1){
                result = mActivitySession.getExclusiveActivityResult(mActivityListRequest);
            } 
            else if (requestType == 2) {
                result = mActivitySession.getRedPacketResult(mActivityListRequest);
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
