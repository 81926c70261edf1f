/*
 * A bottom-drawer page that lists service terms, collects the user's agreement, and then starts
 * authentication followed by OCR, or a refresh of the parent drawer. Opening the drawer asks the
 * shared activity view model for the current agreement status. The observer maps that status onto
 * processType and onto the request settings of the fragment-scoped terms view model, then calls
 * refresh on it in a later frame. When the confirm button is pressed with every mandatory term
 * agreed, authentication runs, a successful result triggers processTermsAgree, and the
 * agree-complete event branches on processType. Closing the drawer clears all agreements through
 * processAllDisagree.
 */
package com.priralio.smartotp.ui.mdls.drawer

import android.animation.FloatEvaluator
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentMdlsTermsBinding
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.api.mdls.ApiCheckMdlsTermsAgreeStatus
import com.priralio.smartotp.framework.api.mdls.ReqGetMdlsTerms
import com.priralio.smartotp.framework.api.mdls.WBCDataFunc
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.defaultservice.MdlsTerm
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.terms.OnItemEventListener
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermDetailFragment
import com.priralio.smartotp.ui.common.terms.TermsAdapter
import com.priralio.smartotp.ui.common.view.MainMdlsBottomDrawerLayout
import com.priralio.smartotp.ui.mdls.ocr.MdlsOCRActivity
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsActivityViewModel
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsViewModelEvent
import com.priralio.smartotp.ui.viewmodel.mdls.term.MdlsRuntimeTermsViewModel

/**
 * Receives drawer lifecycle and back-press callbacks from MainMdlsBottomDrawerLayout, and slide
 * progress from MdlsDrawerMainFragment through onInteraction.
 */
