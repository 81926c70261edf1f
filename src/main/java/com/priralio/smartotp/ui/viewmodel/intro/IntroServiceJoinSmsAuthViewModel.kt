/*
 * Runs a sign-up screen that checks a name, a two-part identity number and an SMS code, joins the
 * member, and then leads the user toward FIDO registration. Four data-binding fields share one
 * callback that sets isEnableProcess. requestSMSAuthNumber validates the input, stores a User in
 * userData and starts a one-second CountDownTimer that feeds authTimeLeft and countDownInput.
 * requestMemberJoin must come after it, because it reads userData and treats a null or
 * non-positive countDownInput as a timeout. Once the view reports FIDO registration,
 * onResultRegistration sets PIN as the main authenticator, sends the term lists the view filled
 * in, and lets checkAndGoRegBio choose the next event.
 */
package com.priralio.smartotp.ui.viewmodel.intro

import android.app.Application
import android.os.CountDownTimer
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableLong
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.priralio.fido.api.param.request.ReqSetMainAuthenticatorType
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.BuildConfig
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.agreeCertTerms
import com.priralio.smartotp.framework.api.agreeMdlsTerms
import com.priralio.smartotp.framework.api.agreePassLoginTerms
import com.priralio.smartotp.framework.api.getFidoState
import com.priralio.smartotp.framework.api.reAgreeVasTerms
import com.priralio.smartotp.framework.api.mdls.ApiAgreeMdlsTerms
import com.priralio.smartotp.framework.api.memberJoin
import com.priralio.smartotp.framework.api.reqPassLoginAuth
import com.priralio.smartotp.framework.api.requestAuthSMS
import com.priralio.smartotp.framework.api.request.ReqVasReAgree
import com.priralio.smartotp.framework.api.request.ReqMemberJoin
import com.priralio.smartotp.framework.api.request.ReqAuthSMS
import com.priralio.smartotp.framework.api.response.ResGetFidoState
import com.priralio.smartotp.framework.api.setMainAuthenticatorType
import com.priralio.smartotp.framework.constants.Gender
import com.priralio.smartotp.framework.network.protocol.certification.AgreeCertTerms
import com.priralio.smartotp.framework.network.protocol.passlogin.AgreePassLoginTerms
import com.priralio.smartotp.framework.network.protocol.passlogin.PassLoginAuth
import com.priralio.smartotp.framework.vo.User
import com.priralio.smartotp.framework.vo.defaultservice.DefaultServiceTerm
import com.priralio.smartotp.framework.vo.defaultservice.MdlsTerm
import com.priralio.smartotp.framework.vo.defaultservice.PassLoginTermsSet
import com.priralio.smartotp.framework.vo.term.ITerm
import com.priralio.smartotp.framework.vo.term.ServiceTerm
import com.priralio.smartotp.framework.vo.term.VasTerm
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every outcome reaches the view as a PassViewModelEvent written to sendToEvent. The term-list
 * properties are public vars that the view must fill before onResultRegistration runs, or the
 * matching agreement step is skipped.
 */
class IntroServiceJoinSmsAuthViewModel(application: Application) : PassBaseViewModel(application) {
    companion object {
        val TAG: String = IntroServiceJoinSmsAuthViewModel::class.java.simpleName

        /**
         * The ids run from 0 to 7, each one greater than the one before. Inserting an id shifts
         * every later value, and the view matches on these numbers.
         */
        val EVENT_ID_REGIST_FIDO_PIN = 0
        val EVENT_ID_SHOW_REGIST_FIDO_FINGERPRINT = EVENT_ID_REGIST_FIDO_PIN + 1
        val EVENT_ID_SHOW_REGIST_FIDO_BIO = EVENT_ID_SHOW_REGIST_FIDO_FINGERPRINT + 1
        val EVENT_ID_GO_MAIN = EVENT_ID_SHOW_REGIST_FIDO_BIO + 1
        val EVENT_ID_INVALID_INPUT_DATA = EVENT_ID_GO_MAIN + 1
        val EVENT_ID_INVALID_AUTH_NUMBER = EVENT_ID_INVALID_INPUT_DATA + 1
        val EVENT_ID_AUTH_TIMEOUT = EVENT_ID_INVALID_AUTH_NUMBER + 1
        val EVENT_ID_REQUEST_AUTH_NUMBER = EVENT_ID_AUTH_TIMEOUT + 1
    }

