/*
 * Drives the value-added-service join terms screen. It works out which set of terms to fetch from
 * the stored service info and the requested process type. It then loads those terms as checkable
 * items, follows changes to their agreement and sends the join request. vasCd, requestType and
 * subSiteUrl should be set before terms are fetched, because vasInfo is read once from vasCd and
 * both network calls use these fields. getTermList and processTermsAgree post ShowProgress and
 * DismissProgress around their work on sendToEvent and report their outcomes as numbered events.
 */
package com.priralio.smartotp.ui.viewmodel.vas

import android.app.Application

import androidx.databinding.Observable
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.externalSvcJoin
import com.priralio.smartotp.framework.api.getExternalServiceTerms
import com.priralio.smartotp.framework.api.request.ReqExternalSvcJoin
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.constants.ExternalTermType
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.network.protocol.vas.GetExternalSvcTerms
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.framework.vo.term.VasTerm
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermItemInterface
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel

import java.util.function.Consumer

import kotlinx.coroutines.launch

class VasJoinTermsViewModel(application: Application) : BaseJoinTermViewModel(application) {
    /**
     * Emits a single empty string and never changes afterwards.
     */
    val servicePrice = liveData {
        emit("")
    }
    var requestType: VasProcessType? = null
    var vasCd = ""
    var subSiteUrl = ""
    /**
     * Starts as a no-op and is set back to a no-op in onCleared.
     */
    var vasJoinEndAction = Consumer<Any> {}


    companion object {
        val TAG = VasJoinTermsViewModel::class.java.simpleName
        /**
         * Event ids posted through sendToEvent; getTermList also posts event id 0 when no terms
         * apply.
         */
        const val EVENT_ID_GET_TERMS = 1000
        const val EVENT_ID_NET_TERMS_AGREE_COMP = 100
        const val EVENT_ID_USER_CHECKED_WITHDRAW = 1002
        const val EVENT_ID_ALL_TERMS_AGREE = 1001
    }

    override suspend fun serviceName(): String {
        return ""
    }

    override suspend fun gnbTitle(): String = application.getString(R.string.vas_terms_gnb_title)

    override suspend fun serviceDescription(): String {
        return ""
    }

    override suspend fun getTermList(): List<TermItemInterface> {
        sendToEvent.value = PassViewModelEvent.ShowProgress()

        // When no term type applies, no request is made. Event 0 is posted, the progress is
        // dismissed and an empty list is returned.
        if (resolveTermType() == ExternalTermType.NONE) {
            sendToEvent.value = PassViewModelEvent.Event(0, Any())
            sendToEvent.value = PassViewModelEvent.DismissProgress
            return emptyList()
        }

        // Posted before the request, so observers see it even if the call later fails.
        sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_GET_TERMS, Any())

        val result = ApiManager.getExternalServiceTerms(
            application,
            GetExternalSvcTerms.ReqGetExternalSvcTerms(
                externalSvcId = vasCd,
                type = resolveTermType()
            )
        )

        val mList = mutableListOf<TermItemInterface>()

        // On failure the error is posted and the list stays empty, but the progress is still
        // dismissed below.
        if (ResultCode.SUCCESS != result.resultCode) {
            sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
        } else {
            (result.apiResponse as GetExternalSvcTerms.ResGetExternalSvcTerms?)
                ?.externalServiceTerm?.let { list ->
                    mList.addAll(Terms.fromVas(list).map {
                        // Withdraw terms get no kind suffix, and optional terms are accented.
                        TermChildItem(
                            term = it,
                            isVisibleCheckBox = true,
                            isAppendKind = !it.isWithdraw,
                            isAccent = !it.isMandatory
                        ).apply {
                            // Every item shares one callback, which onCleared detaches again.
                            addOnPropertyChangedCallback(onPropertyChangedCallback)
                        }
                    })
                }
        }

        sendToEvent.value = PassViewModelEvent.DismissProgress

