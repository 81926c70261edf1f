/*
 * Runs a landscape camera screen that photographs an ID card, recognizes its fields and removes
 * itself once a result passes a field check. Camera calls go through one CameraPreviewInterface,
 * and the cameraState field guards them so that each lifecycle step is sent to the library only
 * from a state that allows it. Edge detection in the overlay starts a one-shot timer, and
 * recognition results arrive through listeners. Every failure path pauses the camera before it
 * shows a dialog. The lifecycle callbacks then check for those dialogs by tag, so that the
 * dialog's buttons decide when the camera resumes.
 */
package com.priralio.smartotp.ui.mdls.ocr

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import com.quariro.mobile.data.MIDReaderProfile
import com.quariro.mobile.data.RecognizeResult
import com.quariro.mobile.recogdemolib.CameraPreviewInterface
import com.quariro.mobile.recogdemolib.RecognizeInterface
import com.quariro.mobile.view.overlay.CameraOverlayView
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsOcrActivityViewModel
import com.elbezo.lib.OCR
import com.elbezo.lib.ScreenSafer
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

class CameraPreviewFragment : BaseFragment() {

    companion object {
        val TAG = CameraPreviewFragment::class.java.simpleName

        /**
         * Dialog tags are used twice: to show each dialog, and in onPause, onResume and
         * onConfigurationChanged to detect an open dialog and leave the camera as it is.
         */
        const val DIALOG_TAG_MDLS_STOP_REG_PROCESS_CONFIRM =
            "DIALOG_TAG_MDLS_STOP_REG_PROCESS_CONFIRM"

        const val DIALOG_TAG_MDLS_RECOGNITION_TIMEOUT = "DIALOG_TAG_MDLS_RECOGNITION_TIMEOUT"

        const val DIALOG_TAG_MDLS_RECOGNITION_FAIL = "DIALOG_TAG_MDLS_RECOGNITION_FAIL"

        /**
         * Message codes for screenSaferHandler, sent from onResume, onPause and onDestroyView.
         */
        const val EVENT_ENABLE_SCREEN_SAFER = 1000

        const val EVENT_DISABLE_SCREEN_SAFER = 1001
    }

    /**
     * Shared at activity scope, so isStartFromDrawer reflects how the surrounding activity was
     * started, not this fragment.
     */
    private val viewModel: MdlsOcrActivityViewModel by activityViewModels()

    private var backSideChecked: Boolean = false

    private var focusAndTakePicture: Boolean = false

    private var autoShooting: Boolean = false

    private var recogType: Int = 0

    private var orientation: Int = 0

    private var cameraPreview: CameraPreviewInterface? = null

    private var previewEnabled: Boolean = false

    private var overlayView: CameraOverlayView? = null

    private var timeoutTask: TimerTask? = null

    private var timeoutTimer: Timer? = null

    /**
     * Set when the edge timeout fires and cleared only by cancelTimeoutTask. While it is set,
     * preview recognition results are dropped so that a late result cannot remove the fragment
     * behind the timeout dialog.
     */
    private val recognitionTimedOut = AtomicBoolean(false)

    /**
     * Becomes true only inside the posted removal in removeThisFragment, just before the fragment
     * is removed.
     */
    var isAllowNextProcess = false

    /**
     * Transitions are NONE or RELEASED to CREATED in setCamera, CREATED or PAUSED to RESUMED,
     * CREATED or RESUMED to PAUSED, and only PAUSED to RELEASED. A library call that throws leaves
     * the state unchanged.
     */
    enum class CameraState {
        NONE,
        CREATED,
        RESUMED,
        PAUSED,
        RELEASED
    }

    private var cameraState: CameraState = CameraState.NONE

