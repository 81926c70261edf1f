/*
 * Shows an alert dialog whose message, title and button labels come from an arguments Bundle
 * filled by buildDialog. onCreate copies those arguments into fields. onCreateDialog turns off
 * closing by outside taps and sets a rounded background. onCreateView applies the fields to the
 * inflated layout. Each button passes true or false to setResultPositive and then dismisses the
 * dialog. The fields are read only from arguments, so the fragment should be built through
 * buildDialog or given the same keys before it is shown.
 */
package com.priralio.smartotp.ui.common.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.priralio.smartotp.R

/**
 * 얼럿 다이얼로그
 */
class PassAlertDialogFragment : PassBaseDialogFragment() {
    /**
     * An empty value means "not given": empty button labels keep the layout's text, and an empty
     * title shows the logo instead.
     */
    private var message: CharSequence = ""
    private var positiveMessage: CharSequence = ""
    private var negativeMessage: CharSequence = ""
    private var title: CharSequence = ""
    /**
     * One-button mode is the default, both here and when the argument is missing.
     */
    private var isOnlyPositive: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val msg = it.getCharSequence(KEY_MESSAGE)
            // A field is filled only while it is still empty and only from a non-empty argument,
            // so an empty or missing key leaves the default "".
            if (message.isEmpty() && !msg.isNullOrEmpty()) {
                message = msg
            }

            val okMsg = it.getCharSequence(KEY_BUTTON_POSITIVE_MESSAGE)
            if (positiveMessage.isEmpty() && !okMsg.isNullOrEmpty()) {
                positiveMessage = okMsg
            }

            val cancelMsg = it.getCharSequence(KEY_BUTTON_NEGATIVE_MESSAGE)
            if (negativeMessage.isEmpty() && !cancelMsg.isNullOrEmpty()) {
                negativeMessage = cancelMsg
            }

            val dialogTitle = it.getCharSequence(KEY_DIALOG_TITLE)
            if (title.isEmpty() && !dialogTitle.isNullOrEmpty()) {
                title = dialogTitle
            }

            // A Bundle without this key falls back to true, so it shows a single button.
            isOnlyPositive = it.getBoolean(KEY_IS_ONLY_POSITIVE, true)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Tapping outside the dialog does not close it, so the user has to press a button.
        dialog.setCanceledOnTouchOutside(false)

        val window = dialog.window
        window?.setBackgroundDrawableResource(R.drawable.view_dialog_rounded_corner)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_alert_dialog, container)

        view.findViewById<Button?>(R.id.bt_ok)?.let {
            it.setOnClickListener {
                // The result is reported only while the fragment is neither detached nor being
                // removed.
                if (isDetached.not() && isRemoving.not()) {
                    setResultPositive(true)
                    dismissAllowingStateLoss()
                }
            }
        }
        // With no custom label, the OK button keeps the text set in the layout.
        if (positiveMessage.isNotEmpty()) {
            view.findViewById<Button?>(R.id.bt_ok)?.let {
                it.text = positiveMessage
            }
        }

        // In one-button mode the cancel button is hidden and gets no click listener, so only a
        // positive result can be reported.
        if (isOnlyPositive) {
            // 한개 버튼만 보여줌
            view.findViewById<Button?>(R.id.bt_cancel)?.let {
                it.visibility = View.GONE
            }
        } else {
            view.findViewById<Button?>(R.id.bt_cancel)?.let {
                it.setOnClickListener {
                    if (isDetached.not() && isRemoving.not()) {
                        setResultPositive(false)
                        dismissAllowingStateLoss()
                    }
                }
            }
            if (negativeMessage.isNotEmpty()) {
                view.findViewById<Button?>(R.id.bt_cancel)?.let {
                    it.text = negativeMessage
                }
            }
        }

        // The logo and the title text are never shown together: an empty title shows the logo, and
        // any other title replaces it.
        if (title.isEmpty()) {
            view.findViewById<ImageView?>(R.id.iv_logo)?.let {
                it.visibility = View.VISIBLE
            }
            view.findViewById<TextView?>(R.id.tv_title)?.let {
                it.visibility = View.GONE
            }
        } else {
            view.findViewById<ImageView?>(R.id.iv_logo)?.let {
                it.visibility = View.GONE
            }
            view.findViewById<TextView?>(R.id.tv_title)?.let {
                it.visibility = View.VISIBLE
            }
            view.findViewById<TextView?>(R.id.tv_title)?.let {
                it.text = title
            }
        }

        // The message is always set, even when empty, which replaces any text the layout gives
        // this view.
        view.findViewById<TextView?>(R.id.tv)?.let {
            it.text = message
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        val TAG: String = PassAlertDialogFragment::class.java.simpleName

        /**
         * These keys are shared by buildDialog, which writes them, and onCreate, which reads them.
         */
        const val KEY_MESSAGE = "message"
        const val KEY_BUTTON_POSITIVE_MESSAGE = "button_positive_message"
        const val KEY_BUTTON_NEGATIVE_MESSAGE = "button_negative_message"
        const val KEY_DIALOG_TITLE = "dialog_title"
        const val KEY_IS_ONLY_POSITIVE = "is_only_positive"

        @JvmStatic
        fun buildDialog(isOnlyPositiveButton: Boolean = true, message: CharSequence = ""): PassAlertDialogFragment {
            return buildDialog(isOnlyPositiveButton, message, "", "", "")
        }

        @JvmStatic
        fun buildDialog(
            isOnlyPositiveButton: Boolean = true,
            message: CharSequence = "",
            buttonPositiveMessage: CharSequence = "",
            buttonNegativeMessage: CharSequence = "",
            title: CharSequence = ""
        ): PassAlertDialogFragment {
            // For example, buildDialog(false, "Delete?", "", "No") gives two buttons. OK keeps its
            // layout label, cancel reads "No", and the logo is shown.
            return PassAlertDialogFragment().apply {
                this.arguments = Bundle().apply {
                    putCharSequence(KEY_MESSAGE, message)
                    putCharSequence(KEY_BUTTON_POSITIVE_MESSAGE, buttonPositiveMessage)
                    putCharSequence(KEY_BUTTON_NEGATIVE_MESSAGE, buttonNegativeMessage)
                    putBoolean(KEY_IS_ONLY_POSITIVE, isOnlyPositiveButton)
                    putCharSequence(KEY_DIALOG_TITLE, title)
                }
                // The style is set on the new instance, before the dialog is created.
                this.setStyle(STYLE_NORMAL, R.style.DialogFragment)
            }
        }
    }
}
