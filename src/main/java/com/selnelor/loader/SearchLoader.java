/*
 * Runs a search for a store by key. The constructor copies the store id and search key out of the
 * Bundle, and loadData passes them to a new SearchSession.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.SearchSession;

public class SearchLoader extends AbstractAsyncNetRequestTaskLoader<String> {
	
	private static final String TAG = SearchLoader.class.getSimpleName();
	private Context mContext;
	private String mSearchKey;
	private long mStoreId;
	private int mLoadId;

	public SearchLoader(int id,Context context, Bundle args) {
		super(context);
		this.mLoadId = id;
		this.mContext = context;
		this.mStoreId = args.getLong("extra_key_store_id");
		this.mSearchKey = args.getString("extra_key_search_key");
	}

	@Override
	protected String loadData() throws Exception {
		if(mLoadId == LoaderId.LOADER_SEARCH_PROJECT){
		    return new SearchSession().searchProject(mContext, mStoreId, mSearchKey);
		}else{
			return new SearchSession().search(mContext, mStoreId, mSearchKey);
		}
		
	}

}
