package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;
import com.priralio.fido.asm.process.protocol.Transaction;

/**
 * getPolicy may return null. UAFUtil.matchPolicy returns null for a null policy rather than an
 * empty list.
 */
public final class ReqAuthentication extends UAFRequest {

    /**
     * 필수. 서버에서 생성된 challenge
     */
    @SerializedName("challenge")
    private String challenge;

    /**
     * 선택적. A structure describing the {@link Transaction}.
     */
    @SerializedName("transaction")
    private Transaction[] transaction;

    /**
     * 필수. {@link Policy} of the request.
     */
    @SerializedName("policy")
    private Policy policy;

    public String getChallenge() {
        return challenge;
    }

    public Policy getPolicy() {
        return policy;
    }

    public Transaction[] getTransaction() {
        return transaction;
    }

}
