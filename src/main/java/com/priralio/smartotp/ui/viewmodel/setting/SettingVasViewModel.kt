/*
 * Backs the settings screen for one value-added service, whose code is passed to init. It loads
 * that service's record from DataManager and copies join state, push flags, marketing-consent
 * flags and a join/retract label into observable fields inherited from
 * BaseSettingServiceViewModel. It talks to the screen by assigning events to sendToEvent. Join and
 * retract each run in three steps: the pre step decides between no action, proceeding or a dialog;
 * the action step emits an intent that starts provisioning; and the post step refreshes state.
 * retract must run before postRetract, because it stores the user type that postRetract compares
 * with the reloaded record. Push toggles call the server and commit the flag only on success.
 */
package com.priralio.smartotp.ui.viewmodel.setting

import android.app.Application
import android.content.Intent
import android.os.Build
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.R
import com.priralio.smartotp.externalservice.VasSDKHelper
import com.priralio.smartotp.externalservice.healthprotector.HealthProtectorExternalSvc
import com.priralio.smartotp.externalservice.safecash.SafeCashVas
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.externalSvcSetPushYn
import com.priralio.smartotp.framework.api.getExternalSvcInfo
import com.priralio.smartotp.framework.api.request.ReqExternalSvcSetPushYn
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcInfo
import com.priralio.smartotp.framework.api.request.ReqType
import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.provisioning.Provisioning
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import kotlinx.coroutines.launch

class SettingVasViewModel(application: Application) : BaseSettingServiceViewModel(application) {
    /**
     * Cached service record, replaced by init, postRetract and a successful update. It is null
     * when DataManager has no record for vasCd, and each getter below then falls back to false or
     * an empty string.
     */
    private var vasInfo: VasInfo? = null
    /**
     * Service code given to init and sent with every API request, provisioning intent and
     * analytics label built here.
     */
    private var vasCd: String = ""
    /**
     * User type as it was when retract ran. postRetract uses it to tell whether the reloaded
     * record shows a finished withdrawal. It stays NONE if retract never ran, and postRetract then
     * reports no action.
     */
    private var userType = ExternalServiceUserType.NONE

    /**
     * True for every user type except NONE, including types not listed elsewhere in this class;
     * false when no record is loaded.
     */
    private val hasJoined: Boolean
        get() = vasInfo?.let {
            when (it.userType) {
                ExternalServiceUserType.NONE -> false
                else -> true
            }
        } ?: false

    /**
     * Button label formatted with the service title. NONE gets the join wording and FREE, PAID and
     * ONE_MONTH_TRIAL each get their own retract wording. Any other type returns null from the
     * when, and the elvis turns that into an empty string, as it does when the record is missing.
     */
    private val retractText: String
        get() = vasInfo?.let {
            when (it.userType) {
                ExternalServiceUserType.NONE -> application
                    .getString(R.string.home_setting_step1_service_join_free, it.title)

                ExternalServiceUserType.FREE -> application.getString(
                    R.string.home_setting_step1_service_retract_free, it.title
                )

                ExternalServiceUserType.PAID -> application.getString(
                    R.string.home_setting_step1_service_retract_paid, it.title
                )

                ExternalServiceUserType.ONE_MONTH_TRIAL -> application.getString(
                    R.string.home_setting_step1_service_retract_one_month_trial, it.title
                )
                else -> null
            }
        } ?: ""

    /**
     * Must run before the other methods, because they all read vasCd and vasInfo from here. It
     * sets every screen field once from the stored record without calling the server.
     */
    override fun init(serviceId: String) {
        vasCd = serviceId
        vasInfo = DataManager.getInstance().getExternalSvcInfo(vasCd)

        gnbTitle.set(vasInfo?.title ?: "")

        isJoin.set(hasJoined)
        isSupportPush.set(vasInfo?.isSupportPush ?: false)
        isAllowPush.set(vasInfo?.isPushAgree ?: false)
        // Shake motion is not offered for these services, so both flags are forced off and
        // inverseAllowShakeMotion does nothing.
        isSupportShakeMotion.set(false)
        isAllowShakeMotion.set(false)

        textServiceAgreeRetract.set(retractText)

        // Service code "01" gets its own push-setting title; every other code shares the generic
        // one.
        pushTitle.set(
            if (vasCd == "01")
                application.getString(R.string.home_setting_push_setting_nice)
            else
                application.getString(R.string.home_setting_push_setting)
        )

        // The marketing fields are read again from the record. A null or empty value means the
        // consent row does not apply.
        val marketingPushAgreeYn = dataManager.getExternalSvcInfo(vasCd)?.marketingPushAgreeYn
        val marketingUseAgreeYn = dataManager.getExternalSvcInfo(vasCd)?.marketingUseAgreeYn

        // The "allow" flags are true when the field holds any text at all, while the agree flags
        // below require exactly "Y". For example, "N" shows the row switched off, and null shows
        // no row.
        isAllowMarketingPush.set(!marketingPushAgreeYn.isNullOrEmpty())
        isAllowMarketingPushUse.set(!marketingUseAgreeYn.isNullOrEmpty())

        isMarketingPushAgree.set(marketingPushAgreeYn == "Y")
        isMarketingPushUseAgree.set(marketingUseAgreeYn == "Y")
    }

