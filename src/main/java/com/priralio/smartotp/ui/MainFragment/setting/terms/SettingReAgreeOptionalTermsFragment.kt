/*
 * Lists optional service terms from the view model in a RecyclerView and opens a detail screen
 * when a child term row is tapped. The action button starts authentication only when all mandatory
 * terms are agreed; a successful result asks the view model to process the agreement, and its
 * completion event closes the fragment. termCount keeps the range for checkbox refreshes.
 * loadFailed stops the "no terms" dialog from following a load-failure dialog.
 * refLoadingProgressCnt counts overlapping progress requests so the dim is shown once and cleared
 * after the last dismissal.
 */
package com.priralio.smartotp.ui.MainFragment.setting.terms

import com.priralio.smartotp.util.*
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentReagreeOptTermsBinding
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.terms.OnItemEventListener
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermDetailFragment
import com.priralio.smartotp.ui.common.terms.TermGroupItem
import com.priralio.smartotp.ui.common.terms.TermsAdapter
import com.priralio.smartotp.ui.viewmodel.setting.SettingReAgreeOptionalTermsViewModel
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 서비스(선택)이용약관
 */
class SettingReAgreeOptionalTermsFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, so onViewCreated and onResultAuthenticate depend on it already
     * being inflated.
     */
    private lateinit var dataBinding: FragmentReagreeOptTermsBinding
    private val viewModel: SettingReAgreeOptionalTermsViewModel by viewModels()
    /**
     * Created on the first show request; while it is still null, a dismiss request does nothing.
     */
    private var refLoadingProgressCnt: AtomicInteger? = null

    /**
     * Size of the last non-empty list, used as the rebind range when agreement changes; an empty
     * or null list resets it to 0.
     */
    private var termCount:Int = 0
    /**
     * Set only by the API error handler; once true, an empty list no longer raises the "no terms"
     * dialog.
     */
    private val loadFailed = AtomicBoolean(false)

    // 어뎁터
    private val termsAdapter: TermsAdapter by lazy {
        // Built lazily on first access in onViewCreated, with the click listener attached once.
        TermsAdapter().apply {
            setOnItemEventListener(onItemEventListener)
        }
    }

    // 약관 목록 화면 클릭 리스너
    val onItemEventListener: OnItemEventListener = object : OnItemEventListener {
        // Looks up the tapped row in the view model's current list. Group rows do nothing, and
        // child rows open the term detail.
        override fun onClick(position: Int) {
            "onClick [$position]".logger()

            // *** 상세 약관 ***
            // - position 클릭된 약관 알 수 있음
            viewModel.termsList.value?.get(position).let { item ->
                when(item) {
                    is TermGroupItem<*> -> {
                    }
                    is TermChildItem<*> -> {
                        // Nothing happens without a host activity, and runCatching swallows any
                        // failure while building or adding the detail fragment.
                        baseActivity?.let { a ->
                            runCatching {
                                val gnbTitle = item.term.title
                                val termsContent = item.term.content
                                a.addFragment(
                                    TermDetailFragment().apply {
                                        // The detail fragment receives the term's title and
                                        // content as arguments under these two keys.
                                        arguments = bundleOf(
                                            "KEY_GNB_TITLE" to gnbTitle,
                                            "KEY_TERM_CONTENT" to termsContent
                                        )
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
        // Checkbox changes are not handled here; rows are redrawn through the isAgreeChanged
        // observer instead.
        override fun onCheckedChange(position: Int, isChecked: Boolean) { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Setting the lifecycle owner lets LiveData expressions in the layout update the views.
        dataBinding = DataBindingUtil.inflate<FragmentReagreeOptTermsBinding>(inflater, R.layout.fragment_reagree_opt_terms, container, false).apply {
            lifecycleOwner = this@SettingReAgreeOptionalTermsFragment
            model = viewModel.apply { }
        }
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModelEvent(viewLifecycleOwner, viewModel)
        dataBinding.apply {
            navigationButton.setOnClickListener {
                baseActivity?.apply {
                    onBackPressed()
                }
            }

            //약관 목록 RecyclerView
            termsRecyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = termsAdapter
                // Without an item animator, the range refresh rebinds rows in place instead of
                // playing change animations.
                itemAnimator = null
            }

            // 목록 데이터 셋
            model?.termsList?.observe(viewLifecycleOwner) { list ->
                list.toString().logger()
                // Null and empty lists are treated alike.
                if (list.isNullOrEmpty()) {
                    termCount = 0
                    if (!loadFailed.get()) {
                        showDialogFragment(
                            dialogFragment = PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_optional_service_term_no_terms)),
                            tag = "",
                            requestCode = R.id.dialog_base_finish_fragment
                        )
                    }
                } else {
                    // Agreement state is set up before the adapter receives the list.
                    model?.setTermAgreeState()
                    termCount = list.size
                    termsAdapter.setTermList(list)
                    termsAdapter.notifyDataSetChanged()
                }
            }
            // 체크박스 변경 이벤트 시 RecyclerView 갱신
            model?.isAgreeChanged?.observe(viewLifecycleOwner) {
                // With 5 terms, rows 0 to 4 are rebound; with termCount 0, nothing is redrawn.
                termsAdapter.notifyItemRangeChanged(0,termCount)
            }

            actionButton.setOnClickListener {
                // Authentication with no request info; its outcome arrives in
                // onResultAuthenticate.
                if(viewModel.isMandatoryAllAgree()){
                    startAuthenticate(null)
                } else {
                    runCatching {
                        showDialogFragment(
                            dialogFragment = PassAlertDialogFragment.buildDialog(true, resources.getString(R.string.dialog_necessray_terms_argee)),
                            tag = "",
                            requestCode = R.id.dialog_service_terms_required_agree_mandatory
                        )
                    }

                }
            }
        }
    }

    /**
     * Only the agreement-complete event is handled; other ids are ignored.
     */
    override fun onViewModelEvent(eventId: Int, param: Any) {
        when(eventId) {
            SettingReAgreeOptionalTermsViewModel.EVENT_ID_NET_TERMS_AGREE_COMP -> {
                finishThisFragment()
            }
        }
    }
    override fun onViewModelEventApiError(errorId: Int, result: Result<*>) {
        // The flag is set before the dialog is shown, so an empty list that arrives afterwards
        // adds no second dialog.
        loadFailed.getAndSet(true)
        showDialogFragment(
            dialogFragment = PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_optional_service_term_load_fail)),
            tag = "",
            requestCode = R.id.dialog_base_finish_fragment
        )
    }
    override fun onViewModelEventShowProgress(message: String?) {
        if(refLoadingProgressCnt == null) {
            refLoadingProgressCnt = AtomicInteger(0)
        }

        // getAndIncrement returns the count before the increment. With two overlapping requests,
        // the first sees 0 and dims, the second sees 1 and skips, and the count becomes 2.
        val nowCount = refLoadingProgressCnt!!.getAndIncrement()
        "true, $nowCount".logger()
        if(nowCount <= 0) {
            if(message.isNullOrEmpty()) {
                setDim(true)
            } else {
                setDim(true, message)
            }
        }
    }
    override fun onViewModelEventDismissProgress() {
        refLoadingProgressCnt?.let {
            // decrementAndGet returns the count after the decrement; the dim is removed only when
            // no show request remains pending, and the count is kept from going below zero.
            val decrementAndGet = it.decrementAndGet()
            "false, $decrementAndGet".logger()
            // Continuing the example, the first dismissal leaves 1 and keeps the dim, and the
            // second reaches 0 and clears it. An extra dismissal reaching -1 is reset to 0.
            if(decrementAndGet <= 0) {
                it.set(0)
                setDim(false)
            }
        }
    }

    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        "onResultAuthenticate : $isSuccess".logger()
        if(isSuccess){
            // Posting to the root view runs processTermsAgree on a later main-thread pass instead
            // of inside this callback.
            dataBinding.root.post {
                dataBinding.model?.processTermsAgree()
            }
        }
    }
    /**
     * Positive on the mandatory-agreement dialog does nothing, so the user stays on the list;
     * every other request code is passed to the base class.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when(requestCode) {

            // 필수 약관 동의하지 않음
            R.id.dialog_service_terms_required_agree_mandatory -> { }

            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Simple class name, available without an instance.
         */
        val TAG = SettingReAgreeOptionalTermsFragment::class.java.simpleName
    }
}
