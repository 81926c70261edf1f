/*
 * Builds the list of value-added service ids, either from ids cached in dataManager or from a
 * fresh ServiceList network call, and caches one VasInfo per service id. onProcess reads the
 * request flags and picks a path: personalized order (the request carries the user id and part
 * index, and refreshes are gated by a shared semaphore permit that onCleared gives back) or admin
 * order (sorted by each entry's numeric idx). Both paths call the network only when force is set
 * or the cache is empty. They handle entries concurrently with flatMapMerge and return the ids
 * collected in externalSvcIdList.
 */
package com.priralio.smartotp.framework.api

import com.priralio.smartotp.util.w
import com.priralio.smartotp.util.d
import android.content.Context
import android.util.Log
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcList
import com.priralio.smartotp.framework.api.response.ResGetExternalSvcList
import com.priralio.smartotp.framework.network.protocol.vas.ServiceList
import com.priralio.smartotp.framework.vo.VasInfo
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import java.util.TreeMap
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow

class ApiGetVasList(context: Context?) : ApiAsyncTask<ReqGetExternalSvcList, ResGetExternalSvcList>(context) {
    private var force: Boolean = false
    private var personalizedOrder: Boolean = false
    /**
     * Set only after acquire succeeds, and marked volatile because onCleared reads and resets it
     * apart from the coroutine that set it.
     */
    @Volatile
    private var permitAcquired: Boolean = false