    val name = ObservableField<String>()
    val firstSocialSecurityNumber = ObservableField<String>()
    val secondSocialSecurityNumber = ObservableField<String>()
    /**
     * The liveData block only runs while the LiveData has an active observer. Until emitMdn emits,
     * mdn.value is null, and requestSMSAuthNumber then builds the User with an empty string.
     */
    val mdn = liveData<String?> { emitMdn(application) }
    val smsAuthNumber = ObservableField<String>()
    /**
     * Holds the remaining milliseconds while the SMS timer runs. It is null before the first tick,
     * after onFinish, and after a failed registration. requestMemberJoin treats null as a timeout.
     */
    internal val countDownInput = MutableLiveData<Long?>()
    // 남은 시간을 mm:ss 형식으로 표시
    val authCountDown: LiveData<String> = countDownInput.switchMap {
        liveData {
            val message = if (it != null) {
                // Example: 125000 ms gives 125000 / 60000 = 2 minutes and 125000 / 1000 % 60 = 5
                // seconds, so the text is "02:05". A null value yields an empty string.
                String.format("%02d:%02d", it / 60000, it / 1000 % 60)
            } else {
                ""
            }
            emit(message)
        }
    }
    /**
     * Set only by requestSMSAuthNumber just before the SMS request. requestMemberJoin sends this
     * same User, so the join uses the details that received the code.
     */
    private val userData = MutableLiveData<User?>()
    // 서비스 항목 이용 약관 정보 요청에 사용
    var serviceTermList = emptyList<ServiceTerm>()

    // 부가 서비스 약관 정보 요청에 사용
    var vasTermsMap = emptyMap<String, List<VasTerm>>()

    // 인증 약관 동의 요청에 사용
    var certTermList = emptyList<DefaultServiceTerm>()

    // pass 로그인 적용
    var loginTermList = emptyList<DefaultServiceTerm>()
    
    // calling app 약관
    var mdlsTermList = emptyList<MdlsTerm>()

    /**
     * Bound to the view to enable the proceed action. Only the property callback writes it.
     */
    val isEnableProcess = ObservableBoolean(false)
    /**
     * Long.MIN_VALUE means no SMS timer has ticked yet. onResultRegistration restores the sentinel
     * after a failed registration, and onFinish leaves the last tick value in place.
     */
    internal val authTimeLeft = ObservableLong(Long.MIN_VALUE)
    // 인증번호받기 버튼 text
    val textBtnReqAuthNum = ObservableField<String?>(application.getString(R.string.intro_auth_phone_auth_btn))
    /**
     * Replaced on every successful SMS request after cancelling the old one, so at most one timer
     * writes the countdown fields.
     */
    internal var countDownTimer: CountDownTimer? = null

