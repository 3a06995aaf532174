/*
 * Handles a push-notification click: it parses the JSON payload delivered in the "body" intent
 * extra, then opens MainActivity with extras chosen by the message type. The payload must hold
 * nested "body" and "extra" objects. Parsing runs in onMessage, and the launch is posted through a
 * Handler created in onCreate. Each path that handles a payload ends with finish(), so the
 * activity only relays the click.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.message.UmengNotifyClickActivity;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.utils.J;
import com.selnelor.utils.S;
import com.selnelor.wmchat.util.L;

import org.json.JSONException;
import org.json.JSONObject;

public class MipushTestActivity extends UmengNotifyClickActivity {
	private static String TAG = MipushTestActivity.class.getName();
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Handler is bound to the thread running onCreate, the main thread, so the launch
		// below runs there.
		handler = new Handler();

	}



	@Override
	public void onMessage(Intent intent) {
		super.onMessage(intent);
		// Raw JSON string of the push payload; empty or missing values go straight to finish().
		final String body = intent.getStringExtra("body");
		L.e(TAG, body);
		if(S.isNotEmpty(body)){
			try {
				JSONObject jsonObject = new JSONObject(body);
				// getJSONObject throws JSONException when "body" or "extra" is absent or not an
				// object, sending control to the catch block.
				JSONObject bodyJsonObj = jsonObject.getJSONObject("body");
				final String messageType = J.getString(bodyJsonObj, "messageType");
				final String url = J.getString(bodyJsonObj, "url");
				final String title = J.getString(bodyJsonObj, "title");
				// Community fields come from the "extra" object, separate from the "body" fields
				// above.
				final JSONObject extraObj = jsonObject.getJSONObject("extra");
				final String businessDataType = J.getString(extraObj, "businessDataType");
				final String customerUuid = J.getString(extraObj, "customerUuid");
				final String postUuid = J.getString(extraObj, "postUuid");
				final String nickName = J.getString(extraObj, "nickName");
				final String pic = J.getString(extraObj, "pic");
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A messageType matching neither branch still opens MainActivity, just
							// without any extras.
							Intent intent = new Intent(MipushTestActivity.this, MainActivity.class);
							if (WmhMessageType.OPERATION_URL.name().equals(messageType)){
								// The "data" extra is the enum ordinal, so reordering
								// WmhMessageType constants changes what MainActivity receives.
								intent.putExtra("data", WmhMessageType.OPERATION_URL.ordinal());
								intent.putExtra("title", title);
								intent.putExtra("url", url);
							}else if (WmhMessageType.COMMUNITY_MSG.name().equals(messageType)){
								intent.putExtra("data", WmhMessageType.COMMUNITY_MSG.ordinal());
								intent.putExtra("businessDataType", businessDataType);
								intent.putExtra("customerUuid", customerUuid);
								intent.putExtra("postUuid", postUuid);
								intent.putExtra("nickName", nickName);
								intent.putExtra("pic", pic);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}

							startActivity(intent);
							finish();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
				finish();
			}
		}else{
			finish();
		}


	}
}
