/*
 * Shows the settings menu screen: its title, a back button that finishes the host activity, and
 * five rows that each open a settings sub-screen. Each row click calls openMenu with a SettingMenu
 * value, which maps it to a fragment added on top of the host activity. Some rows first record an
 * analytics event. When a returned result intent carries IS_HOME set to true, the user is sent to
 * the main screen's AUTH tab instead.
 */
package com.priralio.smartotp.ui.MainFragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingAppInfoV2Fragment
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingAuthManageFragment
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingDefaultServiceFragment
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingServiceFragment
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingServiceInitFragment
import com.priralio.smartotp.ui.MainSettingActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat
import kotlinx.android.synthetic.main.fragment_main_setting.*

class MainSettingFragmentV2 : BaseFragment(){

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // tv_title is a synthetic view lookup, valid only after onCreateView has inflated the
        // layout. The row lookups use ?., so a view missing from the layout just skips its
        // listener.
        tv_title.text = getString(R.string.home_setting)
        bt_back?.setOnClickListener {
            baseActivity?.finish()
        }
        fl_auth_manage?.setOnClickListener {
            // Only the authenticator, service and default-service rows log an event before
            // opening; the init-service and app-info rows log nothing.
            googleAnalytics(GA.GA.strCode, GA.MORE_METHOD.strCode)
            openMenu(MainSettingActivity.SettingMenu.AUTHENTICATOR_MANAGER)
        }

        fl_service?.setOnClickListener {
            googleAnalytics(GA.GA.strCode, GA.MORE_SVC.strCode)
            openMenu(MainSettingActivity.SettingMenu.VAS_SETTING)
        }
        fl_default_auth_service?.setOnClickListener {
            googleAnalytics(GA.GA.strCode, GA.MORE_AUTH_SVC.strCode)
            openMenu(MainSettingActivity.SettingMenu.DEFAULT_SERVICE_SETTING)
        }
        fl_init_service?.setOnClickListener {
            openMenu(MainSettingActivity.SettingMenu.INIT_SERVIICE)
        }
        fl_app_info?.setOnClickListener{
            openMenu(MainSettingActivity.SettingMenu.APP_INFO)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Each listed menu adds a new sub-screen on top with addFragment, so back returns here. Any
    // other menu value switches to a fresh settings screen instead. Every branch does nothing when
    // baseActivity is null.
    private fun openMenu(menu: MainSettingActivity.SettingMenu){
        when(menu){
            MainSettingActivity.SettingMenu.VAS_SETTING -> {
                baseActivity?.addFragment(MainSettingServiceFragment())
            }
            MainSettingActivity.SettingMenu.APP_INFO -> {
                baseActivity?.addFragment(MainSettingAppInfoV2Fragment())
            }
            MainSettingActivity.SettingMenu.AUTHENTICATOR_MANAGER -> {
                baseActivity?.addFragment(MainSettingAuthManageFragment())
            }
            MainSettingActivity.SettingMenu.INIT_SERVIICE -> {
                baseActivity?.addFragment(MainSettingServiceInitFragment())
            }
            MainSettingActivity.SettingMenu.DEFAULT_SERVICE_SETTING -> {
                baseActivity?.addFragment(MainSettingDefaultServiceFragment())
            }
            else -> {
                baseActivity?.switchFragment(MainSettingFragmentV2())
            }
        }
    }

    // Only IS_HOME in the returned intent is checked; requestCode and resultCode are ignored. A
    // null intent or a missing extra defaults to false and keeps the user on this screen.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            if(it.getBooleanExtra(IS_HOME, false)){
                PassUICompat.startMain(this@MainSettingFragmentV2, MainActivity.FragmentEnum.AUTH)
            }
        }
    }

    companion object{
        val TAG : String = MainSettingFragmentV2::class.java.simpleName
        /**
         * The extra key read in onActivityResult. A screen that returns true under this key sends
         * the user to the main activity's AUTH tab.
         */
        const val IS_HOME = "is_home"
    }
}
