package com.solrelia.smartmedic;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import com.solrelia.smartmedic.core.SmartMedicJni;

import java.util.HashSet;
import java.util.Set;

public final class ManagerController {
    private final Context context;

    public interface CkRmActivityListener {
        void onDetected(String packages, android.app.Activity activity);
    }

    public ManagerController(Context context) {
        this.context = context;
    }

    // packages of the enabled accessibility services, the way remote-control apps drive the screen
    public static Set<String> CheckRmControl(Context context) {
        Set<String> set = new HashSet<>();
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (!TextUtils.isEmpty(services)) {
            for (String service : services.split(":")) {
                int slash = service.indexOf('/');
                if (slash > 0 && !service.substring(0, slash).equals(context.getPackageName())) {
                    set.add(service.substring(0, slash));
                }
            }
        }
        return set;
    }

    // names of the displays the screen is mirrored to
    public static Set<String> CheckMir(Context context) {
        Set<String> set = new HashSet<>();
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (dm != null) {
            for (Display d : dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)) {
                set.add(d.getName());
            }
        }
        return set;
    }

    public String checkRmAllPkg(Context context) {
        return new SmartMedicJni(context, null).checkRemovedPackages();
    }
}
