/*
 * Shows a message dialog with an OK button and, unless isOnlyPositiveButton is true, a cancel
 * button. Each button reports true or false through the base class's setResultPositive, then
 * dismisses the dialog. The base class reaches the stored lambdas through performOnClickPositive
 * and performOnClickNegative. Message, labels and listeners live only in plain fields and are
 * never written to the bundle, so a recreated instance closes itself with a null result instead of
 * showing empty content.
 */
package com.priralio.smartotp.ui.common.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.priralio.smartotp.R

class PassNoSaveStateDialogFragment : PassBaseDialogFragment() {
    companion object {
        val TAG: String = PassNoSaveStateDialogFragment::class.java.simpleName
    }

    /**
     * Defaults to true, which hides the cancel button unless a caller turns it off before the view
     * is created.
     */
    @set:JvmName("isOnlyPositiveButtonValue")
    var isOnlyPositiveButton: Boolean = true
    @set:JvmName("messageValue")
    var message: CharSequence = ""
    /**
     * An empty label keeps the button text from the layout.
     */
    var buttonPositiveMessage: CharSequence = ""
    var buttonNegativeMessage: CharSequence = ""

    @set:JvmName("positiveListenerValue")
    var positiveListener: () -> Unit = {}
    @set:JvmName("negativeListenerValue")
    var negativeListener: () -> Unit = {}

    // Kotlin callers set these in Java setter form; the property setters take other JVM names.
    fun setOnlyPositiveButton(isOnly: Boolean) { isOnlyPositiveButton = isOnly }
    fun setMessage(message: CharSequence) { this.message = message }
    fun setPositiveListener(listener: () -> Unit) { positiveListener = listener }
    fun setNegativeListener(listener: () -> Unit) { negativeListener = listener }
    /**
     * The interface object is captured as a method reference, so later changes to the listener
     * variable at the call site have no effect.
     */
    fun setPositiveListener(listener: OnPositiveListener) { positiveListener = listener::positive }
    fun setNegativeListener(listener: OnNegativeListener) { negativeListener = listener::negative }

    interface OnPositiveListener { fun positive() }
    interface OnNegativeListener { fun negative() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Only the buttons close the dialog; a touch outside it is ignored.
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawableResource(R.drawable.view_dialog_rounded_corner)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_alert_dialog, container)

        view.findViewById<Button>(R.id.bt_ok)?.setOnClickListener {
            // Ignores clicks that arrive after the fragment has started leaving, so a second tap
            // cannot report a second result.
            if (isDetached || isRemoving) {
                return@setOnClickListener
            }
            setResultPositive(true)
            // Allowing state loss avoids an exception when the click lands after the host has
            // saved its state.
            dismissAllowingStateLoss()
        }

        if (buttonPositiveMessage.isNotEmpty()) {
            view.findViewById<Button>(R.id.bt_ok)?.text = buttonPositiveMessage
        }

        view.findViewById<Button>(R.id.bt_cancel)?.apply {
            if (isOnlyPositiveButton) {
                visibility = View.GONE
            } else {
                setOnClickListener {
                    if (isDetached || isRemoving) {
                        return@setOnClickListener
                    }
                    setResultPositive(false)
                    dismissAllowingStateLoss()
                }
                if (buttonNegativeMessage.isNotEmpty()) {
                    text = buttonNegativeMessage
                }
            }
        }

        view.findViewById<TextView>(R.id.tv)?.text = message

        return view
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Non-null only after recreation, when the fields above are back at their defaults.
        if (savedInstanceState != null) {
            if (isDetached || isRemoving) {
                return
            }
            setResultPositive(null)
            dismissAllowingStateLoss()
        }
    }

    /**
     * The passed listener is ignored; only the lambda set on this fragment runs.
     */
    override fun performOnClickNegative(listener: PassBaseDialogFragment.PassDialogListener?) {
        negativeListener.invoke()
    }

    override fun performOnClickPositive(listener: PassBaseDialogFragment.PassDialogListener?) {
        positiveListener.invoke()
    }
}
