/*
 * Loads the QR check-in terms for the ONLY_AGREE flow and turns the returned terms into list items
 * for the base terms view model. getTermList brackets the network call with show and dismiss
 * progress events, reports a non-success result as an error event, and otherwise maps the response
 * contents through Terms.fromQRCheckIn into TermChildItem objects wired to the base class's
 * onPropertyChangedCallback. Unlike the reagree screen, contents are not filtered by their
 * agreement flags before mapping.
 */
package com.priralio.smartotp.ui.viewmodel.qrcheckin

import android.app.Application

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.network.protocol.qrcheckin.GetQRCheckInTerms
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermItemInterface
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent

class QRCheckInTermsViewModel(application: Application) : QRCheckInBaseTermsViewModel(application) {

    companion object {
        val TAG = QRCheckInTermsViewModel::class.java.simpleName
        const val EVENT_ID_NET_TERMS_AGREE_COMP = 1000
    }

    override fun getProcessType(): GetQRCheckInTerms.ProcessType = GetQRCheckInTerms.ProcessType.ONLY_AGREE

    override suspend fun getTermList(): List<TermItemInterface>
    {
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        val reqExeutor = ReqNetworkExecutor({ GetQRCheckInTerms() }, GetQRCheckInTerms.Request(
            dataManager.getAppUserId(), dataManager.getAppUserPartIdx(), "A", "06.21.01"))

        val res: Result<Any?> = ApiManager.executeNetwork(getApplication(), reqExeutor)

        // On failure the error event carries id 0 and the full Result, and an empty list is
        // returned.
        val list: List<TermItemInterface> = if (ResultCode.SUCCESS != res.resultCode) {
            sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, res)
            listOf()
        } else {
                // A null response or null contents falls through to the run block, so a successful
                // call with no contents still yields an empty list.
                val response: GetQRCheckInTerms.Response? = res.apiResponse as GetQRCheckInTerms.Response?
                response?.contents?.let { list ->
                    val aggreeTerms = Terms.fromQRCheckIn(list)
                    aggreeTerms.map { term ->
                        TermChildItem(term, true, true, !term.isMandatory).apply {
                            addOnPropertyChangedCallback(onPropertyChangedCallback)
                        }
                    }
                } ?: run {listOf()}
        }

        // Reached after both branches, closing the progress indicator opened before the request.
        sendToEvent.value = PassViewModelEvent.DismissProgress
        return list
    }
}
