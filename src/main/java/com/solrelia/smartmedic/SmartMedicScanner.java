package com.solrelia.smartmedic;

public interface SmartMedicScanner {
    // reloads the pattern DB (force: even when it is loaded)
    void refresh(boolean force);

    // scans one file; returns the name of the malware found in it, or "" when clean
    String scan(String path);
}
