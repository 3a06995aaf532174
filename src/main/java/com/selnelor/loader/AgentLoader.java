/*
 * Background loader that handles only the store-card-detail loader id. For that id it reads store
 * id, card id and card type strings from the Bundle and returns AgentSession's card-detail
 * response; any other id returns null.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.AgentSession;

public class AgentLoader extends AbstractAsyncNetRequestTaskLoader<String> {
	private Context mContext;

	public static final int PAGE_LIMIT_SIZE = 100;

	private int mLoaderId;

	private Bundle mArgs;

	/**
	 * Keeps only the context; the loader id stays 0 and the Bundle is not stored.
	 */
	public AgentLoader(Context context, Bundle bundle) {
		super(context);
		this.mContext = context;
	}

	public AgentLoader(int loaderId, Context context, Bundle bundle) {
		super(context);
		this.mContext = context;
		this.mLoaderId = loaderId;
		this.mArgs = bundle;
	}

	@Override
	protected String loadData() throws Exception {
		String result = null;

		if (mLoaderId == LoaderId.LOADER_STORE_CARD_DETAIL) {
			// getString returns null for a missing key, and those nulls are passed on to
			// getCardDetail unchanged.
			String storeId = mArgs.getString("extra_key_store_id");
			String cardId = mArgs.getString("extra_key_card_id");
			String type = mArgs.getString("extra_key_card_type");
			result = new AgentSession().getCardDetail(mContext, storeId,
					cardId, type);
		}

		return result;
	}

}
