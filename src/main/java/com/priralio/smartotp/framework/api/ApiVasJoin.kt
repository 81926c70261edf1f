/*
 * Enrols the current user in an add-on service identified by a service code, moving the locally
 * cached service info to a new user type. onProcess reads and checks the ReqExternalSvcJoin
 * request, then checks the requested join type against the cached type. requestVasJoin builds a
 * ServiceProvisioning request with before/after status codes and the term agreements.
 * handleNetworkResult turns the network outcome into a Result and, on success, writes the updated
 * info back through dataManager. The request fields are shared state, so onProcess must fill them
 * before the private helpers run.
 */
package com.priralio.smartotp.framework.api

import com.priralio.smartotp.util.log
import android.content.Context
import com.priralio.smartotp.framework.api.request.ReqExternalSvcJoin
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.network.protocol.vas.ServiceProvisioning
import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.framework.vo.term.VasTerm
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import java.util.Collections

/**
 * 부가서비스 가입
 * @property vasCd String
 * @property terms List<VasTerm>
 * @property vasInfo VasInfo?
 * @property joinType ExternalServiceUserType
 * @property tag String
 * @property sendLogIdentity String
 */
class ApiVasJoin(context: Context?) : ApiAsyncTask<Any, Unit>(context) {

    /**
     * Set from the request in onProcess and read later by requestVasJoin, generateTermsAgreeYn and
     * handleNetworkResult.
     */
    private lateinit var vasCd: String
    private lateinit var terms: List<VasTerm>
    /**
     * Loaded from dataManager by service code. On success it is mutated and stored back under the
     * same code.
     */
    private var vasInfo: VasInfo? = null
    /**
     * Keeps its earlier value when the request's siteUrl is null, so a reused instance sends the
     * last known URL.
     */
    private var siteUrl: String? = null

    private lateinit var joinType: ExternalServiceUserType

    /**
     * Returns the class's simple name from the companion for log tagging.
     */
    override val tag: String
        get() = TAG
    override val sendLogIdentity: String
        get() = "API_VAS_JOIN"

    /**
     * Process 실행
     *
     */
    override suspend fun onProcess(): Result<Unit> {
        // With no request there is nothing to validate, so the call fails with
        // ERROR_INVALID_API_PARAMS.
        if (request == null) return Result(ResultCode.ERROR_INVALID_API_PARAMS, description = "Invalid request data")
        val vasJoinRequest = request!! as ReqExternalSvcJoin

        vasCd = vasJoinRequest.vasCd
        joinType = vasJoinRequest.joinType
        terms = vasJoinRequest.serviceTerms
        siteUrl = vasJoinRequest.siteUrl ?: siteUrl

        logD("vasCd : $vasCd")
        logD("joinType : $joinType")

        // Rejects an empty service code or an empty term list before any lookup or network call.
        if (!::vasCd.isInitialized || vasCd.isEmpty()) return Result(ResultCode.ERROR_INVALID_API_PARAMS, description = "Invalid vasCd")
        else if (!::joinType.isInitialized) return Result(ResultCode.ERROR_INVALID_API_PARAMS, description = "Invalid joinType")
        else if (!::terms.isInitialized || terms.isEmpty()) return Result(ResultCode.ERROR_INVALID_API_PARAMS, description = "Invalid terms")

        // A null result means no cached info exists for this code, which is reported as a plain
        // ERROR.
        vasInfo = dataManager.getExternalSvcInfo(vasCd)

        if (vasInfo == null) return Result(ResultCode.ERROR, description = "Invalid vasInfo")
        else if (vasInfo?.userType == null) return Result(ResultCode.ERROR, description = "Invalid userType")

        // Allowed moves: FREE only from NONE, while PAID and ONE_MONTH_TRIAL are allowed from NONE
        // or FREE. Any other requested type is rejected.
        when (joinType) {
            ExternalServiceUserType.FREE -> {
                if (vasInfo?.userType != ExternalServiceUserType.NONE) return Result(
                    ResultCode.ERROR,
                    description = "Invalid request [$joinType, ${vasInfo?.userType}"
                )
            }
            ExternalServiceUserType.PAID -> {
                if (vasInfo?.userType != ExternalServiceUserType.NONE && vasInfo?.userType != ExternalServiceUserType.FREE) {
                    return Result(
                        ResultCode.ERROR,
                        description = "Invalid request [$joinType, ${vasInfo?.userType}"
                    )
                }
            }
            ExternalServiceUserType.ONE_MONTH_TRIAL -> {
                if (vasInfo?.userType != ExternalServiceUserType.NONE && vasInfo?.userType != ExternalServiceUserType.FREE) {
                    return Result(
                        ResultCode.ERROR,
                        description = "Invalid request [$joinType, ${vasInfo?.userType}]"
                    )
                }
            }
            else -> return Result(ResultCode.ERROR, description = "Invalid joinType: $joinType")
        }

        // requestVasJoin returns a Result when it rejects the combination itself, otherwise the
        // value from requestNetworkByDeferred. Awaiting a deferred must yield an
        // ApiInternalNetworkResult.
        return when (val networkResult = requestVasJoin()) {
            is Result<*> -> @Suppress("UNCHECKED_CAST") (networkResult as Result<Unit>)
            is CompletableDeferred<*> -> {

                val response = networkResult.await() as? ApiInternalNetworkResult ?: return Result(
                    ResultCode.ERROR,
                    description = "Network response type error"
                )

                return handleNetworkResult(response)
            }
            else -> Result(ResultCode.ERROR, description = "Network response null")
        }
    }

