/*
 * Shows the details of one authentication history record in a dialog. The companion factories put
 * the record into the fragment arguments, and onCreate reads it back into authHistory.
 * onCreateDialog removes the title bar and sets a rounded background. onCreateView inflates the
 * layout, wires the OK button and fills the views for either the success or the failure case. It
 * dismisses the dialog at once when no record could be read.
 */
package com.priralio.smartotp.ui.MainFragment.MainSearchObject

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.AuthHistory
import com.priralio.smartotp.ui.common.dialog.PassBaseDialogFragment
import com.priralio.smartotp.ui.common.fontViews.PassButton
import com.priralio.smartotp.ui.common.fontViews.PassTextView

import kotlin.jvm.JvmStatic

/**
 * Depends on the base class for setResultPositive and for the dialog that onCreateDialog
 * decorates.
 */
class MainAuthHistoryDetailDialogFragment : PassBaseDialogFragment() {

    /**
     * Stays null when the arguments are missing or hold something other than an AuthHistory, and
     * onCreateView then dismisses the dialog.
     */
    private var authHistory: AuthHistory? = null

    companion object {
        val TAG: String = MainAuthHistoryDetailDialogFragment::class.java.simpleName
        /**
         * Bundle key written by buildDialog and read by onCreate, so both must use this same
         * constant.
         */
        const val KEY_AUTH_HISTORY = "authHistory"

        @JvmStatic
        fun newInstance(authHistory: AuthHistory): MainAuthHistoryDetailDialogFragment {
            return buildDialog(authHistory)
        }

        @JvmStatic
        fun buildDialog(authHistory: AuthHistory): MainAuthHistoryDetailDialogFragment {
            val dialog = MainAuthHistoryDetailDialogFragment()

            val bundle = Bundle()
            // Keeping the record in arguments lets it survive recreation of the fragment, because
            // the framework restores arguments.
            bundle.putSerializable(KEY_AUTH_HISTORY, authHistory)
            dialog.arguments = bundle

            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The safe cast gives null instead of throwing when the stored value has the wrong
            // type.
            authHistory = it.getSerializable(KEY_AUTH_HISTORY) as? AuthHistory
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The no-title feature has to be requested before any content is attached, so it is
            // set here on the base dialog before onCreateView runs.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(R.drawable.view_dialog_rounded_corner)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_main_search_dialog, container)

        view?.findViewById<PassButton?>(R.id.bt_ok)?.let { passButton ->
            passButton.setOnClickListener {
                // Ignores clicks that arrive while the fragment is already leaving, so the result
                // is reported and the dialog dismissed at most once.
                if(isDetached || isRemoving) return@setOnClickListener

                setResultPositive(true)
                dismissAllowingStateLoss()
            }
        }

        if (authHistory == null) {
            // The inflated view is still returned, because onCreateView must hand back a view even
            // while the dismissal is pending.
            dismissAllowingStateLoss()
            return view
        }

        view?.findViewById<LinearLayout?>(R.id.ll_site)?.apply {
            visibility = View.GONE
        }

        authHistory?.let {

            // Each branch sets the icon, the result label text and colour, and whether the failure
            // comment is visible.
            if (it.isAuthSuccess()) {
                view?.findViewById<ImageView?>(R.id.iv_is_success)?.apply {
                    background = ResourcesCompat.getDrawable(resources, R.drawable.pass_on, null)
                }

                view?.findViewById<PassTextView?>(R.id.tv_auth_result)?.apply {
                    text = resources.getString(R.string.home_search_auth_success)
                }

                view?.findViewById<PassTextView?>(R.id.tv_auth_result)?.apply {
                    setTextColor(ResourcesCompat.getColor(resources, R.color.colorPink1, null))
                }

                view?.findViewById<PassTextView?>(R.id.tv_fail_comment)?.apply {
                    visibility = View.GONE
                }
            } else {
                view?.findViewById<ImageView?>(R.id.iv_is_success)?.apply {
                    background = ResourcesCompat.getDrawable(resources, R.drawable.pass_off, null)
                }

                view?.findViewById<PassTextView?>(R.id.tv_auth_result)?.apply {
                    text = resources.getString(R.string.home_search_auth_fail)
                }

                view?.findViewById<PassTextView?>(R.id.tv_auth_result)?.apply {
                    setTextColor(ResourcesCompat.getColor(resources, R.color.colorGray4, null))
                }

                view?.findViewById<PassTextView?>(R.id.tv_fail_comment)?.apply {
                    visibility = View.VISIBLE
                }

                // When description is null or empty, the failure comment keeps whatever text the
                // layout already gives it.
                if (it.description.isNullOrEmpty().not()) {
                    view?.findViewById<PassTextView?>(R.id.tv_fail_comment)?.apply {
                        text = it.description
                    }
                }
            }

            view?.findViewById<PassTextView?>(R.id.tv_date)?.apply {
                text = it.date
            }

            // A null or empty cpName falls back to compName: for example, cpName "" and compName
            // "A" shows "A", while cpName "B" shows "B".
            val comName = if (it.cpName.isNullOrEmpty()) {
                it.compName
            } else {
                it.cpName
            }

            view?.findViewById<PassTextView?>(R.id.tv_com_name)?.apply {
                text = comName
            }

            // The call row appears only when ctn is non-empty; otherwise it keeps the visibility
            // set in the layout.
            if (it.ctn.isNullOrEmpty().not()) {
                view?.findViewById<LinearLayout?>(R.id.ll_call)?.apply {
                    visibility = View.VISIBLE
                }

                view?.findViewById<PassButton?>(R.id.bt_call)?.apply {
                    setOnClickListener {
                        val call = Uri.parse("tel:114")
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call.
                        val intent = Intent(Intent.ACTION_DIAL, call)
                        // runCatching swallows the failure thrown when no app can handle the dial
                        // intent, so the dialog stays open.
                        runCatching {
                            startActivity(intent)
                        }
                    }
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        // Only delegates to the superclass.
        super.onDestroyView()
    }
}
