/*
 * Tracks every activity in the process to decide when an app session starts and ends, when to send
 * the user back through IntroActivity, and when to demand a session login after a return from the
 * background. mActivityRemainCnt counts created activities: at 1 it registers the receivers and
 * routes the launch, and at 0 it clears shared state. mActivityRefCnt counts started activities to
 * spot foreground and background transitions. onActivityStarted and onActivityStopped only queue
 * postStartAction and postStopAction, and the ProcessLifecycleOwner observer runs them later.
 * isActivityChangingConfigurations carries a recreation from stop/destroy to the next
 * create/start, so rotation is not taken as a new session.
 */
package com.priralio.smartotp

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import androidx.core.os.bundleOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication

import com.WellaVik.mVaccine.b2b2c.receiver.ScanReceiver
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.provisioning.ProvisioningForcePortraitActivity
import com.priralio.smartotp.receiver.SimStateChangeObservable
import com.priralio.smartotp.receiver.SimStateChangeReceiver
import com.priralio.smartotp.ui.AuthActivity
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.IntroFragment.IntroAuthEndFragment
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.NotificationDialogActivity
import com.priralio.smartotp.ui.RestartIntroActivity
import com.priralio.smartotp.ui.certification.signing.SignAuthActivity
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.dialog.PassNoSaveStateDialogFragment
import com.priralio.smartotp.ui.mdls.ocr.MdlsOCRActivity
import com.priralio.smartotp.util.DeviceUtil

import java.lang.ref.WeakReference
import java.util.Observable
import java.util.Observer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("DEPRECATION")
class Application : MultiDexApplication(), android.app.Application.ActivityLifecycleCallbacks, Observer {
    /**
     * Activities between onActivityStarted and onActivityStopped; a value of 1 on a start means
     * the first visible activity. It is reset to 0 with the other counter when the session ends.
     */
    private var mActivityRefCnt = 0
    /**
     * Created minus destroyed activities, with configuration-change recreations left out. For
     * example, Intro created gives 1 and the receivers are registered; when the last one is
     * destroyed it drops to 0 and everything is cleared.
     */
    private var mActivityRemainCnt = 0
    /**
     * Set by update() on a SimStateChangeObservable notice and reset only when a new session
     * begins; while true, no session login is queued.
     */
    private var isSimStateChange = false
    /**
     * True while an IntroActivity exists; session login is then skipped unless Intro's top
     * fragment is IntroAuthEndFragment.
     */
    private var isRunningIntroActivity = false
    var isCreatedMainActivity = false
        private set
    /**
     * Live AuthActivity count, not counting recreations; any instance beyond the first is finished
     * at creation but still counted until its onActivityDestroyed, so the count stays balanced.
     */
    private var isAuthActivityIsProcessing = 0
    /**
     * Same counting for ProvisioningActivity launched with KEY_WORK_TYPE LOGIN or SESSION_LOGIN;
     * while positive, going to the background records no timestamp.
     */
    private var isRunningLoginProvisioning = 0
    /**
     * Written from isChangingConfigurations in onActivityStopped and onActivityDestroyed.
     * onActivityCreated reads it without clearing it, and onActivityStarted reads it and then
     * clears it.
     */
    var isActivityChangingConfigurations = false
    var isForeground = false
        private set
    /**
     * Closure queued by onActivityStarted; the process onStart observer runs it once and sets it
     * back to null.
     */
    private var postStartAction: (() -> Unit)? = null
    private var postStopAction: (() -> Unit)? = null

    val isAuthActivityProcessing: Boolean
        get() {
            return (isAuthActivityIsProcessing > 0)
        }
    val isAuthProcess: Boolean
        get() {
            return (isAuthActivityIsProcessing > 0) || (isRunningLoginProvisioning > 0)
        }

    /**
     * Created lazily by startMVaccine and set to null by finishMVaccine, so each session registers
     * a fresh instance.
     */
    private var scanReceiver : ScanReceiver? = null
    private var simStateChangeReceiver : SimStateChangeReceiver? = null

