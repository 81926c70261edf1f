/*
 * Runs a registration flow inside one fragment container, starting with
 * MdlsRegistrationGuideFragment. startOCR configures the shared MIDReaderProfile and swaps in a
 * CameraPreviewFragment built from a fixed argument map. When that preview fragment is destroyed,
 * the lifecycle callback either adds MdlsRegInputFormFragment or finishes the activity, based on
 * the fragment's isAllowNextProcess flag. The activity-scoped view model carries the consent flags
 * and entry source read from the launching intent, so the flow's fragments can read them.
 */
package com.priralio.smartotp.ui.mdls.ocr

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quariro.mobile.data.MIDReaderProfile
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsOcrActivityViewModel

class MdlsOCRActivity : BaseActivity() {

    private val viewModel: MdlsOcrActivityViewModel by viewModels()

    /**
     * Reacts only to a destroyed CameraPreviewFragment; any other fragment's destruction is
     * ignored here.
     */
    val fragmentLifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            // Once the camera preview closes, continue to the input form or leave
            if (f is CameraPreviewFragment) {
                if (f.isAllowNextProcess) {
                    addFragment(MdlsRegInputFormFragment())
                } else {
                    finish()
                }
            }
        }
    }

    companion object {
        val TAG = MdlsOCRActivity::class.java.simpleName

        const val KEY_TERM_AGREE_EXT_INFO_01 = "KEY_TERM_AGREE_EXT_INFO_01"
        const val KEY_TERM_AGREE_EXT_INFO_02 = "KEY_TERM_AGREE_EXT_INFO_02"

        const val KEY_IS_START_FROM_DRAWER = "KEY_IS_START_FROM_DRAWER"
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(0, 0)
        // FLAG_SECURE is applied before super.onCreate and only on API levels below M; on M and
        // above this block adds no flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fm_container)
        setFragmentID(R.id.fragment_container)

        // Passing false limits the callback to fragments held directly by supportFragmentManager,
        // not their child fragments; it is registered before the first fragment is added.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false)

        // Any missing extra reads as false, so a launch without extras records no consent and a
        // non-drawer start.
        intent?.let {
            viewModel.agreJobCnsgnAgreAt = it.getBooleanExtra(KEY_TERM_AGREE_EXT_INFO_01, false)
            viewModel.indvdlinfoColctUseAgreAt = it.getBooleanExtra(KEY_TERM_AGREE_EXT_INFO_02, false)
            viewModel.isStartFromDrawer = it.getBooleanExtra(KEY_IS_START_FROM_DRAWER, false)
        }

        addFragment(MdlsRegistrationGuideFragment())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback registered in onCreate so it no longer fires for this activity.
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
    }

    fun startOCR() {
        // The singleton's settings are written before the preview fragment is created and shown.
        val midReaderProfile = MIDReaderProfile.getInstance()
        midReaderProfile.DEBUGABLE = false
        midReaderProfile.SAVE_IMAGE = false
        midReaderProfile.NEED_ENC_IMAGE_DATA = false
        midReaderProfile.NEED_ENC_TEXT_DATA = false
        midReaderProfile.SET_USE_MANUAL_CROP = true
        midReaderProfile.SET_USER_SCREEN_PORTRAIT = false
        midReaderProfile.ENC_FILE_NAME = "inzi_enc_qa.dat"
        midReaderProfile.ENCRYPT_MODE_TYPE = MIDReaderProfile.ENC_MODE_AES256
        midReaderProfile.NO_RRN = false
        midReaderProfile.SAVE_IMAGE_MODE = false
        midReaderProfile.CHECK_VALIDATION = false
        midReaderProfile.OCR_SUITABLE_SENSITIVITY = 30
        midReaderProfile.PASS_FRAMES_PER_USE = 5
        midReaderProfile.FIND_EDGE_ON_PREVIEW = true

        val param = mapOf(
                "isMaskingChecked" to false,
                "isBackSideChecked" to false,
                "isAutoShooting" to false,
                "isFocusNTakePictureChecked" to false,
                "preview_enabled" to false,
                "orientation" to 0,
                "recog_type" to 1
        )

        val fragment = CameraPreviewFragment()
        // Flattens the map into key-value pairs for bundleOf, which keeps each value's type, so
        // "orientation" is stored as the Int 0 and "isAutoShooting" as the Boolean false.
        fragment.arguments = bundleOf(*param.toList().toTypedArray())
        switchFragment(fragment)
    }
}
