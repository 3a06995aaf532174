/*
 * Gives web page script three callable entry points: order, buy and robot. Each takes a JSON
 * string, turns it into an entity with WMHJsonParser.formJson, and starts an activity that carries
 * the entity as intent extras. One shared instance lives in a static field, and its stored Context
 * starts every activity. Each entry returns true once the activity is started and false when a
 * JSONException is raised.
 */
package com.selnelor.js;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.H5.H5RobotParam;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.js.entity.JsBuyEntity;
import com.selnelor.js.entity.JsOrderEntity;
import com.selnelor.ui.OrderActivity;
import com.selnelor.ui.pay.PlaceOrderActivity;
import com.selnelor.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

	public static final String TAG = JsBridge.class.getSimpleName();

	private Context mContext;
	private StoreEntity mStoreEntity;

	private static JsBridge mJsBridge;

	/**
	 * Synchronized so that two threads calling at once cannot create two instances; only the
	 * context from the first call is kept, and later context arguments are ignored.
	 */
	public static synchronized JsBridge getJsBridge(Context context) {
		if (mJsBridge == null) {
			mJsBridge = new JsBridge(context);
		}
		return mJsBridge;
	}

	private JsBridge(Context context) {
		mContext = context;
	}

	public void setStoreEntity(StoreEntity jsStore) {
		mStoreEntity = jsStore;
	}

	/**
	 * Script calls this on a WebView background thread, not the UI thread; malformed text such as
	 * "abc" makes the JSONObject constructor throw, so false is returned and no activity opens.
	 */
	@JavascriptInterface
	public boolean order(String orderStr) {
		Log.d("JsBridge", orderStr);
		boolean result = false;
		try {
			JSONObject obj = new JSONObject(orderStr);
			JsOrderEntity jsOrder = WMHJsonParser.formJson(obj,
					JsOrderEntity.class);
			startOrder(jsOrder);
			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Returns its argument unchanged and stores nothing.
	 */
	@JavascriptInterface
	public String storeId(String storeId) {

		return storeId;
	}

	/** 跳转到体验预约 */
	private void startOrder(JsOrderEntity jsOrderEntity) {
		Intent intent = new Intent();
		// Holds whatever setStoreEntity last set, or null if it was never called, so
		// setStoreEntity must run before order.
		intent.putExtra("store_data", mStoreEntity);
		intent.putExtra("project_data", jsOrderEntity.getProject());
		intent.setClass(mContext, OrderActivity.class);
		mContext.startActivity(intent);
	}

	public String getJsObjectName() {
		return "JsBridge";
	}

	/**
	 * Follows the same parse-then-start flow as order, but the parsed JsBuyEntity supplies both
	 * the store and the goods instead of the stored store.
	 */
	@JavascriptInterface
	public boolean buy(String buystr) {
		Log.d("JsBridge", buystr);
		boolean result = false;
		try {
			JSONObject obj = new JSONObject(buystr);
			JsBuyEntity jsBuy = WMHJsonParser.formJson(obj, JsBuyEntity.class);
			startBuy(jsBuy);
			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/** 跳转到付款 */
	private void startBuy(JsBuyEntity jsBuyEntity) {
		Intent intent = new Intent();
		// The extra keys data and data1 must match the keys PlaceOrderActivity reads.
		intent.putExtra("data", jsBuyEntity.getStore());
		intent.putExtra("data1", jsBuyEntity.getGoods());
		intent.setClass(mContext, PlaceOrderActivity.class);
		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public boolean robot(String param) {
		Log.d(TAG, "robot=" + param);
		boolean result = false;
		try {
			JSONObject obj = new JSONObject(param);
			H5RobotParam jsBuy = WMHJsonParser.formJson(obj,
					H5RobotParam.class);
			startPaySelectAct(jsBuy);
			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/** 跳转到支付选择界面 */
	public void startPaySelectAct(H5RobotParam param) {
		Intent toPaySelect = new Intent(mContext, WXPayEntryActivity.class);
		toPaySelect.putExtra("RobotH5Param", param);
		toPaySelect.putExtra("RobotH5From", 1);
		mContext.startActivity(toPaySelect);
	}
}
