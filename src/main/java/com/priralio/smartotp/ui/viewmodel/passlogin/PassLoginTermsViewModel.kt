/*
 * Loads the PASS login terms, lets the user agree to them, and then enrols the user through a
 * fixed chain of calls. getTermList fetches terms from the server, keeps the full list in
 * allTermsList, and hands only the items not yet agreed to the base view model for display. Each
 * item gets one shared property callback, which refreshes agreeChangedTime whenever an agreement
 * changes. processTermsAgree checks the mandatory terms and then runs three calls in order: submit
 * agreement, set push to "Y", then the auth request. It reports progress, errors and the join
 * event through sendToEvent.
 */
package com.priralio.smartotp.ui.viewmodel.passlogin

import android.app.Application
import androidx.databinding.Observable
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.agreePassLoginTerms
import com.priralio.smartotp.framework.api.reqPassLoginAuth
import com.priralio.smartotp.framework.api.requestGetPassLoginTerms
import com.priralio.smartotp.framework.api.requestSetPassLoginPushYn
import com.priralio.smartotp.framework.network.protocol.passlogin.AgreePassLoginTerms
import com.priralio.smartotp.framework.network.protocol.passlogin.GetPassLoginTerms
import com.priralio.smartotp.framework.network.protocol.passlogin.PassLoginAuth
import com.priralio.smartotp.framework.network.protocol.passlogin.SetPassLoginPushYn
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

class PassLoginTermsViewModel(application: Application) : BaseJoinTermViewModel(application) {

    /**
     * Holds every valid term from the last fetch, including ones already agreed, so the agreement
     * payload can cover terms that are not shown.
     */
    var allTermsList: List<TermChildItem<DefaultServiceTerm>> = mutableListOf()

    override suspend fun getTermList(): List<TermItemInterface>? {
        // Only the request construction runs in withContext(Dispatchers.IO), because building it
        // awaits the device id; the API call itself runs in the caller's context.
        val お客さん = ApiManager.requestGetPassLoginTerms(application, withContext(Dispatchers.IO) {
            GetPassLoginTerms.ReqGetTerms(
                "B", dataManager.appUserId, dataManager.appUserPartIdx,
                DeviceUtil.getAwaitDeviceIdString(application)
            )
        })
        val termResList = mutableListOf<TermChildItem<DefaultServiceTerm>>()

        お客さん.apiResponse?.certTerms?.let {
            for (res in it) {
                // A term missing any of version, title, content or type is dropped from both the
                // displayed list and allTermsList, so it is never sent back in the agreement
                // payload.
                if (res.version.isNullOrEmpty() || res.title.isNullOrEmpty() || res.content.isNullOrEmpty() || res.type.isNullOrEmpty()) {
                    continue
                }
                TermChildItem(
                    DefaultServiceTerm(
                        Term(
                            res.seq.toString(), res.version, res.title,
                            res.content, res.type, "Y" == res.necessary, "Y" == res.agreeYn
                        ), "Y" == res.checkBoxNecessary
                    ),
                    true,
                    true,
                    "Y" != res.necessary
                ).also {
                    // Registering the shared callback lets each later agreement toggle refresh
                    // agreeChangedTime.
                    it.addOnPropertyChangedCallback(onPropertyChangedCallback)
                    termResList.add(it)
                }
            }
        }
        allTermsList = termResList
        // Only items whose isAgree is false are displayed; for example, with three fetched terms
        // of which one is already agreed, two are shown and all three stay in allTermsList.
        return termResList.filter { !it.isAgree }
    }

    override val termsList: LiveData<List<TermItemInterface>> get() = super.termsList
    override fun isMandatoryAllAgree(): Boolean
        {
            // Returns false when the list is null or empty, and false as soon as one mandatory
            // TermChildItem is not agreed; items of any other type are ignored.
            val termlist = termsList.value ?: return false
            if (termlist.isNullOrEmpty()) return false
            for (term in termlist) {
                if (term !is TermChildItem<*>) continue
                if (term.term.isMandatory && !term.isAgree) return false
            }
            return true
        }

    override suspend fun gnbTitle(): String = application.getString(R.string.pass_login_terms_free_agree)
    override suspend fun serviceName(): String = application.getString(R.string.pass_login_title)
    override suspend fun serviceDescription(): String = application.getString(R.string.pass_login_terms_description)

    override fun processTermsAgree() {
        // The progress indicator is shown before any branch, so every exit path below must send
        // DismissProgress.
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        if (isMandatoryAllAgree()) { //필수 약관 동의 처리

            // Each term becomes an object with type, version, seq and agreeYn "Y" or "N", built
            // from allTermsList rather than the displayed subset.
            val arrTerms = JSONArray().apply {
                allTermsList.forEach {
                    put(JSONObject().apply {
                        put("type", it.term.type)
                        put("version", it.term.version)
                        put("seq", it.term.seq)
                        put("agreeYn", if (it.term.isAgree) "Y" else "N")
                    })
                }
            }
            viewModelScope.launch {
                ApiManager.agreePassLoginTerms(
                    application,
                    AgreePassLoginTerms.ReqAgreeTerms(dataManager.appUserId, dataManager.appUserPartIdx, arrTerms.toString())
                ).let {
                    // On success the chain continues into setPushY, which dismisses progress
                    // itself; on failure the error is reported and progress is dismissed here.
                    if (ResultCode.SUCCESS == it.resultCode) {
                        setPushY()
                    } else {
                        // 에러 처리
                        sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, it)
                        sendToEvent.value = PassViewModelEvent.DismissProgress
                    }
                }
            }
        } else {
            sendToEvent.value = PassViewModelEvent.ShowAlertDialog(true, "필수 약관 동의 안했다. 여기오면 근데 안된다", "동의 해라", "", "")
            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    override fun onCleared() {
        super.onCleared()
        termsList.value?.let {
            for (term in it) {
                // Removes the callback from the items in termsList; this works because the lazy
                // property hands out the same callback instance that was registered.
                if (term is TermChildItem<*>) term.removeOnPropertyChangedCallback(onPropertyChangedCallback)
            }
        }
    }

    private suspend fun setPushY() {
        // The push result is not checked; notiPassLoginAuth runs whatever the outcome.
        ApiManager.requestSetPassLoginPushYn(application, SetPassLoginPushYn.ReqSetPassLoginPushYn(dataManager.appUserId, dataManager.appUserPartIdx, "Y"))
        notiPassLoginAuth()
    }

    private suspend fun notiPassLoginAuth() {
        // On success this sends the EVENT_ID_PASS_LOGIN_JOIN event, otherwise an API error; either
        // way DismissProgress follows and ends the progress started in processTermsAgree.
        ApiManager.reqPassLoginAuth(application, PassLoginAuth.ReqPassLoginAuth(dataManager.appUserId, dataManager.appUserPartIdx, "", "J", "", "", "")).let {
            if (ResultCode.SUCCESS == it.resultCode) {
                sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_PASS_LOGIN_JOIN, Any())
            } else {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, it)
            }
        }
        sendToEvent.value = PassViewModelEvent.DismissProgress
    }

    /**
     * Lazy creation makes a single instance, so every add and remove call refers to the same
     * callback object.
     */
    private val onPropertyChangedCallback by lazy {
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                agreeChangedTime.value = System.currentTimeMillis() // 약관목록 업데이트 트리거 업데이트
            }
        }
    }

    companion object {
        val TAG: String = PassLoginTermsViewModel::class.java.simpleName
        /**
         * Event id sent once the auth request at the end of the agreement chain succeeds.
         */
        const val EVENT_ID_PASS_LOGIN_JOIN = 200
    }
}
