/*
 * Shows a login-complete screen with the company name, then opens the calling app and finishes the
 * host activity. The redirect happens after a delay posted in onViewCreated, or right away on back
 * press. Arguments must be set before onCreate; without them the fragment is closed through
 * finishThisFragment. The same runnable instance is removed on redirect and in onDestroyView, so
 * the redirect runs at most once and never after the view is gone.
 */
package com.priralio.smartotp.ui.passlogin.auth

import com.priralio.smartotp.util.logd
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.fontViews.PassTextView

/**
 * 패스로그인 인증완료 화면.
 */
class PassLoginAuthEndFragment : BaseFragment() {

    private var companyName: String? = null
    private var callbackPackage: String? = null
    private var callbackScheme: String? = null
    private val redirectHandler = Handler(Looper.getMainLooper())
    /**
     * Kept as a field so that removeCallbacks can cancel this exact instance.
     */
    private val redirectRunnable = Runnable { redirectToCallback() }

    /**
     * 콜백 스킴으로 호출한 앱을 열고 화면을 종료.
     */
    private fun redirectToCallback() {
        // Cancels the pending delayed call so that a back press before the delay ends does not
        // redirect a second time.
        redirectHandler.removeCallbacks(redirectRunnable)
        val scheme = callbackScheme
        // A missing key reads as "" in onCreate, so this finishes the activity without launching
        // anything.
        if (callbackPackage.isNullOrEmpty() || scheme.isNullOrEmpty()) {
            baseActivity?.finish()
            return
        }
        val sbScheme = StringBuilder(scheme)
            .append("://passlogin?code=S000")
        "PASS LOGIN CALLBACK $sbScheme".logd()

        try {
            val uriScheme = sbScheme.toString()
            "PASS LOGIN CALLBACK $sbScheme".logd()
            val uri = Uri.parse(uriScheme)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // The intent only resolves inside the callback package. If no activity there handles
            // the URI, startActivity throws, the catch below swallows it, and the activity still
            // finishes.
            intent.setPackage(callbackPackage)
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs whether or not the launch succeeded.
        baseActivity?.finish()
    }

    override fun onBackPressed(): Boolean {
        // Back skips the remaining delay and redirects at once.
        redirectToCallback()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Missing keys default to "", so the completion text is formatted with an empty name.
            companyName = it.getString(KEY_COMPANY_NAME, "")
            callbackPackage = it.getString(KEY_CALLBACK_PACKAGE, "")
            callbackScheme = it.getString(KEY_CALLBACK_SCHEME, "")
        } ?: let {
            finishThisFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pass_login_auth_end, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<PassTextView>(R.id.tv_auth_complete)?.run {
            val stringFormat = getString(R.string.pass_login_auth_complete)
            text = String.format(stringFormat, companyName)
        }
        // 3초 뒤에 콜백 호출.
        redirectHandler.postDelayed(redirectRunnable, TIME)
    }

    override fun onDestroyView() {
        // Stops a pending redirect from firing after the view is destroyed.
        redirectHandler.removeCallbacks(redirectRunnable)
        super.onDestroyView()
    }

    companion object {
        val TAG: String = PassLoginAuthEndFragment::class.java.simpleName
        /**
         * Delay in milliseconds passed to postDelayed.
         */
        private const val TIME = 3000L
        const val KEY_COMPANY_NAME = "company_nm"
        const val KEY_CALLBACK_PACKAGE = "callback_package"
        const val KEY_CALLBACK_SCHEME = "callback_scheme"
    }
}
