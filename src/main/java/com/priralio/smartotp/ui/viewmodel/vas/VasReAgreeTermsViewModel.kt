/*
 * Drives a screen where the user re-agrees to updated terms for the external service identified by
 * vasCd. isRequireReAgree asks the server for that service's terms, filtered by the user's plan
 * type, and collects the ones flagged for re-agreement. getTermList then turns that collected list
 * into checkable items, and each item change stamps agreeChangedTime. processTermsAgree sends the
 * terms back and reports success or failure through sendToEvent, while setResult republishes a
 * final outcome through isSuccess. vasCd must be set before vasInfo is first read.
 */
package com.priralio.smartotp.ui.viewmodel.vas

import android.app.Application
import androidx.databinding.Observable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getExternalServiceTerms
import com.priralio.smartotp.framework.api.reAgreeVasTerms
import com.priralio.smartotp.framework.api.request.ReqVasReAgree
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.constants.ExternalTermType
import com.priralio.smartotp.framework.network.protocol.vas.GetExternalSvcTerms
import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.framework.vo.term.VasTerm
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermItemInterface
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel
import kotlinx.coroutines.launch
import java.util.Locale

class VasReAgreeTermsViewModel(application: Application) : BaseJoinTermViewModel(application) {
  companion object {
    const val EVENT_ID_NET_TERMS_AGREE_COMP: Int = 100
  }

  var vasCd: String = ""
  /**
   * Resolved once, on first access, with the vasCd value of that moment; later changes to vasCd do
   * not refresh it.
   */
  private val vasInfoLazy: Lazy<VasInfo?> = lazy { dataManager.getExternalSvcInfo(vasCd) }
  private val resultTrigger = MutableLiveData<Long>()
  /**
   * Each new timestamp re-runs the switchMap, so even an unchanged boolean is delivered again; the
   * block reads agreeResult at emission time.
   */
  val isSuccess: LiveData<Boolean> = resultTrigger.switchMap {
    liveData { emit(agreeResult) }
  }
  private var agreeResult: Boolean = false

  val vasInfo: VasInfo?
    get() = vasInfoLazy.value

  /**
   * Appended to by isRequireReAgree on every call and emptied only in onCleared.
   */
  private val reAgreeTerms = mutableListOf<GetExternalSvcTerms.VasTerm>() //재동의 약관 목록

  /**
   * One instance is shared by every item, so the same reference can be detached in onCleared.
   */
  private val propertyChangedCallback by lazy {
    object : Observable.OnPropertyChangedCallback() {
      override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        agreeChangedTime.value =  System.currentTimeMillis()
      }
    }
  }

  /**
   * Paid or one-month-trial users get ALL terms and FREE users get FREE; a null vasInfo or any
   * other type gives NONE, which makes isRequireReAgree skip the network call.
   */
  private fun getExternalTermType(): ExternalTermType {
    return when (vasInfo?.userType ) {
      ExternalServiceUserType.PAID, ExternalServiceUserType.ONE_MONTH_TRIAL -> ExternalTermType.ALL
      ExternalServiceUserType.FREE -> ExternalTermType.FREE
      else -> ExternalTermType.NONE
    }
  }

  override suspend fun gnbTitle(): String {
    return application.getString(R.string.vas_terms_gnb_title)
  }

  override suspend fun getTermList(): List<TermItemInterface> {
    sendToEvent.value = PassViewModelEvent.ShowProgress()
    val terms = Terms.fromVas(reAgreeTerms)
    val items = terms.map {
      val item = TermChildItem(it, true, !it.isWithdraw, !it.isMandatory)
      item.addOnPropertyChangedCallback(propertyChangedCallback)
      item
    }
    sendToEvent.value = PassViewModelEvent.DismissProgress
    return items
  }

  override fun isMandatoryAllAgree(): Boolean {
    val terms = termsList.value
    if (terms.isNullOrEmpty()) return false

    // Only TermChildItem entries are checked, so a list with no mandatory child passes; a null or
    // empty list returns false.
    val unAgreeMandterms = terms.firstOrNull { item ->
      item is TermChildItem<*> && item.term.isMandatory && !item.isAgree
    }

    return unAgreeMandterms == null
  }

  override suspend fun serviceName(): String {
    return vasInfo?.title ?: ""
  }

  override suspend fun serviceDescription(): String {
    return ""
  }

  /**
   * Returns (request succeeded, any term needs re-agreement, any such term is mandatory). For
   * example, two flagged terms with one whose necessary is "y" give (true, true, true), and a NONE
   * type or a failed call gives (false, false, false).
   */
  suspend fun isRequireReAgree(): Triple<Boolean, Boolean, Boolean> {
    val termType = getExternalTermType()
    if (termType == ExternalTermType.NONE) return Triple(false, false, false)

    val result = ApiManager.getExternalServiceTerms(application, GetExternalSvcTerms.ReqGetExternalSvcTerms(
      dataManager.appUserId,
      dataManager.appUserPartIdx,
      vasCd,
      termType
    ))

    if (ResultCode.SUCCESS != result.resultCode) return Triple(false, false, false)

    val response = result.apiResponse as GetExternalSvcTerms.ResGetExternalSvcTerms?
    var reAgreeRequired = false
    var reAgreeMandatory = false

    response?.externalServiceTerm?.forEach { term->
      if ("Y" == term.reAgreeYn) {
        // Only necessary is uppercased, so "y" also counts; reAgreeYn must be exactly "Y".
        val necessary = term.necessary?.uppercase(Locale.KOREA)
        if ("Y" == necessary) {
          reAgreeMandatory = true
        }
        reAgreeTerms.add(term)
        reAgreeRequired = true
      }
    }

    return Triple(true, reAgreeRequired, reAgreeMandatory)
  }

  /**
   * Detaches the shared callback so the items stop referencing this view model.
   */
  override fun onCleared() {
    super.onCleared()
    termsList.value?.forEach {
      if (it is TermChildItem<*>) {
        it.removeOnPropertyChangedCallback(propertyChangedCallback)
      }
    }
    reAgreeTerms.clear()
  }

  override fun processTermsAgree() {
    viewModelScope.launch {
      sendToEvent.value = PassViewModelEvent.ShowProgress()
      // Every VasTerm-backed child is sent whatever its agree flag; other items and term types are
      // dropped.
      val list = termsList.value?.mapNotNull {
        if (it is TermChildItem<*>) {
          it.term as? VasTerm
        } else null
      }.orEmpty()

      val result = ApiManager.reAgreeVasTerms(application, ReqVasReAgree(vasCd, list))
      if (ResultCode.SUCCESS == result.resultCode) {
        sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_NET_TERMS_AGREE_COMP, Any())
      } else sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
      // Runs after either outcome event, so the progress indicator is always closed.
      sendToEvent.value = PassViewModelEvent.DismissProgress
    }
  }

  /**
   * agreeResult is written before the trigger fires, so the switchMap emits the new value.
   */
  fun setResult(result: Boolean) {
    agreeResult = result
    resultTrigger.value = System.currentTimeMillis()
  }
}
