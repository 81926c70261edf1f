/*
 * Shows a card of mdls information and lets the user enlarge one part of it (photo, QR code or
 * barcode) or return to the normal layout. onCreateView binds a fragment-scoped MdlsInfoViewModel.
 * onViewCreated scales the card to fit the screen, starts the screen-capture gradient animation,
 * wires the click listeners, and then calls the onFragmentViewCreated hook. That hook copies the
 * activity view model's LiveData into the fragment's view model. Each point* method swaps the
 * ConstraintLayout to another layout's constraints inside one shared AutoTransition.
 * isRunTransition blocks a second swap until the running one ends, and brightness is raised for
 * the code views. Events from the view model and from MdlsOfflineAuthCompleteObservable drive
 * unregistering, auth completion and analytics.
 */
package com.priralio.smartotp.ui.mdls

import android.animation.ObjectAnimator
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentMdlsInfoBinding
import com.priralio.smartotp.receiver.MdlsOfflineAuthCompleteObservable
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.view.MdlsDrawerStatusChangeObservable
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsActivityViewModel
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsViewModelEvent
import kotlin.math.min

/**
 * Open so that subclasses can override onFragmentCreate, onFragmentViewCreated and
 * onFinishThisFragment, and can set addBottomMargin and visibilitySettingButton before
 * onViewCreated reads them.
 */
open class MdlsInfoFragment : BaseFragment() {

    companion object {
        val TAG: String = MdlsInfoFragment::class.java.simpleName
    }

    /**
     * Assigned in onCreateView, so any use before that throws
     * UninitializedPropertyAccessException. Every point* method and the click handlers read the
     * model through it.
     */
    lateinit var dataBinding: FragmentMdlsInfoBinding
        protected set

    /**
     * Fragment-scoped, and bound to the layout as the model. The shared activity-scoped view model
     * below is its data source.
     */
    protected val viewModel: MdlsInfoViewModel by viewModels()
    protected val mdlsActivityViewModel: MdlsActivityViewModel by activityViewModels()

    /**
     * Back first collapses an enlarged point instead of leaving. A null transitionPoint also
     * counts as "not NORMAL", so back is consumed and pointDefault runs.
     */
    override fun onBackPressed(): Boolean {
        val pointType = dataBinding.model?.transitionPoint?.value
        if (pointType != MdlsInfoViewModel.PointType.NORMAL) {
            pointDefault()
            return true
        }

        return super.onBackPressed()
    }

    /**
     * Positive answer to the unregister confirm dialog opened from btn_action_abnormal_revoke.
     * Completion comes back later as EVENT_ID_COMPLETE_UNREGIST in onViewModelEvent.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_mdls_unregist_confirm -> {
                viewModel.unregistMdls()
            }
            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Converts 10dp to pixels once, for the fit-to-screen margin. For example, a density of
        // 2.625 gives 26.25px. Without a context it stays 0, and the card gets no margin.
        context?.run {
            dp10size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                resources.displayMetrics
            )
        }

        // Runs after dp10size is set, so subclass overrides can already use it.
        onFragmentCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val binding = DataBindingUtil.inflate<FragmentMdlsInfoBinding>(
            inflater,
            R.layout.fragment_mdls_info, container, false
        )
        // Needed so LiveData expressions in the layout update while the fragment is alive.
        binding.lifecycleOwner = this
        binding.model = viewModel // !!! 중요 : binding한 model의 observeForeverViewModelEvent를 기능을 사용함 !!!

        dataBinding = binding
        return dataBinding.root
    }

    /**
     * Undoes what view creation registered. It removes the view model event observer and the
     * offline auth observer, and cancels the infinitely repeating gradient animator, which would
     * otherwise keep animating a destroyed view.
     */
    override fun onDestroyView() {
        dataBinding.model?.also {
            removeObserveViewModelEvent(it)
        }
        MdlsOfflineAuthCompleteObservable.deleteObserver(mdlsOfflineAuthCompleteObservable)
        preventCaptureAnimator?.cancel()
        preventCaptureAnimator = null
        super.onDestroyView()
    }

