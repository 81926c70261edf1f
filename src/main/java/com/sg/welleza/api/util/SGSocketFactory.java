package com.sg.welleza.api.util;

import java.io.IOException;
import java.net.Socket;

/**
 * Makes the plain TCP sockets that the CMP socket transport talks over.
 */
public class SGSocketFactory {
    private static final SGSocketFactory instance = new SGSocketFactory();

    public static SGSocketFactory getInstance() {
        return instance;
    }

    public Socket createSocket(String host, int port) throws IOException {
        return new Socket(host, port);
    }
}
