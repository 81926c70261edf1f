/*
 * Turns the outcome of the authentication step in the change-main provisioning flow into either
 * closing the activity or a dialog. onSuccess closes with success. onError first runs
 * checkAuthenticatorErrorCode, which may show a failure dialog and set
 * invalidatedAuthenticatorType. When the user confirms that dialog, onClickDialogPositive reads
 * the same field to decide whether to deregister that authenticator before closing with failure.
 */
package com.priralio.smartotp.provisioning.auth

import android.content.Intent
import com.priralio.fido.api.ResultCode
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.helper.AuthenticatorResult
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ChangeMainDelegate(activity: ProvisioningActivity) : BaseAuthDelegate(activity) {
	
	companion object {
		val TAG = ChangeMainDelegate::class.java.simpleName
	}
	
	/**
	 * Success needs no further checks; the activity is closed with a positive result and an empty
	 * Intent.
	 */
	override suspend fun onSuccess(authenticatorResult: AuthenticatorResult) {
		returnActivity(true)
	}
	
	override suspend fun checkAuthenticatorErrorCode(
		authenticatorResult: AuthenticatorResult,
		authenticatorType: AuthenticatorType?
	): Boolean {
		// Returning true means the code was handled here, so onError does nothing more; returning
		// false sends it to onError's cancel or generic-error handling.
		when (authenticatorResult.fidoResultCode) {
			ResultCode.AUTHENTICATOR_NOT_ENROLLED,
			ResultCode.AUTHENTICATOR_HW_UNAVAILABLE,
			ResultCode.AUTHENTICATOR_UNABLE_TO_PROCESS,
			ResultCode.AUTHENTICATOR_TIMEOUT,
			ResultCode.AUTHENTICATOR_NO_SPACE,
			ResultCode.AUTHENTICATOR_ERROR_VENDOR,
			ResultCode.AUTHENTICATOR_HW_NOT_PRESENT,
			ResultCode.AUTHENTICATOR_NO_DEVICE_CREDENTIAL,
			ResultCode.AUTHENTICATOR_NO_DETECTED_BIOMETRICS,
			ResultCode.AUTHENTICATOR_ERROR_SENSOR,
			ResultCode.AUTHENTICATOR_VIEW_SETTING,
			ResultCode.AUTHENTICATOR_UNDEFINED,
			ResultCode.AUTHENTICATOR_LOCKOUT,
			ResultCode.AUTHENTICATOR_LOCKOUT_PERMANENT -> {
				
				// With no type there is nothing to show or deregister, yet the result still counts
				// as handled.
				if (authenticatorType == null) return true
				
				// The stored failure count for this type picks the message: 5 or more means
				// re-registration is required.
				val failedCnt = DataManager.getInstance().getAuthFailedCount(authenticatorType)
				when (authenticatorType) {
					AuthenticatorType.BIOMETRIC -> {
						// For BIOMETRIC, any lockout code also leads to the re-registration
						// message. For example, a count of 4 with TIMEOUT shows the plain failure
						// dialog, while a count of 4 with LOCKOUT shows the re-registration one.
						// Both paths record the type for deregistration.
						if (failedCnt < 5
							&& ResultCode.AUTHENTICATOR_LOCKOUT != authenticatorResult.fidoResultCode
							&& ResultCode.AUTHENTICATOR_LOCKOUT_PERMANENT != authenticatorResult.fidoResultCode) {
							invalidatedAuthenticatorType = authenticatorType
							activity?.run {
								runCatching {
									showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_change_main_failed)),
										"", R.id.dialog_provisioning_change_main_process_fail)
								}.onFailure { return false }
							}
						} else {
							invalidatedAuthenticatorType = authenticatorType
							activity?.run {
								runCatching {
									showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_change_main_failed_re_registration_required)),
										"", R.id.dialog_provisioning_change_main_process_fail)
								}
							}
						}
					}
					else -> {
						if(failedCnt>=5) {
							invalidatedAuthenticatorType = authenticatorType
							activity?.run {
								runCatching {
									showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_change_main_failed_re_registration_required)),
										"", R.id.dialog_provisioning_change_main_process_fail)
								}
							}
						} else {
							// For other types below 5 failures, a lockout shows the lockout dialog
							// under its own request id and leaves invalidatedAuthenticatorType
							// unset. Its confirmation is then handled by the superclass.
							when (authenticatorResult.fidoResultCode) {
								ResultCode.AUTHENTICATOR_LOCKOUT,
								ResultCode.AUTHENTICATOR_LOCKOUT_PERMANENT -> {
										activity?.run {
											runCatching {
												showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_finger_lock_out)),
													"", R.id.dialog_provisioning_auth_finger_lockout)
											}
										}
								}
								else->{
									invalidatedAuthenticatorType = authenticatorType
									activity?.run {
										runCatching {
											showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_change_main_failed)),
												"", R.id.dialog_provisioning_change_main_process_fail)
										}
									}
								}
							}
						}
					}
				}
				return true
			}
			ResultCode.AUTHENTICATOR_INVALIDATED_BY_BIOMETRIC_ENROLLMENT,
			ResultCode.AUTHENTICATOR_VERSION_UPDATE_RE_REGISTRATION -> {
				
				if (authenticatorType == null) return true
				
				// Only FINGERPRINT and BIOMETRIC get a re-enrollment dialog and are marked for
				// deregistration.
				when (authenticatorType) {
					AuthenticatorType.FINGERPRINT,
					AuthenticatorType.BIOMETRIC -> {
						invalidatedAuthenticatorType = authenticatorType
						activity?.run {
							runCatching {
								showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_invalidated_biometric_re_enrollment_contents)),
									"", R.id.dialog_provisioning_change_main_process_fail)
							}
						}
					}
					else -> {
						// 그외의 타입은 현재 단계에서 처리될 수 없다.
					}
				}
				
				return true
			}
			else -> {
				return false
			}
		}
	}
	
	override fun onClickDialogPositive(requestCode: Int): Boolean {
		when (requestCode) {
			R.id.dialog_provisioning_change_main_process_fail -> {
				// With no recorded type, the screen closes at once. Otherwise deregistration runs
				// in a new main-thread coroutine first, its callback result is ignored, and the
				// screen closes afterwards.
				if (invalidatedAuthenticatorType == null) {
					returnActivity(false)
				} else {
					activity?.let {
						MainScope().launch {
							AuthenticatorHelper.deRegistrationNoAuth(it, invalidatedAuthenticatorType!!) { _, _ -> }
							returnActivity(false)
						}
					}
				}
				return true
			}
			else -> return super.onClickDialogPositive(requestCode)
		}
	}
	
	override suspend fun onError(authenticatorResult: AuthenticatorResult) {
		if (!checkAuthenticatorErrorCode(authenticatorResult, authenticatorResult.requestAuthenticatorType)) {
			when (authenticatorResult.fidoResultCode) {
				// Cancellations close the screen with failure and show no dialog.
				ResultCode.CANCELED, ResultCode.USER_CANCELED -> returnActivity(false)
				else -> {
					// Falls back to closing the screen when the dialog cannot be shown
					activity?.run {
						runCatching {
							showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_common_error)),
								"", R.id.dialog_base_app_terminated)
							// Returning here skips the close below only when the dialog was shown
							// without throwing.
							return
						}
					}
					returnActivity(false)
				}
			}
		}
	}
	
	/**
	 * Every close from this delegate passes a new, empty Intent along with the result flag.
	 */
	override fun returnActivity(result: Boolean) {
		super.returnActivity(result, Intent())
	}
}
