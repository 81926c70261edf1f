/*
 * Base view model for a terms-agreement screen: header texts and the term list come from abstract
 * suspend providers, and agreement state lives inside the list items, which are changed in place.
 * Any change to the items is followed by a new timestamp in agreeChangedTime, which is what makes
 * isAgreeChanged and isAllAgree recompute. Toggles do nothing until termsList holds a loaded
 * value.
 */
package com.priralio.smartotp.ui.viewmodel.terms

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.liveData
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermGroupItem
import com.priralio.smartotp.ui.common.terms.TermItemInterface
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel

abstract class BaseJoinTermViewModel(application: Application) :
    PassBaseViewModel(application) {

    companion object {
        val TAG: String = BaseJoinTermViewModel::class.java.simpleName
    }

    val gnbTitle = liveData { emit(gnbTitle()) }

    val serviceName = liveData { emit(serviceName()) }

    val serviceDescription = liveData { emit(serviceDescription()) }
    protected abstract suspend fun gnbTitle(): String?
    protected abstract suspend fun serviceName(): String?
    protected abstract suspend fun serviceDescription(): String?

    val termsListMillis = MutableLiveData(System.currentTimeMillis())
    /**
     * Setting a new time in termsListMillis reloads the list through switchMap; a null result from
     * getTermList is emitted as is despite the declared type.
     */
    open val termsList: LiveData<List<TermItemInterface>> = termsListMillis.switchMap {
        liveData { emit(getTermList()) }
    } as LiveData<List<TermItemInterface>>

    protected abstract suspend fun getTermList(): List<TermItemInterface>?


    val agreeChangedTime = MutableLiveData(System.currentTimeMillis())

    /**
     * Emits true for every timestamp, including the initial one set at construction.
     */
    val isAgreeChanged = agreeChangedTime.map { true }

    /**
     * Only child items count: an empty list gives true, an unloaded list gives false, and a group
     * item's flag is ignored.
     */
    val isAllAgree = agreeChangedTime.map {
        termsList.value?.let {
            for (item in it) if (item is TermChildItem<*> && !item.isAgree) return@map false; true
        } ?: false
    }

    fun changeAllAgreeState() {
        // Reads the last computed value, so isAllAgree must be observed for this choice to be
        // current.
        if (isAllAgree.value == true) processAllDisagree()
        else processAllAgree()

        postChangeAllAgreeState()
    }

    fun onCheckedChange(position: Int, isChecked: Boolean) {
        // A null list makes the element null and hits the else branch, so no timestamp is posted;
        // a position outside the list throws.
        termsList.value?.get(position).let {
            when (it) {
                is TermGroupItem<*> -> it.isAgree = isChecked
                is TermChildItem<*> -> it.isAgree = isChecked
                else -> return
            }
        }
        // Items are mutated in place, so only this new timestamp tells observers that something
        // changed.
        agreeChangedTime.value = System.currentTimeMillis()
    }

    fun processAllAgree() {
        termsList.value?.let {
            // Group items keep their previous flag.
            for (item in it) if (item is TermChildItem<*>) item.isAgree = true
        }
        agreeChangedTime.value = System.currentTimeMillis()
        postProcessAllAgree()
    }

    open fun postProcessAllAgree() {}

    fun processAllDisagree() {
        termsList.value?.let {
            for (item in it) if (item is TermChildItem<*>) item.isAgree = false
        }
        agreeChangedTime.value = System.currentTimeMillis()
        postProcessAllDisagree()
    }

    open fun postProcessAllDisagree() {}

    open fun postChangeAllAgreeState() {}

    /**
     * Lets subclasses that change item flags themselves trigger the same recomputation.
     */
    fun setTermAgreeState() {
        agreeChangedTime.value = System.currentTimeMillis()
    }

    /**
     * 선택된 약관 처리
     */
    abstract fun processTermsAgree()

    /**
     * 필수약관 동의여부
     */
    abstract fun isMandatoryAllAgree(): Boolean
}