    private val onPropertyChangedCallback: Observable.OnPropertyChangedCallback =
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Each field is checked on every change. A blank name, a first part of other than
                // six characters, a second part of other than one character, or a code of other
                // than six characters keeps the action disabled.
                val resName = name.get()?.trim()?.isNotEmpty() ?: false
                val resFirstSSN = firstSocialSecurityNumber.get()?.run {
                    this.trim().isNotEmpty() && this.length == 6
                } ?: false
                val resSecondSSN = secondSocialSecurityNumber.get()?.run {
                    this.trim().isNotEmpty() && this.length == 1
                } ?: false
                val resAuthNum = smsAuthNumber.get()?.run {
                    this.trim().isNotEmpty() && this.length == 6
                } ?: false
                // authTimeLeft is read here but is not one of the observed fields. A timer tick
                // alone does not re-run this check; it runs again only when one of the four text
                // fields changes.
                isEnableProcess.set(resName && resFirstSSN && resSecondSSN && resAuthNum && authTimeLeft.get() != Long.MIN_VALUE)
            }
        }

    /**
     * The same callback instance is removed in onCleared. Registering a different instance here
     * would leave the observers attached.
     */
    init {
        name.addOnPropertyChangedCallback(onPropertyChangedCallback)
        firstSocialSecurityNumber.addOnPropertyChangedCallback(onPropertyChangedCallback)
        secondSocialSecurityNumber.addOnPropertyChangedCallback(onPropertyChangedCallback)
        smsAuthNumber.addOnPropertyChangedCallback(onPropertyChangedCallback)
    }

    /**
     * Asks for the FIDO state and returns the event the view should handle next. A failed call, an
     * empty authenticator list, or no enrolled fingerprint or biometric authenticator all lead to
     * EVENT_ID_GO_MAIN.
     */
    suspend fun checkAndGoRegBio(): PassViewModelEvent {

        // 생체인증 프로세스 분기
        val fidoResponse = ApiManager.getFidoState(application)
        return if (ResultCode.SUCCESS == fidoResponse.resultCode) {
            val data = fidoResponse.apiResponse as ResGetFidoState?
            val authenticators = data?.authenticators
            var resultEvent = PassViewModelEvent.Event(EVENT_ID_GO_MAIN, Any())
            if (!authenticators.isNullOrEmpty()) {
                // The list is scanned in order, and the first enrolled authenticator of type
                // FINGERPRINT or BIOMETRIC wins. A fingerprint entry after an enrolled biometric
                // one is never reached.
                for (authenticator in authenticators) {
                    // 지문인증 등록
                    if (AuthenticatorType.FINGERPRINT == authenticator.authenticatorType) {
                        if (authenticator.isDeviceEnrolled) {
                            resultEvent = PassViewModelEvent.Event(
                                EVENT_ID_SHOW_REGIST_FIDO_FINGERPRINT, Any()
                            )
                            break
                        }
                    } else {
                        // bio인증 등록
                        if (AuthenticatorType.BIOMETRIC == authenticator.authenticatorType) {
                            if (authenticator.isDeviceEnrolled) {
                                resultEvent = PassViewModelEvent.Event(
                                    EVENT_ID_SHOW_REGIST_FIDO_BIO, Any()
                                )
                                break
                            }
                        }
                    }
                }
            }
            resultEvent
        } else {
            PassViewModelEvent.Event(EVENT_ID_GO_MAIN, Any())
        }
    }

    /**
     * Removes the callbacks and cancels the timer so that no tick writes to this ViewModel after
     * it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        name.removeOnPropertyChangedCallback(onPropertyChangedCallback)
        firstSocialSecurityNumber.removeOnPropertyChangedCallback(onPropertyChangedCallback)
        secondSocialSecurityNumber.removeOnPropertyChangedCallback(onPropertyChangedCallback)
        smsAuthNumber.removeOnPropertyChangedCallback(onPropertyChangedCallback)
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * FIDO 계정등록 결과
     * @param isSuccess 성공 유무
     */
    fun onResultRegistration(isSuccess: Boolean) {
        // On success the steps run in order inside one coroutine. If setting PIN fails,
        // setPinMainAuthenticator has already sent the error and nothing else runs.
        if (isSuccess) {
            viewModelScope.launch {
                if (!setPinMainAuthenticator()) {
                    return@launch
                }
                sendToEvent.value = PassViewModelEvent.ShowProgress()
                // This call suspends only for the VAS agreements. The cert, login and MDLS
                // requests start in their own coroutines and may still be running when
                // checkAndGoRegBio is called.
                requestJoinOtherService()
                // 저장 후 메인이동
                sendToEvent.value = checkAndGoRegBio()
                sendToEvent.value = PassViewModelEvent.DismissProgress
            }
        } else {
            // 인증으로 이동시켜 초기화
            countDownTimer?.cancel()
            // Clearing the code, restoring the sentinel and nulling countDownInput empties the
            // countdown text. It also makes requestMemberJoin report a timeout until a new SMS is
            // requested.
            smsAuthNumber.set("")
            authTimeLeft.set(Long.MIN_VALUE)
            countDownInput.value = null
        }
    }

    /**
     * 최초 실행 동의 후 서비스 항목 별 이용 약관 요청
     */
    @FlowPreview
    private suspend fun processVasTermsAgree() {
        // flatMapMerge sends one VAS terms agreement per key concurrently, and the empty collect
        // waits for all of them. A failed request leaves the other keys' agreements unaffected.
        vasTermsMap.entries
            .asFlow()
            .flatMapMerge { entry ->
                flow<Unit> {
                    // One request per map entry, carrying the key and its list of VasTerm.
                    ApiManager.reAgreeVasTerms(application, ReqVasReAgree(entry.key, entry.value))
                }
            }
            .collect { }
    }

    /**
     * The calls run in this order, but only processVasTermsAgree is awaited. The other three
     * return as soon as their coroutine is launched, or at once when their list is empty or
     * blocked by an unagreed mandatory term.
     */
    @FlowPreview
    private suspend fun requestJoinOtherService() {
        processCertTermsAgree()
        processLoginTermsAgree()
        processVasTermsAgree()
        processMdlsTermsAgree()
    }

    /**
     * Sends certTermList only when it is non-empty and PassLoginTermsSet reports no remaining
     * terms. runCatching swallows any exception thrown while building the JSON or the request.
     */
    private fun processCertTermsAgree() {
        if (certTermList.isEmpty()) {
            return
        }

        val termSet = PassLoginTermsSet(certTermList.toMutableList())
        runCatching {
            if (!termSet.hasRemainTerms()) {
                // Each term becomes an object with type, version, seq and agreeYn set to "Y" or
                // "N". For example, an agreed term becomes
                // {"type":…,"version":…,"seq":…,"agreeYn":"Y"}. The array is sent as a string.
                val termsList = JSONArray().apply {
                    for (terms in certTermList) {
                        val termJson = JSONObject().apply {
                            put(
                                "type",
                                terms.term.type
                            )
                            put("version", terms.version)
                            put("seq", terms.seq)
                            put("agreeYn", if (terms.isAgree) "Y" else "N")
                        }
                        put(termJson)
                    }
                }.toString()
                AgreeCertTerms.ReqAgreeTerms(
                    dataManager.appUserId,
                    dataManager.appUserPartIdx,
                    termsList
                ).also { terms ->
                    viewModelScope.launch {
                        ApiManager.agreeCertTerms(
                            application,
                            terms
                        )
                    }
                }
            }
        }
    }

    /**
     * Skipped for an empty list or when any mandatory MDLS term is unagreed. Otherwise the whole
     * list is sent in one background request with false as the first Request argument.
     */
    private fun processMdlsTermsAgree() {
        if(mdlsTermList.isEmpty()) return

        if(hasUnagreedMandatoryTerms(mdlsTermList)) {
            // 미동의한 필수약관이 있는 경우 약관 동의 하지 않음.
            return
        }

        viewModelScope.launch {
            ApiManager.agreeMdlsTerms(application, ApiAgreeMdlsTerms.Request(false, mdlsTermList))
        }
    }

    /**
     * Uses the same JSON shape as the cert terms. The follow-up reqPassLoginAuth call is made only
     * when agreePassLoginTerms returns SUCCESS, and its result is not checked.
     */
    private fun processLoginTermsAgree() {
        if (loginTermList.isEmpty()) {
            return
        }
        if(hasUnagreedMandatoryTerms(loginTermList)) {
            // 미동의한 필수약관이 있는 경우 약관 동의 하지 않음.
            return
        }
        
        val termsList = JSONArray().apply {
            for (terms in loginTermList) {
                val termJson = JSONObject().apply {
                    put("type", terms.term.type)
                    put("version", terms.version)
                    put("seq", terms.seq)
                    put("agreeYn", if (terms.isAgree) "Y" else "N")
                }
                put(termJson)
            }
        }.toString()
        viewModelScope.launch {
            if (ResultCode.SUCCESS == ApiManager.agreePassLoginTerms(
                    application, AgreePassLoginTerms.ReqAgreeTerms(
                        dataManager.appUserId, dataManager.appUserPartIdx, termsList
                    )
                ).resultCode
            ) {
                ApiManager.reqPassLoginAuth(
                    application, PassLoginAuth.ReqPassLoginAuth(
                        dataManager.appUserId, dataManager.appUserPartIdx,
                        null, "J", null, null, null
                    )
                )
            }
        }
    }

    /**
     * Returns true when at least one term is mandatory and not agreed. An empty list returns
     * false.
     */
    internal fun hasUnagreedMandatoryTerms(terms: List<ITerm>) : Boolean {
        return terms.filter { it.isMandatory && !it.isAgree }.isNotEmpty()
    }

    /**
     * Sends the member-join request using the stored User, the trimmed code and serviceTermList.
     */
    fun requestMemberJoin() {
        val smsAuthNumberVal = smsAuthNumber.get()?.trim()
        // The code is trimmed first, so surrounding spaces do not count toward the six characters.
        if (smsAuthNumberVal.isNullOrEmpty() || smsAuthNumberVal.length < 6) {
            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_INVALID_AUTH_NUMBER, Any())
            return
        }

        // A null countDownInput counts as 0 and so as a timeout. This covers both "no SMS
        // requested yet" and "timer finished".
        val timeout = (countDownInput.value ?: 0L) <= 0L
        if (timeout) {
            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_AUTH_TIMEOUT, Any())
            return
        }

        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            // If no User was stored, the coroutine ends here after ShowProgress has already been
            // sent.
            val userInfo = userData.value ?: return@launch
            ApiManager.memberJoin(
                application,
                ReqMemberJoin(userInfo, smsAuthNumberVal, serviceTermList)
            ).also { result ->
                if (ResultCode.SUCCESS != result.resultCode) {
                    // On failure the timer keeps running, so the user can retry while time
                    // remains.
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
                    return@launch
                }

                // 카운트다운 중지
                countDownTimer?.cancel()
                // The timer is cancelled only on success, so the countdown stops at its last value
                // while the view moves to PIN registration.
                sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_REGIST_FIDO_PIN, Any())
                sendToEvent.value = PassViewModelEvent.DismissProgress
            }
        }
    }

    /**
     * Validates in this order: name, first part, second part, then the characters of the first
     * part. Each failure sends EVENT_ID_INVALID_INPUT_DATA with a message string instead of the
     * Any() payload used by other events.
     */
    fun requestSMSAuthNumber() {
        val username = name.get()?.trim()
        if (username.isNullOrEmpty()) {
            val errMsg = application.getString(R.string.dialog_sms_input_name)
            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_INVALID_INPUT_DATA, errMsg)
            return
        }

        val firstSsn = firstSocialSecurityNumber.get()?.trim()
        // Only a minimum length is checked here. A longer first part passes and is appended in
        // full to the century.
        if (firstSsn.isNullOrEmpty() || firstSsn.length < 6) {
            val errMsg = application.getString(R.string.dialog_sms_input_ssn)
            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_INVALID_INPUT_DATA, errMsg)
            return
        }

        val secondSsn = secondSocialSecurityNumber.get()?.trim()
        if (secondSsn.isNullOrEmpty()) {
            val errMsg = application.getString(R.string.dialog_sms_input_ssn)
            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_INVALID_INPUT_DATA, errMsg)
            return
        }

        // The third character of the first part must be "0" or "1".
        firstSsn.substring(2, 3).also {
            if (it != "0" && it != "1") {
                val errMsg =
                    application.getString(R.string.dialog_sms_input_invalid_ssn)
                sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_INVALID_INPUT_DATA, errMsg)
                return
            }
        }

        // The fifth character must be one of "0" to "3". For example, "901231" passes both checks
        // because its third character is "1" and its fifth is "3".
        firstSsn.subSequence(4, 5).also {
            if (it != "0" && it != "1" && it != "2" && it != "3") {
                val errMsg =
                    application.getString(R.string.dialog_sms_input_invalid_ssn)
                sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_INVALID_INPUT_DATA, errMsg)
                return
            }
        }

        // A single second-part character decides three values at once. For example, "3" gives
        // century "20", MALE and isKorean true, and "6" gives "19", FEMALE and false. Any other
        // character makes all three null.
        val century = when (secondSsn) {
            "1", "2", "5", "6" -> "19"
            "3", "4", "7", "8" -> "20"
            else -> null
        }

        val gender = when (secondSsn) {
            "1", "3", "5", "7" -> Gender.MALE
            "2", "4", "6", "8" -> Gender.FEMALE
            else -> null
        }

        val isKorean = when (secondSsn) {
            "1", "2", "3", "4" -> true
            "5", "6", "7", "8" -> false
            else -> null
        }

        // All three maps reject the same characters, so any one null means the input is outside
        // "1" to "8".
        if (century == null || gender == null || isKorean == null) {
            val errMsg =
                application.getString(R.string.dialog_sms_input_invalid_ssn)
            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_INVALID_INPUT_DATA, errMsg)
            return
        }

        // The two-digit century is prefixed to the whole first part. For example, "19" + "901231"
        // gives "19901231".
        val year = century + firstSsn
        val currentMdn = mdn.value ?: ""
        // The User is stored before the request is sent, even if the request then fails.
        User(username, year, gender, currentMdn, isKorean).also {
            userData.value = it
        }.run {
            viewModelScope.launch {
                ApiManager.requestAuthSMS(application, ReqAuthSMS(this@run))
                    .also { result ->
                        if (ResultCode.SUCCESS != result.resultCode) {
                            sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
                            return@launch
                        }

                        // 이동 후 버튼 상태 초기화
                        textBtnReqAuthNum.set(application.getString(R.string.intro_auth_phone_auth_btn))

                        countDownTimer?.cancel()
                        // Each tick, about once per second, writes the same remaining time to both
                        // authTimeLeft and countDownInput. The total duration comes from
                        // BuildConfig.SMS_RETRY_TIMEOUT.
                        countDownTimer = object : CountDownTimer(BuildConfig.SMS_RETRY_TIMEOUT, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                authTimeLeft.set(millisUntilFinished)
                                countDownInput.value = millisUntilFinished
                            }

                            // Only countDownInput is cleared. authTimeLeft keeps its last tick
                            // value, so it is not set back to the sentinel here.
                            override fun onFinish() {
                                countDownInput.value = null
                            }
                        }.start()
                    }
            }
        }
    }

    /**
     * Returns true after storing the current time as the login timestamp. On failure it sends
     * ErrorResultApi and returns false, which stops onResultRegistration.
     */
    private suspend fun setPinMainAuthenticator(): Boolean {
        val reqSetMainAuthenticatorType = ReqSetMainAuthenticatorType().apply {
            authenticatorType = AuthenticatorType.PIN
        }
        val result = ApiManager.setMainAuthenticatorType(
            application, reqSetMainAuthenticatorType
        )
        return if (ResultCode.SUCCESS == result.resultCode) {
            dataManager.setLoginTimeStamp(System.currentTimeMillis())

            true
        } else {
            sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            false
        }
    }
}
