/*
 * Shows the app-info settings screen and compares the installed version name with the one returned
 * by the app-version API. onViewCreated binds the views, wires the back, license and auth buttons,
 * then calls getNeedVersion; AppInfoApiListener routes the answer to onApiResult, which fills the
 * texts through setText and gives the update button an UpdateClickListener carrying the response.
 * An update tap opens that response's market URL.
 */
package com.priralio.smartotp.ui.MainFragment.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;
import com.priralio.smartotp.framework.api.ApiManager;
import com.priralio.smartotp.framework.api.Result;
import com.priralio.smartotp.framework.network.protocol.AppVersion;
import com.priralio.smartotp.ui.MainActivity;
import com.priralio.smartotp.ui.MainFragment.MainSettingFragmentV2;
import com.priralio.smartotp.ui.common.BaseFragment;
import com.priralio.smartotp.ui.common.ErrorManager;
import com.priralio.smartotp.ui.common.PassUICompat;

@Deprecated
public class MainSettingAppinfoFragment extends BaseFragment {
    private static final String TAG = MainSettingAppinfoFragment.class.getSimpleName();

    /**
     * Assigned in onViewCreated; setText and onApiResult dereference them, so a result must not be
     * handled before the view is built.
     */
    Button backButton;
    FrameLayout licenseLayout;
    Button updateButton;
    TextView tv_version;
    TextView needUpdateText;
    Button authButton;

    /**
     * Replaces the current screen with MainSettingFragmentV2; when getBaseActivity returns null
     * nothing happens.
     */
    private void openMainSettingFragment() {
        if (getBaseActivity() != null) {
            getBaseActivity().switchFragment(new MainSettingFragmentV2());
        }
    }

    /**
     * Opens the url with an ACTION_VIEW intent. An empty or null url is ignored, and any exception
     * from parsing or starting the activity is caught, so the tap then does nothing instead of
     * crashing.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }
    }

    private void openLicenseFragment() {
        if (getBaseActivity() != null) {
            getBaseActivity().addFragment(new MainSettingOpenlicenseFragment());
        }
    }

    /**
     * Compares the version strings with String.compareTo, which orders them character by
     * character. For example, server "2.1" against installed "2.0" gives a positive result, so the
     * need-update text and the update button are shown. Equal strings, or a server string that
     * orders lower, show the activated text and hide the button.
     */
    public void setText(AppVersion.ResAppVersion resAppVersion) {
        String rpServerAppVersion = resAppVersion.getAppVersion();
        String curAppVersion = getCurrentVersionName();
        // debug messages are built but not logged
        new StringBuilder().append("rpServerAppVersion : ").append(rpServerAppVersion);
        new StringBuilder().append("curAppVersion : ").append(curAppVersion);
        tv_version.setText(rpServerAppVersion);
        // This call overwrites the previous one, so the label shows the installed version name.
        tv_version.setText(curAppVersion);

        if (rpServerAppVersion.compareTo(curAppVersion) > 0) {
            needUpdateText.setText(getResources().getString(R.string.home_setting_step1_app_info_need_update));
            updateButton.setVisibility(View.VISIBLE);
        } else {
            needUpdateText.setText(getResources().getString(R.string.home_setting_step1_app_info_activate));
            updateButton.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when ErrorManager.ApiErrorControl returns true for the result; a null response
     * leaves the views and the update button's handler as they were.
     */
    public void onApiResult(int apiId, Result result) {
        if(ErrorManager.ApiErrorControl(this, result)) {
            AppVersion.ResAppVersion resAppVersion = (AppVersion.ResAppVersion)result.getApiResponse();
            if(resAppVersion != null) {
                setText(resAppVersion);
                // The update button gets its handler only here, bound to this response, so a tap
                // opens the market URL from the latest successful result.
                updateButton.setOnClickListener(new UpdateClickListener(this, resAppVersion));
            }
        }
    }

    public void onUpdateClick(AppVersion.ResAppVersion appVersion, View view) {
        openUrl(appVersion.getMarketUrl());
    }

    public void onBackClick(View view) {
        openMainSettingFragment();
    }

    public void onLicenseClick(View view) {
        openLicenseFragment();
    }

    public void onAuthClick(View view) {
        PassUICompat.startMain(this, MainActivity.FragmentEnum.AUTH, null, EmptyCallback.INSTANCE);
    }

    /**
     * Dims the screen and starts the app-version request on this fragment's lifecycle coroutine
     * context.
     */
    public void getNeedVersion() {
        setDim(true);
        ApiManager.INSTANCE.getAppVersion(getLifecycleScopeForJava().getCoroutineContext(), getContext(), new AppInfoApiListener(this));
    }

    /**
     * Reads versionName from the package manager; returns an empty string when getContext is null
     * or the lookup throws NameNotFoundException.
     */
    private String getCurrentVersionName() {
        Context context = getContext();
        if(context == null) {
            return "";
        }

        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_setting_step1_appinfo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = view.findViewById(R.id.first_button);
        updateButton = view.findViewById(R.id.bt_update);
        licenseLayout = view.findViewById(R.id.ll_license);
        tv_version = view.findViewById(R.id.tv_version);
        needUpdateText = view.findViewById(R.id.tv_need_update);

        backButton.setOnClickListener(new BackClickListener(this));
        licenseLayout.setOnClickListener(new LicenseClickListener(this));
        authButton = view.findViewById(R.id.second_button);
        authButton.setVisibility(View.GONE);
        authButton.setOnClickListener(new AuthClickListener(this));
        // Requested last, after every view the result handler writes to has been bound.
        getNeedVersion();
    }
}