class MdlsTermsDrawerFragment : BaseFragment(), MainMdlsBottomDrawerLayout.IDrawerFragment,
    MdlsDrawerMainFragment.IMdlsDrawerInternalInteraction {

    companion object {
        val TAG: String = MdlsTermsDrawerFragment::class.java.simpleName
    }

    //activity viewmodel lazy
    private val activityViewModelLazy = activityViewModels<MdlsActivityViewModel>()
    /**
     * Scoped to this fragment, so the terms list and agree flags live as long as it does; the
     * activity view model is shared and carries termAgreeStatus.
     */
    private val runtimeTermsViewModelLazy = viewModels<MdlsRuntimeTermsViewModel>()

    val termsAdapter: TermsAdapter
        get() = termsAdapterLazy.value

    /**
     * Lazy because onItemEventListener is declared further down and is still null while earlier
     * property initializers run; first access happens in onViewCreated, after construction has
     * finished.
     */
    private val termsAdapterLazy = lazy {
        TermsAdapter().apply { setOnItemEventListener(onItemEventListener) }
    }

    /**
     * Assigned in onCreateView; any earlier access throws UninitializedPropertyAccessException.
     */
    lateinit var dataBinding: FragmentMdlsTermsBinding
    private val floatEvaluator = FloatEvaluator()
    /**
     * 12dp converted to pixels in onViewCreated; it is the maximum vertical shift applied in
     * onInteraction.
     */
    private var offsetPx = 0f
    /**
     * Starts true and is flipped by the four drawer callbacks; it decides whether progress events
     * are shown.
     */
    private var isDrawerClosed = true

    /**
     * Chooses what happens after agreement completes; the status observer overwrites this default
     * before it is read.
     */
    private var processType = ProcessType.REG

    internal fun getRuntimeTermsViewModel(): MdlsRuntimeTermsViewModel = runtimeTermsViewModelLazy.value

    private fun getActivityViewModel(): MdlsActivityViewModel = activityViewModelLazy.value

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false; the binding gets this fragment as lifecycle owner so
        // that LiveData expressions in the layout update.
        return DataBindingUtil.inflate<FragmentMdlsTermsBinding>(
            inflater, R.layout.fragment_mdls_terms, container, false
        )
            .apply {
                lifecycleOwner = this@MdlsTermsDrawerFragment
                model = getRuntimeTermsViewModel()
                dataBinding = this
            }.root
    }

    override fun onDestroyView() {
        // Unregisters the observer added in onViewCreated, before super tears the view down.
        dataBinding.model?.run {
            removeObserveViewModelEvent(viewLifecycleOwner, this)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.isClickable = false
        context?.run {
            offsetPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12f, this.resources.displayMetrics
            )
        }

        dataBinding.termsList.run {
            layoutManager = LinearLayoutManager(context)
            adapter = termsAdapter
            // With no animator, the range notifications from isAgreeChanged redraw rows without
            // change animations.
            itemAnimator = null

        }

        dataBinding.backButton.setOnClickListener {
            (parentFragment as? MdlsDrawerMainFragment)?.closeDrawer()
        }

        dataBinding.model?.run {
            observeViewModelEvent(viewLifecycleOwner, this)
        }

        // Every emission replaces the adapter's whole list and redraws it in full.
        dataBinding.model?.termsList?.observe(viewLifecycleOwner) {
            termsAdapter.setTermList(it)
            termsAdapter.notifyDataSetChanged()
        }

        dataBinding.model?.isAgreeChanged?.observe(viewLifecycleOwner) {
            // Rebinds every row so that checkbox states follow the view model; when the list is
            // null the count is 0 and nothing is rebound.
            termsAdapter.notifyItemRangeChanged(
                0,
                dataBinding.model?.termsList?.value?.size ?: 0
            )
        }

        dataBinding.confirmButton.setOnClickListener {
            // A null model counts as not agreed, so the alert is shown instead of authentication.
            val allMandatoryAgree = dataBinding.model?.isMandatoryAllAgree() ?: false
            if (allMandatoryAgree) {
                startAuthenticate(
                    AuthRequestInfo.DefaultServiceJoinInfo(DefaultServiceId.PASS_MDLS)
                )
            } else {
                // Any exception thrown while building or showing the alert is swallowed.
                runCatching {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            resources.getString(R.string.dialog_necessray_terms_argee)
                        ), "",
                        R.id.dialog_service_terms_required_agree_mandatory
                    )
                }
            }
        }

        getActivityViewModel().let {
            // Status maps as follows: null or DISAGREE gives ALL with MDLS_AGREE; AGREE gives REG
            // with REGISTRATION; REAGREE gives REAGREE with MDLS_REAGREE, or else falls back to
            // ALL. Any other value keeps the previous settings but still refreshes.
            it.termAgreeStatus.observe(viewLifecycleOwner) { state ->
                if (state == null) {
                    processType = ProcessType.ALL
                    getRuntimeTermsViewModel().run {
                        runtimeProcessType = ReqGetMdlsTerms.ProcessType.MDLS_AGREE
                        runtimeRequestTermsType = ReqGetMdlsTerms.RequestTermsType.ALL
                    }
                } else when (state) {
                    ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.AGREE -> {
                        processType = ProcessType.REG
                        getRuntimeTermsViewModel().run {
                            runtimeProcessType = ReqGetMdlsTerms.ProcessType.MDLS_AGREE
                            runtimeRequestTermsType = ReqGetMdlsTerms.RequestTermsType.REGISTRATION
                        }
                    }
                    ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.DISAGREE -> {
                        processType = ProcessType.ALL
                        getRuntimeTermsViewModel().run {
                            runtimeProcessType = ReqGetMdlsTerms.ProcessType.MDLS_AGREE
                            runtimeRequestTermsType = ReqGetMdlsTerms.RequestTermsType.ALL
                        }
                    }
                    ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.REAGREE -> {
                        // Re-agreement only when a service ID and UUID are already stored;
                        // otherwise all terms are agreed to again
                        if (
                            context != null
                            && WBCDataFunc.ServiceID.isExist(requireContext())
                            && WBCDataFunc.Uuid.isExist(requireContext())
                        ) {
                            processType = ProcessType.REAGREE
                            getRuntimeTermsViewModel().run {
                                runtimeProcessType = ReqGetMdlsTerms.ProcessType.MDLS_REAGREE
                                runtimeRequestTermsType = ReqGetMdlsTerms.RequestTermsType.ALL
                            }
                        } else {
                            processType = ProcessType.ALL
                            getRuntimeTermsViewModel().run {
                                runtimeProcessType = ReqGetMdlsTerms.ProcessType.MDLS_AGREE
                                runtimeRequestTermsType = ReqGetMdlsTerms.RequestTermsType.ALL
                            }
                        }
                    }
                    else -> {}
                }

                // Deferred to the next animation frame and skipped once the fragment is destroyed,
                // so the request settings above are in place before refresh runs.
                dataBinding.root.postOnAnimation {
                    if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
                        getRuntimeTermsViewModel().refresh()
                    }
                }
            }
        }
    }

    /**
     * Only success matters; posting lets processTermsAgree run after the current message has
     * finished, and a failed authentication leaves the checked terms unchanged.
     */
    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        if (isSuccess) {
            dataBinding.root.post {
                dataBinding.model?.processTermsAgree()
            }
        }
    }

    /**
     * Progress is suppressed while the drawer is closed, for example during the status check that
     * starts as it opens.
     */
    override fun onViewModelEventShowProgress(message: String?) {
        if (!isDrawerClosed) {
            super.onViewModelEventShowProgress(message)
        }
    }

    override fun onViewModelEvent(eventId: Int, param: Any) {
        when (eventId) {
            // REG and ALL behave the same: each child item whose term has termExtInfo "01" or "02"
            // sets the matching flag to its agreement. If two items share a code, the later one
            // wins, and missing codes stay false.
            MdlsViewModelEvent.EVENT_ID_NET_TERMS_AGREE_COMP -> {
                when (processType) {
                    ProcessType.REG -> {
                        var extInfo01 = false
                        var extInfo02 = false
                        dataBinding.model?.termsList?.value?.forEach {
                            if (it is TermChildItem<*>) {
                                when ((it.term as? MdlsTerm)?.termExtInfo) {
                                    "01" -> extInfo01 = (it.term as? MdlsTerm)?.isAgree == true
                                    "02" -> extInfo02 = (it.term as? MdlsTerm)?.isAgree == true
                                    else -> {}
                                }
                            }
                        }

                        if (context != null) {
                            // The request code is the ordinal of REQ_OCR; onActivityResult here
                            // only delegates to super.
                            startActivityForResult(
                                Intent(context, MdlsOCRActivity::class.java).apply {
                                    putExtras(
                                        bundleOf(
                                            "KEY_TERM_AGREE_EXT_INFO_01" to extInfo01,
                                            "KEY_TERM_AGREE_EXT_INFO_02" to extInfo02,
                                            "KEY_IS_START_FROM_DRAWER" to true
                                        )
                                    )
                                },
                                PassUIRequestCode.REQ_OCR.ordinal
                            )
                        }
                        // The drawer closes on the next frame, after the OCR activity has been
                        // launched.
                        view?.postOnAnimation {
                            (parentFragment as? MdlsDrawerMainFragment)?.closeDrawer()
                        }
                    }
                    ProcessType.ALL -> {
                        var extInfo01 = false
                        var extInfo02 = false
                        dataBinding.model?.termsList?.value?.forEach {
                            if (it is TermChildItem<*>) {
                                when ((it.term as? MdlsTerm)?.termExtInfo) {
                                    "01" -> extInfo01 = (it.term as? MdlsTerm)?.isAgree == true
                                    "02" -> extInfo02 = (it.term as? MdlsTerm)?.isAgree == true
                                    else -> {}
                                }
                            }
                        }

                        if (context != null) {
                            startActivityForResult(
                                Intent(context, MdlsOCRActivity::class.java).apply {
                                    putExtras(
                                        bundleOf(
                                            "KEY_TERM_AGREE_EXT_INFO_01" to extInfo01,
                                            "KEY_TERM_AGREE_EXT_INFO_02" to extInfo02,
                                            "KEY_IS_START_FROM_DRAWER" to true
                                        )
                                    )
                                },
                                PassUIRequestCode.REQ_OCR.ordinal
                            )
                        }
                        view?.postOnAnimation {
                            (parentFragment as? MdlsDrawerMainFragment)?.closeDrawer()
                        }
                    }
                    // Re-agreement skips OCR; the drawer closes and the parent is asked to
                    // refresh.
                    ProcessType.REAGREE -> {
                        (parentFragment as? MdlsDrawerMainFragment)?.closeDrawer()
                        (parentFragment as? MdlsDrawerMainFragment)?.refresh()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * The mandatory-terms alert is consumed here with no further action, and every other code goes
     * to the base class.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_service_terms_required_agree_mandatory -> {
            }
            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Fully closed: every agreement is cleared through processAllDisagree.
     */
    override fun onDrawerClosed(drawer: MainMdlsBottomDrawerLayout) {
        isDrawerClosed = true
        getRuntimeTermsViewModel().processAllDisagree()
    }

    /**
     * Fully opened: an analytics event is sent.
     */
    override fun onDrawerOpened(drawer: MainMdlsBottomDrawerLayout) {
        isDrawerClosed = false
        googleAnalytics(GA.GA.strCode, GA.MDL_AGREE.strCode)
    }

    override fun onDrawerClose(drawer: MainMdlsBottomDrawerLayout) {
        isDrawerClosed = true
    }

    override fun refresh() {
    }

    /**
     * Opening starts the status check, whose answer reaches the termAgreeStatus observer, which in
     * turn configures and refreshes the terms.
     */
    override fun onDrawerOpen(drawer: MainMdlsBottomDrawerLayout) {
        isDrawerClosed = false
        getActivityViewModel().checkTermsAgreeState()
    }

    override fun onDrawerBackPressed(drawer: MainMdlsBottomDrawerLayout): Boolean {
        // The detail page sits in the parent fragment manager's container, where the click
        // listener adds it.
        val child = parentFragmentManager.findFragmentById(R.id.fl_fragment_container)
        return when (child) {
            is TermDetailFragment -> {
                // Consumes back for the open detail page; returning false leaves back handling to
                // the drawer.
                child.finishThisFragment()
                true
            }
            else -> false
        }
    }

    override fun onInteraction(fraction: Float) {
        // Moves the view down in proportion to the slide, for example with fraction 0.5 and
        // offsetPx 24 (12dp at density 2), y becomes 12.
        view?.y = floatEvaluator.evaluate(fraction, 0, offsetPx)
    }

    val onItemEventListener = object : OnItemEventListener {
        // Checkbox changes are not handled here.
        override fun onCheckedChange(position: Int, isChecked: Boolean) {
        }

        override fun onClick(position: Int) {
            val list = dataBinding.model?.termsList?.value

            // A null list gives a null item and falls to the empty branch, and only child items
            // open a detail page.
            when (val item = list?.get(position)) {
                is TermChildItem<*> -> {
                    if (context != null) {
                        // The detail page is added, not replaced, over the container; commitNow
                        // makes it findable at once by onDrawerBackPressed.
                        parentFragmentManager.beginTransaction().run {
                            add(
                                R.id.fl_fragment_container,
                                TermDetailFragment().apply {
                                    arguments = bundleOf(
                                        "KEY_GNB_TITLE" to item.term.title,
                                        "KEY_TERM_CONTENT" to item.term.content
                                    )
                                }
                            )
                            commitNow()
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * ALL and REG both lead to OCR after agreement, while REAGREE only closes and refreshes the
     * parent.
     */
    enum class ProcessType {
        ALL,
        REG,
        REAGREE
    }
}
