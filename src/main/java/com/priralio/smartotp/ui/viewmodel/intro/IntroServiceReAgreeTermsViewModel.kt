/*
 * Builds the list of terms a user must re-agree to at app intro and submits the user's agreement.
 * Setting processType drives termsList through switchMap, which runs one of three loaders. The
 * loaders fill the shared serviceTerms list and, through fetchFreeServiceTermsGroupAsync, the
 * mdlsTerms list, then wrap the terms in list items that carry one shared property-change
 * callback. processTermsAgree later reads those same two lists, so a loader must have run before
 * agreement is sent. All progress, error and navigation signals go out through sendToEvent.
 */
package com.priralio.smartotp.ui.viewmodel.intro

import android.app.Application
import androidx.databinding.Observable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.agreeMdlsTerms
import com.priralio.smartotp.framework.api.checkMdlsTermsAgreeStatus
import com.priralio.smartotp.framework.api.getMdlsNotificationInfo
import com.priralio.smartotp.framework.api.getMdlsTerms
import com.priralio.smartotp.framework.api.getServiceTerms
import com.priralio.smartotp.framework.api.mdls.ApiAgreeMdlsTerms
import com.priralio.smartotp.framework.api.mdls.ApiCheckMdlsTermsAgreeStatus
import com.priralio.smartotp.framework.api.mdls.ReqGetMdlsTerms
import com.priralio.smartotp.framework.api.mdls.ResGetMdlsTerms
import com.priralio.smartotp.framework.api.requestTermsReAgree
import com.priralio.smartotp.framework.api.request.ReqTermsReAgree
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.network.protocol.GetTerms
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.mdls.GetMdlsNotificationInfo
import com.priralio.smartotp.framework.vo.defaultservice.MdlsTerm
import com.priralio.smartotp.framework.vo.term.ITerm
import com.priralio.smartotp.framework.vo.term.ServiceTerm
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.terms.TermChild3DepthItem
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermGroup2DepthItem
import com.priralio.smartotp.ui.common.terms.TermGroupItem
import com.priralio.smartotp.ui.common.terms.TermItemInterface
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel
import com.priralio.smartotp.util.AppUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Extends the base join-terms view model, overriding its title, list source, mandatory check and
 * agree handling for the re-agree flow.
 */
class IntroServiceReAgreeTermsViewModel(application: Application) : BaseJoinTermViewModel(application) {

    /**
     * Selects the loader. PRE_AUTHENTICATE shows only PRE_AUTH service terms. POST_AUTHENTICATE
     * reuses the service terms left by an earlier load and adds the free-service group. NORMAL
     * fetches everything.
     */
    enum class ProcessType {
        PRE_AUTHENTICATE, POST_AUTHENTICATE, NORMAL
    }

    companion object {
        val TAG = IntroServiceReAgreeTermsViewModel::class.java.simpleName

        const val EVENT_ID_NET_TERMS_AGREE_COMP = 100
        const val EVENT_ID_SHOW_FRAGMENT = 103
        const val EVENT_ID_SEND_FIREBASE = 104

        /**
         * Its payload is a Pair of 0 and the current list size, covering the whole list.
         */
        const val EVENT_ID_LIST_RANGE_CHANGE = 2
    }

    /**
     * Every new value starts a fresh load through termsList. onCleared resets it to null.
     */
    val processType = MutableLiveData<ProcessType>()

    /**
     * Cleared and refilled by getTermList and getPreAuthTermsList. getPostAuthTermsList and
     * processTermsAgree only read it.
     */
    private val serviceTerms = ArrayList<ServiceTerm>()
    /**
     * Cleared and refilled each time fetchFreeServiceTermsGroupAsync runs. processTermsAgree sends
     * its contents to the free-service agree API.
     */
    private val mdlsTerms = ArrayList<MdlsTerm>()

