// Stand-in for the certificate-share client's library set-up: records the calling app's package for the downloads.
package com.nortevia.xecurecertshare.client;

public class XCSInitialize {
    static volatile String packageName;
    static volatile boolean initialized;

    public void setPackageName(String name) {
        packageName = name;
    }

    public void initializeLibrary() {
        initialized = true;
    }
}