    /**
     * Resumes with orientationChanged set to true unless one of the three dialogs is open.
     * cameraResume itself ignores the call when the camera is already running or has not been
     * created.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isStopProcessDialogExist =
            isExistDialogByTag(DIALOG_TAG_MDLS_STOP_REG_PROCESS_CONFIRM)
        val isRecognitionTimeoutDialogExist =
            isExistDialogByTag(DIALOG_TAG_MDLS_RECOGNITION_TIMEOUT)
        val isRecognizeFailDialogExist = isExistDialogByTag(DIALOG_TAG_MDLS_RECOGNITION_FAIL)

        if (!isStopProcessDialogExist && !isRecognitionTimeoutDialogExist &&
            !isRecognizeFailDialogExist) {
            cameraResume(true)
        }
    }

    /**
     * Pausing and cancelling the timer first keeps the edge timeout from opening a second dialog
     * over the stop confirmation. The cancel icon routes here too.
     */
    override fun onBackPressed(): Boolean {
        cameraPause(true)
        cancelTimeoutTask()
        showDialogFragment(
            PassAlertDialogFragment.buildDialog(
                false,
                getString(R.string.dialog_mdls_stop_reg_process_confirm)
            ),
            DIALOG_TAG_MDLS_STOP_REG_PROCESS_CONFIRM,
            R.id.dialog_mdls_stop_regist_process_confirm
        )
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation and fullscreen flag are set on the host activity and are reversed in
        // onDestroy, not in onDestroyView.
        baseActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        retainInstance = true

        // Clears any result left in the shared OCR instance, so a previous scan cannot feed this
        // screen.
        val ocr = OCR.getInstance()
        ocr.clearResult()

        // Arguments and profile settings are applied on every create, since a fragment restored
        // after the process was killed starts with default fields.
        val intent = arguments

        // With no arguments bundle the fields keep their declared values, so recogType stays 0. A
        // bundle that lacks the key yields 1 instead.
        if (intent != null) {
            backSideChecked = intent.getBoolean("isBackSideChecked", false)
            focusAndTakePicture =
                intent.getBoolean("isFocusNTakePictureChecked", false)
            autoShooting = intent.getBoolean("isAutoShooting", false)
            recogType = intent.getInt("recog_type", 1)
            orientation = intent.getInt("orientation", 0)
            previewEnabled = intent.getBoolean("preview_enabled", false)
        }

        // These flags are written on a shared profile instance, so they affect every later user of
        // that profile.
        val midrProfile = MIDReaderProfile.getInstance()
        midrProfile.SET_FORCE_FIT_CAMERA_FULL_SCREEN = true
        midrProfile.SET_USER_SCREEN_PORTRAIT = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_camera_preview_land, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the display awake while the camera preview is up.
        view.keepScreenOn = true
        val tv = view.findViewById<TextView>(R.id.tv_orientation_change)
        tv?.visibility = View.GONE
        val ivCancelCamera = view.findViewById<ImageView>(R.id.button_cancel_camera)
        ivCancelCamera?.setOnClickListener { onBackPressed() }
        val txtCameraGuide = view.findViewById<TextView>(R.id.txt_camera_guide)
        txtCameraGuide?.visibility = View.GONE

        val ivTakeCamera = view.findViewById<Button>(R.id.button_take_camera)
        ivTakeCamera?.setBackgroundResource(R.drawable.ico_picture_camera)
        // setCamera needs the inflated view, because initLayout looks up the take-picture button
        // and the preview container in it.
        setCamera()

        // The analytics code differs only by whether the activity was opened from the drawer.
        if (viewModel.isStartFromDrawer) {
            googleAnalytics(GA.GA.strCode, GA.MDL_OCR.strCode)
        } else {
            googleAnalytics(GA.GA.strCode, GA.MDL_ICON_OCR.strCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        baseActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroyView() {
        // Pausing comes first because cameraRelease only acts from PAUSED. From RESUMED, a release
        // alone would return without releasing.
        cameraPause(false)
        cameraRelease()

        super.onDestroyView()
        cancelTimeoutTask()
        screenSaferHandler.sendEmptyMessage(EVENT_DISABLE_SCREEN_SAFER)
    }

    override fun onPause() {
        super.onPause()
        // The message is handled later through the handler's looper, not inside this call.
        screenSaferHandler.sendEmptyMessage(EVENT_DISABLE_SCREEN_SAFER)

        val isStopProcessDialogExist =
            isExistDialogByTag(DIALOG_TAG_MDLS_STOP_REG_PROCESS_CONFIRM)
        val isRecognitionTimeoutDialogExist =
            isExistDialogByTag(DIALOG_TAG_MDLS_RECOGNITION_TIMEOUT)
        val isRecognizeFailDialogExist = isExistDialogByTag(DIALOG_TAG_MDLS_RECOGNITION_FAIL)

        // When a dialog is open, the code that opened it has already paused the camera and
        // cancelled the timer, so nothing more is needed here.
        if (!isStopProcessDialogExist && !isRecognitionTimeoutDialogExist &&
            !isRecognizeFailDialogExist) {
            cameraPause(false)
            cancelTimeoutTask()
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-enables the screen protection on every resume, including while a dialog is showing.
        screenSaferHandler.sendEmptyMessage(EVENT_ENABLE_SCREEN_SAFER)

        val isStopProcessDialogExist =
            isExistDialogByTag(DIALOG_TAG_MDLS_STOP_REG_PROCESS_CONFIRM)
        val isRecognitionTimeoutDialogExist =
            isExistDialogByTag(DIALOG_TAG_MDLS_RECOGNITION_TIMEOUT)
        val isRecognizeFailDialogExist = isExistDialogByTag(DIALOG_TAG_MDLS_RECOGNITION_FAIL)

        // The camera stays paused while any of the three dialogs is open; it resumes only through
        // a dialog button.
        if (!isStopProcessDialogExist && !isRecognitionTimeoutDialogExist &&
            !isRecognizeFailDialogExist) {
            cameraResume(true)
        }
    }

    /**
     * Both recognition-failure request ids, the timeout dialog and the shot-failure dialog, lead
     * to the same removal. Confirming the stop dialog finishes the whole activity.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_mdls_stop_regist_process_confirm -> {
                baseActivity?.finish()
            }
            R.id.dialog_mdls_ocr_preview_recognize_failed -> {
                removeThisFragment()
            }
            R.id.dialog_mdls_ocr_shoot_recognize_failed -> {
                removeThisFragment()
            }
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    /**
     * For each dialog, the negative button clears the timer and the timed-out flag and restarts
     * the camera from PAUSED, so scanning resumes and the next found edge starts a fresh timeout.
     */
    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_mdls_stop_regist_process_confirm -> {
                cancelTimeoutTask()
                cameraResume(true)
            }
            R.id.dialog_mdls_ocr_preview_recognize_failed -> {
                cancelTimeoutTask()
                cameraResume(true)
            }
            R.id.dialog_mdls_ocr_shoot_recognize_failed -> {
                cancelTimeoutTask()
                cameraResume(true)
            }
            else -> super.onClickDialogNegative(requestCode)
        }
    }

    /**
     * Only CREATED and PAUSED proceed. A repeat call while RESUMED, or a call before creation or
     * after release, returns without touching the library.
     */
    private fun cameraResume(orientationChanged: Boolean = false) {
        when (cameraState) {
            CameraState.RESUMED -> return
            CameraState.CREATED, CameraState.PAUSED -> {}
            CameraState.NONE, CameraState.RELEASED -> return
        }

        val cp = cameraPreview ?: return

        // The state becomes RESUMED only if both library calls return normally; a throw leaves it
        // as it was, so a later call retries.
        runCatching {
            cp.onResume(orientationChanged)
            cp.setButtonsEnabled(true)
            cameraState = CameraState.RESUMED
        }
    }

    /**
     * Internal, so code outside this class can pause the preview too; the same state guard applies
     * to those calls.
     */
    internal fun cameraPause(fromEvent: Boolean = false) {
        when (cameraState) {
            CameraState.PAUSED -> return
            CameraState.CREATED, CameraState.RESUMED -> {}
            CameraState.NONE, CameraState.RELEASED -> return
        }

        val cp = cameraPreview ?: return
        runCatching {
            cp.onPause(fromEvent)
            cameraState = CameraState.PAUSED
        }
    }

    /**
     * Release is accepted only after a pause, and a throw inside release leaves the state at
     * PAUSED.
     */
    private fun cameraRelease() {
        when (cameraState) {
            CameraState.PAUSED -> {}
            CameraState.CREATED, CameraState.RESUMED -> return
            CameraState.NONE, CameraState.RELEASED -> return
        }

        val cp = cameraPreview ?: return

        runCatching {
            cp.release()
            cameraState = CameraState.RELEASED
        }
    }

    /**
     * Used for a failed shot or a failed recognition. Pausing and cancelling first keeps the timer
     * from stacking a timeout dialog over this one.
     */
    private fun showRecognizeFailedDialog() {
        cameraPause(true)
        cancelTimeoutTask()

        // getString throws when the fragment is detached; runCatching then skips the dialog
        // instead of crashing the callback.
        runCatching {
            val message = getString(R.string.dialog_ocr_preview_recognize_failed)
            val manualInput = getString(R.string.manual_input)
            val retake = getString(R.string.retake)
            showDialogFragment(
                PassAlertDialogFragment.buildDialog(false, message, manualInput, retake),
                DIALOG_TAG_MDLS_RECOGNITION_FAIL,
                R.id.dialog_mdls_ocr_shoot_recognize_failed
            )
        }
    }

    private fun setCamera() {
        cameraPreview =
            CameraPreviewInterface(baseActivity, moveToRecognizeListener).apply {
                setPictureDesireResolution(3000000)
                setRecogType(this@CameraPreviewFragment.recogType)
                // The preview setup below overrides this value: with previewEnabled, auto capture
                // is switched off again however autoShooting was set.
                setAutoCaptureEnable(autoShooting)
                setFocusAndTakePictureEnable(focusAndTakePicture)
                setStartCameraFailedListener(startCameraFailedListener)
                setTakePictureFailedListener(takePictureFailedListener)

                setAutoCaptureThreshold(0.2f)

                setTakePictureDelayTime(0)

                setJustFindEdgeEnable(true)

                // In preview mode, results come from frames through previewRecognizeListener
                // instead of a captured picture.
                if (previewEnabled) {
                    setPreviewRecognizeListener(previewRecognizeListener)
                    setAutoCaptureEnable(false)
                    setPreviewPictureRecogEnable(true)
                }
            }

        // onCreate runs on the first setup and after a release; any other state keeps the
        // existing camera session.
        when (cameraState) {
            CameraState.NONE, CameraState.RELEASED -> {
                val cp = cameraPreview ?: return
                runCatching {
                    cp.onCreate()
                    cameraState = CameraState.CREATED
                }
            }
            else -> {}
        }

        val context = context

        if (context != null) {
            overlayView =
                IDCardTypeOverlayView(context, autoShooting).apply {
                    // Edges found while the camera is created, paused or released are ignored, so
                    // a timeout can only start during live scanning.
                    onFoundEdgeListener = setOnFoundEdgeListener@{
                        if (cameraState != CameraState.RESUMED) {
                            return@setOnFoundEdgeListener
                        }

                        // Start a 10 second recognition timeout once an edge has been found
                        if (timeoutTask == null) {
                            // Runs on the Timer's own thread and hands its work to the main
                            // thread; the dialog code sits inside runCatching.
                            val task = object : TimerTask() {
                                override fun run() {
                                    // The timer thread must not touch views or fragments, so the
                                    // work is posted to the main thread. If the fragment has lost
                                    // its activity, nothing runs.
                                    activity?.runOnUiThread {
                                    // A task cancelled before this runs does nothing.
                                    if (timeoutTask !== this) return@runOnUiThread
                                    // Set before the pause so that any preview result still
                                    // arriving is dropped by onRecognitionEnded.
                                    recognitionTimedOut.compareAndSet(false, true)
                                    cameraPause(true)

                                    runCatching {
                                        val message =
                                            getString(R.string.dialog_ocr_preview_recognize_failed)
                                        val manualInput = getString(R.string.manual_input)
                                        val retake = getString(R.string.retake)
                                        showDialogFragment(
                                            PassAlertDialogFragment.buildDialog(
                                                false,
                                                message,
                                                manualInput,
                                                retake
                                            ),
                                            DIALOG_TAG_MDLS_RECOGNITION_TIMEOUT,
                                            R.id.dialog_mdls_ocr_preview_recognize_failed
                                        )
                                    }
                                    }
                                }
                            }

                            // Each timeout gets its own Timer, and its thread ends when
                            // cancelTimeoutTask cancels it. After firing, timeoutTask stays
                            // non-null, so new edges do not start another timer until a dialog
                            // button or a lifecycle path clears it.
                            val timer = Timer()
                            timer.schedule(task, 10000L)

                            timeoutTimer = timer
                            timeoutTask = task
                        }
                    }
                }
        }

        // If the view is already gone, the camera keeps its session but is not bound to any
        // layout.
        val view = view ?: return

        cameraPreview?.initLayout(view.findViewById(R.id.button_take_camera),
            overlayView,
            R.id.camera_preview)
    }

    /**
     * Clears both the task and its timer and resets the timed-out flag. It is called before every
     * resume after a dialog, so the next edge starts from a clean state.
     */
    private fun cancelTimeoutTask() {
        timeoutTask?.cancel()
        timeoutTask = null
        timeoutTimer?.cancel()
        timeoutTimer = null
        recognitionTimedOut.compareAndSet(true, false)
    }

    /**
     * The recogType parameter shadows the field; the callers pass the field's value. The outcome
     * is reported through recognizeFinishListener.
     */
    private fun startRecognize(rect: Rect, recogType: Int) {
        val ri = RecognizeInterface(baseActivity, rect, recogType, recognizeFinishListener)
        ri.startRecognizeAutoCrop()
    }

    /**
     * The camera is paused and released before removal, so the library lets go of the camera even
     * if the posted removal never runs.
     */
    private fun removeThisFragment() {
        cameraPause(false)
        cameraRelease()
        val view = view ?: return
        // Removal is posted to run after the current callback finishes. commitAllowingStateLoss
        // still removes the fragment when the activity state is already saved. A null view skips
        // both the flag and the removal.
        view.post {
            isAllowNextProcess = true
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    /**
     * Enable and disable run through one callback, so the resumed flag below is read and written
     * on a single thread.
     */
    private val screenSaferHandler = Handler(object : Handler.Callback {
        private val screenSafer: ScreenSafer = ScreenSafer()

        // Tracks whether setEventAppResume succeeded, so setEventAppPause is called only after a
        // matching resume. Below API 23 neither call is made.
        private var eventAppResumed: Boolean = false

        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                EVENT_ENABLE_SCREEN_SAFER -> {
                    val activity = baseActivity
                    if (activity != null) {
                        runCatching {
                            if (Build.VERSION.SDK_INT >= 23) {
                                screenSafer.setEventAppResume(activity)
                                eventAppResumed = true
                            }
                        }
                    }
                }

                EVENT_DISABLE_SCREEN_SAFER -> {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (eventAppResumed) {
                            screenSafer.setEventAppPause()
                        }
                        eventAppResumed = false
                    }
                }
            }
            return true
        }

    })

    private val previewRecognizeListener: CameraPreviewInterface.PreviewRecognizeListener =
        object : CameraPreviewInterface.PreviewRecognizeListener {
            override fun onRecognitionStarted() {

            }

            // The result is read from the shared RecognizeResult instance. Any check that fails
            // asks the library to go on recognizing the following frames.
            override fun onRecognitionEnded() {
                if (recognitionTimedOut.get()) return
                val recognizeResult = RecognizeResult.getInstance()

                val idCardRecognizeResult = recognizeResult.getIDCardRecognizeResult()
                if (idCardRecognizeResult == null) {

                    cameraPreview?.setContinuePreviewRecognition()
                    return
                }

                // All four checks must pass. For example, a name of 2 characters, a license number
                // of 10, a date of exactly 8 and an RRN length of 13 is accepted. A 1-character
                // name or a 9-character license number falls through to continued recognition.
                if ((idCardRecognizeResult.getName()?.length ?: 0) > 1) {

                    if ((idCardRecognizeResult.getLicenseNumber()?.length ?: 0) >= 10) {

                        if (idCardRecognizeResult.getDate() != null &&
                            idCardRecognizeResult.getDate().length == 8) {

                            if (idCardRecognizeResult.getRrnLength() == 13) {
                                val vibrator =
                                    context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                                vibrator?.vibrate(200L)

                                // Success vibrates for 200 ms and removes the fragment without a
                                // dialog. The timeout timer is not cancelled here.
                                removeThisFragment()
                                return
                            }
                        }
                    }
                }

                cameraPreview?.setContinuePreviewRecognition()
            }
        }

    /**
     * Fires when the library cannot start the camera; the fragment ends without showing a dialog.
     */
    private val startCameraFailedListener: CameraPreviewInterface.StartCameraFailedListener =
        object : CameraPreviewInterface.StartCameraFailedListener {
            override fun callback() {
                finishThisFragment()
            }
        }

    /**
     * Routes a failed capture into the same retry-or-manual dialog as a failed recognition.
     */
    private val takePictureFailedListener =
        CameraPreviewInterface.TakePictureFailedListener {
            showRecognizeFailedDialog()
        }

    private val moveToRecognizeListener: CameraPreviewInterface.MoveToRecognizeActivityListener =
        object : CameraPreviewInterface.MoveToRecognizeActivityListener {
            // The two listed codes never start recognition. Every other code starts recognition,
            // but only if a region of interest was supplied; a null region does nothing.
            override fun callback(pictureROI: Rect?, resultCode: Int) {
                when (resultCode) {
                    -1979019264 -> {
                        // This result code is ignored
                    }
                    6 -> {
                        Toast.makeText(context,
                            R.string.str_not_support_function,
                            Toast.LENGTH_LONG).show()
                    }
                    else -> {
                        if (pictureROI != null) {
                            startRecognize(pictureROI, this@CameraPreviewFragment.recogType)
                        }
                    }
                }
            }

            override fun onCameraStarted() {

            }
        }

    private val recognizeFinishListener: RecognizeInterface.RecognizeFinishListener =
        RecognizeInterface.RecognizeFinishListener { resultCode ->
            // Only 353637664 is treated as a successful recognition; every other code fails
            when (resultCode) {
                // This branch repeats the field checks from preview recognition, and it also stops
                // the library from taking a next shot before the fragment is removed.
                353637664 -> {
                    val recognizeResult = RecognizeResult.getInstance()
                    val idCardRecognizeResult = recognizeResult.getIDCardRecognizeResult()

                    if ((idCardRecognizeResult?.getName()?.length ?: 0) > 1) {
                        if ((idCardRecognizeResult?.getLicenseNumber()?.length
                                ?: 0) >= 10 && idCardRecognizeResult != null) {

                            val date = idCardRecognizeResult.getDate()
                            if (date != null && date.length == 8 &&
                                idCardRecognizeResult.getRrnLength() == 13) {
                                val vibrator =
                                    context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                                vibrator?.vibrate(200L)

                                recognizeResult.setEnableNextShot(false)

                                removeThisFragment()
                                return@RecognizeFinishListener
                            }
                        }
                    }
                    // Reached when the success code arrives but any field check fails, so an
                    // incomplete read is treated like a failed recognition.
                    showRecognizeFailedDialog()
                }
                -1568496640,
                -1465865984,
                707275328,
                19,
                1157974016,
                1414550656 -> {
                    showRecognizeFailedDialog()
                }
                else -> {
                    showRecognizeFailedDialog()
                }
            }
        }
}
