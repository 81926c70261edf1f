/*
 * A terms view model whose process type and requested terms type can be changed at run time,
 * because the processType and requestTermsType overrides read mutable fields on every access.
 * termsListMillis starts at -1, so getTermList returns an empty list until refresh() writes a real
 * timestamp. After that, it defers to the base implementation.
 */
package com.priralio.smartotp.ui.viewmodel.mdls.term

import android.app.Application

import com.priralio.smartotp.framework.api.mdls.ReqGetMdlsTerms
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermItemInterface

class MdlsRuntimeTermsViewModel(application: Application) : MdlsBaseTermsViewModel(application){
    companion object {
        val TAG = MdlsRuntimeTermsViewModel::class.java.simpleName
    }

    /**
     * The defaults apply until a caller assigns runtimeProcessType or runtimeRequestTermsType.
     */
    private var mRuntimeProcessType: ReqGetMdlsTerms.ProcessType = ReqGetMdlsTerms.ProcessType.MDLS_AGREE
    private var mRuntimeRequestTermsType: ReqGetMdlsTerms.RequestTermsType = ReqGetMdlsTerms.RequestTermsType.ALL

    var runtimeProcessType: ReqGetMdlsTerms.ProcessType
        get() = mRuntimeProcessType
        set(value) { mRuntimeProcessType = value}

    var runtimeRequestTermsType: ReqGetMdlsTerms.RequestTermsType
        get() = mRuntimeRequestTermsType
        set(value) { mRuntimeRequestTermsType = value }

    init {
        // The -1 sentinel is what getTermList checks, so it must be set here before any list is
        // requested.
        termsListMillis.value = -1
    }

    override val processType: ReqGetMdlsTerms.ProcessType get() = mRuntimeProcessType

    override val requestTermsType: ReqGetMdlsTerms.RequestTermsType get() = mRuntimeRequestTermsType

    override suspend fun getTermList(): List<TermItemInterface> {
        // Nothing is loaded until refresh() sets a real timestamp
        if(termsListMillis.value == -1L) {
            return listOf()
        }

        return super.getTermList()
    }

    /**
     * First detaches onPropertyChangedCallback from each TermChildItem in the current list so the
     * old items stop notifying this view model. Then it stamps termsListMillis with the current
     * time, which lifts the -1 guard in getTermList.
     */
    fun refresh() {
        termsList.value?.forEach { item ->
            when(item) {
                is TermChildItem<*> -> {
                    item.removeOnPropertyChangedCallback(onPropertyChangedCallback)
                }
            }
        }

        termsListMillis.value = System.currentTimeMillis()
    }
}
