/*
 * Loads the MDLS terms list from the server, turns each complete entry into a checkable list item,
 * and sends the user's agreements back. getTermList wraps each valid entry as a TermChildItem
 * holding an MdlsTerm and attaches one shared property-changed callback to it. That callback
 * stamps agreeChangedTime whenever an item changes, and onCleared detaches the same callback.
 * processTermsAgree checks isMandatoryAllAgree against termsList, then either calls the agree API
 * or shows an alert. Subclasses shape the requests only through processType and requestTermsType,
 * and progress is shown and dismissed through sendToEvent around each network step.
 */
package com.priralio.smartotp.ui.viewmodel.mdls.term

import android.app.Application
import androidx.databinding.Observable
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.agreeMdlsTerms
import com.priralio.smartotp.framework.api.getMdlsTerms
import com.priralio.smartotp.framework.api.mdls.ApiAgreeMdlsTerms
import com.priralio.smartotp.framework.api.mdls.ReqGetMdlsTerms
import com.priralio.smartotp.framework.api.mdls.ResGetMdlsTerms
import com.priralio.smartotp.framework.vo.defaultservice.MdlsTerm
import com.priralio.smartotp.framework.vo.term.ITerm
import com.priralio.smartotp.framework.vo.term.Term
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermItemInterface
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsViewModelEvent
import com.priralio.smartotp.ui.viewmodel.terms.BaseJoinTermViewModel
import kotlinx.coroutines.launch

/**
 *  MDLS 약관 동의 뷰모델
 */
abstract class MdlsBaseTermsViewModel(application: Application) : BaseJoinTermViewModel(application) {

    companion object {
        val TAG = MdlsBaseTermsViewModel::class.java.simpleName
    }

    /**
     * Returns false when termsList is null or empty, or when any TermChildItem is mandatory but
     * unchecked; items of other types are ignored. The elvis return fires only when takeIf yields
     * null, because forEach otherwise returns Unit. Example: two mandatory items with one
     * unchecked gives false.
     */
    override fun isMandatoryAllAgree(): Boolean {
        termsList.value?.takeIf {
            it.isNotEmpty()
        }?.forEach {
            if (it is TermChildItem<*>) {
                if (it.term.isMandatory && !it.isAgree) {
                    return false
                }
            }
        } ?: return false
        return true
    }

    abstract val processType: ReqGetMdlsTerms.ProcessType

    abstract val requestTermsType: ReqGetMdlsTerms.RequestTermsType

