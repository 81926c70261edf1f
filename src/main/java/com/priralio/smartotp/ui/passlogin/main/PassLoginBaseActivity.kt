/*
 * Runs a terms check before any PASS login screen shows content. onCreate calls requestTerms,
 * which builds the request on the IO dispatcher, calls the API and then takes one of three paths:
 * it shows an error dialog, opens PassLoginTermsActivity, or calls startFragment. The result of
 * the terms activity comes back through onActivityResult. There, RESULT_OK leads to startFragment
 * and any other result finishes the activity. Subclasses set their layout only inside
 * startFragment, so nothing is shown until the terms are settled.
 */
package com.priralio.smartotp.ui.passlogin.main

import com.priralio.smartotp.ui.common.context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.requestGetPassLoginTerms
import com.priralio.smartotp.framework.network.protocol.passlogin.GetPassLoginTerms
import com.priralio.smartotp.framework.vo.defaultservice.PassLoginTermsSet
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.passlogin.terms.PassLoginTermsActivity
import com.priralio.smartotp.util.DeviceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * PASS 로그인 화면 공통 Activity : 약관 동의 여부를 확인한 뒤 startFragment() 호출
 */

abstract class PassLoginBaseActivity : BaseActivity() {

	companion object {
		val TAG: String = PassLoginBaseActivity::class.java.simpleName
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		requestTerms()
	}

	private fun requestTerms() {
		// The dim stays on during both the request building and the API call, and it is cleared
		// only after the response arrives.
		setDim(true);
		lifecycleScope.launch {
			// The device ID lookup is awaited here, off the main thread.
			val req = withContext(Dispatchers.IO) {
				val svcMgmtNum = dataManager.appUserId;
				val custPartIdx = dataManager.appUserPartIdx;

				val current = "B"
				val deviceID = DeviceUtil.getAwaitDeviceIdString(context);

				GetPassLoginTerms.ReqGetTerms(current, svcMgmtNum, custPartIdx, deviceID)
			}

			val res = ApiManager.requestGetPassLoginTerms(this@PassLoginBaseActivity, req);

			setDim(false);

			// The code goes on only when ApiErrorControl returns true. Otherwise startFragment is
			// never reached from this path.
			if(ErrorManager.ApiErrorControl(this@PassLoginBaseActivity, res, R.id.dialog_base_finish_activity)) {
				val response = res.apiResponse as GetPassLoginTerms.ResGetTerms?

				val terms = response?.certTerms?.let { Terms.fromLogin(it) };
				// terms is null when the response, its certTerms or the result of Terms.fromLogin
				// is null.
				if(terms == null) {
					val message = getString(R.string.dialog_common_error_non_terminate_app);
					val dlg = PassAlertDialogFragment.buildDialog(false, message);
					// runCatching drops any exception thrown while the dialog is shown.
					runCatching {
						showDialogFragment(dlg, "", R.id.dialog_base_finish_activity)
					}
				} else {
					val termsSet = PassLoginTermsSet(terms);
					// Any remaining terms send the user to the terms screen first. Otherwise the
					// content starts at once.
					if(termsSet.hasRemainTerms()) {
						val intent = Intent(context, PassLoginTermsActivity::class.java);
						runCatching {
							// The enum ordinal serves as the request code, and onActivityResult
							// matches it against the same value.
							startActivityForResult(intent, PassUIRequestCode.REQ_PASS_LOGIN_TERM.ordinal);
							overridePendingTransition(0, 0);
						}
					} else {
						startFragment();
					}
				}
			}
		}
	}

	abstract fun startFragment();

	/**
	 * Other request codes only reach super and do nothing else here.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		super.onActivityResult(requestCode, resultCode, intent)
		if(requestCode == PassUIRequestCode.REQ_PASS_LOGIN_TERM.ordinal) {
			if(resultCode == RESULT_OK) {
				startFragment();
			} else {
				finish();
			}
		}
	}
}
