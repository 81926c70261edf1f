/*
 * Loads certification terms from the server, turns them into checkable term items and sends the
 * user's agreement choices back. getTermList builds the request, drops incomplete terms, wraps
 * each remaining term in a TermChildItem that carries one shared property callback, keeps the full
 * list in allTermsList and returns only the terms not yet agreed. Each property change on a
 * wrapped item stamps agreeChangedTime. processTermsAgree checks mandatory agreement against
 * termsList, posts every term in allTermsList as JSON, and reports progress, success or error
 * through sendToEvent. onCleared detaches the callback from the items in termsList.
 */
package com.priralio.smartotp.ui.viewmodel.certification

import android.app.Application
import androidx.databinding.Observable
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.agreeCertTerms
import com.priralio.smartotp.framework.api.requestCertTerms
import com.priralio.smartotp.framework.network.protocol.certification.AgreeCertTerms
import com.priralio.smartotp.framework.network.protocol.certification.GetCertTerms
import com.priralio.smartotp.framework.vo.defaultservice.DefaultServiceTerm
import com.priralio.smartotp.framework.vo.term.Term
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermItemInterface
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel
import com.priralio.smartotp.util.DeviceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class CertTermsViewModel(application: Application) : BaseJoinTermViewModel(application) {
    companion object {
        val TAG: String = CertTermsViewModel::class.java.simpleName
        /**
         * Event id emitted through sendToEvent after the agree call returns ResultCode.SUCCESS.
         */
        const val EVENT_ID_AGREE_CERT_TERMS = 200
    }

    /****************** Members (Begin)  **********************/

    // 이용약관 리스트
    var allTermsList: List<TermChildItem<DefaultServiceTerm>> = ArrayList()

    /**
     * Lazy, so one callback instance is created and reused; removeOnPropertyChangedCallback in
     * onCleared must get the same object that was added in getTermList, or it would not be
     * detached.
     */
    private val propertyCallbackLazy = lazy {
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Writes the current time on every property change of any observed item, so
                // observers of agreeChangedTime get a new value on each change.
                this@CertTermsViewModel.agreeChangedTime.value = System.currentTimeMillis()
            }
        }
    }

    private val propertyChangedCallback get() = propertyCallbackLazy.value

    /****************** Members (End)  **********************/

    override suspend fun getTermList(): List<TermItemInterface> {
        val req = withContext(Dispatchers.IO) {
            GetCertTerms.ReqGetCertTerms(
                "B",
                dataManager.getAppUserId(),
                dataManager.getAppUserPartIdx(),
                DeviceUtil.getAwaitDeviceIdString(application)
            )
        }
        val result = ApiManager.requestCertTerms(application, req)
        // Cast to a nullable type, so a null apiResponse makes response null, and the loop below
        // then adds nothing.
        val response = result.apiResponse as GetCertTerms.ResGetCertTerms?

        val allTermsList = response?.certTerms
        val termsChildItemList = arrayListOf<TermChildItem<DefaultServiceTerm>>()

        allTermsList?.let {
            for (certTerm in allTermsList) {
                // A term missing any one of version, title, content or type is skipped entirely,
                // so it is neither shown nor sent in processTermsAgree.
                if (certTerm.version.isNullOrEmpty()
                    || certTerm.title.isNullOrEmpty()
                    || certTerm.content.isNullOrEmpty()
                    || certTerm.type.isNullOrEmpty()
                ) {
                    continue
                }

                // Only the exact string "Y" counts as yes; null or any other value counts as no.
                // For example, necessary "Y" gives isMandatory true and isAccent false, while
                // necessary "N" gives isMandatory false and isAccent true.
                termsChildItemList.add(
                    TermChildItem(
                        DefaultServiceTerm(
                            term = Term(
                                seq = certTerm.seq.toString(),
                                version = certTerm.version,
                                title = certTerm.title,
                                content = certTerm.content,
                                type = certTerm.type,
                                isMandatory = "Y" == certTerm.necessary,
                                isAgree = "Y" == certTerm.agreeYn
                            ),
                            isCheckBoxNecessary = "Y" == certTerm.checkBoxNecessary
                        ),
                        isVisibleCheckBox = true,
                        isAppendKind = true,
                        isAccent = "Y" != certTerm.necessary
                    ).also {
                        it.addOnPropertyChangedCallback(propertyChangedCallback)
                    }
                )
            }
        }

        // Keeps every valid term, including ones already agreed, for the JSON built in
        // processTermsAgree.
        this.allTermsList = termsChildItemList

        // For example, three valid terms where one has agreeYn "Y" return two items. If all terms
        // are agreed, an empty list is returned.
        val token = mutableListOf<TermChildItem<DefaultServiceTerm>>()

        this.allTermsList.forEach {
            if (!it.isAgree) {
                token.add(it)
            }

        }

        return token

    }

    override val termsList: LiveData<List<TermItemInterface>>
        get() = super.termsList

    override suspend fun gnbTitle(): String {
        return application.getString(R.string.cert_terms_free_agree)
    }

    override fun isMandatoryAllAgree(): Boolean {

        val list = this.termsList.value

        // A null or empty list counts as not agreed, which sends processTermsAgree to the alert
        // branch.
        if (list.isNullOrEmpty()) return false

        // forEach is inline, so this return exits isMandatoryAllAgree as soon as one mandatory
        // item is unchecked.
        list.forEach { item ->
            if (item is TermChildItem<*> && item.term.isMandatory && !item.isAgree) {
                return false
            }
        }
        return true
    }

    override fun onCleared() {
        super.onCleared()
        this.termsList.value?.forEach { item ->
            if (item is TermChildItem<*>) {
                item.removeOnPropertyChangedCallback(this.propertyChangedCallback)
            }
        }
    }

    override suspend fun serviceDescription(): String {
        return application.getString(R.string.cert_terms_description)
    }

    override suspend fun serviceName(): String {
        return application.getString(R.string.pass_certification)
    }

    override fun processTermsAgree() {
        // Progress is shown before the branch, and each branch dismisses it at its end.
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        if (isMandatoryAllAgree()) {
            viewModelScope.launch {
                val arrTerms = JSONArray()

                // Produces one object per term with seq as a string, for example
                // {"type":…,"version":…,"seq":"3","agreeYn":"N"}.
                allTermsList.forEach {
                    val obj = JSONObject()
                    obj.put("type", it.term.type)
                    obj.put("version", it.term.version)
                    obj.put("seq", it.term.seq)
                    obj.put("agreeYn", if (it.term.isAgree) "Y" else "N")
                    arrTerms.put(obj)
                }

                // The user id and part index are read on the IO dispatcher, and the result is
                // handed back to the coroutine.
                val req = withContext(Dispatchers.IO) {
                    AgreeCertTerms.ReqAgreeTerms(
                        dataManager.getAppUserId(),
                        dataManager.getAppUserPartIdx(),
                        arrTerms.toString()
                    )
                }

                val result = ApiManager.agreeCertTerms(application, req)

                // On success, the event carries an empty Any() payload. On failure, the whole
                // result is passed with the error event.
                if (ResultCode.SUCCESS == result.resultCode) {
                    //인증약관변경 API 호출 성공
                    sendToEvent.value =
                        PassViewModelEvent.Event(EVENT_ID_AGREE_CERT_TERMS, Any())
                } else {
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
                }
                // Runs after either outcome. viewModelScope runs on the main dispatcher, so
                // setting value here is allowed.
                sendToEvent.value = PassViewModelEvent.DismissProgress
            }
        } else {
            // Shows a single-button alert when a mandatory term is unchecked; no request is sent
            // on this path.
            sendToEvent.value =
                PassViewModelEvent.ShowAlertDialog(
                    isOnlyPositiveButton = true,
                    message = "필수 약관 동의 안했다. 여기오면 근데 안된다",
                    buttonPositiveMessage = "동의 해라",
                    "",
                    "",
                )
            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }
}