        return mList
    }

    override fun postProcessAllAgree() {
        super.postProcessAllAgree()
        // The base class handles the all-agree first, and only then is the screen notified.
        sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_ALL_TERMS_AGREE, Any())
    }

    /**
     * Returns false for a null or empty list. Otherwise it is true only when no mandatory term
     * item is left unagreed; for example, one mandatory term agreed and one optional term
     * unchecked gives true.
     */
    override fun isMandatoryAllAgree(): Boolean =
        termsList.value?.takeIf {
            it.isNotEmpty()
        }?.none {
            it is TermChildItem<*> && it.term.isMandatory && !it.isAgree
        } ?: false

    override fun processTermsAgree() {
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()

            val result = ApiManager.externalSvcJoin(
                application, ReqExternalSvcJoin(
                    vasCd = vasCd,
                    joinType = resolveUserType(),
                    serviceTerms = termsList.value?.mapNotNull {
                        if (it is TermChildItem<*>) {
                            it.term as? VasTerm
                        } else {
                            null
                        }
                    } ?: emptyList(),
                    siteUrl = subSiteUrl
                )
            )

            // Success posts event 100; any other result code posts the error result.
            sendToEvent.value =
                if (ResultCode.SUCCESS == result.resultCode) {
                    PassViewModelEvent.Event(EVENT_ID_NET_TERMS_AGREE_COMP, Any())
                } else {
                    PassViewModelEvent.ErrorResultApi(0, result)
                }

            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    private val onPropertyChangedCallback by lazy {
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (sender is TermChildItem<*>) {
                    (sender.term as? VasTerm)?.let {
                        // Agreeing to a withdraw term raises an event that carries the item
                        // itself, so the screen can react to that choice.
                        if (it.isWithdraw && it.isAgree) {
                            sendToEvent.value =
                                PassViewModelEvent.Event(
                                    eventId = EVENT_ID_USER_CHECKED_WITHDRAW,
                                    param = sender
                                )
                        }
                    }
                }
                // Runs for every property change on any item, whatever its term type, so
                // agreeChangedTime always moves forward.
                agreeChangedTime.value = System.currentTimeMillis()
            }
        }
    }

    /**
     * Read once on first access; changing vasCd later does not refresh it.
     */
    val vasInfo by lazy {
        dataManager.getExternalSvcInfo(vasCd)
    }

    /**
     * Missing service info, or an unmatched user type, gives NONE. A user of type NONE gets FREE
     * terms for a FREE request and ALL terms for a trial or paid request. A FREE user gets PAID
     * terms only for a trial or paid request. PAID and ONE_MONTH_TRIAL users always get NONE.
     */
    private fun resolveTermType(): ExternalTermType =
        vasInfo?.let {
            when (it.userType) {
                ExternalServiceUserType.NONE -> {
                    when (requestType) {
                        VasProcessType.FREE -> {
                            ExternalTermType.FREE
                        }
                        VasProcessType.ONE_MONTH_TRIAL,
                        VasProcessType.PAID,
                        -> {
                            ExternalTermType.ALL
                        }
                        else -> {
                            ExternalTermType.NONE
                        }
                    }
                }
                ExternalServiceUserType.PAID -> {
                    ExternalTermType.NONE
                }
                ExternalServiceUserType.FREE -> {
                    when (requestType) {
                        VasProcessType.FREE -> {
                            ExternalTermType.NONE
                        }
                        VasProcessType.ONE_MONTH_TRIAL,
                        VasProcessType.PAID,
                        -> {
                            ExternalTermType.PAID
                        }
                        else -> {
                            ExternalTermType.NONE
                        }
                    }
                }
                ExternalServiceUserType.ONE_MONTH_TRIAL -> {
                    ExternalTermType.NONE
                }
                else -> null
            }
        } ?: ExternalTermType.NONE

    /**
     * Maps each request type to the same-named user type, and a null request type to NONE.
     */
    private fun resolveUserType() = when (requestType) {
        VasProcessType.FREE -> ExternalServiceUserType.FREE
        VasProcessType.PAID -> ExternalServiceUserType.PAID
        VasProcessType.ONE_MONTH_TRIAL -> ExternalServiceUserType.ONE_MONTH_TRIAL
        else -> ExternalServiceUserType.NONE
    }

    override fun onCleared() {
        super.onCleared()

        // Detaches the shared callback so the items no longer reach this view model.
        termsList.value?.forEach {
            if (it is TermChildItem<*>) {
                it.removeOnPropertyChangedCallback(onPropertyChangedCallback)
            }
        }
        vasJoinEndAction = Consumer {}
    }
}
