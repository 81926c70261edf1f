/*
 * Extension functions on ApiManager for the value-added and external service endpoints, each
 * returning a Result or reporting to an ApiListener. They follow one of two patterns. Simple
 * endpoints call executeNetwork with a ReqNetworkExecutor that pairs a protocol factory lambda
 * with a request. Other endpoints set up an Api* helper inside suspendRequest, give it the request
 * and the resumption listener, then call process(). Several endpoints build their Request from the
 * DataManager.instance user id and part index, read at the moment of the call.
 */
package com.priralio.smartotp.framework.api

import android.content.Context

import com.priralio.smartotp.framework.api.request.ReqExternalSvcJoin
import com.priralio.smartotp.framework.api.request.ReqExternalSvcMultiCtn
import com.priralio.smartotp.framework.api.request.ReqExternalSvcRetract
import com.priralio.smartotp.framework.api.request.ReqExternalSvcSetPushYn
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcInfo
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcList
import com.priralio.smartotp.framework.api.request.ReqGetPassTermsEnv
import com.priralio.smartotp.framework.api.request.ReqGetVasPushAlarmHistory
import com.priralio.smartotp.framework.api.request.ReqGetVasTermsEnv
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.api.request.ReqVasReAgree
import com.priralio.smartotp.framework.api.response.ResExternalSvcMultiCtn
import com.priralio.smartotp.framework.api.response.ResGetExternalSvcList
import com.priralio.smartotp.framework.api.response.ResGetPassTermsEnv
import com.priralio.smartotp.framework.api.response.ResGetVasPushAlarmHistory
import com.priralio.smartotp.framework.api.response.ResGetVasTermsEnv
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.protocol.GetFaqList
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.vas.AssetBannerList
import com.priralio.smartotp.framework.network.protocol.vas.AssetTitleList
import com.priralio.smartotp.framework.network.protocol.vas.BenefitsList
import com.priralio.smartotp.framework.network.protocol.vas.CardBannerInfo
import com.priralio.smartotp.framework.network.protocol.vas.CardBannerList
import com.priralio.smartotp.framework.network.protocol.vas.DisplayBadgeMySvc
import com.priralio.smartotp.framework.network.protocol.vas.EventGetNewCount
import com.priralio.smartotp.framework.network.protocol.vas.FinancialList
import com.priralio.smartotp.framework.network.protocol.vas.GetExternalSvcTerms
import com.priralio.smartotp.framework.network.protocol.vas.MainNoticeList
import com.priralio.smartotp.framework.network.protocol.vas.RequestCreditAuth
import com.priralio.smartotp.framework.network.protocol.vas.ServiceAccessToken

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The protocol is passed as a lambda that builds a new ServiceAccessToken, not as a shared
 * instance. The caller's request object is forwarded unchanged, and the typed response arrives
 * wrapped in Result.
 */
suspend fun ApiManager.externalSvcAccessToken(
    context: Context?, request: ServiceAccessToken.ReqServiceAccessToken
): Result<ServiceAccessToken.ResServiceAccessToken> = executeNetwork(
    context,
    ReqNetworkExecutor(
        protocol = { ServiceAccessToken() },
        request = request
    )
)


/**
 * The Result carries no payload: success or failure is the only outcome. suspendRequest hands in a
 * listener, and the outcome reaches the caller only when ApiVasJoin reports to that listener.
 */
suspend fun ApiManager.externalSvcJoin(
    context: Context?, request: ReqExternalSvcJoin
): Result<Unit> = suspendRequest { listener ->

    val externalSvcJoin = ApiVasJoin(context)

    // The request and listener are assigned before process() so that both are in place when it
    // runs.
    externalSvcJoin.apply {
        this.request = request
        apiListener = listener

        // An exception thrown directly by process() is caught here and discarded. It does not
        // become the Result; the Result comes only from what the helper sends to apiListener.
        runCatching {
            process()
        }
    }
}


/**
 * This follows the same set-then-process pattern as externalSvcJoin, but here the listener
 * delivers a ResExternalSvcMultiCtn payload.
 */
suspend fun ApiManager.externalSvcMultiCtn(
    context: Context?, request: ReqExternalSvcMultiCtn
): Result<ResExternalSvcMultiCtn> = suspendRequest { listener ->
    val externalSvcMultiCtn = ApiVasMultiCtn(context)

    externalSvcMultiCtn.apply {
        this.request = request
        apiListener = listener

        runCatching {
            process()
        }
    }
}


/**
 * This uses the listener-based ApiVasRetract helper. As with the join call, the Result is Unit, so
 * callers learn only whether the retract request succeeded.
 */
suspend fun ApiManager.externalSvcRetract(
    context: Context?, request: ReqExternalSvcRetract
): Result<Unit> = suspendRequest { listener ->
    val externalSvcRetract = ApiVasRetract(context)

    externalSvcRetract.apply {
        this.request = request
        apiListener = listener

        runCatching {
            process()
        }
    }
}


