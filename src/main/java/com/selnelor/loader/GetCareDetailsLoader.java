/*
 * Background loader that picks a MessDetailsSession call from the runtime type of the Parcelable
 * under care_data: care detail, care-detail update or care list. The result starts as null and
 * stays null both when no type matches and when the session throws, so both cases return null.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.bill.CareDetailRequest;
import com.selnelor.entity.bill.CareListRequest;
import com.selnelor.entity.bill.UpCareDetailRequest;
import com.selnelor.session.MessDetailsSession;

public class GetCareDetailsLoader extends AbstractAsyncNetRequestTaskLoader<String> {

	private static final String TAG = GetUpdateDataLoader.class.getSimpleName();
	private static final String CARE_DATA = "care_data";
	Request request;

	public GetCareDetailsLoader(Context context, Bundle bundle) {
		super(context);
		request = (Request)bundle.getParcelable(CARE_DATA);
	}

	@Override
	protected String loadData() throws Exception 
	{
		MessDetailsSession mSession = new MessDetailsSession();
		String result = null;
		try {
			if (request instanceof CareDetailRequest) {
				result = mSession.getCareDetailsResult((CareDetailRequest)request);
			}
			else if (request instanceof UpCareDetailRequest) {
				result = mSession.upCareDetailsResult((UpCareDetailRequest)request);
			}
			else if (request instanceof CareListRequest) {
				result = mSession.getCareListResult((CareListRequest)request);
			}
		} catch (Exception e) {
			// result is still null here because the throwing call never completed its assignment.
			e.printStackTrace();
		}
		
		return result;
	}

}
