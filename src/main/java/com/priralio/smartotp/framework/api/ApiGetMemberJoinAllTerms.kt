/*
 * Fetches the app's own service terms and the free terms of each external service at the same
 * time, then joins them into one member-join result. onProcess starts two deferred jobs: one sends
 * GetTerms and converts its reply into a ServiceTerm list. The other loads the external service id
 * list through ApiManager, looks up each id's info in dataManager, requests terms for each service
 * in merged flows, and gathers them into a map keyed by service id. Only an empty service-term
 * list fails the call.
 */
package com.priralio.smartotp.framework.api

import android.content.Context

import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcList
import com.priralio.smartotp.framework.api.response.ResGetExternalSvcList
import com.priralio.smartotp.framework.api.response.ResGetMemberJoinAllTerms
import com.priralio.smartotp.framework.constants.ExternalTermType
import com.priralio.smartotp.framework.network.protocol.GetTerms
import com.priralio.smartotp.framework.network.protocol.vas.GetExternalSvcTerms
import com.priralio.smartotp.framework.vo.term.ServiceTerm
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.framework.vo.term.VasTerm

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.async
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class ApiGetMemberJoinAllTerms(context: Context?) : ApiAsyncTask<Any, ResGetMemberJoinAllTerms>(context) {

    companion object {
        val TAG = ApiGetMemberJoinAllTerms::class.java.simpleName
    }

    override val tag: String get() {
        return TAG
    }

    /**
     * Waits for GetTerms to finish before converting it. If the converter is missing, the reply is
     * not ResGetTerms, or appServiceTerms is null, the returned list stays empty.
     */
    private suspend fun getServiceTerms() = async {
        val protocol = GetTerms()
        requestNetworkByDeferred(protocol).await()

        val result = arrayListOf<ServiceTerm>()
        (protocol.getSimpleConverter()?.convertResult(context) as? GetTerms.ResGetTerms)?.let {
            it.appServiceTerms?.let { rps ->
                result.addAll(
                    Terms.fromRp(rps)
                )
            }
        }

        return@async result
    }

    private suspend fun getVasTerms() = async {
        val externalServiceTerms = ConcurrentHashMap<String, List<VasTerm>>()

        val reqGetExternalSvcList = ReqGetExternalSvcList()
        reqGetExternalSvcList.isForce = false

        val getExternalSvcListRes = ApiManager.getExternalSvcList(context, reqGetExternalSvcList)
        // A failed list lookup returns the empty map, so external terms can be absent without
        // failing the whole call.
        if (getExternalSvcListRes.resultCode != ResultCode.SUCCESS) {
            return@async externalServiceTerms
        }

        val resGetExternalSvcList: ResGetExternalSvcList? = getExternalSvcListRes.apiResponse
        val externalServiceIdList = resGetExternalSvcList?.externalSvcIdList

        // Blank ids are dropped, and so are ids for which dataManager has no stored info, through
        // filterNotNull.
        externalServiceIdList?.asFlow()
            ?.onEach {
                "ExternalSvcInfo ExternalServiceId : $it"
            }
            ?.filter { it.isNotEmpty() }
            ?.map {
                dataManager.getExternalSvcInfo(it)
            }
            ?.filterNotNull()
            ?.flatMapMerge { externalSvcInfo ->
                flow {
                    // flatMapMerge runs these per-service requests concurrently, so entries reach
                    // collect in arrival order, not list order.
                    val externalServiceId = externalSvcInfo.serviceId

                    // Info without a service id emits nothing, so that service gets no map entry.
                    if (externalServiceId.isNullOrEmpty())
                        return@flow

                    val protocol = GetExternalSvcTerms()
                    // Only FREE-type external terms are requested.
                    protocol.request = (
                        GetExternalSvcTerms.ReqGetExternalSvcTerms(
                            externalSvcId = externalServiceId,
                            type = ExternalTermType.FREE
                        )
                    )
                    requestNetworkByDeferred(protocol).await()

                    (protocol.getSimpleConverter()?.convertResult(context) as? GetExternalSvcTerms.ResGetExternalSvcTerms)?.let {
                        // A null term emits nothing, so that service is left out of the map.
                        it.externalServiceTerm?.let { rp ->
                            emit(Pair(externalServiceId, rp))
                        }
                    }
                }
            }
            ?.collect {
                // If a service id repeats, the later result replaces the earlier one.
                externalServiceTerms.put(it.first, Terms.fromVas(it.second))
            }

        return@async externalServiceTerms
    }

    override suspend fun onProcess(): Result<ResGetMemberJoinAllTerms> {
        // Both jobs start before either is awaited, so the two request chains overlap.
        val deferredService = getServiceTerms()
        val deferredVas = getVasTerms()

        val serviceTerms: ArrayList<ServiceTerm> = arrayListOf()
        val vasTerms: HashMap<String, List<VasTerm>> = HashMap<String, List<VasTerm>>()

        serviceTerms.addAll(deferredService.await())
        vasTerms.putAll(deferredVas.await())

        // An empty vasTerms map still yields SUCCESS. Only missing service terms give ERROR.
        if (serviceTerms.isEmpty())
            return Result(ResultCode.ERROR)

        return Result(
            ResultCode.SUCCESS,
            ResGetMemberJoinAllTerms(serviceTerms, vasTerms)
        )
    }

    override val sendLogIdentity: String get() {
        return "API_GET_ALL_TERMS"
    }
}
