/*
 * Loads stored push messages for one phone number off the main thread and hands them to a fragment
 * callback. The constructor captures the phone, the shared DBManager instance and a weak reference
 * to the callback. doInBackground runs the query with the message types passed to execute().
 * onPostExecute runs back on the UI thread, wraps the list in a map and delivers it.
 */
package com.selnelor.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.selnelor.commonlib.event.IAscTaskCallBack;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.db.DBManager;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.ui.fragment.AgentOrderMsgFragment;
import com.selnelor.ui.fragment.CareFragment;
import com.selnelor.ui.fragment.CashFragment;
import com.selnelor.ui.fragment.OrderFragment;
import com.selnelor.ui.fragment.OtherFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetMessDBAsyncTask extends AsyncTask<WmhMessageType, Void, ArrayList<PushMessage>> {
	private final DBManager mDbManager;
	/**
	 * Held weakly so a pending task does not keep a closed fragment reachable; once the callback
	 * has been collected, nobody is notified.
	 */
	private WeakReference<IAscTaskCallBack> mIAscTaskCallBackWeakReference;
	private Context mContext;
	private String phone;

	public GetMessDBAsyncTask(Context context, String phone, IAscTaskCallBack IAscTaskCallBack) {
		this.mContext = context;
		this.phone = phone;
		mDbManager = DBManager.getInstance();
		this.mIAscTaskCallBackWeakReference = new WeakReference<IAscTaskCallBack>(IAscTaskCallBack);
	}

	/**
	 * Any exception from the query is logged and becomes a null result, so receivers must handle a
	 * null list under the "result" key.
	 */
	@Override
	protected ArrayList<PushMessage> doInBackground(WmhMessageType... types) {
		try {
			return mDbManager.getMessages(phone, types);
		} catch (Exception e) {
			e.printStackTrace();
			WMHLog.e(e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<PushMessage> result) {
		// Only the five fragment types tested below receive the map, each with code 10001; a
		// callback of any other type gets no call.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", result);
		if (mIAscTaskCallBackWeakReference != null) {
			IAscTaskCallBack IAscTaskCallBack = mIAscTaskCallBackWeakReference.get();
			if (IAscTaskCallBack != null) {
				if (IAscTaskCallBack instanceof OtherFragment) {
					IAscTaskCallBack.doAfterAscTask(10001, map);
				}
				if (IAscTaskCallBack instanceof CareFragment) {
					IAscTaskCallBack.doAfterAscTask(10001, map);
				}
				if (IAscTaskCallBack instanceof CashFragment) {
					IAscTaskCallBack.doAfterAscTask(10001, map);
				}
				if (IAscTaskCallBack instanceof OrderFragment) {
					IAscTaskCallBack.doAfterAscTask(10001, map);
				}
				if (IAscTaskCallBack instanceof AgentOrderMsgFragment) {
					IAscTaskCallBack.doAfterAscTask(10001, map);
				}

			}
		}
		System.gc();
	}
}
