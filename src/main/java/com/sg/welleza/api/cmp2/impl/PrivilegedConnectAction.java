package com.sg.welleza.api.cmp2.impl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.security.PrivilegedAction;

/**
 * Opens the HTTP connection of a CMPHttpConnection.
 */
class PrivilegedConnectAction implements PrivilegedAction<Object> {
    private final HttpURLConnection connection;

    PrivilegedConnectAction(CMPHttpConnection owner, HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public Object run() {
        try {
            connection.setInstanceFollowRedirects(false);
            connection.connect();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return null;
    }
}
