/*
 * Fetches update data through UpdateSession, but only when PrefManager reports a logged-in user. A
 * logged-out user and a failed call both produce null, so the result alone cannot tell them apart.
 */
package com.selnelor.loader;

import android.content.Context;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.UpdateSession;
import com.selnelor.utils.PrefManager;

public class GetUpdateDataLoader extends AbstractAsyncNetRequestTaskLoader<String> {
    private static final String TAG = "GetUpdateDataLoader";

    public GetUpdateDataLoader(Context context){
        super(context);
    }

    @Override
    protected String loadData() throws Exception {
        //判断用户是否已登陆
        if(!PrefManager.getInstance(getContext()).isLogined())
            return null;
        UpdateSession session = new UpdateSession();
        try {
            return session.getUpdateData();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
