/*
 * Defines the fixed set of UI events that view models post through sendToEvent: showing or
 * dismissing progress, showing alert dialogs with or without a title, reporting an API error
 * result with its id, or a generic event carrying an id and a payload. Because the class is
 * sealed, a when over these events can cover every case without an else branch.
 */
package com.priralio.smartotp.ui.viewmodel

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.Result

sealed class PassViewModelEvent {
    class ShowProgress(val message: String? = null) : PassViewModelEvent()
    object DismissProgress : PassViewModelEvent()
    class ShowAlertDialog(
        val isOnlyPositiveButton: Boolean = true,
        val message: CharSequence,
        val buttonPositiveMessage: CharSequence = "",
        val buttonNegativeMessage: CharSequence = "",
        val tag: String = "",
        val dialogId: Int = R.id.dialog_no_request
    ) : PassViewModelEvent()
    class ShowAlertDialogWithTitle(
        val isOnlyPositiveButton: Boolean = true,
        val title: CharSequence,
        val message: CharSequence,
        val buttonPositiveMessage: CharSequence = "",
        val buttonNegativeMessage: CharSequence = "",
        val tag: String = "",
        val dialogId: Int = R.id.dialog_no_request
    ) : PassViewModelEvent()
    class ErrorResultApi<T>(val errorId: Int, val result: Result<T>) : PassViewModelEvent()
    class Event(val eventId: Int, val param: Any) : PassViewModelEvent()
}
