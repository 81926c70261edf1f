/*
 * Defines the common screen contract for dimming, dialogs, activity launches that return a result,
 * and analytics, plus default handlers for view-model events. Implementers supply the abstract
 * getters, setDim, the dialog display and viewModelObserver. The observe helpers attach
 * viewModelObserver to a view model's viewModelEvent. The default handlers turn progress, alert
 * and API-error events into setDim, showDialogFragment and ApiErrorControl calls.
 */
package com.priralio.smartotp.ui.common

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.priralio.smartotp.Application
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.ui.common.ErrorManager.ApiErrorControl
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent

import kotlinx.coroutines.Deferred

/**
 * Property form for callers holding a BaseUICommon. The interface declares the getters as functions,
 * so that Fragment.getContext() and Activity.getReferrer() (Java) implement them.
 */
internal val BaseUICommon.context: Context?
    get() = getContext()

internal val BaseUICommon.referrer: Uri?
    get() = getReferrer()

interface BaseUICommon {
    fun getContext(): Context?
    fun getReferrer(): Uri?

    /** 화면 딤처리 */
    fun setDim(isDim: Boolean)
    // A call setDim(true) binds to the one-argument overload above, since Kotlin prefers the
    // candidate that needs no default values, so this one is reached only when a message is
    // passed.
    fun setDim(isDim: Boolean, message: String? = "")
    fun onViewModelEventShowProgress(message: String?) {
        // True when message is null or empty: null gives null != false and "" gives true, while
        // "Loading" leads to setDim(true, "Loading").
        if (message?.isEmpty() != false) {
            setDim(true)
        } else {
            setDim(true, message)
        }
    }
    fun onViewModelEventDismissProgress() = setDim(false)

    fun getString(@StringRes strRes: Int): String

    /** 팝업창 */
    fun showDialogFragment(dialogFragment: DialogFragment, tag: String = "")
    // requestCode defaults to R.id.dialog_no_request, and a two-argument call goes to the overload
    // above for the same reason as with setDim.
    fun showDialogFragment(dialogFragment: DialogFragment, tag: String = "", @IdRes requestCode: Int = R.id.dialog_no_request)

    /** StartActivityForResult */
    fun startActivityForResultAsync(intent: Intent?, requestCode: Int): Deferred<ActivityResult>

    /** 구글 통계 title = 화면 이름, message = 사용자 클릭한 버튼 */
    fun googleAnalytics(title : String, message : String) {
        Application.sendFirebaseAnalytics(title,message)
    }

    /** ViewModel Event 설정 */
    val viewModelObserver: Observer<PassViewModelEvent?>
    // Drops every observer registered under lifecycleOwner, not only viewModelObserver.
    fun removeObserveViewModelEvent(lifecycleOwner: LifecycleOwner, viewModel: PassBaseViewModel) {
        viewModel.viewModelEvent.removeObservers(lifecycleOwner)
    }
    fun removeObserveViewModelEvent(viewModel: PassBaseViewModel) {
        viewModel.viewModelEvent.removeObserver(viewModelObserver)
    }
    fun observeViewModelEvent(lifecycleOwner: LifecycleOwner, viewModel: PassBaseViewModel) {
        viewModel.viewModelEvent.observe(lifecycleOwner, viewModelObserver)
    }
    // An observeForever registration has no lifecycle to end it, so it stays until
    // removeObserveViewModelEvent(viewModel) is called.
    fun observeForeverViewModelEvent(viewModel: PassBaseViewModel) {
        viewModel.viewModelEvent.observeForever(viewModelObserver)
    }

    fun onViewModelEvent(eventId:Int, param:Any) { }
    fun onViewModelEventShowAlertDialog(isOnlyPositiveButton: Boolean, title: CharSequence, message: CharSequence,
                                                  buttonPositiveMessage: CharSequence, buttonNegativeMessage: CharSequence, tag: String, dialogId: Int) {
        // dialogId is passed as the request code, and title is handed to buildDialog last.
        showDialogFragment(
            PassAlertDialogFragment.buildDialog(isOnlyPositiveButton, message, buttonPositiveMessage, buttonNegativeMessage, title),
            tag, dialogId)
    }
    fun onViewModelEventApiError(errorId:Int, result: Result<*>) {
        ApiErrorControl(this, result)
    }

    companion object {
        val TAG: String = BaseUICommon::class.java.simpleName
    }
}
