/*
 * Loads a store's card projects or products through a new StoreSession. It picks the call by the
 * loader id stored at construction and returns the response string, or null for an unknown id.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.StoreSession;

public class StoreProjectLoader extends AbstractAsyncNetRequestTaskLoader<String> {

	private static final String TAG = StoreProjectLoader.class.getSimpleName();
	private Context mContext;
	private Bundle mArgs;
	private int mLoaderId;
	private static final int PAGE_SIZE = 4;
	
	/**
	 * Stores only the context, so the id stays 0 and no arguments are kept.
	 */
	public StoreProjectLoader(Context context, Bundle bundle) {
		super(context);
		this.mContext = context;
	}
	
	public StoreProjectLoader(int id, Context context, Bundle bundle) {
		super(context);
		this.mContext = context;
		this.mLoaderId = id;
		this.mArgs = bundle;
	}

	@Override
	protected String loadData() throws Exception {
		
		//获取门店新职业会员卡列表
		if(mLoaderId == LoaderId.LOADER_STORE_CARD_PROJECT ) {
			long storeId = mArgs.getLong("extra_key_store_id");
			// Passes the int 1 and PAGE_SIZE (4) to this overload of queryStoreCardProject.
			return new StoreSession().queryStoreCardProject(mContext, storeId, 1, PAGE_SIZE);
		} 
		//获取门店会员卡详细主项
		else if(mLoaderId == LoaderId.LOADER_LOAD_MORE_STORE_PROJECT) {
			int cardType = mArgs.getInt("extra_key_card_type");
			long storeId = mArgs.getLong("extra_key_store_id");
			// Calls a different overload that takes the card type from the Bundle and the string
			// "1" instead of two ints.
			return new StoreSession().queryStoreCardProject(mContext, storeId, cardType, "1");
		} 
		//获取门店产品
		else if(mLoaderId == LoaderId.LOADER_STORE_PRODUCT) {
			long storeId = mArgs.getLong("extra_key_store_id");
			return new StoreSession().queryStoreProduct(mContext, storeId);
		} 
		
		return null;
	}

}
