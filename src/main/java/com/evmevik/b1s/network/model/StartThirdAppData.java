/*
 * Holds six independent strings, all with plain getters and setters. Nothing here combines scheme,
 * host and params into one value, or checks that any of them is non-empty.
 */
package com.evmevik.b1s.network.model;

public class StartThirdAppData {

    /**
     * All fields start null. Callers must check each one before building anything from it.
     */
    private String scheme;
    private String host;
    private String message;
    private String params;
    private String packageName;
    private String storeURL;

    public String getHost() {
        return host;
    }

    public String getMessage() {
        return message;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getParams() {
        return params;
    }

    public String getScheme() {
        return scheme;
    }

    public String getStoreURL() {
        return storeURL;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setStoreURL(String storeURL) {
        this.storeURL = storeURL;
    }
}
