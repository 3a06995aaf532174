/*
 * Receives push payloads as a JSON string in the "message_data" extra, parses them into a
 * PushMessage and dispatches on its message type. Most handlers record the message through
 * DBManager and, when the user is logged in, post the shared message notification and a
 * new-message broadcast. Some types first fetch details over Volley, storing the first returned
 * item before notifying. Store-related types fetch a store list, do their database work on a plain
 * thread, then post a what code to PushHandler on the main looper, which shows the notification
 * and sends the broadcasts.
 */
package com.selnelor.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.WMHSqlException;
import com.selnelor.deskclock.Alarms;
import com.selnelor.entity.activity.ActivityEntity;
import com.selnelor.entity.activity.ActivityListRequest;
import com.selnelor.entity.activity.ActivityListResponse;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.bill.BillEntity;
import com.selnelor.entity.bill.BillListResponse;
import com.selnelor.entity.bind.WaitActiveStoreResponse;
import com.selnelor.entity.bind.WatiActiveStroreRequest;
import com.selnelor.entity.expense.ExpenseEntity;
import com.selnelor.entity.expense.ExpenseListResponse;
import com.selnelor.entity.order.OrderEntity;
import com.selnelor.entity.order.OrderListRequest;
import com.selnelor.entity.order.OrderListResponse;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.entity.recommend.RecommendEntity;
import com.selnelor.entity.recommend.RecommendListRequest;
import com.selnelor.entity.recommend.RecommendListResponse;
import com.selnelor.entity.scheme.SchemeEntity;
import com.selnelor.entity.scheme.SchemeListRequest;
import com.selnelor.entity.scheme.SchemeResponse;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.store.StoreRequest;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.service.DBCacheSaveService;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.MainActivity;
import com.selnelor.ui.MessageActivity;
import com.selnelor.ui.StoreActiveActivity;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManagerService extends Service {
	private final String TAG = PushManagerService.class.getSimpleName();
	/**
	 * The three what codes are used by the background store jobs to hand their PushMessage back to
	 * PushHandler on the main looper.
	 */
	private final int MSG_TYPE_STORE_ACTIVE_NOTIFY = 100;
	private final int MSG_TYPE_NO_ACTIVE_STORE_NOTIFY = 101;
	private final int MSG_TYPE_MOBILE_CHANGED_NOTIFY = 102;
	private DBManager mDbManager;
	private PrefManager mPrefManager;
	private NotificationManagerCompat mV4NotificationManager;
	private Handler mHandler;
	/**
	 * Built once in createNotification and reused by every showMessageNotify call, so each call
	 * overwrites the previous title, text, time and content intent.
	 */
	private NotificationCompat.Builder mMessageNotifyBuilder;
	/**
	 * Holds only the most recently built message notification; it is rebuilt on each
	 * showMessageNotify call.
	 */
	private Notification mNotification;
	/**
	 * These action strings are sent as implicit broadcasts with no extras; receivers learn only
	 * that something changed.
	 */
	public static final String ACTION_NEW_MSG_BORADCAST = "com.selnelor.broadcast.NewMessage";
	public static final String ACTION_NEW_ACTIVITY_BORADCAST = "com.selnelor.broadcast.NewActivity";
	public static final String ACTION_STORE_CHANGED_BORADCAST = "com.selnelor.broadcast.StoreChanged";
	public static final String ACTION_GIFT_BORADCAST = "com.selnelor.broadcast.Gift";

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The handler runs on the main looper, so the plain threads below can post results back to
		// the main thread for notifications and broadcasts.
		mHandler = new PushHandler(getMainLooper());
		mV4NotificationManager = NotificationManagerCompat.from(this);
		mDbManager = DBManager.getInstance(getApplicationContext());
		mPrefManager = PrefManager.getInstance(getApplicationContext());
		// Must run before any showMessageNotify call, otherwise mMessageNotifyBuilder would still
		// be null.
		createNotification();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String data = intent.getStringExtra("message_data");
			try {
				// A malformed payload throws JSONException, which is caught below, so that command
				// only logs and does nothing else.
				JSONObject jsonObj = new JSONObject(data);
				PushMessage message = WMHJsonParser.formJson(jsonObj, PushMessage.class);
				String uuid = mPrefManager.getLocalUUID();
				MyLog.d(TAG, "onStartCommand : " + message + ", localUUID=" + uuid);
				// Nothing is stored or shown when the parser yields null or no phone is saved, so
				// pushes that arrive before a phone is known are dropped.
				if (message != null && !TextUtils.isEmpty(mPrefManager.getPhone())) {
					// A type not listed in the switch falls through to default and is ignored,
					// while a null type keeps the raw payload through onUnknowMessage.
					if (message.getMessageType() != null) {
						WmhMessageType messageType = message.getMessageType();
						switch (messageType) {
						case CUSTOMERADDBYSTORE:// 门店变化
							onAddStoreMsg(message);
							break;
						case PRIVATESCHEME_HASNEWMSG: // 新的方案
							onSchemeMsg(message);
							break;
						case ACTIVITY_HASNEWMSG: // 新的活动
							onActivityMsg(message);
							break;
						case REPLY_RECOMMEND_MESSAGE: // 新的老师推荐
							onRecommendReplyMsg(message);
							break;
						case NURSE_WORK_SHEET_MESSAGE: // 新的家护单
							onNurseWorkMsg(message);
							break;
						case CASH_BILL_MESSAGE: // 新的账单
							onBillMsg(message);
							break;
						case TEXT_MESSAGE: // 推送的自定义消息
							onTextMsg(message);
							break;
						case RED_PACKET_MESSAGE: // 红包消息
							onRedPacket(message);
							break;
						case GIFT_ARRIVE: // 礼物到家
							onGiftArrive(message);
							break;
						case NURSE_REMIND_MESSAGE: // 小护士提醒事项
							onNurseRemind(message);
							break;
						case ORDERMESSAGE:// 老师确认预约
							onOrderConfirmMsg(message);
							break;
						case CUSTOMERMOBILECHANGED_HASSTORE: // 更换手机号码有门店
							onMobileChangedMsg(message);
							break;
						case GIFT_MESSAGE:
							onGiftMessage(message);
							break;
						case CUSTOMERMOBILECHANGED_NOSTORE: // 更换手机号码无门店
							onNoAcitvedStoreMsg(message);
							break;
						default:
							break;
						}
					} else {
						onUnknowMessage(data);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "json parse error!");
			}
		}
		// Returns the base Service result, so restart behaviour after the process is killed is the
		// framework default.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Gift, nurse-remind, red-packet, text, bill and nurse-work pushes all share this pattern:
	 * record first, even when logged out, then notify and broadcast only if logged in.
	 */
	private void onGiftArrive(PushMessage message) {
		mDbManager.addMessage(message, mPrefManager.getPhone());
		if (mPrefManager.isLogined()) {
			showMessageNotify(message);
			sendNewMsgBroadcast();
		}
	}

	private void onGiftMessage(PushMessage message) {
		mDbManager.addMessage(message, mPrefManager.getPhone());
		if (mPrefManager.isLogined()) {
			showMessageNotify(message);
			sendNewMsgBroadcast();
		}
	}

	private void onNurseRemind(PushMessage message) {
		mDbManager.addMessage(message, mPrefManager.getPhone());
		if (mPrefManager.isLogined()) {
			showMessageNotify(message);
			sendNewMsgBroadcast();
		}
	}

	private void onUnknowMessage(String data) {
		// Keeps the unparsed JSON string rather than a PushMessage, tied to the current phone.
		mDbManager.addPushData(data, mPrefManager.getPhone());
	}

	private void onRedPacket(PushMessage message) {
		mDbManager.addMessage(message, mPrefManager.getPhone());
		if (mPrefManager.isLogined()) {
			showMessageNotify(message);
			sendNewMsgBroadcast();
		}
	}

	private void onTextMsg(PushMessage message) {
		mDbManager.addMessage(message, mPrefManager.getPhone());
		if (mPrefManager.isLogined()) {
			showMessageNotify(message);
			sendNewMsgBroadcast();
		}
	}

	private void onBillMsg(PushMessage message) {
		mDbManager.addMessage(message, mPrefManager.getPhone());
		if (mPrefManager.isLogined()) {
			showMessageNotify(message);
			sendNewMsgBroadcast();
		}
	}

	/**
	 * Posts the request JSON to the bill list URL with the local UUID header. On code "200" with
	 * non-empty data, only the first bill is stored. Unlike the sibling fetchers, both callbacks
	 * notify without checking login.
	 */
	private void requestBill(final PushMessage message, final Request request) throws JSONException {
		Log.d(TAG, "requestBill: request=" + request);
		WMHJsonRequest req = new WMHJsonRequest(UrlUtils.getBillListUrl(), request.toJsonObj(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						Log.d(TAG, "requestBill : onResponse : json=" + json);
						BillListResponse response = WMHJsonParser.formJson(json, BillListResponse.class);
						if ("200".equals(response.getCode()) && response.getData() != null
								&& response.getData().size() > 0) {
							try {
								// A storage failure is logged and swallowed so the notification
								// below still fires.
								mDbManager.addBill(response.getData().get(0), request.getPhone());
							} catch (Exception e) {
								e.printStackTrace();
								MyLog.d(TAG, "requestBill : " + e);
							}
						} else {
							MyLog.d(TAG, "requestBill : " + json);
						}
						showMessageNotify(message);
						sendNewMsgBroadcast();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showMessageNotify(message);
						sendNewMsgBroadcast();
						MyLog.d(TAG, "requestBill : " + error.getMessage());
						error.printStackTrace();
					}
				});
		req.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(req);
	}

	/**
	 * The message id becomes the request id, and the message is recorded before the fetch starts,
	 * so a JSONException from building the request body still leaves the message stored.
	 */
	private void onRecommendReplyMsg(PushMessage message) {
		RecommendListRequest request = new RecommendListRequest(getApplicationContext());
		request.setId(message.getId());
		try {
			mDbManager.addMessage(message, request.getPhone());
			requestRecommend(message, request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as requestBill, but storage goes through addRecommend and notifying is gated on
	 * login.
	 */
	private void requestRecommend(final PushMessage message, final Request request) throws JSONException {
		Log.d(TAG, "requestRecommend: request=" + request);
		WMHJsonRequest req = new WMHJsonRequest(UrlUtils.getRecommendListUrl(), request.toJsonObj(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						Log.d(TAG, "requestRecommend : onResponse : " + json);
						RecommendListResponse reponse = WMHJsonParser.formJson(json, RecommendListResponse.class);
						if ("200".equals(reponse.getCode()) && reponse.getData() != null
								&& reponse.getData().size() > 0) {
							try {
								mDbManager.addRecommend(reponse.getData().get(0), request.getPhone());
							} catch (Exception e) {
								e.printStackTrace();
								MyLog.d(TAG, "requestRecommend : " + e);
							}
						} else {
							MyLog.d(TAG, "requestRecommend : " + json);
						}
						// Login is checked when the response arrives, not when the push came in,
						// so a logout in between suppresses the notification.
						if (mPrefManager.isLogined()) {
							showMessageNotify(message);
							sendNewMsgBroadcast();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failure still notifies, because the message itself was already
						// recorded before the request.
						if (mPrefManager.isLogined()) {
							showMessageNotify(message);
							sendNewMsgBroadcast();
						}
						MyLog.d(TAG, "requestRecommend : " + error.getMessage());
						error.printStackTrace();
					}
				});
		req.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(req);
	}

	private void onNurseWorkMsg(PushMessage message) {
		mDbManager.addMessage(message, mPrefManager.getPhone());
		if (mPrefManager.isLogined()) {
			showMessageNotify(message);
			sendNewMsgBroadcast();
		}
	}

	/**
	 * Same fetch-store-first-then-notify flow as requestRecommend, storing the first expense
	 * entry.
	 */
	private void requestExpense(final PushMessage message, final Request request) throws JSONException {
		Log.d(TAG, "requestExpense: request=" + request);
		WMHJsonRequest req = new WMHJsonRequest(UrlUtils.getExpenseListUrl(), request.toJsonObj(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						Log.d(TAG, "requestExpense : onResponse : " + json);
						ExpenseListResponse reponse = WMHJsonParser.formJson(json, ExpenseListResponse.class);
						if ("200".equals(reponse.getCode()) && reponse.getData() != null
								&& reponse.getData().size() > 0) {
							try {
								mDbManager.addExpense(reponse.getData().get(0), request.getPhone());
							} catch (Exception e) {
								e.printStackTrace();
								MyLog.d(TAG, "requestExpense : " + e);
							}
						} else {
							MyLog.d(TAG, "requestExpense : " + json);
						}
						if (mPrefManager.isLogined()) {
							showMessageNotify(message);
							sendNewMsgBroadcast();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (mPrefManager.isLogined()) {
							showMessageNotify(message);
							sendNewMsgBroadcast();
						}
						MyLog.d(TAG, "requestExpense : " + error.getMessage());
						error.printStackTrace();
					}
				});
		req.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(req);
	}

	/**
	 * The same as onRecommendReplyMsg, but for schemes: record the message, then fetch by message
	 * id.
	 */
	private void onSchemeMsg(PushMessage message) {
		SchemeListRequest request = new SchemeListRequest(getApplicationContext());
		request.setId(message.getId());
		try {
			mDbManager.addMessage(message, request.getPhone());
			requestScheme(message, request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestScheme(final PushMessage message, final Request request) throws JSONException {
		Log.d(TAG, "requestScheme: request=" + request);
		WMHJsonRequest req = new WMHJsonRequest(UrlUtils.getSchemeUrl(), request.toJsonObj(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						Log.d(TAG, "requestScheme : onResponse : " + json);
						SchemeResponse reponse = WMHJsonParser.formJson(json, SchemeResponse.class);
						if ("200".equals(reponse.getCode()) && reponse.getData() != null
								&& reponse.getData().size() > 0) {
							try {
								// addScheme takes the phone first and the entity second, the
								// reverse of the other add calls.
								mDbManager.addScheme(request.getPhone(), reponse.getData().get(0));
							} catch (Exception e) {
								e.printStackTrace();
								MyLog.d(TAG, "requestScheme : " + e);
							}
						} else {
							MyLog.d(TAG, "requestScheme : " + json);
						}
						if (mPrefManager.isLogined()) {
							showMessageNotify(message);
							sendNewMsgBroadcast();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (mPrefManager.isLogined()) {
							showMessageNotify(message);
							sendNewMsgBroadcast();
						}
						MyLog.d(TAG, "requestScheme : " + error.getMessage());
						error.printStackTrace();
					}
				});
		req.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(req);
	}

	/**
	 * The same as the other fetch handlers, but it leads to an extra activity broadcast once the
	 * response or error arrives.
	 */
	private void onActivityMsg(PushMessage message) {
		ActivityListRequest request = new ActivityListRequest(getApplicationContext());
		request.setId(message.getId());
		try {
			mDbManager.addMessage(message, request.getPhone());
			requestActivity(message, request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * setClass fixes the target component, so the action string does not choose the receiver; the
	 * "command" extra tells DBCacheSaveService what to do with "save_data".
	 */
	private void saveActivities(ArrayList<ActivityEntity> datas) {
		Intent saveIntent = new Intent("com.selnelor.service.DBCacheSave");
		saveIntent.setClass(this, DBCacheSaveService.class);
		saveIntent.putExtra("command", DBCacheSaveService.CMD_ADD_ACTIVITY);
		saveIntent.putParcelableArrayListExtra("save_data", datas);
		startService(saveIntent);
	}
	
	private void requestActivity(final PushMessage message, final Request request) throws JSONException {
		Log.d(TAG, "requestActivity: request=" + request);
		WMHJsonRequest req = new WMHJsonRequest(UrlUtils.getActivityUrl(), request.toJsonObj(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						Log.d(TAG, "requestActivity : onResponse : " + json);
						ActivityListResponse reponse = WMHJsonParser.formJson(json, ActivityListResponse.class);
						if ("200".equals(reponse.getCode()) && reponse.getData() != null
								&& reponse.getData().size() > 0) {
							try {
								mDbManager.addActivity(request.getPhone(), reponse.getData().get(0));
								// The first activity is stored directly, while the whole list is
								// also handed to DBCacheSaveService for caching.
								saveActivities(reponse.getData());
							} catch (Exception e) {
								e.printStackTrace();
								MyLog.d(TAG, "requestActivity : " + e);
							}
						} else {
							MyLog.d(TAG, "requestActivity : " + json);
						}
						if (mPrefManager.isLogined()) {
							showMessageNotify(message);
							sendNewMsgBroadcast();
							// Sent in addition to the new-message broadcast so listeners for
							// activities can refresh.
							sendNewActivityBroadcast();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (mPrefManager.isLogined()) {
							showMessageNotify(message);
							sendNewMsgBroadcast();
							sendNewActivityBroadcast();
						}
						MyLog.d(TAG, "requestActivity : " + error.getMessage());
						error.printStackTrace();
					}
				});
		req.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(req);
	}

	/**
	 * 更换手机号码后无门店: 清空本地门店并发出通知
	 * 
	 * @param message
	 */
	private void onNoAcitvedStoreMsg(final PushMessage message) {
		Log.d(TAG, "=======onLoginOutMsg=======");
		// The store-changed flag is set before the deletion thread starts, so it is already true
		// even if the deletion fails.
		mPrefManager.setStoreChanged(true);
		// Deletion runs off the main thread, and the result is posted to PushHandler as
		// MSG_TYPE_NO_ACTIVE_STORE_NOTIFY. Unlike most types, this push is never recorded through
		// addMessage.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String phone = mPrefManager.getPhone();
					mDbManager.deleteAllStoresByPhone(phone);
					Message msg = mHandler.obtainMessage(MSG_TYPE_NO_ACTIVE_STORE_NOTIFY, message);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// A failure here skips the handler message, so no notification or broadcast
					// follows.
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * StoreRequest carries no id. The response is routed by doStoreResult to doMobileChangedMsg,
	 * which replaces the local store list.
	 */
	private void onMobileChangedMsg(PushMessage message) {
		Log.d(TAG, "=======onMobileChangedMsg=======");
		mPrefManager.setStoreChanged(true);
		StoreRequest request = new StoreRequest(getApplicationContext());
		try {
			requestStores(message, request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes by the original push type, not by the response. It is only reached from requestStores
	 * when the data list was non-empty, so an empty server list leaves local stores untouched.
	 */
	private void doStoreResult(PushMessage message, Request request, ArrayList<StoreEntity> stores) {
		Log.d(TAG, "======doStoreResult=======");
		// 产生了等待激活门店的消息
		if (WmhMessageType.CUSTOMERADDBYSTORE == message.getMessageType()) {
			if (stores != null && stores.size() > 0) {
				doStoreActiveMsg(message, request, stores);
			}
		} else if (WmhMessageType.CUSTOMERMOBILECHANGED_HASSTORE == message.getMessageType()) {// 登陆后的门店更换
			doMobileChangedMsg(message, request, stores);
		}

	}

	/**
	 * The order matters: record the message, delete every store for the phone, then save the new
	 * list. If saving throws after the delete, the local list stays empty and no notification is
	 * posted.
	 */
	private void doMobileChangedMsg(final PushMessage message, final Request request, final ArrayList<StoreEntity> stores) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mDbManager.addMessage(message, request.getPhone());
					mDbManager.deleteAllStoresByPhone(request.getPhone());
					mDbManager.saveStore(stores, request.getPhone());
					Message msg = mHandler.obtainMessage(MSG_TYPE_MOBILE_CHANGED_NOTIFY, message);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Adds the fetched stores without deleting existing ones. This push type is never recorded
	 * through addMessage, so it does not appear among stored messages.
	 */
	private void doStoreActiveMsg(final PushMessage message, final Request request, final ArrayList<StoreEntity> stores) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mDbManager.saveStore(stores, request.getPhone());
					Message msg = mHandler.obtainMessage(MSG_TYPE_STORE_ACTIVE_NOTIFY, message);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Shared by both store-related push types. A non-200 code, empty data or a network error is
	 * only logged, so no notification or broadcast follows in those cases.
	 */
	private void requestStores(final PushMessage message, final Request request) throws JSONException {
		Log.d(TAG, "requestStores: request=" + request);
		WMHJsonRequest req = new WMHJsonRequest(UrlUtils.getStoreUrl(), request.toJsonObj(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						Log.d(TAG, "requestStores : onResponse : " + json);
						WaitActiveStoreResponse response = WMHJsonParser.formJson(json,
								WaitActiveStoreResponse.class);
						if ("200".equals(response.getCode()) && response.getData() != null
								&& response.getData().size() > 0) {
							MyLog.i(TAG, "requestStores : " + response.getData());
							doStoreResult(message, request, response.getData());
						} else {
							MyLog.d(TAG, "requestStores : " + json);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.d(TAG, "requestStores : " + error);
						error.printStackTrace();
					}
				});
		req.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(req);
	}

	/**
	 * A fresh builder is used for each call, but the fixed id NOTIFY_ID_MSG_STORE_ACTIVE means a
	 * new one replaces any earlier store-activation notification. Request code 0 with
	 * FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras.
	 */
	private void showActiveStoreMsg(PushMessage message) {
		NotificationCompat.Builder activeNotifyBuilder = new NotificationCompat.Builder(this);
		activeNotifyBuilder.setVibrate(null);
		activeNotifyBuilder.setAutoCancel(false);
		activeNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);
		activeNotifyBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		activeNotifyBuilder.setSmallIcon(R.drawable.ic_notification);
		Intent viewIntent = new Intent(this, StoreActiveActivity.class);
		viewIntent.putExtra("store_setting_state", SelneLor.STORE_ACTIVE_START_MAIN);
		PendingIntent viewPendingIntent = PendingIntent.getActivity(this, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		activeNotifyBuilder.setContentIntent(viewPendingIntent);
		long when = System.currentTimeMillis();
		activeNotifyBuilder.setWhen(when);
		activeNotifyBuilder.setTicker(message.getTitle());
		activeNotifyBuilder.setContentTitle(message.getTitle());
		activeNotifyBuilder.setContentText(message.getText());
		Notification notification = activeNotifyBuilder.build();
		// Assigning rather than OR-ing replaces any flags the builder set, so setAutoCancel(false)
		// above has no effect and the notification is dismissed on tap.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mV4NotificationManager.notify(SelneLor.NOTIFY_ID_MSG_STORE_ACTIVE, notification);
	}

	/**
	 * The message id is sent as the store id, and doStoreResult later treats this type as a
	 * store-activation push.
	 */
	private void onAddStoreMsg(PushMessage message) {
		mPrefManager.setStoreChanged(true);
		WatiActiveStroreRequest request = new WatiActiveStroreRequest(getApplicationContext());
		request.setStoreId(message.getId());
		try {
			requestStores(message, request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other fetch handlers, this notifies immediately, before the order fetch. The
	 * fetch only stores the order and may set an alarm.
	 */
	private void onOrderConfirmMsg(final PushMessage message) {
		OrderListRequest request = new OrderListRequest(getApplicationContext());
		request.setId(message.getId());
		try {
			mDbManager.addMessage(message, mPrefManager.getPhone());
			if (mPrefManager.isLogined()) {
				showMessageNotify(message);
				sendNewMsgBroadcast();
			}
			requestOrderConfirm(message, request);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * On code "200", only the first order is stored. If its isNotice is true, an alarm is set from
	 * its date, begin time and id. Errors here are only logged and do not notify again.
	 */
	private void requestOrderConfirm(final PushMessage message, final Request request) throws JSONException {
		WMHJsonRequest req = new WMHJsonRequest(UrlUtils.getOrderUrl(), request.toJsonObj(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						Log.d(TAG, "requestOrderConfirm : onResponse : " + json);
						OrderListResponse response = WMHJsonParser.formJson(json, OrderListResponse.class);
						if ("200".equals(response.getCode())) {
							try {
								if (response.getData() != null && response.getData().size() > 0) {
									OrderEntity entity = response.getData().get(0);
									mDbManager.addOrder(entity, request.getPhone());
									if (entity.isNotice()) {
										try {
											// new Random().nextInt() may return any int, negative
											// included, so each call passes a different, unrelated
											// alarm id even for the same order.
											Alarms.setAlarm(getApplicationContext(), new Random().nextInt(), entity.getOrderDate(),
													entity.getBeginTime(), entity.getId());
										} catch (NullPointerException e) {
											e.printStackTrace();
											MyLog.i(TAG, "setAlarm :  " + e.getMessage());
										}
									}
								}
							} catch (WMHSqlException e) {
								e.printStackTrace();
								MyLog.i(TAG, "requestOrderConfirm : sql error! " + e.getMessage());
							} catch (ParseException e) {
								e.printStackTrace();
								MyLog.i(TAG, "requestOrderConfirm : time parse error!" + e.getMessage());
							}
						} else {
							MyLog.d(TAG, "requestOrderConfirm:onResponse : " + json);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.d(TAG, "requestOrderConfirm:onErrorResponse : " + error);
						error.printStackTrace();
					}
				});
		req.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(req);
	}

	/**
	 * Every message type shares NOTIFY_ID_MSG_MESSAGE, so a newer push replaces the visible one
	 * instead of stacking. Tapping it opens MessageActivity.
	 */
	private void showMessageNotify(PushMessage message) {
		Intent viewIntent = new Intent(this, MessageActivity.class);
		PendingIntent viewPendingIntent = PendingIntent.getActivity(this, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mMessageNotifyBuilder.setContentIntent(viewPendingIntent);
		long when = System.currentTimeMillis();
		mMessageNotifyBuilder.setWhen(when);
		mMessageNotifyBuilder.setTicker(message.getTitle());
		mMessageNotifyBuilder.setContentTitle(message.getTitle());
		mMessageNotifyBuilder.setContentText(message.getText());
		mNotification = mMessageNotifyBuilder.build();
		// As in showActiveStoreMsg, this assignment overrides the builder's auto-cancel setting,
		// so tapping dismisses the notification.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mV4NotificationManager.notify(SelneLor.NOTIFY_ID_MSG_MESSAGE, mNotification);
	}

	/**
	 * Used only for the no-store case. It has its own id, NOTIFY_ID_MSG_LOGINOUT, and opens
	 * MainActivity with the START_MAIN_NOTIFY state extra.
	 */
	private void showLoginOutNotify(PushMessage message) {
		NotificationCompat.Builder loginOutNotifyBuilder = new NotificationCompat.Builder(this);
		loginOutNotifyBuilder.setVibrate(null);
		loginOutNotifyBuilder.setAutoCancel(false);
		loginOutNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);
		loginOutNotifyBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		loginOutNotifyBuilder.setSmallIcon(R.drawable.ic_notification);
		Intent viewIntent = new Intent(this, MainActivity.class);
		viewIntent.putExtra("start_main_state", SelneLor.START_MAIN_NOTIFY);
		PendingIntent viewPendingIntent = PendingIntent.getActivity(this, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		loginOutNotifyBuilder.setContentIntent(viewPendingIntent);
		long when = System.currentTimeMillis();
		loginOutNotifyBuilder.setWhen(when);
		loginOutNotifyBuilder.setTicker(message.getTitle());
		loginOutNotifyBuilder.setContentTitle(message.getTitle());
		loginOutNotifyBuilder.setContentText(message.getText());
		Notification notification = loginOutNotifyBuilder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mV4NotificationManager.notify(SelneLor.NOTIFY_ID_MSG_LOGINOUT, notification);
	}

	/**
	 * Sets only the parts common to every message notification; per-push fields are filled in
	 * showMessageNotify.
	 */
	private void createNotification() {
		mMessageNotifyBuilder = new NotificationCompat.Builder(this);
		mMessageNotifyBuilder.setVibrate(null);
		mMessageNotifyBuilder.setAutoCancel(false);
		mMessageNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);
		mMessageNotifyBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		mMessageNotifyBuilder.setSmallIcon(R.drawable.ic_notification);
	}

	private void sendStoreChangedBroadcast() {
		Intent intent = new Intent(ACTION_STORE_CHANGED_BORADCAST);
		sendBroadcast(intent);
	}

	private void sendGiftBroadcast() {
		mPrefManager.setHaveNewMsg(true);
		Intent intent = new Intent(ACTION_GIFT_BORADCAST);
		sendBroadcast(intent);
	}

	private void sendNewMsgBroadcast() {
		// The have-new-message preference is set before broadcasting, so a receiver that reads
		// preferences on receipt sees it as true.
		mPrefManager.setHaveNewMsg(true);
		Intent intent = new Intent(ACTION_NEW_MSG_BORADCAST);
		sendBroadcast(intent);
	}

	private void sendNewActivityBroadcast() {
		Intent intent = new Intent(ACTION_NEW_ACTIVITY_BORADCAST);
		sendBroadcast(intent);
	}

	/**
	 * Runs on the main looper, and msg.obj is always the PushMessage passed by the thread that
	 * posted it.
	 */
	class PushHandler extends Handler {

		public PushHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "=====handleMessage=====" + msg.what + ", obj=" + msg.obj);
			switch (msg.what) {
			case MSG_TYPE_MOBILE_CHANGED_NOTIFY: {
				PushMessage message = (PushMessage) msg.obj;
				// The login check happens here rather than in the thread, so the stores are still
				// replaced while logged out, but nothing is shown.
				if (mPrefManager.isLogined()) {
					showMessageNotify(message);
					sendNewMsgBroadcast();
					sendStoreChangedBroadcast();
				}
				break;
			}
			case MSG_TYPE_STORE_ACTIVE_NOTIFY: {
				PushMessage message = (PushMessage) msg.obj;
				try {
					// The activation notification is shown only if the database still reports an
					// unactivated store for the current phone. An exception here is swallowed, and
					// the broadcast below still goes out when logged in.
					final boolean isTure = mDbManager.existUnActiveStore(mPrefManager.getPhone());
					if (isTure) {
						showActiveStoreMsg(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The store-changed broadcast is sent whether or not the activation notification
				// was shown.
				if (mPrefManager.isLogined()) {
					sendStoreChangedBroadcast();
				}
				break;
			}

			case MSG_TYPE_NO_ACTIVE_STORE_NOTIFY: {
				PushMessage message = (PushMessage) msg.obj;
				// After the stores were deleted, a logged-in user gets the notification that leads
				// to MainActivity plus both broadcasts; a logged-out user gets nothing.
				if (mPrefManager.isLogined()) {
					showLoginOutNotify(message);
					sendNewMsgBroadcast();
					sendStoreChangedBroadcast();
				}
				break;
			}

			}
		}
	}
}
