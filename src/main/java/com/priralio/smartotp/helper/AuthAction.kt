/*
 * Runs one FIDO authentication for a request and, when the request needs mdls verification, also
 * stores the verification data with the server and reports the outcome. process first checks the
 * FIDO state and device support and picks the authenticator. It then starts publishing the
 * creation date in the background and calls authenticate. If that attempt does not succeed,
 * process may switch the main authenticator to PIN once and retry. authenticate builds the FIDO
 * request, and its processActionMobileDriverAuth callback fills local variables that the later
 * mdls report reads. After FIDO succeeds, an Evmevik step may run, and its result code becomes the
 * final one.
 */
package com.priralio.smartotp.helper

import android.content.Context
import androidx.core.util.Consumer
import com.priralio.fido.api.ResultCode
import com.priralio.fido.api.param.request.ReqAuthenticate
import com.priralio.fido.api.param.response.ResAuthenticate
import com.priralio.fido.api.param.ApiResponse
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.FidoTask
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode as ApiResultCode
import com.priralio.smartotp.framework.api.getFidoState
import com.priralio.smartotp.framework.api.mdls.ApiPubMdlsVerifyCreationDate.ResPubMdlsVerifyCreationDate
import com.priralio.smartotp.framework.api.mdls.ApiStoreVerifyMdlsOnlineData.ReqStoreVerifyMdlsOnlineData
import com.priralio.smartotp.framework.api.mdls.ApiStoreVerifyMdlsOnlineReport.ReqStoreVerifyMdlsOnlineReport
import com.priralio.smartotp.framework.api.processFido
import com.priralio.smartotp.framework.api.publishMdlsAuthCreationDate
import com.priralio.smartotp.framework.api.request.ReqFido
import com.priralio.smartotp.framework.api.storeVerifyMdlsOnlineData
import com.priralio.smartotp.framework.api.storeVerifyMdlsOnlineReport
import com.priralio.smartotp.framework.constants.mdls.AuthReportCode
import com.priralio.smartotp.framework.constants.mdls.VerifyJobCode
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.AuthActivity
import com.priralio.smartotp.util.logD
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/**
 * FIDO 인증(Authenticate)을 요청하고, 필요 시 모바일 운전면허(mDL) 검증 결과 보고 및 Evmevik 인증을 처리한다.
 * 인증 실패 시 기본 인증 수단을 PIN 으로 변경하여 재인증할 수 있다.
 */
