/*
 * Shows the terms-agreement screen for joining a paid or month-free external service and drives it
 * through authentication to the final contract call. onCreate reads the fragment arguments, looks
 * up VasInfo and derives a bill type code, and shows a non-terminating error dialog when any of
 * these is missing. onCreateView picks the layout by level and copies vasCd, request type and
 * subSiteUrl into the activity-scoped VasJoinTermsViewModel, which owns the terms list and
 * agreement state that the adapter renders. The confirm button starts authentication only when
 * every mandatory term is agreed; a successful result posts processTermsAgree, and the completion
 * event emits through vasJoinEndAction. At each step the bill type picks which GA path is logged.
 */
package com.priralio.smartotp.ui.service

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentVasJoinTermsPaidLv1Binding
import com.priralio.smartotp.databinding.FragmentVasJoinTermsPaidLv3Binding
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.term.VasTerm
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.terms.OnItemEventListener
import com.priralio.smartotp.ui.common.terms.TermChildItem
import com.priralio.smartotp.ui.common.terms.TermDetailFragment
import com.priralio.smartotp.ui.common.terms.TermGroupItem
import com.priralio.smartotp.ui.common.terms.TermsAdapter
import com.priralio.smartotp.ui.viewmodel.terms.VasPaidTermsEnvViewModel
import com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel

/**
 * 유료/월 무료 서비스 가입시 서비스 이용 약관 동의 화면
 *
 * 서비스 정보(VasInfo)는 서비스 코드로 dataManager 에서 조회한다.
 * level 에 따라 표시 레이아웃과 약관 상세 표시 동작이 달라진다.
 * 약관 표시 및 이용계약 처리시 SUB 사업자 정보(KEY_SUB_SITE_URL)를 viewModel 에 전달한다.
 */
class VasJoinTermsPaidFragment : BaseFragment() {

    // 과금 유형 코드
    // 02 정액
    // 03 종량
    // 04 월무료
    // 빈 값이면 오류 처리
    private var billType: String = ""

    /**
     * Holds either the level-3 or the level-1 binding, so it is typed as the common
     * ViewDataBinding; it is assigned in onCreateView before its root is returned.
     */
    private lateinit var dataBinding: ViewDataBinding

    /**
     * Evaluated on first access in onCreate, after vasCd has been read from the arguments; the
     * lookup result, including null, is cached for the life of the fragment.
     */
    private val vasInfo: VasInfo? by lazy {
        dataManager.getExternalSvcInfo(vasCd)
    }

    // 개별 약관 선택 fragment 표시를 위한 인자
    private var vasCd: String = ""
    /**
     * Forwarded to joinTermsViewModel in onCreateView; stays empty when the argument is absent.
     */
    private var subSiteUrl: String = ""
    private var level: Int = 2      // KEY_LEVEL 인자가 없을 경우의 기본값

    /**
     * Stays PAID when the argument is missing or is not a VasProcessType, because of the safe cast
     * in onCreate.
     */
    private var vasProcessType: VasProcessType = VasProcessType.PAID
    /**
     * Nullable because Bundle.getString can return null; onCreate resets a null or empty value to
     * UNKNOWN.
     */
    private var gaPath: String? = GAPATH.UNKNOWN.strGAPath  // fragment 시작시 받은 인자값

    /**
     * Scoped to this fragment; onViewCreated loads it with vasCd and the billType computed in
     * onCreate.
     */
    private val paidTermsEnvViewModel: VasPaidTermsEnvViewModel by viewModels()

    // activity 범위의 ViewModel 을 공유해서 사용함
    private val joinTermsViewModel: VasJoinTermsViewModel by activityViewModels()

    /**
     * Built lazily on first use in onViewCreated, by which time onItemEventListener, declared
     * below, has been initialised and can be attached.
     */
    private val termsAdapter: TermsAdapter by lazy {
        TermsAdapter().apply {
            setOnItemEventListener(this@VasJoinTermsPaidFragment.onItemEventListener)
        }
    }

