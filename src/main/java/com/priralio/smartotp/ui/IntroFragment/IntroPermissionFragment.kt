/*
 * Asks for READ_PHONE_STATE during the intro and finishes itself once it is granted. Below Android
 * M there is no runtime request, so the OK button only stores a user flag in DataManager, and
 * checkPermission reads that flag back. From M on, a denial shows one alert whose positive button
 * opens the app's system settings page. Coming back from that page reaches onActivityResult, which
 * asks again, so the loop repeats until the user grants the permission or leaves.
 */
package com.priralio.smartotp.ui.IntroFragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Context
import androidx.core.content.ContextCompat
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.fontViews.PassButton

class IntroPermissionFragment : BaseFragment() {
    companion object {
        val TAG = IntroPermissionFragment::class.java.simpleName
        private const val TAG_PERMISSION_DIALOG = "TAG_PERMISSION_DIALOG"
        /**
         * Every entry must be granted for checkPermission to pass, and all of them are requested
         * as one batch by requestPermissions.
         */
        val permissions = arrayOf(
            Manifest.permission.READ_PHONE_STATE
        )

        /**
         * Below Android M it returns the flag set by the OK button. From M on it returns false at
         * the first permission not granted. A null context skips every check in the loop, so the
         * result is then true.
         */
        fun checkPermission(context: Context?): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return DataManager.getInstance().isUserCheckPermission
            } else {
                permissions.forEach {
                    if (context != null && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(
                            context,
                            it
                        )
                    ) {
                        return false
                    }
                }

                return true
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_intro_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<PassButton?>(R.id.bt_ok)?.setOnClickListener {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                dataManager.setUserCheckPermission(true)
                finishThisFragment()
            } else {
                // Request code 1 is not checked in onRequestPermissionsResult, so every result
                // from the system dialog is handled the same way.
                requestPermissions(permissions, 1)
            }
        }
        // Cancel asks the user to confirm leaving. dialog_base_finish_fragment is not matched in
        // this class, so that dialog's buttons are handled by BaseFragment.
        requireView().findViewById<PassButton?>(R.id.bt_cancel)?.setOnClickListener {
            showDialogFragment(
                PassAlertDialogFragment.buildDialog(false,resources.getString(R.string.intro_permission_exit) ),
                "",
                R.id.dialog_base_finish_fragment
            )
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Result stays true unless some entry is denied. An empty grantResults makes it false.
        var result = grantResults.isNotEmpty()
        grantResults.forEach { i ->
            result = if (i != PackageManager.PERMISSION_GRANTED) {
                false
            } else {
                result
            }
        }

        // Without an attached context, resources can't be read to build the denial dialog, so the
        // whole task is closed instead.
        if (context == null) {
            baseActivity?.finishAffinity()
            return
        } else {
            if (result) {
                finishThisFragment()
            } else {
                // If the denial dialog is already shown, for example after a second denial in a
                // row, no duplicate is added.
                findDialogByTag(TAG_PERMISSION_DIALOG)?.let {
                    return
                }

                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        false,
                        resources.getString(R.string.intro_permission_popup_fail)
                    ),
                    TAG_PERMISSION_DIALOG,
                    R.id.dialog_intro_permission_denied
                )
            }
        }
    }

    /**
     * requestCode and resultCode are ignored. Every return, including from the settings page
     * opened by the denial dialog, asks for the permissions again, so a grant made in settings
     * reaches onRequestPermissionsResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        requestPermissions(permissions, 1)
    }


    override fun onBackPressed(): Boolean {
        // Back shows the same exit prompt as the cancel button.
        showDialogFragment(
            PassAlertDialogFragment.buildDialog(
                false,
                resources.getString(R.string.intro_permission_exit)
            ), "", R.id.dialog_base_finish_fragment
        )
        return true
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_intro_permission_denied -> {
                // Opens this package's details page in system settings, where the permission can
                // be granted by hand. Returning from it goes to onActivityResult.
                context?.let {
                    startActivityForResult(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:${it.packageName}")
                        ), PassUIRequestCode.NONE.ordinal
                    )
                }
            }
            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_intro_permission_denied -> {
                // Stay on the permission screen
            }
            else -> {
                super.onClickDialogNegative(requestCode)
            }
        }
    }

}
