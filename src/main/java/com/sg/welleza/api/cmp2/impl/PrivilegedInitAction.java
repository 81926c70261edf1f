package com.sg.welleza.api.cmp2.impl;

import java.security.PrivilegedAction;

/**
 * Run once when CMPHttpConnection loads; the HTTP transport needs no process-wide setup.
 */
class PrivilegedInitAction implements PrivilegedAction<Object> {
    @Override
    public Object run() {
        return null;
    }
}
