/*
 * Shows an external service's web page inside a WebView and keeps it in step with the user's
 * membership of that service. onCreate reads the fragment arguments and the cached service info,
 * and onViewCreated sets up the WebView and makes the first load. loadWebUrl sends the service
 * token either as a POST body or as a query parameter, depending on vasCd. After a paid join or an
 * authentication, the page is reloaded. WebView callbacks drive back-button state, history
 * trimming, cookie persistence, error display and a one-time analytics event. The shared state is
 * vasCd, loadUrl, vasInfo and isClearHistory, and the later steps rely on onCreate having set
 * them.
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

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.priralio.smartotp.R
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.externalSvcAccessToken
import com.priralio.smartotp.framework.api.getExternalSvcInfo
import com.priralio.smartotp.framework.api.externalSvcRetract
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

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.launch

class MainVasFinanceDetailFragment : BaseVasContentFragment() {
    /**
     * Set from the arguments in onCreate; its parameters go to the first load and to the reload
     * after a state change, but onLoadUrl never sends them.
     */
    private var pushData: PushData? = null
    /**
     * Keeps the page-view analytics event to one per fragment instance, even though onPageFinished
     * runs for every page.
     */
    private val gaSent = AtomicBoolean(false)

    /**
     * Hides the keyboard only while the WebView exists; the fragment is finished either way.
     */
    private fun hideKeyboardAndFinish() {
        val wv = view?.findViewById<WebView>(R.id.wv_external_detail)
        wv?.let { webView ->
            ((context?.getSystemService(Context.INPUT_METHOD_SERVICE)) as? InputMethodManager)?.hideSoftInputFromWindow(
                webView.windowToken,
                0
            )
        }

        finishThisFragment(R.anim.slide_up, R.anim.slide_down)
    }

    /**
     * Loads nothing when there is no view or when vasCd is empty and not one of the two POST
     * services.
     */
    private fun loadWebUrl(url: String, tmsg: String, parameters: String?) {
        Log.d(TAG, "loadUrl: $url, $parameters")

        val wv = view?.findViewById<WebView>(R.id.wv_external_detail)
        wv?.let { webView ->
            if (this.vasCd == ExternalServiceId.NICE.strSvcId || this.vasCd == ExternalServiceId.UPLUS_STOCK.strSvcId) {
                // These two services take the token as a form body, so "a b" is sent as
                // "TMSG=a%20b"; the push parameters are not sent on this path.
                webView.postUrl(url, "TMSG=${Uri.encode(tmsg)}".toByteArray())
            } else if (vasCd != "") {
                // The parameters are added to url's own query. For example, url "/detail", tmsg
                // "abc" and parameters "x=1" give "/detail?vasToken=abc&parameters=x%3D1". The
                // parameters entry is left out when it is null or empty.
                val para = Uri.parse(url).buildUpon().also {
                    it.appendQueryParameter("vasToken", tmsg)

                    if (!parameters.isNullOrEmpty()) {
                        it.appendQueryParameter("parameters", parameters)
                    }
                }.toString()

                webView.loadUrl(para)
            }
        }
    }

    /**
     * Shows the arrow icon when the WebView has history to go back to, and the home icon
     * otherwise.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        if (view != null && view.canGoBack()) {
            getView()?.findViewById<Button>(R.id.bt_back)?.setBackgroundResource(R.drawable.top_arrow)
        } else {
            getView()?.findViewById<Button>(R.id.bt_back)?.setBackgroundResource(R.drawable.top_home)
        }
    }

    /**
     * Only a successful paid join refreshes the service state; a cancelled or other result is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            PassUIRequestCode.REQ_EXT_SVC_JOIN.ordinal -> when (resultCode) {
                Activity.RESULT_OK -> {
                    onChangeVasState()
                }

                else -> {}
            }
        }
    }

    /**
     * Steps back in the WebView only while the error stub is still an uninflated ViewStub; once
     * onPageError or onTimeout has shown it, it is no longer a ViewStub and back closes the
     * fragment. Always returns true, so the host does no back handling of its own.
     */
    override fun onBackPressed(): Boolean {
        val vs_external_retry_error_detail =
            view?.findViewById<View>(R.id.vs_loading_error)

        if (view?.findViewById<WebView>(R.id.wv_external_detail)
                ?.canGoBack() == true
            && vs_external_retry_error_detail is ViewStub
        ) {
            view?.findViewById<WebView>(R.id.wv_external_detail)?.goBack()

        } else {
            hideKeyboardAndFinish()
        }

        return true
    }

    /**
     * Runs in order: service info, user type check, access token, then reload. Any API error is
     * handled by ErrorManager with the finish dialog id, and the coroutine stops.
     */
    override fun onChangeVasState() {
        lifecycleScope.launch {
            setDim(true)

            val apiRes = ApiManager.getExternalSvcInfo(
                context,
                ReqGetExternalSvcInfo(vasCd)
            )

            if (!ErrorManager.ApiErrorControl(
                    this@MainVasFinanceDetailFragment,
                    apiRes,
                    R.id.dialog_service_detail_finish_fragment,
                )
            ) {
                return@launch
            }

            // A user type of NONE means the user is not in the service, so a dialog is shown whose
            // positive button closes the fragment; if the message or dialog fails, the fragment
            // closes at once.
            if (vasInfo.userType == ExternalServiceUserType.NONE) {
                try {
                    val msg = getString(
                        R.string.external_svc_detail_retract_go_main,
                        vasInfo.title
                    )
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(true, msg),
                        "",
                        R.id.dialog_service_detail_finish_fragment
                    )
                } catch (e: Throwable) {
                    Log.e(TAG, Log.getStackTraceString(e))
                    finishThisFragment(R.anim.slide_up, R.anim.slide_down)
                }
                return@launch
            }

            setDim(true)

            // Only this response's error state is checked; the page is then loaded with
            // vasInfo.tmsg.
            val token = ApiManager.externalSvcAccessToken(
                context, ServiceAccessToken.ReqServiceAccessToken(
                    dataManager.getAppUserId(),
                    dataManager.getAppUserPartIdx(),
                    vasCd,
                    null
                )
            )

            if (!ErrorManager.ApiErrorControl(
                    this@MainVasFinanceDetailFragment,
                    token,
                    R.id.dialog_service_detail_finish_fragment,
                )
            ) {
                return@launch
            }

            // Makes onPageFinished clear the history once this page loads, so back can't return to
            // pages from before the state change.
            isClearHistory = true
            loadUrl = vasInfo.vasLinkUrl
            loadWebUrl(loadUrl, vasInfo.tmsg, pushData?.parameters)
        }
    }

    /**
     * The finish dialog id closes only this fragment; the network error id closes the whole
     * activity task.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_service_detail_finish_fragment -> finishThisFragment(
                R.anim.slide_up,
                R.anim.slide_down
            )

            R.id.dialog_service_detail_network_error -> baseActivity?.finishAffinity()

            else -> super.onClickDialogPositive(requestCode)
        }
    }

    /**
     * Leaves vasInfo unset when the arguments or the cached info are missing, and onViewCreated
     * checks for that case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments == null) {
            finishThisFragment(R.anim.slide_up, R.anim.slide_down)
            return
        }

        vasCd = arguments?.getString(KEY_VAS_CD, "") ?: ""
        loadUrl = arguments?.getString(KEY_DETAIL_URL, "") ?: ""
        // The default only applies when the key is absent; a stored empty string is replaced just
        // below.
        strGaPath = arguments?.getString(KEY_GAPATH, GAPATH.UNKNOWN.strGAPath) ?: GAPATH.UNKNOWN.strGAPath
        subSiteUrl = arguments?.getString(KEY_SUB_SITE_URL, "") ?: ""

        if (strGaPath.isEmpty()) {
            strGaPath = GAPATH.UNKNOWN.strGAPath
        }

        // A missing key or a value of another type gives null through as?, and any exception is
        // logged and also yields null.
        pushData = try {
            arguments?.getSerializable(KEY_PUSH_DATA) as? PushData
        } catch (e: Throwable) {
            Log.e(TAG, Log.getStackTraceString(e))
            null
        }

        val info = dataManager.getExternalSvcInfo(this.vasCd)
        if (info == null) {
            finishThisFragment(R.anim.slide_up, R.anim.slide_down)
            return
        } else {
            vasInfo = info
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_vas_detail, menu)
    }

    /**
     * Makes the toolbar the action bar and turns on the options menu, so onCreateOptionsMenu adds
     * menu_vas_detail.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_vas_detail, container, false)
        (baseActivity?.setSupportActionBar(root.findViewById<Toolbar>(R.id.tb_title)))
        setHasOptionsMenu(true)
        return root
    }

    /**
     * Reloads with the current tmsg but never with the push parameters.
     */
    override fun onLoadUrl(url: String) {
        loadWebUrl(url, vasInfo.tmsg, null)
    }

    /**
     * Each item logs an analytics event formatted with vasCd. The alarm, terms and retract items
     * all open the same settings screen. The FAQ item sends mail only when a context exists, but
     * still reports the click as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_exit -> {
                googleAnalytics(
                    GA.GA.strCode,
                    String.format(GA.VIEW_VAS_CD_END_CLICK.strCode, vasCd)
                )
                finishThisFragment(R.anim.slide_up, R.anim.slide_down)
                true
            }

            R.id.menu_item_alram_setting -> {
                googleAnalytics(
                    GA.GA.strCode,
                    String.format(GA.VIEW_VAS_CD_PUSH_CLICK.strCode, vasCd)
                )

                move2VasSetting(vasCd)

                true
            }

            R.id.menu_item_terms_n_policy -> {
                googleAnalytics(
                    GA.GA.strCode,
                    String.format(GA.VIEW_VAS_CD_TERMS_CLICK.strCode, vasCd)
                )

                move2VasSetting(vasCd)

                true
            }

            R.id.menu_item_vas_setting_n_retract -> {
                googleAnalytics(
                    GA.GA.strCode,
                    String.format(GA.VIEW_VAS_CD_CANCEL_CLICK.strCode, vasCd)
                )

                move2VasSetting(vasCd)

                true
            }

            R.id.menu_item_faq -> {
                context?.also {
                    googleAnalytics(
                        GA.GA.strCode,
                        String.format(GA.VIEW_VAS_CD_CONTACT_CLICK.strCode, vasCd)
                    )
                    PassUICompat.sendEmail(it)
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * runCatching drops any exception so a late callback can't crash; the error stub is shown only
     * until the fragment is destroyed.
     */
    override fun onPageError() {
        runCatching {
            if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
                val vs_llaoding_error = view?.findViewById<View>(R.id.vs_loading_error)
                vs_llaoding_error?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs after each page load: optional history reset, history cap, cookie persistence and the
     * one-time analytics event.
     */
    override fun onPageFinished() {
        if (isClearHistory) {
            isClearHistory = false
            view?.findViewById<WebView>(R.id.wv_external_detail)?.clearHistory()
        }

        // 히스토리가 40개 이상이면 알림 후 히스토리를 지운다
        val wv = view?.findViewById<WebView>(R.id.wv_external_detail)
        // With 40 or more entries, such as 40, a toast is shown and the history cleared; with 39
        // nothing happens. Without a context the history is kept.
        val listSize = (wv?.copyBackForwardList()?.size ?: 0)
        if (
            listSize >= 40
            && context != null
        ) {
            context?.also {
                Toast.makeText(it, R.string.external_svc_detail_overflow_history, Toast.LENGTH_LONG).show()
            }

            view?.findViewById<WebView>(R.id.wv_external_detail)?.clearHistory()
        }

        // Persists cookies after every page: older platforms sync through CookieSyncManager, newer
        // ones flush CookieManager to storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            CookieManager.getInstance().flush()
        }

        // Checked and set on the main thread; the value getAndSet returns is not used.
        if (gaSent.get() == false) {
            googleAnalytics(
                GA.GA.strCode,
                String.format(GA.VIEW_VAS_CD.strCode, vasCd)
            )
            gaSent.getAndSet(true)
        }
    }

    override fun onPageStarted() {}

    /**
     * Pairs with startSync in onResume; on older platforms cookie syncing runs only while the
     * fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync()
        }
    }

    /**
     * Stops the hung load and shows the same error view as onPageError, which also changes back
     * behaviour in onBackPressed.
     */
    override fun onTimeout() {
        runCatching {
            if (lifecycle.currentState != Lifecycle.State.DESTROYED) {

                view?.findViewById<WebView>(R.id.wv_external_detail)?.stopLoading()
                view?.findViewById<View>(R.id.vs_loading_error)?.visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * The vasInfo check covers the case where onCreate finished the fragment early. The WebView is
     * configured before the first load, with the dim overlay turned on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!isInitializedVasInfo()) {
            finishThisFragment(R.anim.slide_up, R.anim.slide_down)
            return
        }

        baseActivity?.supportActionBar?.also {
            it.setDisplayShowCustomEnabled(true)
            it.setDisplayShowTitleEnabled(false)
        }
        view.findViewById<TextView>(R.id.tv_title)?.text = vasInfo.title.fromHtml()
        // The on-screen back button follows the same rules as the system back key.
        view.findViewById<Button>(R.id.bt_back)?.setOnClickListener { onBackPressed() }

        context?.also {
            // CookieSyncManager needs this instance before the sync, startSync or stopSync calls
            // made elsewhere here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(it)
            }
        }

        CookieManager.getInstance().setAcceptCookie(true)

        configurationWebView(view.findViewById<WebView>(R.id.wv_external_detail))

        setDim(true)

        loadWebUrl(loadUrl, vasInfo.tmsg, pushData?.parameters)
    }

    /**
     * Reloads the current URL only after a successful authentication, without the push parameters.
     */
    override fun postProcessAuthenticate(isSuccess: Boolean) {
        super.postProcessAuthenticate(isSuccess)

        // 인증 성공하면 웹뷰에 로드한다.
        if (isSuccess) {
            onLoadUrl(loadUrl)
        }
    }

    /**
     * Starts the paid-join flow in ProvisioningActivity; its result comes back to onActivityResult
     * under the REQ_EXT_SVC_JOIN ordinal. Nothing happens without a context.
     */
    override fun processVasChargeJoin() {
        val requestCode = PassUIRequestCode.REQ_EXT_SVC_JOIN.ordinal

        context?.also {
            val intent = Intent(it, ProvisioningActivity::class.java).also { intent ->
                intent.putExtras(
                    bundleOf(
                        "KEY_WORK_TYPE" to "EXTERNAL_SVC_JOIN",
                        "JOIN_TYPE" to VasProcessType.PAID,
                        "EXTERNAL_SVC_ID" to this.vasCd,
                        "JOIN_FROM_GA_PATH" to this.strGaPath,
                        "SUB_SITE_URL" to this.subSiteUrl,
                    )
                )
            }
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Sends the user's current user type with the retract request. On success it clears cookies
     * and shows a dialog whose positive button closes the fragment; if that step fails, the
     * fragment closes at once.
     */
    override fun processVasRetract() {
        lifecycleScope.launch {
            val retractRes = ApiManager.externalSvcRetract(
                context,
                ReqExternalSvcRetract(vasCd, vasInfo.userType)
            )

            if (!ErrorManager.ApiErrorControl(
                    this@MainVasFinanceDetailFragment,
                    retractRes,
                    R.id.dialog_service_detail_finish_fragment,
                )
            ) {
                return@launch
            }

            try {
                clearCookieData()

                val msg = getString(
                    R.string.external_svc_detail_retract,
                    vasInfo.title
                )
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(true, msg),
                    "",
                    R.id.dialog_service_detail_finish_fragment
                )
            } catch (e: Throwable) {
                Log.e(TAG, Log.getStackTraceString(e))
                finishThisFragment(R.anim.slide_up, R.anim.slide_down)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Argument keys that callers put in this fragment's Bundle; KEY_PUSH_DATA must hold a
     * Serializable PushData, or onCreate treats it as absent.
     */
    companion object {
        val TAG = MainVasFinanceDetailFragment::class.java.simpleName

        const val KEY_VAS_CD = "KEY_VAS_CD"

        const val KEY_DETAIL_URL = "KEY_DETAIL_URL"

        const val KEY_GAPATH = "KEY_GAPATH"

        const val KEY_SUB_SITE_URL = "KEY_SUB_SITE_URL"

        const val KEY_PUSH_DATA = "KEY_PUSH_DATA"
    }
}
