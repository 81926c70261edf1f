/*
 * Opens an external service from inside the app, either as an in-app detail fragment or through an
 * SDK object, after checking that the user may use it. onCreate reads the launch extras into
 * fields, and onProcess, a coroutine, then drives the rest in order: it fetches the service info,
 * checks the service type and OS support, and runs the join, terms re-agreement or multi-line
 * screens it needs, awaiting each result. If those checks pass, it calls one of the move2*
 * methods, which get an access token and then show the fragment or start the SDK. Each failure
 * ends in one of four dialogs, and the dialog click handlers either open settings, send mail, or
 * finish the activity.
 */
package com.priralio.smartotp.ui

import com.priralio.smartotp.util.logD
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.priralio.smartotp.R
import com.priralio.smartotp.externalservice.BaseSDKVas
import com.priralio.smartotp.externalservice.VasSDKHelper
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.externalSvcAccessToken
import com.priralio.smartotp.framework.api.getExternalSvcInfo
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcInfo
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.network.protocol.vas.ServiceAccessToken
import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.provisioning.Provisioning
import com.priralio.smartotp.ui.MainFragment.MainServiceObject.MainVasAssetDetailFragment
import com.priralio.smartotp.ui.MainFragment.MainServiceObject.MainVasDetailFragment
import com.priralio.smartotp.ui.MainFragment.MainServiceObject.MainVasFinanceDetailFragment
import com.priralio.smartotp.ui.MainFragment.MainServiceObject.MainVasInfoDetailFragment
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import kotlinx.coroutines.launch

/**************************
 * 본앱 내부 서비스 처리 Activity
 * **************************
 */
class MainServiceActivity : BaseActivity() {

    /**
     * Result of checkUsableService. Callers show the join-forbidden dialog for INVALID_TYPE when
     * the user is a non-subscriber and the unusable dialog otherwise; SDK_DEVICE_OS_VERSION always
     * leads to the error dialog.
     */
    private enum class SupportCheckErrorType {
        NO_ERROR, INVALID_TYPE, SDK_DEVICE_OS_VERSION
    }

    // SDK 서비스
    private var sdkVas: BaseSDKVas? = null

    // Push process 여부
    private var isPushProcess = false

    // 외부서비스 코드
    private lateinit var externalServiceId: String

    // 외부서비스 정보
    private lateinit var externalSvcInfo: VasInfo

    // 자산이동화면에서 필요한값
    private lateinit var cardSeq: String

    // 즉시 가입 및 이동 시 프로세스(무료형/유료형)
    private var joinVasProcessType: VasProcessType? = null

    // push 값존재시 사용
    private var pushData: PushData? = null

    // 진입 시 전달된 상세 URL
    private var detailUrl: String? = null

    //Detail App link
    private var moveUrl: String? = null

    // 프로세스 종류
    private var processType: ProcessType = ProcessType.MOVE

    // GA Path 값
    private var gaPath = ""

    // GNB Title 값
    private var gnbTitle = ""

    // SubSiteUrl 값
    private var subSiteUrl = ""

    // 진입 후 처리할 Action
    private var actionEnterVasNotification = ""

    // parameters from FA
    private var parameters = ""

