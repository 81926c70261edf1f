package com.solrelia.smartmedic.core;

public final class Constants {
    public static boolean debug = false;
    public static String license_key = "";
    public static String site_id = "";
    // the BD engine's licence as hex (Util.loadLicenseFromFile); none is bundled
    public static String dual_license = "0";
    // update and property server; a setting points it at this machine
    public static String serverUrl = System.getProperty("smartmedic.server", "http://127.0.0.1:8089/");
    public static String updateUrl = serverUrl;
    public static String realtimeCheckYN = "N";
    public static int testDNS_join_time = 3000;
    public static boolean reportProgress = false;
}
