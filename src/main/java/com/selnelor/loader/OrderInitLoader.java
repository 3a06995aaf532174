/*
 * Fetches order-initialisation detail through OrderInitSession using only the context. Two
 * constructors are offered, but loadData ignores the stored loader id and bundle, so both make the
 * same request.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.OrderInitSession;

public class OrderInitLoader extends AbstractAsyncNetRequestTaskLoader<String> {
    private Context mContext;
    private int mLoaderId;
    private Bundle mArgs;
    public OrderInitLoader(Context context, Bundle args){
        super(context);
        mContext = context;
    }
    public OrderInitLoader(int loaderId,Context context,Bundle args){
        super(context);
        mContext = context;
        mLoaderId = loaderId;
        mArgs = args;
    }
    @Override
    protected String loadData() throws Exception {
        OrderInitSession session = new OrderInitSession();
        return session.getDetail(mContext);
    }
}