    /**
     * Turns the open animation off before super.onCreate, then copies every extra into fields.
     * externalServiceId and cardSeq are lateinit and are assigned here. externalSvcInfo is
     * assigned only inside onProcess, so checkUsableService and the move2* methods must not run
     * before onProcess has set it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //Animation 초기화
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_service)
        // The container id is handed to the base class before any addFragment or switchFragment
        // call made later by the move2* methods.
        setFragmentID(R.id.fragment_container)
        // With no intent, only the error dialog is shown and none of the fields below are
        // assigned.
        val intent = intent ?: return showErrorDialog()

        // A missing extra becomes an empty string, so the isNotEmpty check below is what decides
        // whether processing starts.
        externalServiceId = intent.getStringExtra(KEY_EXTERNAL_SERVICE_ID).orEmpty()
        cardSeq = intent.getStringExtra(KEY_CARD_SEQ).orEmpty()
        detailUrl = intent.getStringExtra(KEY_DETAIL_URL)
        // A missing or mistyped process type falls back to MOVE. joinVasProcessType, by contrast,
        // stays null, and the JOIN path treats that as an error for non-subscribers.
        processType = (intent.getSerializableExtra(KEY_PROCESS_TYPE) as? ProcessType) ?: ProcessType.MOVE
        joinVasProcessType = intent.getSerializableExtra(KEY_JOIN_VAS_PROCESS_TYPE) as? VasProcessType
        isPushProcess = intent.getBooleanExtra(KEY_IS_PUSH_PROCESS, false)
        gaPath = intent.getStringExtra(KEY_START_FROM_STR_GAPATH).orEmpty()
        gnbTitle = intent.getStringExtra(KEY_GNB_TITLE).orEmpty()
        subSiteUrl = intent.getStringExtra(KEY_SUB_SITE_URL).orEmpty()
        actionEnterVasNotification = intent.getStringExtra(KEY_ACTION_ENTER_VAS_NOTIFICATION).orEmpty()
        parameters = intent.getStringExtra(KEY_PARAMETERS).orEmpty()

        TAG.logD { "ExternalServiceId : $externalServiceId" }
        TAG.logD { "detailUrl : $detailUrl" }
        TAG.logD { "processType : $processType" }
        TAG.logD { "joinVasProcessType : $joinVasProcessType" }
        TAG.logD { "isPushProcess : $isPushProcess" }
        TAG.logD { "strGAPath : $gaPath" }
        TAG.logD { "subSiteUrl : $subSiteUrl" }
        TAG.logD { "parameters : $parameters" }

        // An empty service id cannot be looked up, so the error dialog is shown instead of
        // starting onProcess.
        if (externalServiceId.isNotEmpty()) {
            onProcess()
        } else {
            showErrorDialog()
        }
    }

    //강제 Setting화면 호출(Setting 후에도 사용불가일때사용)
    private fun showUnusableDialog() {
        // Shown when a subscriber's service type fails checkUsableService. The positive button
        // opens the service's detail settings screen, as handled in onClickDialogPositive.
        showDialogFragment(PassAlertDialogFragment.buildDialog(
            false,
            getString(R.string.dialog_vas_sdk_unusable_message),
            getString(R.string.common_do_withdraw),
            getString(R.string.common_ok),
            getString(R.string.dialog_vas_sdk_unusable)
        ), "", R.id.dialog_service_not_supported_device)
    }

    //강제 Setting화면 호출(Setting 후에도 사용불가일때사용)
    private fun showMandatoryTermsDialog() {
        // Shown when the terms screen did not complete and reported mandatory terms. Its positive
        // button leads to the same settings screen as the unusable dialog.
        showDialogFragment(PassAlertDialogFragment.buildDialog(
            false,
            getString(R.string.dialog_vas_reagree_please_mandatory_trem_agree_message),
            getString(R.string.common_do_withdraw),
            getString(R.string.common_ok),
            getString(R.string.dialog_vas_reagree_please_mandatory_term_agree)
        ), "", R.id.dialog_service_require_reagree_mandatory_terms)
    }

    //Error Dialog
    private fun showErrorDialog() {
        // Generic failure dialog. The positive button sends an email and finishes, and the
        // negative button only finishes.
        showDialogFragment(PassAlertDialogFragment.buildDialog(
            false,
            getString(R.string.dialog_vas_error_message),
            getString(R.string.common_do_inquiry),
            getString(R.string.common_ok),
            getString(R.string.dialog_vas_error_title)
        ), "", R.id.dialog_service_connect_error)
    }

    //Error Dialog
    private fun showJoinForbiddenDialog() {
        // Shown only to non-subscribers whose service type is rejected by checkUsableService. Both
        // buttons end in finish, and the positive one sends an email first.
        showDialogFragment(PassAlertDialogFragment.buildDialog(
            false,
            getString(R.string.dialog_vas_sdk_join_forbidden_message),
            getString(R.string.home_search_dialog_auth_inquiry_btn_text),
            getString(R.string.common_ok),
            getString(R.string.dialog_vas_sdk_join_forbidden)
        ), "", R.id.dialog_service_join_not_supported_device)
    }

    /**
     * Runs in lifecycleScope, so each awaited screen or API call suspends without blocking the UI
     * thread. Every early exit either shows a dialog, whose buttons later finish the activity, or
     * calls finish directly.
     */
    private fun onProcess() = lifecycleScope.launch {
        // False means ErrorManager has already judged the response a failure, so nothing more is
        // done here.
        val result = requestVasInfo()
        if (!result) {
            return@launch
        }
        // The info is looked up by service id after the request. If none is found, no further step
        // can proceed.
        val svcInfo = dataManager.getExternalSvcInfo(externalServiceId)
        if (svcInfo == null) {
            showErrorDialog()
            return@launch
        } else {
            externalSvcInfo = svcInfo
        }

        // Only "01" and "02" continue. "02" also needs an SDK object for this id. For "01", sdkVas
        // stays null, and the later "02" branches are the only ones that use it.
        when (externalSvcInfo.type) {
            "00" -> {
                showErrorDialog()
                return@launch
            }
            "01" -> {
                //아무것도 없는 경우
                //그냥 진행
            }
            "02" -> {
                sdkVas = VasSDKHelper.getSdkVas(externalServiceId)
                if (sdkVas == null) {
                    showErrorDialog()
                    return@launch
                }
            }
            else -> {
                showErrorDialog()
                return@launch
            }
        }

        // Push data is read only when the launch marked this as a push entry. A non-null pushData
        // later changes which URL or SDK entry point the detail methods use.
        if (isPushProcess) {
            pushData = dataManager.getPushData()
        }
        TAG.logD { "pushData : $pushData" }

        // The dim stays on through the whole pre-check and is cleared either in the not-proceeding
        // branch or at the end of the coroutine.
        setDim(true)

        val vasInfo = externalSvcInfo

        TAG.logD { "userType : ${vasInfo.userType}" }
        TAG.logD { "isUsable : ${vasInfo.isUsable}" }

        // Example: isUsable false with an empty ctn still takes this branch, while isUsable false
        // with a non-empty ctn goes to the multi-line change screen instead.
        if (vasInfo.isUsable || vasInfo.ctn.isEmpty()) {
            /*  상세, 이동, 즉시가입, 가입+상세/이동 시 로직
             *   - 멀티회선 가입자
             *     > 멀티회선 정보변경
             *   - 일반 가입자
             *     > 사용가능일 경우
             *     >     SDK 사용시 sdk 지원 OS 확인 후 최신 서비스 정보변경
             *     > 사용가능이 아닐경우
             *     >     SDK 사용시 Setting 호출
             *     >     SDK 미사용시 에러메시지
             */

            var isServiceProcess = false
            // Every branch below sets isServiceProcess to true only when the awaited screen
            // reported success. Any other outcome leads to finish without opening the detail.
            when (processType) {
                // 상세/이동 진입 전 사전체크
                ProcessType.MOVE, ProcessType.MOVE_INFO, ProcessType.MOVE_ASSET, ProcessType.MOVE_FINANCE -> {
                    when (vasInfo.userType) {
                        ExternalServiceUserType.NONE -> {
                            //비가입자 이고, SDK 연동 미지원 OS 버전이면 팅긴다.
                            //SDK 없는 연동건은 제약 없음
                            when (checkUsableService()) {
                                SupportCheckErrorType.NO_ERROR -> {
                                }
                                SupportCheckErrorType.INVALID_TYPE -> {
                                    showJoinForbiddenDialog()
                                    return@launch
                                }
                                SupportCheckErrorType.SDK_DEVICE_OS_VERSION -> {
                                    showErrorDialog()
                                    return@launch
                                }
                            }
                            // A non-subscriber entering by move is first sent through the free
                            // join screen. Declining or failing the join ends the activity.
                            isServiceProcess = move2ExternalServiceJoin(VasProcessType.FREE)
                        }
                        ExternalServiceUserType.FREE, ExternalServiceUserType.PAID, ExternalServiceUserType.ONE_MONTH_TRIAL, ExternalServiceUserType.NONE -> {
                            //일반가입자
                            //include NONE
                            //SDK 없는 연동건은 제약 없음
                            when (checkUsableService()) {
                                SupportCheckErrorType.NO_ERROR -> {
                                    //외부서비스 약관 동의여부 확인
                                    val (isCompletedAction, isExistMandatoryTerms) = move2VasCheckTermsReAgree()
                                    // If the screen did not complete and no mandatory terms were
                                    // reported, the dialog is skipped and isServiceProcess stays
                                    // false, so the activity finishes silently.
                                    if (!isCompletedAction && isExistMandatoryTerms) {
                                        //합쳐진 형태 & 필수약관동의 없and기존동의 없으면 동의 요청하라브금 띄우네요
                                        showMandatoryTermsDialog()
                                        return@launch
                                    }
                                    isServiceProcess = isCompletedAction
                                }
                                SupportCheckErrorType.INVALID_TYPE -> {
                                    showUnusableDialog()
                                    return@launch
                                }
                                SupportCheckErrorType.SDK_DEVICE_OS_VERSION -> {
                                    showErrorDialog()
                                    return@launch
                                }
                            }
                        }
                        else -> {}
                    }
                }
                //즉시가입
                ProcessType.JOIN -> {
                    when (vasInfo.userType) {
                        ExternalServiceUserType.NONE -> {
                            //비가입자, 미연동 단말 아니어야함
                            when (checkUsableService()) {
                                SupportCheckErrorType.NO_ERROR -> {
                                }
                                SupportCheckErrorType.INVALID_TYPE -> {
                                    showJoinForbiddenDialog()
                                    return@launch
                                }
                                SupportCheckErrorType.SDK_DEVICE_OS_VERSION -> {
                                    showErrorDialog()
                                    return@launch
                                }
                            }
                            // A null joinVasProcessType shows the error dialog and leaves the
                            // coroutine. Otherwise the join screen opens with the same process
                            // type that was requested.
                            isServiceProcess = when (joinVasProcessType ?: return@launch showErrorDialog()) {
                                VasProcessType.FREE -> move2ExternalServiceJoin(VasProcessType.FREE)
                                VasProcessType.PAID -> move2ExternalServiceJoin(VasProcessType.PAID)
                                VasProcessType.ONE_MONTH_TRIAL -> move2ExternalServiceJoin(VasProcessType.ONE_MONTH_TRIAL)
                            }
                        }
                        // A free subscriber must pass the terms check first. Only after that does
                        // the requested process type decide whether a further join screen is
                        // needed.
                        ExternalServiceUserType.FREE -> {
                            when (checkUsableService()) {
                                SupportCheckErrorType.NO_ERROR -> {
                                    val (isCompletedAction, isExistMandatoryTerms) = move2VasCheckTermsReAgree()
                                    isServiceProcess = isCompletedAction
                                    if (!isCompletedAction && isExistMandatoryTerms) {
                                        showMandatoryTermsDialog()
                                        return@launch
                                    }
                                }
                                SupportCheckErrorType.INVALID_TYPE -> {
                                    showUnusableDialog()
                                    return@launch
                                }
                                SupportCheckErrorType.SDK_DEVICE_OS_VERSION -> {
                                    showErrorDialog()
                                    return@launch
                                }
                            }
                            // 무료형은 바로 진행, 유료형/체험형은 가입 화면 호출
                            isServiceProcess = isServiceProcess && when (joinVasProcessType) {
                                VasProcessType.FREE -> true
                                VasProcessType.PAID -> move2ExternalServiceJoin(VasProcessType.PAID)
                                VasProcessType.ONE_MONTH_TRIAL -> move2ExternalServiceJoin(VasProcessType.ONE_MONTH_TRIAL)
                                null -> false
                            }
                        }
                        // Paid and trial subscribers get only the terms re-agreement check, with
                        // no join screen, whatever joinVasProcessType holds.
                        ExternalServiceUserType.PAID, ExternalServiceUserType.ONE_MONTH_TRIAL, ExternalServiceUserType.NONE -> {
                            when (checkUsableService()) {
                                SupportCheckErrorType.NO_ERROR -> {
                                }
                                SupportCheckErrorType.INVALID_TYPE -> {
                                    showUnusableDialog()
                                    return@launch
                                }
                                SupportCheckErrorType.SDK_DEVICE_OS_VERSION -> {
                                    showErrorDialog()
                                    return@launch
                                }
                            }
                            val (isCompletedAction, isExistMandatoryTerms) = move2VasCheckTermsReAgree()
                            if (!isCompletedAction && isExistMandatoryTerms) {
                                showMandatoryTermsDialog()
                                return@launch
                            }
                            isServiceProcess = isCompletedAction
                        }
                        else -> {}
                    }
                }
            }

            // The dim is cleared after finish because finish only closes the activity and does not
            // clear it.
            if (!isServiceProcess) {
                finish()
                setDim(false)
                return@launch
            }

            // All four move methods are called with isAdd true, so the detail is added as a new
            // fragment rather than replacing one.
            when (processType) {
                ProcessType.MOVE, ProcessType.JOIN -> move2ExternalServiceDetail(detailUrl, true)
                ProcessType.MOVE_INFO -> move2InfoDetail(detailUrl, true)
                ProcessType.MOVE_ASSET -> move2AssetDetail(detailUrl, true)
                ProcessType.MOVE_FINANCE -> move2FinanceDetail(detailUrl, true)
            }
            // The broadcast goes out only when a move method was reached. It is a local broadcast,
            // so only receivers inside this app process get it.
            if (actionEnterVasNotification.isNotEmpty()) {
                TAG.logD { "LocalBroadcastManager.getInstance(this@MainServiceActivity).sendBroadcast(Intent(actionEnterVasNotification))" }
                LocalBroadcastManager.getInstance(this@MainServiceActivity).sendBroadcast(Intent(actionEnterVasNotification))

            }
        } else {
            // The multi-line change screen is awaited, and the activity then finishes whether or
            // not that screen succeeded.
            checkMultiCtn()
            finish()
            return@launch
        }
        setDim(false)
    }

