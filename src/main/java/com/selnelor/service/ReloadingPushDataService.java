/*
 * On a worker thread, converts push payloads saved for the logged-in account into messages, once
 * per change of the installed version code. Each stored entry is parsed as JSON into a
 * PushMessage. Entries with a message type are written to the message store and removed from push
 * storage. The new version code is saved only after the whole pass succeeds.
 */
package com.selnelor.service;

import android.app.IntentService;
import android.content.Intent;

import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.push.PushDataEntity;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.DeviceUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/********************************************************************************
 * File Name:    ReloadingPushDataService.java
 * Description:
 *          在客户端版本号变化时，将已保存的推送数据转换为消息格式
 *******************************************************************************/

public class ReloadingPushDataService extends IntentService {
	
	public static final String PUSH_RESULT_BROADCAST_ACTION = "com.selnelor.broadcast.ReloadingPushManager";

	public static final int RESULT_SUCCESS = 0x00;
	public static final int RESULT_FAILURE = -1;
	
	private final String TAG = ReloadingPushDataService.class.getSimpleName();
	
	private DBManager dbManager;
	private PrefManager mPrefManager;

	public ReloadingPushDataService() {
		super("ReloadingPushData");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		dbManager = DBManager.getInstance(getApplicationContext());
		mPrefManager = PrefManager.getInstance(getApplicationContext());
		checkVersionCode();
	}

	private void checkVersionCode(){
		if(mPrefManager.isLogined()){
			// The stored code defaults to 0, so the first run after install also counts as a
			// change unless the installed code is 0.
			if(mPrefManager.getVersionCode() != DeviceUtils.getVersionCode(getApplicationContext())){
				try{
					ArrayList<PushDataEntity> pushDatas = dbManager.getPushData(mPrefManager.getPhone());
					for(int i=0;i<pushDatas.size();i++){
						JSONObject jsonObject = new JSONObject(pushDatas.get(i).getData());
						PushMessage pushData = WMHJsonParser.formJson(jsonObject, PushMessage.class);
						// Entries that fail to map or lack a type stay stored and are tried again
						// on the next version change.
						if(null != pushData && null != pushData.getMessageType()){
							dbManager.addMessage(pushData, mPrefManager.getPhone());
							dbManager.deletePushData(mPrefManager.getPhone(), pushDatas.get(i).getId());
						}
					}
					mPrefManager.saveVersionCode(DeviceUtils.getVersionCode(getApplicationContext()));
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}else{
			return;
		}
	}
	
}
