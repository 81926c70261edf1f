/*
 * Base for QR check-in terms screens, where subclasses supply getProcessType. processTermsAgree
 * shows progress, then branches on mandatory agreement. If the mandatory terms are agreed, it
 * launches a coroutine that turns each TermChildItem holding a QRCheckInTerm into a
 * SetQRCheckInTerms entry, sends them, and posts success or an API error. Otherwise, it shows an
 * alert. Both paths end by dismissing progress. A shared lazy callback stamps agreeChangedTime
 * when an observed item changes, and onCleared detaches it from every child item.
 */
package com.priralio.smartotp.ui.viewmodel.qrcheckin

import android.app.Application

import androidx.databinding.Observable
import androidx.lifecycle.viewModelScope

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.network.protocol.qrcheckin.GetQRCheckInTerms
import com.priralio.smartotp.framework.network.protocol.qrcheckin.SetQRCheckInTerms
import com.priralio.smartotp.framework.vo.term.QRCheckInTerm
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermItemInterface
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel

import kotlinx.coroutines.launch

abstract class QRCheckInBaseTermsViewModel(application: Application) : BaseJoinTermViewModel(application) {
    companion object {
        val TAG = QRCheckInBaseTermsViewModel::class.java.simpleName
    }

    abstract fun getProcessType(): GetQRCheckInTerms.ProcessType

    /**
     * Built once and reused, because removeOnPropertyChangedCallback needs the same instance that
     * was added.
     */
    protected val onPropertyChangedCallback: Observable.OnPropertyChangedCallback by lazy {
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                agreeChangedTime.value = System.currentTimeMillis()
            }
        }
    }

    /**
     * Returns false for a null or empty list, and otherwise true unless some mandatory
     * TermChildItem is unagreed. For example, a header, an agreed mandatory term and an unagreed
     * optional term give true, since non-child items and optional terms are skipped.
     */
    override fun isMandatoryAllAgree(): Boolean {
        if (termsList.value.isNullOrEmpty()) return false

        for (item in termsList.value!!) {
            when (item) {
                is TermChildItem<*> -> {
                    if(item.term.isMandatory){
                        if(!item.isAgree) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Detaches the shared callback from each child item so those items stop referring to this
     * cleared view model.
     */
    override fun onCleared() {
        super.onCleared()
        termsList.value?.forEach { item ->
            when (item) {
                is TermChildItem<*> -> {
                    item.removeOnPropertyChangedCallback(onPropertyChangedCallback)
                }
            }
        }
    }

    override fun processTermsAgree() {
        // Progress is shown before the check, so both branches below end with DismissProgress.
        sendToEvent.value = PassViewModelEvent.ShowProgress()

        if (isMandatoryAllAgree()) {

            viewModelScope.launch {
                // Only TermChildItem entries whose term casts to QRCheckInTerm survive; everything
                // else maps to null and is dropped. A null list becomes empty.
                val list = termsList.value?.mapNotNull { item: TermItemInterface ->
                    when (item) {
                        is TermChildItem<*> -> return@mapNotNull item.term as? QRCheckInTerm
                    }
                    return@mapNotNull null
                } ?: listOf()

                // Emits one entry per term. Mandatory maps to M or O and agreement maps to Y or N,
                // so an agreed mandatory term gives M and Y.
                val requestTermList = list.map {
                    SetQRCheckInTerms.QRCheckInTermsAgree(
                        termNumber = it.term.seq.toInt(),
                        termType = it.term.type,
                        termVersion = it.term.version,
                        termNecessary = if(it.term.isMandatory) "M" else "O",
                        termAgreeYn = if(it.term.isAgree) "Y" else "N"
                    )
                }

                // Runs inside viewModelScope, which is cancelled when the view model is cleared.
                val resultData = ApiManager.executeNetwork<_, Any?, _, _>(
                    application, ReqNetworkExecutor(
                        {
                            SetQRCheckInTerms()
                        }, SetQRCheckInTerms.Request(
                            appUserId = dataManager.appUserId,
                            appUserPartIdx = dataManager.appUserPartIdx,
                            os = "A",
                            appVersion = "06.21.01",
                            reqTermsType = if(getProcessType() == GetQRCheckInTerms.ProcessType.ONLY_AGREE) "01" else "02",
                            termsList = requestTermList
                        )
                    )
                )

                // A success result posts event code 1000; any other result code posts
                // ErrorResultApi carrying the whole response.
                if (ResultCode.SUCCESS == resultData.resultCode) {
                    sendToEvent.value = PassViewModelEvent.Event(1000, Any())
                } else {
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, resultData)
                }

                sendToEvent.value = PassViewModelEvent.DismissProgress
            }
        } else {
            // This path runs when a mandatory term is unagreed or the list is empty, and no
            // request is sent.
            val msg = application.getString(R.string.dialog_necessray_terms_argee)
            sendToEvent.value = PassViewModelEvent.ShowAlertDialog(true, msg)
            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }


    /**
     * The shared terms screen reads its title, service name and description from these string
     * resources.
     */
    override suspend fun gnbTitle(): String = application.getString(R.string.qr_check_in)

    override suspend fun serviceName(): String = application.getString(R.string.qr_check_in_terms_service_name)

    override suspend fun serviceDescription(): String = application.getString(R.string.qr_check_in_terms_service_desc)
}
