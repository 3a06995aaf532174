/*
 * Background loader that runs one of four account-change calls on replaceSession, picked by the
 * loader id, and returns the String response, or null when the id matches none. The request object
 * is taken from the Bundle once, in the constructor. Each branch casts it to replaceInfoRequest,
 * so the Parcelable stored under change_data must be of that type for any of the four ids.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.replaceInfoRequest;
import com.selnelor.session.replaceSession;

public class ChangePhoneOrNameOrPswLoader extends AbstractAsyncNetRequestTaskLoader<String>
{
    private Context mContext;

    private static final String TAG = AdvertLoader.class.getSimpleName();

    private int mLoaderId;
    private static final String CHANGE_DATA = "change_data";
    
    Request request;
    public ChangePhoneOrNameOrPswLoader(Context context, int loaderId, Bundle bundle)
    {
        super(context);
        this.mContext = context;
        this.mLoaderId = loaderId;
        // Reads the Parcelable stored under change_data; a missing key yields null, which each
        // branch then passes on after the cast.
        request = (Request)bundle.getParcelable(CHANGE_DATA);
    }

    @Override
    protected String loadData() throws Exception
    {
        String result = null;
        replaceSession replaceSession = new replaceSession();
        if(mLoaderId == LoaderId.LOADER_CHANGE_PSW){
            result = replaceSession.changePsw((replaceInfoRequest)request);
        }
        else if(mLoaderId == LoaderId.LOADER_CHANGE_NAME){
            result = replaceSession.changeName((replaceInfoRequest)request);
        }
        else if(mLoaderId == LoaderId.LOADER_CHANGE_PHONE){
            result = replaceSession.changePhone((replaceInfoRequest)request);
        }
        else if(mLoaderId == LoaderId.LOADER_CHANGE_PHONE_PIN){
            result = replaceSession.getChangePhonePin((replaceInfoRequest)request);
        }

        return result;
    }
}
