/*
 * Hosts SignDocuFragment and passes it the serializable KEY_SIGN_DATA extra from the launching
 * intent. When that extra is absent, it goes back to CertMainActivity and finishes. The back key
 * takes the same path instead of the default behaviour.
 */
package com.priralio.smartotp.ui.certification.signing

import android.content.Intent
import android.os.Bundle
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.certification.main.CertMainActivity
import com.priralio.smartotp.ui.common.BaseActivity

class SignDocuActivity : BaseActivity() {

    companion object {
        val TAG: String = SignDocuActivity::class.java.simpleName
        const val KEY_SIGN_DATA = "KEY_SIGN_DATA"
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing CertMainActivity in the task is brought forward.
     * Activities above it are removed rather than a new copy being created.
     */
    override fun onBackPressed() {
        val intent = Intent(this, CertMainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        try {
            startActivity(intent)
            // Zero resources turn off the transition animation.
            overridePendingTransition(0, 0)
        } catch (e: Throwable) {
            // failure to open the main screen is ignored
        }
        // Runs even when startActivity throws, so this screen always closes.
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_docu)
        // The container is registered before switchFragment places the fragment below.
        setFragmentID(R.id.main_container)

        // The payload is forwarded under the same key, so the fragment reads it with
        // KEY_SIGN_DATA.
        intent.getSerializableExtra(KEY_SIGN_DATA)?.also {
            val fragment = SignDocuFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_SIGN_DATA, it)
                }
            }
            try {
                switchFragment(fragment)
            } catch (e: Throwable) {
                // failure to show the fragment is ignored
            }

        } ?: run {
            val intent = Intent(this, CertMainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            try {
                startActivity(intent)
                overridePendingTransition(0, 0)
            } catch (e: Throwable) {
                // failure to open the main screen is ignored
            }
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
