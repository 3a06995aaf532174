/*
 * Background loader that reads the Parcelable under gift_data and, by its runtime type, calls
 * getGiftScoreDetailResult or getGiftPimpleDetailResult on GiftSession. No match returns the empty
 * string and a session exception returns null.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.entity.gift.GiftPimpleDetialRequest;
import com.selnelor.entity.gift.GiftScoreDetialRequest;
import com.selnelor.session.GiftSession;

public class GetGiftDetailLoader extends AbstractAsyncNetRequestTaskLoader<String> {

	private static final String TAG = GetUpdateDataLoader.class.getSimpleName();
	private static final String GIFT_DATA = "gift_data";
	/**
	 * Held as Object, not Request, so the constructor does no cast and the instanceof checks in
	 * loadData do all type selection.
	 */
	Object request;

	public GetGiftDetailLoader(Context context, Bundle bundle) {
		super(context);
		request = bundle.getParcelable(GIFT_DATA);
	}

	@Override
	protected String loadData() throws Exception 
	{
		GiftSession mSession = new GiftSession();
		String result = "";
		try {
			if (request instanceof GiftScoreDetialRequest) {
				result = mSession.getGiftScoreDetailResult((GiftScoreDetialRequest)request);
			}
			else if (request instanceof GiftPimpleDetialRequest) {
				result = mSession.getGiftPimpleDetailResult((GiftPimpleDetialRequest)request);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}

}
