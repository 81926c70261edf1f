package com.solrelia.smartmedic;

public interface OnScanListener {
    void onScanStart(String target, int amount);

    void onScanProgress(String target, float progress);

    void onScanResult(String target, String result);

    void onScanFinish(String target);

    void onScanStateChanged(boolean state);
}
