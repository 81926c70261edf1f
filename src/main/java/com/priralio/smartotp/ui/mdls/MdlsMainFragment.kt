/*
 * Shows the main screen for a registered or unregistered license and drives it from two view
 * models: the activity-scoped one loads the license info, photo and term state, and this fragment
 * copies them into its own view model for data binding. Each check starts with a term-agreement
 * request. Its answer, and later status answers, come back through onViewModelEvent, and
 * processType decides which next step runs. Clicks open sub-fragments, dialogs, a web view or a
 * browser, and dialog answers return by request code. A main-looper Handler turns ScreenSafer on
 * while license info is loaded and turns it off while sub-fragments cover the screen or the
 * fragment is destroyed.
 */
package com.priralio.smartotp.ui.mdls

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentMdlsMainBinding
import com.priralio.smartotp.framework.api.mdls.ApiCheckMdlsTermsAgreeStatus
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.framework.vo.auth.AuthMainItem
import com.priralio.smartotp.ui.MainSettingActivity
import com.priralio.smartotp.ui.MainSettingTranslucentActivity
import com.priralio.smartotp.ui.WebBridgeActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.view.MdlsDrawerStatusChangeObservable
import com.priralio.smartotp.ui.common.view.WebBridgeFragment
import com.priralio.smartotp.ui.mdls.verifyhistory.MdlsVerifyHistoryFragment
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsActivityViewModel
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsMainViewModel
import com.elbezo.lib.ScreenSafer
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsViewModelEvent
import com.priralio.smartotp.util.logv

class MdlsMainFragment : BaseFragment() {
    companion object {
        val TAG = MdlsMainFragment::class.java.simpleName

        const val ACTION_ENTER_VAS_CONTENTS = "ACTION_ENTER_VAS_CONTENTS"

        /**
         * Handler message ids. The enable message is only sent when mdlsInfo is non-null, and
         * every off path sends the disable message.
         */
        const val EVENT_ENABLE_SCREEN_SAFER: Int = 1000

        const val EVENT_DISABLE_SCREEN_SAFER: Int = 1001
    }

    /**
     * Records which action started the current term/status request, because the answers for the
     * initial load, the register tap and the info tap all arrive as the same events. FINISH makes
     * later answers fall into the else branches, so they do nothing.
     */
    private enum class ProcessType {
        INIT, REG, INFO, FINISH
    }

    private var processType = ProcessType.INIT

    lateinit var dataBinding: FragmentMdlsMainBinding

    private val activityViewModel: MdlsActivityViewModel by activityViewModels()

    /**
     * Set only when a REAGREE answer arrives and never cleared in this class. After that, a tap on
     * the info area opens the terms screen instead of asking for the status.
     */
    private var requireReAgree = false

    private val mainViewModel: MdlsMainViewModel by viewModels()

