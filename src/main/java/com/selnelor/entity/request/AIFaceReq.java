/*
 * Request built from a Context that carries two string identifiers, analysisUuid and analysisId,
 * each with a plain getter and setter.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class AIFaceReq extends Request {
    private String analysisUuid;
    private String analysisId;

    public AIFaceReq(Context context) {
        // The only constructor; the Context goes to Request, and both identifiers stay null until
        // set.
        super(context);
    }

    public String getAnalysisUuid() {
        return analysisUuid;
    }

    public void setAnalysisId(String analysisId) {
        this.analysisId = analysisId;
    }

    public String getAnalysisId() {
        return analysisId;
    }

    public void setAnalysisUuid(String analysisUuid) {
        this.analysisUuid = analysisUuid;
    }

}
