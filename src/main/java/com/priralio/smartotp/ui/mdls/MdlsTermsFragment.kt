/*
 * Shows the mdls terms list, lets the user tick agreements and, on confirm, runs authentication
 * before the selected view model submits them. The process type read from arguments in onCreate
 * picks one of three view models for the binding, and every later call goes through
 * dataBinding.model. When that model reports that agreement has completed, REG and ALL launch the
 * OCR activity with the agree flags for terms "01" and "02". The OCR result then refreshes the
 * shared activity data and closes this fragment, while REAGREE and ONLY_AGREE close at once. A
 * lazily built adapter reports row clicks, which open a detail fragment.
 */
package com.priralio.smartotp.ui.mdls

import android.content.Intent
import android.os.Bundle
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
import com.priralio.smartotp.ui.mdls.ocr.MdlsOCRActivity
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsActivityViewModel
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsViewModelEvent
import com.priralio.smartotp.ui.viewmodel.mdls.term.MdlsJoinTermsViewModel
import com.priralio.smartotp.ui.viewmodel.mdls.term.MdlsReagreeTermsViewModel
import com.priralio.smartotp.ui.viewmodel.mdls.term.MdlsRegTermsViewModel

class MdlsTermsFragment: BaseFragment() {

    companion object {
        val TAG = MdlsTermsFragment::class.java.simpleName

        /**
         * Argument key whose value must be a serialized ProcessType; if it is missing or holds
         * another type, onCreate falls back to REG.
         */
        const val KEY_PROCESS_TYPE = "KEY_TERM_PROCESS_TYPE"
    }

    lateinit var dataBinding: FragmentMdlsTermsBinding

    enum class ProcessType {
        ALL, REG, REAGREE, ONLY_AGREE
    }
    /**
     * Must be set before onCreateView, because the binding's model is chosen from it there.
     */
    private var processType: ProcessType = ProcessType.REG

    /**
     * Fragment-scoped and created lazily by the delegate, so only the view model selected in
     * onCreateView is ever built.
     */
    private val joinTermsViewModel by viewModels<MdlsJoinTermsViewModel>()
    private val regTermsViewModel by viewModels<MdlsRegTermsViewModel>()
    private val reagreeTermsViewModel by viewModels<MdlsReagreeTermsViewModel>()
    /**
     * Activity-scoped model shared with the host, used to refresh mdls info and to publish
     * isTermAgreed.
     */
    private val activityViewModel: MdlsActivityViewModel by activityViewModels()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches the ordinal passed to startActivityForResult in onViewModelEvent, and runs for
        // any result code.
        if (requestCode == PassUIRequestCode.REQ_OCR.ordinal) {
            // Posted so it runs after result delivery; info is refreshed only if the activity is
            // at least STARTED, but the fragment closes either way.
            view?.post {
                baseActivity?.lifecycle?.currentState?.let { state ->
                    if(state.isAtLeast(Lifecycle.State.STARTED)) {
                        activityViewModel.getMdlsInfo()
                    }
                }
                finishThisFragment()
            }
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            // Positive on the mandatory-terms warning only dismisses it, so the user stays on the
            // list.
            R.id.dialog_service_terms_required_agree_mandatory ->{
                /* non process */
            }
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast turns a null or wrong-typed argument into REG instead of throwing.
        processType = arguments?.getSerializable(KEY_PROCESS_TYPE) as? ProcessType ?: ProcessType.REG
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = DataBindingUtil.inflate<FragmentMdlsTermsBinding>(
            inflater, R.layout.fragment_mdls_terms, container, false
        ).apply {
            lifecycleOwner = this@MdlsTermsFragment
            // ALL and ONLY_AGREE share the join view model; the exhaustive when needs a new branch
            // for each new enum value.
            model = when(processType) {
                ProcessType.REG -> regTermsViewModel
                ProcessType.REAGREE -> reagreeTermsViewModel
                ProcessType.ALL, ProcessType.ONLY_AGREE -> joinTermsViewModel
            }
        }
        return dataBinding.root
    }