    /**
     * Tied to the fragment's lifecycle, not the view's. It is added in onCreate and removes itself
     * in onDestroy.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)

            // Turns ScreenSafer back on when the screen returns to the foreground, but only once
            // license info has loaded.
            if (mainViewModel.mdlsInfo.value != null) {
                handler.sendEmptyMessage(EVENT_ENABLE_SCREEN_SAFER)
            }
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)

            // The message is queued on the main looper, so it runs after onDestroy returns. The
            // disable branch does not need baseActivity.
            handler.sendEmptyMessage(EVENT_DISABLE_SCREEN_SAFER)

            context?.let {
                try {
                    // The receiver is only registered on the car-banner path, so this may run for
                    // a receiver that was never registered. Any throwable is swallowed.
                    LocalBroadcastManager.getInstance(it)
                        .unregisterReceiver(enterVasBR)
                } catch (ignore: Throwable) {

                }
            }

            lifecycle.removeObserver(this)

            // Tells drawer listeners that the license screen state may have changed.
            MdlsDrawerStatusChangeObservable.onStatusChanged()
        }
    }

    /**
     * Lazy, so registration and unregistration use the same receiver instance.
     */
    private val enterVasBR by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Any broadcast with ACTION_ENTER_VAS_CONTENTS closes this screen.
                finishThisFragment()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycle.addObserver(lifecycleObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The binding's lifecycleOwner is the fragment, and Presenter receives the notice and
        // banner click callbacks.
        dataBinding = DataBindingUtil.inflate<FragmentMdlsMainBinding>(
            inflater,
            R.layout.fragment_mdls_main,
            container,
            false
        ).apply {
            lifecycleOwner = this@MdlsMainFragment
            model = mainViewModel
            presenter = Presenter()
        }

        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        googleAnalytics(
            GA.GA.strCode,
            String.format(GA.VIEW_VAS_CD.strCode, DefaultServiceId.PASS_MDLS.gaReportId)
        )

        // Events from both view models go to onViewModelEvent. Which one sends a given event id is
        // decided in the view models.
        observeViewModelEvent(viewLifecycleOwner, mainViewModel)
        observeViewModelEvent(viewLifecycleOwner, activityViewModel)
        // Each emission, including null, is copied to the main view model and also triggers a
        // photo request. Non-null info turns ScreenSafer on, and null turns it off.
        activityViewModel.mdlsInfo.observe(viewLifecycleOwner) {
            mainViewModel.mdlsInfo.value = it
            activityViewModel.getMdlsPhoto()
            if (baseActivity != null) {
                try {
                    if (it != null) {
                        handler.sendEmptyMessage(EVENT_ENABLE_SCREEN_SAFER)
                    } else {
                        handler.sendEmptyMessage(EVENT_DISABLE_SCREEN_SAFER)
                    }
                } catch (throwable: Throwable) {

                }
            }
        }

        activityViewModel.mdlsPhoto.observe(viewLifecycleOwner) {
            mainViewModel.mdlsPhoto.value = it
        }
        activityViewModel.isTermAgreed.observe(viewLifecycleOwner) {
            mainViewModel.isTermAgreed.value = it
        }

        dataBinding.closeButton.setOnClickListener { finishThisFragment() }

        // Register path: sets REG, then asks for the term state. The answer opens
        // MdlsTermsFragment in REG mode when the state is AGREE, and in ALL mode when it is
        // REAGREE or DISAGREE.
        dataBinding.frameLayout3.setOnClickListener {
            processType = ProcessType.REG
            googleAnalytics(GA.GA.strCode, GA.MDL_ICON_NOREGIST_CLICK.strCode)

            activityViewModel.checkTermsAgreeState()
        }
        // Info path: after a REAGREE answer it opens the terms screen in REAGREE mode without
        // another request. Otherwise it asks for the status, and the answer opens
        // MdlsInfoFragment.
        dataBinding.frameLayout2.setOnClickListener {
            processType = ProcessType.INFO
            googleAnalytics(GA.GA.strCode, GA.MDL_ICON_REGIST_CLICK.strCode)
            if (requireReAgree) {
                baseActivity?.addFragment(MdlsTermsFragment().apply {
                    arguments = bundleOf("KEY_TERM_PROCESS_TYPE" to MdlsTermsFragment.ProcessType.REAGREE)
                })
            } else {
                activityViewModel.checkMdlsStatus()
            }
        }
        dataBinding.textView2.setOnClickListener {// 스마트폰 모바일 운전면허증 삭제 팝업 띄움
            try {
                val msg = getString(R.string.dialog_mdls_unregist_confirm)
                // The request code ties this dialog to the unregister branches in
                // onClickDialogPositive and onClickDialogNegative.
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(false, msg),
                    "",
                    R.id.dialog_mdls_unregist_confirm
                )
            } catch (ignore: Throwable) {
            }

            googleAnalytics(GA.GA.strCode, GA.MDL_ICON_DELETE_CLICK.strCode)

        }
        dataBinding.textView1.setOnClickListener {// 검증 이력조회 시작
            baseActivity?.addFragment(MdlsVerifyHistoryFragment())
            // ScreenSafer is off while the sub-fragment covers this screen. onSubFragmentFinish
            // turns it back on if info is loaded.
            handler.sendEmptyMessage(EVENT_DISABLE_SCREEN_SAFER)

            googleAnalytics(GA.GA.strCode, GA.MDL_ICON_HISTORY_CLICK.strCode)

        }
        dataBinding.textView3.setOnClickListener {// 사용가이드 시작
            baseActivity?.addFragment(MdlsUsageGuideFragment())
            handler.sendEmptyMessage(EVENT_DISABLE_SCREEN_SAFER)

            googleAnalytics(GA.GA.strCode, GA.MDL_ICON_GUIDE_CLICK.strCode)

        }