    /**
     * The status codes are derived from the requested type and the cached type. For example, PAID
     * from NONE sends before "03" and after "00", PAID from FREE sends "02" and "00", a FREE join
     * sends "01" and "00", and a trial from FREE sends "02" and "01".
     */
    private suspend fun requestVasJoin(): Any? {
        // "03" is the default and is what a NONE cached type keeps for PAID and trial joins.
        var beforeJoinSts = "03"
        val afterJoinSts: String

        when (joinType) {
            ExternalServiceUserType.FREE -> {
                beforeJoinSts = "01"
                afterJoinSts = "00"
            }
            ExternalServiceUserType.PAID -> {
                // A cached type outside the listed cases gets an empty before-status rather than
                // an error.
                when (vasInfo?.userType) {
                    ExternalServiceUserType.NONE -> {}
                    ExternalServiceUserType.FREE -> beforeJoinSts = "02"
                    ExternalServiceUserType.PAID, ExternalServiceUserType.ONE_MONTH_TRIAL -> {
                        return Result<Unit>(
                            ResultCode.ERROR,
                            description = "Invalid request [$joinType, ${vasInfo?.userType}]"
                        )
                    }
                    else -> beforeJoinSts = ""
                }
                afterJoinSts = "00"
            }
            ExternalServiceUserType.ONE_MONTH_TRIAL -> {
                when (vasInfo?.userType) {
                    ExternalServiceUserType.NONE -> {}
                    ExternalServiceUserType.FREE -> beforeJoinSts = "02"
                    ExternalServiceUserType.PAID, ExternalServiceUserType.ONE_MONTH_TRIAL -> {
                        return Result<Unit>(
                            ResultCode.ERROR,
                            description = "Invalid request [$joinType, ${vasInfo?.userType}]"
                        )
                    }
                    else -> beforeJoinSts = ""
                }
                afterJoinSts = "01"
            }
            else -> return Result<Unit>(
                ResultCode.ERROR,
                description = "Invalid request [$joinType, ${vasInfo?.userType}]"
            )
        }

        // reqType is always "01" here. User id and part index come from dataManager, and the terms
        // are built by generateTermsAgreeYn.
        val protocol = ServiceProvisioning().apply {
            request = ServiceProvisioning.ReqServiceProvisioning(
                appUserId = dataManager.getAppUserId(),
                appUserPartIdx = dataManager.getAppUserPartIdx(),
                vasCd = vasCd,
                reqType = "01",
                beforeJoinSts = beforeJoinSts,
                afterJoinSts = afterJoinSts,
                vasTermsInfo = generateTermsAgreeYn(),
                siteUrl = siteUrl
            )
        }

        return this.requestNetworkByDeferred(protocol)
    }

