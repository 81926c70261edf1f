/*
 * Shows the mobile driver license card inside a bottom drawer and ties its data loading and screen
 * protection to the drawer's open and close callbacks. Opening clears the invalid flag, enables
 * screen protection through a main-looper handler, requests license info on the next animation
 * frame and subscribes to offline auth completion. Closing does the reverse and wipes both the
 * fragment and the activity view model data. Three observers copy shared license, trust code and
 * photo values into this fragment's view model, and the trust code observer then requests the
 * photo. onInteraction moves the card between a centred position and the top as the drawer is
 * dragged.
 */
package com.priralio.smartotp.ui.mdls.drawer

import android.animation.FloatEvaluator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.constants.mdls.CheckLicenseTruthCode
import com.priralio.smartotp.framework.vo.MobileDriverLicense
import com.priralio.smartotp.receiver.MdlsOfflineAuthCompleteObservable
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.view.MainMdlsBottomDrawerLayout
import com.priralio.smartotp.ui.common.view.MdlsDrawerStatusChangeObservable
import com.priralio.smartotp.ui.mdls.MdlsDetailInfoFragment
import com.priralio.smartotp.ui.mdls.MdlsInfoFragment
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel
import com.elbezo.lib.ScreenSafer
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsViewModelEvent
import kotlin.math.max

