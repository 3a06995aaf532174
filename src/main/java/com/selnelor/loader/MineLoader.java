/*
 * Dispatches requests to MineSession by loader id, covering cards, card records, favourites, red
 * packets, points and other paged lists. loadData compares the stored id against LoaderId
 * constants in order, reads that call's arguments from the bundle by string key and returns the
 * session's response. An unmatched id returns null, and exceptions propagate to the caller.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.MineSession;
import com.selnelor.utils.UrlUtils;

public class MineLoader extends AbstractAsyncNetRequestTaskLoader<String> {
    private static final String TAG = "MineLoader";
    private Context mContext;
    private int mLoaderId;
    private Bundle mArgs;

    /**
     * Sets neither the loader id nor the bundle, so the id keeps its default of 0; none of the ids
     * loadData tests is 0, so a loader built this way returns null.
     */
    public MineLoader(Context context, Bundle args){
        super(context);
        mContext = context;
    }
    public MineLoader(int loaderId,Context context,Bundle args){
        super(context);
        mContext = context;
        mLoaderId = loaderId;
        mArgs = args;
	}

    @Override
    protected String loadData() throws Exception {
        if(mLoaderId == LoaderId.LOADER_MY_CARD_LIST){
            int state = mArgs.getInt("extra_key_state");
            return new MineSession().myCard(mContext,state);

        }else if(mLoaderId == LoaderId.LOADER_MY_CARD_DETAIL_TREATMENT){
            // All four card-detail branches read the same "extra_key_card_id" key and call
            // myCardDetail; only the URL taken from UrlUtils differs between them.
            long cardId = mArgs.getLong("extra_key_card_id");
            return new MineSession().myCardDetail(mContext, cardId,
                    UrlUtils.getTreatmentCardUrl());
        }else if(mLoaderId == LoaderId.LOADER_MY_CARD_DETAIL_VIP){
            long cardId = mArgs.getLong("extra_key_card_id");
            return new MineSession().myCardDetail(mContext, cardId,
                    UrlUtils.getMemberCardUrl());
        }else if(mLoaderId == LoaderId.LOADER_MY_CARD_DETAIL_COMPOSITE){
            long cardId = mArgs.getLong("extra_key_card_id");
            return new MineSession().myCardDetail(mContext, cardId,
                    UrlUtils.getIntegratedCardUrl());
        }else if(mLoaderId == LoaderId.LOADER_MY_CARD_DETAIL_TIME_LIMIT){
            long cardId = mArgs.getLong("extra_key_card_id");
            return new MineSession().myCardDetail(mContext, cardId,
                    UrlUtils.getTimeLimitCardUrl());
        }else if(mLoaderId == LoaderId.LOADER_MY_CARD_USED_RECORD){
            // Uses the extra_key_list_* paging keys, while the favourites, store-order, points,
            // bean and skin-times branches read plain "start" and "fetch"; a caller must put its
            // values under the key set of the branch it triggers.
            long storeId = mArgs.getLong("extra_key_store_id");
            int start = mArgs.getInt("extra_key_list_start");
            int fetch = mArgs.getInt("extra_key_list_fetch");
            return new MineSession().myCardRecord(mContext, storeId,start,fetch);
        }else if(mLoaderId == LoaderId.LOADER_MY_STORE_UP_LIST){
            //获取查询条件
            int start = mArgs.getInt("start");
            int fetch = mArgs.getInt("fetch");
            return new MineSession().myStoreUpList(mContext,start, fetch);
        }else if(mLoaderId == LoaderId.LOADER_DELETE_STORE_UP){
            //获取查询条件
            long firstParams = mArgs.getLong("frist_parmas");
            // The id to delete is read as a long under "frist_parmas", the same key the red-packet
            // delete branch uses; a missing key gives 0.
            return new MineSession().deleteStoreUp(mContext,firstParams);
        }else if(mLoaderId ==  LoaderId.LOADER_MY_RED_PACKET_LIST){
            int condition = mArgs.getInt("extra_key_red_packet_condition");
            int start = mArgs.getInt("extra_key_list_start");
            int fetch = mArgs.getInt("extra_key_list_fetch");
            // The condition is read first but passed last, after start and fetch.
            return new MineSession().myRedList(mContext, start, fetch, condition);

        }else if (mLoaderId == LoaderId.LOADER_MY_RED_PACKET_DELETE){
            //获取查询条件
            long firstParams = mArgs.getLong("frist_parmas");
            return new MineSession().myRedDelete(mContext,firstParams);

        }else if(mLoaderId ==  LoaderId.LOADER_SELECT_RED_PACKET){
        	long storeId = mArgs.getLong("extra_key_store_id");
            String goodsId = mArgs.getString("extra_key_goods_id");
            String goodsType = mArgs.getString("extra_key_goods_type");
            int start = mArgs.getInt("extra_key_list_start");
            int fetch = mArgs.getInt("extra_key_list_fetch");
            boolean flag = mArgs.getBoolean("extra_key_flag");
            // The flag is passed before start and fetch, following selectRed's parameter order
            // rather than the order in which the values are read.
            return new MineSession().selectRed(mContext, storeId,goodsId,goodsType,flag,start,fetch);
        }else if(mLoaderId ==  LoaderId.LOADER_STORE_ORDER){
            //获取查询条件
            int start = mArgs.getInt("start");
            int fetch = mArgs.getInt("fetch");
            // Here "frist_parmas" holds a String, whereas the delete branches store a long under
            // the same key; a Bundle getter returns its default when the stored type differs.
            String firstParams = mArgs.getString("frist_parmas");
            return new MineSession().myStoreList(mContext,start, fetch,firstParams);
        }else if(mLoaderId ==  LoaderId.LOADER_POINTS_LIST){
            //获取查询条件
            int start = mArgs.getInt("start");
            int fetch = mArgs.getInt("fetch");
            String firstParams = mArgs.getString("frist_parmas");
            return new MineSession().myPointsDetail(mContext, start, fetch,firstParams);
        }else if(mLoaderId ==  LoaderId.LOADER_YOUTH_BEAN){
            //获取查询条件
            int start = mArgs.getInt("start");
            int fetch = mArgs.getInt("fetch");
            return new MineSession().myYounthBean(mContext, start, fetch);
        }else if(mLoaderId ==  LoaderId.LOADER_SKIN_TIMES){
            //获取查询条件
            int start = mArgs.getInt("start");
            int fetch = mArgs.getInt("fetch");
            return new MineSession().skinTimesBean(mContext, start, fetch);
        }
        return null;
    }
}
