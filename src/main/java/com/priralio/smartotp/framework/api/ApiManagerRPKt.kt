/*
 * Wraps individual server protocol calls as extension functions on ApiManager. Most functions pair
 * a Supplier, which builds a fresh protocol object, with a request payload in a ReqNetworkExecutor
 * and return whatever Result executeNetwork produces. checkAppState, memberJoin,
 * requestTermsReAgree and resetInfo work differently: each builds an Api* object, gives it the
 * listener supplied by suspendRequest, and starts process(), which turns a callback API into a
 * suspending call. checkJobNotice does not suspend and reports only through the ApiListener passed
 * to it, while sendVocLog runs synchronously and returns nothing.
 */
@file:JvmName("ApiManagerRPKt")
package com.priralio.smartotp.framework.api

import android.content.Context
import com.priralio.smartotp.framework.api.request.ReqAuthSMS
import com.priralio.smartotp.framework.api.request.ReqCheckAppState
import com.priralio.smartotp.framework.api.request.ReqMemberJoin
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.api.request.ReqTermsReAgree
import com.priralio.smartotp.framework.api.response.ResCheckAppState
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.protocol.AppIronAuthDoubleCheck
import com.priralio.smartotp.framework.network.protocol.AuthFailResult
import com.priralio.smartotp.framework.network.protocol.CheckJobNotice
import com.priralio.smartotp.framework.network.protocol.CheckPassAppToken
import com.priralio.smartotp.framework.network.protocol.CheckQRAppToken
import com.priralio.smartotp.framework.network.protocol.GetPartnerAuthHistory
import com.priralio.smartotp.framework.network.protocol.GetSMSMessageBlock
import com.priralio.smartotp.framework.network.protocol.GetSessionAuth
import com.priralio.smartotp.framework.network.protocol.GetTerms
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.RequestAuthSMS
import com.priralio.smartotp.framework.network.protocol.RequestPushOtpCheck
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.network.protocol.SetSMSMessageBlock
import java.util.function.Supplier
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

suspend fun ApiManager.authFailResult(
    context: Context?,
    request: AuthFailResult.ReqAuthFailResult
): Result<Response> {
    // The Supplier lambda builds a new AuthFailResult each time it is invoked, so no protocol
    // instance is reused across calls; the caller's request object is passed through unchanged.
    return executeNetwork(
        context,
        ReqNetworkExecutor(
            Supplier {
                AuthFailResult()
            },
            request
        )
    )
}

suspend fun ApiManager.getSessionAuth(
    ctx: Context?
): Result<GetSessionAuth.ResGetSessionAuth> {
    // Unlike most calls here, the payload is built inside the function from the user id and part
    // index that the DataManager singleton holds at call time, so those values need to be set
    // before this runs.
    return executeNetwork(
        ctx,
        ReqNetworkExecutor(
            Supplier {
                GetSessionAuth()
            },
            Request(
                DataManager.getInstance().appUserId,
                DataManager.getInstance().appUserPartIdx,
                ""
            )
        )
    )
}

suspend fun ApiManager.requestPushOtpCheck(
    ctx: Context?,
    req: RequestPushOtpCheck.ReqPushOtpCheck
): Result<Response> {
    // The result is typed only as the base Response, so callers get no protocol-specific fields
    // back.
    return executeNetwork(
        ctx,
        ReqNetworkExecutor(
            Supplier {
                RequestPushOtpCheck()
            },
            req
        )
    )
}

suspend fun ApiManager.requestAuthSMS(
    ctx: Context?,
    req: ReqAuthSMS
): Result<Response> {
    // The caller must have filled in the ReqAuthSMS payload; nothing here adds or checks fields.
    return executeNetwork(
        ctx,
        ReqNetworkExecutor(
            Supplier {
                RequestAuthSMS()
            },
            req
        )
    )
}

fun ApiManager.sendVocLog(
    ctx: Context?
) {
    // Because this is not a suspend function, process() runs on the caller's thread, and since the
    // runCatching result is discarded, the caller gets no signal of the outcome.
    val apiSendVocLog = ApiSendVocLog(ctx)
    // Failures while sending the log are ignored
    runCatching {
        apiSendVocLog.process()
    }
}

suspend fun ApiManager.getSMSMsgBlock(
    ctx: Context?,
    reqGetSMSMessageBlock: GetSMSMessageBlock.ReqGetSMSMessageBlock
): Result<GetSMSMessageBlock.ResGetSMSMessageBlock> {
    // This is the read counterpart of setSMSMsgBlock, and it returns the typed
    // ResGetSMSMessageBlock.
    return executeNetwork(
        ctx,
        ReqNetworkExecutor(
            Supplier {
                GetSMSMessageBlock()
            },
            reqGetSMSMessageBlock
        )
    )
}

