/*
 * Builds a cold flow that, on each collection, requests external service info for one service
 * name, re-attaches the view model's property listener to the stored info, then emits the name.
 */
package com.priralio.smartotp.ui.viewmodel.main

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.getExternalSvcInfo
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcInfo

import kotlinx.coroutines.flow.flow

internal fun MainViewModel.initExternalSvcListFlow(serviceName: String) =
    flow {
        val reqGetExternalSvcInfo = ReqGetExternalSvcInfo(serviceName)
        ApiManager.getExternalSvcInfo(application, reqGetExternalSvcInfo)
        // The info is read back from dataManager instead of from the call's result. If nothing is
        // stored, no listener is attached, but the name is still emitted.
        val externalSvcInfo = dataManager.getExternalSvcInfo(serviceName)
        externalSvcInfo?.removePropertyChangeListener(propertyChangeListener)
        externalSvcInfo?.addPropertyChangeListener(propertyChangeListener)
        emit(serviceName)
    }
