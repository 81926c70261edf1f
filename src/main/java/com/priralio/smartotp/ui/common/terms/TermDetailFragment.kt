/*
 * Shows a single term document. The title, the HTML body and the bottom-button flag arrive as
 * fragment arguments under the companion keys and are copied into fields in onCreate.
 * onViewCreated then pushes them into the fragment_terms_detail views. Both the close button and
 * the optional bottom button end the screen through finishThisFragment.
 */
package com.priralio.smartotp.ui.common.terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseFragment

class TermDetailFragment : BaseFragment() {

    companion object {
        val TAG = TermDetailFragment::class.java.simpleName

        const val KEY_GNB_TITLE = "KEY_GNB_TITLE"
        const val KEY_TERM_CONTENT = "KEY_TERM_CONTENT"
        const val KEY_IS_VISIBLE_BOTTOM_BUTTON = "KEY_IS_VISIBLE_BOTTOM_BUTTON"
    }

    private var gnbTitle: String = ""
    private var termContent: String = ""
    private var bottomButtonVisible: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle, the fields keep their empty defaults, so the check below ends
        // the fragment.
        arguments?.let {
            gnbTitle = it.getString(KEY_GNB_TITLE, "")
            termContent = it.getString(KEY_TERM_CONTENT, "")
            bottomButtonVisible = it.getBoolean(KEY_IS_VISIBLE_BOTTOM_BUTTON, false)
        }
        // Either empty value ends the screen. For example, a title with no content still calls
        // finishThisFragment, and onCreate keeps running after that call.
        if (gnbTitle.isEmpty() || termContent.isEmpty()) {
            finishThisFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_terms_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_title)?.run {
            text = gnbTitle
        }

        requireView().findViewById<WebView>(R.id.wv_term_content)?.run {
            // termContent is rendered as inline HTML markup, not loaded as a URL.
            loadData(termContent, "text/html; charset=utf-8", "UTF-8")
        }

        requireView().findViewById<ImageButton>(R.id.img_btn_close)?.run {
            setOnClickListener { finishThisFragment() }
        }

        requireView().findViewById<Button>(R.id.btn_ok)?.run {
            // GONE, rather than INVISIBLE, means the hidden button takes no layout space.
            visibility = if (bottomButtonVisible) View.VISIBLE else View.GONE
            setOnClickListener { finishThisFragment() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
