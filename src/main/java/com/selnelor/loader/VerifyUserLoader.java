/*
 * Performs a WeChat login or account bind with a request object taken from the Bundle, choosing
 * the call by an integer show type. The constructor reads both values. loadData first copies any
 * stored client id into the request, then calls a new session.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.login.WXBindLoginRequest;
import com.selnelor.session.VreifyUserSession;

public class VerifyUserLoader extends AbstractAsyncNetRequestTaskLoader<String> {
	private static final String TAG = VerifyUserLoader.class.getSimpleName();
	private WXBindLoginRequest registerbean;
	private final String WXLOGIN_DATA = "wxlogin_data";
	private final String SHOWTYPE = "showtype";
	private int showType;
	Context context;
	public VerifyUserLoader(final Context context, Bundle bundle) {
		super(context);
		this.context = context;
		this.showType = bundle.getInt(SHOWTYPE);
		this.registerbean = bundle.getParcelable(WXLOGIN_DATA);
		// Calls toString on the request, so the Bundle must carry a parcelable under wxlogin_data
		// or construction throws.
		WMHLog.e("login-LOADER_VERIFY_WXUSER------------onLoadFinished"+registerbean.toString());
	}

	@Override
	protected String loadData() throws Exception {
		VreifyUserSession vreifyUserSession = new VreifyUserSession();
		
		if(!TextUtils.isEmpty(PrefManager.getInstance(context).getClientId())){
			// An empty stored client id leaves the request's own value unchanged.
			registerbean.setClientId(PrefManager.getInstance(context).getClientId());
		}
		try {
			if (showType == 0) {
				return vreifyUserSession.wxLogin(registerbean);
			} else if (showType == 1) {
				return vreifyUserSession.wxBind(registerbean);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The trace is printed and the same exception is rethrown, so the caller still sees
			// the failure.
			throw e;
		}
		// This is reached for any show type other than 0 or 1.
		return null;
	}

}
