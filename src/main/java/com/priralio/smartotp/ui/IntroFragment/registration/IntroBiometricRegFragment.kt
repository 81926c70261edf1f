/*
 * Offers biometric registration during sign-up. Declining, or any registration result, leads to
 * navigateNext, which opens MainActivity with the join flag and the analytics path and then
 * finishes the current activity. A successful result first stores BIOMETRIC as the main
 * authenticator type. The analytics path comes from the fragment arguments and falls back to the
 * UNKNOWN path.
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
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.fontViews.PassButton
import kotlinx.coroutines.launch

class IntroBiometricRegFragment : BaseFragment() {
    companion object {
        val TAG: String = IntroBiometricRegFragment::class.java.simpleName
        const val KEY_START_FROM_STR_GAPATH = "KEY_START_FROM_STR_GAPATH"
    }
    /**
     * Read by navigateNext. onViewCreated replaces the initial empty value with the argument or
     * the UNKNOWN path.
     */
    private var gaPath : String? = ""

    private fun navigateNext() {
        // Does nothing when no base activity is attached. Otherwise the activity is finished right
        // after MainActivity is started, so it is not left beneath it.
        this.getBaseActivity()?.also { activity ->
            activity.startActivity(Intent(getBaseActivity(), MainActivity::class.java).apply {
                putExtra("key_is_join_after", true)
                putExtra(KEY_START_FROM_STR_GAPATH, gaPath)
            })
            activity.finish()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_intro_additional_reg_biometric, container, false)
    }

    override fun onResultRegistration(isSuccess: Boolean) {
        // With true, the main type is set before navigateNext runs in the same coroutine. With
        // false, navigation happens without changing the type.
        lifecycleScope.launch {
            if (isSuccess) {
                ApiManager.setMainAuthenticatorType(context, ReqSetMainAuthenticatorType().apply {
                    setAuthenticatorType(AuthenticatorType.BIOMETRIC)
                })
            }
            navigateNext()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getString uses the UNKNOWN default only when the key is missing or its value is null, so
        // an empty string passed in is caught by the check below.
        gaPath = arguments?.getString(KEY_START_FROM_STR_GAPATH,GAPATH.UNKNOWN.getStrGAPath())
        if ( gaPath.isNullOrEmpty()) {
            gaPath = GAPATH.UNKNOWN.getStrGAPath()
        }

        view.findViewById<PassButton>(R.id.bt_no)?.setOnClickListener {
            navigateNext()
        }

        view.findViewById<PassButton>(R.id.bt_ok)?.setOnClickListener {
            setDim(true)
            startRegistrationPassJoin(AuthenticatorType.BIOMETRIC)
        }
        val gaCode1 = GA.GA.strCode
        val gaCode2 = GA.JOIN_BIO.strCode
        this.googleAnalytics(gaCode1,gaCode2)
    }


    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
