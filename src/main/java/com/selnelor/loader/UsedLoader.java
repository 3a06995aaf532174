/*
 * Fetches a range of the used list for a date through a new UsedSession when started with
 * LOADER_MY_USED_LIST, and otherwise returns null.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.UsedSession;

public class UsedLoader extends AbstractAsyncNetRequestTaskLoader<String> {

	private static final String TAG = UsedLoader.class.getSimpleName();
	private Bundle mArgs;
	private int mLoaderId;
	private Context mContext;
	
	public UsedLoader(int id, Context context, Bundle bundle) {
		super(context);
		this.mContext = context;
		this.mLoaderId = id;
		this.mArgs = bundle;
	}

	@Override
	protected String loadData() throws Exception {
		if(mLoaderId == LoaderId.LOADER_MY_USED_LIST) {
			// start and fetch default to 0 when absent from the Bundle, and used_date defaults to
			// null.
			int start = mArgs.getInt("start");
			int fetch = mArgs.getInt("fetch");
			String usedDate = mArgs.getString("used_date");
			return new UsedSession().getUsedList(mContext, start, fetch, usedDate);
		} 
		return null;
	}

}
