/*
 * Shows the service terms list during OTP service join, lets the user open a term's detail screen,
 * and lets them continue only once every mandatory term is agreed. The activity-scoped view model
 * supplies the terms list, which is bound to a RecyclerView adapter; rows are redrawn when the
 * list is replaced, when agreement changes, or when the view model sends a range-change event. The
 * positive button checks mandatory agreement and then either adds the SMS authentication fragment
 * or shows a reminder dialog. Back opens a confirmation dialog, and confirming it calls
 * processAllDisagree and switches to the tutorial with this fragment's arguments.
 */
package com.priralio.smartotp.ui.IntroFragment.terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentIntroTermsBinding
import com.priralio.smartotp.ui.IntroFragment.IntroServiceJoinSMSAuthFragment
import com.priralio.smartotp.ui.IntroFragment.IntroTutorialFragment
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.terms.OnItemEventListener
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermDetailFragment
import com.priralio.smartotp.ui.common.terms.TermGroupItem
import com.priralio.smartotp.ui.common.terms.TermsAdapter
import com.priralio.smartotp.ui.viewmodel.intro.IntroServiceJoinTermsViewModel

/**
 * 설명 : OTP 서비스 가입에 진입시 동의 서비스 설명
 */

class IntroServiceJoinTermsFragment : BaseFragment() {

    /**
     * Scoped to the hosting activity, so the terms state is shared with it and outlives this
     * fragment's view.
     */
    private val viewModelLazy by activityViewModels<IntroServiceJoinTermsViewModel>()

    /**
     * Lazy because property initializers run in declaration order and onItemEventListener,
     * declared below, would still be null here; by first access in onViewCreated it is set.
     */
    private val termsAdapterLazy: Lazy<TermsAdapter> = lazy {
        TermsAdapter().apply { setOnItemEventListener(this@IntroServiceJoinTermsFragment.onItemEventListener) }
    }

    /**
     * Sent to the SMS authentication fragment under KEY_EXTERNAL_SERVICE_JOIN_FROM_STR_GAPATH.
     */
    private var strGAPath: String = GAPATH.JOIN.strGAPath //default

    /**
     * Size of the last observed list, used as the item count when agreement changes redraw every
     * row.
     */
    private var termCount = 0

    val onItemEventListener: OnItemEventListener = object : OnItemEventListener {
        override fun onClick(position: Int) {
            // Returns quietly while the list has not loaded; group headers are ignored and only
            // child items open a detail screen.
            val item = viewModel.termsList.value?.get(position) ?: return
            if (item is TermGroupItem<*>) {
                return
            }

            if (item !is TermChildItem<*>) {
                return
            }
            // Runs only while attached to an activity, and any exception from building or adding
            // the detail fragment is swallowed.
            baseActivity?.runCatching {
                val term = item.term
                val strTitle = term.title
                addFragment(TermDetailFragment().apply {
                    arguments = Bundle().apply {
                        putString("KEY_TERM_CONTENT", term.content)
                        putString("KEY_GNB_TITLE", strTitle)
                    }
                })
            }
        }

        override fun onCheckedChange(position: Int, isChecked: Boolean) {
        }
    }

    private lateinit var dataBinding: FragmentIntroTermsBinding

    private val viewModel get() = viewModelLazy

    private val termsAdapter get() = termsAdapterLazy.value
    /**
     * Returning true consumes the back press; what happens next depends on the dialog button,
     * routed by this request code.
     */
    override fun onBackPressed(): Boolean {
        runCatching {
            val strMsg = getString(R.string.intro_terms_exit)
            val dialog = PassAlertDialogFragment.buildDialog(false, strMsg)
            showDialogFragment(dialog, tag = "", requestCode = R.id.dialog_intro_agree_defense_pop)
            googleAnalytics(GA.GA.strCode, GA.AGREE_DEFENSE_POP.strCode)
        }
        return true
    }

    /**
     * Declining only logs analytics, so the user stays on the terms screen.
     */
    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_intro_agree_defense_pop -> googleAnalytics(
                GA.GA.strCode,
                GA.AGREE_DEFENSE_POP_BTN_NO.strCode
            )

