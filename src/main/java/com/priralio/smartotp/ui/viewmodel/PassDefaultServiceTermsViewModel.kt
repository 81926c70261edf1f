/*
 * Loads the service terms the user has not yet agreed to, shows them as checkable rows, and tracks
 * whether all of them are agreed. Terms come either from the subclass's suspend getServiceTerms
 * (through getTerms or load(null)) or are passed directly to load or setData. All terms are kept
 * in authServiceAllTerms and the unagreed ones in authServiceTerms. Each unagreed term becomes a
 * TermChildItem in termsListItems, which termsList publishes. Checkbox changes update the items,
 * refresh termsAdapter and recompute isAllSelected.
 */
package com.priralio.smartotp.ui.viewmodel

import android.app.Application
import android.text.SpannableString

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.priralio.smartotp.framework.vo.defaultservice.DefaultServiceTerm
import com.priralio.smartotp.framework.vo.term.ITerm
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermGroupItem
import com.priralio.smartotp.ui.common.terms.TermItemInterface
import com.priralio.smartotp.ui.common.terms.TermsAdapter

import kotlinx.coroutines.launch

typealias TermListLiveData = MutableLiveData<ArrayList<TermItemInterface>>

abstract class PassDefaultServiceTermsViewModel(application: Application) : PassBaseViewModel(application) {
    companion object {
        val TAG: String = PassDefaultServiceTermsViewModel::class.java.simpleName
    }

    val termsAdapter = TermsAdapter()

    // Subset of authServiceAllTerms whose isAgree is false; only these become rows.
    val authServiceTerms: ArrayList<DefaultServiceTerm> = ArrayList()
    val authServiceAllTerms: ArrayList<DefaultServiceTerm> = ArrayList()

    val termsListItems = ArrayList<TermItemInterface>()
    val termsList: LiveData<ArrayList<TermItemInterface>> get() = _termsListLiveData
    // Set to the termsListItems object itself rather than a copy, so later in-place changes alter
    // the list its observers already hold.
    val _termsListLiveData = TermListLiveData()

    // Mirrors isAllAgree(); updateAgreeLayout refreshes it after each change and load resets it to
    // false.
    val isAllSelected = ObservableBoolean(false)

    abstract fun getSubTitle(): CharSequence

    abstract suspend fun getServiceTerms(): List<DefaultServiceTerm>?

    private fun filterUnagreedTerms(terms: List<DefaultServiceTerm>): ArrayList<DefaultServiceTerm> {
        // Keeps the input order, e.g. [A agreed, B unagreed, C unagreed] gives [B, C]; empty input
        // gives an empty list.
        val result = ArrayList<DefaultServiceTerm>()

        for (term in terms) {
            if (!term.isAgree) {
                result.add(term)
            }
        }
        return result
    }

    // Appends rather than replaces, so callers clear termsListItems first to avoid duplicate rows;
    // it publishes the list and dismisses progress even when there are no unagreed terms.
    private fun buildTermsList() {
        if (authServiceTerms.isNotEmpty()) {
            SpannableString(getSubTitle())

            for (term in authServiceTerms) {
                termsListItems.add(TermChildItem(term))
            }
        }

        _termsListLiveData.value = termsListItems
        sendToEvent.value = PassViewModelEvent.DismissProgress
    }

    // Sets only child rows; group rows keep their state.
    fun allAgree(isAllAgree: Boolean) {
        for (item in termsListItems) {
            when (item) {
                is TermChildItem<*> -> {
                    item.isAgree = isAllAgree
                }
            }
        }

        termsAdapter.notifyDataSetChanged()
        updateAgreeLayout()
    }

    // Appends to the existing lists without clearing them; load clears them before calling this.
    // If getServiceTerms returns null, the coroutine ends before any list is built.
    fun getTerms() {
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            val terms = getServiceTerms() ?: return@launch
            authServiceAllTerms.addAll(terms)
            authServiceTerms.addAll(filterUnagreedTerms(terms))
            buildTermsList()
        }
    }

    // True only when at least one child term exists and every child term is agreed
    fun isAllAgree(): Boolean {
        var isAgree = false

        for (item in termsListItems) {
            if (item !is TermChildItem<*>) {
                continue
            }

            isAgree = item.isAgree
            if (!isAgree) {
                break
            }
        }

        return isAgree
    }

    // Like isAllAgree, but skips DefaultServiceTerm children whose isMandatory is false; terms of
    // other ITerm types always count. With no counted child it returns false, so a list of only
    // optional terms gives false.
    fun isMandatoryTermsAllAgree(): Boolean {
        var isAgree = false

        for (item in termsListItems) {
            if (item !is TermChildItem<*>) {
                continue
            }

            val term: ITerm = item.term

            if (term is DefaultServiceTerm && !term.isMandatory) {
                continue
            }

            isAgree = term.isAgree
            if (!isAgree) {
                break
            }
        }

        return isAgree
    }

    // Publishes the emptied list and resets isAllSelected first, so the view clears before new
    // data arrives; null terms start an asynchronous fetch.
    fun load(terms: List<DefaultServiceTerm>?) {
        authServiceTerms.clear()
        authServiceAllTerms.clear()
        termsListItems.clear()
        _termsListLiveData.value = termsListItems
        isAllSelected.set(false)

        if (terms == null) {
            getTerms()
        } else {
            authServiceAllTerms.addAll(terms)
            authServiceTerms.addAll(filterUnagreedTerms(terms))
            buildTermsList()
        }
    }

    // position must be a valid index into termsListItems; rows that are neither group nor child
    // items are ignored without a refresh.
    fun onCheckedChange(position: Int, isChecked: Boolean) {
        val item = termsListItems[position]

        when (item) {
            is TermGroupItem<*> -> {
                item.isAgree = isChecked
            }
            is TermChildItem<*> -> {
                item.isAgree = isChecked
            }
            else -> return
        }

        termsAdapter.notifyDataSetChanged()
        updateAgreeLayout()
    }

    // Unlike load, this does not reset isAllSelected or publish an empty list before rebuilding.
    fun setData(terms: List<DefaultServiceTerm>) {
        authServiceTerms.clear()
        authServiceAllTerms.clear()
        termsListItems.clear()
        authServiceAllTerms.addAll(terms)
        authServiceTerms.addAll(filterUnagreedTerms(terms))
        buildTermsList()
    }

    fun updateAgreeLayout() {
        isAllSelected.set(this.isAllAgree())
    }
}