    /**
     * In the INFO view type, a non-NORMAL point is only collapsed and the fragment stays open. In
     * other view types, pointDefault runs and the fragment still finishes. pointDefault returns
     * without effect while a transition is running.
     */
    open fun onFinishThisFragment() {
        if (dataBinding.model?.visibleViewType?.value == MdlsInfoViewModel.ViewType.INFO) {
            if (dataBinding.model?.transitionPoint?.value != MdlsInfoViewModel.PointType.NORMAL) {
                pointDefault()
                return
            }
        } else {
            pointDefault()
        }

        finishThisFragment()
    }

    /**
     * Subclasses that override this must call super, or the lifecycle observer is never
     * registered.
     */
    open fun onFragmentCreate(savedInstanceState: Bundle?) {
        // Observing the lifecycle from within a fragment
        lifecycle.addObserver(lifecycleObserver)
    }

    //
    // lifeCycle 함수
    //
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        // None of these overrides adds behaviour except onDestroy, which unregisters the observer
        // from the fragment lifecycle.
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
        }

        // run before onPause
        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
        }

        // run before onStop
        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            lifecycle.removeObserver(this)
        }
    }

    /**
     * Hook called last from onViewCreated, after all of its listeners exist. The observers use
     * viewLifecycleOwner, so they stop with the view rather than with the fragment.
     */
    open fun onFragmentViewCreated(view: View, savedInstanceState: Bundle?) {
        // close 버튼
        requireView().findViewById<ImageButton>(R.id.img_btn_close)?.setOnClickListener {
            onFinishThisFragment()
        }

        // 상세정보 버튼
        requireView().findViewById<Button>(R.id.btn_detail_info)?.setOnClickListener {
            getBaseActivity()?.addFragment(MdlsDetailInfoFragment())
        }

        // Each of these observers copies a value from the activity-scoped view model into the
        // fragment's own model, which the layout binds to.
        mdlsActivityViewModel.mdlsInfo.observe(viewLifecycleOwner) { mdlsValue ->
            viewModel.mdlsInfo.value = mdlsValue
        }

        mdlsActivityViewModel.mdlsPhoto.observe(viewLifecycleOwner) {
            viewModel.mdlsPhoto.value = it
        }

        mdlsActivityViewModel.isMdlsIssueOthreDevice.observe(viewLifecycleOwner) {
            viewModel.isMdlsIssueOtherDevice.value = it
        }

        mdlsActivityViewModel.mdlsTrustCode.observe(viewLifecycleOwner) {
            viewModel.mdlsTrustCode.value = it
            // Every trust code emission re-evaluates the status, so the status reflects the newest
            // code.
            viewModel.checkMdlsStatus()
        }

        // Paired with deleteObserver in onDestroyView. This works only because the lazy observer
        // is the same instance both times.
        MdlsOfflineAuthCompleteObservable.addObserver(mdlsOfflineAuthCompleteObservable)

        googleAnalytics(GA.GA.strCode, GA.MDL_ICON_QR.strCode)
    }

    /**
     * After the detail fragment closes, the timeout refresh button is clicked in code so that
     * mdlsActivityViewModel.checkMdlsStatus runs again. runCatching absorbs requireView throwing
     * when the view no longer exists.
     */
    override fun onSubFragmentFinish(fragment: Fragment) {
        // SubFragment가 종료될 때 발생하는 이벤트를 받아서 처리합니다.
        when (fragment) {
            is MdlsDetailInfoFragment -> {
                // MdlsDetailInfoFragment 종료 후 처리
                // 상세화면 종료 후 timeout되었을때 화면 갱신
                runCatching {
                    requireView().findViewById<Button>(R.id.btn_timeout_refresh)?.callOnClick()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity?.findViewById<ViewGroup>(android.R.id.content))?.also {
            // The content view can still measure 0 at this point. The positive-size check below
            // then skips scaling.
            parentHeight = it.height
            parentWidth = it.width
        }

        // parent view의 00% 에 맞춤 + dp(10) * 2 (margin 20)dp
        val ratioScaleX = (parentWidth.toFloat() - dp10size * 2f) / mdlsActivityViewModel.infoWidth
        val ratioScaleY = (parentHeight.toFloat() - (dp10size * 2f) - addBottomMargin) / mdlsActivityViewModel.infoHeight

        // The card is only ever shrunk, never enlarged. With the example above, the Y ratio is
        // below 1, so both axes use min = 0.93375, which keeps the aspect ratio.
        if (parentWidth > 0 && parentHeight > 0 && (ratioScaleX < 1 || ratioScaleY < 1)) {
            val scale = min(ratioScaleX, ratioScaleY)
            // Stored in the activity view model so that other code sharing it can reuse the scale.
            mdlsActivityViewModel.infoScale.set(scale)
            requireView().findViewById<CardView>(R.id.cardview).scaleX = scale
            requireView().findViewById<CardView>(R.id.cardview).scaleY = scale
        }

        // !!! 중요 : onCreateView의 dataBinding을 이용하여 기능을 사용함 !!!
        observeForeverViewModelEvent(viewModel)

        // Posted so that the views have been measured before measuredWidth is read.
        view.post {
            this.view?.findViewById<TextView>(R.id.tv_prevent_screen_capture)?.isSelected = true
            val imageView: ImageView? =
                this.view?.findViewById(R.id.iv_gradient_prevent_screen_capture)

            imageView?.run {
                // The distance is the background width plus the gradient image's own width, so the
                // image can slide fully past the background on each one-second repeat.
                val fullWidth =
                    (requireView().findViewById<View>(R.id.v_background_prevent_screen_capture)).measuredWidth + measuredWidth

                ObjectAnimator.ofFloat(
                    this, "translationX", fullWidth.toFloat()
                ).apply {
                    duration = 1000
                    repeatCount = ObjectAnimator.INFINITE
                }.run {
                    // Cancels any earlier animator before replacing it, so repeated calls never
                    // leave two infinite animations running.
                    preventCaptureAnimator?.cancel()
                    preventCaptureAnimator = this
                    runCatching {
                        start()
                    }
                }
            }
        }

        // 리스너 설정
        requireView().findViewById<ImageView>(R.id.iv_photo)?.setOnClickListener {
            // Tapping the photo toggles it: when already enlarged it returns to NORMAL, otherwise
            // it enlarges. The QR and barcode listeners below follow the same pattern.
            when (dataBinding.model?.transitionPoint?.value) {
                MdlsInfoViewModel.PointType.PHOTO -> {
                    pointDefault()
                }
                else -> {
                    pointUserPhoto()
                }
            }
        }
        // Defaults to GONE unless a subclass changed visibilitySettingButton first. pointDefault
        // re-applies the same value when returning to NORMAL.
        requireView().findViewById<ImageButton>(R.id.img_btn_setting)?.visibility = visibilitySettingButton
        requireView().findViewById<ImageView>(R.id.iv_qr_code)?.setOnClickListener {
            when (dataBinding.model?.transitionPoint?.value) {
                MdlsInfoViewModel.PointType.QR -> {
                    pointDefault()
                }
                else -> {
                    pointQRCode()
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_bar_code)?.setOnClickListener {
            when (dataBinding.model?.transitionPoint?.value) {
                MdlsInfoViewModel.PointType.BARCODE -> {
                    pointDefault()
                }
                else -> {
                    pointBarCode()
                }
            }
        }

        // The request code identifies this dialog in onClickDialogPositive. runCatching absorbs
        // failures while showing it.
        requireView().findViewById<Button>(R.id.btn_action_abnormal_revoke)?.setOnClickListener {
            runCatching {
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        false,
                        getString(R.string.dialog_mdls_unregist_confirm)
                    ),
                    "",
                    R.id.dialog_mdls_unregist_confirm
                )
            }
        }

        // Failures to start the email are swallowed, so the tap then has no effect.
        requireView().findViewById<Button>(R.id.btn_action_abnormal_inquiry)?.setOnClickListener {
            context?.also {
                runCatching { PassUICompat.sendEmail(it) }
            }
        }

        requireView().findViewById<Button>(R.id.btn_action_verify_comp)?.setOnClickListener {
            onFinishThisFragment()
        }

        // Both refresh buttons re-check the status on the activity view model. The results return
        // through the observers set up in onFragmentViewCreated.
        requireView().findViewById<Button>(R.id.btn_timeout_refresh)?.setOnClickListener {
            mdlsActivityViewModel.checkMdlsStatus()
        }

        requireView().findViewById<Button>(R.id.btn_qr_barcode_refresh)?.setOnClickListener {
            mdlsActivityViewModel.checkMdlsStatus()
        }

        onFragmentViewCreated(view, savedInstanceState)
    }

    /**
     * Handles view model events. Unregister completion refreshes the drawer, reloads the info and
     * closes this screen. The other two cases only log analytics. Unknown ids go to the base
     * class.
     */
    override fun onViewModelEvent(eventId: Int, param: Any) {

        when (eventId) {
            MdlsViewModelEvent.EVENT_ID_COMPLETE_UNREGIST -> {
                MdlsDrawerStatusChangeObservable.onStatusChanged()
                mdlsActivityViewModel.getMdlsInfo()
                onFinishThisFragment()
            }

            50008 -> {
                googleAnalytics(GA.GA.strCode, GA.MDL_ICON_QR_TIMEOVER.strCode)
            }

            MdlsViewModelEvent.EVENT_ID_INFO_AUTH_COMP -> {
                googleAnalytics(GA.GA.strCode, GA.MDL_ICON_QR_SUC.strCode)
            }

            else -> {
                super.onViewModelEvent(eventId, param)
            }
        }
    }

    /**
     * All point* methods share this sequence. They return if a transition is running, start a
     * delayed transition on the root, clone the target layout's constraints, override
     * visibilities, apply them, then record the new point and set the brightness.
     */
    fun pointBarCode() {
        val pointType = dataBinding.model?.transitionPoint?.value
        Log.v(TAG, "pointBarCode [$isRunTransition, $pointType]")

        if (isRunTransition) {
            return
        }

        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.cl_mdls_info), transition)

        ConstraintSet().also { cs ->
            context?.also { cs.clone(it, R.layout.layout_mdls_info_point_barcode) }

            // A true load result gives VISIBLE and false gives GONE. A null result, before any
            // load result, also gives VISIBLE, so the countdown shows until a failure is known.
            val isBarCodeLoadSuccess = dataBinding.model?.isLoadSuccessQrBarCode?.value
            val visibility = if (isBarCodeLoadSuccess == true) {
                View.VISIBLE
            } else if (isBarCodeLoadSuccess == false) {
                View.GONE
            } else {
                View.VISIBLE
            }

            cs.setVisibility(R.id.pb_remain, visibility)
            cs.setVisibility(R.id.tv_remain_time, visibility)

            cs.setVisibility(R.id.clyt_remain_time_with_progress, View.GONE)
            cs.setVisibility(R.id.iv_barcode, View.VISIBLE)
            cs.setVisibility(R.id.cl_refresh_qr_barcode, View.GONE)
            cs.setVisibility(R.id.img_btn_setting, View.GONE)

        }.apply { applyTo(requireView().findViewById<ConstraintLayout>(R.id.cl_mdls_info)) }

        dataBinding.model?.transitionPoint?.value = MdlsInfoViewModel.PointType.BARCODE

        // 1.0 is full window brightness, which is applied while a code is enlarged.
        changeScreenBrightness(1.0f)
    }

    /**
     * Restores the base layout_mdls_info constraints. Here the countdown group and barcode image
     * follow the load result instead of being forced.
     */
    fun pointDefault() {
        val pointType = dataBinding.model?.transitionPoint?.value
        Log.v(TAG, "pointQRCode [$isRunTransition, $pointType]")

        if (isRunTransition) {
            return
        }

        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.cl_mdls_info), transition)

        ConstraintSet().also { cs ->
            context?.also { cs.clone(it, R.layout.layout_mdls_info) }

            val isBarCodeLoadSuccess = dataBinding.model?.isLoadSuccessQrBarCode?.value
            val visibility = if (isBarCodeLoadSuccess == true) {
                View.VISIBLE
            } else if (isBarCodeLoadSuccess == false) {
                View.GONE
            } else {
                View.VISIBLE
            }

            cs.setVisibility(R.id.pb_remain, visibility)
            cs.setVisibility(R.id.tv_remain_time, visibility)

            cs.setVisibility(R.id.clyt_remain_time_with_progress, visibility)
            cs.setVisibility(R.id.iv_barcode, visibility)

            val isBarCodeRefreshVisibility = dataBinding.model?.isLoadSuccessQrBarCode?.value
            // Shows the refresh panel only when the load result is exactly false. Both null and
            // true hide it.
            cs.setVisibility(R.id.cl_refresh_qr_barcode, if (isBarCodeRefreshVisibility != true && isBarCodeRefreshVisibility == false) View.VISIBLE else View.GONE)
            cs.setVisibility(R.id.img_btn_setting, visibilitySettingButton)

        }.apply { applyTo(requireView().findViewById<ConstraintLayout>(R.id.cl_mdls_info)) }

        dataBinding.model?.transitionPoint?.value = MdlsInfoViewModel.PointType.NORMAL

        // -1 removes the window's brightness override, so the user's setting applies again.
        changeScreenBrightness(-1f)
    }

    /**
     * Keeps the countdown group visible, unlike the barcode layout, and hides the barcode image.
     */
    fun pointQRCode() {
        val pointType = dataBinding.model?.transitionPoint?.value
        Log.v(TAG, "pointQRCode [$isRunTransition, $pointType]")

        if (isRunTransition) {
            return
        }

        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.cl_mdls_info), transition)

        ConstraintSet().also { cs ->
            context?.also { cs.clone(it, R.layout.layout_mdls_info_point_qrcode) }

            val isBarCodeLoadSuccess = dataBinding.model?.isLoadSuccessQrBarCode?.value
            val visibility = if (isBarCodeLoadSuccess == true) {
                View.VISIBLE
            } else if (isBarCodeLoadSuccess == false) {
                View.GONE
            } else {
                View.VISIBLE
            }

            cs.setVisibility(R.id.pb_remain, visibility)
            cs.setVisibility(R.id.tv_remain_time, visibility)

            cs.setVisibility(R.id.clyt_remain_time_with_progress, View.VISIBLE)
            cs.setVisibility(R.id.iv_barcode, View.GONE)
            cs.setVisibility(R.id.cl_refresh_qr_barcode, View.GONE)
            cs.setVisibility(R.id.img_btn_setting, View.GONE)

        }.apply { applyTo(requireView().findViewById<ConstraintLayout>(R.id.cl_mdls_info)) }

        dataBinding.model?.transitionPoint?.value = MdlsInfoViewModel.PointType.QR

        changeScreenBrightness(1.0f)
    }

    /**
     * The photo layout hides the countdown group, the barcode, the refresh panel and the settings
     * button, and keeps normal brightness.
     */
    fun pointUserPhoto() {
        val pointType = dataBinding.model?.transitionPoint?.value
        Log.v(TAG, "pointUserPhoto [$isRunTransition, $pointType]")

        if (isRunTransition) {
            return
        }

        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.cl_mdls_info), transition)

        ConstraintSet().also { cs ->
            context?.also { cs.clone(it, R.layout.layout_mdls_info_point_photo) }

            val isBarCodeLoadSuccess = dataBinding.model?.isLoadSuccessQrBarCode?.value
            val visibility = if (isBarCodeLoadSuccess == true) {
                View.VISIBLE
            } else if (isBarCodeLoadSuccess == false) {
                View.GONE
            } else {
                View.VISIBLE
            }

            cs.setVisibility(R.id.pb_remain, visibility)
            cs.setVisibility(R.id.tv_remain_time, visibility)

            cs.setVisibility(R.id.clyt_remain_time_with_progress, View.GONE)
            cs.setVisibility(R.id.iv_barcode, View.GONE)
            cs.setVisibility(R.id.cl_refresh_qr_barcode, View.GONE)
            cs.setVisibility(R.id.img_btn_setting, View.GONE)

        }.apply { applyTo(requireView().findViewById<ConstraintLayout>(R.id.cl_mdls_info)) }

        dataBinding.model?.transitionPoint?.value = MdlsInfoViewModel.PointType.PHOTO

        changeScreenBrightness(-1f)
    }

    /**
     * Writes the value into the window's layout params and assigns them back, which is what makes
     * the window apply the change. Errors, and a missing activity or window, leave the brightness
     * unchanged.
     */
    private fun changeScreenBrightness(screenBrightness: Float) {
        Log.v(TAG, "changeScreenBrightness: $screenBrightness")
        runCatching {
            getBaseActivity()?.window?.also { window ->
                val params = window.attributes
                params.screenBrightness = screenBrightness
                window.attributes = params
            }
        }
    }

    /**
     * One shared transition for every point change. Its start and end callbacks maintain
     * isRunTransition, which is the guard checked by each point* method. They also mirror it into
     * the view model's isRunningLayoutAnimation.
     */
    private val transition = AutoTransition().apply {

        addListener(object : Transition.TransitionListener {
            //Called when the Transition starts.
            override fun onTransitionStart(transition: Transition) {
                isRunTransition = true
                viewModel.isRunningLayoutAnimation.set(true)
            }

            //Called when the Transition ends.
            override fun onTransitionEnd(transition: Transition) {
                isRunTransition = false
                viewModel.isRunningLayoutAnimation.set(false)
            }

            // Called when the Transition is canceled. A canceled transition will still call onTransitionEnd(Transition),
            override fun onTransitionCancel(transition: Transition) {
            }

            //Called when the Transition is paused. Paused transitions will not have onTransitionEnd called until they are resumed.
            override fun onTransitionPause(transition: Transition) {
            }

            // Called when a transition is resumed from a paused state.
            override fun onTransitionResume(transition: Transition) {
            }
        })
    }

    /**
     * Lazy, so add and delete receive the same Observer instance. It reacts only to
     * MdlsOfflineAuthCompleteObservable. It cancels the tagged notification, then completes auth,
     * and each step has its own runCatching so that a failure in the first does not skip the
     * second.
     */
    protected val mdlsOfflineAuthCompleteObservable by lazy {
        java.util.Observer { observable, _ ->
            Log.d(TAG, "mdlsOfflineAuthCompleteObservable: $observable")
            if (observable is MdlsOfflineAuthCompleteObservable) {
                runCatching {
                    (context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel("MDLS", 111)
                }

                runCatching {
                    viewModel.completeAuth()
                }
            }
        }
    }

    /**
     * Pixels for 10dp, set in onCreate.
     */
    protected var dp10size = 0f
    /**
     * True from transition start to transition end. While true, point changes are ignored.
     */
    private var isRunTransition = false
    /**
     * Kept so it can be cancelled when restarting the animation and in onDestroyView.
     */
    private var preventCaptureAnimator: ObjectAnimator? = null

    /**
     * Size of the activity's content view, read in onViewCreated. Both stay 0 if it was not
     * measured yet.
     */
    private var parentHeight: Int = 0
    private var parentWidth: Int = 0

    /**
     * Extra pixels reserved below the card when computing the vertical fit ratio.
     */
    protected var addBottomMargin = 0f
    /**
     * Visibility of the settings button in the NORMAL layout. Every enlarged layout hides it.
     */
    protected var visibilitySettingButton = View.GONE
}
