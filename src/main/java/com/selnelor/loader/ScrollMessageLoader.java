/*
 * Loads scroll messages through a new ScrollMessageSession when started with id 103 and returns
 * the response string, while any other id returns null. The Bundle is stored but no branch reads
 * it.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.ScrollMessageSession;

public class ScrollMessageLoader extends AbstractAsyncNetRequestTaskLoader<String> {

	private Bundle mArgs;
	private int mLoaderId;
	private Context mContext;
	
	public ScrollMessageLoader(int id, Context context, Bundle bundle) {
		super(context);
		this.mContext = context;
		this.mLoaderId = id;
		this.mArgs = bundle;
	}

	@Override
	protected String loadData() throws Exception {
		if(mLoaderId == 103) {
			return new ScrollMessageSession().getScrollMessage(mContext);
		}
		return null;
	}

}
