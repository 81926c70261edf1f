/*
 * Reply listing trusted facets, holding an array of TrustedFacets.
 */
package com.priralio.fido.network.vo.response;

import com.google.gson.annotations.SerializedName;
import com.priralio.fido.uaf.protocol.TrustedFacets;

public final class ResFacetIdList extends Response {
    @SerializedName("trustedFacets")
    private TrustedFacets[] trustedFacets;

    /**
     * Starts as an empty array, so a reply that omits the key yields zero entries rather than
     * null.
     */
    public ResFacetIdList() {
        trustedFacets = new TrustedFacets[0];
    }

    public TrustedFacets[] getTrustedFacets() {
        return trustedFacets;
    }
}