    /**
     * The Firebase event is assigned first, then the value built by let is assigned over it. Type
     * "00" means no action, "01" means join can go ahead, and "02" is an SDK-backed service that
     * also needs an OS check. Unknown types and a missing record give no action.
     */
    override fun preJoin() {
        sendToEvent.value = vasInfo?.let { vasInfo ->
            sendToEvent.value =
                PassViewModelEvent.Event(
                    EVENT_ID_SEND_FIREBASE,
                    GA.MORE_FREE_AGREE.strCode + "_" + vasCd
                )
            when (vasInfo.type) {
                "00" -> {
                    PassViewModelEvent.Event(EVENT_ID_JOIN_NO_ACTION, Any())
                }
                "01" -> {
                    PassViewModelEvent.Event(EVENT_ID_JOIN_AVAILABLE, Any())
                }
                "02" -> {
                    // A service with no SDK entry gives no action. Otherwise the device API level
                    // is compared with the SDK minimum. For example, a device on 24 with
                    // supportOSVersion 26 gets the not-supported dialog instead of the join event.
                    VasSDKHelper.getSdkVas(vasCd)?.let { sdkVas ->
                        if (Build.VERSION.SDK_INT < sdkVas.supportOSVersion) {
                            PassViewModelEvent.ShowAlertDialogWithTitle(
                                false,
                                title = application.getString(R.string.dialog_vas_sdk_join_forbidden),
                                message = application.getString(R.string.dialog_vas_sdk_join_forbidden_message),
                                buttonNegativeMessage = application.getString(R.string.home_search_dialog_auth_inquiry_btn_text),
                                buttonPositiveMessage = application.getString(R.string.common_ok),
                                tag = "",
                                dialogId = R.id.dialog_service_join_not_supported_device
                            )
                        } else {
                            PassViewModelEvent.Event(EVENT_ID_JOIN_AVAILABLE, Any())
                        }
                    } ?: PassViewModelEvent.Event(EVENT_ID_JOIN_NO_ACTION, Any())
                }
                else -> PassViewModelEvent.Event(EVENT_ID_JOIN_NO_ACTION, Any())
            }
        } ?: PassViewModelEvent.Event(EVENT_ID_JOIN_NO_ACTION, Any())
    }