    /**
     * Checks only externalSvcInfo.type and, for "02", the SDK's minimum OS version. userType plays
     * no part here. Both "00" and unknown types give INVALID_TYPE.
     */
    private fun checkUsableService(): SupportCheckErrorType {
        TAG.logD { "checkUsableService : $externalServiceId" }
        when (externalSvcInfo.type) {
            "00" -> {
                return SupportCheckErrorType.INVALID_TYPE
            }
            "01" -> {
                //아무것도 없는 경우
                //그냥 진행
                return SupportCheckErrorType.NO_ERROR
            }
            "02" -> {
                //SDK 최신화 버전 정보알게끔
                //디바이스 체크
                val supportOSVer = sdkVas?.supportOSVersion ?: 0
                TAG.logD { "supportOSVer : $supportOSVer" }
                TAG.logD { "curOSVer : ${Build.VERSION.SDK_INT}" }
                // Example: supportOSVersion 26 on a device with SDK_INT 24 gives
                // SDK_DEVICE_OS_VERSION, while 30 gives NO_ERROR. A null sdkVas makes the minimum
                // 0, which always passes.
                return if (Build.VERSION.SDK_INT >= supportOSVer) {
                    SupportCheckErrorType.NO_ERROR
                } else {
                    SupportCheckErrorType.SDK_DEVICE_OS_VERSION
                }
            }
            else -> {
                return SupportCheckErrorType.INVALID_TYPE
            }
        }
    }

