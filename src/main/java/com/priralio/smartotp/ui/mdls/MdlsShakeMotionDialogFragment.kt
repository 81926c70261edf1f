/*
 * Shows a confirm/cancel dialog for the shake motion. A tap on either button passes true or false
 * to setResultPositive and then dismisses the dialog. onCreateDialog styles the window before
 * onCreateView supplies the content.
 */
package com.priralio.smartotp.ui.mdls

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.dialog.PassBaseDialogFragment

/**
 * 모바일 운전면허증 흔들기 동작 다이얼로그 (확인/취소)
 */
class MdlsShakeMotionDialogFragment : PassBaseDialogFragment() {

    companion object {
        private val TAG: String = MdlsShakeMotionDialogFragment::class.java.simpleName

        @JvmStatic
        fun buildDialog(): MdlsShakeMotionDialogFragment {
            val dialogFragment = MdlsShakeMotionDialogFragment()

            return dialogFragment
        }
    }   // end companion object

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // requestFeature must run before the dialog has content. Here the dialog has just been
            // built and its view is not set yet.
            window?.requestFeature(Window.FEATURE_NO_TITLE)

            // The rounded drawable replaces the default window background, so the corners come
            // from this resource.
            window?.setBackgroundDrawableResource(R.drawable.view_dialog_rounded_corner)
        }   // end apply
    }   // end fun

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_mdls_shakemotion_dialog, container).apply {
            findViewById<TextView>(R.id.tv_confirm).apply {
                setOnClickListener {
                    when {
                        // A tap that arrives after the fragment is detached or being removed, such
                        // as a second quick tap after the first dismiss, is ignored.
                        !isDetached && !isRemoving -> {
                            setResultPositive(true)

                            // dismissAllowingStateLoss also dismisses after the state has been
                            // saved, instead of throwing.
                            dismissAllowingStateLoss()
                        }
                    }   // end when
                }   // end listener
            }   // end apply

            findViewById<TextView>(R.id.tv_cancel).apply {
                setOnClickListener {
                    when {
                        !isDetached && !isRemoving -> {
                            setResultPositive(false)

                            dismissAllowingStateLoss()
                        }
                    }   // end when
                }   // end listener
            }   // end apply
        }   // end apply

        return rootView
    }   // end fun

}
