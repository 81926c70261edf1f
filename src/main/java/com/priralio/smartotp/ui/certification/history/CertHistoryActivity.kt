/*
 * Hosts the certification history screen by inflating the activity layout and showing a
 * CertHistoryFragment in the main container through BaseActivity's fragment switching.
 */
package com.priralio.smartotp.ui.certification.history

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseActivity

class CertHistoryActivity: BaseActivity() {

    companion object {
        val TAG: String = CertHistoryActivity::class.java.simpleName
        const val KEY_HIDE_CLOSE_BTN = "KEY_HIDE_CLOSE_BTN"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cert_history)

        val fragment: Fragment = CertHistoryFragment()
        // The launching intent's extras become the fragment's arguments, so the fragment reads
        // whatever keys the caller put in.
        intent?.let {
            fragment.arguments = it.extras
        }
        setFragmentID(R.id.main_container)
        switchFragment(fragment)
    }
}
