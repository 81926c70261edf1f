/*
 * Handles taps on MainTotalFragment's menu buttons through one listener. A shared debounce check
 * runs first, then a dispatch on view.id opens a screen, a dialog or mail, or reloads data. The
 * last press time is kept in the fragment's reservedLong, so every view using this fragment's
 * listener shares one debounce window. Most branches also log a GA event, either directly or in
 * the lambda handed to PassUICompat. The refresh and push-alarm branches log none.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.content.Intent
import android.os.SystemClock
import android.view.View
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.MainAuthHistoryActivity
import com.priralio.smartotp.ui.MainSettingActivity
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat

internal class MainTotalFragmentBtnListener(private val fragment: MainTotalFragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // uptimeMillis is monotonic, so changes to the wall clock can't open or close the debounce
        // window.
        val currentPressedTime = SystemClock.uptimeMillis()
        val diffPressTime = currentPressedTime - fragment.reservedLong
        // The time is stored before the check, so a rejected tap also restarts the window. With a
        // threshold of 500, taps at 1000, 1300 and 1700 ms give gaps of 300 and 400 after the
        // first, so both later taps are dropped.
        fragment.reservedLong = currentPressedTime
        // A gap exactly equal to threshold is also rejected, because the test is <=.
        if (diffPressTime <= fragment.threshold) {
            return
        }

        // Each button answers under its id here and the id that MainTotalFragment wires.
        when (view.id) {
            // Passes the second element of isMdlsEnable's current pair, or an empty string when no
            // value is held yet. The GA event is logged from the lambda, not here.
            R.id.btn_mdls, R.id.btn_idcard -> {
                PassUICompat.startMobileDriverLicense(
                    fragment,
                    fragment.viewModel.isMdlsEnable.value?.second.orEmpty()
                ) {
                    fragment.googleAnalytics(GA.GA.strCode, GA.ALL_MDL_ICON_CLICK.strCode)
                }
            }

            R.id.btn_login_history, R.id.btn_login -> {
                PassUICompat.startPassLoginHistory(fragment) {
                    fragment.googleAnalytics(GA.GA.strCode, GA.ALL_LOGIN_ICON_CLICK.strCode)
                }
            }

            R.id.btn_benefits -> {
                PassUICompat.startMain(fragment, MainActivity.FragmentEnum.BENEFITS) {
                    fragment.googleAnalytics(GA.GA.strCode, GA.ALL_BENEFIT_CLICK.strCode)
                }

            }
            R.id.btn_authentication, R.id.btn_qr_check_in -> {
                PassUICompat.startQRCheckIn(
                    fragment
                ) {
                    fragment.googleAnalytics(GA.GA.strCode, GA.ALL_QRCHECKIN_ICON_CLICK.strCode)
                }
            }
            R.id.btn_certificate, R.id.btn_cert -> {
                PassUICompat.startCertificate(
                    fragment
                ) {
                    fragment.googleAnalytics(GA.GA.strCode, GA.ALL_CERTI_ICON_CLICK.strCode)
                }
            }
            R.id.btn_history, R.id.btn_auth_confirm -> {
                // GA is logged first. An exception from either call ends the block and is caught
                // here, so a throw from googleAnalytics also skips the navigation.
                runCatching {
                    // GA 저장
                    fragment.googleAnalytics(GA.GA.strCode, GA.ALL_AUTH_ICON_CLICK.strCode)
                    // 화면이동
                    fragment.startActivity(
                        Intent(
                            fragment.context,
                            MainAuthHistoryActivity::class.java
                        )
                    )
                }.onFailure {

                }
            }
            R.id.btn_auth_transfer, R.id.btn_refresh -> {
                // Reloads the main list through the ViewModel, with no navigation and no GA event.
                fragment.viewModel.getMainList()
            }
            R.id.btn_sound_list, R.id.tv_customer_sound -> {
                val dialog = MainTotalCustomerSoundDialogFragment()
                // This callback runs on a tap inside the dialog. It builds the Intent from the
                // dialog's host activity at that moment and starts
                // MainTotalCustomerSoundWebActivity from the dialog, catching any launch failure.
                dialog.onClickListener = (object : MainTotalCustomerSoundDialogFragment.OnCustomerSoundClickListener {
                    override fun onClick() {
                        val intent = Intent(dialog.activity, MainTotalCustomerSoundWebActivity::class.java)
                        runCatching {
                            dialog.startActivity(intent)
                        }.onFailure {

                        }
                    }
                })
                // The GA event comes after showDialogFragment, so it is recorded only if showing
                // the dialog didn't throw.
                runCatching {
                    fragment.showDialogFragment(dialog, "")
                    fragment.googleAnalytics(GA.GA.strCode, GA.ALL_VOC_CLICK.strCode)
                }.onFailure {

                }
            }
            R.id.btn_faq, R.id.tv_question -> {
                // Settings-menu entries log GA first and then open the chosen MainSettingActivity
                // menu through startSettingMenu.
                fragment.googleAnalytics(GA.GA.strCode, GA.ALL_FAQ_CLICK.strCode)
                fragment.startSettingMenu(MainSettingActivity.SettingMenu.FAQ)
            }
            R.id.btn_contact, R.id.tv_inquiry -> {
                fragment.googleAnalytics(GA.GA.strCode, GA.ALL_CONTACT_CLICK.strCode)
                // Mail is composed only while the fragment has a context, but the GA event above
                // is logged either way.
                fragment.context?.let { PassUICompat.sendEmail(it) }
            }
            R.id.btn_notice, R.id.tv_notice -> {
                fragment.googleAnalytics(GA.GA.strCode, GA.ALL_NOTI_CLICK.strCode)
                fragment.startSettingMenu(MainSettingActivity.SettingMenu.NOTICE)
            }
            R.id.btn_terms, R.id.tv_terms -> {
                fragment.googleAnalytics(GA.GA.strCode, GA.ALL_TERMS_CLICK.strCode)
                fragment.startSettingMenu(MainSettingActivity.SettingMenu.SERVICE_TERMS)
            }
            R.id.btn_more_service, R.id.tv_vas_setting -> {
                fragment.googleAnalytics(GA.GA.strCode, GA.ALL_SVC_MORE_CLICK.strCode)
                fragment.startSettingMenu(MainSettingActivity.SettingMenu.VAS_SETTING)
            }
            R.id.btn_more_setting, R.id.ll_setting -> {
                fragment.googleAnalytics(GA.GA.strCode, GA.MORE.strCode)
                fragment.startSettingMenu(MainSettingActivity.SettingMenu.SETTING_MAIN)
            }
            R.id.btn_setting_alarm, R.id.tv_push_alram -> {
                // Opens push-alarm settings with no GA event.
                PassUICompat.startSettingPushAlarm(fragment)
            }
        }
    }
}
