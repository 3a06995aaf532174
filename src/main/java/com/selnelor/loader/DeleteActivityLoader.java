/*
 * Background loader that deletes one record by id through ActivitySession; requestType 0, 1 or 2
 * picks among three delete calls. Any exception is printed and turned into a null result. An
 * unmatched requestType returns the initial empty string, so callers can tell the two apart.
 */
package com.selnelor.loader;

import android.content.Context;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.ActivitySession;

public class DeleteActivityLoader extends AbstractAsyncNetRequestTaskLoader<String>{

	private static final String TAG = GetUpdateDataLoader.class.getSimpleName();
    int requestType;
    long id;
	public DeleteActivityLoader(Context context,long id, int requestType) {
		super(context);
		this.requestType = requestType;
		this.id = id;
	} 

	@Override
	protected String loadData() throws Exception 
	{
		ActivitySession mActivitySession = new ActivitySession();
		String result = "";
		try {
		    if(requestType == 0){
		        result = mActivitySession.deleteActivity(id);
		    }
		    else if(requestType == 1){
		    	result = mActivitySession.deletePrivatescheme(id);
		    }
		    else if (requestType == 2) {
		    	result = mActivitySession.deleteRedPacketInfo(id);
			}
		    
			
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}

}
