/*
 * Fetches the trusted facet list from a URL given at construction instead of the shared base URL;
 * the body holds only the common Request fields.
 */
package com.priralio.fido.network.protocol;

import com.priralio.fido.network.vo.request.Request;
import com.priralio.fido.network.vo.response.ResFacetIdList;

public final class FacetIdList extends BaseProtocol<Request, ResFacetIdList> {

    private String mURL;

    public FacetIdList(String url) {
        mRequest = new Request();
        mURL = url;
    }

    @Override
    public String getURL() {
        return mURL;
    }

    @Override
    public String getPath() {
        // Left empty because the overridden getURL returns mURL without using the path.
        return "";
    }
}
