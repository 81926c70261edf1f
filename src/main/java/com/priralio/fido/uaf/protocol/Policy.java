package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * Policy sent from the server in order to dictate what authenticators are acceptable for authentication and registration.
 */
public final class Policy {

    /**
     * required. This is a 2-d array of match criteria. This key is used to specify combinations or
     * Aggregations of Authenticators that the server finds acceptable for this operation.
     */
    @SerializedName("accepted")
    private MatchCriteria[][] accepted;

    /**
     * optional. An array of match criteria used to define which Authenticators the Server considers
     * disallowed for this operation.
     */
    @SerializedName("disallowed")
    private MatchCriteria[] disallowed;

    /**
     * Each inner array is one alternative. matchPolicy returns one list per inner array that
     * matches anything, skipping null or empty rows.
     */
    public MatchCriteria[][] getAccepted() {
        return accepted;
    }

    /**
     * May be null, in which case matchPolicy removes nothing.
     */
    public MatchCriteria[] getDisallowed() {
        return disallowed;
    }

}
