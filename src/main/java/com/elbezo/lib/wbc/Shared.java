/*
 * Keeps a few settings in the private SharedPreferences file named by prefsName. All callers share
 * one instance, built from the first Context passed to getInstance. Getters read stored values
 * with defaults, and each setter writes one key and commits at once.
 */
package com.elbezo.lib.wbc;

import android.content.Context;
import android.content.SharedPreferences;

public class Shared {

	private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    static String prefsName = "mobilelic.premier";


    static String lengthKey = "LENGTH";

    static String serialNumberKey = "SERIAL_NUMBER";

    static String licenseInfo = "DRIVING_LICENSE_INFO_FROM_JSON";

    static String modulusKey = "MODULUS";


    //---------------constructor and instance-----------------------------------
    private Shared(Context con){
        this.context = con;
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (preferences != null)
            editor = preferences.edit();
    }

    private static Shared instance;

    /**
     * Later calls return the first instance, so any Context passed after the first is ignored.
     */
    public static Shared getInstance(Context con) {
        if (instance == null) {
            instance = new Shared(con);
        }
        return instance;
    }

    //-----------------------getter-setter--------------------------------------

    public static String getLicenseInfo() {
        // Returns the static string itself; it is not read from preferences.
        return licenseInfo;
    }

    public static void setLicenseInfo(String licenseInfo) {
        Shared.licenseInfo = licenseInfo;
    }

    public int getLength(){
        // Falls back to 6 when no length has been stored.
        return preferences.getInt(lengthKey, 6);
    }

    public String getModulus(){
        return preferences.getString(modulusKey, null);
    }

    public String getSerialNumber(){
        return preferences.getString(serialNumberKey, null);
    }

    //-----------------------------setter-------------------------------------------
    public void setLength(int length){
        editor.putInt(lengthKey, length);
        // commit writes synchronously before returning, so a following getter sees the new value.
        editor.commit();
    }

    public void setModulus(String modulus){
        editor.putString(modulusKey, modulus);
        editor.commit();
    }

    public void setSerialNumber(String serialNumber){
        editor.putString(serialNumberKey, serialNumber);
        editor.commit();
    }
}
