/*
 * Shows a notice that the feature cannot be used, with a back button that closes the fragment. The
 * message is read from the arguments in onCreate and falls back to a default string. onViewCreated
 * then puts it into the text view.
 */
package com.priralio.smartotp.ui.mdls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseFragment

class MdlsUnusableFragment : BaseFragment() {

    companion object {
        val TAG: String = MdlsUnusableFragment::class.java.simpleName

        const val KEY_NOTICE_MESSAGE = "KEY_NOTICE_MESSAGE"
    }   // end companion object

    /**
     * Set in onCreate before any view exists, so the empty initial value is never shown on screen.
     */
    var noticeMessage: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments and a missing key both give null, and null falls back to the default
        // maintenance message.
        arguments?.getString(KEY_NOTICE_MESSAGE).apply {
            noticeMessage = this ?: getString(R.string.unusable_maintenance_default_message)
        }   // end apply
    }   // end fun

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mdls_unusable, container, false)
    }   // end fun

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The ?. skips this step when the layout has no such view.
        requireView().findViewById<TextView>(R.id.tv_notice_message)?.apply {
            text = noticeMessage
        }   // end apply


        requireView().findViewById<ImageButton>(R.id.img_btn_back)?.apply {
            setOnClickListener {
                finishThisFragment()
            }   // end listener
        }   // end apply
    }   // end fun
}