    private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.KOREA)
    /**
     * Created anew on every onProcess run, so ids from an earlier run never carry over; it must
     * not be read before onProcess assigns it.
     */
    private lateinit var externalSvcIdList: MutableList<String>

    companion object {
        val TAG = ApiGetVasList::class.java.simpleName
    }
    override val tag: String = TAG
    override val sendLogIdentity: String
        get() = "API_VAS_LIST"

    override fun onCleared() {
        super.onCleared()

        // Releases only when no permit is left, so clearing never raises the count above one. Only
        // a task that acquired the permit releases it.
        if (permitAcquired) {
            permitAcquired = false
            ApiManager.vasListSemaphore.run { if (availablePermits < 1) release() }
        }
    }

    override suspend fun onProcess(): Result<ResGetExternalSvcList> {
        val request = request ?: return Result(ResultCode.ERROR)

        force = request.isForce
        personalizedOrder = request.isPersonalizedOrder
        externalSvcIdList = Collections.synchronizedList(mutableListOf())

        return if (personalizedOrder) {
            processVasList()
        } else {
            processVasAdminOrderList()
        }
    }

    /**
     * Null text fields become empty strings, while vasIconUrl is copied as it is. The update time
     * is stamped on every fill, including refreshes of cached records.
     */
    private fun fillVasInfo(info: VasInfo, vo: ServiceList.VasInfoVO) {
        info.index = vo.idx ?: ""
        info.serviceId = vo.vasCd ?: ""
        info.title = vo.vasTitle ?: ""
        info.description = vo.vasDesc ?: ""
        info.type = vo.vasType ?: ""
        info.vasIconUrl = vo.vasIconUrl

        info.latestUpdateMillis.getAndSet(System.currentTimeMillis())
    }

    private suspend fun processVasAdminOrderList(): Result<ResGetExternalSvcList> {
        var externalSvcIdTmpList =  dataManager.getVasIdAdminOrderList()

        if (force || externalSvcIdTmpList.isNullOrEmpty()) {
            // The admin-order request sends empty user id and part index, unlike the personalized
            // request.
            val api = ServiceList().apply { request = ServiceList.ReqServiceList("", "") }

            with(requestNetworkByDeferred(api)) { await() }

            if (api.response == null) return Result(ResultCode.ERROR)

            // Keyed by the parsed admin idx, so values come out in ascending idx order whatever
            // order the merged flows finish in. For example, idx "3"→A and "1"→B yield [B, A]. A
            // repeated idx keeps the last entry collected.
            val vasIdTreeMap = Collections.synchronizedMap(TreeMap<Int, String>())

            api.response?.contents?.asFlow()
                ?.filterNotNull()
                ?.flatMapMerge { vo ->
                    flow {
                        "ExternalSvcInfo ExternalServiceId : ${vo.vasCd}".d(TAG)

                        val externalServiceId = vo.vasCd
                        if (externalServiceId.isNullOrEmpty()) return@flow

                        val info = dataManager.getExternalSvcInfo(externalServiceId) ?: VasInfo()
                        // A null idx (the !! throws) or a non-numeric one is logged, and that
                        // entry is skipped and not cached.
                        val vasAdminIdx = try { vo.idx!!.toInt() } catch (e: Exception) {
                            Log.getStackTraceString(e).w(TAG)
                            return@flow
                        }
                        "vasAdminIdx : $vasAdminIdx".d(TAG)

                        fillVasInfo(info, vo)

                        emit(Triple(vasAdminIdx, externalServiceId, info))
                    }
                }
                ?.collect { (vasAdminIdx, vasCd, info) ->
                    if (0 < vasCd.length) {
                        dataManager.setExternalSvcInfo(vasCd, info)
                        "ExternalSvcInfo isUsable : ${info.isUsable}".d(TAG)

                        vasIdTreeMap[vasAdminIdx] = vasCd
                    }
                }

            externalSvcIdTmpList = vasIdTreeMap.values.toMutableList()
            externalSvcIdList.addAll(externalSvcIdTmpList)

            // Saving this order lets later non-forced calls reuse it without a network request.
            dataManager.setVasIdAdminOrderList(externalSvcIdList)
        } else {
            externalSvcIdList.addAll(externalSvcIdTmpList)
        }

        return Result(ResultCode.SUCCESS, ResGetExternalSvcList(externalSvcIdList))
    }

    private suspend fun processVasList(): Result<ResGetExternalSvcList> {
        val externalSvcList = dataManager.getExternalSvcList()

        // The permit is given back in onCleared()
        try{
            // Makes personalized refreshes from different tasks take turns. If the wait is
            // interrupted, permitAcquired stays false so onCleared releases nothing, and
            // processing still goes on.
            ApiManager.vasListSemaphore.acquire()
            permitAcquired = true
        } catch (e: InterruptedException){
            Log.getStackTraceString(e).w(TAG)
        }

        // On a cache hit the stored ids are returned in their saved order, without touching the
        // network.
        if (force || externalSvcList.isNullOrEmpty()) {
            val api = ServiceList().apply {
                val appUserId = dataManager.appUserId
                val appUserPartIdx = dataManager.appUserPartIdx

                request = ServiceList.ReqServiceList(appUserId, appUserPartIdx)
            }

            with(requestNetworkByDeferred(api)) { await() }

            // An ERROR return still leaves any permit held until onCleared runs.
            if (api.response == null) return Result(ResultCode.ERROR)

            api.response?.contents?.asFlow()
                ?.filter { !it.vasCd.isNullOrEmpty() }
                ?.flatMapMerge { vo ->
                    flow {
                        "ExternalSvcInfo vasCd : ${vo.vasCd}".d(TAG)

                        val info = dataManager.getExternalSvcInfo(vo.vasCd) ?: VasInfo()
                        fillVasInfo(info, vo)

                        emit(Pair(vo.vasCd, info))
                    }
                }
                ?.collect { (vasCd, info) ->
                    if (!vasCd.isNullOrEmpty()) {
                        dataManager.setExternalSvcInfo(vasCd, info)
                        "ExternalSvcInfo isUsable : ${info.isUsable}".d(TAG)

                        // flatMapMerge emits in completion order, so this list need not follow the
                        // server's order.
                        externalSvcIdList.add(vasCd)
                    }
                }

            // The ids stored here are the ones a later non-forced call returns.
            dataManager.setExternalSvcList(externalSvcIdList)
        } else {
            externalSvcIdList.addAll(externalSvcList)
        }

        return Result(ResultCode.SUCCESS, ResGetExternalSvcList(externalSvcIdList))
    }
}
