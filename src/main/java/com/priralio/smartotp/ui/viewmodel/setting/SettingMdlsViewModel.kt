/*
 * Drives the settings screen for the PASS_MDLS service. init asks the server whether its terms are
 * agreed, then fills the observable fields the base class exposes: title, join state, join or
 * retract wording, and the shake toggle. Each user action becomes an event posted on sendToEvent,
 * so the hosting screen shows progress, dialogs and the join activity. Joining goes preJoin, join,
 * postJoin. Retracting goes preRetract, a confirm dialog, retract and, on success, postRetract.
 * Both post steps notify MdlsDrawerStatusChangeObservable and call update, which reruns init.
 */
package com.priralio.smartotp.ui.viewmodel.setting

import android.app.Application
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.checkMdlsTermsAgreeStatus
import com.priralio.smartotp.framework.api.mdls.ApiCheckMdlsTermsAgreeStatus
import com.priralio.smartotp.framework.api.withdrawMdls
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.view.MdlsDrawerStatusChangeObservable
import com.priralio.smartotp.ui.mdls.MdlsActivity
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import kotlinx.coroutines.launch

class SettingMdlsViewModel(application: Application) : BaseSettingServiceViewModel(application) {

    companion object {
        val TAG = SettingMdlsViewModel::class.java.simpleName
    }

    /**
     * Resolved on first use and then cached; it feeds the header title and both the join and
     * retract texts.
     */
    val title by lazy { application.getString(DefaultServiceId.PASS_MDLS.titleResourceId) }

    private fun getAgreeText(isRetract: Boolean): String = if (isRetract) {
        application.getString(R.string.home_setting_step1_service_retract_free, title)
    } else {
        application.getString(R.string.home_setting_step1_service_join_free, title)
    }

    /**
     * serviceId is not read; update passes an empty string.
     */
    override fun init(serviceId: String) {
        viewModelScope.launch {
            gnbTitle.set(title)
            isSupportPush.set(false)
            isAllowPush.set(false)
            isSupportShakeMotion.set(true)

            // The join wording is set before the network check so the field has text while the
            // request runs, then replaced once membership is known.
            textServiceAgreeRetract.set(getAgreeText(false))
            val isJoin = isJoin()
            this@SettingMdlsViewModel.isJoin.set(isJoin)
            textServiceAgreeRetract.set(getAgreeText(isJoin))

            // A non-member never keeps shake motion on: the stored flag is cleared before it is
            // mirrored into isAllowShakeMotion.
            if (!isJoin) {
                dataManager.isAllowMdlsShakeMotion = false
            }

            isAllowShakeMotion.set(dataManager.isAllowMdlsShakeMotion)
        }
    }

    override fun inverseAllowShakeMotion() {
        // send to activity GA
        sendToEvent.value = PassViewModelEvent.Event(
            EVENT_ID_SEND_FIREBASE,
            "${GA.MORE_SVC_SVC_DEFAULT_SVC_ID.getStrCode()}_${DefaultServiceId.PASS_MDLS.gaReportId}",
        )

        // Flips the stored flag and the observable together, so stored true becomes false in both.
        val allow = dataManager.isAllowMdlsShakeMotion
        dataManager.isAllowMdlsShakeMotion = !allow
        isAllowShakeMotion.set(!allow)
    }

    /**
     * init reports push as unsupported, so these push handlers do nothing.
     */
    override fun inversePreAllowPush() {}
    override fun inverseAllowPush() {}
    override fun inverseMarketingPushUse() {}
    override fun inverseMarketingPush() {}

    /**
     * Progress is shown only around the request. REAGREE counts as joined, like AGREE, while
     * DISAGREE or a missing response means not joined. A failed call posts an error event and also
     * reads as not joined, so init then shows the join text and turns shake motion off.
     */
    private suspend fun isJoin(): Boolean {
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        val result = ApiManager.checkMdlsTermsAgreeStatus(application)
        sendToEvent.value = PassViewModelEvent.DismissProgress
        return if (ResultCode.SUCCESS == result.resultCode) {
            when ((result.apiResponse as ApiCheckMdlsTermsAgreeStatus.Response?)?.isTermsAgree) {
                ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.AGREE -> true
                ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.DISAGREE -> false
                ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.REAGREE -> true
                null -> false
            }
        } else {
            sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            false
        }
    }

    override fun preJoin() {
        sendToEvent.value = PassViewModelEvent.Event(
            EVENT_ID_SEND_FIREBASE,
            "${GA.MORE_FREE_AGREE.getStrCode()}_${DefaultServiceId.PASS_MDLS.gaReportId}",
        )
        // Tells the screen that joining may go ahead; the payload carries no data of its own.
        sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_JOIN_AVAILABLE, Any())
    }

    override fun join() {
        // Asks the screen to start MdlsActivity, passing start type JOIN_TERMS under the key
        // KEY_START_TYPE.
        sendToEvent.value = PassViewModelEvent.Event(
            EVENT_ID_JOIN_START_INTENT,
            Intent(application, MdlsActivity::class.java)
                .putExtras(bundleOf("KEY_START_TYPE" to MdlsActivity.StartType.JOIN_TERMS)),
        )
    }

    /**
     * Notifies drawer listeners that the status changed, then reloads membership from the server.
     */
    override fun postJoin() {
        MdlsDrawerStatusChangeObservable.onStatusChanged()
        update()
    }

    override fun preRetract() {
        sendToEvent.value =
            PassViewModelEvent.Event(
                EVENT_ID_SEND_FIREBASE,
                "${GA.MORE_SVC_FREE.getStrCode()}_${DefaultServiceId.PASS_MDLS.gaReportId}",
            )
        // Two-button confirm dialog; dialog_my_svc_retract identifies it to the screen.
        sendToEvent.value =
            PassViewModelEvent.ShowAlertDialog(
                isOnlyPositiveButton = false,
                message = application.getString(R.string.mdls_retract_confirm),
                dialogId = R.id.dialog_my_svc_retract,
            )
    }

    /**
     * Withdraws on the server. Only a SUCCESS result runs postRetract; any other result posts an
     * error event and leaves local state unchanged.
     */
    override fun retract() {
        viewModelScope.launch {
            sendToEvent.value =
                PassViewModelEvent.Event(
                    EVENT_ID_SEND_FIREBASE,
                    "${GA.MORE_SVC_FREE_BTN.getStrCode()}_${DefaultServiceId.PASS_MDLS.gaReportId}",
                )
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            val result = ApiManager.withdrawMdls(application)
            sendToEvent.value = PassViewModelEvent.DismissProgress
            if (ResultCode.SUCCESS == result.resultCode) {
                postRetract()
            } else {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }
        }
    }

    override fun postRetract() {
        MdlsDrawerStatusChangeObservable.onStatusChanged()
        // Shake motion is cleared locally at once; the following update reaches the same value
        // through init.
        dataManager.isAllowMdlsShakeMotion = false
        sendToEvent.value =
            PassViewModelEvent.ShowAlertDialog(
                true,
                message = application.getString(R.string.mdls_retract_complete),
                dialogId = R.id.dialog_my_svc_retract_complete,
            )
        update()
    }

    /**
     * Re-queries join status from the server through init, which ignores the empty service id.
     */
    override fun update() {
        init("")
    }
}
