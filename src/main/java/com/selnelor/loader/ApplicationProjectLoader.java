/*
 * Loader subclass whose loadData returns null without making any request; it takes only a context.
 */
package com.selnelor.loader;

import android.content.Context;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;

public class ApplicationProjectLoader extends AbstractAsyncNetRequestTaskLoader<String>{

    private String ids;
    private String type;
    public ApplicationProjectLoader(Context context) {
        super(context);
    }

    @Override
    protected String loadData() throws Exception
    {
        return null;
    }

}
