/*
 * Hosts a LinkViewerFragment in main_container. It copies the KEY_LINK_URL string extra from the
 * launching intent into the fragment's arguments.
 */
package com.priralio.smartotp.ui.certification.signing

import android.os.Bundle
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseActivity

class LinkViewerActivity : BaseActivity() {

    companion object {
        val TAG: String = LinkViewerActivity::class.java.simpleName
        const val KEY_LINK_URL = "KEY_LINK_URL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_link_viewer)
        setFragmentID(R.id.main_container)

        if (intent == null) {
            finish()
            return
        }

        intent?.let {
            val fragment =
                LinkViewerFragment()

            fragment.arguments = Bundle().apply {
                putString(KEY_LINK_URL, it.getStringExtra(KEY_LINK_URL))
            }

            // Any exception from the fragment switch is swallowed, leaving the container empty.
            runCatching {
                switchFragment(fragment)
            }
        }
    }
}
