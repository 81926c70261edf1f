package com.priralio.smartotp.ui.passlogin.history

import android.widget.ImageView
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.passlogin.main.PassLoginBaseActivity

/**
 * PASS 로그인 인증 이력 화면: 약관 확인(PassLoginBaseActivity) 뒤 이력 목록을 띄운다.
 */
class PassLoginAuthHistoryActivity : PassLoginBaseActivity() {

	override fun startFragment() {
		setContentView(R.layout.activity_pass_login_main)
		setFragmentID(R.id.fm_main)

		findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { finish() }
		findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { finish() }

		addFragment(PassLoginAuthHistoryFragment())
	}
}
