/*
 * Fetches value-added service info for one service code from the server and merges it into the
 * locally stored record for that code. onProcess checks the request's vasCd, builds a ServiceInfo
 * request from the stored app user id and part index, awaits the network call, and turns a
 * transport failure or a non-success status into an error Result. On success it passes the
 * response contents to applyVasInfo. That method loads the stored VasInfo for the code, or starts
 * a new one, overwrites it from the response, derives flags and the user type, notes whether
 * tracked values changed, and writes the record back through dataManager.
 */
package com.priralio.smartotp.framework.api

import com.priralio.smartotp.util.generateLog
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcInfo
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.network.protocol.vas.ServiceInfo
import com.priralio.smartotp.framework.vo.VasInfo

import java.text.SimpleDateFormat
import java.util.Locale

class ApiGetVasInfo(context: Context?) : ApiAsyncTask<Any, Unit>(context) {
    companion object {
        val TAG: String = ApiGetVasInfo::class.java.simpleName
    }
    /**
     * Used only to parse the free-trial expiry string, so it must match the server's format; the
     * parse uses the device's default time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.KOREA)

    override val tag: String
        get() = TAG

    override val sendLogIdentity: String get() = "API_VAS_INFO"

    override suspend fun onProcess(): Result<Unit> {
        // A null request leaves vasCd null, so it is rejected by the empty check below rather than
        // reaching the network.
        val request = request as ReqGetExternalSvcInfo?
        val vasCd = request?.vasCd

        if (vasCd.isNullOrEmpty()) {
            return Result(ResultCode.ERROR_INVALID_API_PARAMS, null, description = "vasCd is null or empty")
        }

        // Declared outside run so the failure branch can read the result that the block assigns.
        var internalNetworkResult: ApiInternalNetworkResult
        val serviceInfo = ServiceInfo()
        serviceInfo.run {
            val appUserId = dataManager.appUserId
            val appUserPartIdx = dataManager.appUserPartIdx
            this.request = ServiceInfo.ReqServiceInfo(
                appUserId = appUserId,
                appUserPartIdx = appUserPartIdx,
                vasCd = vasCd
            )

            // Suspends until the deferred network call finishes; the request set just above must
            // be in place first.
            internalNetworkResult = requestNetworkByDeferred(this).await()

            when(internalNetworkResult) {
                is ApiInternalNetworkResult.ApiInternalNetworkOnResponse -> {
                    // Inside run, isSuccessStatus and response refer to this ServiceInfo; a reply
                    // that arrived but is not a success returns the server description and status
                    // code.
                    if(!isSuccessStatus()) {
                        return Result(
                            ResultCode.NETWORK_API_ERROR,
                            null,
                            description = this.response?.description ?: "",
                            networkStatusCode = this.response?.statusCode
                        )
                    }
                }

                is ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> {
                    return Result(
                        internalNetworkResult.resultCode,
                        null,
                        description = internalNetworkResult.description
                    )
                }
            }
        }

        // If the response or its contents are null, nothing is stored, yet the call still reports
        // SUCCESS.
        serviceInfo.response?.contents?.run { applyVasInfo(this) }

        return Result(resultCode = ResultCode.SUCCESS)
    }

    /**
     * needSave only decides whether latestUpdateMillis is refreshed; the record is written back at
     * the end in every case.
     */
    private fun applyVasInfo(vo: ServiceInfo.VasInfoVO) {
        val vasCd = vo.vasCd
        if (vasCd.isNullOrEmpty()) return

        var needSave = false
        // A missing stored record counts as a change, so a new record always gets a fresh update
        // time.
        val curVasInfo = dataManager.getExternalSvcInfo(vasCd) ?: VasInfo().apply { needSave = true }
        // The code "01" is always marked as changed, whatever the response holds.
        if (vasCd == "01") {
            needSave = true
        }


        curVasInfo.run {
            // 공통
            serviceId = vo.vasCd
            title = vo.vasTitle ?: ""
            description = vo.vasDesc ?: ""
            price = vo.vasPrice ?: ""
            type = vo.vasType ?: ""

            marketingPushAgreeYn = vo.marketingPushAgreeYn
            marketingPushBeforeNotice = vo.marketingPushBeforeNotice
            marketingPushAfterNotice = vo.marketingPushAfterNotice
            marketingUseAgreeYn = vo.marketingUseAgreeYn
            marketingUseBeforeNotice = vo.marketingUseBeforeNotice
            marketingUseAfterNotice = vo.marketingUseAfterNotice

            // API 응답값이 변경 되었으면..
            val isMultiCtnUseYn = ("N" == vo.multiCtnUseYn)
            // isUsable is true only when multiCtnUseYn is exactly "N"; null or any other value
            // gives false.
            if (isUsable != isMultiCtnUseYn) {
                "curIsUsable : $isUsable".generateLog()
                "isMultiCtnUseYn : $isMultiCtnUseYn".generateLog()
                isUsable = isMultiCtnUseYn
                needSave = true
            }

            // 무료체험 만료일
            val trialExpDt = curVasInfo.vasFreeTrialExpireDt.orEmpty().let { if(it.isEmpty()) "" else it }
                .apply { "before curTrialExpDt : $this".generateLog() }
            val tempTrialExpDt = vo.vasFreeTrialExpireDt.orEmpty().let { if(it.isEmpty()) "" else it }
                .apply { "before trialExpDt : $this".generateLog() }

            // Both sides are nulls turned to empty strings, so a null stored value and an empty
            // response value do not count as a change.
            if(trialExpDt != tempTrialExpDt) {
                "curTrialExpDt : $trialExpDt".generateLog()
                "trialExpDt : $tempTrialExpDt".generateLog()
                curVasInfo.vasFreeTrialExpireDt = tempTrialExpDt
                needSave = true
            }

            // API 응답값이 변경 되었으면..
            val newUserType = if ("Y" == vo.vasJoinYn) {
                if (vo.vasProductType == "01") {
                    "trialExpDt : $tempTrialExpDt".generateLog()
                    if (tempTrialExpDt.isNullOrEmpty()) {
                        ExternalServiceUserType.PAID
                    } else {
                        try {
                            val date = dateFormat.parse(tempTrialExpDt)

                            // An expiry later than now gives ONE_MONTH_TRIAL; an expiry now or in
                            // the past gives PAID. A parse error or a null date falls into the
                            // catch below and also gives PAID.
                            if (date!!.time > System.currentTimeMillis()) {
                                ExternalServiceUserType.ONE_MONTH_TRIAL
                            } else {
                                ExternalServiceUserType.PAID
                            }

                        } catch (e: Exception) {
                            Log.getStackTraceString(e)
                            ExternalServiceUserType.PAID
                        }
                    }
                } else {
                    ExternalServiceUserType.PAID
                }
            } else {
                if ("Y" == vo.vasTermsAgreeYn) ExternalServiceUserType.FREE else ExternalServiceUserType.NONE
            }
            if (userType != newUserType) {
                "curUserType : $userType".generateLog()
                "userType : $newUserType".generateLog()
                userType = newUserType
                needSave = true
            }

            // API 응답값이 변경 되었으면..
            val isPushAgree = ("Y" == vo.vasPushAgreeYn)
            // As with the other flags, only the exact string "Y" counts as agreement.
            if (isPushAgree != this.isPushAgree) {
                "curIsPushAgree : ${this.isPushAgree}".generateLog()
                "isPushAgree : $isPushAgree".generateLog()
                this.isPushAgree = isPushAgree
                needSave = true
            }

            // The link and notice texts are overwritten on every call but do not set needSave.
            vasLinkUrl = vo.vasLinkUrl ?: ""
            freeRetractConfirm = vo.vasFreeBeforeNotice
            freeRetractComplete = vo.vasFreeAfterNotice
            paidRetractConfirm  = vo.vasPaidBeforeNotice
            paidRetractComplete = vo.vasPaidAfterNotice

            freeTrialRetractConfirm = vo.vasFreeTrialBeforeNotice
            freeTrialRetractComplete = vo.vasFreeTrialAfterNotice

            isSupportPush = "Y" == vo.vasPushActiveYn

            // otherCtn : 앞 3자리 뒤에 붙은 선행 0을 제거
            var otherCtn = vo.otherCtn
            "preAction otherCtn : $otherCtn".generateLog()

            if (otherCtn != null && otherCtn.isNotEmpty()) {
                // Only values of 12 or more characters are changed: for "010012345678" the head is
                // "010" and the tail "012345678" loses one leading zero, giving "01012345678"; a
                // tail starting "00" loses two zeros instead.
                if (otherCtn.length >= 12) {
                    val szHead = otherCtn.substring(0, 3)
                    var szTail = otherCtn.substring(3)
                    if (!TextUtils.isEmpty(szTail)) {
                        if (szTail.startsWith("00")) {
                            szTail = szTail.substring(2)
                        } else if (szTail.startsWith("0")) {
                            szTail = szTail.substring(1)
                        }
                    }
                    otherCtn = szHead + szTail
                }
            }

            "postAction otherCtn : $otherCtn".generateLog()

            if(ctn != otherCtn) {
                "checkNotEqual [$ctn, $otherCtn]".generateLog()
                // A null value is stored as an empty string.
                ctn = otherCtn ?: ""
                needSave = true
            }
            // The token is replaced on every call without being tracked as a change.
            tmsg = vo.vasToken ?: ""

            val newIsEventBadgeYn = "Y" == vo.eventBadgeYn
            if (isEventBadgeYn != newIsEventBadgeYn) {
                "curIsEventBadgeYn : $isEventBadgeYn".generateLog()
                "isEventBadgeYn : $newIsEventBadgeYn".generateLog()
                isEventBadgeYn = newIsEventBadgeYn
                needSave = true
            }

            // Parameters are copied as they are and are not compared.
            this.parameters = vo.parameters

            val newIsDisplayFreeTrialFlag = "Y" == vo.vasFreeTrialDisplayYn
            if (isDisplayFreeTrial != newIsDisplayFreeTrialFlag) {
                "curIsDisplayFreeTrial : $isDisplayFreeTrial".generateLog()
                "isDisplayFreeTrial : $newIsDisplayFreeTrialFlag".generateLog()
                isDisplayFreeTrial = newIsDisplayFreeTrialFlag
                needSave = true
            }

            // VAS상품구분
            val currentVasProductType = curVasInfo.vasProductType.orEmpty().let { if(it.isEmpty()) "" else it }
            val updatedVasProductType = vo.vasProductType.orEmpty()

            // The stored product type is compared with nulls treated as empty, so a change from
            // null to empty is ignored.
            if (currentVasProductType != updatedVasProductType) {
                "curVasProductType : $currentVasProductType".generateLog()
                "vasProductType : $updatedVasProductType".generateLog()
                vasProductType = updatedVasProductType ?: ""
                needSave = true
            }

            // Stamps the time when something changed, and also when the record has never been
            // stamped, so every saved record ends up with a nonzero update time.
            if (needSave || latestUpdateMillis.get() == 0L) {
                latestUpdateMillis.getAndSet(System.currentTimeMillis())
            }
        }

        // The record is always written, changed or not, so fields that are not tracked are stored
        // as well.
        dataManager.setExternalSvcInfo(vasCd, curVasInfo)
    }

}
