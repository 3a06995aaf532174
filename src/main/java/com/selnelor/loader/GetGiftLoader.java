/*
 * Background loader that fetches one of two exchange lists from GiftSession: requestType 0 or 1
 * chooses getGiftScoreExchangeListResult or getGiftPimpleExchangeListResult. Any other value
 * returns the empty string.
 */
package com.selnelor.loader;

import android.content.Context;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.gift.GiftListRequest;
import com.selnelor.session.GiftSession;

public class GetGiftLoader extends AbstractAsyncNetRequestTaskLoader<String> {

	private static final String TAG = "GetGiftLoader";
	int requestType;
	Request mRequest;

	public GetGiftLoader(Context context, Request request, int requestType) {
		super(context);
		this.requestType = requestType;
		mRequest = request;
	}

	@Override
	protected String loadData() throws Exception 
	{
		GiftSession mSession = new GiftSession();
		String result = "";
		try 
		{
			if (requestType == 0) {
				// The cast to GiftListRequest sits inside the try, so a request of another type
				// becomes a printed ClassCastException and a null result.
				result = mSession.getGiftScoreExchangeListResult((GiftListRequest)mRequest);
			}
			else if(requestType == 1) {
				result = mSession.getGiftPimpleExchangeListResult((GiftListRequest)mRequest);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}
}
