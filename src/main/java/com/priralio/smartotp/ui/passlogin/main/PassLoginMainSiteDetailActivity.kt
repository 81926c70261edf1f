/*
 * Builds the site detail screen on the same layout as the main screen. The back arrow finishes
 * this activity. The close button brings MainActivity to the front. The detail fragment receives
 * this activity's intent extras as its arguments.
 */
package com.priralio.smartotp.ui.passlogin.main

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.MainActivity

class PassLoginMainSiteDetailActivity : PassLoginBaseActivity() {

	companion object{
		val TAG = PassLoginMainSiteDetailActivity::class.java.simpleName
	}

	/**
	 * System back finishes getBaseActivity() instead of running the default back handling.
	 */
	override fun onBackPressed() {
		getBaseActivity().finish()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	override fun startFragment() {
		setContentView(R.layout.activity_pass_login_main)
		setFragmentID(R.id.fm_main)

		var ivBack = findViewById<ImageView>(R.id.iv_back)
		ivBack.setOnClickListener {
			finish()
		}

		var ivClose = findViewById<ImageView>(R.id.iv_close)
		ivClose.setOnClickListener {
			val intent = Intent(getBaseActivity(), MainActivity::class.java)
			// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes
			// the activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		var fragment = PassLoginMainSiteDetailFragment()
		// The extras are passed through as given, and they are null when the intent carries none.
		fragment.arguments = intent?.extras;

		addFragment(fragment)
	}
}
