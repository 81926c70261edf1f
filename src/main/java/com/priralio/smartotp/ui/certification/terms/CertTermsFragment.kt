/*
 * Shows the certificate service terms in a RecyclerView fed by CertTermsViewModel.termsList, and
 * drives agreement through that view model. Checkbox taps go to the view model, whose
 * isAgreeChanged signal rebinds every row, and a tap on a TermChildItem opens its text in a
 * TermDetailFragment. The agree button starts authentication only when all mandatory terms are
 * agreed. A successful result triggers processTermsAgree, and the view model's agree event
 * finishes the activity with RESULT_OK, while the back button sets RESULT_CANCELED before going
 * back.
 */
package com.priralio.smartotp.ui.certification.terms

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentCertTermsBinding
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.terms.OnItemEventListener
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermDetailFragment
import com.priralio.smartotp.ui.common.terms.TermsAdapter
import com.priralio.smartotp.ui.viewmodel.certification.CertTermsViewModel

class CertTermsFragment : BaseFragment() {

    private val viewModel: CertTermsViewModel by viewModels()

    private lateinit var viewDataBinding: FragmentCertTermsBinding

    /**
     * The adapter is lazy and is first read in onViewCreated, so onItemEventListener, declared
     * below, is already initialised when it is attached.
     */
    val termsAdapter: TermsAdapter by lazy {
        TermsAdapter().apply {
            setOnItemEventListener(onItemEventListener)
        }
    }

    val onItemEventListener: OnItemEventListener = object : OnItemEventListener {

        override fun onCheckedChange(position: Int, isChecked: Boolean) {
            viewModel.onCheckedChange(position, isChecked)
        }

        override fun onClick(position: Int) {
            // The position indexes the view model's current termsList value, so a missing list or
            // item makes the tap do nothing.
            viewDataBinding.model?.termsList?.value?.get(position)?.let {
                when (it) {
                    is TermChildItem<*> -> {
                        // 약관 상세 보기
                        try {
                            // The detail fragment receives the term's title and content under the
                            // KEY_GNB_TITLE and KEY_TERM_CONTENT keys.
                            getBaseActivity()?.addFragment(it.term.run {
                                TermDetailFragment().apply {
                                    arguments = bundleOf(
                                        "KEY_GNB_TITLE" to title,
                                        "KEY_TERM_CONTENT" to content
                                    )
                                }
                            })
                        } catch (ignore: Throwable) {
                        }
                    }

                    else -> { /* ignore */ }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewDataBinding = DataBindingUtil.inflate<FragmentCertTermsBinding>(
            inflater,
            R.layout.fragment_cert_terms,
            container,
            false
        ).apply {
            // The lifecycle owner lets LiveData bindings in the layout update, and the bound model
            // is how the rest of this class reaches the view model.
            lifecycleOwner = this@CertTermsFragment
            model = viewModel
        }
        return viewDataBinding.root
    }

    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        if (isSuccess) {
            // Posting to the root view runs processTermsAgree on the main thread after this
            // callback returns. A failed authentication does nothing, and the screen stays open.
            viewDataBinding.root.post {
                viewDataBinding.model?.processTermsAgree()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewDataBinding.rvTerms.run {
            layoutManager = LinearLayoutManager( context )
            adapter = termsAdapter
            // With no item animator, the full-range change notifications redraw the rows without
            // change animations.
            this.itemAnimator = null
        }

        viewDataBinding.btnBack.setOnClickListener {
            getBaseActivity()?.run {
                setResult(Activity.RESULT_CANCELED)
                onBackPressed()
            }
        }

        viewDataBinding.model?.also {
            observeViewModelEvent(viewLifecycleOwner, it)
        }
        viewDataBinding.model?.termsList?.observe(viewLifecycleOwner, Observer { list ->
            termsAdapter.setTermList(list)
            termsAdapter.notifyDataSetChanged()
        })

        viewDataBinding.model?.isAgreeChanged
            ?.observe(viewLifecycleOwner, Observer {
                // Rebinds every row: with five items, positions 0 to 4 are redrawn so all checkbox
                // states match the view model.
                termsAdapter.notifyItemRangeChanged(
                    0,
                    termsAdapter.itemCount
                )
            })

        viewDataBinding.btnAgree.setOnClickListener {
            // The result arrives in onResultAuthenticate, which completes the agreement only on
            // success.
            if (viewDataBinding.model?.isMandatoryAllAgree() == true) {
                startAuthenticate(
                    AuthRequestInfo.DefaultServiceJoinInfo(DefaultServiceId.PASS_CERTIFICATE)
                )
            } else {
                try {
                    // If a mandatory term is not agreed, a single-button alert is shown under the
                    // required-agreement dialog ID, and any error while showing it is ignored.
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            isOnlyPositiveButton = true,
                            resources.getString(R.string.dialog_necessray_terms_argee)
                        ),
                        "",
                        R.id.dialog_service_terms_required_agree_mandatory
                    )
                } catch (ignore: Throwable) {
                }
            }
        }
    }

    override fun onViewModelEvent(eventId: Int, param: Any) {
        when (eventId) {
            // This event is the end of the agreement flow: RESULT_OK tells the launcher that the
            // terms were accepted.
            CertTermsViewModel.EVENT_ID_AGREE_CERT_TERMS -> {
                activity?.run {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            else -> {
                // Any other event is handled by the base fragment.
                super.onViewModelEvent(eventId, param)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val TAG: String = CertTermsFragment::class.java.simpleName
    }
}
