/*
 * Drives a settings reset flow. It revokes the device certificate through the revoke library,
 * tells the server to discard it when revocation returns "1", and then clears account data through
 * resetInfo. A "1011" result skips the discard and resets directly. Any other result emits an
 * error event. Progress dialogs and errors reach the UI through sendToEvent, and processComplete
 * stays false while work runs.
 */
package com.priralio.smartotp.ui.viewmodel.setting

import android.app.Application
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.discardCertificate
import com.priralio.smartotp.framework.api.resetInfo
import com.priralio.smartotp.framework.network.protocol.certification.DiscardCertificate
import com.priralio.smartotp.framework.vo.certification.Certification.IssueCertificationInfo
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent.DismissProgress
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent.ErrorResultApi
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent.Event
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent.ShowProgress
import com.priralio.smartotp.util.DeviceUtil
import com.zenvetia.kicapasslibrary.KICAPassRevoke
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingInitViewModel(application: Application) : PassBaseViewModel(application) {

	companion object {
		val TAG: String = SettingInitViewModel::class.java.simpleName

		/**
		 * Event id attached to the parsed revoke result when revocation reports neither success
		 * nor the direct-reset code.
		 */
		val CERT_ERROR_RESULT = 1011
	}

	private val processComplete = ObservableBoolean(false)

	val isProcessComplete get() = processComplete

	private val resetResult = MutableLiveData<Any>()

	val notiResetResult: LiveData<Any> get() = resetResult
	/**
	 * Mutable handle on the same LiveData that notiResetResult exposes read-only; resetInfos
	 * writes through it.
	 */
	val _notiResetResult get() = resetResult

	private fun discardIssuedCertificate(issueResult: IssueCertificationInfo, deviceId: String) {
		viewModelScope.launch {
			ApiManager.discardCertificate(application,
					withContext(Dispatchers.IO) {
						DiscardCertificate.ReqDiscardCertificate(
								deviceId,
								DeviceUtil.getMDN(application),
								issueResult.certSerialNo,
								issueResult.subjectDN ?: "")
					})
			// The discard result is not checked; the reset follows as soon as the call returns.
			resetInfos()
		}
	}

	fun resetInfos() {
		processComplete.set(false)
		// Shown before the coroutine starts, so the dialog appears even while resetInfo is
		// pending.
		sendToEvent.value = ShowProgress(application.getString(R.string.dialog_home_setting_step2_terms_retract_all_cancel_dim_desc))
		viewModelScope.launch {
			val result = ApiManager.resetInfo(application)
			// On success observers receive the raw apiResponse; any other code becomes an
			// ErrorResultApi event with id 0.
			if (ResultCode.SUCCESS == result.resultCode) {
				_notiResetResult.value = result.apiResponse
			} else {
				sendToEvent.value = ErrorResultApi(0, result)
			}

			// Both branches reach this point, so the flag is raised and the dialog is dismissed
			// after failure as well as success.
			processComplete.set(true)
			sendToEvent.value = DismissProgress
		}
	}

	fun revokeCertificate() {
		processComplete.set(false)
		sendToEvent.value = ShowProgress()
		viewModelScope.launch {
			val deviceId = DeviceUtil.getAwaitDeviceIdString(application)

			KICAPassRevoke(application).passRevoke(deviceId) { resultJson ->
				val issueResult = Gson().fromJson(resultJson, IssueCertificationInfo::class.java)
				if ("1" == issueResult.resultCode) {
					discardIssuedCertificate(issueResult, deviceId)
				} else if (issueResult.resultCode == "1011") {
					resetInfos()
				} else {
					sendToEvent.value = Event(CERT_ERROR_RESULT, issueResult)
					// processComplete is never set to true on this path, since only resetInfos
					// sets it.
					sendToEvent.value = DismissProgress
				}
			}
		}
	}
}