    /**
     * Callback for startAuthenticate in the confirm handler; on failure nothing happens and the
     * list stays on screen.
     */
    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        if(isSuccess) {
            // Posted so the agreement request starts after this callback returns.
            dataBinding.root.post {
                dataBinding.model?.processTermsAgree()
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val termRecyclerView = dataBinding.termsList
        with(termRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = termsAdapter
            // With no item animator, the full-range refresh on each agree change redraws rows
            // without change animations.
            itemAnimator = null
        }

        dataBinding.backButton.setOnClickListener {
            finishThisFragment()
        }

        // Registers this fragment for the model's events, which arrive in onViewModelEvent.
        dataBinding.model?.apply {
            observeViewModelEvent(viewLifecycleOwner, this)
        }
        dataBinding.model?.termsList?.observe(viewLifecycleOwner, { t ->
            termsAdapter.setTermList(t)
            termsAdapter.notifyDataSetChanged()
        })
        // Any agree toggle rebinds every row; the count comes from the current list, or 0 when it
        // is null.
        dataBinding.model?.isAgreeChanged?.observe(viewLifecycleOwner, {
            termsAdapter.notifyItemRangeChanged(0, dataBinding.model?.termsList?.value?.size ?: 0)
        })

        dataBinding.confirmButton.setOnClickListener {
            // A null model compares as not true, so it is treated like missing mandatory
            // agreement.
            if(dataBinding.model?.isMandatoryAllAgree() == true){
                startAuthenticate(
                    AuthRequestInfo.DefaultServiceJoinInfo(
                        DefaultServiceId.PASS_MDLS
                    ))
            } else {
                // Any exception thrown while showing the warning dialog is swallowed.
                try {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            resources.getString(R.string.dialog_necessray_terms_argee)
                        ),
                        "",
                        R.id.dialog_service_terms_required_agree_mandatory
                    )
                } catch (ignored: Throwable) {
                }
            }
        }

        googleAnalytics(GA.GA.strCode, GA.MDL_ICON_AGREE.strCode)
    }

    override fun onViewModelEvent(eventId: Int, param: Any) {

        when(eventId) {
            // terms agreement finished
            MdlsViewModelEvent.EVENT_ID_NET_TERMS_AGREE_COMP -> {
                when(processType) {
                    // For example, if term "01" is agreed and "02" is not, the OCR activity
                    // receives true and false for the two keys.
                    ProcessType.ALL, ProcessType.REG -> {
                        var is01Agree = false
                        var is02Agree = false
                        // Only TermChildItem rows holding an MdlsTerm count; a code that is absent
                        // stays false, and if a code repeats, the last match wins.
                        dataBinding.model?.termsList?.value?.forEach { t ->
                            when(t){
                                is TermChildItem<*> -> (t.term as? MdlsTerm)?.apply {
                                    when(termExtInfo) {
                                        "01" -> {
                                            is01Agree = isAgree
                                        }
                                        "02" -> {
                                            is02Agree = isAgree
                                        }
                                    }
                                }
                            }
                        }
                        // The drawer flag is always false on this path, marking the OCR start as
                        // coming from the terms flow.
                        val extraInfo = bundleOf("KEY_TERM_AGREE_EXT_INFO_01" to is01Agree, "KEY_TERM_AGREE_EXT_INFO_02" to is02Agree, "KEY_IS_START_FROM_DRAWER" to false)
                        PassUIRequestCode.REQ_OCR.apply {
                            context?.run {
                                val intent = Intent(this, MdlsOCRActivity::class.java)
                                intent.putExtras(extraInfo)
                                // Inside run, this is the Context, so this@apply names REQ_OCR and
                                // supplies the code checked in onActivityResult.
                                startActivityForResult(intent, this@apply.ordinal)
                            }
                        }
                    }
                    ProcessType.REAGREE , ProcessType.ONLY_AGREE-> {
                        finishThisFragment()
                    }
                }
                // Set after every branch, including REAGREE and ONLY_AGREE, where
                // finishThisFragment has already been called.
                activityViewModel.isTermAgreed.value = true
            }
            else -> {
                //non process
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Passed to the adapter; a click opens TermDetailFragment with the term's title and content on
     * the base activity.
     */
    val onItemEventListener = object: OnItemEventListener {
        override fun onClick(position: Int) {
            // The position must lie within the current list, because get throws otherwise.
            val item = dataBinding.model?.termsList?.value?.get(position)
            if (item is TermChildItem<*> && context != null) {
                baseActivity?.run {
                    addFragment(TermDetailFragment().apply {
                        arguments = bundleOf(
                            "KEY_GNB_TITLE" to item.term.title,
                            "KEY_TERM_CONTENT" to item.term.content
                        )
                    })
                }
            }
        }

        // Checkbox changes are not handled here; agreement state comes through the model's
        // isAgreeChanged.
        override fun onCheckedChange(position: Int, isChecked: Boolean) {
        }
    }
    /**
     * Built on first access in onViewCreated and held as a fragment field, so the same adapter is
     * reused when the view is recreated.
     */
    val termsAdapter by lazy {
        TermsAdapter().apply {
            setOnItemEventListener(onItemEventListener)
        }
    }
}
