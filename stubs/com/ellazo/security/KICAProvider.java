// Stand-in for the vendor's JCA provider "KICA": Bouncy Castle's services under that name (its RSA keys carry PKCS#12 bag attributes).
package com.ellazo.security;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class KICAProvider extends Provider {
    public static final String PROVIDER_NAME = "KICA";

    public KICAProvider() {
        super(PROVIDER_NAME, 1.0, "KICA provider");
        putAll(new BouncyCastleProvider());
        put("Provider.id name", PROVIDER_NAME);
    }
}
