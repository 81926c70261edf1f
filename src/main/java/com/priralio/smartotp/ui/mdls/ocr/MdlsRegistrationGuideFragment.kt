/*
 * Shows a guide screen before mobile driver license OCR registration and puts the camera step
 * behind the CAMERA permission. Tapping OK checks the permission: if it is granted, the hosting
 * activity is asked to start OCR; if not, a yes/no explanation dialog appears, and its positive
 * button triggers the system permission request. The permission result either starts OCR or, when
 * denied, shows a second dialog whose positive button opens this app's system settings page.
 * Dialog clicks come back to onClickDialogPositive by the id given to showDialogFragment, so each
 * id used when showing a dialog must have a matching case there.
 */
package com.priralio.smartotp.ui.mdls.ocr

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsOcrActivityViewModel

class MdlsRegistrationGuideFragment : BaseFragment() {

    /**
     * Scoped to the hosting activity through activityViewModels, so the isStartFromDrawer flag
     * read below is the activity's shared value, not one this fragment owns.
     */
    private val viewModel: MdlsOcrActivityViewModel by activityViewModels()

    companion object {
        // Requested only from the explanation dialog's positive button, and the result handler
        // treats every entry in it as required.
        private val PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mdls_registration_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.btn_close)?.setOnClickListener {
            finishThisFragment()
        }

        // "No" hands off to the mobile driver license flow with the maintenance message from
        // dataManager; this fragment closes only inside the callback passed to that call.
        requireView().findViewById<Button>(R.id.btn_no)?.setOnClickListener {
            PassUICompat.startMobileDriverLicense(
                this,
                dataManager.mdlsMaintenanceMessage
            ) {
                finishThisFragment()
            }
        }

        requireView().findViewById<Button>(R.id.btn_ok)?.setOnClickListener {
            requestCameraPermission()
        }

        // Logs one of two analytics codes, chosen by the view model flag, each time the view is
        // created.
        if (viewModel.isStartFromDrawer) {
            googleAnalytics(GA.GA.strCode, GA.MDL_INFO.strCode)
        } else {
            googleAnalytics(GA.GA.strCode, GA.MDL_ICON_INFO.strCode)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun requestCameraPermission() {
        // When the fragment is detached and context is null, the tap does nothing.
        context?.let { ctx ->
            if (ContextCompat.checkSelfPermission(
                    ctx,
                    Manifest.permission.CAMERA
                ) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                val message =
                    getString(R.string.dialog_permission_grant_mdls_ocr_camera)
                // This is the app's own explanation dialog, not the system prompt; the system
                // prompt appears only after its positive button, through the
                // R.id.dialog_mdls_camera_permission case in onClickDialogPositive.
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        false,
                        message,
                        getString(R.string.common_yes),
                        getString(R.string.common_no)
                    ), "",
                    R.id.dialog_mdls_camera_permission
                )
            } else {
                startOcr()
            }
        }
    }

    /**
     * Because of the as? cast, nothing happens when the host is some other activity.
     */
    private fun startOcr() {
        (baseActivity as? MdlsOCRActivity)?.startOCR()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Only the REQ_PERMISSION ordinal is handled here. The same ordinal is reused for the
        // settings launch, but that result arrives in onActivityResult, which only calls super.
        if (PassUIRequestCode.REQ_PERMISSION.ordinal == requestCode) {
            // An empty grantResults (the request was interrupted) counts as not granted.
            val hasAllPermission = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (hasAllPermission) {
                startOcr()
            } else {
                context?.resources?.let {
                    val message = SpannableStringBuilder().apply {
                        append(getString(R.string.dialog_mdls_ocr_require_agree_camera_permission))
                        // The span runs from 0 to the builder's length right after the first
                        // append, so only the warning sentence turns pink; the settings-path text
                        // added later keeps the default color.
                        setSpan(
                            ForegroundColorSpan(
                                ResourcesCompat.getColor(
                                    it,
                                    R.color.colorPink1, null
                                )
                            ),
                            0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    val content = SpannableStringBuilder().apply {
                        append(message)
                            .append("\n\n")
                        append(it.getString(R.string.dialog_mdls_ocr_camera_permission_path))
                    }

                    // Only a positive label is passed, and its click goes to the device-settings
                    // case below.
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            false, content, it.getString(
                                R.string.qr_auth_permission_grant
                            )
                        ),
                        requestCode = R.id.dialog_mdls_camera_permission_go_to_device_setting
                    )
                }
            }
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_mdls_camera_permission -> {
                requestPermissions(
                    PERMISSIONS,
                    PassUIRequestCode.REQ_PERMISSION.ordinal
                )
            }
            R.id.dialog_mdls_camera_permission_go_to_device_setting -> {
                context?.let { ctx ->
                    kotlin.runCatching {
                        // Builds "package:" plus this app's package name, which
                        // ACTION_APPLICATION_DETAILS_SETTINGS uses to open this app's details
                        // page.
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse(StringBuffer("package").append(":")
                                .append(ctx.packageName).toString())
                        )
                        startActivityForResult(intent, PassUIRequestCode.REQ_PERMISSION.ordinal)
                    }
                }
            }
            else -> {
                // Ids not handled here fall back to BaseFragment's handling.
                super.onClickDialogPositive(requestCode)
            }
        }
    }
}
