/*
 * Shows the closing screen of an authentication started from the intro flow, picks one of two
 * layouts from the arguments, shows the last authenticated title and sets a one-shot notification
 * alarm three minutes ahead. onCreate reads every setting from the arguments bundle, so those
 * arguments must be set before creation, and onCreateView depends on the authEndType it fills in.
 * Pressing confirm does one of three things: it closes a foreground-auth activity, it asks for an
 * app update through a dialog whose buttons come back here by request code, or it leaves through
 * exitAfterAuth. For PC pushes that exit adds a terms re-agreement fragment, and when it finishes,
 * onSubFragmentFinish opens MainActivity with an auth-complete flag.
 */
package com.priralio.smartotp.ui.IntroFragment

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.priralio.smartotp.R
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.constants.AppUpdateState
import com.priralio.smartotp.receiver.AuthNotificationAlarmReceiver
import com.priralio.smartotp.ui.ExitActivity
import com.priralio.smartotp.ui.IntroFragment.terms.IntroServiceReAgreeTermsFragment
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.intro.IntroServiceReAgreeTermsViewModel
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

class IntroAuthEndFragment : BaseFragment() {
    companion object {
        val TAG: String = IntroAuthEndFragment::class.java.simpleName

        private const val TIME = 3000L

        /**
         * Bundle keys read in onCreate. A missing string key becomes an empty string, a missing
         * local-push flag becomes true and a missing foreground flag becomes false.
         */
        const val KEY_IS_FOREGROUND_AUTH = "key_is_foreground_auth"
        const val KEY_AUTH_END_TYPE      = "key_auth_end_type"
        const val KEY_AUTH_END_TITLE     = "key_auth_end_title"
        const val KEY_AUTH_END_IS_REG_LOCAL_PUSH     = "key_auth_is_reg_local_push"
        const val KEY_APP_UPDATE_STATE   = "key_app_update_state"
        const val KEY_APP_MARKET_URL     = "key_app_market_url"
        const val KEY_APP_DEVICE_TYPE    = "key_app_device_type"
        const val KEY_APP_ADV_TEXT       = "key_app_adv_text"
        const val KEY_APP_ADV_IMG_URL    = "key_app_adv_img_url"
    }
    /**
     * Selects the layout: COMMON inflates the etc layout and SITE inflates the site layout.
     */
    enum class AuthEndType {
        COMMON,
        SITE
    }

    private var foregroundAuth = false
    /**
     * Nullable because the safe cast in onCreate can yield null. onCreate then resets null back to
     * COMMON.
     */
    private var authEndType: AuthEndType? = AuthEndType.COMMON
    private var title: String? = null
    private var regLocalPush: Boolean = true
    private var appUpdateState: AppUpdateState? = AppUpdateState.NONE
    private var marketUrl: String? = null
    private var advText: String? = null
    private var advImgUrl: String? = null

    /**
     * Null when the argument is absent or of another type. exitAfterAuth treats null the same as
     * MOBILE.
     */
    private var deviceType: PushData.PushDeviceType? = null

    /**
     * Lets only the first confirm tap act. It is never reset, so later taps on this instance do
     * nothing, even after an update dialog is closed.
     */
    private val clicked = AtomicBoolean(false)

    /**
     * Clears the stored push data first. Inside MainActivity it only removes this fragment;
     * elsewhere the device type decides whether the app closes or continues to terms re-agreement.
     */
    private fun exitAfterAuth() {
        dataManager.setPushData(null)  //푸쉬데이터 초기화

        if(getBaseActivity() is MainActivity) {
            finishThisFragment()
        } else {
            when(deviceType) {
                PushData.PushDeviceType.MOBILE -> {
                    ExitActivity.exitApplication(context)
                    getBaseActivity()?.finishAffinity()
                }

                // Does not close anything here. The flow continues in onSubFragmentFinish once the
                // added terms fragment reports that it has finished.
                PushData.PushDeviceType.PC -> {
                    val baseActivity = getBaseActivity()
                    baseActivity?.addFragment(IntroServiceReAgreeTermsFragment().apply {
                        arguments = bundleOf("KEY_PROCESS_TYPE" to IntroServiceReAgreeTermsViewModel.ProcessType.POST_AUTHENTICATE)
                    })
                }

                else -> {
                    ExitActivity.exitApplication(context)
                    getBaseActivity()?.finishAffinity()
                }
            }
        }
    }

    /**
     * Does nothing when the caller passed false for the local-push flag.
     */
    private fun scheduleLocalPush() {
        if(!regLocalPush) {
            return
        }

        //푸시 울림 시간(현재시간 + 3분) 설정
        val calendar = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }
        // Example: a current time of 10:00:30 gives a trigger time of 10:03:30 on the wall clock.
        calendar.add(Calendar.MINUTE, 3)

        //알람을 보내줄 BroadCastReceiver 호출을 위한 Intent, 추가데이터 생성
        val alarmManager = getBaseActivity()?.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        val intent = Intent(getBaseActivity(), AuthNotificationAlarmReceiver::class.java).apply {
            putExtra("KEY_CPNAME",     title)
            putExtra("KEY_MSG_INFO",   advText)
            putExtra("KEY_IMG_URL",    advImgUrl)
        }
        // The request code comes from the current millis truncated to Int, so calls at different
        // moments usually get separate PendingIntents. FLAG_UPDATE_CURRENT would otherwise replace
        // the extras of an earlier alarm.
        val pendingIntent = PendingIntent.getBroadcast(getBaseActivity(), System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // Alarm 설정
        alarmManager?.set(/*only once*/AlarmManager.RTC_WAKEUP, calendar.timeInMillis/*trigger*/, pendingIntent)     // 시간 설정
    }

