package com.priralio.smartotp.ui.common.dialog

import androidx.fragment.app.DialogFragment

/**
 * 공통 다이얼로그: 버튼 결과를 띄운 화면(부모 Fragment 또는 Activity)의 PassDialogListener 로 요청 코드와 함께 전달
 */
open class PassBaseDialogFragment : DialogFragment() {

    interface PassDialogListener {
        fun onClickDialogPositive(requestCode: Int)
        fun onClickDialogNegative(requestCode: Int)
    }

    /**
     * The request code is the one showDialogFragment set with setTargetFragment(null, requestCode).
     */
    @Suppress("DEPRECATION")
    val requestCode: Int
        get() = targetRequestCode

    /** The screen that showed this dialog: the parent fragment when shown from one, else the activity. */
    val dialogListener: PassDialogListener?
        get() = (parentFragment as? PassDialogListener) ?: (activity as? PassDialogListener)

    /** true: positive, false: negative, null: no answer (nothing is reported). */
    fun setResultPositive(isPositive: Boolean?) {
        when (isPositive) {
            true -> performOnClickPositive(dialogListener)
            false -> performOnClickNegative(dialogListener)
            null -> {}
        }
    }

    open fun performOnClickPositive(listener: PassDialogListener?) {
        listener?.onClickDialogPositive(requestCode)
    }

    open fun performOnClickNegative(listener: PassDialogListener?) {
        listener?.onClickDialogNegative(requestCode)
    }
}
