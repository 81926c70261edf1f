/*
 * Shows PassLoginTermsFragment in the layout's fragment container and hands it the Bundle nested
 * in the launching intent's extras as its arguments.
 */
package com.priralio.smartotp.ui.passlogin.terms

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseActivity

class PassLoginTermsActivity : BaseActivity() {


    companion object {
        val KEY_TERMS = "KEY_TERMS"
        val KEY_COMPANY_NM = "KEY_COMPANY_NM"
        val KEY_CTN = "KEY_CTN"
        val KEY_BUNDLE = "KEY_BUNDLE"

        val TAG = PassLoginTermsActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pass_login_terms)
        setFragmentID(R.id.fragment_container)

        // The safe cast gives null when the extra is missing or is not a Bundle, and the fragment
        // then starts without arguments.
        val bundle = intent?.extras?.get(KEY_BUNDLE) as? Bundle
        val fragment: Fragment = PassLoginTermsFragment()

        if (bundle != null) {
            fragment.arguments = bundle
        }
        switchFragment(fragment)
    }
}
