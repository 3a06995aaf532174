package com.selnelor.entity.H5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.EventTools;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.ui.activity.OrderActivity;
import com.selnelor.ui.pay.PlaceOrderActivity;
import com.selnelor.wxapi.WXPayEntryActivity;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    public static final String TAG = "JsBridge";
    private Context mContext;

    private static JsBridge mJsBridge;
    private StoreEntity mStoreEntity;

    /**
     * After the first call, the Activity passed here is ignored and the existing instance is
     * returned.
     */
    public synchronized static JsBridge getJsBridge(Activity activity) {
        if (mJsBridge == null) {
            mJsBridge = new JsBridge(activity);
        }
        return mJsBridge;
    }

    public synchronized static JsBridge getJsBridge(Context context) {
        if (mJsBridge == null) {
            mJsBridge = new JsBridge(context);
        }
        return mJsBridge;
    }

    private JsBridge(Context context) {
        mContext = context;
    }

    public  void setStoreEntity(StoreEntity storeEntity) {
        this.mStoreEntity = storeEntity;
    }

    /**
     * Returns false only when parameter is not valid JSON. If Gson fails, formJson gives null,
     * nothing starts, and true is still returned.
     */
    @JavascriptInterface
    public boolean order(String parameter) {
        Log.d(TAG, parameter);
        try {
            JSONObject jsonObject = new JSONObject(parameter);
            JsOrderEntity entity = (JsOrderEntity) formJson(jsonObject, JsOrderEntity.class);
            startOrder(entity);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * mStoreEntity is whatever setStoreEntity last set, and may be null.
     */
    private void startOrder(JsOrderEntity orderEntity) {
        if (orderEntity != null) {
            Intent intent = new Intent();
            intent.putExtra("store_data", mStoreEntity);
            intent.putExtra("project_data", orderEntity.getProject());
            intent.setClass(mContext, OrderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @JavascriptInterface
    public boolean buy(String parameter) {
        Log.d(TAG, parameter);
        try {
            JSONObject jsonObject = new JSONObject(parameter);
            JsBuyEntity buyEntity = (JsBuyEntity) formJson(jsonObject, JsBuyEntity.class);
            startBuy(buyEntity);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void startBuy(JsBuyEntity entity) {
        if (entity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("data", entity.getStore());
        intent.putExtra("data1", entity.getGoods());
        intent.setClass(mContext, PlaceOrderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public boolean robot(String parameter) {
        Log.d(TAG, "robot=" + parameter);
        try {
            JSONObject jsonObject = new JSONObject(parameter);
            H5RobotParam entity = (H5RobotParam) formJson(jsonObject, H5RobotParam.class);
            startPaySelectAct(entity);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sends the flag as event type 21 and always returns true.
     */
    @JavascriptInterface
    public boolean invitation(boolean parameter) {
        Log.d(TAG, "robot=" + parameter);
        sendMsg(21, parameter);
        return true;
    }


    @JavascriptInterface
    public String storeId(String storeId) {
        return storeId;
    }


    /**
     * 发送事件消息
     */
    private void sendMsg(int value, boolean isInvited) {
        WMHEvent wmhEvent = new WMHEvent();
        wmhEvent.setObject(isInvited);
        wmhEvent.setEventType(value);
        EventTools.sendEvent(wmhEvent);
    }


    /**
     * 跳转邀约美丽机器人页面
     *
     * @param param
     */
    public void startPaySelectAct(H5RobotParam param) {
        // Does nothing when param is null or has an empty store id.
        if (param != null && !TextUtils.isEmpty(param.getStoreId())) {
            Intent intent = new Intent(mContext, WXPayEntryActivity.class);
            intent.putExtra("robot_h5_param", param);
            intent.putExtra("robot_h5_from", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }


    /**
     * JSON 转实体类
     */
    public static Object formJson(JSONObject jsonObject, Type type) {
        Object object = null;
        if (jsonObject != null) {
            try {
                Gson gson = new GsonBuilder().create();
                object = gson.fromJson(jsonObject.toString(), type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Clears the static instance, so the next getJsBridge call builds a new one with the Context
     * it is given.
     */
    public void reset() {
        mContext = null;
        mJsBridge = null;

        System.gc();
    }

    public String getJsObjectName() {
        return "JsBridge";
    }
}
