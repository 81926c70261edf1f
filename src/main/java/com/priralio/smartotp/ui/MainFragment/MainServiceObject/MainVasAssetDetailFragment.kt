/*
 * Shows a service's asset detail page in a WebView, with a back button, a title and a checkbox
 * that sets whether the asset data is visible. onCreate reads the fragment arguments into fields
 * shared with the base class (vasCd, loadUrl, strGaPath, subSiteUrl, vasInfo). It finishes the
 * fragment when the arguments or the service info are missing, and onViewCreated checks that
 * vasInfo was set before it wires the views and calls onLoadUrl. Page callbacks then handle
 * history limits, errors and timeouts, and a successful authentication reloads the page with
 * vasInfo.tmsg attached.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.framework.vo.auth.CardBanner
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.util.fromHtml

class MainVasAssetDetailFragment: BaseVasContentFragment() {

    companion object {
        val TAG: String = MainVasAssetDetailFragment::class.java.simpleName

        const val KEY_VAS_CD = "KEY_VAS_CD"
        const val KEY_DETAIL_URL = "KEY_DETAIL_URL"
        const val KEY_GNB_TITLE = "KEY_GNB_TITLE"
        const val KEY_CARD_SEQ = "KEY_CARD_SEQ"
        const val KEY_GAPATH = "KEY_GAPATH"
        const val KEY_SUB_SITE_URL = "KEY_SUB_SITE_URL"
    }

    private var assetsInfo: CardBanner? = null
    /**
     * Title shown in tv_title as HTML, taken from the arguments and falling back to vasInfo.title.
     */
    private var gnbTitle: String = ""
    /**
     * Card sequence passed with vasCd to dataManager.getAssetsInfo; it is empty when the argument
     * is absent.
     */
    private var cardSeq:String = ""

    /*****************************************************************************************
     * override: [Fragment] Override Method
     *****************************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If arguments are null, the elvis branch at the end finishes the fragment too.
        arguments?.let { arg ->
            //VAS Code
            vasCd = arg.getString(KEY_VAS_CD, "") ?: ""

            //Contents Detail URL
            loadUrl = arg.getString(KEY_DETAIL_URL, "") ?: ""

            //Card Sequence
            cardSeq = arg.getString(KEY_CARD_SEQ) ?: ""

            // The default only covers a missing key; the check below also turns an explicitly
            // empty value into the UNKNOWN path.
            strGaPath = arg.getString(KEY_GAPATH, GAPATH.UNKNOWN.strGAPath) ?: GAPATH.UNKNOWN.strGAPath
            subSiteUrl = arg.getString(KEY_SUB_SITE_URL, "") ?: ""
            if(strGaPath.isEmpty()) { strGaPath = GAPATH.UNKNOWN.strGAPath }

            // Get ExternalServiceInfo
            val findVasInfo = dataManager.getExternalSvcInfo(vasCd)
            // With no matching service info the fragment finishes and returns early, leaving
            // vasInfo unset; onViewCreated detects this through isInitializedVasInfo.
            if(null == findVasInfo) {
                finishThisFragment(R.anim.slide_up, R.anim.slide_down)
                return
            } else {
                vasInfo = findVasInfo
            }

            // Get Title
            gnbTitle = arg.getString(KEY_GNB_TITLE, vasInfo.title) ?: vasInfo.title

        } ?: finishThisFragment(R.anim.slide_up, R.anim.slide_down)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vas_asset_detail, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Already has been finished
        if(!isInitializedVasInfo()) {
            // Reached after either early exit in onCreate, so no view is wired and no URL is
            // loaded.
            finishThisFragment(R.anim.slide_up, R.anim.slide_down)
            return
        }

        //Initialize WebView
        configurationWebView(requireView().findViewById(R.id.wv_contents))

        requireView().findViewById<ImageButton>(R.id.img_btn_back)?.apply {
            setOnClickListener {
                onBackPressed()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_title)?.apply {
            text = gnbTitle.fromHtml()
        }

        // curAssetsData may be null; the checkbox then starts checked and toggling it changes
        // nothing.
        val curAssetsData = dataManager.getAssetsInfo(vasCd, cardSeq)
        requireView().findViewById<CheckBox>(R.id.cb_show_main)?.apply {
            // Checked unless the flag is explicitly false, so a null record or a null flag shows
            // as checked.
            isChecked =(false != curAssetsData?.isVisibleAssetsData)

            // Writes straight onto the record returned by dataManager; no save call is made here.
            setOnCheckedChangeListener { button, isChecked ->
                curAssetsData?.isVisibleAssetsData = isChecked
            }
        }

        //Appropriate to show contents on WebView
        onLoadUrl(loadUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The WebView goes back only while vs_loading_error is still an uninflated ViewStub; once the
     * error view has been made visible, it is no longer a ViewStub and back closes the fragment.
     * Returns true, so the press is consumed in both cases.
     */
    override fun onBackPressed(): Boolean {
        val gvs = view?.findViewById<View>(R.id.vs_loading_error)
        val wv = view?.findViewById<WebView>(R.id.wv_contents)
        if(null != wv && wv.canGoBack() && gvs is ViewStub) {
            wv.goBack()
        } else {
            finishThisFragment(R.anim.slide_up, R.anim.slide_down)
        }
        return true
    }

    override fun onPageStarted() {

    }

    override fun onPageFinished() {
        // Clears the history only after the page finishes, so the entries before the new page are
        // dropped and back cannot reach them.
        if(isClearHistory) {
            isClearHistory = false
            view?.findViewById<WebView>(R.id.wv_contents)?.apply {
                this.clearHistory()
            }
        }

        //Check number of history entries
        val historyLength:Int = view?.findViewById<WebView>(R.id.wv_contents)?.copyBackForwardList()?.let {
            return@let it.size
        }?:0

        // At 40 or more back/forward entries a toast is shown and the history is cleared. For
        // example, 39 entries does nothing, while the load that makes 40 triggers the clear, after
        // which back closes the fragment.
        if(40 <= historyLength) context?.let { ctx ->
            Toast.makeText(ctx, R.string.external_svc_detail_overflow_history, Toast.LENGTH_LONG).show()
            view?.findViewById<WebView>(R.id.wv_contents)?.apply {
                this.clearHistory()
            }
        }
    }

    /**
     * Making the ViewStub visible inflates the error layout; the catch swallows failures such as
     * requireView throwing when no view exists.
     */
    override fun onPageError() {
        try {
            // Only touch views while the fragment is not destroyed
            if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
                requireView().findViewById<View>(R.id.vs_loading_error)?.apply {
                    visibility = View.VISIBLE
                }
            }
        } catch(e: Throwable) { }
    }

    /**
     * Stops the pending load before showing the same error stub as onPageError.
     */
    override fun onTimeout() {
        try {
            // Only touch views while the fragment is not destroyed
            if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
                requireView().findViewById<WebView>(R.id.wv_contents)?.apply {
                    stopLoading()
                }
                requireView().findViewById<View>(R.id.vs_loading_error)?.apply {
                    visibility = View.VISIBLE
                }
            }
        } catch(e: Throwable) { }
    }

    override fun onChangeVasState() {

    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {

    }

    override fun postProcessAuthenticate(isSuccess: Boolean) {
        super.postProcessAuthenticate(isSuccess)
        // On success, reloads loadUrl through the same path as the first load, so the token is
        // sent again.
        if(isSuccess) {
            // Reload the page once authenticated
            onLoadUrl(loadUrl)
        }
    }

    override fun onLoadUrl(url: String) {
        Log.d(TAG, "onLoadUrl: $url")

        // If the view does not exist yet or is already destroyed, nothing loads.
        view?.findViewById<WebView>(R.id.wv_contents)?.apply {
            try {
                if(ExternalServiceId.NICE.strSvcId == vasCd ||
                    ExternalServiceId.UPLUS_STOCK.strSvcId == vasCd) {
                    val postData = "TMSG=${Uri.encode(vasInfo.tmsg)}".toByteArray()
                    this.postUrl(url,postData)
                } else if(vasCd != "") {
                    val uri = Uri.parse(url).buildUpon()
                    uri.appendQueryParameter("vasToken", vasInfo.tmsg)
                    val httpParam = uri.toString()
                    this.loadUrl(httpParam)
                }

            } catch(e: Throwable) { }
        }
    }

    override fun showExternalWebBrowser(url: String) {

    }

    override fun move2VasSetting(vasCd: String) {

    }

}
