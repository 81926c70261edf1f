// Stand-in for the app's backends: one plain JDK HTTP server on loopback; each backend's stand-in adds its handlers as contexts.
package server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** System property holding the server's base URL (no trailing slash), set by start(); stand-ins and settings read it. */
    public static final String PROPERTY = "standin.server";
    private static HttpServer http;

    private StandInServer() {
    }

    /** Starts the server once, on a free loopback port, and returns its base URL. */
    public static synchronized String start() {
        if (http == null) {
            try {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            System.setProperty(PROPERTY, "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort());
        }
        return System.getProperty(PROPERTY);
    }

    /** Adds (or replaces) the handler of a path prefix, starting the server if needed. */
    public static synchronized void addContext(String path, HttpHandler handler) {
        start();
        try {
            http.removeContext(path);
        } catch (IllegalArgumentException notThere) {
            // first registration
        }
        http.createContext(path, handler);
    }
}
