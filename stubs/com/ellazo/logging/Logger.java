// Stand-in for the vendor's com.ellazo.logging.Logger: debug messages go to java.util.logging at FINE.
package com.ellazo.logging;

import java.util.logging.Level;

public final class Logger {
    private final java.util.logging.Logger jul;

    Logger(java.util.logging.Logger jul) {
        this.jul = jul;
    }

    public boolean isDebugEnabled() {
        return jul.isLoggable(Level.FINE);
    }

    public void debug(Object message) {
        jul.fine(String.valueOf(message));
    }
}
