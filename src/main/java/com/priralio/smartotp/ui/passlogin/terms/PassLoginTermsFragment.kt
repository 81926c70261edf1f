/*
 * Shows the pass login terms and lets the user tick them. The next button starts authentication
 * only once every mandatory term is agreed, and a successful authentication has the view model
 * process the agreement. When the view model then raises its join event, the hosting activity
 * finishes with RESULT_OK, while a cancel or an API error finishes it with RESULT_CANCELED and a
 * result code extra. The view model's termsList and isAgreeChanged LiveData refresh the adapter,
 * and the adapter reports clicks and check changes back through onItemEventListener.
 */
package com.priralio.smartotp.ui.passlogin.terms

import android.app.Activity
import android.content.Intent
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
import com.priralio.smartotp.databinding.FragmentPassLoginTermsBinding
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.framework.vo.term.ITerm
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.terms.OnItemEventListener
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermDetailFragment
import com.priralio.smartotp.ui.common.terms.TermItemInterface
import com.priralio.smartotp.ui.common.terms.TermsAdapter
import com.priralio.smartotp.ui.viewmodel.passlogin.PassLoginTermsViewModel

class PassLoginTermsFragment : BaseFragment() {

    private val viewModel: PassLoginTermsViewModel by viewModels()
    private lateinit var viewDataBinding: FragmentPassLoginTermsBinding
    /**
     * Both stay empty unless the fragment arguments supply them, and PassLoginInfo is built only
     * when both are non-empty.
     */
    private var ctn: String = ""
    private var companyNm: String = ""

    /**
     * The lazy body first runs in onViewCreated, after construction has already assigned
     * onItemEventListener, so the listener passed here is never null even though it is declared
     * further down.
     */
    val termsAdapter by lazy {
        TermsAdapter().apply {
            setOnItemEventListener(onItemEventListener)
        }
    }

    /**
     * override function declare
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // viewDataBinding is lateinit and is only assigned here, so touching it before
        // onCreateView throws.
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_pass_login_terms, container, false)
        viewDataBinding.apply {
            lifecycleOwner = this@PassLoginTermsFragment
            model = viewModel
        }
        return viewDataBinding.root
    }

    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        if (isSuccess) {
            // Posting runs processTermsAgree later on the view's message queue rather than inside
            // the authentication callback; a failed authentication leaves the screen unchanged.
            viewDataBinding.root.post {
                viewModel.processTermsAgree()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewDataBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = termsAdapter
            // With item animations off, the full range refresh on isAgreeChanged redraws rows in
            // place.
            itemAnimator = null
        }

        viewDataBinding.cancelButton.setOnClickListener {
            baseActivity?.apply {
                // Any exception from setResult or finish is swallowed, so the click simply has no
                // effect in that case.
                runCatching {
                    setResult(Activity.RESULT_CANCELED, Intent().apply {
                        putExtra("Result", PassLogin.PassLoginResultCode.CANCEL_BY_USER)
                    })
                    finish()
                }
            }
        }
        viewDataBinding.model?.let{
            observeViewModelEvent(viewLifecycleOwner, it)
        }
        // Every new list replaces the adapter data and redraws all rows.
        viewDataBinding.model?.termsList?.observe(viewLifecycleOwner, Observer {
            termsAdapter.apply {
                setTermList(it)
                notifyDataSetChanged()
            }
        })
        // The emitted value is ignored, and any emission redraws every row; for example, with 5
        // items this notifies positions 0 to 4.
        viewDataBinding.model?.isAgreeChanged?.observe(viewLifecycleOwner, Observer {
            termsAdapter.apply {
                notifyItemRangeChanged(0, itemCount)
            }
        })


        viewDataBinding.nextButton.setOnClickListener {
            // Comparing with true treats a missing model as not agreed, so the required terms
            // dialog is shown.
            if(viewDataBinding.model?.isMandatoryAllAgree() == true) {
                if (ctn.isNotEmpty() && companyNm.isNotEmpty()) {
                    startAuthenticate(AuthRequestInfo.PassLoginInfo(companyNm, ctn))
                } else {
                    startAuthenticate(AuthRequestInfo.DefaultServiceJoinInfo(DefaultServiceId.PASS_LOGIN))
                }

            } else {
                runCatching{
                    val errorMessage = this.resources.getString(R.string.dialog_necessray_terms_argee)
                    showDialogFragment(PassAlertDialogFragment.buildDialog(true, errorMessage),"", R.id.dialog_service_terms_required_agree_mandatory)
                }
            }
        }
        // The arguments are read before any click can occur, and a missing key falls back to an
        // empty string.
        arguments?.let {
            ctn = it.getString(PassLoginTermsActivity.KEY_CTN, "")
            companyNm = it.getString(PassLoginTermsActivity.KEY_COMPANY_NM, "")
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when(requestCode) {
            // This is the request code used by onViewModelEventApiError, so confirming an API
            // error dialog ends the activity with GENERAL_ERROR.
            R.id.dialog_base_finish_activity -> {
                activity?.apply {
                    setResult(Activity.RESULT_CANCELED, Intent().apply {
                        putExtra("Result", PassLogin.PassLoginResultCode.GENERAL_ERROR )
                    })
                    finish()
                }
            }
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    override fun onViewModelEvent(eventId: Int, param: Any) {
        when(eventId) {
            PassLoginTermsViewModel.EVENT_ID_PASS_LOGIN_JOIN -> {
                activity?.apply {
                    // Success returns no Intent data, only the result code.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            else -> super.onViewModelEvent(eventId, param)
        }
    }


    val onItemEventListener: OnItemEventListener = object : OnItemEventListener {
        override fun onClick(position: Int) {
            // The position indexes the view model's current list, and a missing model or list
            // yields null, so the click is ignored.
            val term: TermItemInterface? = viewDataBinding.model?.termsList?.value?.get(position)
            // Only child items open a detail screen, and other item types do nothing on click.
            if(term is TermChildItem<*>) {
                baseActivity?.apply {
                    runCatching {
                        val childTerm: ITerm = term.term
                        val title = childTerm.title
                        // The detail fragment receives the term's title and content through its
                        // arguments bundle.
                        this@apply.addFragment(TermDetailFragment().apply {
                            arguments = bundleOf(
                                "KEY_GNB_TITLE" to title,
                                "KEY_TERM_CONTENT" to childTerm.content
                            )
                        })
                    }
                }
            }

        }

        override fun onCheckedChange(position: Int, isChecked: Boolean) {
            // The view model holds the agreement state, and the adapter redraws when
            // isAgreeChanged emits.
            viewModel.onCheckedChange(position, isChecked)
        }
    }

    override fun onViewModelEventApiError(errorId: Int, result: Result<*>) {
        // The API result's description becomes the dialog message.
        showDialogFragment(PassAlertDialogFragment.buildDialog(true, result.description), requestCode = R.id.dialog_base_finish_activity)
    }


    /**
     * Companion declare
     */
    companion object {
        val TAG: String = PassLoginTermsFragment::class.java.simpleName

        val KEY_TERMS: String = "KEY_TERMS"
    }
}
