// Stand-in for the government PKI (GPKI) API library: the toolkit's GPKI modules run on the JDK's RSA.
package com.gpki.gpkiapi;

import com.gpki.gpkiapi.exception.GpkiApiException;

public class GpkiApi {

    /** Loads the library's configuration from a folder; the stand-in needs none. */
    public static void init(String path) throws GpkiApiException {
        if (path == null) {
            throw new GpkiApiException("no configuration path");
        }
    }
}