    override fun onCreate() {
        super.onCreate()

        mActivityRefCnt = 0
        mActivityRemainCnt = 0
        // Registered before any activity exists, so the first onActivityCreated is counted.
        registerActivityLifecycleCallbacks(this)
        // Held weakly, so the companion context getter can return null.
        sAppContext = WeakReference(applicationContext)
        // A Firebase initialisation failure is caught so startup still continues.
        runCatching {
            FirebaseApp.initializeApp(applicationContext)
        }.onFailure {
            Log.getStackTraceString(it)
        }

        (getSystemService(NOTIFICATION_SERVICE) as? NotificationManager)?.apply {
            // Notification channels exist only from API 26; importance is high from API 29 and
            // default on 26 to 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notiImportance =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        NotificationManager.IMPORTANCE_HIGH
                    } else {
                        NotificationManager.IMPORTANCE_DEFAULT
                    }
                // Each channel gets its own runCatching, so one failure does not stop the other.
                runCatching {
                    createNotificationChannel(
                        NotificationChannel("NOTI_CHANNEL_AUTH_ID", "인증 알림", notiImportance),
                    )
                }.onFailure {
                    Log.getStackTraceString(it)
                }
                runCatching {
                    createNotificationChannel(
                        NotificationChannel(
                            "NOTI_CHANNEL_AUTH_OTHERS_ID", "이벤트 알림",
                            notiImportance,
                        ),
                    )
                }.onFailure {
                    Log.getStackTraceString(it)
                }
            }
        }

        // This hooks the queued start and stop actions to process-wide transitions rather than to
        // single activities.
        val processLifecycleOwner = ProcessLifecycleOwner.get()
        processLifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        Log.d(TAG,"onActivityCreated : " + activity.localClassName)
        Log.d(TAG,"ActivityRemainCnt : $mActivityRemainCnt")
        Log.d(TAG,"isActivityChangingConfigurations : $isActivityChangingConfigurations")
        Log.d(TAG,"before isAuthActivityIsProcessing : $isAuthActivityIsProcessing" )

        // Clamps a negative count before incrementing, so a stray extra destroy cannot hide the
        // next session start.
        if (mActivityRemainCnt < 0) {
            mActivityRemainCnt = 0
        }

        // A recreation after a configuration change leaves every counter and flag as it was before
        // the destroy.
        if (isActivityChangingConfigurations) {
            return
        }

        if(activity is MainActivity) {
            isCreatedMainActivity = true
        }
        val isTargetActivity = (activity is IntroActivity)
        if (isTargetActivity) {
            isRunningIntroActivity = true
        }

        // After the increment, 1 means this is the first activity of a new session.
        mActivityRemainCnt++
        if (mActivityRemainCnt == 1) {
            // Session start: register both receivers, watch SIM changes and clear any SIM flag
            // left from before.
            startSimStateChangeReceiver()
            SimStateChangeObservable.addObserver(this)
            startMVaccine()    // mVaccine 시작 : 설치/실행되어 있는 App scan
            isSimStateChange = false
            // A notification dialog may open on its own without being routed through Intro.
            if (activity is NotificationDialogActivity) {
                return
            }
            // Any other first activity, such as one restored straight into MainActivity, is
            // replaced by IntroActivity in a new task. The login timestamp is reset and the
            // semaphore released, so startSessionLogin's tryAcquire is not blocked by a leftover
            // hold.
            if (!isTargetActivity && activity !is RestartIntroActivity) {
                DataManager.instance.setLoginTimeStamp(-1L)
                AuthenticatorHelper.authSemaphore.runCatching { release() }
                val intent = Intent(this, IntroActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                activity.finishAffinity()
            } else {
                DataManager.instance.setLoginTimeStamp(-1L)
                AuthenticatorHelper.authSemaphore.runCatching { release() }
            }
        } else {
            // An IntroActivity created while other activities are alive is relaunched as
            // RestartIntroActivity with its original intent and extras, and the old task is
            // cleared.
            if (isTargetActivity && mActivityRemainCnt > 0) {
                DataManager.instance.setLoginTimeStamp(-1L)
                AuthenticatorHelper.authSemaphore.runCatching { release() }

                // If Intro has no intent, a plain IntroActivity intent is used instead.
                val newIntent = (activity as IntroActivity).let {
                    it.intent?.let { prevIntent ->
                        Log.d(TAG, "prevIntent : $prevIntent")
                        Intent(prevIntent).apply {
                            component = ComponentName(this@Application, RestartIntroActivity::class.java)
                        }
                    } ?: Intent(this, IntroActivity::class.java)
                }.also {
                    Log.d(TAG, "newIntent : $it")
                    // CLEAR_TASK with NEW_TASK wipes the existing task, and NO_HISTORY plus
                    // EXCLUDE_FROM_RECENTS keep the restart screen out of the back stack and
                    // recents.
                    it.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                            Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                // IS_USED is copied from Intro's own intent, so an intent already relaunched once
                // is not relaunched again. Any exception while reading extras counts as not used.
                val isUsed = try {
                    newIntent.getBooleanExtra("IS_USED", false)
                } catch (ignore: Throwable) {
                    false
                }
                if (!isUsed) {
                    newIntent.putExtra("IS_USED", true)
                    startActivity(newIntent)
                    activity.finishAffinity()
                }
            }
            // The increment comes before the check, so the first AuthActivity gives 1 and a second
            // gives 2 and is finished with result 1000.
            if (activity is AuthActivity) {
                isAuthActivityIsProcessing++
                // 이미 auth activity가 시작된 상태에서 또 시작되면, stop하고 기존 activity 시작
                if (isAuthActivityIsProcessing > 1) {
                    activity.apply {
                        setResult(1000)
                        finish()
                    }
                    return
                }
            }
            // Login provisioning uses the same duplicate guard, based on the work type extra that
            // startSessionLogin also sets.
            if (activity is ProvisioningActivity) {
                val workType = activity.intent?.getStringExtra("KEY_WORK_TYPE")
                if ("SESSION_LOGIN" == workType || "LOGIN" == workType) {
                    isRunningLoginProvisioning++
                    if (isRunningLoginProvisioning > 1) {
                        activity.apply {
                            setResult(1000)
                            finish()
                        }
                        return
                    }
                }
            }
        }
        Log.d(TAG,"after isAuthActivityIsProcessing : $isAuthActivityIsProcessing")
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Recorded so that the recreated instance's onActivityCreated and onActivityStarted skip
        // counting.
        isActivityChangingConfigurations = activity.isChangingConfigurations
        Log.d(TAG,"onActivityDestroyed : " + activity.localClassName)
        Log.d(TAG,"ActivityRemainCnt : $mActivityRemainCnt")
        Log.d(TAG,"isActivityChangingConfigurations : $isActivityChangingConfigurations")
        Log.d(TAG,"before isAuthActivityIsProcessing : $isAuthActivityIsProcessing")

        if (isActivityChangingConfigurations) {
            return
        }

        if (activity is AuthActivity) {
            isAuthActivityIsProcessing--
        }
        if (activity is ProvisioningActivity) {
            val workType = activity.intent?.getStringExtra("KEY_WORK_TYPE")
            if ("SESSION_LOGIN" == workType || "LOGIN" == workType) {
                isRunningLoginProvisioning--
            }
        }
        if (activity is MainActivity) {
            isCreatedMainActivity = false
        }
        if (activity is IntroActivity) {
            isRunningIntroActivity = false
        }
        // When the last real activity goes, all session state is cleared, both receivers and the
        // SIM observer are removed, and both counters are reset. The reset also cancels any drift
        // between the counts.
        mActivityRemainCnt--
        if (mActivityRemainCnt <= 0) {
            ApiManager.clear()
            DataManager.instance.clear()
            DeviceUtil.clear()
            clearCookieData()
            finishMVaccine()
            SimStateChangeObservable.deleteObserver(this)
            finishSimStateChangeReceiver()
            AuthenticatorHelper.clear()
            mActivityRefCnt = 0
            mActivityRemainCnt = 0
        }
    }

    override fun onActivityPaused(activity: Activity) {
        Log.d(TAG,"onActivityPaused : " + activity.localClassName)
        Log.d(TAG,"isAuthActivityIsProcessing : $isAuthActivityIsProcessing")
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d(TAG,"onActivityResumed : " + activity.localClassName)
        Log.d(TAG,"isAuthActivityIsProcessing : $isAuthActivityIsProcessing")
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        Log.d(TAG,"onActivitySaveInstanceState : " + activity.localClassName)
        Log.d(TAG,"isAuthActivityIsProcessing : $isAuthActivityIsProcessing")
    }

    override fun onActivityStarted(activity: Activity) {
        Log.d(TAG,"onActivityStarted : " + activity.localClassName)
        Log.d(TAG,"before ActivityRefCnt : $mActivityRefCnt")
        Log.d(TAG,"isActivityChangingConfigurations : $isActivityChangingConfigurations")
        Log.d(TAG,"isAuthActivityIsProcessing : $isAuthActivityIsProcessing")
        // Incremented before the checks, so the first visible activity sees 1.
        mActivityRefCnt++
        val isRecreatedActivity = isActivityChangingConfigurations
        isActivityChangingConfigurations = false
        // First visible activity that is not a recreation, meaning a cold launch or a return from
        // the background.
        if (mActivityRefCnt == 1 && !isRecreatedActivity) {
            // NotificationDialogActivity는 session login 대상에서 제외
            if (activity is NotificationDialogActivity) {
                return
            } else if (isGrantedInstallNonMarketApps()) {
                (activity as? BaseActivity?)?.apply {
                    val dialogFragment = PassNoSaveStateDialogFragment()
                    dialogFragment.setOnlyPositiveButton(true)
                    val message = this@Application.getString(R.string.dialog_unknown_check_app)
                    dialogFragment.setMessage(message)
                    dialogFragment.setPositiveListener {
                        activity.finishAffinity()
                    }
                    showDialogFragment(dialogFragment, "")
                }
                return
            }
            // For Intro, the check continues only when the last fragment is IntroAuthEndFragment.
            // An empty list indexes -1 and throws, and the inline onFailure return then leaves
            // onActivityStarted with nothing queued.
            val isForceSessionCheck = if (activity is IntroActivity) {
                runCatching {
                    (activity as BaseActivity).supportFragmentManager.fragments.run {
                        this[this.size-1] is IntroAuthEndFragment
                    }
                }.onFailure {
                    Log.getStackTraceString(it)
                    return
                }.onSuccess {
                    if (!it) {
                        return
                    }
                }
                true
            } else {
                false
            }
            Log.d(TAG,"isForceSessionCheck:$isForceSessionCheck")

            // Activities from the package prefix tested by isMVaccineActivity never trigger
            // session login.
            val isActivityMVaccine = isMVaccineActivity(activity)
            Log.d(TAG, "isMVaccineActivity : $isActivityMVaccine")

            if (isActivityMVaccine) {
                return
            }
            // SimChange 또는 Intro 실행 시 세션 체크 pass
            Log.d(TAG,"Check condition Session Login [$isSimStateChange, $isRunningIntroActivity, $isForceSessionCheck]")
            // Any pending closure from an earlier start is dropped before deciding again.
            postStartAction = null
            // For example, returning to MainActivity with no SIM change, a session login required
            // and Intro not running queues the login. MdlsOCRActivity gets the portrait-locked
            // provisioning screen.
            if (!isSimStateChange && AuthenticatorHelper.isRequiredSessionLogin() && (!isRunningIntroActivity || isForceSessionCheck)) {
                val isForcePortrait = activity is MdlsOCRActivity
                postStartAction = {
                    startSessionLogin(activity, isForcePortrait)
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Saved for the check below and for the next onActivityStarted or onActivityCreated.
        isActivityChangingConfigurations = activity.isChangingConfigurations
        Log.d(TAG,"onActivityStopped : " + activity.localClassName)
        Log.d(TAG,"ActivityRefCnt : $mActivityRefCnt")
        Log.d(TAG,"isActivityChangingConfigurations : $isActivityChangingConfigurations")
        Log.d(TAG,"isAuthActivityIsProcessing : $isAuthActivityIsProcessing")
        mActivityRefCnt--
        if (mActivityRefCnt == 0 && !isActivityChangingConfigurations) {
            // Going to the background resets the signing timer and flags the authenticators for
            // refresh.
            SignAuthActivity.resetAuthTimer()
            DataManager.instance.setNeedUpdateAuthenticators(true)
            // Intro counts only when its top fragment is IntroAuthEndFragment; an exception or an
            // empty fragment list gives false.
            val isIntroEndFragment = (activity is IntroActivity) && (runCatching {
                activity.supportFragmentManager.fragments.run {
                    this[this.size-1] is IntroAuthEndFragment
                }
            }.onFailure {
                Log.getStackTraceString(it)
            }.getOrDefault(false))
            Log.d(TAG,"Check condition setLoginTimeStamp [$isCreatedMainActivity, $isRunningLoginProvisioning, $isIntroEndFragment]")
            // The timestamp is written only when the process-level stop is dispatched, and only
            // when no login provisioning is running.
            postStopAction = null
            if ((isCreatedMainActivity || isIntroEndFragment) && (isRunningLoginProvisioning <= 0)) {
                postStopAction = {
                    // background 진입 시각 기록
                    DataManager.instance.setLoginTimeStamp(System.currentTimeMillis())
                }
            }
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        Log.d(TAG,"onConfigurationChanged : [${configuration}]")
    }

    companion object {
        private var sAppContext: WeakReference<Context>? = null

        @JvmStatic
        val context: Context?
            get() {
                // The context is logged on every access and is null once the weak reference has
                // been cleared.
                return sAppContext?.get().also {
                    Log.d(TAG,"getContext context : $it")
                }
            }

        @JvmStatic
        fun sendFirebaseAnalytics(title: String, message: String) {
            Log.d(TAG, "sendFirebaseAnalytics [$title, $message]")
            context?.run {
                // Events are sent only in the "real" flavor: message is the event name and title
                // goes in ITEM_ID. Failures are swallowed.
                if (BuildConfig.FLAVOR == "real") {
                    runCatching {
                        FirebaseAnalytics.getInstance(this).logEvent(
                            message, bundleOf(FirebaseAnalytics.Param.ITEM_ID to title)
                        )
                    }
                }
            }
        }

        val TAG: String = Application::class.java.simpleName
    }

    private fun clearCookieData() {
        runCatching {
            val cookieManager = CookieManager.getInstance()
            // Cookies stay accepted for the next session; only the stored ones are removed.
            cookieManager.setAcceptCookie(true)
            // Before API 21, cookies are removed through CookieSyncManager. Later versions remove
            // them asynchronously and flush to persist the removal.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                val cookieSyncManager: CookieSyncManager = CookieSyncManager.createInstance(this)
                cookieManager.removeSessionCookie()
                cookieManager.removeAllCookie()
                CookieSyncManager.getInstance().stopSync()
                cookieSyncManager.sync()
            } else {
                cookieManager.removeAllCookies { value -> Log.d(TAG, "onReceiveValue : $value") }
                cookieManager.removeAllCookies { value -> Log.d(TAG, "onReceiveValue : $value") }
                cookieManager.flush()
            }
        }
    }

    private fun finishMVaccine() {
        // Unregister errors, for example when it was never registered, are ignored.
        scanReceiver?.apply {
            runCatching {
                unregisterReceiver(this)
            }
        }
        (getSystemService(NOTIFICATION_SERVICE) as? NotificationManager)?.let { nm ->
            runCatching {
                // mVaccine이 띄운 notification 제거
                nm.cancel(Constants.MVaccine.MESSAGE_ID)
                nm.cancel(Constants.MVaccine.MESSAGE_ID1)
            }
        }
        scanReceiver = null
    }

    private fun finishSimStateChangeReceiver() {
        simStateChangeReceiver?.apply {
            runCatching {
                unregisterReceiver(this)
            }
        }
        simStateChangeReceiver = null
    }

    private fun isGrantedInstallNonMarketApps(): Boolean {
        val version = Build.VERSION.SDK_INT
        // Before API 17 the Secure setting is read, and the Global setting up to API 25. From API
        // 26 this returns false, so the dialog never shows there.
        return if (version < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Settings.Secure.getInt(this.applicationContext.contentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1
        } else if (version < Build.VERSION_CODES.O) {
            Settings.Global.getInt(this.applicationContext.contentResolver, Settings.Global.INSTALL_NON_MARKET_APPS, 0) == 1
        } else {
            false
        }
    }

    private fun isMVaccineActivity(activity:Activity) : Boolean {
        Log.d(TAG, "isMVaccineActivity : ${activity.localClassName}")
        // Matches on the fully qualified class name prefix, not the class hierarchy.
        return activity.javaClass.name.startsWith("com.WellaVik.mVaccine")
    }

    private fun startMVaccine() {
        // An existing instance is reused; registration errors are swallowed.
        if(scanReceiver == null) {
            scanReceiver = ScanReceiver()
        }
        scanReceiver?.apply {
            runCatching {
                registerReceiver(this, IntentFilter().apply {
                    addAction(Intent.ACTION_PACKAGE_ADDED)
                    addAction(Intent.ACTION_PACKAGE_INSTALL)
                    addAction(Intent.ACTION_PACKAGE_CHANGED)
                    addAction(Intent.ACTION_PACKAGE_REPLACED)
                    // Package broadcasts carry a package: data URI, so the filter needs this
                    // scheme to match them.
                    addDataScheme("package")
                })
            }
        }
    }

    private fun startSessionLogin(activity: Activity, isForcePortrait: Boolean) {
        // Runs when the process onStart observer invokes the queued closure. tryAcquire does not
        // block, so only one session login runs at a time and a held permit means nothing happens.
        GlobalScope.launch(Dispatchers.Default) {
            Log.d(TAG, "startSessionLogin [$activity, $isForcePortrait]")
            val isAcquire = runCatching {
                AuthenticatorHelper.authSemaphore.tryAcquire() // 이미 acquire면, false 리턴
            }.getOrDefault(false)
            Log.d(TAG, "startSessionLogin isAcquire : $isAcquire")
            if (isAcquire) {
                // The provisioning activity is started on the main thread.
                withContext(Dispatchers.Main) {
                    // If provisioning cannot start, the permit is given back so later attempts can
                    // acquire it.
                    applicationContext ?: run {
                        AuthenticatorHelper.authSemaphore.release() // provisioning 시작 못시키면, 다시 release해야함
                        return@withContext
                    }
                    val provisioningIntent = (if (isForcePortrait) {
                        Intent(applicationContext, ProvisioningForcePortraitActivity::class.java) // 세로모드 강제
                    } else {
                        Intent(applicationContext, ProvisioningActivity::class.java)
                    }).apply {
                        // SESSION_LOGIN makes onActivityCreated count this activity in
                        // isRunningLoginProvisioning.
                        putExtra("KEY_WORK_TYPE", "SESSION_LOGIN")
                        putExtras(Bundle().apply {
                            putSerializable(
                                "key_auth_work",
                                AuthActivity.AUTH_WORK_TYPE.LOGIN
                            )
                            putBoolean("is_on_stop_retry", true)
                        })
                    }
                    runCatching {
                        // Started from the activity captured when the login was queued; a failed
                        // start releases the permit.
                        activity.startActivity(provisioningIntent)
                    }.onFailure { AuthenticatorHelper.authSemaphore.release() }
                }
            }
        }
    }

    private fun startSimStateChangeReceiver() {
        if(simStateChangeReceiver == null) {
            simStateChangeReceiver = SimStateChangeReceiver()
        }
        simStateChangeReceiver?.apply {
            runCatching {
                registerReceiver(this, IntentFilter().apply {
                    // Listens for the system SIM state broadcast while a session is alive.
                    addAction("android.intent.action.SIM_STATE_CHANGED")
                })
            }
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        // Only SimStateChangeObservable notices set the flag, and arg is ignored.
        if (o is SimStateChangeObservable) {
            isSimStateChange = true
        }
    }

    /**
     * Property initialisers run at construction, so this observer exists before onCreate registers
     * it.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            isForeground = true
            runCatching {
                // The queued session login, if any, runs once the process is started.
                postStartAction?.invoke()
                postStartAction = null
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            isForeground = false
            runCatching {
                // The background timestamp is recorded only after ProcessLifecycleOwner reports
                // the whole process stopped.
                postStopAction?.invoke()
                postStopAction = null
            }
        }
    }
}