    /**
     * Lazy, so one callback instance is shared by every item; removal in onCleared depends on
     * passing that same instance that was added.
     */
    private val onPropertyChangedCallbackLazy: Lazy<Observable.OnPropertyChangedCallback> = lazy {
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Any property change on any item writes a fresh timestamp, which is how observers
                // of agreeChangedTime learn that a checkbox changed.
                agreeChangedTime.value = System.currentTimeMillis()
            }
        }
    }

    protected val onPropertyChangedCallback: Observable.OnPropertyChangedCallback
        get() = onPropertyChangedCallbackLazy.value

    /**
     * Detaches the shared callback from every item still in termsList, because the callback writes
     * to this view model's agreeChangedTime and would otherwise stay referenced by the items.
     */
    override fun onCleared() {
        super.onCleared()
        termsList.value?.forEach {
            if (it is TermChildItem<*>) {
                it.removeOnPropertyChangedCallback(onPropertyChangedCallback)
            }
        }
    }

    /**
     * 약관 동의 API 통신.
     */
    override fun processTermsAgree() {
        // Progress is shown before the mandatory check, so both branches below dismiss it.
        sendToEvent.value = PassViewModelEvent.ShowProgress()

        if (isMandatoryAllAgree()) {
            // 약관 동의 처리
            viewModelScope.launch {
                // Only TermChildItem entries whose term is an MdlsTerm are sent; every other entry
                // maps to null and is dropped by mapNotNull, and a null termsList sends an empty
                // list. isReAgree is true only for MDLS_REAGREE.
                val response = ApiManager.agreeMdlsTerms(
                    application,
                    ApiAgreeMdlsTerms.Request(
                        isReAgree = (ReqGetMdlsTerms.ProcessType.MDLS_REAGREE == processType),
                        termsList = termsList.value?.mapNotNull {
                            var result: MdlsTerm? = null
                            it.takeIf { it is TermChildItem<*> }
                                ?.run {
                                    this as TermChildItem<*>
                                    val myterm: ITerm? = this.term
                                    myterm.takeIf { it is MdlsTerm }?.run {
                                        this as MdlsTerm
                                        result = this
                                    }
                                }
                            result
                        } ?: arrayListOf()
                    )
                )

                if (ResultCode.SUCCESS == response.resultCode) {
                    // 약관 동의 완료 이벤트
                    sendToEvent.value = PassViewModelEvent.Event(MdlsViewModelEvent.EVENT_ID_NET_TERMS_AGREE_COMP, Any())
                } else {
                    // Any non-success result passes the whole response to the error event, with 0
                    // as the first argument.
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, response)
                }

                // Runs after either result code, closing the progress shown at the start.
                sendToEvent.value = PassViewModelEvent.DismissProgress
            }
        } else {
            // Reached when a mandatory term is unchecked or the list is empty or null; no API call
            // is made.
            val message = application.getString(R.string.dialog_necessray_terms_argee)
            sendToEvent.value = PassViewModelEvent.ShowAlertDialog(isOnlyPositiveButton = true, message = message)
            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    /**
     * MDLS 서비스 API 를 통해 이용 약관 리스트를 받아오는 코드
     */
    override suspend fun getTermList(): List<TermItemInterface> {
        sendToEvent.value = PassViewModelEvent.ShowProgress()

        // The response body is cast to ResGetMdlsTerms; a null body yields an empty list.
        val response = ApiManager.getMdlsTerms(
            application,
            ReqGetMdlsTerms(processType, requestTermsType)
        ).apiResponse as ResGetMdlsTerms?

        return arrayListOf<TermItemInterface>().apply {
            // Entries keep the server's order; a null termList gives an empty list, which later
            // makes isMandatoryAllAgree return false.
            response?.termList?.forEach {
                // 각 약관에 대한 정보를 만들어서 배열에 넣는 코드
                // 필수 정보가 비어 있는 약관은 목록에서 제외한다.
                val item: TermItemInterface? =
                    if (
                        it.termVersion.isNullOrEmpty() ||
                        it.termTitle.isNullOrEmpty() ||
                        it.termContents.isNullOrEmpty() ||
                        it.termType.isNullOrEmpty()
                    ) {
                        null
                    } else {
                        // isMandatory is true only when termNecessary is exactly "M", and isAccent
                        // is its opposite, so optional terms are the accented ones. Every built
                        // item starts unagreed and gets the shared callback attached.
                        TermChildItem(
                            MdlsTerm(
                                Term(
                                    seq = it.termSeq.toString(),
                                    version = it.termVersion,
                                    title = it.termTitle,
                                    content = it.termContents,
                                    type = it.termType,
                                    isMandatory = "M" == it.termNecessary,
                                    isAgree = false
                                )
                            ).apply {
                                // A missing termExtInfo is stored as an empty string rather than
                                // null.
                                termExtInfo = it.termExtInfo ?: ""
                            },
                            isVisibleCheckBox = true,
                            isAppendKind = true,
                            isAccent = !("M" == it.termNecessary)
                        ).apply {
                            // 각 아이템이 변경됨을 감지하는 콜백
                            addOnPropertyChangedCallback(onPropertyChangedCallback)
                        }
                    }
                if (item != null) {
                    add(item)
                }
            }
        }.also {
            // Dismisses the progress shown at entry once the list is built, including when every
            // entry was skipped.
            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    /**
     * These three return fixed string resources for the screen title, service name and service
     * description.
     */
    override suspend fun gnbTitle(): String {
        return application.getString(R.string.mdls_terms_gnb_title)
    }

    override suspend fun serviceName(): String {
        return application.getString(R.string.mdls_name)
    }

    override suspend fun serviceDescription(): String {
        return application.getString(R.string.mdls_terms_description)
    }

}
