/*
 * Runs one payment-related network request per loader instance, chosen by the numeric id given at
 * construction, and returns the response string produced by a new PaySession. The constructor only
 * stores the id, context and argument Bundle, and loadData reads just the arguments its branch
 * needs before delegating. Any id other than 31 to 35 and 51 yields null.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.entity.CardDetailBean;
import com.selnelor.session.PaySession;

import java.util.ArrayList;

public class PayLoader extends AbstractAsyncNetRequestTaskLoader<String> {

	private static final String TAG = PayLoader.class.getSimpleName();
	private Context mContext;
	private Bundle mArgs;
	private int mLoaderId;

	public PayLoader(int id, Context context, Bundle bundle) {
		super(context);
		this.mContext = context;
		this.mLoaderId = id;
		this.mArgs = bundle;
	}

	@Override
	protected String loadData() throws Exception {
		
		//支付订单
		if(mLoaderId == 31) {
			int payType = mArgs.getInt("extra_key_pay_type");
			String orderId = mArgs.getString("extra_key_order_id");
			return new PaySession().payOrder(mContext, orderId, payType);
		}
		//提交极想后生成订单
		else if(mLoaderId == 32) {
			// Branches 32 and 33 hand the whole Bundle to the session, which reads its own keys.
			return new PaySession().payRobotOrder(mArgs);
		}
		//提交订单更新回执
		else if(mLoaderId == 33) {
			return new PaySession().payRobotOrderUpdate(mArgs);
		} 
		//提交订单
		else if(mLoaderId == 34) {
			long storeId = mArgs.getLong("extra_key_store_id");
			CardDetailBean cardDetailBean = mArgs.getParcelable("extra_key_card_detail_bean");
			ArrayList list = mArgs.getParcelableArrayList("extra_key_list");
			String addressData = mArgs.getString("address_data");
			return new PaySession().createOrder(mContext, storeId, cardDetailBean, list, addressData);
		} 
		//获取支付配置数据
		else if(mLoaderId == 35) {
			long storeId = mArgs.getLong("extra_key_store_id");
			String id = mArgs.getString("extra_key_goods_id");
			String type = mArgs.getString("extra_key_goods_type");
			return new PaySession().getPayConfig(mContext, storeId, id, type);
		} 
		//积分支付
		else if(mLoaderId == 51) {
			long storeId = mArgs.getLong("extra_key_store_id");
			return new PaySession().pointsDeduct(mContext, storeId);
		}
		
		return null;
	}

}
