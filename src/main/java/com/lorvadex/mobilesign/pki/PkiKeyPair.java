package com.lorvadex.mobilesign.pki;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

/**
 * Software key pairs by alias, kept in memory where the Android key store is not available.
 */
public class PkiKeyPair {
    private final Map<String, KeyPair> pairs = new HashMap<String, KeyPair>();

    public PkiKeyPair(KeyPair keyPair, String alias) {
        pairs.put(alias, keyPair);
    }

    public boolean containsAlias(String alias) {
        return pairs.containsKey(alias);
    }

    public PrivateKey getPrivateKey(String alias) {
        KeyPair pair = pairs.get(alias);
        return pair == null ? null : pair.getPrivate();
    }

    public PublicKey getPublicKey(String alias) {
        KeyPair pair = pairs.get(alias);
        return pair == null ? null : pair.getPublic();
    }

    public boolean removeAlias(String alias) {
        return pairs.remove(alias) != null;
    }
}