open class AuthAction(
  context: Context,
  private val authAuthenticatorType: AuthenticatorType? = null,
  val authRequestInfo: AuthRequestInfo? = null,
  onChangeMainAuthenticatorType: (AuthenticatorType, AuthenticatorType) -> Unit
) : BaseAction(context, onChangeMainAuthenticatorType) {
  /**
   * Sets the inherited work type at construction, so base-class code treats this action as an
   * authentication.
   */
  init {
    authWorkType = AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE
  }

  companion object {
    val TAG = AuthAction::class.java.simpleName
  }

  /**
   * Copied into every ReqAuthenticate that authenticate builds, so it must be set before process
   * is called.
   */
  var isFastAuthenticate = false
  /**
   * When false, a failed first attempt returns at once with no PIN fallback and also clears
   * isChangeMainAuthenticator.
   */
  var isChangeDefaultAuthMode = true

  /**
   * IdentificationInfo needs mdls only when its flag is set, MdlsIdentificationInfo always needs
   * it, and null or any other kind never does.
   */
  private fun isMdlsAuthRequired(info: AuthRequestInfo?): Boolean = when(info) {
    is AuthRequestInfo.IdentificationInfo -> info.isRequireMdlsAuth
    is AuthRequestInfo.MdlsIdentificationInfo -> true
    else -> false
  }

  override suspend fun process(): AuthenticatorResult {
    logD(TAG, "start")
    val resFidoStateResult = ApiManager.getFidoState(context)
    if (ApiResultCode.SUCCESS != resFidoStateResult.resultCode) {
      return AuthenticatorResult(
        AuthenticatorResultCode.FAILED,
        ActionType.AUTHENTICATE,
        ActionType.AUTHENTICATE,
        fidoResultCode = resFidoStateResult.apiResponse?.fidoResult,
        description = resFidoStateResult.description
      )
    }
    val resFidoState = resFidoStateResult.apiResponse
    // A null FIDO state counts as unsupported, because only an explicit true gets past this check.
    if (resFidoState?.isSupportDevice != true) {
      return AuthenticatorResult(
        AuthenticatorResultCode.FAILED,
        ActionType.AUTHENTICATE,
        ActionType.AUTHENTICATE,
        fidoResultCode = resFidoStateResult.apiResponse?.fidoResult
      )
    }

    // An authenticator type given to the constructor wins; otherwise the main authenticator is
    // derived from the FIDO state.
    val authenticator = this.authAuthenticatorType ?: this.getMainAuthenticator(resFidoState)

    val isRequireMdlsAuth = this.isMdlsAuthRequired(this.authRequestInfo)

    // Publishing starts here, before the prompt, and the same Deferred is passed to the PIN retry,
    // so the creation date is requested at most once per process call. The Deferred is null when
    // no mdls auth is required.
    val asyncPubMdlsVerifyCreationDate: Deferred<Result<ResPubMdlsVerifyCreationDate>>? = when (isRequireMdlsAuth) {
      true -> MainScope().async {
        ApiManager.publishMdlsAuthCreationDate(context)
      }
      else -> null
    }

    var resAuthenticatorInfo: AuthenticatorResult = authenticate(authenticator, this.authRequestInfo, isRequireMdlsAuth, asyncPubMdlsVerifyCreationDate)

    // if failed or cancel set chang default auth type PIN
    if (resAuthenticatorInfo.result != AuthenticatorResultCode.SUCCESS) {
      // After a non-success, which includes CANCEL, there are three cases. If fallback is
      // disabled, the failure is returned and the base flag is cleared. If fallback is allowed but
      // isChangeMainAuthenticator is false, the failure is returned as is. Otherwise the flag is
      // cleared first, so the retry cannot trigger a second change.
      if (isChangeDefaultAuthMode.not()) {
        isChangeMainAuthenticator = false
        return resAuthenticatorInfo
      } else if (isChangeMainAuthenticator.not()) {
        return resAuthenticatorInfo
      } else {
        isChangeMainAuthenticator = false
      }
      // The switch to PIN must succeed before the retry. If it does not, the result carries
      // CHANGE_MAIN_AUTHENTICATOR as its second action type and the original authenticator in both
      // type slots.
      val resFidoReqResult = reqChangeMainAuthenticatorType(AuthenticatorType.PIN)
      if (ApiResultCode.SUCCESS != resFidoReqResult.resultCode) {
        val resFido = resFidoReqResult.apiResponse
        return AuthenticatorResult(
          AuthenticatorResultCode.FAILED,
          ActionType.AUTHENTICATE,
          ActionType.CHANGE_MAIN_AUTHENTICATOR,
          authenticator,
          authenticator,
          fidoResultCode = resFido?.fidoResultCode
        )
      }
      // A failed PIN retry is returned unchanged; a successful one falls through to the Evmevik
      // step.
      resAuthenticatorInfo = authenticate(AuthenticatorType.PIN, this.authRequestInfo, isRequireMdlsAuth, asyncPubMdlsVerifyCreationDate)
      if (resAuthenticatorInfo.result != AuthenticatorResultCode.SUCCESS) {
        return resAuthenticatorInfo
      }
    }

    var evmevikResult: String? = null
    var resultCode = AuthenticatorResultCode.SUCCESS
    // Evmevik runs only after FIDO has succeeded, either directly or through the PIN retry. Its
    // result code replaces SUCCESS.
    if (this.authRequestInfo is AuthRequestInfo.IdentificationInfo && this.authRequestInfo.isRequireEvmevikAuth) {
      val action = AuthEvmevikAction(context, this.authRequestInfo)
      val evmevikAuthResult = action.process()
      evmevikResult = evmevikAuthResult.evmevikResult
      resultCode = evmevikAuthResult.result
    }
    // The authenticator types, FIDO code and description come from the attempt that succeeded.
    return AuthenticatorResult(
      resultCode,
      ActionType.AUTHENTICATE,
      ActionType.AUTHENTICATE,
      resAuthenticatorInfo.requestAuthenticatorType,
      resAuthenticatorInfo.authAuthenticatorType,
      resAuthenticatorInfo.fidoResultCode,
      evmevikResult, resAuthenticatorInfo.description
    )
  }

  /**
   * Authenticate 요청
   */
  private suspend fun authenticate(
    authenticatorType: AuthenticatorType?,
    authRequestInfo: AuthRequestInfo?,
    isRequireMdlsAuth: Boolean = false,
    asyncPubMdlsVerifyCreationDate: Deferred<Result<ResPubMdlsVerifyCreationDate>>? = null
  ): AuthenticatorResult {
    logD(TAG, "authenticate [${authenticatorType}, ${authRequestInfo}]")

    // The callback below captures and overwrites these locals. Their defaults, FAIL_OTHER_ERROR
    // and empty strings, are what gets reported if the callback never runs or returns early.
    var mdlsAuthReportCode = AuthReportCode.FAIL_OTHER_ERROR
    var mdlsHistoryId = ""
    var mdlsTrdNo = ""
    var fidoTrdNo = ""
    var mdlsVerifyJobCode: VerifyJobCode? = null

    val task = FidoTask.AUTHENTICATE
    val reqAuthenticate = ReqAuthenticate().apply {
      this.authenticatorType = authenticatorType
      this.externAuthenticatorInterface = generateInterface()
      this.isFastAuthenticate = this@AuthAction.isFastAuthenticate
      // For IdentificationInfo, the mdls transaction number and job code are taken only when mdls
      // is required. MdlsIdentificationInfo always supplies its CP and mdls transaction ids but
      // sets no policy, transaction or service id.
      if (authRequestInfo is AuthRequestInfo.IdentificationInfo) {
        this.policyId = authRequestInfo.policyId
        this.transactionId = authRequestInfo.transactionId
        this.serviceId = authRequestInfo.serviceId
        if (isRequireMdlsAuth) {
          fidoTrdNo = authRequestInfo.fidoTrdNo
          mdlsVerifyJobCode = authRequestInfo.verifyJobJode
        }
      } else if (authRequestInfo is AuthRequestInfo.MdlsIdentificationInfo) {
        fidoTrdNo = authRequestInfo.cpTransactionId
        mdlsTrdNo = authRequestInfo.mdlsTransactionId
        mdlsVerifyJobCode = authRequestInfo.verifyJobJode
      }
      // The callback receives the authenticator in use and bridges into suspend calls with
      // runBlocking. It awaits the creation date started in process, then stores the mdls data. It
      // returns early, leaving the defaults, when publishing failed, no Deferred was given, or no
      // verify job code is set. A null authenticator is stored as PIN.
      if (isRequireMdlsAuth) {
        this.processActionMobileDriverAuth =
          Consumer { authenticatorType: AuthenticatorType? ->
            runBlocking {
              // 신뢰 검증을 위한 카드발생일자 생성
              val resPubCreationDate = asyncPubMdlsVerifyCreationDate?.await()
              if (resPubCreationDate?.resultCode != ApiResultCode.SUCCESS) {
                return@runBlocking
              }
              val verifyJobCode = mdlsVerifyJobCode ?: return@runBlocking
              // A successful publish with no creation date sends an empty string.
              val creationDate = resPubCreationDate?.apiResponse?.creationDate ?: ""
              val (code, histId) = storeMdlsAuthData(
                  cpTrdNo = fidoTrdNo,
                  mdlsTrdNo = mdlsTrdNo,
                  creationDate = creationDate,
                  mdlsVerifyJobSeCode =  verifyJobCode,
                  authType = authenticatorType ?: AuthenticatorType.PIN,
                )
              mdlsAuthReportCode = code
              mdlsHistoryId      = histId
            }
          }
      }
    }
    val reqFido = ReqFido(task, reqAuthenticate)
    // The mdls locals set by the callback are read only after this call returns.
    val resFidoResult = ApiManager.processFido<_, ApiResponse>(context, reqFido)

    // With no history id from the store, the mdls transaction number is reported instead. For
    // IdentificationInfo that number is never set here, so it stays empty.
    if (mdlsHistoryId.isEmpty()) {
      logD(TAG, "mdlsHistoryId isEmpty replace mdlsTrdNo [${mdlsTrdNo}]")
      logD(TAG, "authRequestInfo [${authRequestInfo}]")
      mdlsHistoryId = mdlsTrdNo
    }

    // FIDO_ERROR still yields a response to examine, and its detail is mapped through
    // fidoResultCode in the when below.
    val fidoSuccess = resFidoResult.resultCode == ApiResultCode.SUCCESS
        || resFidoResult.resultCode == ApiResultCode.FIDO_ERROR
    val resFido = resFidoResult.apiResponse
    if (fidoSuccess.not() || resFido == null) {
      // The cancel and failure flags used in the mapping below are reset on every return from this
      // method, so they do not carry into the next attempt.
      this.isFailedAuthenticate = false
      this.isCanceledAuthenticate = false

      if (isRequireMdlsAuth) {
        reportMdlsAuthResult(mdlsHistoryId, mdlsAuthReportCode, AuthReportCode.FAIL)
      }
      return AuthenticatorResult(
        AuthenticatorResultCode.FAILED,
        ActionType.AUTHENTICATE,
        ActionType.AUTHENTICATE,
        authenticatorType,
        authenticatorType,
        fidoResultCode = resFido?.fidoResultCode,
        description = resFido?.fidoDescription ?: ""
      )
    }

    val fidoResultCode = resFido.fidoResultCode
    val resAuthenticate = resFido.fidoApiResponse as ResAuthenticate
    val authAuthenticatorType = resAuthenticate.authenticatorType
    // Example: with USER_CANCELED, isCanceledAuthenticate true gives CANCEL and reports CANCEL,
    // while isFailedAuthenticate true gives FAILED and reports FAIL. If both flags are true,
    // isFailedAuthenticate wins.
    val resultCode = when (fidoResultCode) {
      ResultCode.CANCELED, ResultCode.USER_CANCELED -> {
        when {
          this.isFailedAuthenticate -> {
            if (isRequireMdlsAuth) {
              reportMdlsAuthResult(mdlsHistoryId, mdlsAuthReportCode, AuthReportCode.FAIL)
            }
            AuthenticatorResultCode.FAILED
          }
          this.isCanceledAuthenticate -> {
            if (isRequireMdlsAuth) {
              reportMdlsAuthResult(mdlsHistoryId, mdlsAuthReportCode, AuthReportCode.CANCEL)
            }
            AuthenticatorResultCode.CANCEL
          }
          else -> {
            if (isRequireMdlsAuth) {
              reportMdlsAuthResult(mdlsHistoryId, mdlsAuthReportCode, AuthReportCode.FAIL)
            }
            AuthenticatorResultCode.FAILED
          }
        }
      }
      // Every success branch resets the failed count to zero for the authenticator that actually
      // ran, which may differ from the one requested.
      ResultCode.SUCCESS -> {
        when (authRequestInfo) {
          is AuthRequestInfo.IdentificationInfo -> {
            DataManager.getInstance().setAuthFailedCount(authAuthenticatorType, 0)
            if (isRequireMdlsAuth) {
              reportMdlsAuthResult(mdlsHistoryId, mdlsAuthReportCode, AuthReportCode.SUCCESS)
            }
            AuthenticatorResultCode.SUCCESS
          }
          is AuthRequestInfo.MdlsIdentificationInfo -> {
            DataManager.getInstance().setAuthFailedCount(authAuthenticatorType, 0)
            // Only for MdlsIdentificationInfo does a rejected report turn a FIDO success into
            // FAILED.
            if (reportMdlsAuthResult(mdlsHistoryId, mdlsAuthReportCode, AuthReportCode.SUCCESS)) {
              AuthenticatorResultCode.SUCCESS
            } else {
              AuthenticatorResultCode.FAILED
            }
          }
          else -> {
            DataManager.getInstance().setAuthFailedCount(authAuthenticatorType, 0)
            AuthenticatorResultCode.SUCCESS
          }
        }
      }
      else -> {
        if (isRequireMdlsAuth) {
          reportMdlsAuthResult(mdlsHistoryId, mdlsAuthReportCode, AuthReportCode.FAIL)
        }
        AuthenticatorResultCode.FAILED
      }
    }
    this.isFailedAuthenticate = false
    this.isCanceledAuthenticate = false
    return AuthenticatorResult(
      resultCode,
      ActionType.AUTHENTICATE,
      ActionType.AUTHENTICATE,
      authAuthenticatorType,
      authAuthenticatorType,
      fidoResultCode = fidoResultCode,
      description = resFido.fidoDescription
    )
  }

  /**
   * Merges the code returned by the store with the action outcome. A server SUCCESS defers to the
   * action, so SUCCESS plus CANCEL sends CANCEL. A null server code sends the action code. Any
   * other server code, including the FAIL_OTHER_ERROR default, is sent unchanged even when FIDO
   * succeeded. Returns true only when the report call itself succeeds.
   */
  private suspend fun reportMdlsAuthResult(historyId: String, serverAuthReportCode: AuthReportCode?, actionAuthReportCode: AuthReportCode): Boolean {
    val authReportCode = when (serverAuthReportCode) {
      AuthReportCode.SUCCESS ->
        if (serverAuthReportCode != actionAuthReportCode) actionAuthReportCode
        else AuthReportCode.SUCCESS
      null -> actionAuthReportCode
      else ->  serverAuthReportCode
    }
    val reportStoreVerifyMdlsOnlineReport = ReqStoreVerifyMdlsOnlineReport(historyId, authReportCode)
    val resMdlsOnlineReportResult = ApiManager.storeVerifyMdlsOnlineReport(this.context, reportStoreVerifyMdlsOnlineReport)
    return (ApiResultCode.SUCCESS == resMdlsOnlineReportResult.resultCode)
  }

  /**
   * Returns the server's report code and verify history id. A failed call or missing fields fall
   * back to FAIL_OTHER_ERROR and an empty id, and authenticate then replaces the empty id with
   * mdlsTrdNo.
   */
  private suspend fun storeMdlsAuthData(cpTrdNo: String, mdlsTrdNo: String, creationDate: String, mdlsVerifyJobSeCode: VerifyJobCode, authType: AuthenticatorType) : Pair<AuthReportCode, String>{
    val reqStoreVerifyMdlsOnlineData = ReqStoreVerifyMdlsOnlineData(
      transactionId = cpTrdNo,
      mdlsTransactionId = mdlsTrdNo,
      authCreationDate = creationDate,
      verifyJobJode = mdlsVerifyJobSeCode,
      authenticatorType = authType
    )

    val resStoreVerifyMdlsOnlineDataResult = ApiManager.storeVerifyMdlsOnlineData(this.context, reqStoreVerifyMdlsOnlineData)
    return if (ApiResultCode.SUCCESS == resStoreVerifyMdlsOnlineDataResult.resultCode) {
      val authReportCode = resStoreVerifyMdlsOnlineDataResult.apiResponse?.authReportCd ?: AuthReportCode.FAIL_OTHER_ERROR
      val historyId = resStoreVerifyMdlsOnlineDataResult.apiResponse?.verifyHistoryId ?: ""
      Pair(authReportCode, historyId)
    } else {
      Pair(AuthReportCode.FAIL_OTHER_ERROR, "")
    }
  }
}
