/*
 * Shows the agreement screen for joining a free value-added service, identified by a code passed
 * in the fragment arguments. The terms list and agreement state live in an activity-scoped view
 * model, while a fragment-scoped environment view model is loaded with the same code. onCreate
 * reads the arguments and shows an error dialog when the code is empty or has no stored service
 * info. onCreateView then copies the code and request type into the shared view model before
 * binding it. Tapping agree requires every mandatory term to be accepted before authentication
 * starts; a successful result runs the agreement, and its completion event triggers the view
 * model's end action.
 */
package com.priralio.smartotp.ui.service

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentVasJoinTermsFreeBinding
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.terms.OnItemEventListener
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermDetailFragment
import com.priralio.smartotp.ui.common.terms.TermGroupItem
import com.priralio.smartotp.ui.common.terms.TermsAdapter
import com.priralio.smartotp.ui.viewmodel.terms.VasFreeTermsEnvViewModel
import com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel

class VasJoinTermsFreeFragment : BaseFragment() {
    /**
     * Scoped to the hosting activity, so the terms list and agreement flags are shared with
     * whatever else in that activity reads this view model, and they outlive this fragment's view.
     */
    private val vasJoinViewModel: VasJoinTermsViewModel by activityViewModels()
    /**
     * Scoped to this fragment; its data is requested in onViewCreated using vasCd.
     */
    private val envViewModel: VasFreeTermsEnvViewModel by viewModels()

    private lateinit var dataBinding: FragmentVasJoinTermsFreeBinding

    /**
     * Stays empty when the arguments lack KEY_VAS_CD, and onCreate treats that as an error.
     */
    private var vasCd: String = ""
    private val requestType = VasProcessType.FREE
    private var gaPath: String? = GAPATH.UNKNOWN.strGAPath

    /**
     * The first read happens in onCreate, after vasCd has been set from the arguments. The lookup
     * result, including null, is cached from then on.
     */
    private val vasInfo: VasInfo? by lazy {
        dataManager.getExternalSvcInfo(vasCd)
    }

    /**
     * The listener is registered once, when the adapter is first created in onViewCreated.
     */
    private val termsAdapter: TermsAdapter by lazy {
        TermsAdapter().apply {
            setOnItemEventListener(onItemEventListener)
        }
    }

    /**
     * Positions are indexes into vasJoinViewModel.termsList, which is the same list handed to the
     * adapter, so a tapped row maps to the item it shows.
     */
    val onItemEventListener: OnItemEventListener = object : OnItemEventListener {
        override fun onCheckedChange(position: Int, isChecked: Boolean) {
        }

        override fun onClick(position: Int) {
            Log.d(TAG, "onClick [$position]")
            vasJoinViewModel.termsList.value?.get(position)?.let {
                // Group rows do nothing on tap. Only child rows open the full text of their term.
                if (it is TermGroupItem<*>) {
                    return
                } else if (it is TermChildItem<*>) {
                    // Nothing happens when baseActivity is null. Any exception thrown while
                    // building or adding the detail fragment is swallowed.
                    baseActivity?.runCatching {
                        val term = it.term
                        val title = term.title
                        val f = TermDetailFragment().apply {
                            arguments = bundleOf(
                                "KEY_GNB_TITLE" to title,
                                "KEY_TERM_CONTENT" to term.content
                            )
                        }
                        addFragment(f)
                    }
                }
            }
        }
    }

    /**
     * Uses dialog_base_finish_fragment as the request code, so its positive button is not
     * intercepted by onClickDialogPositive and goes to the base handler.
     */
    private fun showNonTerminateErrorDialog() {
        val msg = resources.getString(R.string.dialog_common_error_non_terminate_app)
        val dialog = PassAlertDialogFragment.buildDialog(true, msg)
        showDialogFragment(dialog, "", R.id.dialog_base_finish_fragment)
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            // For the mandatory-terms warning, returns without calling super, so the user stays on
            // this screen. Every other code falls through to the base class.
            R.id.dialog_service_terms_required_agree_mandatory -> {
                return
            }
        }

