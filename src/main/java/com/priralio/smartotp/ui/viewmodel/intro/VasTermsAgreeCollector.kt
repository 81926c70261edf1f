package com.priralio.smartotp.ui.viewmodel.intro

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collecting with this drives the upstream flow to completion. The emitted pairs are not kept.
 */
class VasTermsAgreeCollector() : FlowCollector<Pair<String, Boolean>> {
    /**
     * 부가서비스 동의 Flow 결과를 수집하는 콜렉터
     * @param value : Pair ( VasCD 와 결과값 )
     */
    override suspend fun emit(value: Pair<String, Boolean>) {
    }
}
