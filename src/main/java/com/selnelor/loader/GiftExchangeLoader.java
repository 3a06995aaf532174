/*
 * Submits one gift exchange through GiftSession and returns the response text. The request arrives
 * as a parcelable under "gift_data"; loadData sends a GiftScoreExchangeRequest to the score
 * exchange call and an ExchangeRequest to the other exchange call.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.entity.gift.ExchangeRequest;
import com.selnelor.entity.gift.GiftScoreExchangeRequest;
import com.selnelor.session.GiftSession;

public class GiftExchangeLoader extends AbstractAsyncNetRequestTaskLoader<String> {
    private static final String TAG = GetUpdateDataLoader.class.getSimpleName();
    private static final String GIFT_DATA = "gift_data";
    /**
     * Typed as Object so that either request class fits; any other type, or a missing entry, makes
     * loadData return an empty string.
     */
    Object request;
    private Context mContext;
    public GiftExchangeLoader(Context context,Bundle bundle){
        super(context);
        mContext = context;
        this.request = bundle.getParcelable(GIFT_DATA);
    }

    @Override
    protected String loadData() throws Exception {
        GiftSession session = new GiftSession();
        try {
            String result = "";
            if (request instanceof GiftScoreExchangeRequest) {
                result = session.giftScoreExchangeResult((GiftScoreExchangeRequest)request);
            }else if(request instanceof ExchangeRequest){
                result = session.giftPimpleExchangeResult((ExchangeRequest)request);
            }
            return result;
        }catch (Exception e){
            // Failures are printed and swallowed, so loadData returns null in that case.
            e.printStackTrace();
        }
        return null;
    }
}
