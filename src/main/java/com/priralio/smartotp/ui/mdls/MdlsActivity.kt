/*
 * Hosts a single fragment chosen from the launch intent. A non-empty maintenance message shows
 * MdlsUnusableFragment with that message. Otherwise the start-type extra selects either the main
 * fragment or the terms fragment in agree-only mode. Open and close transitions are disabled, and
 * the fragment is added from a lifecycle coroutine once the activity reaches the created state.
 */
package com.priralio.smartotp.ui.mdls

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseActivity

class MdlsActivity : BaseActivity() {

    enum class StartType {
        NORMAL, JOIN_TERMS
    }

    companion object {
        val TAG = MdlsActivity::class.java.simpleName

        const val KEY_MAINTENANCE_MESSAGE = "KEY_MAINTENANCE_MESSAGE"
        const val KEY_START_TYPE = "KEY_START_TYPE"
    }

    override fun finish() {
        // Passing 0, 0 removes the close animation, the same as in onCreate, so the screen leaves
        // without a transition.
        overridePendingTransition(0, 0)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(0, 0)
        // Only below API 23 does this activity set FLAG_SECURE itself, and it does so before
        // super.onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fm_container)
        setFragmentID(R.id.fragment_container)

        // A missing intent or extra becomes the empty string, which leads to the start-type branch
        // below.
        val maintenanceMessage = intent?.getStringExtra(KEY_MAINTENANCE_MESSAGE) ?: ""

        lifecycleScope.launchWhenCreated {
            val fragment: Fragment = if (maintenanceMessage.isNotEmpty()) {
                MdlsUnusableFragment().apply {
                    arguments = bundleOf("KEY_NOTICE_MESSAGE" to maintenanceMessage)
                }
            } else {
                // The safe cast sends a missing or non-StartType extra to NORMAL.
                val startType = intent?.getSerializableExtra(KEY_START_TYPE) as? StartType ?: StartType.NORMAL
                when (startType) {
                    StartType.NORMAL -> {
                        MdlsMainFragment()
                    }
                    StartType.JOIN_TERMS -> {
                        MdlsTermsFragment().apply {
                            // JOIN_TERMS opens the terms screen in ONLY_AGREE mode instead of the
                            // main screen.
                            arguments = bundleOf("KEY_TERM_PROCESS_TYPE" to MdlsTermsFragment.ProcessType.ONLY_AGREE)
                        }
                    }
                }
            }
            addFragment(fragment)
        }
    }
}
