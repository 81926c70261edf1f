package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;

import android.app.Activity;
import android.app.Fragment;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanFinishFragment;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanResultFragment;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanningFragment;

// The scan with its own screens: scanning, the found apps, the end
public final class UiScanActivity extends Activity {
    public static final int SCANNING = 9001, RESULT = 9002, FINISH = 9003;
    final String logTag = UiScanActivity.class.getSimpleName();
    IMvcIsolService isolService;
    boolean connected;
    public Button closeButton;

    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getResourceString(Context context, String name) {
        return context.getString(getResourceId(context, "string", name));
    }

    public static CharSequence toDisplayText(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId(this, "layout", "mvaccine_ui_scan"));
        closeButton = findViewById(getResourceId(this, "id", "mvaccine_ui_scan_close"));
        findViewById(getResourceId(this, "id", "mvaccine_ui_scan_version")).setOnClickListener(new VersionInfoClickListener(this));
        if (savedInstanceState == null) setFragment(SCANNING, 0, null);
    }

    // state and args go to the end screen: state 0 clean, 1 all removed, 2 some left; args scanned, removed, left
    public void setFragment(int fragmentId, int state, int[] args) {
        Fragment f;
        if (fragmentId == RESULT) {
            f = new UiScanResultFragment();
        } else if (fragmentId == FINISH) {
            f = UiScanFinishFragment.newInstance(state, args == null ? new int[3] : args);
        } else {
            f = new UiScanningFragment();
        }
        getFragmentManager().beginTransaction().replace(getResourceId(this, "id", "mvaccine_ui_scan_container"), f).commitAllowingStateLoss();
    }
}
