/*
 * Builds the main PASS login screen once the base class has cleared the terms. startFragment
 * inflates the layout, hides the back arrow, maps close to back navigation and adds the site list
 * fragment.
 */
package com.priralio.smartotp.ui.passlogin.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.priralio.smartotp.R

class PassLoginMainActivity : PassLoginBaseActivity(){

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	override fun startFragment() {
		setContentView(R.layout.activity_pass_login_main)
		// This is set before addFragment below, which adds the fragment.
		setFragmentID(R.id.fm_main);

		var ivBack = findViewById<ImageView>(R.id.iv_back)
		ivBack?.visibility = View.GONE;

		var ivClose = findViewById<ImageView>(R.id.iv_close);
		ivClose?.setOnClickListener {
			onBackPressed()
		}

		addFragment(PassLoginMainSiteListFragment())
	}

	companion object {
		const val NOTI_TYPE_JOIN = "J"
	}
}
