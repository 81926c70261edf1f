/*
 * Runs the settings screen for the PASS login service. init asks the server for the user's terms
 * to decide whether the user has joined, keeps those terms in termsList, and reads the server push
 * flag only when the user has joined. Push changes and retract run ApiManager calls inside
 * viewModelScope and report progress, errors and dialogs to the screen through sendToEvent.
 * Retract depends on init having filled termsList first. It sends every term back as declined,
 * then sends the retract notice, and on success shows the completion dialog and reloads state
 * through update.
 */
package com.priralio.smartotp.ui.viewmodel.setting

import android.app.Application
import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.agreePassLoginTerms
import com.priralio.smartotp.framework.api.reqPassLoginAuth
import com.priralio.smartotp.framework.api.requestGetPassLoginTerms
import com.priralio.smartotp.framework.api.requestPassLoginPushYn
import com.priralio.smartotp.framework.api.requestSetPassLoginPushYn
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.network.protocol.passlogin.AgreePassLoginTerms
import com.priralio.smartotp.framework.network.protocol.passlogin.GetPassLoginPushYn
import com.priralio.smartotp.framework.network.protocol.passlogin.GetPassLoginTerms
import com.priralio.smartotp.framework.network.protocol.passlogin.PassLoginAuth
import com.priralio.smartotp.framework.network.protocol.passlogin.SetPassLoginPushYn
import com.priralio.smartotp.framework.vo.defaultservice.DefaultServiceTerm
import com.priralio.smartotp.framework.vo.defaultservice.PassLoginTermsSet
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.passlogin.terms.PassLoginTermsActivity
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.util.DeviceUtil
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class SettingPassLoginViewModel(application: Application) : BaseSettingServiceViewModel(application) {

    /**
     * Filled by isJoin from the server's certTerms. It stays null until a successful fetch carries
     * certTerms, and while it is null retract does nothing.
     */
    var termsList: ArrayList<DefaultServiceTerm>? = null

    companion object {
        val TAG = SettingPassLoginViewModel::class.java.simpleName
        // Noti types sent with the PASS login auth request: J - join, C - retract
        const val NOTI_TYPE_JOIN = "J"
        const val NOTI_TYPE_RETRACT = "C"
    }

    /**
     * Resolved once on first use, then reused for the bar title and for both the join and the
     * retract wording.
     */
    val title by lazy { application.getString(DefaultServiceId.PASS_LOGIN.titleResourceId) }

    /**
     * Asks the server for the opposite of the current flag and flips the local flag only on
     * SUCCESS. On failure, notifyChange pushes the unchanged value out again, so a bound switch
     * the user already moved snaps back. Example: isAllow true sends pushYn "N", and success sets
     * the flag to false.
     */
    override fun inverseAllowPush() {

        sendToEvent.value =
            PassViewModelEvent.Event(
                EVENT_ID_SEND_FIREBASE,
                GA.MORE_SVC_SVC.strCode + "_" + DefaultServiceId.PASS_LOGIN.gaReportId
            )

        sendToEvent.value = PassViewModelEvent.ShowProgress()

        // Read before launch, so the request and the later set both use the same starting value.
        val isAllow = isAllowPush.get()

        viewModelScope.launch {

            val result = ApiManager.requestSetPassLoginPushYn(context = application, request = SetPassLoginPushYn.ReqSetPassLoginPushYn(
                appUserId = dataManager.appUserId, appUserPartIdx = dataManager.appUserPartIdx, pushYn = if (isAllow.not()) "Y" else "N"))

            if (ResultCode.SUCCESS == result.resultCode) {
                isAllowPush.set(isAllow.not())
            } else {
                isAllowPush.notifyChange()
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }

            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    /**
     * Turning push off goes straight to the server. Turning it on only emits the allow-dialog
     * event and makes no request here.
     */
    override fun inversePreAllowPush() {
        if (isAllowPush.get()) {
            inverseAllowPush()
        } else {
            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_SHOW_PUSH_ALLOW_DIALOG, Any())
        }
    }

    override fun inverseAllowShakeMotion() {
        // Shake motion is not supported for this service
    }

    override fun inverseMarketingPush() {
    }

    override fun inverseMarketingPushUse() {
    }

    /**
     * serviceId is not used. The work runs in a coroutine because isJoin and getPassLoginPushYn
     * suspend on network calls.
     */
    override fun init(serviceId: String) {
        viewModelScope.launch {

            gnbTitle.set(title)

            isSupportPush.set(true)
            isSupportShakeMotion.set(false)

            isAllowShakeMotion.set(false)
            // Join wording is shown while the terms request is pending and is replaced once the
            // join state is known.
            textServiceAgreeRetract.set(serviceAgreeText(false))
            pushTitle.set(application.getString(R.string.home_setting_push_setting))
            val isJoin = isJoin()

            this@SettingPassLoginViewModel.isJoin.set(isJoin)

            textServiceAgreeRetract.set(serviceAgreeText(isJoin))

            // When the user has not joined, push is shown as off without asking the server.
            if (isJoin.not()) {
                isAllowPush.set(isJoin)
            } else {
                isAllowPush.set(getPassLoginPushYn())
            }
        }
    }

    override fun preJoin() {

        sendToEvent.value =
            PassViewModelEvent.Event(
                EVENT_ID_SEND_FIREBASE,
                GA.MORE_FREE_AGREE.strCode + "_" + DefaultServiceId.PASS_LOGIN.gaReportId
            )
        sendToEvent.value = PassViewModelEvent.Event(
            2, Any()
        )
    }

    /**
     * Joining itself happens in PassLoginTermsActivity, which is opened through an intent event.
     */
    override fun join() {
        sendToEvent.value = PassViewModelEvent.Event(
            EVENT_ID_JOIN_START_INTENT,
            Intent(application, PassLoginTermsActivity::class.java)
        )
    }

    /**
     * update launches init in its own coroutine, so the push check below runs alongside that
     * reload, not after it. If the server reports push off, it is switched on.
     */
    override fun postJoin() {
        // Refresh the state, then turn push on if it is still off
        update()

        viewModelScope.launch {
            if (!getPassLoginPushYn()) {
                setPassLoginPushYn(true)
            }

        }
    }

    /**
     * Same request and failure handling as inverseAllowPush, but with an explicit target value
     * instead of the inverse.
     */
    private fun setPassLoginPushYn(isAllow: Boolean) {
        viewModelScope.launch {
            val result = ApiManager.requestSetPassLoginPushYn(context = application, request = SetPassLoginPushYn.ReqSetPassLoginPushYn(
                appUserId = dataManager.appUserId, appUserPartIdx = dataManager.appUserPartIdx, pushYn = if (isAllow) "Y" else "N"))

            if (ResultCode.SUCCESS == result.resultCode) {
                isAllowPush.set(isAllow)
            } else {
                isAllowPush.notifyChange()
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }

            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    override fun preRetract() {

        sendToEvent.value =
            PassViewModelEvent.Event(
                EVENT_ID_SEND_FIREBASE,
                GA.MORE_SVC_FREE.strCode + "_" + DefaultServiceId.PASS_LOGIN.gaReportId
            )

        val titleFormat = application.getString(R.string.home_setting_format_retract_svc_name)
        // Inserts the service's display name into the retract title format.
        val title = String.format(titleFormat, application.getString(DefaultServiceId.PASS_LOGIN.titleResourceId))

        val message = application.getString(R.string.home_setting_default_service_retract)
        sendToEvent.value = PassViewModelEvent.ShowAlertDialogWithTitle(isOnlyPositiveButton = false, title = title, message = message, dialogId = R.id.dialog_my_svc_retract)
    }

    override fun retract() {

        sendToEvent.value =
            PassViewModelEvent.Event(
                EVENT_ID_SEND_FIREBASE,
                GA.MORE_SVC_FREE_BTN.strCode + "_" + DefaultServiceId.PASS_LOGIN.gaReportId
            )

        viewModelScope.launch {

            // If the terms were never fetched, this returns before any progress is shown or any
            // request is sent.
            val termsList: List<DefaultServiceTerm> = termsList ?: return@launch

            sendToEvent.value = PassViewModelEvent.ShowProgress()

            // On success the progress indicator stays up, and notiPassLoginAuth dismisses it after
            // the second request.
            val result = ApiManager.agreePassLoginTerms(context = application, request =
            AgreePassLoginTerms.ReqAgreeTerms(appUserId = dataManager.appUserId, appUserPartIdx = dataManager.appUserPartIdx, termsAgreeYn = termsToJson(termsList)))

            if (ResultCode.SUCCESS == result.resultCode) {
                notiPassLoginAuth(NOTI_TYPE_RETRACT)
            } else {
                sendToEvent.value = PassViewModelEvent.DismissProgress
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }
        }
    }

    /**
     * Writes each term's type, version and seq with agreeYn always "N", so every term is declined.
     * One term gives [{"type":…,"version":…,"seq":…,"agreeYn":"N"}]; an empty list gives "[]".
     */
    private fun termsToJson(list: List<DefaultServiceTerm>): String {

        val jsonArray = JSONArray()

        list.forEach { item ->
            val json = JSONObject()
            json.put("type", item.type)
            json.put("version", item.version)
            json.put("seq", item.seq)
            json.put("agreeYn", "N")

            jsonArray.put(json)
        }
        return jsonArray.toString()
    }

    override fun postRetract() {
        val titleFormat = application.getString(R.string.home_setting_format_retract_svc_name)
        val title = String.format(titleFormat, application.getString(DefaultServiceId.PASS_LOGIN.titleResourceId))
        val message = application.getString(R.string.home_setting_default_service_retract_complete)

        // A one-button dialog confirms the retract, and update then reloads join and push state
        // from the server.
        sendToEvent.value = PassViewModelEvent.ShowAlertDialogWithTitle(
            isOnlyPositiveButton = true,
            title = title,
            message = message,
            dialogId = R.id.dialog_my_svc_retract_complete
        )

        update()
    }

    /**
     * true picks the retract wording. init passes isJoin, so joined users see the retract text and
     * everyone else sees the join text.
     */
    private fun serviceAgreeText(isRetract: Boolean): String {
        return if (isRetract) application.getString(R.string.home_setting_step1_service_retract_free, title) else
            application.getString(R.string.home_setting_step1_service_join_free, title)
    }

    /**
     * Sends searchType "B" with the user id, part index and device id. The user counts as joined
     * when PassLoginTermsSet finds no remaining terms. An error result, a null response or missing
     * certTerms gives false, and termsList then keeps its previous value. This call also emits its
     * own progress and error events.
     */
    suspend fun isJoin(): Boolean {

        var isJoin = false

        sendToEvent.value = PassViewModelEvent.ShowProgress()

        val loginUserId = dataManager.appUserId
        val loginUserPartIdx = dataManager.appUserPartIdx
        val deviceId = DeviceUtil.getAwaitDeviceIdString(context = application)

        val result = ApiManager.requestGetPassLoginTerms(context = application, request = GetPassLoginTerms.ReqGetTerms(
            searchType = "B", appUserId = loginUserId, appUserPartIdx = loginUserPartIdx, deviceId = deviceId))

        sendToEvent.value = PassViewModelEvent.DismissProgress

        if (ResultCode.SUCCESS == result.resultCode) {
            val response = result.apiResponse as GetPassLoginTerms.ResGetTerms?

            if (null != response) {

                response.certTerms?.let {
                    termsList = Terms.fromLogin(loginTerms = it)
                    // termsList was assigned on the previous line, so the non-null assertion holds
                    // here.
                    isJoin = PassLoginTermsSet(serviceTerms = termsList!!).hasRemainTerms().not()
                }
            }
        } else {
            sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
        }

        return isJoin
    }

    /**
     * Reruns the whole init sequence; the empty id has no effect because init ignores it.
     */
    override fun update() {
        init("")
    }

    /**
     * A failed call or a null response reads as push off.
     */
    private suspend fun getPassLoginPushYn(): Boolean {
        val result = ApiManager.requestPassLoginPushYn(application)

        if (ResultCode.SUCCESS == result.resultCode) {
            if (null != result.apiResponse) {
                return (result.apiResponse as GetPassLoginPushYn.ResGetPassLoginPushYn).isPushOn()
            }
        }

        return false
    }

    /**
     * closeType is "T" only for the retract notice and empty otherwise. Any successful result
     * leads to postRetract whatever notiType was sent. DismissProgress is emitted last, after the
     * dialog or error event.
     */
    private suspend fun notiPassLoginAuth(notiType: String) {

        val result = ApiManager.reqPassLoginAuth(context = application, request = PassLoginAuth.ReqPassLoginAuth(
            appUserId = dataManager.appUserId, appUserPartIdx = dataManager.appUserPartIdx, loginTxId = null, notiType = notiType,
            closeType = if (notiType == NOTI_TYPE_RETRACT) "T" else ""
        ))

        if (ResultCode.SUCCESS == result.resultCode) {
            postRetract()
        } else {
            sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
        }

        sendToEvent.value = PassViewModelEvent.DismissProgress
    }
}
