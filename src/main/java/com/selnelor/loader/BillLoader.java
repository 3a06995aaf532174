/*
 * Background loader that, for the consume-list loader id, pages a bill list through BillSession
 * using start, fetch and bill_date values from the Bundle. It returns the raw String response;
 * every other id returns null.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.BillSession;

public class BillLoader extends AbstractAsyncNetRequestTaskLoader<String>
{
    private Context mContext;

    private static final String TAG = BillLoader.class.getSimpleName();

    private int mLoaderId;

    private Bundle mArgs;

    public BillLoader(int loaderId, Context context, Bundle bundle)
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
        if (mLoaderId == LoaderId.LOADER_MY_CONSUME_LIST)
        {
            // Missing int keys read as 0 and a missing bill_date as null; each is passed straight
            // to getBillList.
            int startFrom = mArgs.getInt("start");
            int mFetch = mArgs.getInt("fetch");
            String billYear = mArgs.getString("bill_date");
            result = new BillSession().getBillList(mContext, startFrom, mFetch,
                    billYear);
        }
        else if (mLoaderId == 20)
        {

        }

        return result;
    }
}