class MdlsInfoDrawerFragment : MdlsInfoFragment(), MainMdlsBottomDrawerLayout.IDrawerFragment,
    MdlsDrawerMainFragment.IMdlsDrawerInternalInteraction {

    companion object {
        private val TAG = MdlsInfoDrawerFragment::class.java.simpleName

        const val EVENT_ENABLE_SCREEN_SAFER = 1000
        const val EVENT_DISABLE_SCREEN_SAFER = 1001
    }

    /**
     * True from drawer close until the next open; while set, all three observers drop incoming
     * values so the nulls written on close never reach the fragment's view model.
     */
    private var invalid = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<CardView>(R.id.cardview).let { // pivot at top center
            // Pivot at top centre, using half of the width held by the activity view model, so
            // scaleY grows downward from a fixed top edge; onInteraction relies on this when it
            // takes height times scaleY.
            it.pivotX = 0f + (mdlsActivityViewModel.infoWidth / 2)
            it.pivotY = 0f
        }

        // Set before super.onViewCreated runs; onInteraction subtracts this 54dp value in pixels
        // when centring the card.
        addBottomMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            54f,
            view.resources.displayMetrics
        ) // 하단 실제 UI margin을 위함
        super.onViewCreated(view, savedInstanceState)

        // Cleared after super.onViewCreated, so any background applied during the parent's setup
        // is removed.
        view.background = null
    }

    override fun onFragmentCreate(savedInstanceState: Bundle?) {

    }

    override fun refresh() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        visibilitySettingButton = View.VISIBLE
    }

    override fun onDrawerOpened(drawer: MainMdlsBottomDrawerLayout) {
        googleAnalytics(GA.GA.strCode, GA.MDL_QR.strCode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observers are fields reused across view recreations, so they are also removed
        // explicitly here.
        mdlsActivityViewModel.mdlsInfo.removeObserver(licenseObserver)
        mdlsActivityViewModel.mdlsPhoto.removeObserver(photoObserver)
        mdlsActivityViewModel.mdlsTrustCode.removeObserver(trustCodeObserver)
    }

    override fun onViewModelEventShowProgress(message: String?) {
    }

    /**
     * Returns true when back is consumed: an open detail fragment is finished, or a non-NORMAL
     * transition point is reset; false lets the drawer handle back itself.
     */
    override fun onDrawerBackPressed(drawer: MainMdlsBottomDrawerLayout): Boolean {
        var result = false
        when (val fragment =
            parentFragmentManager.findFragmentById(R.id.fl_fragment_container)) {
            is MdlsDetailInfoFragment -> {
                fragment.finishThisFragment()
                result = true
            }

            else -> {
                if (dataBinding.model?.transitionPoint?.value != MdlsInfoViewModel.PointType.NORMAL) {
                    result = true
                    pointDefault()
                }
            }
        }


        return result
    }

    override fun onDrawerClosed(drawer: MainMdlsBottomDrawerLayout) {
        // Set first, so the null writes below are ignored by the observers.
        invalid = true
        viewModel.clearUserData()
        viewModel.clearQrBarcode()
        viewModel.stopProgressBar()
        mdlsActivityViewModel.mdlsInfo.value = null
        mdlsActivityViewModel.mdlsPhoto.value = null
        mdlsActivityViewModel.mdlsTrustCode.value = null

        mdlsActivityViewModel.mdlsRegStatusCode.value = null
        mdlsActivityViewModel.isMdlsIssueOthreDevice.value = null
        screenSaferHandler.sendEmptyMessage(EVENT_DISABLE_SCREEN_SAFER)
        MdlsOfflineAuthCompleteObservable.deleteObserver(mdlsOfflineAuthCompleteObservable)
    }

    override fun onDrawerOpen(drawer: MainMdlsBottomDrawerLayout) {
        invalid = false
        screenSaferHandler.sendEmptyMessage(EVENT_ENABLE_SCREEN_SAFER)
        // Deferred to the next animation frame; if the view is already gone, no fetch happens.
        view?.postOnAnimation {
            mdlsActivityViewModel.getMdlsInfo()
        }
        MdlsOfflineAuthCompleteObservable.addObserver(mdlsOfflineAuthCompleteObservable)
    }

    override fun onDrawerClose(drawer: MainMdlsBottomDrawerLayout) {
        pointDefault()
    }

    /**
     * In the INFO view, a first close restores the NORMAL point and a second close shuts the
     * drawer; any other view type resets and closes at once.
     */
    override fun onFinishThisFragment() {
        if (dataBinding.model?.visibleViewType?.value == MdlsInfoViewModel.ViewType.INFO) {
            if (dataBinding.model?.transitionPoint?.value != MdlsInfoViewModel.PointType.NORMAL) {
                pointDefault()
            } else {
                ((parentFragment as? MdlsDrawerMainFragment)?.closeDrawer())
            }
        } else {
            pointDefault()
            ((parentFragment as? MdlsDrawerMainFragment)?.closeDrawer())
        }
    }

    private val floatEvaluator = FloatEvaluator()
    /**
     * Example: parent height 1000, card height 400 at scaleY 1, margin 54 px gives topMargin
     * (1000-400-54)/2 = 273, so y goes from 273 at fraction 0 to 0 at fraction 1. Timeout alpha is
     * 1 - 5*fraction, so it is 0.5 at fraction 0.1 and is clamped to 0 from 0.2 onward.
     */
    override fun onInteraction(fraction: Float) {
        val parentHeight = view?.measuredHeight ?: 0
        val anchorHeight =
            view?.findViewById<CardView>(R.id.cardview)?.let { it.height * it.scaleY } ?: 0f
        val topMargin = (parentHeight - anchorHeight - addBottomMargin.toInt()) / 2f
        view?.findViewById<CardView>(R.id.cardview)
            ?.y = floatEvaluator.evaluate(fraction, topMargin, 0)!!
        view?.findViewById<FrameLayout>(R.id.fl_timeout)?.alpha = max(
            0f,
            floatEvaluator.evaluate(
                fraction,
                1f,
                -4f // NOTE, alpha reaches 0 at fraction 0.2
            )!!
        )
    }

    override fun onFragmentViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageButton?>(R.id.img_btn_close)?.setOnClickListener {
            onFinishThisFragment()
        }

        // 상세정보 조회
        view.findViewById<Button?>(R.id.btn_detail_info)?.setOnClickListener {
            val ft = parentFragmentManager.beginTransaction()
            ft.add(R.id.fl_fragment_container, MdlsDetailInfoDrawerFragment())
            // commitNow adds the fragment synchronously, so onDrawerBackPressed finds it in the
            // container straight away.
            ft.commitNow()
        }
        view.findViewById<ImageButton?>(R.id.img_btn_setting)?.let {
            // Any exception while showing the button or attaching its listener is swallowed,
            // leaving the button unchanged.
            runCatching {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    googleAnalytics(GA.GA.strCode, GA.MDL_MAIN.strCode)
                    // Protection is disabled and the drawer is closed before the license screen is
                    // started on the next animation frame.
                    screenSaferHandler.sendEmptyMessage(EVENT_DISABLE_SCREEN_SAFER)
                    onFinishThisFragment()
                    dataBinding.root.postOnAnimation {
                        PassUICompat.startMobileDriverLicense(this@MdlsInfoDrawerFragment, "")
                    }
                }
            }
        }

        // Bound to the view lifecycle, so each new view registers once and onDestroyView removes
        // the observers again.
        mdlsActivityViewModel.mdlsInfo.observe(viewLifecycleOwner, licenseObserver)
        mdlsActivityViewModel.mdlsPhoto.observe(viewLifecycleOwner, photoObserver)
        mdlsActivityViewModel.mdlsTrustCode.observe(viewLifecycleOwner, trustCodeObserver)
    }

    private val licenseObserver = object : Observer<MobileDriverLicense?> {
        override fun onChanged(value: MobileDriverLicense?) {
            if (invalid) {
                return
            }
            viewModel.mdlsInfo.value = value
            // Status is checked on the activity view model after each accepted license value.
            mdlsActivityViewModel.checkMdlsStatus()
        }
    }

    private val photoObserver = object : Observer<String?> {
        override fun onChanged(value: String?) {
            if (invalid) {
                return
            }
            viewModel.mdlsPhoto.value = value
        }
    }

    private val trustCodeObserver = object : Observer<CheckLicenseTruthCode?> {
        override fun onChanged(value: CheckLicenseTruthCode?) {
            if (invalid) {
                return
            }
            // The other-device flag is copied from the activity view model before the fragment's
            // status check runs.
            viewModel.isMdlsIssueOtherDevice.value =
                mdlsActivityViewModel.isMdlsIssueOthreDevice.value
            viewModel.mdlsTrustCode.value = value
            viewModel.checkMdlsStatus()
            // The photo is requested only after a trust code arrives, so the photo observer is fed
            // after the trust code observer.
            mdlsActivityViewModel.getMdlsPhoto()
        }
    }

    override fun onViewModelEvent(eventId: Int, param: Any) {
        when (eventId) {
            MdlsViewModelEvent.EVENT_ID_COMPLETE_UNREGIST -> { // 상태 변경을 알리고 정보를 다시 조회한 뒤 화면을 닫는다.
                MdlsDrawerStatusChangeObservable.onStatusChangedNow()
                mdlsActivityViewModel.getMdlsInfo()
                onFinishThisFragment()
            }

            // Only logs the QR time-over analytics event; no state changes.
            50008 -> {
                googleAnalytics(GA.GA.strCode, GA.MDL_QR_TIMEOVER.strCode)
            }

            MdlsViewModelEvent.EVENT_ID_INFO_AUTH_COMP -> {
                googleAnalytics(GA.GA.strCode, GA.MDL_QR_SUC.strCode)
            }

            else -> super.onViewModelEvent(eventId, param)
        }
    }


    /**
     * Runs on the main looper, so enable and disable messages are handled in the order they are
     * sent.
     */
    private val screenSaferHandler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        private val screenSafer = ScreenSafer()
        // Becomes true only after setEventAppResume returns without throwing, so a pause is only
        // sent after a successful resume.
        private var resumed = false
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                EVENT_ENABLE_SCREEN_SAFER -> {
                    // Skipped when there is no activity; a failed resume is swallowed and resumed
                    // stays false.
                    baseActivity?.let { activity ->
                        runCatching {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                screenSafer.setEventAppResume(activity)
                                resumed = true
                            }
                        }
                    }
                }
                EVENT_DISABLE_SCREEN_SAFER -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (resumed) {
                            screenSafer.setEventAppPause()
                        }
                        resumed = false
                    }
                }
                else -> {

                }
            }
            // Every message, unknown ids included, is reported as handled.
            return true
        }
    })
}