suspend fun ApiManager.requestAppIronDoubleCheck(
    ctx: Context?,
    req: AppIronAuthDoubleCheck.ReqAppIronAuthDoubleCheck
): Result<Response> {
    return executeNetwork(
        ctx,
        ReqNetworkExecutor(
            Supplier {
                AppIronAuthDoubleCheck()
            },
            req
        )
    )
}

suspend fun ApiManager.getServiceTerms(
    ctx: Context?,
    req: Request
): Result<GetTerms.ResGetTerms> {
    // The caller passes the generic Request type, so it alone decides which identifiers are sent.
    return executeNetwork(
        ctx,
        ReqNetworkExecutor(
            Supplier {
                GetTerms()
            },
            req
        )
    )
}

suspend fun ApiManager.getPartnerAuthHistory(
    ctx: Context?,
    reqGetPartnerAuthHistory: GetPartnerAuthHistory.ReqGetPartnerAuthHistory
): Result<GetPartnerAuthHistory.ResGetPartnerAuthHistory> {
    return executeNetwork(
        ctx,
        ReqNetworkExecutor(
            Supplier {
                GetPartnerAuthHistory()
            },
            reqGetPartnerAuthHistory
        )
    )
}

suspend fun ApiManager.checkAppState(
    context: Context?,
    reqCheckAppState: ReqCheckAppState
): Result<ResCheckAppState> {
    // The request and the listener are both assigned before process() starts, so the Api object
    // has everything it needs once it runs. The Result comes from suspendRequest, which supplies
    // that listener. runCatching catches anything process() throws synchronously, so it does not
    // escape the block.
    return suspendRequest { listener ->
        val apiCheckAppState = ApiCheckAppState(context)
        apiCheckAppState.request = (reqCheckAppState)
        apiCheckAppState.apiListener = (listener)
        runCatching {
            apiCheckAppState.process()
        }
    }
}

fun ApiManager.checkJobNotice(
    parentCoroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob(),
    context: Context?,
    apiListener: ApiListener<CheckJobNotice.ResCheckJobNotice>
) {
    // This call is fire-and-forget, and the outcome reaches only apiListener. With the default
    // context, each call gets a new SupervisorJob on the Main dispatcher that no caller scope
    // owns, so to cancel the call the caller must pass its own context. The request carries empty
    // identifier fields rather than the stored user id.
    executeNetwork(
        parentCoroutineContext,
        context,
        ReqNetworkExecutor(
            Supplier {
                CheckJobNotice()
            },
            Request("", "", ""),
        ),
        apiListener
    )
}

suspend fun ApiManager.checkPassAppToken(
    context: Context?,
    request: CheckPassAppToken.ReqCheckPassAppToken
): Result<Response> {
    // The result is typed as the base Response, whereas checkQRAppToken below returns its own
    // typed response.
    return executeNetwork(
        context,
        ReqNetworkExecutor(
            Supplier {
                CheckPassAppToken()
            },
            request
        )
    )
}

suspend fun ApiManager.checkQRAppToken(
    context: Context?,
    request: CheckQRAppToken.ReqCheckQRAppToken
): Result<CheckQRAppToken.ResCheckQRAppToken> {
    return executeNetwork(
        context,
        ReqNetworkExecutor(
            Supplier {
                CheckQRAppToken()
            },
            request
        )
    )
}

suspend fun ApiManager.memberJoin(
    context: Context?,
    request: ReqMemberJoin
): Result<*> {
    // The Result<*> type gives callers no typed payload, so they can only check success or
    // failure. The setup follows the same order as checkAppState: request, then listener, then
    // process().
    return suspendRequest { listener ->
        val apiMemberJoin = ApiMemberJoin(context)
        apiMemberJoin.request = (request)
        apiMemberJoin.apiListener = (listener)
        runCatching {
            apiMemberJoin.process()
        }
    }
}

suspend fun ApiManager.requestTermsReAgree(
    context: Context?,
    request: ReqTermsReAgree
): Result<*> {
    // The same listener pattern applies here, and the request must be assigned before process()
    // runs.
    return suspendRequest { listener ->
        val apiTermsReAgree = ApiRequestTermsReAgree(context)
        apiTermsReAgree.request = (request)
        apiTermsReAgree.apiListener = (listener)
        runCatching {
            apiTermsReAgree.process()
        }
    }
}

suspend fun ApiManager.resetInfo(
    context: Context?
): Result<*> {
    // No request object is set here; only the listener is attached before process() runs.
    return suspendRequest { listener ->
        val apiResetInfo = ApiResetInfo(context)
        apiResetInfo.apiListener = (listener)
        runCatching {
            apiResetInfo.process()
        }
    }
}

suspend fun ApiManager.setSMSMsgBlock(
    context: Context?,
    request: SetSMSMessageBlock.ReqSetSMSMessageBlock
): Result<Response> {
    // This is the write counterpart of getSMSMsgBlock, and it returns only the base Response.
    return executeNetwork(
        context,
        ReqNetworkExecutor(
            Supplier {
                SetSMSMessageBlock()
            },
            request
        )
    )
}
