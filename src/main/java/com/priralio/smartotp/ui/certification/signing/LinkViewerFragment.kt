/*
 * Shows a web page in a ScrollableWebview, with a close button that finishes the host activity.
 * The URL comes from the arguments under LinkViewerActivity.KEY_LINK_URL and is loaded only if
 * isValidUrl accepts it. An empty or malformed value leaves the view blank.
 */
package com.priralio.smartotp.ui.certification.signing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import android.widget.ImageView
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.MainFragment.MainServiceObject.ScrollableWebview
import com.priralio.smartotp.ui.common.BaseFragment
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException

class LinkViewerFragment : BaseFragment() {

    companion object {
        val TAG: String = LinkViewerFragment::class.java.simpleName
    }

    private fun isValidUrl(url: String): Boolean {
        return try {
            URI(url).toURL()
            true
        } catch (e: MalformedURLException) {
            false
        } catch (e: URISyntaxException) {
            false
        } catch (e: IllegalArgumentException) {
            // relative URIs (e.g. an empty string) cannot be converted to a URL
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_link_viewer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments or a missing key both give "", which isValidUrl rejects.
        val url = arguments?.getString(LinkViewerActivity.KEY_LINK_URL, "") ?: ""

        // 닫기
        requireView().findViewById<ImageView>(R.id.iv_btn_close).setOnClickListener {
            getBaseActivity()?.finish()
        }

        // 웹뷰
        (requireView().findViewById<ScrollableWebview>(R.id.swv_main)).run {
            // A plain WebViewClient keeps links opening inside this view instead of passing them
            // to another app.
            webViewClient = WebViewClient()
            if (isValidUrl(url)) {
                requireView().findViewById<ScrollableWebview>(R.id.swv_main).loadUrl(url)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