        super.onClickDialogPositive(requestCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skipped when there are no arguments. getString with a default returns that default when
        // the key is absent.
        arguments?.runCatching {
            vasCd = getString(KEY_VAS_CD, "")
            gaPath =
                getString(KEY_FROM_GA_PATH, GAPATH.UNKNOWN.strGAPath)
        }

        // Covers an empty string passed explicitly under KEY_FROM_GA_PATH, which the default above
        // would not replace.
        if (gaPath.isNullOrEmpty()) {
            gaPath = GAPATH.UNKNOWN.strGAPath
        }

        // Returns before vasInfo is read, so the lookup is never made with an empty code.
        if (vasCd.isEmpty()) {
            showNonTerminateErrorDialog()
            return
        }

        if (vasInfo == null) {
            showNonTerminateErrorDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = DataBindingUtil.inflate<FragmentVasJoinTermsFreeBinding>(
            inflater, R.layout.fragment_vas_join_terms_free, container, false
        ).apply {
            // Lets LiveData used in the layout bindings update the views.
            lifecycleOwner = this@VasJoinTermsFreeFragment

            // Inside this apply, a bare vasCd would resolve to the view model's own property, so
            // the fragment's values are qualified. They are set before model is assigned, so the
            // bindings already see them.
            vasJoinViewModel.apply {
                vasCd = this@VasJoinTermsFreeFragment.vasCd
                requestType = this@VasJoinTermsFreeFragment.requestType
            }
            model = vasJoinViewModel
            env = envViewModel
        }

        return dataBinding.root
    }

    /**
     * A failed authentication is ignored.
     */
    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        Log.d(TAG, "onResultAuthenticate : $isSuccess")
        if (isSuccess) {
            runCatching {
                googleAnalytics(
                    GA.GA.strCode,
                    String.format(GA.PATH_SVC_EXT_CD_FREE_AUTH_SUC.strCode, gaPath, vasCd)
                )
            }

            // Posting defers the agreement call until the current callback has finished. If the
            // view is already gone, the call does not run.
            view?.post { vasJoinViewModel.processTermsAgree() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so the environment data is reloaded after the view is
        // recreated.
        envViewModel.loadData(vasCd)

        observeViewModelEvent(viewLifecycleOwner, vasJoinViewModel)
        observeViewModelEvent(viewLifecycleOwner, envViewModel)

        dataBinding.btnNegative.setOnClickListener {
            finishThisFragment()
        }

        dataBinding.rvTerms.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = termsAdapter
            itemAnimator = null // not use animation

        }

        vasJoinViewModel.termsList.observe(viewLifecycleOwner) {
            Log.d(TAG, it.toString())
            // The whole list may change, so all rows are rebound.
            termsAdapter.setTermList(it)
            termsAdapter.notifyDataSetChanged()
        }

        vasJoinViewModel.isAgreeChanged.observe(viewLifecycleOwner) {
            // Rebinds rows 0 up to the list size, so checkbox states follow agreement changes. A
            // null list gives a count of 0, and no rows are rebound.
            termsAdapter.notifyItemRangeChanged(0, vasJoinViewModel.termsList.value?.size ?: 0)
        }

        dataBinding.btnAgree.setOnClickListener {
            if (vasJoinViewModel.isMandatoryAllAgree()) {
                runCatching {
                    googleAnalytics(
                        GA.GA.strCode,
                        String.format(GA.PATH_SVC_EXT_CD_FREE_AUTH.strCode, gaPath, vasCd)
                    )
                }

                // When vasInfo is null, the title and price are passed as empty strings.
                startAuthenticate(
                    AuthRequestInfo.VasInfo(
                        vasInfo?.title.orEmpty(),
                        vasInfo?.price.orEmpty(),
                        requestType
                    )
                )
            } else {
                // The warning dialog uses the request code that onClickDialogPositive intercepts.
                runCatching {
                    val msg = resources.getString(R.string.dialog_necessray_terms_argee)
                    val dialog = PassAlertDialogFragment.buildDialog(true, msg)
                    showDialogFragment(
                        dialog,
                        "",
                        R.id.dialog_service_terms_required_agree_mandatory
                    )
                }
            }
        }

        dataBinding.ibClose.setOnClickListener {
            finishThisFragment()
        }

        // Logged once per view creation and keyed only by vasCd, unlike the gaPath-based events.
        runCatching {
            googleAnalytics(
                GA.GA.strCode,
                String.format(GA.ALL_FREE_AGREE.strCode, vasCd)
            )
        }
    }

    /**
     * param is not used, and event ids not listed here are ignored.
     */
    override fun onViewModelEvent(eventId: Int, param: Any) {
        Log.d(TAG, "onViewModelEvent: $eventId")
        when (eventId) {
            // join completed
            VasJoinTermsViewModel.EVENT_ID_NET_TERMS_AGREE_COMP -> {
                // Unlike the other analytics calls, this one is not wrapped in runCatching. If it
                // throws, the end action below is not reached.
                googleAnalytics(
                    GA.GA.strCode,
                    String.format(GA.ALL_FREE_AUTH_SUC.strCode, vasCd)
                )

                vasJoinViewModel.vasJoinEndAction.accept(0)
            }

            // single term agreed
            1000 -> {
                runCatching {
                    googleAnalytics(
                        GA.GA.strCode,
                        String.format(
                            GA.PATH_SVC_EXT_CD_FREE_AGREE.strCode,
                            gaPath,
                            vasCd
                        )
                    )
                }
            }

            // all terms agreed
            VasJoinTermsViewModel.EVENT_ID_ALL_TERMS_AGREE -> {
                runCatching {
                    googleAnalytics(
                        GA.GA.strCode,
                        String.format(GA.PATH_SVC_EXT_CD_FREE_AGREE_ALL.strCode, gaPath, vasCd)
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * These keys must be used by whoever creates this fragment, so that onCreate can read the
     * service code and the analytics path.
     */
    companion object {
        val TAG: String = VasJoinTermsFreeFragment::class.java.simpleName

        const val KEY_VAS_CD = "KEY_VAS_CD"
        const val KEY_FROM_GA_PATH = "KEY_FROM_GA_PATH"
    }
}