/**
 * This wraps ApiVasSetPushYn in the same way. The request object carries the push setting, and
 * nothing comes back beyond success or failure.
 */
suspend fun ApiManager.externalSvcSetPushYn(
    context: Context?, request: ReqExternalSvcSetPushYn
): Result<Unit> = suspendRequest { listener ->
    val externalSvcSetPushYn = ApiVasSetPushYn(context)

    externalSvcSetPushYn.apply {
        this.request = request
        apiListener = listener

        runCatching {
            process()
        }
    }
}

/**
 * This call needs no caller-built request. Its Request is assembled from the DataManager
 * singleton's current appUserId and appUserPartIdx each time it runs.
 */
suspend fun ApiManager.getEventNewCount(context: Context?): Result<EventGetNewCount.ResEventGetNewCount> =
    executeNetwork(
        context, ReqNetworkExecutor(protocol = { EventGetNewCount() },
            request = Request(
                DataManager.instance.appUserId, DataManager.instance.appUserPartIdx, ""
            )
        )
    )

/**
 * Unlike the user-id endpoints, the caller supplies the whole request here, and it is passed
 * positionally as the executor's second argument.
 */
suspend fun ApiManager.getExternalServiceTerms(
    context: Context?, request: GetExternalSvcTerms.ReqGetExternalSvcTerms
): Result<GetExternalSvcTerms.ResGetExternalSvcTerms> =
    executeNetwork(context, ReqNetworkExecutor(protocol = { GetExternalSvcTerms() }, request))


/**
 * The ApiGetVasInfo helper is driven through suspendRequest. Its Result is Unit, so any data it
 * fetches is not returned through this function.
 */
suspend fun ApiManager.getExternalSvcInfo(
    context: Context?, request: ReqGetExternalSvcInfo
): Result<Unit> = suspendRequest { listener ->
    val externalSvcSetPushYn = ApiGetVasInfo(context)

    externalSvcSetPushYn.apply {
        this.request = request
        apiListener = listener

        runCatching {
            process()
        }
    }
}


/**
 * This follows the same listener pattern as the others, resolving to a ResGetExternalSvcList when
 * ApiGetVasList reports success.
 */
suspend fun ApiManager.getExternalSvcList(
    context: Context?, request: ReqGetExternalSvcList
): Result<ResGetExternalSvcList> = suspendRequest { listener ->
    val externalSvcList = ApiGetVasList(context)

    externalSvcList.apply {
        this.request = request
        apiListener = listener

        runCatching {
            process()
        }
    }
}


/**
 * This function does not suspend, and its outcome goes to apiListener. Kotlin evaluates the
 * default context on every call, so each call without an explicit context gets a fresh
 * SupervisorJob on the main dispatcher, with no parent job tied to the caller.
 */
fun ApiManager.getFaqList(
    parentCoroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob(),
    context: Context?,
    apiListener: ApiListener<GetFaqList.ResGetFaqList>
) {
    // This is the listener overload of executeNetwork, given the coroutine context to launch in.
    // It sends a default-constructed ReqGetFaqList with no user fields supplied here.
    executeNetwork(
        parentCoroutineContext,
        context,
        ReqNetworkExecutor(protocol = { GetFaqList() }, request = GetFaqList.ReqGetFaqList()),
        apiListener
    )
}


/**
 * This is the second non-suspending entry point. The caller's listener is attached directly
 * instead of a suspendRequest one, so the result is delivered through callbacks.
 */
fun ApiManager.getPassTermsEnv(
    parentCoroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob(),
    context: Context?,
    request: ReqGetPassTermsEnv,
    apiListener: ApiListener<ResGetPassTermsEnv>
) {
    val apiGetPassTermsEnv = ApiGetPassTermsEnv(context)

    apiGetPassTermsEnv.apply {
        // The helper receives the coroutine context along with the request and listener, so
        // process() runs under the caller's context or the default SupervisorJob context.
        this.parentCoroutineContext = parentCoroutineContext
        this.request = request
        this.apiListener = apiListener

        runCatching {
            process()
        }
    }
}


/**
 * This wraps ApiGetVasPushAlarmHistory. The history payload is delivered only through the listener
 * that suspendRequest supplies.
 */
suspend fun ApiManager.getVasPushAlarmHistory(
    context: Context?, request: ReqGetVasPushAlarmHistory
): Result<ResGetVasPushAlarmHistory> = suspendRequest { listener ->
    val apiGetVasPushAlarmHistory = ApiGetVasPushAlarmHistory(context)

    apiGetVasPushAlarmHistory.apply {
        this.request = request
        apiListener = listener

        runCatching {
            process()
        }
    }
}


/**
 * Despite its local variable name, this builds an ApiGetVasTermsEnv helper and resolves to
 * ResGetVasTermsEnv.
 */
