/*
 * Builds a settings screen that lists the service terms and three action rows, and handles
 * withdrawal of mandatory consent. getList fetches the terms after the view posts. setFirstList
 * inflates one row per service-terms entry into ll_main and records it in viewStructs, then
 * addNoticeItem appends the fixed action rows. Tapping a term row goes through onClickItem, which
 * finds its ViewStruct and opens TermDetailFragment. The retraction row opens a confirm dialog;
 * its positive button calls the cancel service, may reset local info, and shows a result dialog
 * whose request code decides whether the app restarts at IntroActivity.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import com.priralio.smartotp.util.*
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getServiceTerms
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.api.resetInfo
import com.priralio.smartotp.framework.constants.TermType
import com.priralio.smartotp.framework.network.protocol.AllCancelSvc
import com.priralio.smartotp.framework.network.protocol.GetTerms
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.MainFragment.setting.terms.SettingReAgreeOptionalTermsFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.terms.TermDetailFragment
import kotlinx.coroutines.launch
import java.util.Locale

class MainSettingTermsFragment : MainSettingViewBaseListFragment() {
    override fun getList() {
        // The work is posted to the view's queue so rows are added into ll_main only once the view
        // exists; if view is already null, nothing is loaded.
        view?.post {
            lifecycleScope.launch {

                this@MainSettingTermsFragment.setDim(true)

                val request = Request("", "", "")

                val reqRespPair: Result<GetTerms.ResGetTerms> = ApiManager.getServiceTerms(context, request)

                // When the error handler rejects the result, the coroutine stops here, so neither
                // the term rows nor the three action rows are added.
                if (!ErrorManager.ApiErrorControl(this@MainSettingTermsFragment, reqRespPair))
                    return@launch


                // The term rows are added before the action rows, so the terms always appear above
                // them in ll_main.
                reqRespPair.apiResponse?.let {
                    setFirstList(it)
                }


                // The personal row opens an external page with ACTION_VIEW; if no activity can
                // handle it, the exception is caught and the tap does nothing.
                this@MainSettingTermsFragment.addNoticeItem(R.string.home_setting_step1_terms_personal, TAG_PERSONAL) {
                    val url = URL
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {

                    }
                }

                //필수 이용 약관 철회
                this@MainSettingTermsFragment.addNoticeItem(R.string.home_setting_step2_terms_retract_necessary, TAG_NECESSARY) {
                    showRetractNecessaryDialog()
                }

                //재동의 이용 약관
                this@MainSettingTermsFragment.addNoticeItem(R.string.home_setting_step2_terms_opt_reagree, TAG_REAGREE_OPTIONAL_TERMS) {
                    showReAgreeOptionalTerms()
                }
            }
        }
    }

    /**
     * Builds the term rows from the response and fills viewStructs, which later lets onClickItem
     * turn a tapped row back into its term.
     */
    private fun setFirstList(resGetTerms: GetTerms.ResGetTerms) {
        // A fresh map replaces the old one on every load, so lookups only match rows from the
        // latest response; keys are the row views themselves.
        viewStructs = HashMap()

        resGetTerms.appServiceTerms?.let {
            Terms.fromRp(it)?.let { list ->
                for (term in list) {
                    // Only entries of type SERVICE_TERMS become rows; every other term type is
                    // skipped.
                    if (TermType.SERVICE_TERMS == term.termType) {
                        val layout = this@MainSettingTermsFragment.layoutInflater
                            .inflate(R.layout.fragment_main_setting_step1_notice_sub_layout_66dp, null)

                        layout.findViewById<View>(R.id.v_line)?.visibility = View.GONE
                        layout.findViewById<TextView>(R.id.tv_title)?.maxLines = 2
                        layout.findViewById<TextView>(R.id.tv_title)?.text = term.title
                        layout.findViewById<TextView>(R.id.tv_date)?.text = ""
                        layout.findViewById<TextView>(R.id.tv_date)?.visibility = View.GONE
                        val term_html = term.content

                        val tvContent = layout.findViewById<TextView>(R.id.tv_content)
                        tvContent.visibility = View.GONE

                        // The ViewStruct keeps the term's HTML content, which onClickItem later
                        // passes as KEY_TERM_CONTENT.
                        val vs = ViewStruct(
                            layout,
                            layout.findViewById(R.id.tv_title),
                            layout.findViewById(R.id.tv_date),
                            term_html
                        )
                        viewStructs[layout] = vs

                        layout.setOnClickListener { v ->
                            onClickItem(v)
                        }

                        // If the view is gone, the row is still stored in viewStructs but is never
                        // attached.
                        view?.findViewById<LinearLayout>(R.id.ll_main)?.addView(layout)
                    }
                }
            }
        }
    }

    /**
     * Adds one fixed action row whose tap runs clickListener directly instead of going through
     * onClickItem.
     */
    private fun addNoticeItem(@StringRes resString: Int, tag: Any?, clickListener: View.OnClickListener) {
        val layout = this@MainSettingTermsFragment.layoutInflater.inflate(R.layout.fragment_main_setting_step1_notice_sub_layout_66dp, null)
        tag?.let {
            layout.tag = it
        }
        // Rows tagged necessary or ad hide the arrow icon; among the calls shown here, only the
        // mandatory-retraction row uses one of these tags.
        if(TAG_NECESSARY == tag || TAG_AD == tag) {
            layout.findViewById<ImageView>(R.id.iv_arrow)?.visibility = View.GONE
        }

        layout.findViewById<View>(R.id.v_line)?.visibility = View.GONE
        layout.findViewById<TextView>(R.id.tv_title)?.maxLines = 2
        layout.findViewById<TextView>(R.id.tv_title)?.text = getString(resString)
        layout.findViewById<TextView>(R.id.tv_date)?.visibility = View.GONE
        layout.findViewById<TextView>(R.id.tv_content)?.visibility = View.GONE

        // Notice rows use their own listener and are not added to viewStructs.
        layout.setOnClickListener(clickListener)

        view?.findViewById<LinearLayout>(R.id.ll_main)?.addView(layout)
    }

    private fun showReAgreeOptionalTerms() {
        googleAnalytics(GA.GA.strCode, GA.ALL_TERMS_OPTIONAL_CLICK.strCode)
        val detailFragment = SettingReAgreeOptionalTermsFragment()
        // Any exception thrown while adding the fragment is discarded, so the tap then has no
        // visible effect.
        runCatching {
            baseActivity?.addFragment(detailFragment)
        }
    }

    private fun showRetractNecessaryDialog() {
        googleAnalytics(GA.GA.strCode, GA.ALL_TERMS_ESSENTIAL_CLICK.strCode)
        val dialog = PassAlertDialogFragment.buildDialog(false, getString(R.string.dialog_home_setting_step2_terms_retract_mandatory))
        // This request code sends the dialog's positive button to the first branch of
        // onClickDialogPositive.
        this@MainSettingTermsFragment.showDialogFragment(dialog, requestCode = R.id.dialog_my_terms_retract_necessary)
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when(requestCode) {
            R.id.dialog_my_terms_retract_necessary -> {
                lifecycleScope.launch {
                    setDim(true, getString(R.string.dialog_home_setting_step2_terms_retract_all_cancel_dim_desc))
                    val reqRespPair: Result<AllCancelSvc.ResAllCancelSvc> = ApiManager.executeNetwork(
                        context,
                        ReqNetworkExecutor({ AllCancelSvc() }, Request(dataManager.appUserId, dataManager.appUserPartIdx, ""))
                    )

                    // On a non-success code, the error handler runs and no result dialog is shown.
                    if(ResultCode.SUCCESS != reqRespPair.resultCode) {
                        ErrorManager.ApiErrorControl(this@MainSettingTermsFragment, reqRespPair)
                        return@launch
                    }


                    val rep = reqRespPair.apiResponse as? AllCancelSvc.ResAllCancelSvc
                    // A null response or null or empty contents goes to the else branch, which is
                    // treated as every service being cancelled.
                    rep?.contents.let {
                        if(!it.isNullOrEmpty()) {
                            var error = R.string.dialog_home_setting_step2_terms_retract_mandatory_internal_error
                            var sb = StringBuilder()
                            var resetCode = R.id.dialog_no_request
                            var hasExterWebError = false
                            var hasInternalError = false
                            // Entries without a title add neither a name nor an error flag. The
                            // error text is the internal-error message whenever any titled entry
                            // has a reason other than "web".
                            it.forEachIndexed { idx, result ->
                                result.vasTitle?.let { name ->
                                    if (sb.isNotEmpty())
                                        sb.append(", ")
                                    sb.append(name)

                                    // a missing or unknown reason code counts as an internal error
                                    val reason = result.reasonCd?.lowercase(Locale.getDefault())
                                    // For example, entries A with reason "web" and B with reason
                                    // "etc" give names "A, B" and the internal message, because B
                                    // sets hasInternalError. With entries B "etc" then C "web",
                                    // the internal message also stays, because the flag stops
                                    // "web" from overwriting it.
                                    if (reason == "web") {
                                        if (!hasInternalError)
                                            error = R.string.dialog_home_setting_step2_terms_retract_mandatory_external_web_error
                                        hasExterWebError = true
                                    } else {
                                        error = R.string.dialog_home_setting_step2_terms_retract_mandatory_internal_error
                                        hasInternalError = true
                                    }
                                }
                            }

                            // Local info is reset only when every titled failure was a web
                            // failure; with any internal failure, resetCode stays
                            // dialog_no_request and no restart follows.
                            if (hasExterWebError && !hasInternalError) {
                                val resultPair = ApiManager.resetInfo(context)
                                if (!ErrorManager.ApiErrorControl(this@MainSettingTermsFragment, resultPair)) {
                                    return@launch
                                } else {
                                    resetCode = R.id.dialog_all_cancel_reset
                                }
                            }


                            setDim(false)
                            // The chosen message is formatted with the comma-joined service names,
                            // so the string resource must take one string argument.
                            val dialog = PassAlertDialogFragment.buildDialog(true, String.format(getString(error), sb.toString()))
                            this@MainSettingTermsFragment.showDialogFragment(dialog, "", resetCode)

                        } else {
                            // Nothing failed, so local info is reset; if the reset fails, the
                            // error handler runs and no success dialog appears.
                            val resultPair = ApiManager.resetInfo(context)
                            if (!ErrorManager.ApiErrorControl(this@MainSettingTermsFragment, resultPair)) {
                                return@launch
                            }

                            val dialog = PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_home_setting_step2_terms_retract_mandatory_success))
                            this@MainSettingTermsFragment.showDialogFragment(dialog, "", R.id.dialog_all_cancel_reset)
                        }
                    }
                }
            }
            // Reached from the result dialogs above; this restarts the app at the intro screen.
            R.id.dialog_all_cancel_reset -> {
                val base = this@MainSettingTermsFragment.baseActivity
                base?.let {
                    val intentNew = Intent(this@MainSettingTermsFragment.context, IntroActivity::class.java)
                    // NEW_TASK together with finishAffinity clears this task's activities, so only
                    // IntroActivity remains; the zero transition removes the closing animation.
                    intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intentNew)
                    it.finishAffinity()

                    it.overridePendingTransition(0, 0)
                }
            }
            else -> {
                // Any other code, including dialog_no_request from the partial-failure dialog, is
                // handled by the base class.
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    override fun onClickItem(v: View) {
        "onClickItem : $v".log()

        // The lookup is by the clicked row view; action rows are never stored, so they get null
        // here and return.
        val vs = viewStructs[v]

        "vs is $vs".log()
        if (vs == null) return

        vs.let {
            baseActivity?.let {
                runCatching {
                    // The detail screen gets the row's displayed title and the stored term content
                    // under these two argument keys.
                    val fragment = TermDetailFragment().apply {
                        arguments = bundleOf(
                            Pair("KEY_GNB_TITLE", vs.titleView.text.toString()),
                            Pair("KEY_TERM_CONTENT", vs.value),
                        )
                    }

                    it.addFragment(fragment)
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets the screen header title to the terms heading.
        requireView().findViewById<TextView>(R.id.tv_title)?.text = resources.getString(R.string.home_total_cscenter_terms)

        // This list has no use for the auth button, so it is hidden.
        authButton?.visibility = View.GONE
    }

    companion object {
        private const val TAG_PERSONAL = "personal"
        private const val TAG_AD = "ad"
        private const val TAG_NECESSARY = "necessary"
        private const val TAG_REAGREE_OPTIONAL_TERMS = "reagree_opt_terms"


        /**
         * The address of the external page that the personal row opens in a browser.
         */
        private const val URL = "https://www.telecom.example/com/lins/lins/RetrieveCoUserInfo.hpi"

        /**
         * Public tag set to the class's simple name.
         */
        val TAG: String = MainSettingTermsFragment::class.java.simpleName
    }
}
