/*
 * Asks for authentication at most once every five minutes, tracking the last success in the
 * companion's authTime, which is shared by all instances. When the request is not forced and the
 * interval has not passed, onCreate returns RESULT_OK at once without showing anything. Otherwise
 * it shows SignAuthFragment with compName and receives its outcome through onResultAuth.
 */
package com.priralio.smartotp.ui.certification.signing

import android.os.Bundle
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.common.BaseActivity
import java.util.Date

class SignAuthActivity : BaseActivity(), AuthResultDelegate {
    var isForceAuth = false

    companion object {
        /**
         * 1000 * 60 * 5 = 300000 ms, which is five minutes.
         */
        private const val AUTHENTIFICATION_INTERVAL = 1000 * 60 * 5
        var authTime: Long = 0

        val TAG: String = SignAuthActivity::class.java.simpleName
        const val KEY_FORCE_AUTH = "KEY_FORCE_AUTH"

        @JvmStatic
        fun resetAuthTimer() {
            authTime = 0
        }

        fun checkNeedAuth(): Boolean {
            // With authTime at 0 the difference is the whole epoch time, so authentication is
            // always needed. It is also needed again at exactly 300000 ms after a success.
            val diffute = Date().time - authTime
            return diffute >= AUTHENTIFICATION_INTERVAL
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.let {
            isForceAuth = it.getBooleanExtra(KEY_FORCE_AUTH, false)
        }

        if (!isForceAuth && !checkNeedAuth()) {
            setResult(RESULT_OK)
            finish()
            overridePendingTransition(0, 0)
            return
        }

        setContentView(R.layout.activity_sign_auth)
        setFragmentID(R.id.main_container)

        val fragment = SignAuthFragment()
        fragment.arguments = Bundle().apply {
            putString("compName", intent?.getStringExtra("compName"))
        }
        fragment.onResultAuth = this

        runCatching {
            switchFragment(
                fragment
            )
        }
    }

    override fun onResultAuth(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        if (isSuccess) {
            // A successful forced authentication does not restart the timer, so it never extends
            // the skip window.
            if (!isForceAuth) {
                authTime = Date().time
            }
            setResult(RESULT_OK)
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
        overridePendingTransition(0, 0)
    }
}
