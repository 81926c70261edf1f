package com.sg.welleza.api;

import java.security.Security;

import zenvetia.core.provider.ZenveTia;

/**
 * Start of the toolkit: registers the "ZenveTia_advance" crypto provider that its signers,
 * ciphers and key decoders ask for by name. Calling it again does nothing.
 */
public class SGAPI {

    public static synchronized void init() {
        if (Security.getProvider(ZenveTia.getProviderName()) == null) {
            Security.addProvider(new ZenveTia());
        }
    }
}