    /**
     * Pressing "no" on the optional update dialog carries on with the normal exit. Other codes go
     * to the base handling.
     */
    override fun onClickDialogNegative(requestCode: Int) {
        when(requestCode) {
            R.id.dialog_intro_auth_end_app_update_optional -> exitAfterAuth()
            else -> super.onClickDialogNegative(requestCode)
        }
    }

    /**
     * Both update dialogs open the market URL and then finish the whole task. If the view intent
     * cannot start, for example because the URL is empty, the error is caught and the task still
     * closes.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when(requestCode) {
            R.id.dialog_intro_auth_end_app_update_mandatory -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(marketUrl)
                    startActivity(intent)
                } catch (e: Exception) {
                    Log.getStackTraceString(e)
                }
                getBaseActivity()?.finishAffinity()
            }
            R.id.dialog_intro_auth_end_app_update_optional -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(marketUrl)
                    startActivity(intent)
                } catch (e: Exception) {
                    Log.getStackTraceString(e)
                }
                getBaseActivity()?.finishAffinity()
            }
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the fragment finishes at once, and every field keeps its initial
        // default.
        if (arguments == null) {
            finishThisFragment()
            return
        }

        arguments?.apply {
            authEndType                     = getSerializable(KEY_AUTH_END_TYPE) as? AuthEndType
            title                           = getString(KEY_AUTH_END_TITLE, "")
            regLocalPush                    = getBoolean(KEY_AUTH_END_IS_REG_LOCAL_PUSH, true)
            foregroundAuth                  = getBoolean(KEY_IS_FOREGROUND_AUTH, false)
            appUpdateState                  = getSerializable(KEY_APP_UPDATE_STATE) as? AppUpdateState
            marketUrl                       = getString(KEY_APP_MARKET_URL, "")
            deviceType                      = getSerializable(KEY_APP_DEVICE_TYPE) as? PushData.PushDeviceType
            advText                         = getString(KEY_APP_ADV_TEXT, "")
            advImgUrl                       = getString(KEY_APP_ADV_IMG_URL, "")
        }

        // Replaces nulls from failed casts, so the layout choice and the confirm handling always
        // see a concrete value.
        if(authEndType == null) authEndType     = AuthEndType.COMMON
        if(appUpdateState == null) appUpdateState = AppUpdateState.NONE
    }

    /**
     * The null branch is required because the type is nullable; it uses the same layout as COMMON.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        when(authEndType) {
            AuthEndType.COMMON -> inflater.inflate(R.layout.fragment_intro_auth_end_etc, container, false)
            AuthEndType.SITE -> inflater.inflate(R.layout.fragment_intro_auth_end_site, container, false)
            null -> inflater.inflate(R.layout.fragment_intro_auth_end_etc, container, false)
        }

    //Processing for sub fragment completion
    override fun onSubFragmentFinish(fragment: Fragment) {
        super.onSubFragmentFinish(fragment)

        // Only PC pushes react, and only when the finished fragment is the re-agreement terms
        // screen. MainActivity then starts with the GA path and the completion flag, and the host
        // activity finishes.
        when(deviceType) {
            PushData.PushDeviceType.PC -> {
                when (fragment) {
                    is IntroServiceReAgreeTermsFragment -> {
                        val intent = Intent(context, MainActivity::class.java).apply {
                            putExtra("KEY_START_FROM_STR_GAPATH", GAPATH.AUTH_PUSH.strGAPath)
                            putExtra("KEY_AUTH_COMPLETE", true)
                        }

                        startActivity(intent)
                        getBaseActivity()?.finish()
                    }
                }
            }

            else -> {

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logs the auth-success analytics event each time the view is created.
        googleAnalytics(GA.GA.strCode, GA.AUTH_OK.strCode)

        view.findViewById<TextView>(R.id.title)?.text   = title         // 마지막 인증한 title 표시
        view.findViewById<Button>(R.id.confirm)?.setOnClickListener {
            if (!clicked.compareAndSet(false, true)) {
                return@setOnClickListener
            }


            // Foreground authentication finishes the host activity directly. It skips the update
            // check and the push-data clearing done in exitAfterAuth.
            if (foregroundAuth == true) {
                getBaseActivity()?.finish()
                return@setOnClickListener
            } else {
                when (appUpdateState) {
                    // The mandatory dialog is built with true and one button. The optional one is
                    // built with false and an extra "no" button. The answers come back through the
                    // dialog request-code ids.
                    AppUpdateState.MANDATORY -> {
                        showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_init_app_update_necessary), getString(R.string.dialog_btn_do_update)),"",R.id.dialog_intro_auth_end_app_update_mandatory)
                        return@setOnClickListener
                    }
                    AppUpdateState.OPTIONAL -> {
                        showDialogFragment(PassAlertDialogFragment.buildDialog(false, getString(R.string.dialog_init_app_update_optional), getString(R.string.dialog_btn_do_update), getString(R.string.common_no)), "", R.id.dialog_intro_auth_end_app_update_optional)
                        return@setOnClickListener
                    }
                    else -> {}
                }
            }
            // Reached only when no update is pending, that is when the state is NONE or any other
            // value.
            exitAfterAuth()
        }

        // Runs on every view creation, separately from the confirm button, so the alarm is set
        // whether or not the user presses confirm.
        scheduleLocalPush()
    }

    override fun onBackPressed(): Boolean {
        return true
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
