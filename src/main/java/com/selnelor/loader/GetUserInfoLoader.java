/*
 * Fetches the current user's info string through UserInfoSession, skipping the request and
 * returning null when PrefManager reports no login. Any exception from the session is printed and
 * also turned into null.
 */
package com.selnelor.loader;

import android.content.Context;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.UserInfoSession;
import com.selnelor.utils.PrefManager;

public class GetUserInfoLoader extends AbstractAsyncNetRequestTaskLoader<String> {
    private static final String TAG = GetUpdateDataLoader.class.getSimpleName();

    /**
     * Kept because both the login check and the session call take the context directly.
     */
    private Context mContext;

    public GetUserInfoLoader(Context context){
        super(context);
        this.mContext = context;
    }
    @Override
    protected String loadData() throws Exception {
        //判断用户是否已登陆
        if(!PrefManager.getInstance(mContext).isLogined())
            return null;
        UserInfoSession session = new UserInfoSession();
        try {
            return session.getUserInfoData(mContext);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
