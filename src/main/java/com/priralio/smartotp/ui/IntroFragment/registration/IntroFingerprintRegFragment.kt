/*
 * Offers fingerprint registration, then routes the user according to a work type read from the
 * fragment arguments. Declining, or any registration result, calls navigateNext, and a successful
 * result first stores FINGERPRINT as the main authenticator type. SERVICE_JOIN opens MainActivity
 * with the join flag and the analytics path and finishes the current activity. USIM_TO_MEMORY
 * returns to the intro splash screen.
 */
package com.priralio.smartotp.ui.IntroFragment.registration

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.priralio.fido.api.param.request.ReqSetMainAuthenticatorType
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.setMainAuthenticatorType
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.IntroFragment.splash.IntroSplashV2Fragment
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.fontViews.PassButton
import kotlinx.coroutines.launch

class IntroFingerprintRegFragment : BaseFragment() {
    companion object {
        val TAG = IntroFingerprintRegFragment::class.java.simpleName
        const val KEY_WORK_TYPE = "KEY_WORK_TYPE"
        const val KEY_START_FROM_STR_GAPATH = "KEY_START_FROM_STR_GAPATH"
    }

    /**
     * Chooses the destination in navigateNext. SERVICE_JOIN is used whenever the argument is
     * absent or is not a WorkType.
     */
    enum class WorkType {
        SERVICE_JOIN,
        USIM_TO_MEMORY,
    }

    private var workType = WorkType.SERVICE_JOIN
    private var gaPath: String = GAPATH.UNKNOWN.getStrGAPath()

    private fun navigateNext() {
        this.getBaseActivity()?.also { activity ->
            when (workType) {
                WorkType.SERVICE_JOIN -> {
                    activity.startActivity(Intent(getBaseActivity(), MainActivity::class.java).apply {
                        putExtra("key_is_join_after", true)
                        putExtra(KEY_START_FROM_STR_GAPATH, gaPath)
                    })
                    activity.finish()
                }
                WorkType.USIM_TO_MEMORY -> {
                    // Inside IntroActivity only the fragment is swapped. From any other activity a
                    // fresh IntroActivity is started as a new task, finishAffinity closes this
                    // activity and those below it with the same affinity, and the zero transition
                    // arguments suppress the animation.
                    if (activity is IntroActivity) {
                        activity.switchFragment(IntroSplashV2Fragment())
                    } else {
                        activity.startActivity(Intent(activity,IntroActivity::class.java).apply {
                            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
                        activity.finishAffinity()
                        activity.overridePendingTransition(0, 0)
                    }
                }
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_intro_reg_fingerprint, container, false)
    }

    override fun onResultRegistration(isSuccess: Boolean) {
        // navigateNext runs after setMainAuthenticatorType in the same coroutine, which is tied to
        // the fragment's lifecycle.
        lifecycleScope.launch {
            if (isSuccess) {
                ApiManager.setMainAuthenticatorType(context, ReqSetMainAuthenticatorType().apply {
                    setAuthenticatorType(AuthenticatorType.FINGERPRINT)
                })
            }
            navigateNext()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.also { b ->
            workType = b.getSerializable(KEY_WORK_TYPE) as? WorkType ?: WorkType.SERVICE_JOIN
            // Unlike the biometric screen, an empty string stored under this key is kept as is.
            // UNKNOWN is used only for a missing or null value.
            gaPath = b.getString(KEY_START_FROM_STR_GAPATH,GAPATH.UNKNOWN.getStrGAPath())
        }

        view.findViewById<PassButton>(R.id.bt_no)?.setOnClickListener {
            navigateNext()
        }

        view.findViewById<PassButton>(R.id.bt_ok)?.setOnClickListener {
            setDim(true)
            startRegistrationPassJoin(AuthenticatorType.FINGERPRINT)
        }
        val gaCode1 = GA.GA.strCode
        val gaCode2 = GA.JOIN_FINGERPRINT.strCode
        this.googleAnalytics(gaCode1,gaCode2)
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
