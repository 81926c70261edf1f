/*
 * Builds the term list for the service-join intro screen by fetching app service terms,
 * certificate, login, MDLS and external (VAS) service terms from the API in parallel, then
 * flattening them into one list of items. getTermList starts all four requests before awaiting
 * any, so they overlap, and it fills the backing collections that the public getters expose. Every
 * built item gets one shared property-change callback, which turns agree changes into
 * agreeChangedTime updates and list-range events. onCleared empties the collections and detaches
 * that callback from the items in termsList.
 */
package com.priralio.smartotp.ui.viewmodel.intro

import android.app.Application
import androidx.databinding.Observable
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getMdlsTerms
import com.priralio.smartotp.framework.api.isEnableMdls
import com.priralio.smartotp.framework.api.requestCertTerms
import com.priralio.smartotp.framework.api.requestGetPassLoginTerms
import com.priralio.smartotp.framework.api.mdls.ReqGetMdlsTerms
import com.priralio.smartotp.framework.api.response.ResGetMemberJoinAllTerms
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.certification.GetCertTerms
import com.priralio.smartotp.framework.network.protocol.passlogin.GetPassLoginTerms
import com.priralio.smartotp.framework.vo.defaultservice.DefaultServiceTerm
import com.priralio.smartotp.framework.vo.defaultservice.MdlsTerm
import com.priralio.smartotp.framework.vo.term.ServiceTerm
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.framework.vo.term.VasTerm
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.terms.TermChild3DepthItem
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermGroup2DepthItem
import com.priralio.smartotp.ui.common.terms.TermGroupItem
import com.priralio.smartotp.ui.common.terms.TermItemInterface
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel
import com.priralio.smartotp.util.DeviceUtil
import java.util.TreeMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class IntroServiceJoinTermsViewModel(application: Application) :
  BaseJoinTermViewModel(application) {

  companion object {
    val TAG: String = IntroServiceJoinTermsViewModel::class.java.simpleName

    /**
     * Sent when the member-join response carries no app service terms, which ends the term list
     * early.
     */
    const val EVENT_ID_EMPTY_PASS_TERMS = 0
    /**
     * Sent after an all-agree, with GA.AGREE_ALL.strCode as its payload.
     */
    const val EVENT_ID_SEND_FIREBASE = 1
    /**
     * Sent with a Pair(0, size) range covering the whole current list.
     */
    const val EVENT_ID_LIST_RANGE_CHANGE = 2
  }

  override suspend fun serviceName(): String {
    return ""
  }

  override suspend fun serviceDescription(): String {
    return ""
  }

  /**
   * Yields an empty list unless isEnableMdls reports true with an empty second value and the MDLS
   * terms call then succeeds.
   */
  private fun fetchMdlsTermsAsync(): Deferred<ArrayList<MdlsTerm>> {
    return viewModelScope.async {
      val mdlsTermList = ArrayList<MdlsTerm>()
      val isEnableMdlsResult = ApiManager.isEnableMdls(application)

      // A false first value or a non-empty second value skips the terms request entirely.
      if (!isEnableMdlsResult.first || isEnableMdlsResult.second.isNotEmpty()) {
        return@async mdlsTermList
      }
      val type = ReqGetMdlsTerms.ProcessType.PASS_JOIN
      val requestType = ReqGetMdlsTerms.RequestTermsType.SERVICE
      val reqGetTermsData = ReqGetMdlsTerms(type, requestType)
      val reqResult = ApiManager.getMdlsTerms(application, reqGetTermsData)
      if (ResultCode.SUCCESS == reqResult.resultCode) {
        reqResult.apiResponse?.termList?.let {
          // A null result from Terms.fromMdls leaves the list empty rather than failing.
          Terms.fromMdls(it)?.run {
            mdlsTermList.addAll(this)
          }
        }
      }
      return@async mdlsTermList
    }
  }

  /**
   * Resolves the device id first, because the certificate terms request carries it; any
   * non-success result yields an empty list.
   */
  private fun fetchCertTermsAsync(): Deferred<ArrayList<DefaultServiceTerm>> {
    return viewModelScope.async {
      val certList = ArrayList<DefaultServiceTerm>()
      val uuid = DeviceUtil.getAwaitDeviceIdString(application)

      val reqGetCertTerms = GetCertTerms.ReqGetCertTerms("A", "", "", uuid)
      val reqResult = ApiManager.requestCertTerms(application, reqGetCertTerms)
      if (ResultCode.SUCCESS == reqResult.resultCode) {
        reqResult.apiResponse?.certTerms?.let {
          Terms.fromCert(it)?.run {
            certList.addAll(this)
          }
        }
      }
      return@async certList
    }
  }

  /**
   * Like fetchCertTermsAsync, but the terms are kept only when the call succeeds and the network
   * status differs from PASS_DEFAULT_SERVICE_DISABLE.
   */
  private fun fetchLoginTermsAsync(): Deferred<ArrayList<DefaultServiceTerm>> {
    return viewModelScope.async {
      val loginList = ArrayList<DefaultServiceTerm>()
      val uuid = DeviceUtil.getAwaitDeviceIdString(application)

      val reqGetPassLoginTerms = GetPassLoginTerms.ReqGetTerms("A", "", "", uuid)
      val reqResult = ApiManager.requestGetPassLoginTerms(application, reqGetPassLoginTerms)
      if (ResultCode.SUCCESS == reqResult.resultCode && StatusCode.PASS_DEFAULT_SERVICE_DISABLE.notEqualString(
          reqResult.networkStatusCode)
      ) {
        reqResult.apiResponse?.certTerms?.let {
          Terms.fromLogin(it)?.run {
            loginList.addAll(this)
          }
        }
      }
      return@async loginList
    }
  }

  private fun fetchServiceTermsAsync(): Deferred<Result<ResGetMemberJoinAllTerms>> {
    return viewModelScope.async {
      ApiManager.getMemberJoinAllTerms(application)
    }
  }

  /**
   * Each getter below returns its backing instance itself, so callers see the contents filled by
   * getTermList.
   */
  private val appServiceTerms = ArrayList<ServiceTerm>()
  val appServiceTermList: ArrayList<ServiceTerm>
    get() = appServiceTerms

  /**
   * A TreeMap keeps the external-service keys sorted, and that order decides the order of the VAS
   * groups in the built list.
   */
  private val vasTerms = TreeMap<String, List<VasTerm>>()
  val vasTermsMap: TreeMap<String, List<VasTerm>>
    get() = vasTerms

  private val certTerms = ArrayList<DefaultServiceTerm>()
  val certTermList: ArrayList<DefaultServiceTerm>
    get() = certTerms

  private val loginTerms = ArrayList<DefaultServiceTerm>()
  val loginTermList: ArrayList<DefaultServiceTerm>
    get() = loginTerms

  private val mdlsTerms = ArrayList<MdlsTerm>()
  val mdlsTermList: ArrayList<MdlsTerm>
    get() = mdlsTerms

  /**
   * Held in a lazy delegate so one instance exists, which removeTermCallbacks needs in order to
   * detach the same object that addTermCallbacks attached.
   */
  private val propertyChangedCallbackLazy = lazy {
    object : Observable.OnPropertyChangedCallback() {
      override fun onPropertyChanged(observable: Observable?, i: Int) {
        // i is the data-binding property id of the changed term field
        when (i) {
          // Id 1 stamps the current time into agreeChangedTime.
          1 -> {
            agreeChangedTime.value = System.currentTimeMillis()
          }
          // Id 4 emits a range event only if termsList is non-null.
          4 -> {
            termsList.value?.run {
              sendToEvent.value =
                PassViewModelEvent.Event(EVENT_ID_LIST_RANGE_CHANGE,
                  Pair(0, this.size)
                )
            }
          }
        }
      }
    }
  }

  private val propertyChangedCallback by propertyChangedCallbackLazy

  /**
   * False for a null or empty list; otherwise true unless some top-level TermChildItem is
   * mandatory and not agreed. TermChild3DepthItem entries inside the grouped default and VAS
   * services are skipped, so only the app service terms decide the result.
   */
  override fun isMandatoryAllAgree(): Boolean {
    termsList.value?.run {
      if (this.isEmpty()) {
        return false
      }

      this.forEach {
        if (it !is TermChild3DepthItem<*>) {
          if (it is TermChildItem<*> && it.term.isMandatory && !it.isAgree) {
            return false
          }
        }
      }
      return true
    } ?: run {
      return false
    }
  }

  override suspend fun gnbTitle(): String {
    return application.getString(R.string.intro_terms_title)
  }

  override suspend fun getTermList(): List<TermItemInterface> {
    // Progress is dismissed only on the path that returns the built list.
    sendToEvent.value = PassViewModelEvent.ShowProgress()

    // All four requests start here before any await, so they run concurrently; the early returns
    // below drop the results of the three default-service fetches.
    val serviceTermAsync = fetchServiceTermsAsync()
    val certAsync = fetchCertTermsAsync()
    val loginAsync = fetchLoginTermsAsync()
    val mdlsAsync = fetchMdlsTermsAsync()

    val serviceTermsResult = serviceTermAsync.await()
    if (ResultCode.SUCCESS != serviceTermsResult.resultCode) {
      sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, serviceTermsResult)
      return listOf()
    }

    // A null apiResponse adds nothing, so the empty check below then fires.
    serviceTermsResult.apiResponse?.run {
      this@IntroServiceJoinTermsViewModel.appServiceTerms.addAll(this.appServiceTerms)
      vasTerms.putAll(this.externalServiceTerms)
    }

    if (appServiceTerms.isEmpty()) {
      sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_EMPTY_PASS_TERMS, Any())
      return listOf()
    }

    // These awaits happen only after the service terms have succeeded and are non-empty.
    certTerms.addAll(certAsync.await())
    loginTerms.addAll(loginAsync.await())
    mdlsTerms.addAll(mdlsAsync.await())

    // The app service terms come first as TermChildItem entries, with the second argument being
    // the negation of isMandatory.
    return ArrayList<TermItemInterface>().apply {
      appServiceTerms.forEach {
        add(
          TermChildItem(
            it,
            !it.isMandatory,
            true
          )
        )
      }

      // This inner list collects one TermGroup2DepthItem per default or external service that has
      // terms, in the order MDLS, certificate, login, then VAS.
      ArrayList<TermItemInterface>().also {
        val base = application.getString(R.string.intro_terms_free_service_agree)
        if (mdlsTerms.isNotEmpty()) {
          // 정보 인증 서비스
          val mdlsServiceName = application.getString(
            DefaultServiceId.PASS_MDLS.titleResourceId
          )
          // Each group title is the service name followed by the shared
          // intro_terms_free_service_agree text.
          val title = "$mdlsServiceName $base"
          it.add(
            TermGroup2DepthItem(
              title = title,
              true,
              false,
              true,
              mutableListOf<TermChildItem<*>>().let { termList ->
                mdlsTerms.forEach { mdlsTerm ->
                  termList.add(
                    TermChild3DepthItem(mdlsTerm, true, true, true)
                  )
                }
                termList
              }
            )
          )
        }

        if (certTerms.isNotEmpty()) {
          // 공동인증 서비스
          val certServiceName = application.getString(
            DefaultServiceId.PASS_CERTIFICATE.titleResourceId
          )
          val title = "$certServiceName $base"
          it.add(
            TermGroup2DepthItem(
              title = title,
              true,
              false,
              true,
              mutableListOf<TermChildItem<*>>().let { termList ->
                certTerms.forEach { certTerm ->
                  termList.add(
                    TermChild3DepthItem(certTerm, true, true, true)
                  )
                }
                termList
              }
            )
          )
        }


        if (loginTerms.isNotEmpty()) {
          // 간편로그인 서비스
          val loginServiceName = application.getString(
            DefaultServiceId.PASS_LOGIN.titleResourceId
          )
          val title = "$loginServiceName $base"
          it.add(
            TermGroup2DepthItem(
              title = title,
              true,
              false,
              true,
              mutableListOf<TermChildItem<*>>().let { termList ->
                loginTerms.forEach { loginTerm ->
                  termList.add(
                    TermChild3DepthItem(loginTerm,
                      true,
                      true,
                      true
                    )
                  )
                }
                termList
              }
            )
          )
        }

        // 부가서비스
        vasTerms.mapNotNull { entry ->
          dataManager.getExternalSvcInfo(entry.key)?.run {
            TermGroup2DepthItem(
              title = "$title $base",
              true,
              false,
              true,
              mutableListOf<TermChildItem<*>>().let { termList ->
                entry.value.forEach { vasTerm ->
                  termList.add(
                    TermChild3DepthItem(vasTerm, true, true, true)
                  )
                }
                termList
              }
            )
          }
        }.also { vasGroups ->
          it.addAll(vasGroups)
        }

        // With no default or VAS groups, no all-agree group is added and the list holds only the
        // app service terms.
        if (it.isNotEmpty()) {
          val title = application.getString(R.string.intro_terms_free_service_all_agree)
          TermGroupItem(
            title = title,
            true,
            false,
            true,
            it
          ).also { group ->
            add(group)
            // Flattens the tree: the all-agree group comes first, then each group followed by its
            // children. For example, 2 app terms plus one certificate group of 3 terms gives 2 + 1
            // + 1 + 3 = 7 items.
            it.forEach { leaf ->
              add(leaf)
              (leaf as? TermGroupItem<*>)?.let {
                addAll(it.termsList)
              }
            }
          }
        }

        // This forEach runs on the outer list built by apply, so every flattened item, including
        // app terms, groups and 3-depth children, gets the callback.
        forEach {
          addTermCallbacks(it)
        }
      }
    }.also {
      sendToEvent.value = PassViewModelEvent.DismissProgress
    }
  }

  override fun processTermsAgree() {
  }

  /**
   * Callbacks are removed from the items in termsList, so items built by getTermList but not
   * placed in termsList keep theirs.
   */
  override fun onCleared() {
    super.onCleared()

    appServiceTerms.clear()

    vasTerms.clear()
    certTerms.clear()
    loginTerms.clear()
    mdlsTerms.clear()

    termsList.value?.forEach {
      removeTermCallbacks(it)
    }
  }

  /**
   * A TermChildItem is matched first; any other item is tried as a TermGroupItem, and items that
   * are neither are left untouched.
   */
  private fun addTermCallbacks(term: TermItemInterface) {
    (term as? TermChildItem<*>)?.let {
      it.addOnPropertyChangedCallback(propertyChangedCallback)
    } ?: run {
      (term as? TermGroupItem<*>)?.let {
        it.addOnPropertyChangedCallback(propertyChangedCallback)
      }
    }
  }

  private fun removeTermCallbacks(term: TermItemInterface) {
    (term as? TermChildItem<*>)?.let {
      it.removeOnPropertyChangedCallback(propertyChangedCallback)
    } ?: run {
      (term as? TermGroupItem<*>)?.let {
        it.removeOnPropertyChangedCallback(propertyChangedCallback)
      }
    }
  }

  override fun postProcessAllAgree() {
    super.postProcessAllAgree()
    // Runs after the base class all-agree processing, then reports the all-agree analytics code
    // through the event channel.
    sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_SEND_FIREBASE, GA.AGREE_ALL.strCode)
  }
}
