/*
 * Runs one order-detail network call on a loader thread and returns the raw response string. The
 * constructor reads a parcelable from the bundle under "order_data", and loadData picks the
 * MessDetailsSession call by the runtime type of that object.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.entity.bill.OrderDetailRequest;
import com.selnelor.entity.bill.UpOrderDetailRequest;
import com.selnelor.session.MessDetailsSession;

public class GetOrderDetailsLoader extends AbstractAsyncNetRequestTaskLoader<String> {
    private static final String TAG = GetUpdateDataLoader.class.getSimpleName();
    private static final String ORDER_DATA = "order_data";
    /**
     * Held as Object because the bundle may carry either request type; any other type, or a
     * missing entry, makes loadData return an empty string.
     */
    Object request;

    public GetOrderDetailsLoader(Context context,Bundle bundle){
        super(context);
        request = bundle.getParcelable(ORDER_DATA);
    }

    @Override
    protected String loadData() throws Exception {
        MessDetailsSession session = new MessDetailsSession();
        try {
            String result = "";
            if (request instanceof OrderDetailRequest) {
                result = session.getOrderDetailsResult((OrderDetailRequest)request);
            }else if(request instanceof UpOrderDetailRequest){
                result = session.upOrderDetailResult((UpOrderDetailRequest)request);
            }
            return result;
        }catch (Exception e){
            // Any exception from the session is printed and swallowed, so the caller gets null
            // instead of an error.
            e.printStackTrace();
        }
        return null;
    }
}
