/*
 * JSON body for the authentication request, adding policy, transaction and service ids to the
 * common user and device fields.
 */
package com.priralio.fido.network.vo.request;

import com.google.gson.annotations.SerializedName;

public final class ReqAuthRequest extends Request {
    @SerializedName("policyId")
    private String policyId;
    /**
     * The Java field is transactionId, but it is written under the JSON key "pTransactionId".
     */
    @SerializedName("pTransactionId")
    private String transactionId;
    @SerializedName("serviceId")
    private String serviceId;

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
