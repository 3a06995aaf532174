/*
 * Fetches one product's detail string through ProductInfoSession for the item id given at
 * construction; nothing here catches exceptions, so they propagate out of loadData.
 */
package com.selnelor.loader;

import android.content.Context;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.ProductInfoSession;

public class GetProductInfoLoader extends AbstractAsyncNetRequestTaskLoader<String> {

    private Context mContext;
    private String productId;

    public GetProductInfoLoader(Context context, String itemId) {
        super(context);

        mContext = context;
        productId = itemId;
    }

    @Override
    protected String loadData() throws Exception {
        ProductInfoSession session = new ProductInfoSession();
        return session.getDetail(mContext,productId);
    }

}
