/*
 * Hosts one settings screen chosen by the caller: the intent's SettingMenu extra decides which
 * fragment is added to fragment_container. For some menus an optional bundle extra becomes that
 * fragment's arguments, and a shortcut flag stops the analytics event that some menus log. The
 * activity finishes at once when the menu extra is missing or can't be read.
 */
package com.priralio.smartotp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.MainFragment.MainSettingFragmentV2;
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingAlarmSettingFragment;
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingAppInfoV2Fragment;
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingAuthManageFragment;
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingDefaultServiceFragment;
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingEventV2Fragment;
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingFAQFragment;
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingNoticeV2Fragment;
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingPushAlarmFragment;
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingServiceFragment;
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingTermsFragment;
import com.priralio.smartotp.ui.common.BaseActivity;
import com.priralio.smartotp.ui.common.GA;

public class MainSettingActivity extends BaseActivity {
    private static final String TAG = MainSettingActivity.class.getSimpleName();

    /**
     * Extra key for a SettingMenu value, read with getSerializableExtra.
     */
    public static final String KEY_SETTING_MENU = "setting_menu";
    /**
     * Boolean extra; true skips the analytics call for the menus that log one.
     */
    public static final String KEY_IS_SHORTCUT = "key_is_shortcut";
    /**
     * Bundle extra passed on as fragment arguments, only in the cases that set it.
     */
    public static final String KEY_REQUEST_MENU_ARGUMENT_BUNDLE_DATA = "key_request_menu_argument_bundle_data";

    /**
     * Menus a caller can request; INIT_SERVIICE and WITHDRAW_SERVICE map to no fragment here, so
     * requesting them leaves only the layout on screen.
     */
    public enum SettingMenu {
        SETTING_MAIN,
        AUTHENTICATOR_MANAGER,
        ALARM_SETTING,
        PUSH_ALARM_HISTORY,
        NOTICE,
        EVENT,
        FAQ,
        SERVICE_TERMS,
        VAS_SETTING,
        DEFAULT_SERVICE_SETTING,
        INIT_SERVIICE,
        WITHDRAW_SERVICE,
        APP_INFO;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_setting);
        setFragmentID(R.id.fragment_container);
        // After recreation the fragment manager restores the earlier fragment, so adding another
        // one would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        Intent intent = getIntent();
        SettingMenu requestMenu;
        try {
            // An extra that is not a SettingMenu makes the cast fail, and the catch closes the
            // activity.
            requestMenu = (SettingMenu) intent.getSerializableExtra(KEY_SETTING_MENU);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            finish();
            return;
        }

        if (requestMenu == null) { // 실행할 메뉴 정보가 없는 경우
            finish();
            return;
        }

        // Missing extras default to false and null.
        boolean fromShortCut = intent.getBooleanExtra(KEY_IS_SHORTCUT, false);
        Bundle bundle = intent.getBundleExtra(KEY_REQUEST_MENU_ARGUMENT_BUNDLE_DATA);

        Fragment fragment = null;
        // Only SETTING_MAIN, AUTHENTICATOR_MANAGER, PUSH_ALARM_HISTORY, NOTICE, EVENT, VAS_SETTING
        // and DEFAULT_SERVICE_SETTING get the bundle; APP_INFO, ALARM_SETTING, FAQ and
        // SERVICE_TERMS ignore it.
        switch (requestMenu) {
            case APP_INFO:
                fragment = new MainSettingAppInfoV2Fragment();
                break;
            case SETTING_MAIN:
                fragment = new MainSettingFragmentV2();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                break;
            case AUTHENTICATOR_MANAGER:
                // The event is logged only when the screen is opened from inside the app; a launch
                // with KEY_IS_SHORTCUT set to true opens the same fragment without it.
                if (!fromShortCut) {
                    googleAnalytics(GA.GA.getStrCode(), GA.MORE_METHOD.getStrCode());
                }

                fragment = new MainSettingAuthManageFragment();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                break;
            case ALARM_SETTING:
                fragment = new MainSettingAlarmSettingFragment();
                break;
            case PUSH_ALARM_HISTORY:
                fragment = new MainSettingPushAlarmFragment();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                break;
            case NOTICE:
                if (!fromShortCut) {
                    googleAnalytics(GA.GA.getStrCode(), GA.MORE_NOTICE.getStrCode());
                }
                fragment = new MainSettingNoticeV2Fragment();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                break;
            case EVENT:
                if (!fromShortCut) {
                    googleAnalytics(GA.GA.getStrCode(), GA.MORE_EVENT.getStrCode());
                }
                fragment = new MainSettingEventV2Fragment();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                break;
            case FAQ:
                fragment = new MainSettingFAQFragment();
                break;
            case SERVICE_TERMS:
                fragment = new MainSettingTermsFragment();
                break;
            case VAS_SETTING:
                if (!fromShortCut) {
                    googleAnalytics(GA.GA.getStrCode(), GA.MORE_SVC.getStrCode());
                }
                fragment = new MainSettingServiceFragment();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                break;

            case DEFAULT_SERVICE_SETTING:
                if (!fromShortCut) {
                    googleAnalytics(GA.GA.getStrCode(), GA.MORE_AUTH_SVC.getStrCode());
                }
                fragment = new MainSettingDefaultServiceFragment();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                break;
            // These menus produce no fragment, so the null check below returns without adding
            // anything.
            case INIT_SERVIICE:
            case WITHDRAW_SERVICE:
            default:
                // do nothing
                break;
        }

        if (fragment == null) {
            return;
        }
        addFragment(fragment);
    }
}
