/*
 * Hosts a MainEventPopupFragment in an empty layout and hands it the serializable popup config
 * from the launching intent. If there is no config, the activity closes at once. Otherwise the
 * config is copied into the fragment's arguments under the same KEY_CONFIG key before the fragment
 * is added.
 */
package com.priralio.smartotp.ui

import android.os.Bundle
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.MainFragment.MainEventPopupFragment
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.view.WebBridgeFragment

class MainEventPopupActivity : BaseActivity() {
    companion object {
        val TAG: String = MainEventPopupActivity::class.java.simpleName
        const val KEY_CONFIG = "KEY_CONFIG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)

        setFragmentID(R.id.fragment_container)

        // The safe cast turns a missing extra, or one of another type, into null, which closes the
        // screen.
        val configFragment = intent?.getSerializableExtra(KEY_CONFIG) as? WebBridgeFragment.ConfigFragment
        if (configFragment == null) {
            finish()
            return
        }

        val fragment = MainEventPopupFragment().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_CONFIG, configFragment)
            }
        }

        try {
            addFragment(fragment)
        } catch (e: Throwable) {
            // 프래그먼트 추가 실패 시 무시
        }
    }
}
