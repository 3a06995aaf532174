/*
 * Background loader that dispatches on the runtime type of the Parcelable stored under bill_data.
 * A detail request, a list request or an update request each go to the matching MessDetailsSession
 * call. The request is read once, in the constructor. A null or other type matches no branch and
 * returns the empty string, while a session exception is printed and returns null.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.bill.BillDetailRequest;
import com.selnelor.entity.bill.BillListReq;
import com.selnelor.entity.bill.UpBillDetailRequest;
import com.selnelor.session.MessDetailsSession;

public class GetBillLoader extends AbstractAsyncNetRequestTaskLoader<String> {

	private static final String TAG = GetUpdateDataLoader.class.getSimpleName();
	private static final String BILL_DATA = "bill_data";
	Request request;

	public GetBillLoader(Context context, Bundle bundle) {
		super(context);
		// The cast to Request throws ClassCastException here, at construction, if the stored
		// Parcelable is not a Request.
		request = (Request)bundle.getParcelable(BILL_DATA);
	}

	@Override
	protected String loadData() throws Exception 
	{
		MessDetailsSession mSession = new MessDetailsSession();
		String result = "";
		try {
			if (request instanceof BillDetailRequest) {
				result = mSession.getBillDetailResult((BillDetailRequest)request);
			}
			else if (request instanceof BillListReq) {
				result = mSession.getBillListResult((BillListReq)request);
			}
			else if (request instanceof UpBillDetailRequest) {
				result = mSession.upBillDetailsResult((UpBillDetailRequest)request);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}

}
