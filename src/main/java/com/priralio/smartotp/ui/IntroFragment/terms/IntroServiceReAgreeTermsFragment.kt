/*
 * Shows a list of updated service terms for the user to agree to again, kept hidden until the
 * activity-scoped view model reports that fresh data has loaded. Agreeing to every mandatory term
 * starts authentication; on success the view model submits the agreement, and its completion event
 * closes the screen, storing the app version code unless the process type is PRE_AUTHENTICATE.
 * Calls must run in lifecycle order: onCreate reads the process type and a start timestamp,
 * onCreateView copies the type into the view model, and onViewCreated wires the list, buttons and
 * observers that the view model events rely on.
 */
package com.priralio.smartotp.ui.IntroFragment.terms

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
import com.priralio.smartotp.databinding.FragmentIntroTermsReagreeBinding
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.terms.OnItemEventListener
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermDetailFragment
import com.priralio.smartotp.ui.common.terms.TermGroupItem
import com.priralio.smartotp.ui.common.terms.TermItemInterface
import com.priralio.smartotp.ui.common.terms.TermsAdapter
import com.priralio.smartotp.ui.viewmodel.intro.IntroServiceReAgreeTermsViewModel
import com.priralio.smartotp.util.AppUtils
import com.priralio.smartotp.util.LogUtil

class IntroServiceReAgreeTermsFragment : BaseFragment() {

