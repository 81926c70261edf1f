/*
 * Gates the intro splash on the USIM agent. On SDK 23 to 28 it marks TSM usable and passes
 * straight through. On other versions it first asks TsmUtil for a version check, then connects a
 * TsmClient and waits for a usable agent state. Each callback-based step is bridged to the
 * coroutine in onViewCreated through a CompletableDeferred, which a listener or a dialog button
 * completes, so the steps run strictly in order. Failures show a PassAlertDialogFragment, and the
 * outcome goes to the shared SplashViewModel before finishThisFragment moves the splash on.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import com.priralio.smartotp.util.*
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.Constants
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.intro.SplashViewModel
import com.priralio.usimlib.AgentStateListener
import com.priralio.usimlib.TsmClient
import com.priralio.usimlib.TsmClientConnectListener
import com.priralio.usimlib.TsmUtil
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONException
import org.json.JSONObject

class IntroSplashTsmCheckFragment : BaseFragment() {

    companion object {
        val TAG: String = IntroSplashTsmCheckFragment::class.java.simpleName
    }

    private val splashViewModel: SplashViewModel by activityViewModels()

    /**
     * Completed with true by the version-check listener on 1001 or by the negative button of the
     * optional update dialog. It is completed with false only when even the error dialog cannot be
     * shown; the other result codes leave it pending while their dialog is up.
     */
    private var requestVersionCheckDeferred: CompletableDeferred<Boolean>? = null
    /**
     * Created anew in checkAgentState after the service connects, and completed by handleState
     * from either the first polled state or a later listener callback.
     */
    private var checkAgentStateDeferred: CompletableDeferred<Boolean>? = null

    /**
     * Kept as a field so onDestroy can disconnect the connection that checkAgentState opened; it
     * stays null on SDK 23 to 28, where no client is built.
     */
    private var tsmClient: TsmClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_empty, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        tsmClient?.disconnectFromService()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // lifecycleScope ties the check to the fragment's lifecycle, so destroying the fragment
        // cancels whichever await is pending.
        lifecycleScope.launch {

            val requestVersionCheckResult = requestVersionCheck()
            // False only arises when the version-check error dialog itself could not be shown; the
            // fragment then reports TSM unusable and finishes without running the agent check.
            if(!requestVersionCheckResult) {
                splashViewModel.setTsmUsable(requestVersionCheckResult)
                finishThisFragment()
                return@launch
            }

            // Only the agent check is bounded: 30000 ms, i.e. 30 seconds, covering the service
            // connect and any wait through 2005 or 2002 reports. The version check above has no
            // timeout and can wait as long as its dialog stays open.
            val result = withTimeoutOrNull(30000) {
                checkAgentState()
            }

            // Null means the timeout fired. False means checkAgentState or handleState has already
            // shown its own failure dialog, so nothing more is shown here. True lets the splash
            // move on.
            when(result) {
                null -> {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            getString(R.string.usim_agent_service_error),
                            getString(R.string.common_close)
                        ),
                        requestCode = R.id.dialog_base_app_terminated
                    )
                }

                false -> { }

                true -> {
                    finishThisFragment()
                }
            }
        }
    }

    /**
     * Returns true when the splash may continue to the agent check. On other SDKs it suspends on
     * requestVersionCheckDeferred until the listener or a dialog button completes it.
     */
    private suspend fun requestVersionCheck(): Boolean {
        TAG.logD("Build.VERSION.SDK_INT : ${Build.VERSION.SDK_INT}")

        // The range is inclusive, so SDK 28 returns true here while SDK 22 or 29 goes to TsmUtil.
        return if(Build.VERSION.SDK_INT in 23..28) {
            splashViewModel.setTsmUsable(true)
            true
        } else {
            // Assigned before the request is sent, so a callback arriving at any point after the
            // call finds it.
            requestVersionCheckDeferred = CompletableDeferred()
            TsmUtil.setVersionCheckServerType(Constants.TSM.target)
            TsmUtil.requestVersionCheck(context, object : TsmUtil.VersionCheckListener {
                override fun onVersionCheck(resultObject: JSONObject) {

                    try {
                        // getInt throws JSONException if resultCode is missing or not numeric; the
                        // catch below then shows the generic error dialog.
                        val resultCode = resultObject.getInt("resultCode")
                        TAG.logD("requestVersionCheck resultCode : $resultCode")

                        when (resultCode) {
                            1001 -> {
                                requestVersionCheckDeferred?.run {
                                    if (isActive)
                                        complete(true)
                                }
                            }

                            // 1003 is the only prompt with a way forward. Its negative button
                            // completes the deferred with true so the splash continues, and its
                            // positive button starts the agent install and closes the app.
                            1003 -> {
                                googleAnalytics(GA.GA.strCode, GA.COMMON_ERR.strCode);
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(
                                        false,
                                        getString(R.string.usim_agent_version_update_required),
                                        getString(R.string.dialog_btn_do_update),
                                        getString(R.string.common_cancel)
                                    ),
                                    requestCode = R.id.dialog_intro_splash_usim_agent_version_update_required_optional
                                )
                            }

                            // 1004 and 1002 offer no way forward: both buttons of their dialogs
                            // end in finishAffinity, so the deferred is not completed for them.
                            1004 -> {
                                googleAnalytics(GA.GA.strCode, GA.COMMON_ERR.strCode);
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(
                                        true,
                                        getString(R.string.usim_agent_version_install_required),
                                        getString(R.string.dialog_btn_do_install),
                                    ),
                                    requestCode = R.id.dialog_intro_splash_usim_agent_version_install_required
                                )
                            }

                            1002 -> {
                                googleAnalytics(GA.GA.strCode, GA.COMMON_ERR.strCode);
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(
                                        true,
                                        getString(R.string.usim_agent_version_update_required),
                                        getString(R.string.dialog_btn_do_update),
                                    ),
                                    requestCode = R.id.dialog_intro_splash_usim_agent_version_update_required
                                )
                            }

                            // 1000 and unlisted codes use dialog_base_app_terminated, whose
                            // buttons fall through to BaseFragment; nothing in this class
                            // completes the deferred for them.
                            1000 -> {
                                googleAnalytics(GA.GA.strCode, GA.COMMON_ERR.strCode);
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(
                                        true,
                                        getString(R.string.usim_agent_version_error),
                                        getString(R.string.common_ok)
                                    ),
                                    requestCode = R.id.dialog_base_app_terminated
                                )
                            }

                            else -> {
                                googleAnalytics(GA.GA.strCode, GA.COMMON_ERR.strCode);
                                // The code is passed as a format argument with a leading
                                // underscore, e.g. resultCode 1500 becomes "_1500" in the message.
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(
                                        true,
                                        getString(R.string.usim_agent_version_error_etc, "_$resultCode"),
                                        getString(R.string.common_ok)
                                    ),
                                    requestCode = R.id.dialog_base_app_terminated
                                )
                            }
                        }
                    } catch (ex: Exception) {
                        TAG.logD(Log.getStackTraceString(ex))
                        googleAnalytics(GA.GA.strCode, GA.COMMON_ERR.strCode);
                        // Showing the dialog can itself throw, for example when getString runs
                        // after the fragment has detached. Only then is the deferred completed
                        // with false, so the caller does not wait on a dialog that never appeared.
                        try {
                            showDialogFragment(
                                PassAlertDialogFragment.buildDialog(
                                    true,
                                    getString(R.string.usim_agent_version_error_etc),
                                    getString(R.string.common_ok)
                                ),
                                requestCode = R.id.dialog_base_app_terminated
                            )
                        } catch (ex: Exception) {
                            TAG.logD(Log.getStackTraceString(ex))
                            requestVersionCheckDeferred?.run {
                                if (isActive)
                                    complete(false)
                            }
                        }
                    }
                }
            })

            requestVersionCheckDeferred?.await() ?: false
        }
    }

    /**
     * Connects a TsmClient, waits for the connect callback, then waits for handleState to settle
     * checkAgentStateDeferred; returns false at the first failure.
     */
    private suspend fun checkAgentState(): Boolean {

        // Repeats the SDK 23 to 28 shortcut so this method returns true without building a client
        // on those versions, whoever calls it.
        if(Build.VERSION.SDK_INT in 23..28) {
            splashViewModel.setTsmUsable(true)
            return true
        }

        val connectToServiceDeferred = CompletableDeferred<Boolean>()
        // Uses the application context so the binding does not hold the activity; if the fragment
        // is detached, context is null and that null is passed as is.
        tsmClient = TsmClient(context?.applicationContext).apply {
            setServerType(Constants.TSM.target)
            setConnectListener(object : TsmClientConnectListener {
                override fun onServiceConnected() {
                    TAG.logD("Connect to service success")
                    // activityViewModels needs the host activity, so the view model is only
                    // touched while the fragment is still attached.
                    if(this@IntroSplashTsmCheckFragment.activity != null)
                        splashViewModel.setTsmUsable(true)
                    connectToServiceDeferred.run {
                        if (isActive)
                            complete(true)
                    }
                }

                override fun onServiceConnectFail() {
                    TAG.logD("Connect to service fail")
                    if(this@IntroSplashTsmCheckFragment.activity != null)
                        splashViewModel.setTsmUsable(false)
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            getString(R.string.usim_agent_connect_fail),
                            getString(R.string.common_ok)
                        ),
                        requestCode = R.id.dialog_base_app_terminated
                    )
                    connectToServiceDeferred.run {
                        if (isActive)
                            complete(false)
                    }
                }
            })
        }

        // The connect listener is registered before connecting, so neither callback can be missed.
        tsmClient?.connectToService()

        // Suspends until one of the two callbacks completes the deferred; the 30 second timeout in
        // onViewCreated can cancel this wait.
        val connectToServiceResult = connectToServiceDeferred.await()
        if(!connectToServiceResult)
            return false

        // Assigned only after a successful connection, so handleState finds a live deferred for
        // both the polled state and later callbacks.
        checkAgentStateDeferred = CompletableDeferred()
        tsmClient?.let {
            it.setStateListener(object : AgentStateListener {
                override fun onProgressChanged(progressObject: JSONObject?) {
                    try {
                        progressObject?.getString("progress")
                        progressObject?.getString("msg")
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                }

                // Later state changes arrive here and go through the same handleState as the first
                // poll, which is how a 2005 or 2002 report is eventually resolved.
                override fun onRequestState(state: Int) {
                    TAG.logD("onRequestState, state: $state")
                    handleState(state)
                }
            })

            // The current state is read directly and handled at once. A 2000 here completes the
            // deferred before the await below, so that await returns true immediately.
            val tsmState = it.requestAgentState()
            handleState(tsmState)
        }

        return checkAgentStateDeferred?.await() ?: false
    }

    /**
     * Maps an agent state code to an outcome. 2000 completes true, 2005 and 2002 leave the
     * deferred pending for a later report, and every other code shows a terminating dialog and
     * completes false. The isActive checks skip a second completion.
     */
    private fun handleState(state: Int) {
        TAG.logD("handleState : $state")

        try {
            when (state) {
                // usim정상
                2000 -> {
                    checkAgentStateDeferred?.run {
                        if (isActive)
                            complete(true)
                    }
                }

                // usim 사용 불가
                2001 -> {
                    // Each failure dialog is shown before the deferred completes, so the false
                    // branch in onViewCreated finds it already on screen and adds nothing.
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            getString(R.string.usim_agent_state_unusable),
                            getString(R.string.common_ok)
                        ),
                        requestCode = R.id.dialog_base_app_terminated
                    )
                    checkAgentStateDeferred?.run {
                        if (isActive)
                            complete(false)
                    }
                }

                // 대기 상태, 이후 onRequestState로 다시 전달됨
                2005 -> { }

                // 재부팅 필요
                2003 -> {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            getString(R.string.usim_agent_state_require_reboot),
                            getString(R.string.common_ok)
                        ),
                        requestCode = R.id.dialog_base_app_terminated
                    )
                    checkAgentStateDeferred?.run {
                        if (isActive)
                            complete(false)
                    }
                }

                // 서버에서 사용 불가 판정
                2004 -> {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            getString(R.string.usim_agent_state_unusable_from_server),
                            getString(R.string.common_ok)
                        ),
                        requestCode = R.id.dialog_base_app_terminated
                    )

                    checkAgentStateDeferred?.run {
                        if (isActive)
                            complete(false)
                    }
                }

                // 권한 허용 대기
                2002 -> {
                    // Only a toast is shown and the deferred stays pending until onRequestState
                    // delivers a final state or the 30 second timeout fires.
                    Toast.makeText(context, getString(R.string.usim_agent_state_permission_waiting), Toast.LENGTH_LONG).show()
                }

                // SMS Gateway 미지원
                2006 -> {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            getString(R.string.usim_agent_state_smsgw_smsc_unsupported),
                            getString(R.string.common_ok)
                        ),
                        requestCode = R.id.dialog_base_app_terminated
                    )
                    checkAgentStateDeferred?.run {
                        if (isActive)
                            complete(false)
                    }
                }

                // usim 재마운트 필요
                2007 -> {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            getString(R.string.usim_agent_state_usim_remount),
                            getString(R.string.common_ok)
                        ),
                        requestCode = R.id.dialog_base_app_terminated
                    )
                    checkAgentStateDeferred?.run {
                        if (isActive)
                            complete(false)
                    }
                }

                else -> {
                    // Unlisted states are shown with an underscore prefix, e.g. state 2099 becomes
                    // "_2099" in the message.
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            getString(R.string.usim_agent_state_error, "_$state"),
                            getString(R.string.common_ok)
                        ),
                        requestCode = R.id.dialog_base_app_terminated
                    )
                    checkAgentStateDeferred?.run {
                        if (isActive)
                            complete(false)
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception, such as getString after detach, completes false without a dialog, so
            // the await does not hang.
            TAG.logD(Log.getStackTraceString(ex))
            checkAgentStateDeferred?.run {
                if (isActive)
                    complete(false)
            }
        }
    }

    /**
     * Handles the second button of the version dialogs; request codes not listed here go to
     * BaseFragment.
     */
    override fun onClickDialogNegative(requestCode: Int) {
        when(requestCode) {
            R.id.dialog_intro_splash_usim_agent_version_update_required_optional -> {
                requestVersionCheckDeferred?.run {
                    if (isActive)
                        complete(true)
                }
            }

            R.id.dialog_intro_splash_usim_agent_version_install_required,
            R.id.dialog_intro_splash_usim_agent_version_update_required -> {
                // finishAffinity closes this activity and every activity below it in the same
                // task, ending the app rather than just the splash.
                getBaseActivity()?.run {
                    finishAffinity()
                }
            }

            else -> {
                super.onClickDialogNegative(requestCode)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // disable
        return true
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_intro_splash_usim_agent_version_update_required_optional,
            R.id.dialog_intro_splash_usim_agent_version_install_required,
            R.id.dialog_intro_splash_usim_agent_version_update_required -> {
                // Tries TsmUtil.installUsimAgent first. If that throws, it falls back to a store
                // page opened with ACTION_VIEW, and runCatching swallows any failure to start it,
                // such as no app handling the intent.
                getBaseActivity()?.run {
                    try {
                        TsmUtil.installUsimAgent(this)
                    } catch (ex: Exception) {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.priralio.tsmproxy")
                        )
                        kotlin.runCatching {
                            this@IntroSplashTsmCheckFragment.startActivity(intent)
                        }
                    }

                    // Runs whether or not an install screen was started, so this button always
                    // closes the app and never resumes the splash.
                    finishAffinity()
                }
            }

            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
