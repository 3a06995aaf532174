/*
 * Background loader that queries StoreSession either for a store list, using three int values from
 * the Bundle, or for loader id 46, for one store by its long id. It returns the raw String
 * response, or null for other ids.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.StoreSession;

public class ExciteLoader extends AbstractAsyncNetRequestTaskLoader<String> {
	private Context mContext;

	private int mLoaderId;

	private Bundle mArgs;

	public ExciteLoader(int mLoaderId, Context mContext, Bundle mArgs) {
		super(mContext);
		this.mLoaderId = mLoaderId;
		this.mContext = mContext;
		this.mArgs = mArgs;
	}

	@Override
	protected String loadData() throws Exception {

		String result = null;
		if (mLoaderId == LoaderId.LOADER_STORE_LIST) {// 获取门店的数据
			// Missing keys read as 0, so the list request is still sent, with zeros.
			int frist = mArgs.getInt("frist_parmas");
			int second = mArgs.getInt("second_parmas");
			int three = mArgs.getInt("three_parmas");
			result = new StoreSession().getStoreList(mContext, frist, second,
					three);
		}else if(mLoaderId == 46){//获取活动开关打开的店
			// Reads frist_parmas as a long; a value stored there with putInt is not returned by
			// getLong, which then gives 0.
			long storeId = mArgs.getLong("frist_parmas");
			result = new StoreSession().activeStore(mContext,storeId);
		}

		return result;
	}

}
