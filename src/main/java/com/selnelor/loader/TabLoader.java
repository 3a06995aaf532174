/*
 * Fetches home tabs from a new TabSession. LOADER_GET_ALL_TAB passes a null tab id, while
 * LOADER_GET_SUB_TAB_BY_ID passes the "id" string from the Bundle, so both use one session call.
 * Other ids return null.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.TabSession;

public class TabLoader extends AbstractAsyncNetRequestTaskLoader<String> {

	private Bundle mArgs;
	private int mLoaderId;
	private Context mContext;
	
	public TabLoader(int id, Context context, Bundle bundle) {
		super(context);
		this.mContext = context;
		this.mLoaderId = id;
		this.mArgs = bundle;
	}

	@Override
	protected String loadData() throws Exception {
		if(mLoaderId == LoaderId.LOADER_GET_ALL_TAB) {
			return new TabSession().getHomeTab(mContext, null);
		} else if(mLoaderId == LoaderId.LOADER_GET_SUB_TAB_BY_ID) {
			String tabId = mArgs.getString("id");
			return new TabSession().getHomeTab(mContext, tabId);
		}
		return null;
	}

}
