/*
 * Hosts a WebBridgeFragment. It takes a WebBridgeFragment.ConfigFragment from the intent under
 * KEY_CONFIG, finishes at once if that is missing or of another type, and otherwise passes it in
 * the fragment's arguments under the same key.
 */
package com.priralio.smartotp.ui

import android.os.Bundle
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.view.WebBridgeFragment

class WebBridgeActivity : BaseActivity() {

    companion object {
        val TAG: String = WebBridgeActivity::class.java.simpleName
        const val KEY_CONFIG = "KEY_CONFIG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_empty)
        setFragmentID(R.id.fragment_container)
        val config = intent?.getSerializableExtra(KEY_CONFIG)?.let { it as? WebBridgeFragment.ConfigFragment }
        if (null == config) {
            finish()
            return
        }
        val bridge = WebBridgeFragment()
        val bundle = Bundle()
        bundle.putSerializable(KEY_CONFIG, config)
        bridge.arguments = bundle
        // A failure while adding the fragment is swallowed.
        runCatching { addFragment(bridge) }

    }

}