    /**
     * Builds the provisioning intent for an external-service join. The join type is always FREE,
     * and the GA path records that the join began from the More menu.
     */
    override fun join() {
        sendToEvent.value = PassViewModelEvent.Event(
            EVENT_ID_JOIN_START_INTENT,
            Intent(application, ProvisioningActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        "KEY_WORK_TYPE" to "EXTERNAL_SVC_JOIN",
                        "JOIN_TYPE" to VasProcessType.FREE,
                        "EXTERNAL_SVC_ID" to vasCd,
                        "JOIN_FROM_GA_PATH" to GAPATH.MORE.strGAPath
                    )
                )
            }
        )
    }

    /**
     * After provisioning returns, the server state is fetched again so the join flag and labels
     * reflect the new subscription.
     */
    override fun postJoin() = update()

    /**
     * Asks for confirmation before withdrawal. Each joined type first sends its own analytics
     * label, then a dialog titled with the bracketed type-specific service string and the common
     * withdraw message. NONE and a missing record give no action. Any other type assigns null.
     */
    override fun preRetract() {
        sendToEvent.apply {
            value = vasInfo?.let {
                when (it.userType) {
                    ExternalServiceUserType.NONE -> {
                        PassViewModelEvent.Event(EVENT_ID_RETRACT_NO_ACTION, Any())
                    }
                    ExternalServiceUserType.FREE -> {
                        sendToEvent.value = PassViewModelEvent.Event(
                            EVENT_ID_SEND_FIREBASE,
                            GA.MORE_SVC_FREE.strCode + "_" + vasCd
                        )
                        val myServiceFreeString =
                            application.getString(
                                R.string.home_setting_step1_service_free,
                                vasInfo?.title ?: ""
                            )
                        val getMyServiceFree = "[$myServiceFreeString]"
                        val getCancelText = application.getString(
                            R.string.dialog_common_service_withdraw
                        )
                        PassViewModelEvent.ShowAlertDialogWithTitle(
                            false,
                            title = getMyServiceFree,
                            message = getCancelText,
                            dialogId = R.id.dialog_my_svc_retract
                        )
                    }
                    ExternalServiceUserType.PAID -> {
                        sendToEvent.value = PassViewModelEvent.Event(
                            EVENT_ID_SEND_FIREBASE,
                            GA.MORE_SVC_CHARGE.strCode + "_" + vasCd
                        )
                        val myServiceChargeString =
                            application.getString(
                                R.string.home_setting_step1_service_paid,
                                vasInfo?.title ?: ""
                            )
                        val getMyServiceCharge = "[$myServiceChargeString]"
                        val getCancelText = application.getString(
                            R.string.dialog_common_service_withdraw
                        )
                        PassViewModelEvent.ShowAlertDialogWithTitle(
                            false,
                            title = getMyServiceCharge,
                            message = getCancelText,
                            dialogId = R.id.dialog_my_svc_retract
                        )
                    }
                    ExternalServiceUserType.ONE_MONTH_TRIAL -> {
                        sendToEvent.value = PassViewModelEvent.Event(
                            EVENT_ID_SEND_FIREBASE,
                            GA.MORE_SVC_MONTHFREE.strCode + "_" + vasCd
                        )
                        val myServiceOneMonthString =
                            application.getString(
                                R.string.home_setting_step1_service_one_month_trial,
                                vasInfo?.title ?: ""
                            )
                        val getMyServiceOneMonth = "[$myServiceOneMonthString]"
                        val getCancelText = application.getString(
                            R.string.dialog_common_service_withdraw
                        )
                        PassViewModelEvent.ShowAlertDialogWithTitle(
                            false,
                            title = getMyServiceOneMonth,
                            message = getCancelText,
                            dialogId = R.id.dialog_my_svc_retract
                        )
                    }
                    else -> null
                }
            } ?: PassViewModelEvent.Event(EVENT_ID_RETRACT_NO_ACTION, Any())
        }
    }

    /**
     * The current user type is saved before anything else so postRetract can compare it with the
     * record reloaded afterwards.
     */
    override fun retract() {
        sendToEvent.apply {
            value = vasInfo?.let {
                userType = it.userType
                when (it.userType) {
                    ExternalServiceUserType.NONE -> {
                        // Leaving let here skips the intent, so a user who never joined gets no
                        // provisioning screen. userType has still been recorded as NONE.
                        return@let PassViewModelEvent.Event(EVENT_ID_RETRACT_NO_ACTION, Any())
                    }
                    ExternalServiceUserType.FREE -> {
                        sendToEvent.value = PassViewModelEvent.Event(
                            EVENT_ID_SEND_FIREBASE,
                            GA.MORE_SVC_FREE_BTN.strCode + "_" + vasCd
                        )
                    }
                    ExternalServiceUserType.PAID -> {
                        sendToEvent.value = PassViewModelEvent.Event(
                            EVENT_ID_SEND_FIREBASE,
                            GA.MORE_SVC_CHARGE_BTN.strCode + "_" + vasCd
                        )
                    }
                    ExternalServiceUserType.ONE_MONTH_TRIAL -> {
                        sendToEvent.value = PassViewModelEvent.Event(
                            EVENT_ID_SEND_FIREBASE,
                            GA.MORE_SVC_MONTHFREE_BTN.strCode + "_" + vasCd
                        )
                    }
                    else -> {}
                }

                // Reached for FREE, PAID, trial and unlisted types alike. Only the analytics label
                // above differs by type.
                val intent =
                    Provisioning.VasRetract.getIntent(application, vasCd)
                PassViewModelEvent.Event(EVENT_ID_RETRACT_START_INTENT, intent)
            } ?: PassViewModelEvent.Event(EVENT_ID_RETRACT_NO_ACTION, Any())
        }
    }

    /**
     * Sends the current push flag along with the marketing-push consent. The consent field is read
     * when the coroutine starts, so it must already hold the wanted value. On failure only an
     * error event is emitted, and the field keeps that value.
     */
    fun marketingPushSet() {
        viewModelScope.launch {
            val isPush = isAllowPush.get()
            val isMarketingPush = isMarketingPushAgree.get()

            val result =
                ApiManager.externalSvcSetPushYn(
                    application,
                    ReqExternalSvcSetPushYn(
                        vasCd = vasCd,
                        isPushYn = isPush,
                        isMarketingPushAgreeYn = isMarketingPush,
                        reqType = ReqType.MARKETING_PUSH
                    )
                )

            if (ResultCode.SUCCESS == result.resultCode) {
            } else {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }
        }
    }

    /**
     * Same flow as marketingPushSet, but for marketing-use consent and with the MARKETING_USE_PUSH
     * request type.
     */
    fun marketingPushUseSet() {
        viewModelScope.launch {
            val isPush = isAllowPush.get()
            val isMarketingUsePush = isMarketingPushUseAgree.get()

            val result =
                ApiManager.externalSvcSetPushYn(
                    application,
                    ReqExternalSvcSetPushYn(
                        vasCd = vasCd,
                        isPushYn = isPush,
                        isMarketingUseAgreeYn = isMarketingUsePush,
                        reqType = ReqType.MARKETING_USE_PUSH
                    )
                )

            if (ResultCode.SUCCESS == result.resultCode) {
            } else {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }
        }
    }

    /**
     * Reloads the record to see what the withdrawal changed. A null record emits no action, yet
     * execution continues and the when below assigns another event.
     */
    override fun postRetract() {
        vasInfo = DataManager.getInstance().getExternalSvcInfo(vasCd)
        if (vasInfo == null)
            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_RETRACT_NO_ACTION, Any())
        // A finished withdrawal means FREE dropped to NONE, while PAID and one-month trial fall
        // back to FREE. For example, a PAID user whose reloaded type is FREE sees the completion
        // dialog; an unchanged type gives no action.
        sendToEvent.value = when (userType) {
            ExternalServiceUserType.NONE -> {
                PassViewModelEvent.Event(EVENT_ID_RETRACT_NO_ACTION, Any())
            }
            ExternalServiceUserType.FREE -> {
                // Local data for the health-protector and safe-cash services is cleared only on a
                // full drop to NONE, not on a downgrade to FREE.
                if (vasInfo?.userType == ExternalServiceUserType.NONE) {
                    if (vasInfo?.serviceId == ExternalServiceId.HEALTH_PROTECTOR.strSvcId) {
                        HealthProtectorExternalSvc.clearData(application)
                    }

                    if (vasInfo?.serviceId == ExternalServiceId.SAFE_CASH.strSvcId) {
                        SafeCashVas.clearData(application)
                    }

                    PassViewModelEvent.ShowAlertDialogWithTitle(
                        true,
                        title = "[${vasInfo?.title ?: ""}]",
                        message = application.getString(R.string.dialog_common_service_withdraw_complete),
                        dialogId = R.id.dialog_my_svc_retract_complete
                    )
                } else
                    PassViewModelEvent.Event(EVENT_ID_RETRACT_NO_ACTION, Any())
            }
            ExternalServiceUserType.PAID -> {
                if (vasInfo?.userType == ExternalServiceUserType.FREE) {
                    PassViewModelEvent.ShowAlertDialogWithTitle(
                        true,
                        title = "[${vasInfo?.title ?: ""}]",
                        message = application.getString(R.string.dialog_common_service_withdraw_complete),
                        dialogId = R.id.dialog_my_svc_retract_complete
                    )
                } else
                    PassViewModelEvent.Event(EVENT_ID_RETRACT_NO_ACTION, Any())
            }
            ExternalServiceUserType.ONE_MONTH_TRIAL -> {
                if (vasInfo?.userType == ExternalServiceUserType.FREE) {
                    PassViewModelEvent.ShowAlertDialogWithTitle(
                        true,
                        title = "[${vasInfo?.title ?: ""}]",
                        message = application.getString(R.string.dialog_common_service_withdraw_complete),
                        dialogId = R.id.dialog_my_svc_retract_complete
                    )
                } else
                    PassViewModelEvent.Event(EVENT_ID_RETRACT_NO_ACTION, Any())
            }
            else -> PassViewModelEvent.Event(EVENT_ID_RETRACT_NO_ACTION, Any())
        }

        // Runs after the event is chosen, so the server refresh starts after the completion dialog
        // has been posted.
        update()
    }

    /**
     * Shows progress, asks the server for this service's info, and on success reads the record
     * again from DataManager. The progress indicator is dismissed on both paths. Unlike init, it
     * does not refresh the title, isSupportPush or the push title.
     */
    override fun update() {
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            val result =
                ApiManager.getExternalSvcInfo(
                    application,
                    ReqGetExternalSvcInfo(vasCd = vasCd)
                )

            if (ResultCode.SUCCESS == result.resultCode) {
                vasInfo = DataManager.getInstance().getExternalSvcInfo(vasCd)
                isJoin.set(hasJoined)
                isAllowPush.set(
                    vasInfo?.let {
                        it.isPushAgree
                    } ?: false
                )
                isAllowShakeMotion.set(false)
                textServiceAgreeRetract.set(retractText)

                val marketingPushAgreeYn = dataManager.getExternalSvcInfo(vasCd)?.marketingPushAgreeYn
                val marketingUseAgreeYn = dataManager.getExternalSvcInfo(vasCd)?.marketingUseAgreeYn

                isAllowMarketingPush.set(!marketingPushAgreeYn.isNullOrEmpty())
                isAllowMarketingPushUse.set(!marketingUseAgreeYn.isNullOrEmpty())

                isMarketingPushAgree.set(marketingPushAgreeYn == "Y")
                isMarketingPushUseAgree.set(marketingUseAgreeYn == "Y")
            } else {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }

            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    /**
     * Requests the opposite of the current push flag, and the field flips only after the server
     * accepts. Progress is dismissed before the result is checked, so the dialog closes whether
     * the call succeeded or failed.
     */
    override fun inverseAllowPush() {
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.Event(
                EVENT_ID_SEND_FIREBASE,
                GA.MORE_SVC_SVC.strCode + "_" + vasCd
            )
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            val isAllow = isAllowPush.get()

            val result =
                ApiManager.externalSvcSetPushYn(
                    application,
                    ReqExternalSvcSetPushYn(
                        vasCd = vasCd,
                        isPushYn = !isAllow,
                        reqType = ReqType.NORMAL_PUSH
                    )
                )

            sendToEvent.value = PassViewModelEvent.DismissProgress

            if (ResultCode.SUCCESS == result.resultCode) {
                isAllowPush.set(!isAllow)
            } else {
                // Re-notify so the bound switch reverts to the unchanged value
                isAllowPush.notifyChange()
                sendToEvent.value =
                    PassViewModelEvent.ErrorResultApi(
                        0,
                        result
                    )
            }
        }
    }

    override fun inverseAllowShakeMotion() = Unit

    /**
     * Turning push off goes straight to the server. Turning it on first asks the screen to show
     * the permission dialog, which is expected to lead back to inverseAllowPush.
     */
    override fun inversePreAllowPush() {
        if (isAllowPush.get()) inverseAllowPush()
        else sendToEvent.value =
            PassViewModelEvent.Event(
                EVENT_ID_SHOW_PUSH_ALLOW_DIALOG,
                Any()
            )
    }

    /**
     * Flips the consent locally and passes the new value in the dialog event. No server call
     * happens here; marketingPushSet later sends the field as set.
     */
    override fun inverseMarketingPush() {
        val value = !isMarketingPushAgree.get()
        sendToEvent.value = PassViewModelEvent.Event(
            EVENT_ID_INVERSE_MARKETINNG_PUSH_DIALOG,
            value
        )
        isMarketingPushAgree.set(value)
    }

    /**
     * Same local flip for marketing-use consent, paired with marketingPushUseSet.
     */
    override fun inverseMarketingPushUse() {
        val value = !isMarketingPushUseAgree.get()
        sendToEvent.value = PassViewModelEvent.Event(
            EVENT_ID_INVERSE_MARKETINNG_USE_PUSH_DIALOG,
            value
        )
        isMarketingPushUseAgree.set(value)
    }
}
