/*
 * Fetches the external service id list, runs a flow per id, and collects each non-null result
 * through ExternalSvcListCollector into a synchronized list. An API failure is posted as an error
 * event but does not stop the run, and the VAS_INITED event is sent afterward.
 */
package com.priralio.smartotp.ui.viewmodel.main

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getExternalSvcList
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcList
import com.priralio.smartotp.framework.api.response.ResGetExternalSvcList
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.ui.viewmodel.main.MainViewModel.Companion.TAG
import com.priralio.smartotp.util.e
import java.util.Collections
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapMerge

internal suspend fun MainViewModel.loadExternalSvcList() {
    TAG.e()

    val req = ReqGetExternalSvcList()
    req.isForce = false
    req.isPersonalizedOrder = false

    val result = ApiManager.getExternalSvcList(application, req)

    if (ResultCode.SUCCESS != result.resultCode) {
        // API 호출하다가 오류 발생한 경우
        sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
    }

    val externalSvcInfoList = Collections.synchronizedList(mutableListOf<String>())

    // A failed or differently typed response gives null here, which skips the per-service step.
    val svcIdList = (result.apiResponse as? ResGetExternalSvcList)?.externalSvcIdList

    if (svcIdList != null) {
        svcIdList.asFlow()
            .filterNotNull()
            .flatMapMerge {
                initExternalSvcListFlow(it)
            }
            .filterNotNull()
            .collect(ExternalSvcListCollector(externalSvcInfoList))
    }

    // 4. 서비스 각각 별도 API 를 사용한 후
    sendToEvent.value = PassViewModelEvent.Event(MainViewModel.VAS_INITED, isInited)

    // Set after the event, so the first call's event carries false and later ones carry true.
    isInited = true
}