suspend fun ApiManager.getVasTermsEnv(
    context: Context?, request: ReqGetVasTermsEnv
): Result<ResGetVasTermsEnv> = suspendRequest { listener ->
    val apiGetVasPushAlarmHistory = ApiGetVasTermsEnv(context)

    apiGetVasPushAlarmHistory.apply {
        this.request = request
        apiListener = listener

        runCatching {
            process()
        }
    }
}


/**
 * This sends a terms re-agreement through ApiVasReAgree. It yields Unit on success and a failure
 * Result otherwise.
 */
suspend fun ApiManager.reAgreeVasTerms(
    context: Context?, request: ReqVasReAgree
): Result<Unit> = suspendRequest { listener ->
    val apiVasReAgree = ApiVasReAgree(context)

    apiVasReAgree.apply {
        this.request = request
        apiListener = listener

        runCatching {
            process()
        }
    }
}


/**
 * This uses the same user-id-based Request as getEventNewCount, paired with a new AssetBannerList
 * protocol on each call.
 */
suspend fun ApiManager.requestAssetBannerList(context: Context?): Result<AssetBannerList.ResAssetBannerList> =
    executeNetwork(
        context, ReqNetworkExecutor(protocol = { AssetBannerList() },
            request = Request(
                DataManager.instance.appUserId, DataManager.instance.appUserPartIdx, ""
            )
        )
    )

/**
 * This is built like requestAssetBannerList, but with the AssetTitleList protocol and its
 * ResAssetTitle response type.
 */
suspend fun ApiManager.requestAssetTitleList(context: Context?): Result<AssetTitleList.ResAssetTitle> =
    executeNetwork(
        context, ReqNetworkExecutor(
            protocol = { AssetTitleList() }, request = Request(
                DataManager.instance.appUserId, DataManager.instance.appUserPartIdx, ""
            )
        )
    )

/**
 * Here the caller builds the ReqBenefitsList, and it is forwarded unchanged to the BenefitsList
 * protocol.
 */
suspend fun ApiManager.requestBenefitsList(
    context: Context?, request: BenefitsList.ReqBenefitsList
): Result<BenefitsList.ResBenefitsList> =
    executeNetwork(context, ReqNetworkExecutor(protocol = { BenefitsList() }, request))

/**
 * Here the caller supplies the ReqCardBannerInfo, and the function returns the typed
 * ResCardBannerInfo in a Result.
 */
suspend fun ApiManager.requestCardBannerInfo(
    context: Context?, request: CardBannerInfo.ReqCardBannerInfo
): Result<CardBannerInfo.ResCardBannerInfo> =

    executeNetwork(context, ReqNetworkExecutor(protocol = { CardBannerInfo() }, request))

/**
 * This has the same shape as requestCardBannerInfo, but uses the list protocol and its request and
 * response types.
 */
suspend fun ApiManager.requestCardBannerList(
    context: Context?, request: CardBannerList.ReqCardBannerList
): Result<CardBannerList.ResCardBannerList> =

    executeNetwork(context, ReqNetworkExecutor(protocol = { CardBannerList() }, request))

/**
 * The result type is the base network Response, not a type nested in RequestCreditAuth.
 */
suspend fun ApiManager.requestCreditAuth(context: Context?): Result<com.priralio.smartotp.framework.network.protocol.Response> = executeNetwork(
    context, ReqNetworkExecutor(
        protocol = { RequestCreditAuth() }, request = Request(
            DataManager.instance.appUserId, DataManager.instance.appUserPartIdx, ""
        )
    )
)

/**
 * Instead of calling the suspending executeNetwork directly, this wraps the listener overload
 * inside suspendRequest. That overload is called without the parent-context argument, and the
 * listener's callback resumes the caller.
 */
suspend fun ApiManager.requestDisplayBadgeMySvc(context: Context?): Result<DisplayBadgeMySvc.ResDisplayBadgeMySvc> =
    suspendRequest { listener ->

        executeNetwork(
            context, ReqNetworkExecutor(
                protocol = { DisplayBadgeMySvc() }, request = Request(
                    DataManager.instance.appUserId,
                    DataManager.instance.appUserPartIdx,
                    ""
                )
            ), listener
        )
    }

/**
 * This is another user-id-based Request, here sent to the FinancialList protocol.
 */
suspend fun ApiManager.requestFinancialList(context: Context?): Result<FinancialList.ResFinancialList> =
    executeNetwork(
        context, ReqNetworkExecutor(protocol = { FinancialList() }, request = Request(
            DataManager.instance.appUserId, DataManager.instance.appUserPartIdx, ""
        )
        )
    )

/**
 * This takes a plain Request from the caller instead of building one from DataManager, and returns
 * the MainNoticeList response.
 */
suspend fun ApiManager.requestMainNoticeList(
    context: Context?, request: Request
): Result<MainNoticeList.ResMainNoticeList> =
    executeNetwork(context, ReqNetworkExecutor(protocol = { MainNoticeList() }, request))
