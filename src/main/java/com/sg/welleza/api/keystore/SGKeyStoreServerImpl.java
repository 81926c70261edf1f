/*
 * Implements SGKeyStore without keeping any entries: every call ignores its arguments, mutating
 * calls report false and lookups return null.
 */
package com.sg.welleza.api.keystore;

import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.key.SGCertificateSet;

import java.util.List;

public class SGKeyStoreServerImpl implements SGKeyStore {
    
    @SuppressWarnings("unused")
    private static Logger log = LoggerFactory.getInstance().getLogger(SGKeyStoreServerImpl.class);

    /* (non-Javadoc)
     * @see com.sg.welleza.api.keystore.SGKeyStore#change(com.sg.welleza.api.key.SGCertificateSet, java.lang.String)
     */
    @Override
    public boolean change(SGCertificateSet newSGCertSet, String alias) {
        // Always false, so callers see every change as not applied.
        return false;
    }

    /* (non-Javadoc)
     * @see com.sg.welleza.api.keystore.SGKeyStore#delete(java.lang.String)
     */
    @Override
    public boolean delete(String alias) {
        // Nothing is removed; false for any alias.
        return false;
    }

    /* (non-Javadoc)
     * @see com.sg.welleza.api.keystore.SGKeyStore#getAliasNames()
     */
    @Override
    public List getAliasNames() {
        // Null rather than an empty list, so callers must check before iterating.
        return null;
    }

    /* (non-Javadoc)
     * @see com.sg.welleza.api.keystore.SGKeyStore#register(com.sg.welleza.api.key.SGCertificateSet, java.lang.String)
     */
    @Override
    public boolean register(SGCertificateSet certSet, String alias) {
        // Nothing is stored; a later search still returns null.
        return false;
    }

    /* (non-Javadoc)
     * @see com.sg.welleza.api.keystore.SGKeyStore#search(java.lang.String)
     */
    @Override
    public SGCertificateSet search(String alias) {
        // Null for every alias.
        return null;
    }

}
