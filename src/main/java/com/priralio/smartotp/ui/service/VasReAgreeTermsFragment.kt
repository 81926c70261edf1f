/*
 * Shows the re-agreement terms for one value-added service, named by a code passed in the fragment
 * arguments. Tapping a child term opens its detail screen. Pressing agree checks that all
 * mandatory terms are accepted, starts authentication, and after a successful authentication asks
 * the view model to process the agreement. The list, the agree state and the final result (true or
 * false through setResult) live in a view model shared with the host activity. The order matters:
 * onCreate reads the code, onCreateView hands it to the view model, and onViewCreated wires the
 * list and the buttons.
 */
package com.priralio.smartotp.ui.service

import com.priralio.smartotp.util.v
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentVasReagreeTermsBinding
import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.term.VasTerm
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.terms.OnItemEventListener
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermDetailFragment
import com.priralio.smartotp.ui.common.terms.TermGroupItem
import com.priralio.smartotp.ui.common.terms.TermsAdapter
import com.priralio.smartotp.ui.viewmodel.vas.VasReAgreeTermsViewModel

class VasReAgreeTermsFragment : BaseFragment() {

    companion object {
        const val KEY_VAS_CD = "KEY_VAS_CD"
        const val KEY_FROM_GA_PATH = "KEY_FROM_GA_PATH"
    }

    /**
     * Stays empty until onCreate reads the arguments; an empty value then triggers the error
     * dialog.
     */
    private var vasCd: String = ""

    /**
     * Computed on first access and then kept, so reading it before vasCd is assigned would look up
     * an empty code and keep that result.
     */
    private val vasInfo: VasInfo? by lazy {
        dataManager.getExternalSvcInfo(vasCd)
    }

    private lateinit var dataBinding: FragmentVasReagreeTermsBinding
    /**
     * Scoped to the activity, so the list and agree state are shared with the activity rather than
     * tied to this fragment's view.
     */
    private val viewModel: VasReAgreeTermsViewModel by activityViewModels()

    /**
     * Built lazily so that onItemEventListener, which is declared below, is already set when the
     * adapter first uses it.
     */
    private val termsAdapter by lazy {
        TermsAdapter().apply {
            setOnItemEventListener(this@VasReAgreeTermsFragment.onItemEventListener)
        }
    }

    val onItemEventListener: OnItemEventListener = object : OnItemEventListener {
        override fun onClick(position: Int) {
            TAG.v { "onClick [$position]" }
            // The position indexes the view model's list, the same list the adapter was given; a
            // null list gives a null item, which matches neither branch, so the click is ignored.
            val item = viewModel.termsList.value?.get(position)
            if (item !is TermGroupItem<*>) {
                if (item is TermChildItem<*>) {
                    // With no activity nothing happens, and any exception while building or adding
                    // the detail screen is swallowed.
                    baseActivity?.runCatching {
                        val content = item.term.content
                        val title = item.term.title

                        val termFragment = TermDetailFragment()
                        termFragment.arguments = bundleOf(
                            "KEY_GNB_TITLE" to title,
                            "KEY_TERM_CONTENT" to content,
                            "KEY_IS_VISIBLE_BOTTOM_BUTTON" to ((item.term as? VasTerm)?.isWithdraw == true)
                        )
                        addFragment(termFragment)
                    }
                }
            }
        }

        override fun onCheckedChange(position: Int, isChecked: Boolean) {}
    }

    /**
     * Its request code is not the mandatory-terms one, so its positive click falls through to the
     * superclass handler in onClickDialogPositive.
     */
    private fun showErrorDialog() {
        val message = resources.getString(R.string.dialog_common_error_non_terminate_app)
        showDialogFragment(
            PassAlertDialogFragment.buildDialog(true, message),
            "",
            R.id.dialog_base_finish_fragment
        )
    }

    override fun onBackPressed(): Boolean {
        // Back press reports a false result, the same as the back button set up in onViewCreated.
        dataBinding.model?.setResult(false)
        return true
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_service_terms_required_agree_mandatory -> {
                // The dialog only closes; the user stays on the terms list.
            }
            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If there are no arguments, or reading them fails, vasCd stays empty.
        arguments?.runCatching {
            vasCd = getString(KEY_VAS_CD, "")
        }

        // Returning early does not stop the fragment's lifecycle, so onCreateView still runs even
        // when the code is empty or the service is not found.
        if (vasCd.isEmpty()) {
            showErrorDialog()
            return
        }

        if (vasInfo == null) {
            showErrorDialog()
            return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dataBinding = DataBindingUtil.inflate<FragmentVasReagreeTermsBinding>(
            inflater,
            R.layout.fragment_vas_reagree_terms,
            container,
            false
        )
        dataBinding.lifecycleOwner = this
        viewModel.vasCd = vasCd
        dataBinding.model = viewModel
        // The local binding shadows the field; this assignment makes the lateinit field ready for
        // onViewCreated and the later callbacks.
        this.dataBinding = dataBinding
        return dataBinding.root
    }

    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        super.onResultAuthenticate(isSuccess, authRequestInfo)
        if (isSuccess) {
            // Posting delays processing until this authentication callback has returned.
            dataBinding.root.post {
                dataBinding.model?.processTermsAgree()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModelEvent(viewLifecycleOwner, viewModel)

        dataBinding.backButton.setOnClickListener {
            dataBinding.model?.setResult(false)
        }

        dataBinding.termsList.run {
            layoutManager = LinearLayoutManager(context)
            adapter = termsAdapter
            // With no item animator, full-list refreshes redraw without change animations.
            itemAnimator = null
        }

        dataBinding.model?.termsList?.observe(viewLifecycleOwner, Observer { list ->
            TAG.v { "$list" }
            termsAdapter.setTermList(list)
            termsAdapter.notifyDataSetChanged()
        })

        dataBinding.model?.isAgreeChanged?.observe(viewLifecycleOwner, Observer {
            termsAdapter.notifyDataSetChanged()
        })

        dataBinding.agreeButton.setOnClickListener {
            // If any mandatory term is unchecked, the dialog opens with the mandatory request
            // code, which onClickDialogPositive closes without doing anything more.
            if (viewModel.isMandatoryAllAgree()) {
                startAuthenticate(AuthRequestInfo.VasReAgreeInfo(vasInfo?.title ?: ""))
            } else {
                runCatching {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            resources.getString(R.string.dialog_necessray_terms_argee)
                        ),
                        "",
                        R.id.dialog_service_terms_required_agree_mandatory
                    )
                }
            }
        }
    }

    override fun onViewModelEvent(eventId: Int, param: Any) {
        super.onViewModelEvent(eventId, param)

        when (eventId) {
            // Event 100 reports that the re-agreement was processed
            VasReAgreeTermsViewModel.EVENT_ID_NET_TERMS_AGREE_COMP -> {
                // A true result comes only from this event; the back paths report false.
                dataBinding.model?.setResult(true)
            }
        }
    }
}