    /**
     * Maps each term to a VasTermsInfos, with isAgree turned into "Y" or "N". The list is
     * synchronized because flatMapMerge may run the inner flows concurrently, and entries are
     * added in emission order, which need not match the order of terms.
     */
    private suspend fun generateTermsAgreeYn() = Collections.synchronizedList(mutableListOf<ServiceProvisioning.VasTermsInfos>()).also {
        // Logs every term with its code, title, seq, type, version and agreement before mapping.
        val asyncList = terms.asFlow().onEach { "[vasCd:$vasCd, title:${it.title}, seq:${it.seq}, type:${it.type}, version:${it.version}, isAgree:${it.isAgree}]".log() }
            .flatMapMerge {
                flow {
                    emit(
                        ServiceProvisioning.VasTermsInfos(
                            termType = it.type,
                            termVersion = it.version,
                            termSeq = it.seq,
                            termAgreeYn = if (it.isAgree) "Y" else "N"
                        )
                    )
                }
            }

        // Collecting drives the whole flow, so the list is complete only after this suspends and
        // returns.
        asyncList.collect { result -> it.add(result) }
    }

    /**
     * A failure result keeps its own code and description. A response with a non-success status
     * becomes NETWORK_API_ERROR with the server description, or an empty string.
     */
    private fun handleNetworkResult(result: ApiInternalNetworkResult): Result<Unit> {
        when (result) {
            is ApiInternalNetworkResult.ApiInternalNetworkOnResponse -> {
                if (!result.baseProtocol.isSuccessStatus()) {
                    return Result(
                        ResultCode.NETWORK_API_ERROR,
                        description = result.baseProtocol.response?.description ?: ""
                    )
                }
            }
            is ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> return Result(
                result.resultCode,
                description = result.description
            )
            else -> {}
        }

        // Only a ServiceProvisioning response with contents updates the cache. Otherwise SUCCESS
        // is returned and nothing is stored.
        val protocol = (result as ApiInternalNetworkResult.ApiInternalNetworkOnResponse).baseProtocol
        (protocol as? ServiceProvisioning)?.let { serviceProvisioning ->
            serviceProvisioning.response?.let { response ->
                response.contents?.let { vasInfoData ->

                    vasInfo?.let {
                        // Non-empty values from the server replace the cached ones, while null or
                        // empty values leave the cached fields unchanged. The same rule holds for
                        // the token and the parameters.
                        vasInfoData.vasLinkUrl?.let { siteUrl -> if (siteUrl.isNotEmpty()) it.vasLinkUrl = siteUrl }
                        vasInfoData.vasToken?.let { vasToken -> if (vasToken.isNotEmpty()) it.tmsg = vasToken }
                        vasInfoData.parameters?.let { parameters -> if (parameters.isNotEmpty()) it.parameters = parameters }

                        when (joinType) {
                            ExternalServiceUserType.FREE, ExternalServiceUserType.PAID, ExternalServiceUserType.ONE_MONTH_TRIAL -> {
                                // The cached type becomes the requested type, so a later join is
                                // checked against it in onProcess.
                                it.userType = joinType
                                it.latestUpdateMillis.getAndSet(System.currentTimeMillis())
                                // Persists the mutated info under the same code so later lookups
                                // by getExternalSvcInfo see the new type and timestamp.
                                dataManager.setExternalSvcInfo(vasCd, it)
                            }
                            else -> return Result(
                                ResultCode.ERROR,
                                description = "Invalid response [$joinType, ${vasInfo?.userType}]"
                            )
                        }
                    }
                }
            }
        }

        return Result(ResultCode.SUCCESS)
    }

    companion object {
        /**
         * Class simple name, returned by tag for logging.
         */
        val TAG = ApiVasJoin::class.java.simpleName
    }
}
