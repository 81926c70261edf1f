/*
 * Wraps one encData string, set only through the constructor and with no accessor.
 */
package com.evmevik.b1s.network.model;

public class SHAcctBody {
    String encData;

    public SHAcctBody(String encData) {
        this.encData = encData;
    }
}
