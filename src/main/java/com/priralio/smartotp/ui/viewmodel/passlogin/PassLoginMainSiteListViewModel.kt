/*
 * Loads two paged site lists for pass login, linked and unlinked, and reports progress, results
 * and errors to the screen through sendToEvent. getSiteList fetches one page of each list at the
 * same time and emits them together, while loadLinkedSiteList and loadUnLinkedSiteList each fetch
 * a single further page. When the server answers with PASS_LOGIN_INVALID_USER,
 * requestPassLoginJoin sends an auth request, and if that succeeds it calls getSiteList again. The
 * page counters are never advanced here: callers set them, and initPageNo puts both back to 1.
 */
package com.priralio.smartotp.ui.viewmodel.passlogin

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.reqPassLoginAuth
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.passlogin.LinkSiteList
import com.priralio.smartotp.framework.network.protocol.passlogin.PassLoginAuth
import com.priralio.smartotp.framework.network.protocol.passlogin.UnLinkSiteList
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.ui.passlogin.main.PassLoginMainSiteListAdapter
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PassLoginMainSiteListViewModel(application: Application) : PassBaseViewModel(application) {

    companion object {
        val TAG: String = PassLoginMainSiteListViewModel::class.java.simpleName
        /**
         * These ids go into PassViewModelEvent.Event so the observer can tell the payloads apart:
         * 1000 carries a PassLogin.SiteLists, 1001 a linked page response, and 1002 an unlinked
         * page response.
         */
        const val GET_SITE_LIST = 1000
        const val MORE_LINKED_SITE_LIST = 1001
        const val MORE_UNLINKED_SITE_LIST = 1002
    }

    /**
     * Page numbers start at 1 and are sent as strings. usablePageNo is the counter for the
     * unlinked list, and linkedPageNo is the counter for the linked list.
     */
    var linkedPageNo = 1
    var usablePageNo = 1
    /**
     * Sent as "30" in every list request, whether it comes from getSiteList or from the
     * single-page loaders.
     */
    val pageSize = 30
    val adapter = PassLoginMainSiteListAdapter()

    /**
     * Started with async so getSiteList can run this request alongside the linked one.
     * usablePageNo is read when the block runs, not when the Deferred is awaited.
     */
    private fun fetchUnLinkedSiteListAsync(): Deferred<Result<UnLinkSiteList.ResUnLinkSiteList>> = viewModelScope.async {
        val executor = ReqNetworkExecutor(
            { UnLinkSiteList() },
            UnLinkSiteList.ReqUnLinkedSiteList(
                dataManager.appUserId,
                dataManager.appUserPartIdx,
                usablePageNo.toString(),
                pageSize.toString()
            )
        )
        ApiManager.executeNetwork(getApplication(), executor)
    }

    /**
     * Same as the unlinked fetch, but it uses linkedPageNo and the LinkSiteList protocol.
     */
    private fun fetchLinkedSiteListAsync(): Deferred<Result<LinkSiteList.ResLinkSiteList>> = viewModelScope.async {
        val executor = ReqNetworkExecutor(
            { LinkSiteList() }, LinkSiteList.ReqLinkedSiteList(
                dataManager.appUserId,
                dataManager.appUserPartIdx,
                linkedPageNo.toString(),
                pageSize.toString()
            )
        )
        ApiManager.executeNetwork(getApplication(), executor)
    }

    /**
     * Sends a ReqPassLoginAuth holding the user id, the part index and the literal "J", with every
     * other field null.
     */
    private fun requestPassLoginJoin() {
        viewModelScope.launch {

            val result = ApiManager.reqPassLoginAuth(
                getApplication(),
                PassLoginAuth.ReqPassLoginAuth(
                    dataManager.appUserId,
                    dataManager.appUserPartIdx,
                    null,
                    "J",
                    null,
                    null,
                    null
                )
            )

            if (ResultCode.SUCCESS == result.resultCode) {
                // A SUCCESS result is still treated as an error when its network status is
                // PASS_DEFAULT_SERVICE_DISABLE, so the lists are not reloaded.
                if (StatusCode.PASS_DEFAULT_SERVICE_DISABLE.equalString(result.networkStatusCode)) {
                    // In every error path, DismissProgress is sent before ErrorResultApi, so the
                    // spinner is hidden before the error is shown.
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(
                        errorId = 0,
                        result = result
                    )
                    return@launch
                }
                // getSiteList shows progress again and reloads both lists from the current page
                // numbers.
                getSiteList()
            } else {
                sendToEvent.value = PassViewModelEvent.DismissProgress
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(errorId = 0, result = result)
                return@launch
            }
        }
    }

    fun getSiteList() {

        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()

            // Both requests are started before either is awaited, so they overlap. Awaiting the
            // linked result first does not hold back the unlinked request.
            val linkedAsync = fetchLinkedSiteListAsync()
            val unLinkedAsync = fetchUnLinkedSiteListAsync()

            val linkedResult = linkedAsync.await()
            val unLinkedResult = unLinkedAsync.await()

            // An invalid pass login user is joined first; the join reloads the lists on success
            if (StatusCode.PASS_LOGIN_INVALID_USER.equalString(linkedResult.networkStatusCode)) {
                requestPassLoginJoin()
                return@launch
            }
            if (StatusCode.PASS_LOGIN_INVALID_USER.equalString(unLinkedResult.networkStatusCode)) {
                requestPassLoginJoin()
                return@launch
            }
            // Both results must be SUCCESS. When both fail, only the linked error is reported,
            // because the unlinked result is checked only after the linked one succeeds.
            if (ResultCode.SUCCESS == linkedResult.resultCode) {
                if (ResultCode.SUCCESS == unLinkedResult.resultCode) {
                    val list = PassLogin.SiteLists()
                    // apiResponse is cast to a nullable type, so a null response leaves that field
                    // null and the event is still emitted.
                    list.linkedSiteList = linkedResult.apiResponse as LinkSiteList.ResLinkSiteList?
                    list.unLinkedSiteList = unLinkedResult.apiResponse as UnLinkSiteList.ResUnLinkSiteList?
                    sendToEvent.value = PassViewModelEvent.Event(GET_SITE_LIST, list)
                } else {
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(errorId = 0, result = unLinkedResult)
                    return@launch
                }
            } else {
                sendToEvent.value = PassViewModelEvent.DismissProgress
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(errorId = 0, result = linkedResult)
                return@launch
            }
            // Reached only when both lists succeed, after GET_SITE_LIST has been sent.
            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    /**
     * Call this before reloading from the first page. Neither loader resets the counters itself.
     */
    fun initPageNo() {
        linkedPageNo = 1
        usablePageNo = 1
    }

    /**
     * Fetches the linked page given by the current linkedPageNo with one request and emits it as
     * MORE_LINKED_SITE_LIST.
     */
    fun loadLinkedSiteList() {

        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()

            val executor = ReqNetworkExecutor(
                { LinkSiteList() },
                LinkSiteList.ReqLinkedSiteList(
                    dataManager.appUserId,
                    dataManager.appUserPartIdx,
                    linkedPageNo.toString(),
                    pageSize.toString()
                )
            )
            val result = ApiManager.executeNetwork<_, Any?, _, _>(getApplication(), executor)

            when (result.resultCode) {
                ResultCode.SUCCESS -> {
                    val response = result.apiResponse as LinkSiteList.ResLinkSiteList?
                    response?.let {
                        sendToEvent.value = PassViewModelEvent.Event(
                            MORE_LINKED_SITE_LIST, response
                        )
                    }
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                }
                else -> {
                    // Unlike getSiteList, the invalid-user status is checked only when the request
                    // did not return SUCCESS.
                    if (StatusCode.PASS_LOGIN_INVALID_USER.equalString(result.networkStatusCode)) {
                        requestPassLoginJoin()
                        return@launch
                    }

                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(
                        errorId = 0,
                        result = result
                    )
                }
            }

        }
    }

    /**
     * Mirrors loadLinkedSiteList for the unlinked list: it uses usablePageNo and emits
     * MORE_UNLINKED_SITE_LIST.
     */
    fun loadUnLinkedSiteList() {

        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()

            val executor = ReqNetworkExecutor(
                { UnLinkSiteList() },
                UnLinkSiteList.ReqUnLinkedSiteList(
                    dataManager.appUserId,
                    dataManager.appUserPartIdx,
                    usablePageNo.toString(),
                    pageSize.toString()
                )
            )
            val result = ApiManager.executeNetwork<_, Any?, _, _>(getApplication(), executor)

            when (result.resultCode) {
                ResultCode.SUCCESS -> {
                    val response = result.apiResponse as UnLinkSiteList.ResUnLinkSiteList?
                    response?.let {
                        sendToEvent.value = PassViewModelEvent.Event(
                            MORE_UNLINKED_SITE_LIST, response
                        )
                    }
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                }
                else -> {
                    // An invalid user triggers the join without dismissing progress first. The
                    // join then either reloads both lists or reports its own error.
                    if (StatusCode.PASS_LOGIN_INVALID_USER.equalString(result.networkStatusCode)) {
                        requestPassLoginJoin()
                        return@launch
                    }

                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(
                        errorId = 0,
                        result = result
                    )
                }
            }

        }
    }
}
