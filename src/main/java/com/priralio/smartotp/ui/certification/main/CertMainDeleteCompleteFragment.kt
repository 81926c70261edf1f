/*
 * Shows the screen confirming that a certificate was deleted and logs the
 * PASSCERTI_GENERAL_SETTING_DELETE analytics event each time its view is created. When the close
 * button is tapped, it returns the host activity to CertMainEmptyFragment.
 */
package com.priralio.smartotp.ui.certification.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA

class CertMainDeleteCompleteFragment: BaseFragment() {
    companion object {
        val TAG: String = CertMainDeleteCompleteFragment::class.java.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cert_main_delete_complete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses a plain View.OnClickListener rather than OnSingleClickListener, so every tap
        // reaches switchFragment; the call is skipped when baseActivity is null.
        view.findViewById<Button>(R.id.btn_close).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                baseActivity?.switchFragment(CertMainEmptyFragment())
            }
        })
        googleAnalytics(GA.GA.strCode, GA.PASSCERTI_GENERAL_SETTING_DELETE.strCode)
    }
}
