/*
 * Shows one external value-added service's web page in a WebView and manages joining, retracting
 * and reloading that service. onCreate reads the fragment arguments and the cached service info,
 * and closes the fragment early if either is missing. onViewCreated then sets up the toolbar,
 * cookies and WebView and starts the first load through loadVasUrl. WebView callbacks from the
 * base class drive the back button icon, the error view, history trimming, cookie persistence and
 * a one-time analytics event. The join, retract and state-change flows call ApiManager in
 * lifecycleScope coroutines, then either reload the page or show a dialog whose positive button
 * closes the fragment.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.priralio.smartotp.R
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.externalSvcAccessToken
import com.priralio.smartotp.framework.api.externalSvcRetract
import com.priralio.smartotp.framework.api.getExternalSvcInfo
import com.priralio.smartotp.framework.api.request.ReqExternalSvcRetract
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcInfo
import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.network.protocol.vas.ServiceAccessToken
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.util.fromHtml

import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.launch

class MainVasDetailFragment : BaseVasContentFragment() {
    /**
     * Extra value forwarded to the service page, taken from push data when present and otherwise
     * from KEY_PARAMETERS; when it is empty, no parameters field is sent.
     */
    private var parameters = ""
    /**
     * Set after the first finished page load, so the view analytics event is sent once per
     * fragment instance rather than on every navigation or reload.
     */
    private val viewTracked = AtomicBoolean(false)

    /**
     * Installs the layout's toolbar as the support action bar; setHasOptionsMenu is what makes
     * onCreateOptionsMenu get called, so the menu appears in that toolbar.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_vas_detail, container, false).apply {
        baseActivity?.setSupportActionBar(findViewById(R.id.tb_title))

        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_vas_detail, menu)
    }

    /**
     * Each item logs an analytics event formatted with vasCd; the alarm, terms and retract items
     * all open the same move2VasSetting screen, and returning true marks the item as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_exit -> {
                googleAnalytics(GA.GA.strCode, String.format(GA.VIEW_VAS_CD_END_CLICK.strCode, vasCd))
                finishThisFragment(R.anim.slide_up, R.anim.slide_down)
                true
            }

            // The event and the email are sent only while a context is attached, but the item
            // still counts as handled.
            R.id.menu_item_faq -> {
                context?.let {
                    googleAnalytics(GA.GA.strCode, String.format(GA.VIEW_VAS_CD_CONTACT_CLICK.strCode, vasCd))
                    PassUICompat.sendEmail(it)
                }

                true
            }

            R.id.menu_item_alram_setting -> {
                googleAnalytics(GA.GA.strCode, String.format(GA.VIEW_VAS_CD_PUSH_CLICK.strCode, vasCd))
                move2VasSetting(vasCd)
                true
            }

            R.id.menu_item_terms_n_policy -> {
                googleAnalytics(GA.GA.strCode, String.format(GA.VIEW_VAS_CD_TERMS_CLICK.strCode, vasCd))
                move2VasSetting(vasCd)
                true
            }

            R.id.menu_item_vas_setting_n_retract -> {
                googleAnalytics(GA.GA.strCode, String.format(GA.VIEW_VAS_CD_CANCEL_CLICK.strCode, vasCd))
                move2VasSetting(vasCd)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * If onCreate closed the fragment before vasInfo was set, setup stops here, because every
     * later step reads vasInfo.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!isInitializedVasInfo()) {
            finishThisFragment(R.anim.slide_up, R.anim.slide_down)


            return
        }

        (baseActivity?.supportActionBar)?.apply {
            setDisplayShowCustomEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        requireView().findViewById<TextView>(R.id.tv_title)?.text = vasInfo.title.fromHtml()
        requireView().findViewById<Button>(R.id.bt_back)?.setOnClickListener {
            onBackPressed()
        }

        // On releases before Lollipop, CookieSyncManager must be created before cookies are
        // synced; onResume, onPause and onPageFinished rely on this instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            context?.let {
                CookieSyncManager.createInstance(it)
            }
        }

        // Cookies are accepted so that session cookies set by the service page stay available
        // across its pages.
        CookieManager.getInstance().setAcceptCookie(true)

        configurationWebView(requireView().findViewById(R.id.wv_external_detail))

        // Dimming is switched on before the first load using the URL, token and parameters that
        // onCreate prepared.
        setDim(true)
        loadVasUrl(loadUrl, vasInfo.tmsg, parameters)
    }

    /**
     * On old releases, cookie syncing runs only while the screen is resumed; onPause stops it
     * again.
     */
    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync()
        }
    }

    override fun onPause() {
        super.onPause()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync()
        }
    }

    /**
     * Only the join request started by processVasChargeJoin is handled; a successful join
     * re-queries the service state, which may reload the page with a new token.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            PassUIRequestCode.REQ_EXT_SVC_JOIN.ordinal -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // NOTE: Join succeeded, reload the detail page.
                        onChangeVasState()
                    }

                    else -> {
                        // NOTE: Not joined, nothing to do.
                    }
                }
            }
        }
    }

    /**
     * Hides the soft keyboard using the WebView's window token before closing, so a keyboard
     * opened by a form on the page does not stay on screen.
     */
    private fun hideKeyboardAndFinish() {
        view?.findViewById<WebView>(R.id.wv_external_detail)?.let { webView ->
            context?.let { con ->
                (con.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(webView.windowToken, 0)
            }
        }
        finishThisFragment(R.anim.slide_up, R.anim.slide_down)
    }

    /**
     * Back always closes the screen unless the WebView has history and the error ViewStub has not
     * been inflated yet. For example, after a timeout the stub is replaced by its inflated view,
     * the lookup no longer returns a ViewStub, and back closes the fragment instead of navigating.
     * Returning true consumes the event in every case.
     */
    override fun onBackPressed(): Boolean {
        val sub = view?.findViewById<View>(R.id.vs_loading_error)

        if (null == view?.findViewById<WebView>(R.id.wv_external_detail) || false == view?.findViewById<WebView>(R.id.wv_external_detail)!!.canGoBack() || null == sub) {
            hideKeyboardAndFinish()
        } else if (sub is ViewStub) {
            (view?.findViewById<WebView>(R.id.wv_external_detail))?.goBack()
        } else {
            hideKeyboardAndFinish()
        }

        return true
    }

    /**
     * The WebView parameter shadows the fragment's own view property, so the button is looked up
     * through the qualified this; the button shows an arrow while the page can go back and a home
     * icon otherwise.
     */
    @Suppress("UNUSED_PARAMETER")
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        // back to main ? home image : back arrow image
        (this@MainVasDetailFragment.view?.findViewById<Button>(R.id.bt_back))?.run {
            if (view?.canGoBack() == true) {
                setBackgroundResource(R.drawable.top_arrow)
            } else {
                setBackgroundResource(R.drawable.top_home)
            }
        }
    }

    /**
     * Nothing happens when a page starts loading.
     */
    override fun onPageStarted() {}

    /**
     * The lifecycle check keeps views of a destroyed fragment from being touched. Making the
     * ViewStub visible inflates it, and onBackPressed later uses that change to decide whether to
     * close the screen.
     */
    override fun onTimeout() {
        try {
            if (Lifecycle.State.DESTROYED != lifecycle.currentState) {
                view?.findViewById<WebView>(R.id.wv_external_detail)?.stopLoading()

                view?.findViewById<View>(R.id.vs_loading_error)?.visibility = View.VISIBLE
            }
        } catch (t: Throwable) {
            // Errors while showing the error view are ignored.
        }
    }

    /**
     * Same as onTimeout, but the load is not stopped.
     */
    override fun onPageError() {
        try {
            if (Lifecycle.State.DESTROYED != lifecycle.currentState) {
                view?.findViewById<View>(R.id.vs_loading_error)?.visibility = View.VISIBLE
            }
        } catch (t: Throwable) {
            // Errors while showing the error view are ignored.
        }
    }

    override fun onPageFinished() {
        // isClearHistory is set by onChangeVasState before a reload, so history is cleared only
        // once the new page has finished and back cannot return to pages loaded with the old
        // token.
        if (isClearHistory) {
            isClearHistory = false
            (view?.findViewById<WebView>(R.id.wv_external_detail))?.clearHistory()
        }

        // When the back-forward list reaches VALID_BACK_HISTORY_SIZE, for example on the 40th
        // entry, the user is told and the history is cleared; if the view is gone, the size counts
        // as 0.
        val size = (view?.findViewById<WebView>(R.id.wv_external_detail))?.copyBackForwardList()?.size ?: 0
        if (VALID_BACK_HISTORY_SIZE <= size && null != context) {
            Toast.makeText(context, R.string.external_svc_detail_overflow_history, Toast.LENGTH_LONG).show()
            (view?.findViewById<WebView>(R.id.wv_external_detail))?.clearHistory()
        }

        // Writes cookies to persistent storage after every page, using sync before Lollipop and
        // flush from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            CookieManager.getInstance().flush()
        }

        if (false == viewTracked.get()) {
            googleAnalytics(GA.GA.strCode, String.format(GA.VIEW_VAS_CD.strCode, vasCd))
            viewTracked.getAndSet(true)
        }
    }

    /**
     * Re-fetches the service info after a state change; a false result from ApiErrorControl ends
     * the coroutine. A user type of NONE shows a dialog whose positive button closes the screen.
     * Any other user type requests an access token and then reloads vasLinkUrl with a cleared
     * history.
     */
    override fun onChangeVasState() {
        lifecycleScope.launch {
            setDim(true)

            val retVasInfo = ApiManager.getExternalSvcInfo(context, ReqGetExternalSvcInfo(vasCd))
            if (false == ErrorManager.ApiErrorControl(this@MainVasDetailFragment, retVasInfo, R.id.dialog_service_detail_finish_fragment))
                return@launch

            if (ExternalServiceUserType.NONE == vasInfo.userType) {
                try {
                    showDialogFragment(
                            PassAlertDialogFragment.buildDialog(true, getString(R.string.external_svc_detail_retract_go_main, vasInfo.title)),
                            "",
                            R.id.dialog_service_detail_finish_fragment
                    )
                } catch (t: Throwable) {
                    // If the dialog cannot be shown, the fragment is closed directly, so the
                    // screen does not stay on a service the user no longer has.
                    Log.getStackTraceString(t)
                    finishThisFragment(R.anim.slide_up, R.anim.slide_down)
                }
            } else {
                setDim(true)

                val accessTokenResult = ApiManager.externalSvcAccessToken(context, ServiceAccessToken.ReqServiceAccessToken(dataManager.appUserId, dataManager.appUserPartIdx, vasCd, null))
                if (false == ErrorManager.ApiErrorControl(this@MainVasDetailFragment, accessTokenResult, R.id.dialog_service_detail_finish_fragment))
                    return@launch

                isClearHistory = true

                // loadUrl is replaced so that later reloads from onLoadUrl and
                // postProcessAuthenticate use the service's link URL.
                loadUrl = vasInfo.vasLinkUrl
                loadVasUrl(loadUrl, vasInfo.tmsg, parameters)
            }
        }
    }

    /**
     * Sends the retract request with the current user type; on success it clears the stored
     * cookies and shows a dialog whose positive button closes the fragment.
     */
    override fun processVasRetract() {
        lifecycleScope.launch {
            val retVasInfo = ApiManager.externalSvcRetract(context, ReqExternalSvcRetract(vasCd, vasInfo.userType))
            if (false == ErrorManager.ApiErrorControl(this@MainVasDetailFragment, retVasInfo, R.id.dialog_service_detail_finish_fragment))
                return@launch

            try {
                clearCookieData() // NOTE: Clear cookies
                showDialogFragment(
                        PassAlertDialogFragment.buildDialog(true, getString(R.string.external_svc_detail_retract, vasInfo.title)),
                        "",
                        R.id.dialog_service_detail_finish_fragment
                )
            } catch (t: Throwable) {
                Log.getStackTraceString(t)
                finishThisFragment(R.anim.slide_up, R.anim.slide_down)
            }
        }
    }

    /**
     * Starts the paid join flow in ProvisioningActivity with the service code, GA path and
     * sub-site URL. Its result returns to onActivityResult under the REQ_EXT_SVC_JOIN ordinal;
     * without a context, nothing is started.
     */
    override fun processVasChargeJoin() {
        if (null != context) {
            startActivityForResult(
                    Intent(context, ProvisioningActivity::class.java).apply {
                        putExtras(bundleOf(
                                "KEY_WORK_TYPE" to "EXTERNAL_SVC_JOIN",
                                "JOIN_TYPE" to VasProcessType.PAID,
                                "EXTERNAL_SVC_ID" to vasCd,
                                "JOIN_FROM_GA_PATH" to strGaPath,
                                "SUB_SITE_URL" to subSiteUrl
                        ))
                    },
                    PassUIRequestCode.REQ_EXT_SVC_JOIN.ordinal
            )
        }
    }

    /**
     * The network-error dialog ends the whole activity task through finishAffinity, the finish
     * dialog closes only this fragment, and every other id is passed to the base class.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_service_detail_network_error -> {
                baseActivity?.finishAffinity()
            }

            R.id.dialog_service_detail_finish_fragment -> {
                finishThisFragment(R.anim.slide_up, R.anim.slide_down)
            }

            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    /**
     * Navigating to a detail page is not needed here, because this fragment already shows one.
     */
    override fun move2VasDetail(url: String) {
        // Nothing to do on the detail screen.
    }

    /**
     * After successful authentication, the current loadUrl is loaded again with the token and
     * parameters.
     */
    override fun postProcessAuthenticate(isSuccess: Boolean) {
        super.postProcessAuthenticate(isSuccess)

        // NOTE: Reload again
        if (isSuccess) {
            onLoadUrl(loadUrl)
        }
    }

    override fun onLoadUrl(url: String) {
        loadVasUrl(url, vasInfo.tmsg, parameters)
    }

    /**
     * Reads the launch arguments; missing arguments close the fragment before any state is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (null == arguments) {
            finishThisFragment(R.anim.slide_up, R.anim.slide_down)

            return
        }

        // getString's default applies only when a key is absent, so a key stored with an empty
        // value still yields an empty string.
        vasCd = arguments?.getString(KEY_VAS_CD, "") ?: ""
        loadUrl = arguments?.getString(KEY_DETAIL_URL, "") ?: ""
        strGaPath = arguments?.getString(KEY_GAPATH, GAPATH.UNKNOWN.strGAPath) ?: GAPATH.UNKNOWN.strGAPath
        subSiteUrl = arguments?.getString(KEY_SUB_SITE_URL, "") ?: ""

        // An empty GA path stored in the bundle is normalized to UNKNOWN, the same value used when
        // the key is absent.
        if (strGaPath.isEmpty()) {
            strGaPath = GAPATH.UNKNOWN.strGAPath
        }

        var pushData: PushData? = null
        try {
            // The safe cast gives null for a value of another type, and any exception is logged
            // while pushData stays null.
            pushData = arguments?.getSerializable(KEY_PUSH_DATA) as? PushData
        } catch (t: Throwable) {
            Log.getStackTraceString(t)
        }

        // Push data takes precedence: when it is present, its parameters (null becomes "") are
        // used even if KEY_PARAMETERS is also set.
        parameters = if (null != pushData) pushData.parameters ?: "" else arguments?.getString(KEY_PARAMETERS, "") ?: ""

        // The service info comes from the cached data in dataManager; if it is missing, vasInfo
        // stays unset, which onViewCreated detects through isInitializedVasInfo.
        val vasInfo = dataManager.getExternalSvcInfo(vasCd)

        if (null == vasInfo) {
            finishThisFragment(R.anim.slide_up, R.anim.slide_down)
            return
        }

        this.vasInfo = vasInfo
    }

    /**
     * Loads a service page with its token; it does nothing when the view or WebView is gone. The
     * service code decides whether the token travels in a POST body or in the query string.
     */
    private fun loadVasUrl(url: String, tmsg: String, parameters: String) {
        val webView = view?.findViewById<WebView>(R.id.wv_external_detail)

        webView?.let {
            when (vasCd) {
                ExternalServiceId.NICE.strSvcId, ExternalServiceId.UPLUS_STOCK.strSvcId -> {
                    // NICE and UPLUS_STOCK get the token as a POST body, for example tmsg "abc"
                    // and parameters "x" give "TMSG=abc&parameters=x". Both values are
                    // form URL-encoded here.
                    val tmsgParameters = "TMSG=${URLEncoder.encode(tmsg, "UTF-8")}" + if (parameters.isEmpty()) "" else "&parameters=${URLEncoder.encode(parameters, "UTF-8")}"
                    webView.postUrl(url, tmsgParameters.toByteArray(Charsets.UTF_8))
                }

                "" -> {
                    // No service code, nothing to load.
                }

                else -> {
                    // Other services get the encoded query parameters added to url's own query, for
                    // example "/detail" becomes "/detail?vasToken=abc&parameters=x", or just
                    // "/detail?vasToken=abc" when parameters is empty.
                    val encurlParams = Uri.parse(url).buildUpon().apply {
                        // The Uri builder percent-encodes the values itself, so tmsg and
                        // parameters are passed raw here, unlike the URLEncoder calls in the POST
                        // branch.
                        appendQueryParameter("vasToken", tmsg)

                        if (parameters.isNotEmpty()) {
                            appendQueryParameter("parameters", parameters)
                        }
                    }.toString()

                    webView.loadUrl(encurlParams)
                }
            }
        }
    }

    companion object {
        private val TAG = MainVasDetailFragment::class.java.simpleName

        // History size at which the back history is cleared
        private const val VALID_BACK_HISTORY_SIZE = 40

        /**
         * Argument keys that callers use to build the bundle read in onCreate.
         */
        const val KEY_VAS_CD = "KEY_VAS_CD"
        const val KEY_GAPATH = "KEY_GAPATH"
        const val KEY_DETAIL_URL = "KEY_DETAIL_URL"
        const val KEY_SUB_SITE_URL = "KEY_SUB_SITE_URL"
        const val KEY_PUSH_DATA = "KEY_PUSH_DATA" // NOTE: PushData from bundle and parse push.
        const val KEY_PARAMETERS = "KEY_PARAMETERS" // NOTE: parameters only. no push data.
    }
}
