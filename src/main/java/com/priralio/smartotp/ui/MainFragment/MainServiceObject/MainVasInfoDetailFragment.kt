/*
 * Shows a web detail page for one external service, picked by the service code passed in the
 * fragment arguments. onCreate reads the arguments and looks up the service info, and the fragment
 * finishes itself when either is missing. onViewCreated repeats that check, sets up the WebView
 * and title, then calls onLoadUrl. onLoadUrl sends the service's tmsg value either as a POST body
 * or as a query parameter. Load errors and timeouts show an error stub, and whether that stub has
 * been inflated decides how back presses behave.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.util.fromHtml

class MainVasInfoDetailFragment : BaseVasContentFragment() {
    private var gnbTitle: String = ""

    override fun onBackPressed(): Boolean {
        // Setting the stub VISIBLE inflates it and takes it out of the view tree, so after an
        // error this lookup no longer returns a ViewStub.
        val errorStub = view?.findViewById<View?>(R.id.vs_loading_error)
        val webView = view?.findViewById<WebView>(R.id.wv_contents)

        // Go back in the web history only while the error stub has not been inflated
        if (webView?.canGoBack() == true && errorStub is ViewStub) {
            view?.findViewById<WebView>(R.id.wv_contents)?.goBack()
        } else
            finishThisFragment(R.anim.slide_up, R.anim.slide_down)

        // Always true, so the back press counts as handled in both branches.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning early leaves vasInfo unset, and onViewCreated checks for that case.
        if (arguments == null) {
            finishThisFragment(R.anim.slide_up, R.anim.slide_down)
            return
        }

        arguments?.let { args ->
            vasCd = args.getString(KEY_VAS_CD, "") ?: ""
            loadUrl = args.getString(KEY_DETAIL_URL, "") ?: ""
            // The default only applies when the key is absent, so an empty value is replaced
            // below.
            strGaPath = args.getString(KEY_GAPATH, GAPATH.UNKNOWN.strGAPath) ?: GAPATH.UNKNOWN.strGAPath
            subSiteUrl = args.getString(KEY_SUB_SITE_URL, "") ?: ""
            if (strGaPath.isEmpty()) {
                strGaPath = GAPATH.UNKNOWN.strGAPath
            }
        }

        // When no info exists for this code, the fragment finishes and vasInfo stays
        // uninitialized.
        dataManager.getExternalSvcInfo(vasCd)?.let {
            vasInfo = it
        } ?: run {
            finishThisFragment(R.anim.slide_up, R.anim.slide_down)
            return
        }

        // When the caller passed no title key, the service's own title is used.
        gnbTitle = arguments?.let {
            it.getString(KEY_GNB_TITLE, vasInfo.title)
        } ?: vasInfo.title

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vas_info_detail, container, false)
    }

    override fun onLoadUrl(url: String) {
        view?.findViewById<WebView>(R.id.wv_contents)?.apply {
            // Any exception in here is swallowed, and the page then simply does not load.
            runCatching {
                when (vasCd) {
                    ExternalServiceId.NICE.strSvcId, ExternalServiceId.UPLUS_STOCK.strSvcId -> {
                        val stringBuilder = StringBuilder().apply {
                            append("TMSG=${Uri.encode(vasInfo.tmsg)}")
                        }
                        // The body is one form field, TMSG, holding the URL-encoded tmsg value.
                        postUrl(url, stringBuilder.toString().toByteArray())
                    }

                    "" -> {
                        // With an empty service code, nothing is loaded.
                        return
                    }

                    else -> {
                        // A URL that already has a=1 in its query becomes a=1&vasToken=<tmsg>,
                        // because the parameter is appended after any existing ones.
                        val builder = Uri.parse(url).buildUpon().apply {
                            val paramVasToken = vasInfo.tmsg

                            appendQueryParameter("vasToken", paramVasToken)
                        }
                        loadUrl(builder.toString())
                    }
                }
            }
        }
    }

    override fun onPageError() {
        runCatching {
            // This skips work once the fragment is destroyed. Making the stub visible inflates it,
            // which also switches onBackPressed to closing the fragment.
            if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
                val errorStub: View? = view?.findViewById(R.id.vs_loading_error)
                errorStub?.visibility = View.VISIBLE
            }
        }
    }

    override fun onPageFinished() {
        // A one-shot flag: history is cleared once, after the next page that finishes loading.
        if (isClearHistory) {
            isClearHistory = false
            view?.findViewById<WebView>(R.id.wv_contents)?.clearHistory()
        }

        val historySize = view?.findViewById<WebView>(R.id.wv_contents)?.copyBackForwardList()?.size ?: 0

        // At 40 or more back-forward entries, the user is warned and the history is cleared.
        if (historySize >= 40 && context != null) {
            Toast.makeText(context, R.string.external_svc_detail_overflow_history, Toast.LENGTH_LONG).show()
            view?.findViewById<WebView>(R.id.wv_contents)?.clearHistory()
        }
    }

    override fun onTimeout() {
        runCatching {
            if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
                // Loading stops before the error view is shown, so a late response cannot replace
                // it.
                view?.findViewById<WebView>(R.id.wv_contents)?.stopLoading()

                val errorStub: View? = view?.findViewById(R.id.vs_loading_error)
                errorStub?.visibility = View.VISIBLE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Covers the case where onCreate finished the fragment without setting vasInfo.
        if (!isInitializedVasInfo()) {
            finishThisFragment(R.anim.slide_up, R.anim.slide_down)
            return
        }

        configurationWebView(view.findViewById<WebView>(R.id.wv_contents))

        view.findViewById<ImageButton>(R.id.img_btn_back)?.setOnClickListener {
            onBackPressed()
        }

        view.findViewById<TextView>(R.id.tv_title)?.text = gnbTitle.fromHtml()

        onLoadUrl(loadUrl)
    }

    /**
     * After a successful authentication, the same URL is loaded again with the current tmsg.
     */
    override fun postProcessAuthenticate(isSuccess: Boolean) {
        super.postProcessAuthenticate(isSuccess)

        if (isSuccess) {
            onLoadUrl(loadUrl)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * These overrides are deliberate no-ops for this screen.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {}

    override fun onPageStarted() {
    }

    override fun showExternalWebBrowser(url: String) {
    }

    override fun move2VasSetting(vasCd: String) {
        //  Do nothing
    }

    override fun onChangeVasState() {
        //  Do nothing
    }

    companion object {

        /**
         * Argument keys that callers put into the fragment's Bundle. KEY_VAS_CD and KEY_DETAIL_URL
         * drive both the info lookup and the loaded page.
         */
        const val KEY_VAS_CD = "KEY_VAS_CD"
        const val KEY_DETAIL_URL = "KEY_DETAIL_URL"
        const val KEY_GNB_TITLE = "KEY_GNB_TITLE"
        const val KEY_GAPATH = "KEY_GAPATH"
        const val KEY_SUB_SITE_URL = "KEY_SUB_SITE_URL"
        val TAG: String = MainVasInfoDetailFragment::class.java.simpleName

    }
}
