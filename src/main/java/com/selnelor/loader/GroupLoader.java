/*
 * Routes group and profit queries to GroupSession according to the loader id given at
 * construction. loadData walks an if-else chain over LoaderId constants, reads from the bundle the
 * arguments each call needs and returns the session's string. An id outside the chain returns
 * null, and session exceptions are not caught here.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.GroupSession;

public class GroupLoader extends AbstractAsyncNetRequestTaskLoader<String>{
    private static final String TAG = "GroupLoader";
    private Context mContext;
    private int mLoaderId;
    private Bundle mArgs;

    public GroupLoader(int loaderId,Context context,Bundle args){
        super(context);
        mContext = context;
        mLoaderId = loaderId;
        mArgs = args;
    }
    @Override
    protected String loadData() throws Exception {
        if(mLoaderId ==  LoaderId.LOADER_PROFIT_STATISTIC){
            // This branch and the friends-profit branch need a non-null bundle; missing keys fall
            // back to the Bundle defaults of 0 or null.
            long storeId = mArgs.getLong("extra_key_store_id");
            String startDate=mArgs.getString("extra_key_start_date");
            String endDate=mArgs.getString("extra_key_end_date");
            return new GroupSession().lookStatistic(mContext, storeId,startDate,endDate);
        }else if(mLoaderId == LoaderId.LOADER_FRIENDS_PROFIT){
            long storeId = mArgs.getLong("extra_key_store_id");
            int start = mArgs.getInt("extra_key_list_start");
            int fetch = mArgs.getInt("extra_key_list_fetch");
            return new GroupSession().friendsProfit(mContext, storeId,start,fetch);
        }else if(mLoaderId == LoaderId.LOADER_INVITE_TEMPLATE){
            // This branch and the next three use only the context, so the bundle may be null for
            // them.
            return new GroupSession().inviteTemplates(mContext);
        }else if(mLoaderId == LoaderId.LOADER_PROFIT_CHECK){
            return new GroupSession().checkProfit(mContext);
        }else if(mLoaderId == LoaderId.LOADER_TOTAL_PROFIT){
            return new GroupSession().getProfit(mContext);
        }else if(mLoaderId == LoaderId.LOADER_MY_FRIENDS){
            return new GroupSession().getMyFriends(mContext);
        }else if(mLoaderId == LoaderId.LOADER_MY_FRIENDS_DETIAL){
            // The friend detail call and the add-remark call receive the whole bundle and read
            // their own keys from it.
            return new GroupSession().getFriendData(mContext,mArgs);
        }else if(mLoaderId == LoaderId.LOADER_MY_FRIENDS_DETIAL_ADDREMARK){
            return new GroupSession().addRemarks(mContext,mArgs);
        }
        return null;
    }
}
