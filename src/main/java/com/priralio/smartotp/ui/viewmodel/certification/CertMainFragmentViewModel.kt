/*
 * Drives the certificate main screen: it pages through a notice list, deletes certificates and
 * decides whether a certificate is within 30 days of expiry. Each request runs in viewModelScope,
 * with a progress event shown before the call and dismissed afterwards. Successes are published
 * through noticeList or deleteResult, and failures become ErrorResultApi events tagged with
 * ERROR_ETC or ERROR_CERT_DELETE. pageNo and adapter hold the shared paging state: clearData
 * resets both, and requestData reads pageNo but never advances it.
 */
package com.priralio.smartotp.ui.viewmodel.certification

import android.app.Application
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.requestNoticeList
import com.priralio.smartotp.framework.api.requestRejectCert
import com.priralio.smartotp.framework.network.protocol.certification.NoticeList
import com.priralio.smartotp.framework.network.protocol.certification.RejectCert
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.certification.main.CertMainAdapter
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import kotlinx.coroutines.launch
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CertMainFragmentViewModel(application: Application) : PassBaseViewModel(application) {
    companion object {
        val TAG: String = CertMainFragmentViewModel::class.java.simpleName

        /**
         * These codes go with ErrorResultApi so observers can tell a failed delete from a failed
         * list request.
         */
        const val ERROR_CERT_DELETE = 1000
        const val ERROR_ETC = 1001
    }

    /**
     * This is the page number sent with each list request; clearData resets it to 1.
     */
    var pageNo = 1
    val adapter = CertMainAdapter()

    private val _noticeListLiveData = MutableLiveData<NoticeList.ResNoticeList>()
    val noticeList: LiveData<NoticeList.ResNoticeList>
        get() = _noticeListLiveData

    private val _deleteResultLiveData = MutableLiveData<Certification.CertContent>()
    val deleteResult: LiveData<Certification.CertContent>
        get() = _deleteResultLiveData

    val isProcessComplete = ObservableBoolean(false)

    fun clearData() {
        pageNo = 1
        adapter.clearData()
    }

    /**
     * Returns true when certEndDttm is less than 30 days away or already past. A null date, or one
     * that does not match the pattern, returns false.
     */
    fun needRefreshCertificate(certInfo: Certification.IssueCertificationInfo): Boolean {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        var isExpired30Day = false

        try {
            certInfo.certEndDttm?.let {
                val endDate: Date = dateFormat.parse(it)
                // remaining time in units of 30 days
                val remainTime = (endDate.time - Date().time) / (30 * 86400000L)
                if (remainTime < 1L) {
                    isExpired30Day = true
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return isExpired30Day
    }

    //인증서 삭제
    fun requestCertDelete(certContent: Certification.CertContent) {
        isProcessComplete.set(false)
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        viewModelScope.launch {
            val result = ApiManager.requestRejectCert(application,
                RejectCert.ReqRejectCert(certContent.reqTxId ?: "", certContent.certTxId ?: ""))
            //성공
            if (ResultCode.SUCCESS == result.resultCode) {
                sendToEvent.value = PassViewModelEvent.DismissProgress
                // The same CertContent that was passed in is published, so the observer can match
                // the deleted entry.
                _deleteResultLiveData.value = certContent
            } else {
                sendToEvent.value = PassViewModelEvent.DismissProgress
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(ERROR_CERT_DELETE, result)
            }
        }
    }

    //api 호출
    fun requestData(isRefresh: Boolean = false) {
        isProcessComplete.set(false)
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        viewModelScope.launch {
            val result = ApiManager.requestNoticeList(application,
                NoticeList.ReqNoticeList(
                    dataManager.appUserId,
                    dataManager.appUserPartIdx,
                    "B",
                    pageNo.toString(),
                    "10",
                    ""
                ))
            //성공
            if (ResultCode.SUCCESS == result.resultCode) {
                // Old pages are cleared only after a successful response, so a failed refresh
                // keeps the current list. clearData also resets pageNo to 1.
                if (isRefresh) {
                    clearData()
                }
                sendToEvent.value = PassViewModelEvent.DismissProgress
                _noticeListLiveData.value = result.apiResponse
            } else {
                sendToEvent.value = PassViewModelEvent.DismissProgress
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(ERROR_ETC, result)
            }
        }
    }
}
