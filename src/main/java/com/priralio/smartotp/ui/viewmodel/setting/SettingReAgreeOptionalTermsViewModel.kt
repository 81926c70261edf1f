/*
 * Loads the user's service terms from the server, shows only the optional ones as child items, and
 * later sends the whole loaded term set back as a re-agreement. getTermList fills serviceTerms and
 * registers one shared change callback on each item, which stamps agreeChangedTime. onCleared
 * removes those callbacks from whatever termsList holds. processTermsAgree sends only what
 * getTermList has loaded. Each network step is wrapped in ShowProgress and DismissProgress events,
 * with ErrorResultApi sent first on failure.
 */
package com.priralio.smartotp.ui.viewmodel.setting

import android.app.Application
import androidx.databinding.Observable
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getServiceTerms
import com.priralio.smartotp.framework.api.requestTermsReAgree
import com.priralio.smartotp.framework.api.request.ReqTermsReAgree
import com.priralio.smartotp.framework.network.protocol.GetTerms
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.vo.term.ServiceTerm
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermGroupItem
import com.priralio.smartotp.ui.common.terms.TermItemInterface
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SettingReAgreeOptionalTermsViewModel(application: Application): BaseJoinTermViewModel(application) {

    companion object {
        const val EVENT_ID_NET_TERMS_AGREE_COMP = 100 // 선택 약관 동의 완료 이벤트
    }

    private val serviceTerms = ArrayList<ServiceTerm>()
    /**
     * Created once and reused by add and remove, so removeOnPropertyChangedCallback receives the
     * same instance that was registered.
     */
    private val propertyChangedCallback by lazy {
        object: Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Only changes reported with property id 1 update the timestamp; any other id is
                // ignored.
                if (1 == propertyId) {
                    agreeChangedTime.value = System.currentTimeMillis()
                }
            }
        }
    }
    private fun addItemCallback(tii: TermItemInterface) {
        // Items that are neither TermChildItem nor TermGroupItem get no callback.
        when(tii) {
            is TermChildItem<*> -> {
                tii.addOnPropertyChangedCallback(propertyChangedCallback)
            }
            is TermGroupItem<*> -> {
                tii.addOnPropertyChangedCallback(propertyChangedCallback)
            }
        }
    }
    private fun removeItemCallback(tii: TermItemInterface) {
        when(tii) {
            is TermChildItem<*> -> {
                tii.removeOnPropertyChangedCallback(propertyChangedCallback)
            }
            is TermGroupItem<*> -> {
                tii.removeOnPropertyChangedCallback(propertyChangedCallback)
            }
        }
    }

    /**
     * Runs the terms request as a Deferred in viewModelScope, so it is cancelled along with the
     * view model; getTermList awaits it.
     */
    private fun getServiceTermsAsync() = viewModelScope.async {
        ApiManager.getServiceTerms(application, Request(dataManager.appUserId, dataManager.appUserPartIdx, ""))
    }

    override suspend fun getTermList(): List<TermItemInterface> {
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        val terms: Result<GetTerms.ResGetTerms> = getServiceTermsAsync().await()
        // On failure, serviceTerms stays unchanged and an empty list is returned after the error
        // and dismiss events.
        if(ResultCode.SUCCESS != terms.resultCode) {
            sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, terms)
            sendToEvent.value = PassViewModelEvent.DismissProgress
            return listOf()
        }
        // A null apiResponse or null appServiceTerms adds nothing, giving an empty list with no
        // error event.
        terms.apiResponse?.let {
            serviceTerms.addAll(Terms.fromRp(it.appServiceTerms ?: listOf()))
        }
        val termChildItems = ArrayList<TermItemInterface>()
        serviceTerms.forEach {
            // Mandatory terms stay in serviceTerms for the re-agree request but are left out of
            // the shown list; for kept terms the second argument is always true.
            if(!it.isMandatory) {
                termChildItems.add(TermChildItem(it, !it.isMandatory))
            }
        }
        termChildItems.forEach {
            addItemCallback(it)
        }
        sendToEvent.value = PassViewModelEvent.DismissProgress
        return termChildItems
    }

    override suspend fun serviceName(): String {
        return application.getString(R.string.home_setting_step2_terms_opt_reagree_service_title)
    }

    override suspend fun serviceDescription(): String {
        return application.getString(R.string.home_setting_step2_terms_opt_reagree_service_description)
    }

    override suspend fun gnbTitle(): String {
        return application.getString(R.string.home_setting_step2_terms_opt_reagree)
    }

    override fun isMandatoryAllAgree(): Boolean {
        // Gives false for a null or empty list, otherwise true unless a child item with a
        // mandatory term is not agreed. The inner returns leave the whole method.
        return termsList.value?.let { list ->
            if (list.isNullOrEmpty()) {
                return false
            } else {
                return !list.any { it is TermChildItem<*> && it.term.isMandatory && !it.isAgree }
            }
        } ?: false
    }

    override fun onCleared() {
        super.onCleared()
        serviceTerms.clear()
        termsList.value?.forEach {
            removeItemCallback(it)
        }
    }

    override fun processTermsAgree() {
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            // With no loaded terms the request is skipped and the completion event is still sent;
            // a failed request returns before that event.
            if (serviceTerms.isNotEmpty()) {
                val res = ApiManager.requestTermsReAgree(application,
                    ReqTermsReAgree(serviceTerms)
                )
                if(ResultCode.SUCCESS != res.resultCode) {
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, res)
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    return@launch
                }
            }
            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_NET_TERMS_AGREE_COMP, Any())
            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

}
