/*
 * Hosts a WebFinanceFragment for the intent's "content_url" string. It finishes at once if the
 * string is absent or empty, and otherwise passes it to the fragment under the same key.
 */
package com.priralio.smartotp.ui

import android.os.Bundle
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.view.WebFinanceFragment

class WebFinanceActivity : BaseActivity() {
    companion object {
        val TAG: String = WebFinanceActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_empty)
        setFragmentID(R.id.fragment_container)
        // A missing extra becomes empty, so the single check below covers both cases.
        val url = intent?.getStringExtra("content_url") ?: ""
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        val bridge = WebFinanceFragment()
        val bundle = Bundle()
        bundle.putString("content_url", url)
        bridge.arguments = bundle
        // A failure while adding the fragment is swallowed.
        runCatching { addFragment(bridge) }

    }
}