    /**
     * Returns false when the status call fails, when the response is null, or when the status is
     * DISAGREE. Any other status counts as joined.
     */
    private suspend fun isJoinedMdls(): Boolean {
        var isJoined = false
        val r = ApiManager.checkMdlsTermsAgreeStatus(getApplication())
        if (ResultCode.SUCCESS == r.resultCode) {
            isJoined = when ((r.apiResponse as ApiCheckMdlsTermsAgreeStatus.Response?)?.isTermsAgree) {
                null -> false
                ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.DISAGREE -> false
                else -> true // AGREE and REAGREE count as joined
            }
        }
        return isJoined
    }

    /**
     * Gates the free-service fetch. It returns false when no user id or part index is stored.
     * Otherwise it compares version codes: current 120 against stored 118 gives true, and equal
     * codes give false.
     */
    private fun isAppVersionNewerThanAgreed() =
        if (dataManager.appUserId.isEmpty() || dataManager.appUserPartIdx.isEmpty()) {
            false
        } else {
            val curAppVersionCode = AppUtils.getVersionCode(getApplication())
            val termsAgreeAppVersionCode = dataManager.getServiceTermsAgreeAppVersionCode()
            curAppVersionCode > termsAgreeAppVersionCode
        }

    override suspend fun gnbTitle(): String = getApplication<Application>().getString(R.string.intro_terms_title)
    override suspend fun serviceName(): String = ""
    override suspend fun serviceDescription(): String = ""

