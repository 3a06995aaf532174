/*
 * Turns one JSON push payload into stored messages, chat entries, app events and a system
 * notification, working on an AsyncTask background thread. doInBackground parses the payload into
 * a PushMessage and switches on its message type. Each branch first sets the shared viewIntent
 * field and then calls a handler, because showMessageNotify later wraps that intent in the
 * notification's PendingIntent. Most handlers write the message through DBManager, save a received
 * text message into the Hyphenate chat store and post an add-message event; when the user is
 * logged in they also show the notification and raise the per-type new-message flag. The Boolean
 * result reports whether a running task's top activity belongs to a package whose name contains a
 * fixed string, but onPostExecute only requests garbage collection.
 */
package com.selnelor.asyncTask;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.EventTools;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.db.DBManager;
import com.selnelor.deskclock.Alarms;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.bill.OrderDetailRequest;
import com.selnelor.entity.bill.OrderEntity;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.entity.request.StoreRequest;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.store.WatiActiveStroreRequest;
import com.selnelor.session.MessDetailsSession;
import com.selnelor.ui.activity.CareDetailsActivity;
import com.selnelor.ui.activity.CashDetailsActivity;
import com.selnelor.ui.activity.ExclusivePriceMsgActivity;
import com.selnelor.ui.activity.MainActivity;
import com.selnelor.ui.activity.OrderCenterActivity;
import com.selnelor.ui.activity.OrderDetailsActivity;
import com.selnelor.ui.activity.OtherMessDetailsActivity;
import com.selnelor.ui.activity.PrivilegePriceMsgActivity;
import com.selnelor.ui.activity.ProfitActivity;
import com.selnelor.ui.activity.RedPacketMsgActivity;
import com.selnelor.utils.DurableUtils;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Each instance handles exactly one payload, since the message text, the intent and the notify
 * choice are fixed per instance and AsyncTask runs an instance once. Calls that block (the store
 * refresh and the order detail lookup) are made from doInBackground, so they stay off the main
 * thread.
 */
