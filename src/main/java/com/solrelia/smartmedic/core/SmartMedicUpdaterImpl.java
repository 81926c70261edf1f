package com.solrelia.smartmedic.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.bitdefender.antimalware.BDAVSDK;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedicUpdater;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class SmartMedicUpdaterImpl implements SmartMedicUpdater {
    static final String ROOT = "root", VIRUS = "virus", ENGINE = "engine";
    static Handler progressHandler;
    private final Context context;
    private String configName = "";
    private int level = 1;
    private String caller = "";
    private String localPath;
    private Map updateMap = new HashMap();

    public SmartMedicUpdaterImpl(Context context) {
        this.context = context;
    }

    // download progress for the progress handler: what = percent
    public static void updateProgress(String name, int done, int total) {
        Handler h = progressHandler;
        if (h != null && total > 0) h.sendMessage(h.obtainMessage(done * 100 / total, name));
    }

    @Override public void setConfigName(String configName) { this.configName = configName; }

    @Override public void setLevel(int level) { this.level = level; }

    @Override public void setCaller(String caller) { this.caller = caller; }

    @Override public void setProgressHandler(Handler handler) { progressHandler = handler; }

    @Override public void setLocalPath(String path) { this.localPath = path; }

    @Override public boolean isServerReachable() {
        return localPath != null || Util.isHostResolvable(Uri.parse(Constants.updateUrl).getHost());
    }

    @Override public boolean fetchUpdateList() {
        Map map = localPath != null ? Util.loadProperties(context, localPath) : new UpdateDao().downloadUpdate(context);
        if (map == null) return false;
        updateMap = map;
        return true;
    }

    @Override public void storeLatestVersions() {
        ShareProperty p = ShareProperty.getInstance(context);
        for (Object k : updateMap.keySet()) p.setProperty("latest." + k, String.valueOf(updateMap.get(k)));
    }

    private boolean latest(String key) {
        ShareProperty p = ShareProperty.getInstance(context);
        String want = p.getProperty("latest." + key);
        return want == null || want.equals(p.getProperty(key));
    }

    @Override public boolean isRootPatternLatest() { return latest(ROOT); }

    @Override public boolean isVirusPatternLatest() { return latest(VIRUS); }

    private void fetch(String key, String dir) throws NetworkNotAvailableException {
        String url = (String) updateMap.get(key);
        if (url == null) return;
        if (!isServerReachable()) throw new NetworkNotAvailableException(Constants.updateUrl);
        String base = context.getFilesDir().getAbsolutePath();
        String target = dir.startsWith(base) ? dir.substring(base.length()) : dir;
        if (Util.downloadFile(context, url, "", target) == null) throw new NetworkNotAvailableException(url);
        ShareProperty p = ShareProperty.getInstance(context);
        p.setProperty(key, p.getProperty("latest." + key));
    }

    @Override public void updateRootPattern() throws NetworkNotAvailableException { fetch(ROOT, "/" + ROOT); }

    @Override public void updateVirusPattern() throws NetworkNotAvailableException { fetch(VIRUS, "/" + VIRUS); }

    @Override public void updateEngineSignatures() {
        try {
            new File(SmartMedicScannerImpl.getEngineDir(context)).mkdirs();
            fetch(ENGINE, SmartMedicScannerImpl.getEngineDir(context) + BDAVSDK.SIGNATURES);
        } catch (NetworkNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override public String getEngineDate() { return String.valueOf(ShareProperty.getInstance(context).getProperty(ENGINE + ".date")); }

    @Override public String getEngineVersion() { return String.valueOf(ShareProperty.getInstance(context).getProperty(ENGINE)); }

    @Override public String getPatternVersion() { return String.valueOf(ShareProperty.getInstance(context).getProperty(VIRUS)); }
}
