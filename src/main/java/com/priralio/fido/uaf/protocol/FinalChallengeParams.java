package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * Parameters used in creating final challenge
 */
public final class FinalChallengeParams {

    /**
     * 필수. The AppID of the request, or the facetID if the request has none.
     */
    @SerializedName("appID")
    private String appID;

    /**
     * 필수. The challenge of the request.
     */
    @SerializedName("challenge")
    private String challenge;

    /**
     * 필수. The facet ID of the caller.
     */
    @SerializedName("facetID")
    private String facetID;
    /**
     * 필수. Channel binding information.
     */
    @SerializedName("channelBinding")
    private ChannelBinding channelBinding;

    public String getAppID() {
        return appID;
    }

    public String getChallenge() {
        return challenge;
    }

    public ChannelBinding getChannelBinding() {
        return channelBinding;
    }

    public String getFacetID() {
        return facetID;
    }

    /**
     * @param appID App id
     */
    public void setAppID(String appID) {
        // buildFinalChallenge passes the facetID here when the request has no appID.
        this.appID = appID;
    }

    /**
     * @param challenge Challenge data
     */
    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    /**
     * @param channelBinding Channel binding
     */
    public void setChannelBinding(ChannelBinding channelBinding) {
        // buildFinalChallenge sets an empty ChannelBinding here, not null, when no binding string
        // is supplied.
        this.channelBinding = channelBinding;
    }

    /**
     * @param facetID Facet id
     */
    public void setFacetID(String facetID) {
        this.facetID = facetID;
    }
}
