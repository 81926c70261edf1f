/*
 * Fetches the QR check-in terms from the server for the base terms view model and keeps only those
 * the user must agree to again, turning each into a list item. getTermList shows a progress
 * indicator, runs the request through ApiManager, filters the response contents by their agreement
 * flags, maps the survivors through Terms.fromQRCheckIn into TermChildItem objects wired to the
 * base class's onPropertyChangedCallback, then dismisses progress. getProcessType tells the base
 * class this screen runs the REAGREE flow.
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

class QRCheckInTermsReagreeViewModel(application: Application) : QRCheckInBaseTermsViewModel(application)
{
    companion object {
        val TAG = QRCheckInTermsReagreeViewModel::class.java.simpleName
    }

    override fun getProcessType(): GetQRCheckInTerms.ProcessType = GetQRCheckInTerms.ProcessType.REAGREE

    override suspend fun getTermList(): List<TermItemInterface>
    {
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        val reqExeutor = ReqNetworkExecutor({ GetQRCheckInTerms() }, GetQRCheckInTerms.Request(
            dataManager.getAppUserId(), dataManager.getAppUserPartIdx(), "A", "06.21.01"))

        val res: Result<Any?> = ApiManager.executeNetwork(getApplication(), reqExeutor)

        // The cast gives null when apiResponse is null, and a null response or null contents
        // leaves contentList null, which sends control to the final empty-list branch.
        val response: GetQRCheckInTerms.Response? = res.apiResponse as GetQRCheckInTerms.Response?
        val contentList: ArrayList<GetQRCheckInTerms.Contents>? = response?.contents?.let { list ->
            //재동의 대상 = reAgreeYn Y, termAgreeYn N
            ArrayList<GetQRCheckInTerms.Contents>().also {
                // Example: entries with (reAgreeYn, termAgreeYn) of (Y, N), (Y, Y) and (N, N) keep
                // only the first; an empty server list gives an empty but non-null contentList.
                list.forEach { contents ->
                    if(contents.reAgreeYn == "Y" && contents.termAgreeYn == "N")
                        it.add(contents)
                }
            }
        }

        // A non-success result sends an error event with id 0 and the whole Result, and no terms
        // are shown.
        val list: List<TermItemInterface> = if (ResultCode.SUCCESS != res.resultCode) {
            sendToEvent.setValue(PassViewModelEvent.ErrorResultApi(0, res));
            listOf()
        } else if (contentList != null) {
            val aggreeTerms = Terms.fromQRCheckIn(contentList)
            aggreeTerms.map { term ->
                TermChildItem(term, true, true, !term.isMandatory).apply {
                    addOnPropertyChangedCallback(onPropertyChangedCallback)
                }
            }
        } else {
            listOf()
        }

        // Sent on every branch, so the progress shown before the request is closed whether the
        // call succeeded or failed.
        sendToEvent.value = PassViewModelEvent.DismissProgress
        return list
    }
}
