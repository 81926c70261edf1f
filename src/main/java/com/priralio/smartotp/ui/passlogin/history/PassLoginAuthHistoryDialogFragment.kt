/*
 * Shows one pass-login authentication record in a dialog. The caller passes a serialized
 * PassLogin.PassLoginList under KEY_AUTH_HISTORY. onCreate reads it into history, and onCreateView
 * fills the inflated layout from it: the icon, result text and colour are chosen by authStatus,
 * and the company name and date are shown. The OK button closes the dialog. The site row and site
 * button both call openUrl, which launches a view intent for cpUrl and then closes the dialog.
 */
package com.priralio.smartotp.ui.passlogin.history

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.ui.common.fontViews.PassButton
import com.priralio.smartotp.ui.common.fontViews.PassTextView

class PassLoginAuthHistoryDialogFragment : DialogFragment() {

    companion object {
        private val TAG = PassLoginAuthHistoryDialogFragment::class.java.simpleName
        const val KEY_AUTH_HISTORY = "auth_history"
    }

    /**
     * Set only in onCreate from the arguments, so the fragment must be created with a bundle
     * holding KEY_AUTH_HISTORY before its view is built; otherwise reading it in onCreateView
     * throws.
     */
    private lateinit var history: PassLogin.PassLoginList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.DialogFragment)

        arguments?.apply {
            // The cast is to a non-null type, so a bundle without the key throws here rather than
            // leaving history unset.
            history = getSerializable(KEY_AUTH_HISTORY) as PassLogin.PassLoginList
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Tapping outside does not close the dialog; it closes through the OK button, the site
            // links or the back key.
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawableResource(R.drawable.view_dialog_rounded_corner)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pass_login_info_dialog, container).apply {
            // "01" marks a successful authentication
            if (history.authStatus == "01") {
                findViewById<ImageView>(R.id.iv_is_success).apply {
                    background = ResourcesCompat.getDrawable(this@PassLoginAuthHistoryDialogFragment.resources, R.drawable.passlogin_on, null)
                }
                findViewById<PassTextView>(R.id.tv_auth_result).apply {
                    text = this@PassLoginAuthHistoryDialogFragment.context?.getString(R.string.home_search_login_success)
                }
                findViewById<PassTextView>(R.id.tv_auth_result).apply {
                    setTextColor(ResourcesCompat.getColor(this@PassLoginAuthHistoryDialogFragment.resources, R.color.colorPink1, null))
                }
            } else {
                findViewById<ImageView>(R.id.iv_is_success).apply {
                    background = ResourcesCompat.getDrawable(this@PassLoginAuthHistoryDialogFragment.resources, R.drawable.passlogin_off, null)
                }
                findViewById<PassTextView>(R.id.tv_auth_result).apply {
                    text = this@PassLoginAuthHistoryDialogFragment.context?.getString(R.string.home_search_login_fail)
                }
                findViewById<PassTextView>(R.id.tv_auth_result).apply {
                    setTextColor(ResourcesCompat.getColor(this@PassLoginAuthHistoryDialogFragment.resources, R.color.colorGray3, null))
                }
            }

            // Allowing state loss lets the dismissal go through even after the host has saved its
            // state, where a plain dismiss would throw.
            findViewById<PassButton>(R.id.bt_ok).setOnClickListener {
                dismissAllowingStateLoss()
            }

            findViewById<PassTextView>(R.id.tv_com_name).apply {
                text = history.compName
            }
            findViewById<PassTextView>(R.id.tv_date).apply {
                text = history.date
            }

            // The site row and the site button share one action, so both open cpUrl and close the
            // dialog.
            findViewById<LinearLayout>(R.id.ll_site).setOnClickListener {
                openUrl(history.cpUrl)
            }

            findViewById<PassButton>(R.id.bt_site).setOnClickListener {
                openUrl(history.cpUrl)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun openUrl(url: String) {
        // Opening the URL can fail, for example when no app handles it, and runCatching keeps that
        // from crashing the fragment. The failure is caught and logged.
        runCatching {
            // When the fragment has no context, the launch is skipped without failing and the
            // dialog still closes.
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }.onFailure { throwable ->
            throwable.run {
                Log.e(TAG, Log.getStackTraceString(this))
            }
        }

        // Runs whether the launch succeeded, failed or was skipped, so the dialog closes after
        // every site tap.
        dismissAllowingStateLoss()
    }
}