    /**
     * onClick looks up the item at the tapped position in the view model's current termsList and
     * opens a detail page only for child items that are not group items. The title comes from
     * getTitle(activity), and the bottom button is shown only for a VasTerm whose isWithdraw is
     * true.
     */
    val onItemEventListener: OnItemEventListener = object : OnItemEventListener {
        override fun onClick(position: Int) {
            Log.d(TAG, "onClick [$position]")
            joinTermsViewModel.termsList.value?.get(position)?.let {
                if (it !is TermGroupItem<*> && it is TermChildItem<*>) {
                    baseActivity?.let { activity ->
                        runCatching {
                            val term = it.term
                            activity.addFragment(TermDetailFragment().apply {
                                val title = it.getTitle(activity).toString()
                                arguments = bundleOf(
                                    "KEY_GNB_TITLE" to title,
                                    "KEY_TERM_CONTENT" to term.content,
                                    "KEY_IS_VISIBLE_BOTTOM_BUTTON" to ((term as? VasTerm)?.isWithdraw == true)
                                )
                            })
                        }
                    }
                }
            }
        }

        // Check changes are not handled in this listener; the adapter is refreshed by the
        // isAgreeChanged observer set up in onViewCreated.
        override fun onCheckedChange(position: Int, isChecked: Boolean) {
        }
    }


//========================================
// override method
//========================================
    override fun onClickDialogPositive(requestCode: Int) {
        // The mandatory-terms alert needs no follow-up, so its positive button only closes it;
        // every other code, including the one used by showNonTerminateErrorDialog, is handed to
        // BaseFragment.
        when (requestCode) {
            R.id.dialog_service_terms_required_agree_mandatory -> {
                // 필수 약관 미동의 안내 dialog 는 별도 처리 없음
            }
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When arguments is null every field keeps its default, and an exception while reading
        // leaves the fields read so far set and the rest at their defaults; a missing KEY_LEVEL
        // gives level 2.
        arguments?.runCatching {
            vasCd = getString(KEY_VAS_CD, "")
            gaPath = getString(KEY_FROM_GA_PATH, GAPATH.UNKNOWN.strGAPath)
            vasProcessType = (getSerializable(KEY_JOIN_TYPE) as? VasProcessType) ?: VasProcessType.PAID
            level = getInt(KEY_LEVEL, 2)
            subSiteUrl = getString(KEY_SUB_SITE_URL, "")
            Log.d(TAG, "paid fragment subSiteUrl : $subSiteUrl")
        }

        // The getString default applies only when the key is absent, so an explicit null or empty
        // value stored under KEY_FROM_GA_PATH is normalised here.
        if (gaPath.isNullOrEmpty()) {
            gaPath = GAPATH.UNKNOWN.strGAPath
        }

        // 서비스 코드가 없는 경우 오류 dialog 표시
        if (vasCd.isEmpty()) {
            showNonTerminateErrorDialog()
            // Returning leaves billType empty; the view is still created, so the GA branches keyed
            // on billType log nothing and loadData receives an empty bill type.
            return
        }

        // 서비스 정보를 찾을 수 없는 경우 오류 dialog 표시
        if (vasInfo == null) {
            showNonTerminateErrorDialog()
            return
        }

        // The lazy value was null-checked just above and is cached, so this access returns the
        // same non-null VasInfo.
        billType = mapBillType(vasInfo!!.userType)

        // 과금 유형을 결정할 수 없는 경우 오류 dialog 표시
        if (billType.isEmpty()) {
            // This is the last step of onCreate, so no return follows.
            showNonTerminateErrorDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Level 3 gets the Lv3 layout; any other value, including the default 2 and level 1, gets
        // the Lv1 layout. Both branches configure the shared view model the same way before the
        // layout binds to it.
        dataBinding =
            if (level == 3)
                DataBindingUtil.inflate<FragmentVasJoinTermsPaidLv3Binding>(
                    inflater,
                    R.layout.fragment_vas_join_terms_paid_lv3,
                    container,
                    false
                ).apply {
                    // Setting the lifecycle owner lets LiveData bound in the layout update the
                    // views.
                    lifecycleOwner = this@VasJoinTermsPaidFragment
                    model = joinTermsViewModel.apply {
                        this.vasCd = this@VasJoinTermsPaidFragment.vasCd
                        this.requestType = vasProcessType
                        this.subSiteUrl = this@VasJoinTermsPaidFragment.subSiteUrl
                    }
                    env = paidTermsEnvViewModel
                }
            else
                DataBindingUtil.inflate<FragmentVasJoinTermsPaidLv1Binding>(
                    inflater,
                    R.layout.fragment_vas_join_terms_paid_lv1,
                    container,
                    false
                ).apply {
                    lifecycleOwner = this@VasJoinTermsPaidFragment
                    model = joinTermsViewModel.apply {
                        this.vasCd = this@VasJoinTermsPaidFragment.vasCd
                        this.requestType = vasProcessType
                        this.subSiteUrl = this@VasJoinTermsPaidFragment.subSiteUrl
                    }
                    env = paidTermsEnvViewModel
                }
        return dataBinding.root
    }

    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        Log.d(TAG, "onResultAuthenticate : $isSuccess")

        // On success the GA path depends on billType: "04" logs the month-free path, "02" and "03"
        // the charge path, and an empty code logs nothing. processTermsAgree is posted to the
        // view's queue, so nothing runs if the view is already gone; a failed authentication does
        // nothing here.
        if (isSuccess) {
            runCatching {
                when(billType) {
                    "04" -> {
                        val path = String.format(
                            GA.PATH_SVC_EXT_CD_MONTHFREE_AUTH_SUC.strCode, gaPath, vasCd)
                        googleAnalytics(title = GA.GA.strCode, message = path)
                    }
                    "02", "03" -> {
                        val path = String.format(
                            GA.PATH_SVC_EXT_CD_CHARGE_AUTH_SUC.strCode, gaPath, vasCd)
                        googleAnalytics(title = GA.GA.strCode, message = path)
                    }
                }
            }

            // 인증에 성공한 경우에만 이용 계약 처리를 진행한다.
            this.view?.post { joinTermsViewModel.processTermsAgree() }
        }
    }

    /**
     * billType must already be set by onCreate because loadData below receives it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //========================================
        // ViewModel Setting
        //========================================
        paidTermsEnvViewModel.loadData(vasCd, billType)

        //========================================
        // ViewModel 이벤트 Observe 설정
        //========================================
        observeViewModelEvent(viewLifecycleOwner, joinTermsViewModel)
        // Events from both view models are routed to onViewModelEvent.
        observeViewModelEvent(viewLifecycleOwner, paidTermsEnvViewModel)

        // 뒤로/닫기 버튼 : 화면 종료
        view.findViewById<ImageButton>(R.id.btn_back)?.setOnClickListener {
            finishThisFragment()
        }
        view.findViewById<ImageButton>(R.id.btn_close)?.setOnClickListener {
            finishThisFragment()
        }

        //========================================
        // 약관 list 표시  recyclerView 설정
        //========================================
        view.findViewById<RecyclerView>(R.id.rv_terms)?.apply {
            // Removing the item animator stops change animations when the whole range is notified
            // after every agreement change.
            layoutManager = LinearLayoutManager(context)
            adapter = termsAdapter
            itemAnimator = null
        }

        //========================================
        // 약관 list item 변경사항 listener 등록
        //========================================
        joinTermsViewModel.termsList.observe(viewLifecycleOwner) {
            Log.d(TAG, "TermsList value = $it")
            termsAdapter.apply {
                // Each emission replaces the whole list in the adapter and rebinds every row.
                setTermList(it)
                notifyDataSetChanged()
            }
        }

        // 약관 check 변경에 따른 listener 등록
        joinTermsViewModel.isAgreeChanged.observe(viewLifecycleOwner) {
            // Redraws every row so check states follow the view model; a null list gives a range
            // of 0.
            termsAdapter.notifyItemRangeChanged(0, joinTermsViewModel.termsList.value?.size ?: 0)
        }

        //========================================
        // 버튼 click event 처리
        //========================================

        // 확인 버튼
        view.findViewById<Button>(R.id.btn_positive)?.setOnClickListener {
            // 필수 약관에 모두 동의한 경우 인증을 진행하고, 아닌 경우 dialog 로 알린다.
            if (joinTermsViewModel.isMandatoryAllAgree()) {
                // The auth-start GA event is logged before authentication begins, using the same
                // bill type mapping as the success event.
                runCatching {
                    when (billType) {
                        "04" -> {
                            val path = String.format(
                                GA.PATH_SVC_EXT_CD_MONTHFREE_AUTH.strCode, gaPath, vasCd)
                            googleAnalytics(title = GA.GA.strCode, message = path)
                        }
                        "02", "03" -> {
                            val path = String.format(
                                GA.PATH_SVC_EXT_CD_CHARGE_AUTH.strCode, gaPath, vasCd)
                            googleAnalytics(title = GA.GA.strCode, message = path)
                        }
                    }
                }

                // Title and price fall back to empty strings when vasInfo is null; the result
                // comes back through onResultAuthenticate.
                startAuthenticate(AuthRequestInfo.VasInfo(
                    title = vasInfo?.title ?: "",
                    price = vasInfo?.price ?: "",
                    processType = vasProcessType))
            } else {
                runCatching {
                    // buildDialog is given true for isOnlyPositiveButton, and its request code is
                    // the one onClickDialogPositive handles as a no-op.
                    val message = resources.getString(R.string.dialog_necessray_terms_argee)
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(true, message),
                        tag = "",
                        requestCode = R.id.dialog_service_terms_required_agree_mandatory
                    )
                }
            }
        }

        // 아니오 버튼
        view.findViewById<Button>(R.id.btn_negative)?.setOnClickListener {
            finishThisFragment()
        }

        // 이용약관 화면 진입시 GA 호출
        runCatching {
            // Logged each time the view is created, keyed only by vasCd.
            val path = String.format(GA.ALL_CHARGE_AGREE.strCode, vasCd)
            googleAnalytics(title = GA.GA.strCode, message = path)
        }
    }

//========================================
// intent event observer
//========================================
    override fun onViewModelEvent(eventId: Int, param: Any) {
        Log.d(TAG, "onViewModelEvent: $eventId")
        // Event ids other than the four handled here are ignored, and param is read only for 1002.
        when(eventId) {
            // 필수 약관 선택시 call
            1000 -> {
                runCatching {
                    when (billType) {
                        "04" -> {
                            val path = String.format(
                                GA.PATH_SVC_EXT_CD_MONTHFREE_AGREE.strCode, gaPath, vasCd)
                            googleAnalytics(title = GA.GA.strCode, message = path)
                        }
                        "02", "03" -> {
                            val path = String.format(
                                GA.PATH_SVC_EXT_CD_CHARGE_AGREE.strCode, gaPath, vasCd)
                            googleAnalytics(title = GA.GA.strCode, message = path)
                        }
                    }
                }
            }
            // 전체 약관 선택시 call
            VasJoinTermsViewModel.EVENT_ID_ALL_TERMS_AGREE -> {
                runCatching {
                    when (billType) {
                        "04" -> {
                            val path = String.format(
                                GA.PATH_SVC_EXT_CD_MONTHFREE_AGREE_ALL.strCode, gaPath, vasCd)
                            googleAnalytics(title = GA.GA.strCode, message = path)
                        }
                        "02", "03" -> {
                            val path = String.format(
                                GA.PATH_SVC_EXT_CD_CHARGE_AGREE_ALL.strCode, gaPath, vasCd)
                            googleAnalytics(title = GA.GA.strCode, message = path)
                        }
                    }
                }
            }
            // 이용약관 level1 선택시 상세 화면 표시
            1002 -> {
                // Only level 1 opens a detail page from this event; here the title comes from
                // term.title, whereas onClick uses getTitle(activity).
                if (level == 1 && param is TermChildItem<*>) {
                    baseActivity?.let { activity ->
                        runCatching {
                            activity.addFragment(TermDetailFragment().apply {
                                val title = param.term.title
                                val term = param.term
                                arguments = bundleOf(
                                    "KEY_GNB_TITLE" to title,
                                    "KEY_TERM_CONTENT" to term.content,
                                    "KEY_IS_VISIBLE_BOTTOM_BUTTON" to ((term as? VasTerm)?.isWithdraw == true)
                                )
                            })
                        }
                    }
                }
            }
            // 이용계약 정상 처리 완료
            VasJoinTermsViewModel.EVENT_ID_NET_TERMS_AGREE_COMP -> {
                // After the completion GA event, 0 is emitted through vasJoinEndAction to signal
                // the end of the join flow.
                val path = String.format(GA.ALL_CHARGE_AUTH_SUC.strCode, vasCd)
                googleAnalytics(title = GA.GA.strCode, message = path)

                joinTermsViewModel.vasJoinEndAction.accept(0)
            }
        }
    }

//========================================
// private method
//========================================
    private fun showNonTerminateErrorDialog() {
        // 앱을 종료하지 않는 오류 dialog 표시
        val message = resources.getString(R.string.dialog_common_error_non_terminate_app)
        // Offers both buttons because isOnlyPositiveButton is false; dialog_base_finish_fragment
        // is not matched in onClickDialogPositive, so BaseFragment handles it.
        showDialogFragment(
            PassAlertDialogFragment.buildDialog(isOnlyPositiveButton = false, message = message),
            tag = "",
            requestCode = R.id.dialog_base_finish_fragment
        )
    }

    /**
     * Maps user type and process type to a bill code: NONE with PAID gives "03", FREE with PAID
     * gives "02", and NONE or FREE with ONE_MONTH_TRIAL gives "04". Any other process type, or a
     * user type of PAID or ONE_MONTH_TRIAL, gives "", which makes onCreate show the error dialog.
     */
    private fun mapBillType(userType: ExternalServiceUserType): String {
        var result = ""
        when(userType) {
            ExternalServiceUserType.NONE -> {
                result = when(vasProcessType) {
                    VasProcessType.PAID                 -> "03" // 종량
                    VasProcessType.ONE_MONTH_TRIAL      -> "04" // 월무료
                    else                                -> ""
                }
            }
            ExternalServiceUserType.FREE -> {
                result = when(vasProcessType) {
                    VasProcessType.PAID                 -> "02" // 정액
                    VasProcessType.ONE_MONTH_TRIAL      -> "04" // 월무료
                    else                                -> ""
                }
            }
            ExternalServiceUserType.PAID, ExternalServiceUserType.ONE_MONTH_TRIAL -> {
                result = ""
            }
        }
        return result
    }

    companion object {
        /**
         * Tag used for every log line in this fragment.
         */
        val TAG = VasJoinTermsPaidFragment::class.java.simpleName

        // 레이어 제어 변수 : 1, 2, 3
        const val KEY_LEVEL = "KEY_LEVEL"
        // 서비스 코드
        const val KEY_VAS_CD = "KEY_VAS_CD"
        // 유료/월무료 구매인지
        const val KEY_JOIN_TYPE = "KEY_JOIN_TYPE"
        // 진입 경로 GA Path
        const val KEY_FROM_GA_PATH = "KEY_FROM_GA_PATH"

        /**
         * Read in onCreate with an empty default and forwarded to joinTermsViewModel.
         */
        const val KEY_SUB_SITE_URL = "KEY_SUB_SITE_URL"
    }
}