    /**
     * Both the unusable and the mandatory-terms dialogs open the detail settings screen, passing a
     * block that finishes this activity. Request codes not listed here go to the base class.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_service_not_supported_device, R.id.dialog_service_require_reagree_mandatory_terms -> {
                PassUICompat.startVasDetailSetting(this, externalServiceId, PassUIRequestCode.REQ_EXT_SVC_SETTING_DETAIL.ordinal) {
                    finish()
                }
            }
            R.id.dialog_service_connect_error -> {
                PassUICompat.sendEmail(this)
                finish()
            }
            R.id.dialog_service_join_not_supported_device -> {
                PassUICompat.sendEmail(this)
                finish()
            }
            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    /**
     * Every dialog raised by this activity closes it on the negative button. Unknown codes are
     * passed to the base class.
     */
    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_service_connect_error, R.id.dialog_service_not_supported_device, R.id.dialog_service_join_not_supported_device, R.id.dialog_service_require_reagree_mandatory_terms -> {
                finish()
            }
            else -> {
                super.onClickDialogNegative(requestCode)
            }
        }
    }

    /**************************
     * 외부서비스 정보 조회
     * **************************
     */
    internal suspend fun requestVasInfo(): Boolean {
        // The dim covers only the network call. The Boolean comes straight from
        // ErrorManager.ApiErrorControl with dialog_base_finish_activity as its request code, and
        // every caller stops on false.
        setDim(true)
        return ApiManager.getExternalSvcInfo(this, ReqGetExternalSvcInfo(externalServiceId)).let { res ->
            setDim(false)
            ErrorManager.ApiErrorControl(this, res, R.id.dialog_base_finish_activity)
        }
    }

    /**************************
     * 외부서비스 약관 재 동의 처리
     * **************************
     */
    internal suspend fun move2VasCheckTermsReAgree(): Pair<Boolean, Boolean> {
        // Suspends until the terms screen returns. Any throwable becomes (false, false), which
        // callers treat as not completed without mandatory terms, ending the activity silently.
        return try {
            val activityResult = startActivityForResultAsync(Provisioning.VasCheckNeedTermsReAgree.getIntent(this, externalServiceId), PassUIRequestCode.REQ_EXT_SVC_CHECK_TERMS_REAGREE.ordinal)
                .await()
            TAG.logD { "activityResult.data ${activityResult.data?.extras?.toString()}" }
            // With no result data or no flag, the second value is false, so a missing flag never
            // triggers the mandatory-terms dialog.
            Pair(activityResult.resultCode == Activity.RESULT_OK, activityResult.data?.getBooleanExtra("RES_IS_EXIST_MANDATORY", false) ?: false)
        } catch (throwable: Throwable) {
            Pair(false, false)
        }.also {
            TAG.logD { "move2VasCheckTermsReAgree [${it.first}, ${it.second}]" }
        }
    }

    /**************************
     * 외부서비스 가입 처리
     * **************************
     */
    internal suspend fun move2ExternalServiceJoin(vasProcessType: VasProcessType): Boolean {
        TAG.logD { "move2ExternalServiceFreeJoin : $externalServiceId" }
        TAG.logD { "subSiteUrl : $subSiteUrl" }
        // True only for RESULT_OK. A cancelled screen or a throwable while awaiting both give
        // false.
        return try {
            startActivityForResultAsync(
                Provisioning.VasJoin.getIntent(this, externalServiceId, vasProcessType, gaPath, subSiteUrl),
                PassUIRequestCode.REQ_EXT_SVC_JOIN.ordinal
            ).await().resultCode == Activity.RESULT_OK
        } catch (throwable: Throwable) {
            false
        }
    }


    /**************************
     * 이동 처리(App to Web)
     * **************************
     */
    internal suspend fun move2InfoDetail(url: String?, isAdd: Boolean) {
        // Unlike move2ExternalServiceDetail, this method has no fallback to vasLinkUrl, so an
        // empty url goes straight to the error dialog.
        TAG.logD { "move2InfoDetail : $externalServiceId" }
        TAG.logD { "move2InfoDetail : $url" }
        moveUrl = url
        setDim(true)
        if (moveUrl.isNullOrEmpty()) {
            return showErrorDialog()
        }
        // The access token request must succeed before anything is shown. On failure the method
        // returns, leaving the result to ErrorManager with the same finish-activity request code.
        if (!ErrorManager.ApiErrorControl(this, ApiManager.externalSvcAccessToken(this, ServiceAccessToken.ReqServiceAccessToken(dataManager.getAppUserId(), dataManager.getAppUserPartIdx(), externalServiceId)),
                R.id.dialog_base_finish_activity)
        ) {
            return
        }
        when (externalSvcInfo.type) {
            "00" -> {
                showErrorDialog()
            }
            "01" -> {
                TAG.logD { "moveUrl : $moveUrl" }
                TAG.logD { "move2InfoDetail subSiteUrl : $subSiteUrl" }
                (if (isAdd) ::addFragment else ::switchFragment).invoke(MainVasInfoDetailFragment().apply {
                    arguments = bundleOf(
                        "KEY_VAS_CD" to externalServiceId,
                        "KEY_DETAIL_URL" to moveUrl,
                        KEY_GNB_TITLE to gnbTitle,
                        "KEY_GAPATH" to gaPath,
                        KEY_SUB_SITE_URL to subSiteUrl
                    )
                }, R.anim.slide_up, R.anim.slide_down)
            }
            "02" -> {
                // The SDK's fields are set before setSDKListener and startService, so the service
                // starts with this screen's values. cardSeq and parameters are blank on this path.
                // A null sdkVas does nothing.
                sdkVas?.let {
                    it.gaPath = gaPath
                    it.cardSeq = ""
                    it.subSiteUrl = subSiteUrl
                    it.setSDKListener(Move2InfoDetailCallback(this@MainServiceActivity))
                    it.startService(this@MainServiceActivity, moveUrl, "")
                }
            }
            else -> {
                showErrorDialog()
            }
        }
    }

    /**************************
     * 이동 처리(App to Web)
     * **************************
     */
    internal suspend fun move2ExternalServiceDetail(url: String?, isAdd: Boolean) {
        // For an empty url, the info request is repeated and the link then comes from
        // externalSvcInfo.vasLinkUrl. A push link can still replace it in the "01" branch.
        TAG.logD { "move2ExternalServiceDetail : $externalServiceId" }
        TAG.logD { "move2ExternalServiceDetail : $url" }
        moveUrl = url

        setDim(true)
        if (moveUrl.isNullOrEmpty()) {
            val result = requestVasInfo()
            if (!result) {
                return
            }
            moveUrl = externalSvcInfo.vasLinkUrl
        }
        if (!ErrorManager.ApiErrorControl(this, ApiManager.externalSvcAccessToken(this, ServiceAccessToken.ReqServiceAccessToken(dataManager.getAppUserId(), dataManager.getAppUserPartIdx(), externalServiceId)),
                R.id.dialog_base_finish_activity)
        ) {
            return
        }
        // Unlike the info and asset moves, the dim is cleared here once the token call has
        // succeeded.
        setDim(false)
        when (externalSvcInfo.type) {
            "00" -> {
                showErrorDialog()
            }
            "01" -> {
                // Example: pushAppLink "nv-vas-link" matches ignoring case, so pushVasLinkUrl
                // replaces moveUrl even when a detail url was passed in.
                pushData?.let { push ->
                    if ("NV-VAS-LINK".equals(push.pushAppLink, true)) {
                        moveUrl = push.pushVasLinkUrl
                    }
                }
                // This check runs after the push override, so an empty push link also ends in the
                // error dialog.
                if (moveUrl.isNullOrEmpty()) {
                    return showErrorDialog()
                }
                TAG.logD { "moveUrl : $moveUrl" }
                (if (isAdd) ::addFragment else ::switchFragment)(MainVasDetailFragment().apply {
                    // KEY_PUSH_DATA is added only when push data exists. KEY_PARAMETERS is passed
                    // only by this detail path.
                    arguments = Bundle().apply {
                        putSerializable("KEY_VAS_CD", externalServiceId)
                        putSerializable("KEY_DETAIL_URL", moveUrl)
                        putString("KEY_GAPATH", gaPath)
                        putString(KEY_SUB_SITE_URL, subSiteUrl)
                        pushData?.let { putSerializable("KEY_PUSH_DATA", it) }
                        putString(KEY_PARAMETERS, parameters)
                    }
                }, R.anim.slide_up, R.anim.slide_down)
            }
            "02" -> {
                sdkVas?.let {
                    it.gaPath = gaPath
                    it.cardSeq = ""
                    it.subSiteUrl = subSiteUrl
                    it.setSDKListener(Move2ExternalServiceDetailCallback(this@MainServiceActivity))
                    // With push data the SDK is started from the push. When pushData is null,
                    // startService runs with moveUrl and the launch parameters.
                    pushData?.let { push ->
                        it.startServiceFromPush(this@MainServiceActivity, push)
                    } ?: it.startService(this@MainServiceActivity, moveUrl, parameters)
                }
            }
            else -> {
                showErrorDialog()
            }
        }
    }

    /**************************
     * 이동 처리(App to Web)
     * **************************
     */
    internal suspend fun move2FinanceDetail(url: String?, isAdd: Boolean) {
        TAG.logD { "move2FinanceDetail : $externalServiceId" }
        TAG.logD { "move2FinanceDetail : $url" }
        moveUrl = url

        // Follows the same url fallback and token steps as move2ExternalServiceDetail, but builds
        // the finance fragment without parameters.
        setDim(true)
        if (moveUrl.isNullOrEmpty()) {
            val result = requestVasInfo()
            if (!result) {
                return
            }
            moveUrl = externalSvcInfo.vasLinkUrl
        }
        if (!ErrorManager.ApiErrorControl(this, ApiManager.externalSvcAccessToken(this, ServiceAccessToken.ReqServiceAccessToken(dataManager.getAppUserId(), dataManager.getAppUserPartIdx(), externalServiceId)),
                R.id.dialog_base_finish_activity)
        ) {
            return
        }
        setDim(false)
        when (externalSvcInfo.type) {
            "00" -> {
                showErrorDialog()
            }
            "01" -> {
                pushData?.let { push ->
                    if ("NV-VAS-LINK".equals(push.pushAppLink, true)) {
                        moveUrl = push.pushVasLinkUrl
                    }
                }
                if (moveUrl.isNullOrEmpty()) {
                    return showErrorDialog()
                }
                TAG.logD { "moveUrl : $moveUrl" }
                (if (isAdd) ::addFragment else ::switchFragment)(MainVasFinanceDetailFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("KEY_VAS_CD", externalServiceId)
                        putSerializable("KEY_DETAIL_URL", moveUrl)
                        putString("KEY_GAPATH", gaPath)
                        putString(KEY_SUB_SITE_URL, subSiteUrl)
                        pushData?.let { putSerializable("KEY_PUSH_DATA", it) }
                    }
                }, R.anim.slide_up, R.anim.slide_down)
            }
            "02" -> {
                // This move has no SDK route, so a "02" service always ends in the error dialog
                // here.
                showErrorDialog()
            }
            else -> {
                showErrorDialog()
            }
        }
    }

    /**************************
     * 자산 이동처리
     * **************************
     */
    internal suspend fun move2AssetDetail(url: String?, isAdd: Boolean) {
        TAG.logD { "move2AssetDetail : $externalServiceId" }
        TAG.logD { "move2AssetDetail : $url" }

        // Like move2InfoDetail, a url is required and there is no vasLinkUrl fallback.
        moveUrl = url
        setDim(true)
        if (moveUrl.isNullOrEmpty()) {
            return showErrorDialog()
        }
        if (!ErrorManager.ApiErrorControl(this, ApiManager.externalSvcAccessToken(this, ServiceAccessToken.ReqServiceAccessToken(dataManager.getAppUserId(), dataManager.getAppUserPartIdx(), externalServiceId)),
                R.id.dialog_base_finish_activity)
        ) {
            return
        }
        when (externalSvcInfo.type) {
            "00" -> {
                showErrorDialog()
            }
            "01" -> {
                TAG.logD { "moveUrl : $moveUrl" }
                (if (isAdd) ::addFragment else ::switchFragment)(MainVasAssetDetailFragment().apply {
                    // cardSeq, taken from the launch extras, is passed only by this asset path.
                    arguments = bundleOf(
                        "KEY_VAS_CD" to externalServiceId,
                        "KEY_CARD_SEQ" to cardSeq,
                        "KEY_DETAIL_URL" to moveUrl,
                        KEY_GNB_TITLE to gnbTitle,
                        "KEY_GAPATH" to gaPath,
                        KEY_SUB_SITE_URL to subSiteUrl
                    )
                }, R.anim.slide_up, R.anim.slide_down)
            }
            "02" -> {
                sdkVas?.let {
                    it.gaPath = gaPath
                    // This is the only SDK path that hands over a non-blank cardSeq.
                    it.cardSeq = cardSeq
                    it.subSiteUrl = subSiteUrl
                    it.setSDKListener(Move2AssetDetailCallback(this@MainServiceActivity))
                    it.startService(this@MainServiceActivity, moveUrl, "")
                }
            }
            else -> {
                showErrorDialog()
            }
        }
    }

    /**
     * Suspends until the multi-line change screen returns. It gives true only for RESULT_OK, and
     * false for any other result or a throwable.
     */
    internal suspend fun checkMultiCtn(): Boolean {
        //멀티회선 처리
        return try {
            startActivityForResultAsync(Provisioning.VasChangeMultiCtn.getIntent(this, externalServiceId), PassUIRequestCode.REQ_EXT_SVC_CHANGE_MULTI_CTN.ordinal)
                .await().resultCode == Activity.RESULT_OK
        } catch (throwable: Throwable) {
            false
        }
    }

    /**
     * The animation is turned off after super.finish so the close transition is suppressed. The
     * SDK listener, built around this activity, is cleared on every finish path.
     */
    override fun finish() {
        super.finish()
        //Animation 초기화
        overridePendingTransition(0, 0)
        sdkVas?.setSDKListener(null)
    }

    /**
     * Launchers must use these keys for the extras read in onCreate. KEY_GNB_TITLE,
     * KEY_SUB_SITE_URL and KEY_PARAMETERS also serve as argument keys in the detail fragments'
     * bundles.
     */
    companion object {
        val TAG: String = MainServiceActivity::class.java.simpleName

        const val KEY_EXTERNAL_SERVICE_ID: String = "key_external_service_id"
        const val KEY_CARD_SEQ: String = "key_card_seq"
        const val KEY_DETAIL_URL: String = "key_detail_url"
        const val KEY_PROCESS_TYPE: String = "KEY_PROCESS_TYPE"
        const val KEY_JOIN_VAS_PROCESS_TYPE: String = "KEY_JOIN_VAS_PROCESS_TYPE"
        const val KEY_IS_PUSH_PROCESS: String = "KEY_IS_PUSH_PROCESS"
        const val KEY_START_FROM_STR_GAPATH: String = "KEY_START_FROM_STR_GAPATH"
        const val KEY_GNB_TITLE: String = "KEY_GNB_TITLE"
        const val KEY_SUB_SITE_URL: String = "KEY_SUB_SITE_URL"
        const val KEY_ACTION_ENTER_VAS_NOTIFICATION: String = "KEY_ACTION_ENTER_VAS_NOTIFICATION"
        const val KEY_PARAMETERS: String = "KEY_PARAMETERS"
    }
}
