/*
 * Hosts the authentication history screen. onCreate inflates the layout, registers cl_container as
 * the fragment host, and then shows MainAuthHistoryFragmentV2 in it.
 */
package com.priralio.smartotp.ui

import android.os.Bundle
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.MainFragment.MainAuthHistoryFragmentV2
import com.priralio.smartotp.ui.common.BaseActivity

class MainAuthHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_auth_history)
        setFragmentID(R.id.cl_container)
        switchFragment(MainAuthHistoryFragmentV2())
    }


    companion object {
        val TAG: String = MainAuthHistoryActivity::class.java.simpleName
    }
}
