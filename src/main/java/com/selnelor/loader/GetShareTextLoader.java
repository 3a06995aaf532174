/*
 * Serves five share-text requests through ShareTextSession, picking one by the loader id passed
 * in. loadData compares that id against the LoaderId share constants; the template list call takes
 * no arguments, and the other four pass the bundle straight through.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.entity.base.Request;
import com.selnelor.session.ShareTextSession;

public class GetShareTextLoader extends AbstractAsyncNetRequestTaskLoader<String> {
    private static final String TAG = GetUpdateDataLoader.class.getSimpleName();

    private int mLoaderId;
    Bundle args;
    Request request;
    public GetShareTextLoader(Context context,int loaderId, Bundle args){
        super(context);
        this.mLoaderId = loaderId;
        this.args = args;
    }

    @Override
    protected String loadData() throws Exception {
        ShareTextSession session = new ShareTextSession();
        try {
            // An id that matches none of the five branches leaves this empty string as the result
            // rather than null.
            String result = "";
            if(mLoaderId == LoaderId.LOADER_SHARE_TEXT_TEMPLET_LIST){
                result = session.getShareTempletlist();
            }else  if(mLoaderId == LoaderId.LOADER_SHARE_TEMPLET_CONTENT_LIST){
                result = session.getShareContentlist(args);
            }else if(mLoaderId == LoaderId.LOADER_SHARE_TEMPLET_CONTENT_SAVE){
                result = session.saveShareContentlist(args);
            }else if(mLoaderId == LoaderId.LOADER_SHARE_TEMPLET_CONTENT_EDITOR){
                result = session.editorShareContentlist(args);
            }else if(mLoaderId == LoaderId.LOADER_SHARE_TEMPLET_CONTENT_DEL){
                result = session.delShareContentlist(args);
            }
            return result;

        }catch (Exception e){
            // Exceptions are printed and swallowed, so a failed call yields null while an
            // unmatched id yields an empty string.
            e.printStackTrace();
        }
        return null;
    }
}
