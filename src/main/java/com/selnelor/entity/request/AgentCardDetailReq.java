package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * Request with prot_type and agent_productId, both null unless set. Only the Context constructor
 * exists.
 */
public class AgentCardDetailReq extends Request {

    public AgentCardDetailReq(Context context) {
        super(context);
    }

    private String prot_type;

    /**
     * @return the prot_type
     */
    public String getProt_type() {
        return prot_type;
    }

    /**
     * @param prot_type the prot_type to set
     */
    public void setProt_type(String prot_type) {
        this.prot_type = prot_type;
    }

    private String agent_productId;

    /**
     * @return the agent_productId
     */
    public String getAgent_productId() {
        return agent_productId;
    }

    /**
     * @param agent_productId the agent_productId to set
     */
    public void setAgent_productId(String agent_productId) {
        this.agent_productId = agent_productId;
    }

}
