package com.solrelia.smartmedic;

import android.os.Handler;

// Pattern and engine updates of the scanner
public interface SmartMedicUpdater {
    // sets the configuration the update is fetched for
    void setConfigName(String configName);

    // sets the update level
    void setLevel(int level);

    // sets the caller's name sent with the update request
    void setCaller(String caller);

    // sets the handler that hears download progress
    void setProgressHandler(Handler handler);

    // sets a local folder that holds the update instead of the server
    void setLocalPath(String path);

    // true when the update server can be reached
    boolean isServerReachable();

    // fetches the update list; true when it came
    boolean fetchUpdateList();

    // keeps the fetched versions beside the local ones
    void storeLatestVersions();

    // true when the rooting pattern is the latest
    boolean isRootPatternLatest();

    // true when the virus pattern is the latest
    boolean isVirusPatternLatest();

    // updates the rooting pattern
    void updateRootPattern() throws NetworkNotAvailableException;

    // updates the virus pattern
    void updateVirusPattern() throws NetworkNotAvailableException;

    // updates the second engine's signatures
    void updateEngineSignatures();

    String getEngineDate();

    String getEngineVersion();

    String getPatternVersion();
}
