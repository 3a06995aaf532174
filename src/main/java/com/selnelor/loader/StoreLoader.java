/*
 * Dispatches store-related requests on the loader id: default store, store lists, activation,
 * technicians and their times, card details, appointment submission and saving a card. Each branch
 * pulls its own keys from the Bundle, calls a fresh StoreSession and returns its response string,
 * and an unmatched id returns null. Bundle getters give 0, false or null for missing keys, so
 * absent arguments reach the session as those defaults rather than failing here.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.StoreSession;

import java.math.BigDecimal;
import java.util.ArrayList;

public class StoreLoader extends AbstractAsyncNetRequestTaskLoader<String> {

	private static final String TAG = StoreLoader.class.getSimpleName();
	private Context mContext;
	private Bundle mArgs;
	/**
	 * This is the fixed page size for the order-store and technician branches, which both request
	 * offset 0 with this many rows.
	 */
	public static final int PAGE_LIMIT_SIZE = 100;
	private int mLoaderId;
	
	public StoreLoader(int id, Context context, Bundle bundle) {
		super(context);
		this.mContext = context;
		this.mLoaderId = id;
		this.mArgs = bundle;
	}
	
	/**
	 * Sets only the context, so mLoaderId stays 0 and mArgs stays null. loadData then matches only
	 * a branch whose id constant is 0.
	 */
	public StoreLoader(Context context, Bundle bundle) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected String loadData() throws Exception {
		
		//获取默认门店
		if(mLoaderId == LoaderId.LOADER_DEFAULT_STORE_ORDER) {
			return new StoreSession().getDefaultStore(mContext);
		} 
		//获取门店列表
		else if(mLoaderId == LoaderId.LOADER_STORE_LIST) {
			int start = mArgs.getInt("extra_key_list_start");
			int fetch = mArgs.getInt("extra_key_list_fetch");
			int flag = mArgs.getInt("store_list_display");
			return new StoreSession().getStoreList(mContext, start, fetch, flag);
		} 
		//激活门店
		else if(mLoaderId == 46) {
			long id = mArgs.getLong("extra_key_store_id");
			return new StoreSession().activeStore(mContext, id);
		} 
		//获取预约门店列表
		else if(mLoaderId == LoaderId.LOADER_STORE_ORDER) {
			int flag = mArgs.getInt("store_list_display");
			return new StoreSession().getOrderStoreList(mContext, 0, PAGE_LIMIT_SIZE, flag);
		} 
		//获取项目下技师信息列表
		else if(mLoaderId == LoaderId.LOADER_TECHNICIAN_ORDER) {
			ArrayList list = mArgs.getParcelableArrayList("extra_key_order_project");
			long storeId = mArgs.getLong("extra_key_store_id");
			return new StoreSession().getTechnicianList(mContext, 0, PAGE_LIMIT_SIZE, storeId, list);
		} 
		//获取门店技师上下钟时间
		else if(mLoaderId == LoaderId.LOADER_TIME_ORDER) {
			long id = mArgs.getLong("extra_key_store_id");
			long techId = mArgs.getLong("extra_key_tech_id");
			return new StoreSession().getTechTime(mContext, id, techId);
		} 
		//获取门店会员卡详情
		else if(mLoaderId == LoaderId.LOADER_STORE_CARD_DETAIL) {
			String cardId = mArgs.getString("extra_key_card_id");
			// The store id is read as a String here, unlike the long reads in other branches, so
			// for this id the caller must store it with putString.
			String storeId = mArgs.getString("extra_key_store_id");
			String cardType = mArgs.getString("extra_key_card_type");
			return new StoreSession().getCardDetail(mContext, storeId, cardId, cardType);
		} 
		//预约单提交
		else if(mLoaderId == LoaderId.LOADER_SUBMIT_ORDER) {
			long storeId = mArgs.getLong("extra_key_store_id");
			ArrayList projectList = mArgs.getParcelableArrayList("extra_key_order_project");
			long techId = mArgs.getLong("extra_key_tech_id");
			String time = mArgs.getString("extra_key_order_time");
			String note = mArgs.getString("extra_key_order_remarks");
			boolean flag = mArgs.getBoolean("extra_key_order_notice");
			String timerOwen= mArgs.getString("extra_key_order_time_state"); 
			String oldUrgentTime = mArgs.getString("extra_key_order_old_time_state");
			return new StoreSession().submitOrder(mContext, storeId, projectList, techId, time, note, flag, timerOwen, oldUrgentTime);
		} 
		//保存门店信息(包括微信和服务器)
		else if(mLoaderId == LoaderId.LOADER_STORE_UP_PROJECT) {
			String storeId = mArgs.getString("extra_key_store_id");
			String cover = mArgs.getString("extra_key_card_pic");
			String cardId = mArgs.getString("extra_key_card_id");
			String cardName = mArgs.getString("extra_key_card_name");
			String balance = mArgs.getString("extra_key_card_price");
			int cardTypeValue = mArgs.getInt("extra_key_card_type");
			// balance must be a decimal string such as "99.50". A null or non-numeric value makes
			// the BigDecimal constructor throw, and the exception leaves loadData.
			return new StoreSession().storeUp(mContext, storeId, cardTypeValue, cardId, cardName, new BigDecimal(balance), cover);
		}
		
		return null;
	}

}
