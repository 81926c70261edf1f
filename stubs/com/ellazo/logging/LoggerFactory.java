// Stand-in for the vendor's com.ellazo.logging.LoggerFactory: hands out Loggers over java.util.logging.
package com.ellazo.logging;

public final class LoggerFactory {
    private static final LoggerFactory INSTANCE = new LoggerFactory();

    public static LoggerFactory getInstance() {
        return INSTANCE;
    }

    public Logger getLogger(Class<?> cls) {
        return new Logger(java.util.logging.Logger.getLogger(cls.getName()));
    }
}
