/*
 * Shows the QR check-in terms as a list, opens a term's detail page, and confirms agreement before
 * moving on to QRCheckInAuthFragment when the view model sends event 1000. onCreate reads the
 * process type from the arguments, and onCreateView uses it to bind one of two view models, so
 * onCreate must run first. Every later observer and click handler reaches that view model through
 * dataBinding.model. Updates to the terms list and to agreement refresh the adapter. Closing
 * depends on the enter type: coming from main finishes this fragment, while coming from login
 * restarts the task at IntroActivity.
 */
package com.priralio.smartotp.ui.qrcheckin

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentQrCheckInTermsBinding
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.terms.OnItemEventListener
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermDetailFragment
import com.priralio.smartotp.ui.common.terms.TermsAdapter
import com.priralio.smartotp.ui.viewmodel.qrcheckin.QRCheckInTermsReagreeViewModel
import com.priralio.smartotp.ui.viewmodel.qrcheckin.QRCheckInTermsViewModel

class QRCheckInTermsFragment : BaseFragment() {
    enum class ProcessType {
        REAGREE,
        ONLY_AGREE,
    }

    companion object {
        val TAG: String = QRCheckInTermsFragment::class.java.simpleName
        const val KEY_PROCESS_TYPE = "KEY_TERM_PROCESS_TYPE"
    }

    /**
     * viewModels() creates a view model on first access, and this code reads only the one that
     * processType selects.
     */
    val termsviewModel: QRCheckInTermsViewModel by viewModels()
    val reagreeViewModel: QRCheckInTermsReagreeViewModel by viewModels()

    private var processType: ProcessType = ProcessType.ONLY_AGREE
    private var enterType: QRCheckInActivity.EnterType = QRCheckInActivity.EnterType.FROM_MAIN

    /**
     * The adapter is lazy, so it is built on first use in onViewCreated. By then
     * onItemEventListener has already been set during construction, so a non-null listener is
     * passed.
     */
    val termsAdapter by lazy {
        TermsAdapter().apply {
            setOnItemEventListener(onItemEventListener)
        }
    }

    val onItemEventListener = object : OnItemEventListener {
        override fun onCheckedChange(
            position: Int,
            isChecked: Boolean,
        ) {
        }

        override fun onClick(position: Int) {
            // Only child items open a detail page. Any other item type at this position is
            // ignored.
            val data = dataBinding.model?.termsList?.value?.get(position)
            if (data is TermChildItem<*>) {
                if (context != null) {
                    // The detail fragment is added on top of this one rather than replacing it,
                    // and receives the term's title and content as bundle entries.
                    baseActivity?.addFragment(
                        TermDetailFragment().apply {
                            arguments =
                                bundleOf(
                                    "KEY_GNB_TITLE" to data.term.title,
                                    "KEY_TERM_CONTENT" to data.term.content,
                                )
                        },
                    )
                }
            }
        }
    }

    lateinit var dataBinding: FragmentQrCheckInTermsBinding

    private fun handleClose() {
        when (enterType) {
            QRCheckInActivity.EnterType.FROM_MAIN -> {
                finishThisFragment()
            }

            QRCheckInActivity.EnterType.FROM_LOGIN -> {
                // makeRestartActivityTask clears the task and starts IntroActivity as its root.
                // finishAffinity then closes this activity and those below it with the same
                // affinity, and overridePendingTransition(0, 0) turns off the transition
                // animation.
                startActivity(
                    Intent.makeRestartActivityTask(
                        context?.let { ComponentName(it, IntroActivity::class.java) },
                    ),
                )
                baseActivity?.finishAffinity()
                baseActivity?.overridePendingTransition(0, 0)
            }

            else -> {
            }
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        // Tapping positive on the mandatory-terms alert does nothing more, so the user stays on
        // the list. Other request codes fall through to the base handling.
        when (requestCode) {
            R.id.dialog_service_terms_required_agree_mandatory -> {
            }

            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    // region life cycle method
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If an argument is missing or of another type, the safe casts fall back to ONLY_AGREE and
        // FROM_MAIN.
        processType =
            arguments?.getSerializable(KEY_PROCESS_TYPE) as? ProcessType
                ?: ProcessType.ONLY_AGREE
        enterType =
            arguments?.getSerializable("KEY_ENTER_TYPE") as? QRCheckInActivity.EnterType ?: QRCheckInActivity.EnterType.FROM_MAIN
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        dataBinding =
            DataBindingUtil.inflate<FragmentQrCheckInTermsBinding>(
                inflater,
                R.layout.fragment_qr_check_in_terms,
                container,
                false,
            ).apply {
                lifecycleOwner = this@QRCheckInTermsFragment
                // This when covers both ProcessType values, so the model is never left unset here.
                model =
                    when (processType) {
                        ProcessType.REAGREE -> reagreeViewModel
                        ProcessType.ONLY_AGREE -> termsviewModel
                    }
            }
        return dataBinding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding.termsList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = termsAdapter
            itemAnimator = null
        }
        dataBinding.cancelButton.setOnClickListener {
            handleClose()
        }
        dataBinding.model?.let {
            observeViewModelEvent(viewLifecycleOwner, it)
        }

        dataBinding.model?.termsList?.observe(viewLifecycleOwner) {
            termsAdapter.setTermList(it)
            // Each list emission rebinds every row through notifyDataSetChanged.
            termsAdapter.notifyDataSetChanged()
        }

        dataBinding.model?.isAgreeChanged?.observe(
            viewLifecycleOwner,
        ) {
            // An agreement change redraws every row; for example, with five terms it redraws items
            // 0 to 4. With no list value the range has size 0.
            termsAdapter.notifyItemRangeChanged(0, dataBinding.model?.termsList?.value?.size ?: 0)
        }

        dataBinding.confirmButton.setOnClickListener {
            // When every mandatory term is agreed, the view model processes the agreement.
            // Otherwise an alert tagged with the mandatory request code is shown, and runCatching
            // absorbs failures such as reading resources while detached.
            if (dataBinding.model?.isMandatoryAllAgree() == true) {
                dataBinding.model?.processTermsAgree()
            } else {
                runCatching {
                    val message = resources.getString(R.string.dialog_necessray_terms_argee)
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(true, message),
                        "",
                        R.id.dialog_service_terms_required_agree_mandatory,
                    )
                }
            }
        }
        // firstButton closes in the same way as cancelButton.
        dataBinding.firstButton.setOnClickListener {
            handleClose()
        }
    }

    override fun onViewModelEvent(
        eventId: Int,
        param: Any,
    ) {
        when (eventId) {
            // Event 1000 replaces this screen with the auth fragment and passes enterType along
            // under the same key this fragment reads.
            1000 -> {
                baseActivity?.switchFragment(QRCheckInAuthFragment().apply {
                    arguments = bundleOf("KEY_ENTER_TYPE" to enterType)
                })
            }

            else -> {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
