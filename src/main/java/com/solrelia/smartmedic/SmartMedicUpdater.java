package com.solrelia.smartmedic;

import android.os.Handler;

// Pattern and engine updates of the scanner (the short names are the ones its callers use)
public interface SmartMedicUpdater {
    // sets the configuration the update is fetched for
    void F(String configName);

    // sets the update level
    void anyValidIdentifierName(int level);

    // sets the caller's name sent with the update request
    void anyValidIdentifierName(String caller);

    // sets the handler that hears download progress
    void anyValidIdentifierName(Handler handler);

    // sets a local folder that holds the update instead of the server
    void i(String path);

    // true when the update server can be reached
    boolean i();

    // fetches the update list; true when it came
    boolean H();

    // keeps the fetched versions beside the local ones
    void e();

    // true when the rooting pattern is the latest
    boolean I();

    // true when the virus pattern is the latest
    boolean F();

    // updates the rooting pattern
    void h() throws NetworkNotAvailableException;

    // updates the virus pattern
    void B() throws NetworkNotAvailableException;

    // updates the second engine's signatures
    void c();

    String getEngineDate();

    String getEngineVersion();

    String getPatternVersion();
}
