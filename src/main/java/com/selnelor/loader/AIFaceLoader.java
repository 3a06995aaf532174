/*
 * Background loader that runs one of two AIFaceSession requests, chosen by the loader id, and
 * hands back the raw String response. The id and Bundle come from the three-argument constructor.
 * loadData reads its request values from that Bundle and returns null when the id matches neither
 * case.
 */
package com.selnelor.loader;

import android.content.Context;
import android.os.Bundle;

import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.session.AIFaceSession;

public class AIFaceLoader extends AbstractAsyncNetRequestTaskLoader<String>
{
    private Context mContext;

    private int mLoaderId;

    private Bundle mArgs;

    /**
     * Stores only the context; the loader id keeps its default 0 and the Bundle argument is not
     * kept.
     */
    public AIFaceLoader(Context context, Bundle bundle)
    {
        super(context);
        this.mContext = context;
    }

    public AIFaceLoader(int loaderId, Context context, Bundle bundle)
    {
        super(context);
        this.mContext = context;
        this.mLoaderId = loaderId;
        this.mArgs = bundle;
    }

    @Override
    protected String loadData() throws Exception
    {
        String result = null;
        if (mLoaderId == LoaderId.LOADER_AI_FACE_RECORD)
        {
            // Bundle.getInt yields 0 for a missing key, so an absent start or fetch is passed on
            // as 0.
            int start = mArgs.getInt("extra_key_list_start");
            int fetch = mArgs.getInt("extra_key_list_fetch");
            String phone = mArgs.getString("phone");
            result = new AIFaceSession().aIFaceRecord(mContext, start, fetch,
                    phone);
        }
        else if (mLoaderId == LoaderId.LOADER_AI_FACE_INFO)
        {
            // getString gives null for a missing key, and that null goes to aIFaceInfo unchanged.
            String phone = mArgs.getString("phone");
            String tanalysisUuid = mArgs.getString("tanalysisUuid");
            result = new AIFaceSession().aIFaceInfo(mContext, phone,
                    tanalysisUuid);
        }
        return result;
    }
}
