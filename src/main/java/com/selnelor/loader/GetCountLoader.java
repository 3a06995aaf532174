/*
 * Background loader that asks UserInfoSession for count data using the stored context and returns
 * the String response. An exception is printed and leaves the result null.
 */
package com.selnelor.loader;

import android.content.Context;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.UserInfoSession;

public class GetCountLoader extends AbstractAsyncNetRequestTaskLoader<String>
{
    private static final String TAG = GetUpdateDataLoader.class
            .getSimpleName();

    private Context mContext;
    
    public GetCountLoader(Context context)
    {
        super(context);
        mContext = context;
    }

    @Override
    protected String loadData() throws Exception
    {
    	UserInfoSession mSession = new UserInfoSession();
        String result = null;
        try
        {
			result = mSession.getCountData(mContext);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

}