            else -> super.onClickDialogNegative(requestCode)
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_intro_agree_defense_pop -> {
                baseActivity?.runCatching {
                    googleAnalytics(GA.GA.strCode, GA.AGREE_DEFENSE_POP_BTN_YES.strCode)
                    // Clears all agreements before leaving, so the shared view model does not
                    // carry agreed terms into the tutorial flow.
                    viewModel.processAllDisagree()
                    switchFragment(IntroTutorialFragment().apply { arguments = this@IntroServiceJoinTermsFragment.arguments })
                }
            }

            else -> super.onClickDialogPositive(requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        googleAnalytics(GA.GA.strCode, GA.AGREE.strCode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here, because the fragment manager adds the returned root
        // itself.
        dataBinding = DataBindingUtil.inflate<FragmentIntroTermsBinding>(
            inflater,
            R.layout.fragment_intro_terms,
            container,
            false
        ).apply {
            // A lifecycle owner is needed for LiveData expressions in the layout to update.
            lifecycleOwner = this@IntroServiceJoinTermsFragment
            model = viewModel
        }
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModelEvent(viewLifecycleOwner, viewModel)
        with(dataBinding) {
            backButton.setOnClickListener { onBackPressed() }
            termsList.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = termsAdapter
                // Removes the change animation that notifyItemRangeChanged would otherwise play on
                // each agreement toggle.
                itemAnimator = null
            }
            viewModel.termsList.observe(viewLifecycleOwner) { termsList ->
                termCount = termsList.size
                termsAdapter.setTermList(termsList)
                // A full refresh, because the whole list is replaced and item positions may
                // differ.
                termsAdapter.notifyDataSetChanged()
            }
            viewModel.isAgreeChanged.observe(viewLifecycleOwner) {
                // Redraws every row; with five terms, positions 0 through 4 are rebound.
                termsAdapter.notifyItemRangeChanged(0, termCount)
            }
            btnPositive.setOnClickListener {
                googleAnalytics(GA.GA.strCode, GA.AGREE_TERMS_CLICK.strCode)
                if (viewModel.isMandatoryAllAgree()) {
                    //all mandatory terms agreed: continue to SMS authentication
                    baseActivity?.runCatching {
                        val bundles = bundleOf("KEY_EXTERNAL_SERVICE_JOIN_FROM_STR_GAPATH" to strGAPath)
                        addFragment(
                            IntroServiceJoinSMSAuthFragment().apply { arguments = bundles }
                        )
                    }
                } else {
                    //ask the user to agree to all mandatory terms
                    runCatching {
                        val strMsg = resources.getString(R.string.dialog_necessray_terms_argee)
                        val dialog = PassAlertDialogFragment.buildDialog(true, strMsg)
                        showDialogFragment(
                            dialog,
                            tag = "",
                            requestCode = R.id.dialog_service_terms_required_agree_mandatory
                        )
                    }
                }
            }
        }
    }

    override fun onViewModelEvent(eventId: Int, param: Any) {
        when (eventId) {
            // changed item range
            IntroServiceJoinTermsViewModel.EVENT_ID_LIST_RANGE_CHANGE -> {
                // Expects Pair(start, count); for example, Pair(2, 3) rebinds positions 2, 3 and
                // 4, and any non-Pair param is ignored.
                val changedRange = param as? Pair<*, *> ?: return
                termsAdapter.notifyItemRangeChanged(
                    (changedRange.first as Int),
                    (changedRange.second as Int)
                )
            }

            // analytics event
            IntroServiceJoinTermsViewModel.EVENT_ID_SEND_FIREBASE -> {
                // This local shadows the field, so the field's path is left as it is; null or
                // non-String params send nothing.
                val strGAPath = param as? String
                if (strGAPath != null) googleAnalytics(GA.GA.strCode, strGAPath)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The class's simple name, for use as a fragment or log tag.
         */
        val TAG = IntroServiceJoinTermsFragment::class.java.simpleName

    }
}
