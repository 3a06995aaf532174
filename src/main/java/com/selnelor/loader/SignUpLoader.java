/*
 * Requests sign-up data from a new SignUpSession when started with LoaderId.LOADER_SIGN_UP and
 * returns its response string. Other ids return null, and the stored Bundle is not read.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.SignUpSession;

public class SignUpLoader extends AbstractAsyncNetRequestTaskLoader<String> {

	private static final String TAG = "AdvertLoader";
	private Bundle mArgs;
	private int mLoaderId;
	private Context mContext;
	
	public SignUpLoader(int id, Context context, Bundle bundle) {
		super(context);
		this.mContext = context;
		this.mLoaderId = id;
		this.mArgs = bundle;
	}

	@Override
	protected String loadData() throws Exception {
		if(mLoaderId == LoaderId.LOADER_SIGN_UP){
			return new SignUpSession().getSignUp(mContext);
		}
		return null;
	}

}
