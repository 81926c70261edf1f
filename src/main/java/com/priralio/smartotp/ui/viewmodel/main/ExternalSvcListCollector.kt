/*
 * Collects every string a flow emits by appending it, in arrival order, to the caller's list.
 */
package com.priralio.smartotp.ui.viewmodel.main

import kotlinx.coroutines.flow.FlowCollector

internal class ExternalSvcListCollector(private val serviceList: MutableList<String>) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        serviceList.add(value)
    }
}