    /**
     * Creation time of this fragment; a show event whose timestamp is not later is ignored, e.g.
     * reqMillis 1000 and an event carrying 900 leaves the screen hidden.
     */
    private var reqMillis: Long = 0L
    /**
     * Scoped to the host activity, so termsList may still hold values set before this fragment
     * existed, which the timestamp check guards against.
     */
    private val viewModel: IntroServiceReAgreeTermsViewModel by activityViewModels()
    /**
     * Stays 0 until a show event is accepted, so agreement-change notifications before then cover
     * no rows.
     */
    private var termsSize: Int = 0
    private lateinit var dataBinding: FragmentIntroTermsReagreeBinding
    /**
     * Null when the argument is absent or of another type, which makes back press simply close the
     * fragment.
     */
    private var processType: IntroServiceReAgreeTermsViewModel.ProcessType? = null
    /**
     * Always returns true, so the host never handles the back press itself.
     */
    override fun onBackPressed(): Boolean {
        // 약관 재동의 절차 중에는 필수 약관 동의 여부에 따라 인증 진행 또는 안내 팝업
        when ((dataBinding.model as? IntroServiceReAgreeTermsViewModel)?.processType?.value) {
            IntroServiceReAgreeTermsViewModel.ProcessType.PRE_AUTHENTICATE,
            IntroServiceReAgreeTermsViewModel.ProcessType.NORMAL,
            IntroServiceReAgreeTermsViewModel.ProcessType.POST_AUTHENTICATE -> {

                if (dataBinding.model?.isMandatoryAllAgree() == true) {
                    startAuthenticate(null)
                } else {
                    // A failure to show the dialog is swallowed, leaving the back press with no
                    // visible effect.
                    try {
                        val msg = getString(R.string.dialog_pass_term_reagree_before_auth)
                        showDialogFragment(
                            PassAlertDialogFragment.buildDialog(false, msg),
                            "",
                            R.id.dialog_intro_term_reagree_before_auth
                        )
                    } catch (ignore: Throwable) {

                    }
                }
                return true
            }
            else -> {}
        }
        // 기타 아웃처분
        finishThisFragment()
        return true
    }

    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {

            // The negative button of the back-press dialog ends the whole task through
            // finishAffinity.
            R.id.dialog_intro_term_reagree_before_auth -> {
                baseActivity?.finishAffinity()
            }

            else -> super.onClickDialogNegative(requestCode)
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {

            // The positive button only dismisses, returning the user to the list.
            R.id.dialog_intro_term_reagree_before_auth -> {
                // 별도 처리 없음
            }

            else -> super.onClickDialogPositive(requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        processType = arguments?.getSerializable(KEY_PROCESS_TYPE) as? IntroServiceReAgreeTermsViewModel.ProcessType
        // Taken before the view model learns the process type, so any show event produced
        // afterwards carries a later time.
        reqMillis = System.currentTimeMillis()
        googleAnalytics(GA.GA.strCode, GA.UPDATE_AGREE.strCode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_intro_terms_reagree, container, false
        )

        dataBinding.lifecycleOwner = this
        // Written on every view creation, so a null from the arguments also clears a type left by
        // an earlier screen.
        viewModel.processType.value = processType
        dataBinding.model = viewModel

        return dataBinding.root
    }

    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        super.onResultAuthenticate(isSuccess, authRequestInfo)
        // A failed authentication leaves the screen unchanged so the user can retry.
        if (isSuccess) {
            // 뷰의 다음 처리 시점에 약관 동의 진행
            dataBinding.root.post {
                dataBinding.model?.processTermsAgree()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModelEvent(viewLifecycleOwner, viewModel)

        // Made visible only after an accepted show event with a non-empty list.
        dataBinding.root.visibility = View.GONE

        dataBinding.backButton.setOnClickListener {
            onBackPressed()
        }

        dataBinding.rvTerms.let { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context)
            rv.adapter = adapter
            // Without an item animator, range-change notifications redraw rows without change
            // animations.
            rv.itemAnimator = null
        }

        // The list reaches the adapter only in the show event; the termsList observer here does no
        // work.
        dataBinding.model?.let { viewModel ->
            viewModel.termsList.observe(viewLifecycleOwner, Observer<List<TermItemInterface>> {
            })

            viewModel.isAgreeChanged.observe(viewLifecycleOwner, Observer {
                // Rebinds every row, using the size recorded when the list was shown.
                adapter.notifyItemRangeChanged(0, termsSize)
            })

        }

        dataBinding.agreeButton.setOnClickListener {
            // Same check as back press, but this dialog's request id falls through to the base
            // class handlers.
            if (dataBinding.model?.isMandatoryAllAgree() == true) {
                startAuthenticate(null)
            } else {
                try {
                    val msg = resources.getString(R.string.dialog_necessray_terms_argee)
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(true, msg),
                        "",
                        R.id.dialog_service_terms_required_agree_mandatory
                    )
                } catch (ignore: Throwable) {

                }
            }
        }


    }

    override fun onViewModelEvent(eventId: Int, param: Any) {
        LogUtil.d(TAG, "onViewModelEvent: $eventId")
        when (eventId) {
            // Param is a Pair of numbers used as start position and item count; a non-Pair is
            // ignored, while non-numeric members throw on the cast.
            IntroServiceReAgreeTermsViewModel.EVENT_ID_LIST_RANGE_CHANGE -> {
                (param as? Pair<*, *>)?.let { range ->
                    adapter.notifyItemRangeChanged(
                        (range.first as Number).toInt(),
                        (range.second as Number).toInt()
                    )
                }
            }

            IntroServiceReAgreeTermsViewModel.EVENT_ID_NET_TERMS_AGREE_COMP -> {
                val type = (dataBinding.model as? IntroServiceReAgreeTermsViewModel)?.processType?.value

                // PRE_AUTHENTICATE closes without recording the version code; other types record
                // it first.
                if (type == IntroServiceReAgreeTermsViewModel.ProcessType.PRE_AUTHENTICATE) {
                    finishThisFragment()
                } else {

                    // A detached fragment has no context, so the version code is skipped but the
                    // screen still closes.
                    context?.let {
                        dataManager.setServiceTermsAgreeAppVersionCode(
                            AppUtils.getVersionCode(it)
                        )
                    }
                    finishThisFragment()
                }
            }

            IntroServiceReAgreeTermsViewModel.EVENT_ID_SHOW_FRAGMENT -> {
                // A non-Long param becomes 0, which cannot exceed the current-time reqMillis, so
                // the event is ignored.
                val timeStamp = param as? Long ?: 0L
                LogUtil.d(TAG, "processReqMills: $reqMillis")
                LogUtil.d(TAG, "processResultMillis: $timeStamp")
                if (reqMillis < timeStamp) {
                    dataBinding.model?.let { mvm ->
                        termsSize = mvm.termsList.value?.size ?: 0

                        // With no updated terms the screen closes while still hidden; the return
                        // skips making it visible.
                        if (termsSize == 0) {
                            // 업데이트된 약관이 없으면 화면 종료
                            when ((dataBinding.model as? IntroServiceReAgreeTermsViewModel)?.processType?.value) {
                                IntroServiceReAgreeTermsViewModel.ProcessType.PRE_AUTHENTICATE -> {
                                    finishThisFragment()
                                }

                                else -> {
                                    context?.let {
                                        mvm.dataManager.setServiceTermsAgreeAppVersionCode(
                                            AppUtils.getVersionCode(it)
                                        )
                                    }
                                    finishThisFragment()
                                }
                            }
                            return

                        } else {
                            // The adapter receives a copy reference of the list only here, then
                            // rebinds all rows.
                            adapter.setTermList(mvm.termsList.value ?: emptyList())
                            adapter.notifyDataSetChanged()
                        }
                    }

                    dataBinding.root.visibility = View.VISIBLE
                }
            }

            // A String payload is forwarded as an analytics event; any other payload is ignored.
            104 -> {
                (param as? String)?.let {
                    googleAnalytics(GA.GA.strCode, it)
                }
            }
        }
    }


    /**
     * Lazy because onItemEventListener is declared below; an eager initializer would read it
     * before it is assigned and register null.
     */
    private val termsAdapter: Lazy<TermsAdapter> = lazy {
        TermsAdapter().apply {
            setOnItemEventListener(onItemEventListener)
        }
    }
    /**
     * First accessed in onViewCreated, which creates the adapter and attaches the listener.
     */
    private val adapter: TermsAdapter by termsAdapter

    val onItemEventListener = object : OnItemEventListener {
        override fun onCheckedChange(position: Int, isChecked: Boolean) {
        }

        override fun onClick(position: Int) {
            LogUtil.d(TAG, "onClick [$position]")
            // A null termsList gives a null item, which falls to the else branch and does nothing
            // because the TermChildItem cast fails.
            when (val item = viewModel.termsList.value?.get(position)) {
                is TermGroupItem<*> -> {
                    // 1뎁스 클릭
                    // do nothing
                }

                else -> {
                    // 2뎁스 클릭
                    // 페이지 전환
                    (baseActivity)?.let { act ->
                        runCatching {
                            (item as? TermChildItem<*>)?.let { child ->
                                val term = child.term
                                val title = term.title
                                // The detail screen gets the term content and title under string
                                // keys and is added to the host activity.
                                TermDetailFragment().apply {
                                    arguments = bundleOf(
                                        "KEY_TERM_CONTENT" to term.content,
                                        "KEY_GNB_TITLE" to title
                                    )
                                }.let {
                                    act.addFragment(it)
                                }
                            }
                        }
                    }

                }
            }

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        val TAG = IntroServiceReAgreeTermsFragment::class.java.simpleName

        /**
         * Argument key under which callers pass a serialized ProcessType.
         */
        const val KEY_PROCESS_TYPE = "KEY_PROCESS_TYPE"
    }
}
