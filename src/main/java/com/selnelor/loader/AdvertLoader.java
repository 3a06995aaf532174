/*
 * Background loader that fetches either the home banner or the boot-app banner through
 * AdvertSession, chosen by the loader id, and returns the raw String response. Any other id
 * returns null.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.AdvertSession;

public class AdvertLoader extends AbstractAsyncNetRequestTaskLoader<String>
{
    private Context mContext;

    private static final String TAG = AdvertLoader.class.getSimpleName();

    private int mLoaderId;

    private Bundle mArgs;

    public AdvertLoader(int loaderId, Context context, Bundle bundle)
    {
        super(context);
        this.mContext = context;
        this.mLoaderId = loaderId;
        this.mArgs = bundle;
    }

    @Override
    protected String loadData() throws Exception
    {
        String result = null;
        if (mLoaderId == LoaderId.LOADER_BANNER_HOME)
        {
            result = new AdvertSession().getHomeBanner(mContext);
        }
        else if (mLoaderId == LoaderId.LOADER_BOOT_APP_AD)
        {

            // getLong returns the given default 0 when the key is absent, so the boot banner
            // request is still made without that argument.
            Long param = mArgs.getLong("frist_parmas", 0);
            result = new AdvertSession().getBootAppBanner(
                    mContext, param);

        }

        return result;
    }
}
