/*
 * Requests the third-party list from a new ThirdSession when the loader id is
 * LOADER_THIRD_PART_LIST and returns its response string. Other ids return null, and the stored
 * Bundle is unused.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.ThirdSession;

public class ThirdLoader extends AbstractAsyncNetRequestTaskLoader<String> {
	private static final String TAG = "ThirdLoader";
	private Bundle mArgs;
	private int mLoaderId;
	private Context mContext;
	
	public ThirdLoader(int id, Context context, Bundle bundle) {
		super(context);
		this.mContext = context;
		this.mLoaderId = id;
		this.mArgs = bundle;
	}

	@Override
	protected String loadData() throws Exception {
		if(mLoaderId == LoaderId.LOADER_THIRD_PART_LIST) {
			return new ThirdSession().thirdPartList(mContext);
		} 
		return null;
	}

}