    /**
     * Each processType value runs its loader inside liveData. A null value, set in onCleared,
     * falls to the else branch and emits an empty list. After emitting, it posts
     * EVENT_ID_SHOW_FRAGMENT with processResultMillis. On an error path the loader returns before
     * updating that timestamp, so the previous value is sent.
     */
    override val termsList: LiveData<List<TermItemInterface>> = processType.switchMap {
        liveData {
            val tList: List<TermItemInterface> = when (it) {
                ProcessType.PRE_AUTHENTICATE -> {
                    getPreAuthTermsList()
                }
                ProcessType.POST_AUTHENTICATE -> {
                    getPostAuthTermsList()
                }
                ProcessType.NORMAL -> {
                    getTermList()
                }
                else -> listOf()
            }
            emit(tList)
            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_SHOW_FRAGMENT, processResultMillis)
        }
    }

    /**
     * Created lazily so that every item shares one callback instance, letting
     * removePropertyCallback detach exactly the object that was added.
     */
    private val propertyChangedCallbackLazy = lazy<Observable.OnPropertyChangedCallback> {
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // property ids generated by data binding
                when (propertyId) {
                    // Records when an agreement state changed by stamping agreeChangedTime.
                    1 -> {
                        agreeChangedTime.value = System.currentTimeMillis()
                    }
                    4 -> {
                        // Nothing has been emitted yet, so there is no range to report.
                        val tl = termsList.value ?: return
                        val size = tl.size
                        sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_LIST_RANGE_CHANGE, (0 to size))
                    }
                }
            }
        }
    }

    private val propertyChangedCallback: Observable.OnPropertyChangedCallback
        get() = propertyChangedCallbackLazy.value

    /**
     * Only TermChildItem and TermGroupItem instances get the callback. Any other TermItemInterface
     * is ignored.
     */
    private fun addPropertyCallback(tii: TermItemInterface) {
        when (tii) {
            is TermChildItem<*> -> {
                tii.addOnPropertyChangedCallback(propertyChangedCallback)
            }
            is TermGroupItem<*> -> {
                tii.addOnPropertyChangedCallback(propertyChangedCallback)
            }
        }
    }

    private fun removePropertyCallback(tii: TermItemInterface) {
        when (tii) {
            is TermChildItem<*> -> {
                tii.removeOnPropertyChangedCallback(propertyChangedCallback)
            }
            is TermGroupItem<*> -> {
                tii.removeOnPropertyChangedCallback(propertyChangedCallback)
            }
        }
    }

    /**
     * A null list counts as having no unagreed mandatory term.
     */
    private fun hasUnagreedMandatoryTerm(list: List<ITerm>?): Boolean =
        list?.any { it.isMandatory && !it.isAgree } ?: false

    /**
     * Set at the end of each successful load and carried by the show-fragment event.
     */
    private var processResultMillis = 0L

    /**
     * Both requests are started before either is awaited, so they run concurrently. If the
     * service-terms call fails, an error event is sent and an empty list is returned without using
     * the free-service result.
     */
    protected override suspend fun getTermList(): List<TermItemInterface> {
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        serviceTerms.clear()
        val serviceTermsDeferred = fetchServiceTermsAsync()
        val freeServiceDeferred = fetchFreeServiceTermsGroupAsync()

        val rServiceTerms = serviceTermsDeferred.await()
        if (ResultCode.SUCCESS != rServiceTerms.resultCode) {
            sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, rServiceTerms)
            return listOf()
        }

        val serviceTermsProcessed: GetTerms.ResGetTerms? = rServiceTerms.apiResponse as GetTerms.ResGetTerms?
        serviceTermsProcessed?.let { it ->
            val tl = Terms.fromRp(it.appServiceTerms ?: listOf())
            serviceTerms.addAll(tl)
        }

        // Keeps only terms whose re-agree type is not NONE and that are not already existing. The
        // second TermChildItem argument is the negation of isMandatory.
        val preProcessedList = serviceTerms
                .filter { it.reAgreeType != ServiceTerm.ReAgreeType.NONE && !it.isExist }
                .map { TermChildItem(it, !it.isMandatory, true) }
        val processedList = preProcessedList.toMutableList<TermItemInterface>()

        // Flattens the free-service tree into the same list. The outer group comes first, then
        // each child; a child that is a TermGroupItem is followed directly by its own termsList,
        // giving an order like outer group, inner group, inner group's terms.
        freeServiceDeferred.await()?.let { group2Depth ->
            processedList.add(group2Depth)
            group2Depth.termsList?.forEach { child ->
                when (child) {
                    is TermGroupItem<*> -> {
                        processedList.add(child)
                        processedList.addAll(child.termsList)
                    }
                    else -> {
                        processedList.add(child)
                    }
                }
            }
        }

        // Attaches the callback after flattening, so nested items are registered as well.
        processedList.forEach {
            addPropertyCallback(it)
        }

        sendToEvent.value = PassViewModelEvent.DismissProgress
        processResultMillis = System.currentTimeMillis()

        return processedList
    }

    /**
     * Does not refetch service terms. It filters the serviceTerms already loaded by an earlier
     * PRE_AUTHENTICATE or NORMAL pass, so with an empty serviceTerms only the free-service group
     * can appear. Callbacks are detached from the list currently shown before the new items are
     * built.
     */
    internal suspend fun getPostAuthTermsList(): List<TermItemInterface> {
        sendToEvent.value = PassViewModelEvent.ShowProgress()

        termsList.value?.forEach {
            removePropertyCallback(it)
        }

        val processedList: MutableList<TermItemInterface> = mutableListOf()

        // 발급이후 동의 라인업
        processedList.addAll(serviceTerms
                .filter { it.reAgreeType == ServiceTerm.ReAgreeType.POST_AUTH && !it.isExist }
                .map { TermChildItem(it, !it.isMandatory, true) })

        // 무료 서비스 동의 라인업
        fetchFreeServiceTermsGroupAsync().await()?.let { group2Depth ->
            processedList.add(group2Depth)
            group2Depth.termsList?.forEach { child ->
                when (child) {
                    is TermGroupItem<*> -> {
                        processedList.add(child)
                        processedList.addAll(child.termsList)
                    }
                    else -> {
                        processedList.add(child)
                    }
                }
            }
        }

        processedList.forEach {
            addPropertyCallback(it)
        }

        sendToEvent.value = PassViewModelEvent.DismissProgress
        processResultMillis = System.currentTimeMillis()


        return processedList
    }

    /**
     * Fetches only service terms and never touches mdlsTerms, so no free-service group appears in
     * this mode.
     */
    internal suspend fun getPreAuthTermsList(): List<TermItemInterface> {
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        serviceTerms.clear()

        val serviceTermsDeferred = fetchServiceTermsAsync()

        val r = serviceTermsDeferred.await()
        if (ResultCode.SUCCESS != r.resultCode) {
            sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, r)
            return listOf()
        }

        val processed: GetTerms.ResGetTerms? = r.apiResponse as GetTerms.ResGetTerms?
        processed?.let { it ->
            val tl = Terms.fromRp(it.appServiceTerms ?: listOf())
            serviceTerms.addAll(tl)
        }

        val processedList = serviceTerms
                .filter { it.reAgreeType == ServiceTerm.ReAgreeType.PRE_AUTH && !it.isExist }
                .map {
                    val item = TermChildItem(it, !it.isMandatory, true)
                    // Registers each item as it is created instead of in a separate pass.
                    addPropertyCallback(item)
                    item
                }
        sendToEvent.value = PassViewModelEvent.DismissProgress
        processResultMillis = System.currentTimeMillis()

        return processedList
    }

    /**
     * Detaches the shared callback from the last emitted items so that they no longer hold a
     * reference back to this view model.
     */
    protected override fun onCleared() {
        super.onCleared()

        serviceTerms.clear()
        mdlsTerms.clear()

        termsList.value?.forEach {
            removePropertyCallback(it)
        }
        processType.value = null
    }

    override fun postProcessAllAgree() {
        super.postProcessAllAgree()
        // Besides the base handling, reports the all-agree action with the GA code.
        sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_SEND_FIREBASE, GA.UPDATE_AGREE_ALL.strCode)
    }

    /**
     * Returns false for a missing or empty list. Otherwise it returns true only if no
     * TermChildItem is both mandatory and unagreed, with TermChild3DepthItem entries excluded.
     * Free-service terms are checked separately in processTermsAgree.
     */
    override fun isMandatoryAllAgree(): Boolean {
        return termsList.value?.run {
            isNotEmpty() && !any {
                it !is TermChild3DepthItem<*> && (it is TermChildItem<*> && it.term.isMandatory && !it.isAgree)
            }
        } ?: false
    }

    override fun processTermsAgree() {
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()

            // 재약관 동의 요청
            if (serviceTerms.isNotEmpty()) {
                // PRE_AUTHENTICATE sends PRE_AUTH terms plus existing ones. Other modes send
                // existing terms plus any term whose re-agree type is not NONE.
                val toAgreeList = serviceTerms.filter {
                    when (processType.value) {
                        ProcessType.PRE_AUTHENTICATE -> it.reAgreeType == ServiceTerm.ReAgreeType.PRE_AUTH || it.isExist
                        else -> it.isExist || it.reAgreeType != ServiceTerm.ReAgreeType.NONE
                    }
                }
                val re = ApiManager.requestTermsReAgree(getApplication(), ReqTermsReAgree(toAgreeList))
                // A failed re-agree call reports the error and skips the free-service step.
                if (ResultCode.SUCCESS != re.resultCode) {
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, re)
                    return@launch
                }
            }

            // 무료 서비스 동의 요청
            if ((processType.value == ProcessType.POST_AUTHENTICATE || processType.value == ProcessType.NORMAL) && mdlsTerms.isNotEmpty()) {
                // If a mandatory free-service term is unagreed, the free-service request is
                // skipped but completion is still reported.
                if (hasUnagreedMandatoryTerm(mdlsTerms)) {
                    sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_NET_TERMS_AGREE_COMP, Any())
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    return@launch
                }
                // Completion is reported after this call whatever result it returns.
                ApiManager.agreeMdlsTerms(getApplication(), ApiAgreeMdlsTerms.Request(false, mdlsTerms))
            }

            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_NET_TERMS_AGREE_COMP, Any())
            sendToEvent.value = PassViewModelEvent.DismissProgress

        }
    }

    /**
     * Wraps the service-terms request in an async on viewModelScope. The third Request argument is
     * passed as an empty string.
     */
    private fun fetchServiceTermsAsync(): Deferred<Result<GetTerms.ResGetTerms>> {
        return viewModelScope.async {
            val request = Request(dataManager.appUserId, dataManager.appUserPartIdx, "")
            ApiManager.getServiceTerms(getApplication(), request)
        }
    }

    /**
     * Returns null when the app version is not newer than the agreed one or when no free-service
     * terms come back. Otherwise it returns an outer all-agree group that holds one 2-depth group,
     * whose children are one TermChild3DepthItem per MdlsTerm.
     */
    private fun fetchFreeServiceTermsGroupAsync(): Deferred<TermGroupItem<TermItemInterface>?> {
        return viewModelScope.async {
            var termGroupItem: TermGroupItem<TermItemInterface>? = null
            mdlsTerms.clear()

            // mdlsTerms stays empty when this check fails, which also disables the free-service
            // step in processTermsAgree.
            if (isAppVersionNewerThanAgreed()) {
                val freeSvcTermsList = mutableListOf<TermItemInterface>()

                val allMdlsTerms = getMdlsTermsAsync().await()
                mdlsTerms.addAll(allMdlsTerms)

                if (mdlsTerms.isNotEmpty()) {
                    val lbl = getApplication<Application>().getString(R.string.intro_terms_free_service_agree)
                    // The group label is the service's title string, a space, and the agree label.
                    val freeSvcGrpName = "${getApplication<Application>().getString(DefaultServiceId.PASS_MDLS.titleResourceId)} $lbl"
                    freeSvcTermsList.add(
                            TermGroup2DepthItem(
                                    freeSvcGrpName,
                                    true,
                                    false,
                                    true,
                                    termsList = mdlsTerms.map { TermChild3DepthItem(it, true, true) }
                            )
                    )
                }
                // In this code this list holds at most one group, and it is non-empty exactly when
                // mdlsTerms is.
                if (freeSvcTermsList.isNotEmpty()) {
                    val freeAllAgreeLbl = getApplication<Application>().getString(R.string.intro_terms_free_service_all_agree)
                    termGroupItem = TermGroupItem(
                            freeAllAgreeLbl,
                            true,
                            false,
                            true,
                            termsList = freeSvcTermsList
                    )
                }
            }
            termGroupItem
        }
    }

    /**
     * Yields an empty list in each of these cases: timeout, failed notification call, svcViewYn
     * not "Y", a non-empty notification, retryTermsViewYn not "Y", the user already joined, a
     * failed terms call, or fromMdls returning null.
     */
    private fun getMdlsTermsAsync(): Deferred<ArrayList<MdlsTerm>> {
        return viewModelScope.async {
            val allTermList = ArrayList<MdlsTerm>()
            // The 5,000 ms limit covers the whole chain of notification, status and terms calls
            // together. On timeout, termList is null.
            val termList = withTimeoutOrNull(5_000) {
                // mdls 서비스 정보 요청 및 서비스 표시 여부, 서비스 상태 확인
                val response = ApiManager.getMdlsNotificationInfo(getApplication())
                if (ResultCode.SUCCESS == response.resultCode) {
                    if ("Y" != (response.apiResponse as GetMdlsNotificationInfo.ResGetMdlsNotificationInfo?)?.contents?.svcViewYn) {
                        return@withTimeoutOrNull null
                    }
                    // Continues only when there is no notification and retryTermsViewYn is "Y".
                    // Either condition failing ends with null.
                    if (!(response.apiResponse as GetMdlsNotificationInfo.ResGetMdlsNotificationInfo).contents?.notification.isNullOrEmpty() ||
                            "Y" != (response.apiResponse as GetMdlsNotificationInfo.ResGetMdlsNotificationInfo).contents?.retryTermsViewYn) {
                        return@withTimeoutOrNull null
                    }

                    // A user who has already joined the free service is not asked again.
                    if (isJoinedMdls()) {
                        return@withTimeoutOrNull null
                    }

                    // MDLS 약관 목록 요청
                    val r = ApiManager.getMdlsTerms(getApplication(), ReqGetMdlsTerms(ReqGetMdlsTerms.ProcessType.PASS_JOIN, ReqGetMdlsTerms.RequestTermsType.SERVICE))
                    if (ResultCode.SUCCESS != r.resultCode) {
                        return@withTimeoutOrNull null
                    }
                    val processed: ResGetMdlsTerms? = r.apiResponse as ResGetMdlsTerms?
                    return@withTimeoutOrNull processed?.termList
                }
                return@withTimeoutOrNull null
            }
            termList?.let {
                Terms.fromMdls(it)?.let { terms -> allTermList.addAll(terms) }
            }

            allTermList
        }
    }
}
