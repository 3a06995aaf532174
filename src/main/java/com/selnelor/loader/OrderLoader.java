/*
 * Sends order queries to OrderSession according to the loader id. The all-projects id calls
 * orderProjects with false and the purchased-card id calls it with true, each for the store id in
 * the bundle; the record id fetches a paged order record list. An unmatched id returns null, and
 * session exceptions propagate out of loadData.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.OrderSession;

public class OrderLoader extends AbstractAsyncNetRequestTaskLoader<String>{
    private static final String TAG = "OrderLoader";
    private Context mContext;
    private int mLoaderId;
    private Bundle mArgs;

    /**
     * Leaves the loader id at 0, which matches none of the three branches, so loadData returns
     * null.
     */
    public OrderLoader(Context context, Bundle args){
        super(context);
        mContext = context;
    }

    public OrderLoader(int loaderId,Context context,Bundle args){
        super(context);
        mContext = context;
        mLoaderId = loaderId;
        mArgs = args;
    }

    @Override
    protected String loadData() throws Exception {
        if(mLoaderId ==  LoaderId.LOADER_ORDER_ALL_PROJECT){
            long storeId = mArgs.getLong("extra_key_store_id");
            return new OrderSession().orderProjects(mContext, storeId,false);
        }else if(mLoaderId ==  LoaderId.LOADER_ORDER_PURCHASED_CARD){
            long storeId = mArgs.getLong("extra_key_store_id");
            return new OrderSession().orderProjects(mContext, storeId,true);
        }else if(mLoaderId ==  LoaderId.LOADER_ORDER_RECORD){
            // Paging values come from the extra_key_list_* keys, and absent keys read as 0.
            int start = mArgs.getInt("extra_key_list_start");
            int fetch = mArgs.getInt("extra_key_list_fetch");
            return new OrderSession().orderRecord(mContext, start,fetch);
        }
        return null;
    }
}