public class GetPushMessAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private String                  mCode;
    private String                   mMsg;
    private String                 mPhone;
    /**
     * Supplies the phone number used as the owner of stored messages, the login state that gates
     * notifications, and the store-changed and new-message flags.
     */
    PrefManager      mPrefManager;
    /**
     * Reused by sendMsg: its event type is overwritten with the message type ordinal before each
     * post.
     */
    WMHEvent                event;
    private Context               mContext;
    private final DBManager                        mDbManager;
    private final long                           VIBRATEINTERVAL = 500;
    /**
     * Built once in createNotification and reused by showMessageNotify; left null when notify is
     * false, which is safe only because showMessageNotify returns first in that case.
     */
    private NotificationCompat.Builder           mMessageNotifyBuilder;
    private NotificationManagerCompat            mV4NotificationManager;
    private Notification                            mNotification;

    /**
     * When false, every handler still stores and broadcasts its message, but showMessageNotify
     * shows nothing.
     */
    private boolean notify;
    private int mShowType;
    /**
     * Assigned by the switch in doInBackground before any handler runs; showMessageNotify adds a
     * "data" extra to it and wraps it, so a handler called without setting it first would fail.
     */
    Intent viewIntent;

    /**
     * The notification manager and builder are prepared here, on the thread that constructs the
     * task, and only when notify is true.
     */
    public GetPushMessAsyncTask(Context context, String string,boolean notify) {
        this.mContext = context;
        this.mMsg = string;
        this.event = new WMHEvent();
        mPrefManager                   = PrefManager.getInstance(context);
        mDbManager                     = DBManager.getInstance();
        this.notify=notify;
        if (notify){
            createNotification(context);
        }
    }

    /**
     * Convenience form that always allows notifications.
     */
    public GetPushMessAsyncTask(Context context, String string) {
       this(context,string,true);
    }


    @Override
    protected Boolean doInBackground(Void... voidsParam) {
        // The running task list is read before the payload is handled, and it feeds the returned
        // value whether or not parsing succeeds.
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
        try {
            // Malformed JSON throws from the JSONObject constructor; the catch below logs it, no
            // handler runs, and the top-activity check still produces the result.
            PushMessage message = (PushMessage) WMHJsonParser.formJson(new JSONObject(mMsg), PushMessage.class);
            String localUUID = mPrefManager.getLocalUUID();
            WMHLog.e("doInBackground : " + message + ", localUUID="+localUUID);
            // Nothing is handled unless the payload parsed to a message and a phone number is
            // stored, because every handler files messages under that phone.
            if (message != null && !TextUtils.isEmpty(mPrefManager.getPhone())) {
                // A message with no recognised type is passed on as its raw string rather than as
                // the parsed object.
                if (message.getMessageType() != null) {
                    switch (message.getMessageType()) {
                        // Types with a server-side id put that id in "param1" and pass the type
                        // ordinal to the handler as the storage type.
                        case PRIVATESCHEME_HASNEWMSG:
                            viewIntent = new Intent(mContext,ExclusivePriceMsgActivity.class);
                            viewIntent.putExtra("param1",message.getId());
                            onSchemeMsg(message, message.getMessageType().ordinal());
                            break;
                        case ACTIVITY_HASNEWMSG:
                            viewIntent = new Intent(mContext,PrivilegePriceMsgActivity.class);
                            viewIntent.putExtra("param1",message.getId());
                            onActivityMsg(message, message.getMessageType().ordinal());
                            break;
                        case RED_PACKET_MESSAGE:
                            viewIntent = new Intent(mContext,RedPacketMsgActivity.class);
                            viewIntent.putExtra("param1",message.getId());
                            onRedPacket(message, message.getMessageType().ordinal());
                            break;
                        case ORDERMESSAGE:
                            viewIntent = new Intent(mContext,OrderDetailsActivity.class);
                            viewIntent.putExtra("param1",message.getId());
                            onOrderConfirmMsg(message, message.getMessageType().ordinal());
                            break;
                        case NURSE_WORK_SHEET_MESSAGE:
                            viewIntent = new Intent(mContext,CareDetailsActivity.class);
                            viewIntent.putExtra("param1",message.getId());
                            onNurseWorkMsg(message, message.getMessageType().ordinal());
                            break;
                        case CASH_BILL_MESSAGE:
                            viewIntent = new Intent(mContext,CashDetailsActivity.class);
                            viewIntent.putExtra("param1",message.getId());
                            onBillMsg(message, message.getMessageType().ordinal());
                            break;
                        // Locally generated types get a synthetic id of current millis plus a
                        // random draw in [0, 1000000) plus the type ordinal; with millis 5000,
                        // draw 42 and ordinal 3 the id is 5045. yuyuetime is set to the current
                        // millis as text, and the whole message object goes into "param1", so the
                        // id is set before putExtra.
                        case VIP_INVITATION:
                            viewIntent = new Intent(mContext,OtherMessDetailsActivity.class);
                            message.setYuyuetime(System.currentTimeMillis()+"");
                            message.setId( System.currentTimeMillis()+new Random().nextInt(1000000)+WmhMessageType.VIP_INVITATION.ordinal());
                            viewIntent.putExtra("param1",message);
                            // Types routed to the shared partner-style handlers are stored with
                            // the fixed type 1000 instead of their ordinal.
                            onVipInvitation(message, 1000);
                            break;
                        // No synthetic id is set here, so the id that came with the payload is
                        // kept; onAddStoreMsg reads it as the store id.
                        case CUSTOMERADDBYSTORE:
                            viewIntent = new Intent(mContext,OtherMessDetailsActivity.class);
                            message.setYuyuetime(System.currentTimeMillis()+"");
                            viewIntent.putExtra("param1",message);
                            onAddStoreMsg(message, 1000);
                            // Blocking store refresh that runs after the message is recorded; the
                            // change-store event is sent only when a non-empty list came back.
                            if(updateStoreList()){
                                EventTools.sendEventMessage(WMHEvent.EVENT_GET_CHANGE_STORE);
                            }

                            break;
                        // Opens the profit screen without a "param1" extra, so only the "data"
                        // extra added at notification time reaches it.
                        case ADD_PARTNER_SUCCESS:
                            viewIntent = new Intent(mContext, ProfitActivity.class);
                            message.setId(System.currentTimeMillis()+new Random().nextInt(1000000)+WmhMessageType.ADD_PARTNER_SUCCESS.ordinal());
                            message.setYuyuetime(System.currentTimeMillis()+"");
                            onAddPartnerMsg(message,1000);
                            break;
                        case PARTNER_EARN:
                            viewIntent = new Intent(mContext,OtherMessDetailsActivity.class);
                            message.setYuyuetime(System.currentTimeMillis()+"");
                            message.setId(System.currentTimeMillis()+new Random().nextInt(1000000)+WmhMessageType.PARTNER_EARN.ordinal());
                            viewIntent.putExtra("param1",message);
                            onPartnerEarnMsg(message, 1000);
                            break;
                        // Stored and displayed through the same handler as PARTNER_EARN, then
                        // followed by the same store-list refresh as CUSTOMERADDBYSTORE.
                        case PARTNER_FRIEND_MESSAGE:
                            viewIntent = new Intent(mContext,OtherMessDetailsActivity.class);
                            message.setYuyuetime(System.currentTimeMillis()+"");
                            message.setId(System.currentTimeMillis()+new Random().nextInt(1000000)+WmhMessageType.PARTNER_EARN.ordinal());
                            viewIntent.putExtra("param1",message);
                            onPartnerEarnMsg(message, 1000);
                            if(updateStoreList()){
                                EventTools.sendEventMessage(WMHEvent.EVENT_GET_CHANGE_STORE);
                            }
                            break;
                        // A synthetic id like the types above, but the ordinal rather than 1000 is
                        // passed as the storage type.
                        case ORDER_SUPPLIER:
                            viewIntent = new Intent(mContext,OrderCenterActivity.class);
                            message.setId(System.currentTimeMillis()+new Random().nextInt(1000000)+WmhMessageType.ORDER_SUPPLIER.ordinal());
                            message.setYuyuetime(System.currentTimeMillis()+"");
                            onOrder(message,message.getMessageType().ordinal());
                            break;
                        // These three types only post a notification that opens the main screen;
                        // nothing is written to the database or the chat store.
                        case RECOMMEND_BIND:
                            viewIntent = new Intent(mContext,MainActivity.class);
                            message.setId(System.currentTimeMillis()+new Random().nextInt(1000000)+WmhMessageType.RECOMMEND_BIND.ordinal());
                            message.setYuyuetime(System.currentTimeMillis()+"");
                            onNotifyAndOpenMain(message, message.getMessageType().ordinal());
                           break;
                        // The url and title extras are read by the main screen when the
                        // notification is tapped.
                        case OPERATION_URL:
                            viewIntent = new Intent(mContext,MainActivity.class);
                            viewIntent.putExtra("url",message.getUrl());
                            viewIntent.putExtra("title",message.getTitle());
                            message.setId(System.currentTimeMillis()+new Random().nextInt(1000000)+WmhMessageType.OPERATION_URL.ordinal());
                            message.setYuyuetime(System.currentTimeMillis()+"");
                            onNotifyAndOpenMain(message, message.getMessageType().ordinal());
                            break;
                        case MSG_OPEN_APP:
                            viewIntent = new Intent(mContext,MainActivity.class);
                            message.setId(System.currentTimeMillis()+new Random().nextInt(1000000)+WmhMessageType.MSG_OPEN_APP.ordinal());
                            message.setYuyuetime(System.currentTimeMillis()+"");
                            onNotifyAndOpenMain(message, message.getMessageType().ordinal());
                            break;
                        // Any other recognised type is dropped silently, with no storage and no
                        // notification.
                        default:
                            break;
                    }
                } else {

                    onUnknowMessage(mMsg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            WMHLog.e("json parse error!"+e.toString());
        }
        // true when one of the running tasks has the app on top
        boolean topActivity = false;
        // The loop does not stop at the first match; the result is true if any task's top activity
        // has a package name containing the literal.
        for (int i = 0; i < runningTaskInfos.size(); i++) {
            if (runningTaskInfos.get(i).topActivity.getPackageName().contains("com.whmope")) {
                topActivity = true;
            }
        }

        return topActivity;
    }

    /**
     * Blocking POST, so it must run off the main thread; it returns true only when the response
     * parses to a non-empty store list, which is then handed to DurableUtils.addAll. An
     * IOException returns false, while other runtime failures reach the caller's catch.
     */
    public boolean updateStoreList(){
        StoreRequest request = new StoreRequest(SelneLorApp.getContext());
        // Asks for a single page that starts at 0 and holds up to 100 stores; if the account has
        // more stores, the rest are not fetched by this call.
        request.setStart(0);
        request.setFetch(100);
        request.setDisplay(0);
        String objJson = new Gson().toJson(request);
        String syncPost = null;
        try {
            syncPost = BaseNetwork.syncPost(
                    UrlUtils.getStoreUrl(), objJson, true);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The empty braces make an anonymous subclass, so the ArrayList<StoreEntity> type argument
        // is recorded on its superclass and can be read at runtime for parsing.
        ArrayList<StoreEntity> list = new GsonUtil<ArrayList<StoreEntity>>() {
        }.deal(syncPost);
        if (list != null && list.size() > 0) {
            DurableUtils.getIntance().addAll(list);
            return true;
        }
        return false;
    }
    @Override
    protected void onPostExecute(Boolean result) {
        System.gc();
    }
    /**
     * Shared pattern for the reminder-style handlers: store the message, build a received text
     * EMMessage with a success status addressed to the user's phone and a fixed negative sender
     * code, save it locally, then announce it. The message id is the current millis as text.
     */
    private void onPartnerEarnMsg(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type);

        // The chat entry exists only in local storage through saveMessage; nothing is sent over
        // the network.
        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        emMessage.setStatus(EMMessage.Status.SUCCESS);
        emMessage.setMsgTime(System.currentTimeMillis());
        emMessage.setTo(mPrefManager.getPhone());
        emMessage.setFrom("-4");
        emMessage.setUnread(false);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setMsgId(String.valueOf(System.currentTimeMillis()));
        EMTextMessageBody body = new EMTextMessageBody(message.getText());
        emMessage.addBody(body);
        // Attribute "12" holds a drawable resource id as an int, so it is only meaningful inside
        // this app's build.
        emMessage.setAttribute("11",true);
        emMessage.setAttribute("12",R.mipmap.icon_ti_xing);
        emMessage.setAttribute("3","提醒");
        EMClient.getInstance().chatManager().saveMessage(emMessage);
        // The add-message event is posted even when logged out, so message lists refresh
        // regardless of login state.
        EventTools.sendEventMessage(WMHEvent.EVENT_ADD_MESSAGE);

        // Notification and the new-message flag are gated on login, while storage above is not.
        if (mPrefManager.isLogined()) {
            showMessageNotify(message, type, message.getMessageType().ordinal());
            sendMsg(message.getMessageType());
        }

    }
    /**
     * Same steps and sender code as onPartnerEarnMsg; the notification opens the profit screen.
     */
    private void onAddPartnerMsg(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type);

        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        emMessage.setStatus(EMMessage.Status.SUCCESS);
        emMessage.setMsgTime(System.currentTimeMillis());
        emMessage.setTo(mPrefManager.getPhone());
        emMessage.setFrom("-4");
        emMessage.setUnread(false);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setMsgId(String.valueOf(System.currentTimeMillis()));
        EMTextMessageBody body = new EMTextMessageBody(message.getText());
        emMessage.addBody(body);
        emMessage.setAttribute("11",true);
        emMessage.setAttribute("12",R.mipmap.icon_ti_xing);
        emMessage.setAttribute("3","提醒");
        EMClient.getInstance().chatManager().saveMessage(emMessage);
        EventTools.sendEventMessage(WMHEvent.EVENT_ADD_MESSAGE);
        if (mPrefManager.isLogined()) {
            showMessageNotify(message, type, message.getMessageType().ordinal());
            sendMsg(message.getMessageType());
        }
    }

    /**
     * Marks the store list as changed before anything else, so the flag is set even if a later
     * step throws.
     */
    private void onAddStoreMsg(PushMessage message, int type) {
        mPrefManager.setStoreChanged(true);

        WatiActiveStroreRequest watiActiveStroreRequest=new WatiActiveStroreRequest(UIUtils.getContext());
        watiActiveStroreRequest.setStoreId(message.getId());

        // Stored with type 1000 and the same reminder sender code, icon and label as the partner
        // handlers.
        mDbManager.addMessage(message, mPrefManager.getPhone(), type);
        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        emMessage.setStatus(EMMessage.Status.SUCCESS);
        emMessage.setMsgTime(System.currentTimeMillis());
        emMessage.setTo(mPrefManager.getPhone());
        emMessage.setFrom("-4");
        emMessage.setUnread(false);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setMsgId(String.valueOf(System.currentTimeMillis()));
        EMTextMessageBody body = new EMTextMessageBody(message.getText());
        emMessage.addBody(body);
        emMessage.setAttribute("11",true);
        emMessage.setAttribute("12",R.mipmap.icon_ti_xing);
        emMessage.setAttribute("3","提醒");
        EMClient.getInstance().chatManager().saveMessage(emMessage);
        EventTools.sendEventMessage(WMHEvent.EVENT_ADD_MESSAGE);
        if (mPrefManager.isLogined()) {
            showMessageNotify(message, type, message.getMessageType().ordinal());
            sendMsg(message.getMessageType());
        }
    }

    private void onMobileChangedMsg(PushMessage message) {
        WMHLog.e("=======onMobileChangedMsg=======");
    }

    private void onNoAcitvedStoreMsg(PushMessage message) {
        WMHLog.e("=======onLoginOutMsg=======");

        mPrefManager.setStoreChanged(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mPrefManager.getPhone();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Booking handler with its own sender code and icon; when logged in it also fetches the order
     * detail and may schedule an alarm.
     */
    private void onOrderConfirmMsg(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type);

        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        emMessage.setStatus(EMMessage.Status.SUCCESS);
        emMessage.setMsgTime(System.currentTimeMillis());
        emMessage.setTo(mPrefManager.getPhone());
        emMessage.setFrom("-3");
        emMessage.setUnread(false);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setMsgId(String.valueOf(System.currentTimeMillis()));
        EMTextMessageBody body = new EMTextMessageBody(message.getText());
        emMessage.addBody(body);
        emMessage.setAttribute("11",true);
        emMessage.setAttribute("12",R.mipmap.icon_yu_yue);
        emMessage.setAttribute("3","预约");
        EMClient.getInstance().chatManager().saveMessage(emMessage);
        EventTools.sendEventMessage(WMHEvent.EVENT_ADD_MESSAGE);
        if (mPrefManager.isLogined()) {
            showMessageNotify(message, type, message.getMessageType().ordinal());
            sendMsg(message.getMessageType());
            // The request id is the pushed message id, so this relies on the payload carrying the
            // order id.
            OrderDetailRequest orderDetailRequest=new OrderDetailRequest(mContext);
            orderDetailRequest.setId(message.getId());
            // Runs after the notification is shown, so a slow or failing lookup does not delay it,
            // but the lookup still blocks this background thread.
            requestOrderMsg(orderDetailRequest);
        }
    }

    /**
     * Blocking detail lookup; a null response or an empty list ends quietly, and only the first
     * entity of the parsed list is used.
     */
    private void requestOrderMsg(final OrderDetailRequest orderDetailRequest) {
        MessDetailsSession session=new MessDetailsSession();
        String userInfoResponses= session.getOrderDetailsResult(orderDetailRequest);
        if (userInfoResponses!=null){
            List<OrderEntity> data = new GsonUtil<List<OrderEntity>>() {
            }.deal(userInfoResponses);
            if (data!=null&&data.size()>0){
                OrderEntity bean = data.get(0);
                setAlarms(bean);
            }
        }
    }
    /**
     * 预约成功后，完成设置闹钟
     */
    private void setAlarms(OrderEntity result) {
        // An alarm is scheduled only when the order has notice enabled; the alarm id is any random
        // int, negative values included, and the order date and begin time are passed as text.
        if(result != null && result.isNotice()){
            try {
                Alarms.setAlarm(mContext, new Random().nextInt(), result.getOrderDate()+"", result.getBeginTime()+"", result.getId());
            } catch (Exception e) {
                // A failure to schedule is swallowed, so it never aborts the rest of the handler.
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the four-argument addMessage with 100 and marks the chat entry unread, unlike the
     * reminder and booking handlers, which mark theirs read.
     */
    private void onSchemeMsg(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type,100);
        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        emMessage.setStatus(EMMessage.Status.SUCCESS);
        emMessage.setMsgTime(System.currentTimeMillis());
        emMessage.setTo(mPrefManager.getPhone());
        emMessage.setFrom("-6");
        emMessage.setUnread(true);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setMsgId(String.valueOf(System.currentTimeMillis()));
        EMTextMessageBody body = new EMTextMessageBody(message.getText());
        emMessage.addBody(body);
        emMessage.setAttribute("11",true);
        emMessage.setAttribute("12",R.mipmap.icon_zhuan_xiang);
        emMessage.setAttribute("3","专享");
        EMClient.getInstance().chatManager().saveMessage(emMessage);
        EventTools.sendEventMessage(WMHEvent.EVENT_ADD_MESSAGE);
        if (mPrefManager.isLogined()) {
            showMessageNotify(message, type, message.getMessageType().ordinal());
            sendMsg(message.getMessageType());
        }
    }

    /**
     * The flag is stored before the event is posted, so a subscriber that reads the preference as
     * it handles the event already sees it.
     */
    private void sendMsg(WmhMessageType type) {
        event.setEventType(type.ordinal());
        mPrefManager.setHaveNewMsg(true,type);
        EventTools.sendEvent(event);
    }

    /**
     * Same shape as onSchemeMsg, with its own sender code, icon and label.
     */
    private void onActivityMsg(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type,100);
        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        emMessage.setStatus(EMMessage.Status.SUCCESS);
        emMessage.setMsgTime(System.currentTimeMillis());
        emMessage.setTo(mPrefManager.getPhone());
        emMessage.setFrom("-5");
        emMessage.setUnread(true);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setMsgId(String.valueOf(System.currentTimeMillis()));
        EMTextMessageBody body = new EMTextMessageBody(message.getText());
        emMessage.addBody(body);
        emMessage.setAttribute("11",true);
        emMessage.setAttribute("12",R.mipmap.icon_you_hui);
        emMessage.setAttribute("3","优惠");
        EMClient.getInstance().chatManager().saveMessage(emMessage);
        EventTools.sendEventMessage(WMHEvent.EVENT_ADD_MESSAGE);
        if (mPrefManager.isLogined()) {
            showMessageNotify(message, type, message.getMessageType().ordinal());
            sendMsg(message.getMessageType());
        }
    }

    /**
     * Same shape as onBillMsg, differing only in the sender code, icon and label.
     */
    private void onNurseWorkMsg(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type);
        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        emMessage.setStatus(EMMessage.Status.SUCCESS);
        emMessage.setMsgTime(System.currentTimeMillis());
        emMessage.setTo(mPrefManager.getPhone());
        emMessage.setFrom("-2");
        emMessage.setUnread(false);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setMsgId(String.valueOf(System.currentTimeMillis()));
        EMTextMessageBody body = new EMTextMessageBody(message.getText());
        emMessage.addBody(body);
        emMessage.setAttribute("11",true);
        emMessage.setAttribute("12",R.mipmap.icon_hu_li);
        emMessage.setAttribute("3","护理");
        EMClient.getInstance().chatManager().saveMessage(emMessage);
        EventTools.sendEventMessage(WMHEvent.EVENT_ADD_MESSAGE);
        if (mPrefManager.isLogined()) {
            showMessageNotify(message, type, message.getMessageType().ordinal());
            sendMsg(message.getMessageType());
        }
    }

    /**
     * Stored with the ordinal type through the three-argument addMessage; the chat entry is marked
     * read.
     */
    private void onBillMsg(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type);
        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        emMessage.setStatus(EMMessage.Status.SUCCESS);
        emMessage.setMsgTime(System.currentTimeMillis());
        emMessage.setTo(mPrefManager.getPhone());
        emMessage.setFrom("-1");
        emMessage.setUnread(false);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setMsgId(String.valueOf(System.currentTimeMillis()));
        EMTextMessageBody body = new EMTextMessageBody(message.getText());
        emMessage.addBody(body);
        emMessage.setAttribute("11",true);
        emMessage.setAttribute("12",R.mipmap.icon_shou_yin);
        emMessage.setAttribute("3","收银");
        EMClient.getInstance().chatManager().saveMessage(emMessage);
        EventTools.sendEventMessage(WMHEvent.EVENT_ADD_MESSAGE);
        if (mPrefManager.isLogined()) {
            showMessageNotify(message, type, message.getMessageType().ordinal());
            sendMsg(message.getMessageType());
        }
    }

    private void onRecommendReplyMsg(PushMessage message) {
    }

    private void onTextMsg(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type);
        if (mPrefManager.isLogined()) {
            sendMsg(message.getMessageType());
        }
    }

    /**
     * Like onSchemeMsg: stored with 100, and the chat entry is left unread.
     */
    private void onRedPacket(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type,100);
        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        emMessage.setStatus(EMMessage.Status.SUCCESS);
        emMessage.setMsgTime(System.currentTimeMillis());
        emMessage.setTo(mPrefManager.getPhone());
        emMessage.setFrom("-7");
        emMessage.setUnread(true);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setMsgId(String.valueOf(System.currentTimeMillis()));
        EMTextMessageBody body = new EMTextMessageBody(message.getText());
        emMessage.addBody(body);
        emMessage.setAttribute("11",true);
        emMessage.setAttribute("12",R.mipmap.icon_hong_bao);
        emMessage.setAttribute("3","红包");
        EMClient.getInstance().chatManager().saveMessage(emMessage);
        EventTools.sendEventMessage(WMHEvent.EVENT_ADD_MESSAGE);
        if (mPrefManager.isLogined()) {
            showMessageNotify(message, type, message.getMessageType().ordinal());
            sendMsg(message.getMessageType());
        }
    }

    /**
     * Uses the ordinal as type and its own sender code; the notification opens the order centre.
     */
    private void onOrder(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type);
        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        emMessage.setStatus(EMMessage.Status.SUCCESS);
        emMessage.setMsgTime(System.currentTimeMillis());
        emMessage.setTo(mPrefManager.getPhone());
        emMessage.setFrom("-8");
        emMessage.setUnread(false);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setMsgId(String.valueOf(System.currentTimeMillis()));
        EMTextMessageBody body = new EMTextMessageBody(message.getText());
        emMessage.addBody(body);
        emMessage.setAttribute("11",true);
        emMessage.setAttribute("12",R.mipmap.icon_order);
        emMessage.setAttribute("3","订单");
        EMClient.getInstance().chatManager().saveMessage(emMessage);
        EventTools.sendEventMessage(WMHEvent.EVENT_ADD_MESSAGE);
        if (mPrefManager.isLogined()) {
            showMessageNotify(message, type, message.getMessageType().ordinal());
            sendMsg(message.getMessageType());
        }
    }
    /**
     * Notification only; it skips the login check, the database, the chat store and sendMsg, and
     * the shown notification still depends on the notify flag.
     */
    private void onNotifyAndOpenMain(PushMessage message, int type) {
        showMessageNotify(message, type, message.getMessageType().ordinal());
    }


    private void onNurseRemind(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type);
        if (mPrefManager.isLogined()) {
            showMessageNotify(message, type, message.getMessageType().ordinal());
            sendMsg(message.getMessageType());
        }
    }

    private void onGiftMessage(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type);
        if (mPrefManager.isLogined()) {
            sendMsg(message.getMessageType());
        }
    }

    private void onGiftArrive(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type);
        if (mPrefManager.isLogined()) {
            sendMsg(message.getMessageType());
        }
    }

    private void onUnknowMessage(String message) {
    }

    private void onSchemeReplyMsg(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type);
        if (mPrefManager.isLogined()) {
            sendMsg(message.getMessageType());
        }
    }

    /**
     * Same steps and sender code as onPartnerEarnMsg; the whole message, with its synthetic id, is
     * carried in the intent.
     */
    private void onVipInvitation(PushMessage message, int type) {
        mDbManager.addMessage(message, mPrefManager.getPhone(), type);

        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        emMessage.setStatus(EMMessage.Status.SUCCESS);
        emMessage.setMsgTime(System.currentTimeMillis());
        emMessage.setTo(mPrefManager.getPhone());
        emMessage.setFrom("-4");
        emMessage.setUnread(false);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setMsgId(String.valueOf(System.currentTimeMillis()));
        EMTextMessageBody body = new EMTextMessageBody(message.getText());
        emMessage.addBody(body);
        emMessage.setAttribute("11",true);
        emMessage.setAttribute("12",R.mipmap.icon_ti_xing);
        emMessage.setAttribute("3","提醒");
        EMClient.getInstance().chatManager().saveMessage(emMessage);
        EventTools.sendEventMessage(WMHEvent.EVENT_ADD_MESSAGE);
        if (mPrefManager.isLogined()) {
            showMessageNotify(message, type, message.getMessageType().ordinal());
            sendMsg(message.getMessageType());
        }
    }

    /**
     * setVibrate(null) is followed by DEFAULT_ALL, which turns on the default sound, vibration and
     * lights anyway. The auto-cancel set here is replaced by the flags assignment in
     * showMessageNotify.
     */
    private void createNotification(Context context){

        mV4NotificationManager = NotificationManagerCompat.from(context);
        mMessageNotifyBuilder  = new NotificationCompat.Builder(context);
        mMessageNotifyBuilder.setVibrate(null);
        mMessageNotifyBuilder.setAutoCancel(false);
        mMessageNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);
        // The launcher bitmap is decoded once per task instance, even if no notification is ever
        // shown.
        mMessageNotifyBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),  R.mipmap.ic_launcher));
        mMessageNotifyBuilder.setSmallIcon(R.mipmap.ic_launcher);

    }

    private void showMessageNotify(PushMessage message, int type, int messageType) {
        // Returns before touching the builder or the manager, which are null when notify is false.
        if (!notify) return;
        // The "data" extra carries the message type ordinal for the target screen, added to
        // whatever extras the switch already put on viewIntent.
        viewIntent.putExtra("data",messageType);
        // Request code 0 with FLAG_UPDATE_CURRENT means that intents for the same target activity
        // share one PendingIntent, whose extras are replaced by the latest ones, so an older
        // notification for that screen opens with the newest message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
                viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mMessageNotifyBuilder.setContentIntent(pendingIntent);
        long when = System.currentTimeMillis();
        mMessageNotifyBuilder.setWhen(when);
        mMessageNotifyBuilder.setTicker(message.getTitle());
        mMessageNotifyBuilder.setContentTitle(message.getTitle());
        mMessageNotifyBuilder.setContentText(message.getText());

        mNotification = mMessageNotifyBuilder.build();
        // Plain assignment replaces every flag the built notification had, leaving only
        // auto-cancel.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // A fixed notification id, so each push replaces the previous notification instead of
        // adding another.
        mV4NotificationManager.notify(SelneLor.NOTIFY_ID_MSG_MESSAGE, mNotification);
    }

}
