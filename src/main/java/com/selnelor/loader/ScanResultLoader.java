/*
 * Fetches a scan result for a client and store by passing the two strings copied from the Bundle
 * at construction to a new ScanSession and returning its response string.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.ScanSession;

public class ScanResultLoader extends AbstractAsyncNetRequestTaskLoader<String> {
	
	private static final String TAG = ScanResultLoader.class.getSimpleName();
	private String mClientId;
	private String mStoreId;
	
	public ScanResultLoader(Context context, Bundle bundle) {
		super(context);
		mClientId = bundle.getString("clientId");
		mStoreId = bundle.getString("storeId");
	}

	@Override
	protected String loadData() throws Exception {
		return new ScanSession().getScanResult(mClientId,mStoreId);
	}

}