        dataBinding.shakeMotionGuideButton.setOnClickListener {
            // 흔들기 위치확인 기능 안내 다이얼로그 시작
            try {
                val dialogFragment = MdlsShakeMotionDialogFragment.buildDialog()
                showDialogFragment(
                    dialogFragment,
                    "",
                    R.id.dialog_mdls_shakemotion_guide
                )
            } catch (ignore: Throwable) {
            }
        }
        // The switch starts from the stored preference. The guide dialog can set it to true, and a
        // DISAGREE answer sets the stored value to false.
        mainViewModel.isAllowShakeMotion.set(dataManager.isAllowMdlsShakeMotion)

        // The initial check is posted to run after the view is attached. It sets INIT so that
        // AGREE or REAGREE leads to a status check and then getMdlsInfo.
        view.post {
            processType = ProcessType.INIT
            activityViewModel.checkTermsAgreeState()
        }

        googleAnalytics(
            GA.GA.strCode,
            GA.MDL_ICON_MAIN.strCode
        )

    }

    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            // Closing the move dialog or the shake guide does nothing. Only the unregister dialog
            // logs its close.
            R.id.dialog_mdls_move_2_others -> {
            }
            R.id.dialog_mdls_shakemotion_guide -> {
            }
            R.id.dialog_mdls_unregist_confirm -> {
                googleAnalytics(GA.GA.strCode, GA.MDL_ICON_DELETE_CLOSE_CLICK.strCode)
            }
            else -> {
                super.onClickDialogNegative(requestCode)
            }
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_mdls_move_2_others -> {
                // The banner is read from the view model, not from the click argument. It is
                // null-safe through the nullable cast.
                val item = mainViewModel.bottomBannerItem.value as AuthMainItem.BenefitsBanner?
                item?.let {
                    // Only banner type "03" is handled. Sub-type "01" starts the external service,
                    // "02" opens a link, and any other value does nothing.
                    if ("03" == item.bannerType) {
                        when (item.mdlBannerType) {
                            "01" -> {
                                context?.let { ctx ->
                                    try {
                                        // Registered before startVAS, so the service's
                                        // ACTION_ENTER_VAS_CONTENTS broadcast can close this
                                        // fragment. It is unregistered in onDestroy.
                                        LocalBroadcastManager.getInstance(ctx)
                                            .registerReceiver(
                                                enterVasBR,
                                                IntentFilter(ACTION_ENTER_VAS_CONTENTS)
                                            )
                                    } catch (ignore: Throwable) {
                                    }
                                }

                                // The trailing lambda only logs the banner click to analytics.
                                PassUICompat.startVAS(
                                    this, com.priralio.smartotp.ui.ProcessType.MOVE,
                                    null, ExternalServiceId.PASS_CAR.strSvcId, "", false,
                                    "",
                                    PassUIRequestCode.REQ_ACTIVITY_EXT_SVC.ordinal, "", ACTION_ENTER_VAS_CONTENTS
                                ) {
                                    googleAnalytics(GA.GA.strCode, GA.MDL_CARBANNER_CLICK.strCode)
                                }

                            }
                            "02" -> {// 링크타입
                                // A null or empty link skips everything, including analytics. A
                                // bannerLinkType other than "1" or "2" logs the click but opens
                                // nothing.
                                item.linkUrl?.let { linkUrl ->
                                    if ("" != linkUrl) {
                                        googleAnalytics(GA.GA.strCode, GA.MDL_BANNER_CLICK.strCode)
                                        when (item.bannerLinkType) {
                                            "1" -> {// 웹뷰 시작
                                                startActivity(Intent(context, WebBridgeActivity::class.java).apply {
                                                    putExtra(
                                                        "KEY_CONFIG", WebBridgeFragment.ConfigFragment(
                                                            true, true, true,
                                                            getString(R.string.home_setting_step1_event),
                                                            WebBridgeFragment.RightView.HOME,
                                                            linkUrl, gaPath = GA.MDL_BANNER_CLICK.strCode
                                                        )
                                                    )
                                                })
                                                // This screen closes after the web view starts.
                                                finishThisFragment()
                                            }
                                            "2" -> {// 외부 브라우져
                                                try {
                                                    val intent = Intent(Intent.ACTION_VIEW).apply {
                                                        // Same value as linkUrl, already checked to be
                                                        // non-empty.
                                                        data = Uri.parse(item.linkUrl ?: "")
                                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                        addCategory(Intent.CATEGORY_BROWSABLE)
                                                    }
                                                    startActivity(intent)
                                                } catch (ignore: Throwable) {

                                                }
                                                // Reached even when starting the browser threw, so
                                                // the screen closes either way.
                                                finishThisFragment()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            R.id.dialog_mdls_shakemotion_guide -> {
                // Accepting the guide stores true and refreshes the bound switch.
                dataManager.isAllowMdlsShakeMotion = true
                mainViewModel.isAllowShakeMotion.set(dataManager.isAllowMdlsShakeMotion)
            }
            R.id.dialog_mdls_unregist_confirm -> {
                // When the unregister request finishes, EVENT_ID_COMPLETE_UNREGIST reloads the
                // info.
                mainViewModel.unregistMdls()
                googleAnalytics(GA.GA.strCode, GA.MDL_ICON_DELETE_FIN_CLICK.strCode)
            }
            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    /**
     * Pairs with the disable messages sent when history or the usage guide opens.
     */
    override fun onSubFragmentFinish(fragment: Fragment) {
        logv { "onSubFragmentFinish $fragment" }
        if (mainViewModel.mdlsInfo.value != null) {
            handler.sendEmptyMessage(EVENT_ENABLE_SCREEN_SAFER)
        }
    }

    /**
     * Example first launch: INIT, then the term answer is AGREE, so checkMdlsStatus runs.
     * EVENT_ID_CHECK_MDLS_STATUS with INIT then calls getMdlsInfo, and processType stays INIT.
     */
    override fun onViewModelEvent(eventId: Int, param: Any) {
        when (eventId) {
            MdlsViewModelEvent.EVENT_ID_CHECK_MDLS_STATUS -> {
                when (processType) {
                    ProcessType.INIT -> {
                        activityViewModel.getMdlsInfo()
                    }
                    // On the register path, the status answer only ends the flow.
                    ProcessType.REG -> {
                        processType = ProcessType.FINISH
                    }
                    ProcessType.INFO -> {
                        baseActivity?.addFragment(MdlsInfoFragment())
                        processType = ProcessType.FINISH
                    }
                    else -> {
                    }
                }
            }
            MdlsViewModelEvent.EVENT_ID_COMPLETE_UNREGIST -> {
                MdlsDrawerStatusChangeObservable.onStatusChanged()

                // Reloads the license info, so the observer copies the new value and toggles
                // ScreenSafer to match.
                activityViewModel.getMdlsInfo()
                processType = ProcessType.FINISH
            }
            MdlsViewModelEvent.EVENT_ID_RES_IS_TERMS_AGREE -> {
                // A param that is not an AgreeStatus, including null, is treated as DISAGREE.
                val status = param as? ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus
                    ?: ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.DISAGREE

                when (status) {
                    ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.AGREE -> {
                        when (processType) {
                            ProcessType.INIT -> activityViewModel.checkMdlsStatus()
                            ProcessType.REG -> baseActivity?.addFragment(
                                MdlsTermsFragment().apply {
                                    arguments = bundleOf("KEY_TERM_PROCESS_TYPE" to MdlsTermsFragment.ProcessType.REG)
                                }
                            )
                            else -> processType = ProcessType.FINISH
                        }
                    }
                    ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.REAGREE -> {
                        // Stored so a later info tap opens the terms screen in REAGREE mode.
                        requireReAgree = true
                        when (processType) {
                            ProcessType.INIT -> activityViewModel.checkMdlsStatus()
                            ProcessType.REG -> baseActivity?.addFragment(
                                MdlsTermsFragment().apply {
                                    arguments = bundleOf("KEY_TERM_PROCESS_TYPE" to MdlsTermsFragment.ProcessType.ALL)
                                }
                            )
                            else -> processType = ProcessType.FINISH
                        }
                    }
                    ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.DISAGREE -> {
                        // A DISAGREE answer clears the shake preference in storage, but the bound
                        // switch is not refreshed here. With INIT nothing else happens, so no
                        // status check or info load follows.
                        dataManager.isAllowMdlsShakeMotion = false

                        when (processType) {
                            ProcessType.INIT -> {}
                            ProcessType.REG -> baseActivity?.addFragment(
                                MdlsTermsFragment().apply {
                                    arguments = bundleOf("KEY_TERM_PROCESS_TYPE" to MdlsTermsFragment.ProcessType.ALL)
                                }
                            )
                            else -> processType = ProcessType.FINISH
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Bound into the layout as presenter. Its methods are called from binding expressions with the
     * clicked view and item.
     */
    inner class Presenter {

        fun onClickNotice(view: View, noticeContents: AuthMainItem.NoticeContents) {
            // Type "01" opens the notice menu in the translucent settings activity. Type "02"
            // opens noticeUrl externally, using an empty string when it is null. Any other type is
            // ignored.
            when (noticeContents.noticeType) {
                "01" -> {// 인앱공지
                    try {
                        val intent = Intent(
                            context,
                            MainSettingTranslucentActivity::class.java
                        )
                        intent.putExtras(
                            bundleOf(
                                "setting_menu" to MainSettingActivity.SettingMenu.NOTICE,
                                "key_is_shortcut" to false
                            )
                        )
                        startActivity(intent)
                    } catch (ignore: Throwable) {
                    }
                }
                "02" -> {//외부브라우져
                    PassUICompat.startExternalWebBrowser(this@MdlsMainFragment, noticeContents.noticeUrl ?: "")
                }
                else -> {
                }
            }
        }

        fun onClickBottomBanner(view: View, bottomBanner: AuthMainItem.BenefitsBanner?) {
            // Only banner type "03" shows the confirmation dialog. Its positive answer goes to the
            // dialog_mdls_move_2_others branch.
            if ("03" == bottomBanner?.bannerType) {// 배너 타입이 03인 경우만 팝업 처리
                val msg = getString(R.string.dialog_mdls_move_2_others)
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(false, msg),
                    "",
                    R.id.dialog_mdls_move_2_others
                )

            }
        }
    }

    /**
     * Every ScreenSafer call runs through this main-looper handler, so enable and disable calls
     * from callbacks run in the order they were sent.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        // Ensures setEventAppPause only follows a setEventAppResume that succeeded. Example:
        // enable, enable, disable calls resume twice and pause once, and a second disable calls
        // nothing.
        private var isSafeResumed = false
        private val screenSafer = ScreenSafer()

        override fun handleMessage(msg: Message): Boolean {
            logv { "handleMessage $msg" }
            logv { "Build.VERSION.SDK_INT: ${Build.VERSION.SDK_INT}" }

            when (msg.what) {
                EVENT_ENABLE_SCREEN_SAFER -> {
                    baseActivity?.let {
                        try {
                            // Below API level M neither call is made, and isSafeResumed stays
                            // false.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                screenSafer.setEventAppResume(it)
                                isSafeResumed = true
                            }
                        } catch (thr: Throwable) {

                        }
                    }
                }
                EVENT_DISABLE_SCREEN_SAFER -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isSafeResumed) {
                            screenSafer.setEventAppPause()
                        }
                        isSafeResumed = false
                    }
                }
            }
            // Returning true marks every message as handled, including unknown ids.
            return true
        }
    }
    )
}
