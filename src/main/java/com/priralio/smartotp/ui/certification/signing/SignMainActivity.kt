/*
 * Runs one signing request on screen. The launching intent must carry a Certification.CertContent.
 * It is stored in SignMainViewModel.signData before getAuthKey starts the work, while a
 * SignProgressFragment is shown. Results come back as view model events: on completion the
 * progress fragment is stopped and removed, and a completion fragment chosen by service type
 * replaces it. Password or signing-library errors lead to certificate revocation, and other API
 * errors lead back to CertMainActivity.
 */
package com.priralio.smartotp.ui.certification.signing

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.ActivitySignMainBinding
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.constants.certification.SignServiceType
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.certification.main.CertMainActivity
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.certification.SignMainViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SignMainActivity : BaseActivity() {

	private lateinit var dataBinding: ActivitySignMainBinding

	private val viewModel: SignMainViewModel by viewModels()

	/**
	 * Kept so SIGNING_COMPLETE can stop its animation and remove it; stays null only when onCreate
	 * exits early.
	 */
	var progressFragment: SignProgressFragment? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		overridePendingTransition(0, 0)

		super.onCreate(savedInstanceState)

		dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_sign_main)
		dataBinding.lifecycleOwner = this
		dataBinding.model = viewModel

		setFragmentID(R.id.main_container)
		observeForeverViewModelEvent(viewModel)

		// A missing intent, or an extra that is null or not a CertContent, closes the screen
		// before any fragment is added or request is started.
		if (intent == null) {
			finish()
			return
		}

		val serializable = intent.getSerializableExtra(KEY_CERT_CONTENT)
		if (serializable !is Certification.CertContent) {
			finish()
			return
		}

		progressFragment = SignProgressFragment().apply {
			// A null serviceTycd is passed to setType as SignServiceType.NONE, while the argument
			// bundle still gets the raw, possibly null, value.
			setType(serializable.serviceTycd ?: SignServiceType.NONE)
			arguments = Bundle().apply {
				putSerializable(KEY_CERT_SERVICE_CD, serializable.serviceTycd)
			}
		}
		addFragment(progressFragment!!)

		// The completion handlers read signData, so it is assigned here before the request is
		// started.
		viewModel.signData = serializable
		viewModel.getAuthKey()
	}

	override fun onViewModelEvent(eventId: Int, param: Any) {
		super.onViewModelEvent(eventId, param)

		// 1000: signing completed, 1003: certificate deleted
		when (eventId) {
			SignMainViewModel.SIGNING_COMPLETE -> {
				progressFragment?.let {
					it.stopAnimation()
					finishFragment(it)
				}

				// Only the three SIMPLE_* types get the impress layout; any other value, including
				// NONE or null, gets the document layout, which adds a completion time and a
				// customer service phone number.
				when (viewModel.signData.serviceTycd) {
					SignServiceType.SIMPLE_IMPRESS, SignServiceType.SIMPLE_LOGIN, SignServiceType.SIMPLE_CERT -> {
						val fragment = SignImpressCompleteFragment().apply {
							arguments = Bundle().apply {
								putSerializable(KEY_CERT_SERVICE_CD, viewModel.signData.serviceTycd)
								putString(KEY_COMPANY_LOGO_URL, viewModel.signData.companyMediumLogoURL)
								putString(KEY_CPNAME, viewModel.signData.companyNm)
								putString(KEY_CERT_TITLE, viewModel.signData.reqTitle)
							}
						}
						// Any exception from switchFragment is dropped, so the screen stays as it
						// was.
						runCatching {
							switchFragment(fragment)
						}
					}

					else -> {
						// Time of the event on the device, at minute precision, formatted with the
						// Korean locale.
						val dateStr = SimpleDateFormat(
							"yyyy.MM.dd HH:mm", Locale.KOREAN
						).format(Date())

						val fragment = SignDocuCompleteFragment().apply {
							arguments = Bundle().apply {
								putSerializable(KEY_CERT_SERVICE_CD, viewModel.signData.serviceTycd)
								putString(KEY_COMPANY_LOGO_URL, viewModel.signData.companyMediumLogoURL)
								putString(KEY_CPNAME, viewModel.signData.companyNm)
								putString(KEY_CERT_TITLE, viewModel.signData.reqTitle)
								putString(KEY_COMELETE_TIME, dateStr)
								putString(KEY_CS_PHONE_NO, viewModel.signData.reqCSPhoneNo)
							}
						}
						runCatching {
							switchFragment(fragment)
						}
					}
				}
			}

			SignMainViewModel.CERT_DELETE -> {
				onDeleteCert()
			}
		}
	}

	override fun onViewModelEventApiError(errorId: Int, result: Result<*>) {
		when (errorId) {
			// Both error ids share one dialog, and confirming it revokes the certificate through
			// the view model.
			SignMainViewModel.CHANGE_PASSWORD, SignMainViewModel.SIGN_LIB_ERROR -> {
				val message = getString(R.string.cert_change_pw_error)
				val dialog =
					PassAlertDialogFragment.buildDialog(true, message, "", "")
				runCatching {
					showDialogFragment(dialog, "", R.id.dialog_change_passwd_error)
				}
			}
			else -> {
				ErrorManager.ApiErrorControl(this@SignMainActivity, result, R.id.dialog_cert_sign_failure)
			}
		}
	}

	/**
	 * Dispatches on the dialog id given when the dialog was shown; ids not handled here go to
	 * BaseActivity.
	 */
	override fun onClickDialogPositive(requestCode: Int) {
		when (requestCode) {
			R.id.dialog_cert_sign_failure -> {
				onFailureSigning()
			}
			R.id.dialog_change_passwd_error -> {
				viewModel.revokeCertificate()
			}
			else -> {
				super.onClickDialogPositive(requestCode)
			}
		}
	}

	private fun onFailureSigning() {
		// CLEAR_TOP with SINGLE_TOP brings an existing CertMainActivity forward and clears the
		// activities above it, and finish then closes this screen as well.
		val mainIntent = Intent(getContext(), CertMainActivity::class.java).apply {
			flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
					Intent.FLAG_ACTIVITY_SINGLE_TOP or
					Intent.FLAG_ACTIVITY_NEW_TASK
		}
		runCatching {
			startActivity(mainIntent)
			finish()
		}
	}

	private fun onDeleteCert() {
		// Same navigation as onFailureSigning, reached when the view model reports CERT_DELETE.
		val mainIntent = Intent(getContext(), CertMainActivity::class.java).apply {
			flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
					Intent.FLAG_ACTIVITY_SINGLE_TOP or
					Intent.FLAG_ACTIVITY_NEW_TASK
		}
		runCatching {
			startActivity(mainIntent)
			finish()
		}
	}

	/**
	 * Keys shared by intent extras and fragment argument bundles; the fragments that read these
	 * arguments must use the same strings.
	 */
	companion object {
		val TAG = SignMainActivity::class.java.simpleName

		const val KEY_IS_INTRO = "is_intro"

		const val KEY_CERT_TXID = "KEY_CERT_TXID"
		const val KEY_CERT_CONTENT = "KEY_CERT_CONTENT"

		const val KEY_CERT_SERVICE_CD = "cert_service_cd"

		const val KEY_CERT_USER_NM = "cert_user_nm"
		const val KEY_COMPANY_LOGO_URL = "company_logo_url"

		const val KEY_CPNAME = "cpname"
		const val KEY_CERT_TITLE = "cert_title"
		const val KEY_COMELETE_TIME = "complete_time"
		const val KEY_CERT_END_DTTM = "cert_end_dttm"

		const val KEY_CS_PHONE_NO = "cs_phone_no"
	}
}
