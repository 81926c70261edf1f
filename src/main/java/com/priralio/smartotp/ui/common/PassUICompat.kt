/*
 * Launches the app's screens and outside actions from a BaseUICommon host by building intents with
 * named extras and starting them through the startActivity and startActivityForResult helpers,
 * which dispatch on the host kind. Most launchers do nothing when the host has no context. They
 * run the caller's willAppear callback just before starting, and runCatching swallows any failure.
 * The camera flow spans several calls. startQRCodeScanner parks willAppear in willAppearMap under
 * the host's hashCode and asks for permission. onRequestPermissionsResult then opens the scanner
 * or shows an explanation dialog, and that dialog's buttons return through onClickDialogNegative
 * and onClickDialogPositive, which settle the parked callback.
 */
package com.priralio.smartotp.ui.common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.isEnablePassLogin
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.MainServiceActivity
import com.priralio.smartotp.ui.MainSettingActivity
import com.priralio.smartotp.ui.MainSettingTranslucentActivity
import com.priralio.smartotp.ui.ProcessType
import com.priralio.smartotp.ui.WebFinanceActivity
import com.priralio.smartotp.ui.certification.main.CertMainActivity
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.mdls.MdlsActivity
import com.priralio.smartotp.ui.passlogin.history.PassLoginAuthHistoryActivity
import com.priralio.smartotp.ui.passlogin.main.PassLoginMainActivity
import com.priralio.smartotp.ui.qrcheckin.QRCheckInActivity
import com.priralio.smartotp.ui.qrcode.QRCodeScannerActivity

import java.io.Serializable
import java.util.Locale

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object PassUICompat {
    private val TAG = this::class.java.simpleName

    // Callbacks waiting for the camera permission result, keyed by the requesting screen
    private val willAppearMap: MutableMap<Int, () -> Unit> = mutableMapOf()

    @JvmStatic
    fun startMain(
        baseUICommon: BaseUICommon,
        fragmentEnum: MainActivity.FragmentEnum,
        params: MainActivity.MainActivityTabParams? = null,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            if (baseUICommon is MainActivity) {
                willAppear()
                baseUICommon.onMoveFragment(fragmentEnum, params)
            } else {
                // willAppear runs before the launch, so it has already run even if the start below
                // throws and runCatching swallows the error.
                willAppear()
                Intent(context, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    putExtra("KEY_SELECT_TAB", fragmentEnum)
                    putExtra("KEY_SELECT_TAB_PARAMS", params)
                }.also {
                    runCatching { startActivity(baseUICommon, it) }
                }
            }
        }
    }

    /**
     * Handles the negative button of the camera-permission explanation dialog. The parked callback
     * still runs even though the scanner is not opened, and then its entry is removed. Returns
     * true only for that dialog id, so callers can fall through to their own handling for any
     * other request code.
     */
    fun onClickDialogNegative(baseUICommon: BaseUICommon, requestCode: Int): Boolean {
        return when (requestCode) {
            R.id.dialog_home_camera_permission -> {
                // The safe call makes a missing entry a no-op, for example when the host already
                // consumed its callback.
                willAppearMap[baseUICommon.hashCode()]?.invoke()
                willAppearMap.remove(baseUICommon.hashCode())
                true
            }
            else -> false
        }
    }

    /**
     * The positive button sends the user to this app's system details page to grant the camera
     * permission by hand. The parked callback is dropped without being run.
     */
    fun onClickDialogPositive(baseUICommon: BaseUICommon, requestCode: Int): Boolean {
        return when (requestCode) {
            R.id.dialog_home_camera_permission -> {
                willAppearMap.remove(baseUICommon.hashCode())
                baseUICommon.context?.let { context ->
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:${context.packageName}")
                    ).also {
                        // The settings page is started for result with REQ_PERMISSION.ordinal, the
                        // same code onRequestPermissionsResult listens on.
                        runCatching { startActivityForResult(baseUICommon, it, PassUIRequestCode.REQ_PERMISSION.ordinal) }
                    }
                }
                true
            }
            else -> false
        }
    }

    /**
     * Sealed so that startShareContent can branch over the known kinds. Serializable so that a
     * value can travel as an intent or bundle extra. TxtParams defaults its MIME type to
     * text/plain, and its contentTitle is optional.
     */
    sealed class ShareContentsParams : Serializable {
        data class TxtParams(
            var contentTitle: String?,
            var content: String,
            val type: String = "text/plain"
        ) : ShareContentsParams()
    }

    /**
     * Called by the host with the platform's permission answer. The when uses the constant as its
     * subject, so its one branch matches only when requestCode equals REQ_PERMISSION.ordinal, and
     * any other code is ignored.
     */
    fun onRequestPermissionsResult(
        baseUICommon: BaseUICommon,
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        when (PassUIRequestCode.REQ_PERMISSION.ordinal) {
            requestCode -> {
                // An empty grantResults (the request was interrupted) counts as not granted.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    // On a full grant, the parked callback runs and is removed before the scanner
                    // opens, matching the already-granted path in startQRCodeScanner.
                    willAppearMap[baseUICommon.hashCode()]?.invoke()
                    willAppearMap.remove(baseUICommon.hashCode())
                    // Unlike most launchers here, this start is not wrapped in runCatching, so a
                    // failure reaches the caller.
                    startActivity(baseUICommon, Intent(baseUICommon.context, QRCodeScannerActivity::class.java))
                } else {
                    baseUICommon.context?.resources?.let {
                        // The span covers index 0 to the current length, so only the requirement
                        // sentence is colored pink. The blank line and the settings path appended
                        // afterwards in dialogDescription stay uncolored.
                        val description = SpannableStringBuilder().apply {
                            append(baseUICommon.getString(R.string.qr_auth_require_agree_camera_permission))
                            setSpan(
                                ForegroundColorSpan(ResourcesCompat.getColor(it, R.color.colorPink1, null)),
                                0,
                                length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        val dialogDescription = SpannableStringBuilder().apply {
                            append(description)
                            append("\n\n")
                            append(it.getString(R.string.qr_auth_camera_permission_path))
                        }
                        // isOnlyPositiveButton set to false gives the dialog both buttons. The
                        // positive label offers to go grant the permission.
                        val dialog = PassAlertDialogFragment.buildDialog(
                            isOnlyPositiveButton = false,
                            message = dialogDescription,
                            buttonPositiveMessage = it.getString(R.string.qr_auth_permission_grant)
                        )

                        // This dialog id is what routes the button clicks back to
                        // onClickDialogPositive and onClickDialogNegative.
                        baseUICommon.showDialogFragment(dialog, requestCode = R.id.dialog_home_camera_permission)
                    }
                }
            }
        }
    }

    /**
     * Opens a mail composer and returns true when the activity start did not throw, false
     * otherwise. Empty arguments fall back to resources: an empty email array becomes the single
     * customer-center address, an empty text becomes a filled template, and an empty title means
     * no subject extra at all.
     */
    fun sendEmail(
        context: Context,
        email: Array<String> = arrayOf(),
        title: String = "",
        text: String = ""
    ): Boolean {
        return runCatching {
            val emailAddress = if(email.isEmpty()) {
                arrayOf(context.getString(R.string.home_total_cscenter_inquiry_mailto))
            } else {
                email
            }

            val bodyText = if(text.isEmpty()) {
                context.getString(R.string.home_total_cscenter_email_info).let {
                    // The template's placeholders are filled in order, device model first, then OS
                    // release.
                    String.format(it, Build.MODEL, Build.VERSION.RELEASE)
                }
            } else {
                text
            }

            Intent(Intent.ACTION_SEND).apply {
                type = "plain/text"
                putExtra(Intent.EXTRA_EMAIL, emailAddress)
                if(title.isNotEmpty()) {
                    putExtra(Intent.EXTRA_SUBJECT, title)
                }
                putExtra(Intent.EXTRA_TEXT, bodyText)
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                // Plain assignment is used because no other flags were set on this intent.
                if (context !is Activity) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }.also {
                context.startActivity(it)
            }
        }.isSuccess
    }

    /**
     * Only BaseActivity and BaseFragment hosts are handled. For any other BaseUICommon, the call
     * does nothing and raises no error.
     */
    fun startActivity(baseUICommon: BaseUICommon, intent: Intent) {
        if (baseUICommon is BaseActivity) {
            baseUICommon.startActivity(intent)
        } else if (baseUICommon is BaseFragment) {
            baseUICommon.startActivity(intent)
        }
    }

    /**
     * Same dispatch for result launches, so the request code goes to whichever of the two host
     * kinds started the screen.
     */
    fun startActivityForResult(baseUICommon: BaseUICommon, intent: Intent, requestCode: Int) {
        if (baseUICommon is BaseActivity) {
            baseUICommon.startActivityForResult(intent, requestCode)
        } else if (baseUICommon is BaseFragment) {
            baseUICommon.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Opens the asset view inside MainServiceActivity with ProcessType.MOVE_ASSET, passing every
     * argument as a string extra. The host gets the outcome through requestCode. Because
     * willAppear sits inside runCatching, an exception it throws also cancels the launch silently.
     */
    fun startAssets(
        baseUICommon: BaseUICommon,
        vasCd: String,
        cardSeq: String,
        url: String,
        title: String,
        gaPath: String,
        subSiteUrl: String,
        requestCode: Int,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            Intent(context, MainServiceActivity::class.java).apply {
                putExtra("KEY_PROCESS_TYPE", ProcessType.MOVE_ASSET)
                putExtra("key_external_service_id", vasCd)
                putExtra("key_card_seq", cardSeq)
                putExtra("key_detail_url", url)
                putExtra("KEY_GNB_TITLE", title)
                putExtra("KEY_START_FROM_STR_GAPATH", gaPath)
                putExtra("KEY_SUB_SITE_URL", subSiteUrl)
            }.also {
                runCatching {
                    willAppear()
                    startActivityForResult(baseUICommon, it, requestCode)
                }
            }
        }
    }

    /**
     * This overload starts the screen without asking for a result. The overload near the end takes
     * a requestCode and adds the re-registration flag in a nested bundle.
     */
    fun startAuthenticatorManager(
        baseUICommon: BaseUICommon,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            Intent(context, MainSettingActivity::class.java).apply {
                putExtra("setting_menu", MainSettingActivity.SettingMenu.AUTHENTICATOR_MANAGER)
                putExtra("key_is_shortcut", true)
            }.also {
                runCatching {
                    willAppear()
                    startActivity(baseUICommon, it)
                }
            }
        }
    }

    fun startCertificate(
        baseUICommon: BaseUICommon,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            Intent(context, CertMainActivity::class.java).apply {
                // CLEAR_TOP plus SINGLE_TOP reuses an existing CertMainActivity and drops the
                // screens above it, rather than pushing a new copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }.also {
                runCatching {
                    willAppear()
                    startActivity(baseUICommon, it)
                }
            }
        }
    }

    fun startExternalWebBrowser(baseUICommon: BaseUICommon, url: String, willAppear: () -> Unit = { }) {
        if (url.isEmpty()) {
            return
        }

        // The lowercased copy is used only for the prefix test. The fixed Locale keeps that test
        // from changing with the device language.
        url.lowercase(Locale.KOREA).let {
            if (!it.startsWith("http://") && !it.startsWith("https://")) {
                return
            }
        }

        baseUICommon.context?.run {
            // The outer try and the inner runCatching both absorb errors, so a failed launch never
            // throws to the caller.
            try {
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(url)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    addCategory(Intent.CATEGORY_BROWSABLE)
                }.also {
                    runCatching {
                        willAppear()
                        startActivity(baseUICommon, it)
                    }
                }

            } catch (e: Exception) {
            }
        }
    }

    /**
     * vasCd picks the route first: when it is non-empty, MainServiceActivity opens with
     * MOVE_FINANCE for result. Otherwise linkType decides: "1" opens WebFinanceActivity in the
     * app, "2" hands the url to startExternalWebBrowser, and any other value, the default
     * included, does nothing. In both linkType branches willAppear is never run and requestCode is
     * unused.
     */
    fun startFinance(
        baseUICommon: BaseUICommon,
        vasCd: String = "",
        linkType: String = "",
        title: String,
        url: String,
        gaPath: String,
        requestCode: Int,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            if (vasCd.isNotEmpty()) {
                Intent(context, MainServiceActivity::class.java).apply {
                    putExtra("KEY_PROCESS_TYPE", ProcessType.MOVE_FINANCE)
                    putExtra("key_external_service_id", vasCd)
                    putExtra("key_detail_url", url)
                    putExtra("KEY_GNB_TITLE", title)
                    putExtra("KEY_START_FROM_STR_GAPATH", gaPath)
                }.also {
                    runCatching {
                        willAppear()
                        startActivityForResult(baseUICommon, it, requestCode)
                    }
                }
            } else {
                when (linkType) {
                    "1" -> {
                        Intent(context, WebFinanceActivity::class.java).apply {
                            putExtra("content_url", url)
                        }.also { intent ->
                            runCatching {
                                startActivity(baseUICommon, intent)
                            }
                        }
                    }

                    "2" -> {
                        startExternalWebBrowser(baseUICommon, url)
                    }
                }
            }
        }
    }

    /**
     * Same shape as startAssets, but with ProcessType.MOVE_INFO and no card sequence extra.
     */
    fun startInfoNoti(
        baseUICommon: BaseUICommon,
        vasCd: String,
        url: String,
        title: String,
        gaPath: String,
        subSiteUrl: String,
        requestCode: Int,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            Intent(context, MainServiceActivity::class.java).apply {
                putExtra("KEY_PROCESS_TYPE", ProcessType.MOVE_INFO)
                putExtra("key_external_service_id", vasCd)
                putExtra("key_detail_url", url)
                putExtra("KEY_GNB_TITLE", title)
                putExtra("KEY_START_FROM_STR_GAPATH", gaPath)
                putExtra("KEY_SUB_SITE_URL", subSiteUrl)
            }.also {
                runCatching {
                    willAppear()
                    startActivityForResult(baseUICommon, it, requestCode)
                }
            }
        }
    }

    /**
     * maintenanceMessage is passed through for MdlsActivity to read. The flags reuse an existing
     * instance, as in startCertificate.
     */
    fun startMobileDriverLicense(
        baseUICommon: BaseUICommon,
        maintenanceMessage: String,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            Intent(context, MdlsActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("KEY_MAINTENANCE_MESSAGE", maintenanceMessage)
            }.also {
                runCatching {
                    willAppear()
                    startActivity(baseUICommon, it)
                }
            }
        }
    }

    /**
     * A plain launch with no extras or flags.
     */
    fun startPassLogin(
        baseUICommon: BaseUICommon,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            Intent(context, PassLoginMainActivity::class.java).also {
                runCatching {
                    willAppear()
                    startActivity(baseUICommon, it)
                }
            }
        }
    }
    
    /**
     * The availability check is a suspend call, so it runs in a coroutine on MainScope. Its main
     * dispatcher lets the intent and dialog code after the check touch the UI. The host and its
     * context are captured at launch and used after the check returns.
     */
    fun startPassLoginHistory(
        baseUICommon: BaseUICommon,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            MainScope().launch {
                // Only the first value of the returned pair decides the branch, and the second is
                // discarded.
                val (isEnablePassLogin, _) = ApiManager.isEnablePassLogin(context)
                if (isEnablePassLogin) {
                    Intent(context, PassLoginAuthHistoryActivity::class.java).also {
                        runCatching {
                            willAppear()
                            startActivity(baseUICommon, it)
                        }
                    }
                } else {
                    // When the feature is unavailable, a single-button error dialog replaces the
                    // screen and willAppear is not run.
                    val description = context.getString(R.string.pass_login_common_error_non_terminate_app)
                    val dialog = PassAlertDialogFragment.buildDialog(isOnlyPositiveButton = true, message = description)
                    baseUICommon.showDialogFragment(dialog, "")
                }
            }
        }
    }

    /**
     * A plain launch with no extras or flags.
     */
    fun startQRCheckIn(
        baseUICommon: BaseUICommon,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            Intent(context, QRCheckInActivity::class.java).also {
                runCatching {
                    willAppear()
                    startActivity(baseUICommon, it)
                }
            }
        }
    }

    /**
     * Opens the scanner at once when camera permission is already held. Otherwise it parks
     * willAppear under the host's hashCode and requests the permission with
     * REQ_PERMISSION.ordinal, so the answer returns through onRequestPermissionsResult. A second
     * call from the same host before the answer replaces the earlier callback.
     */
    fun startQRCodeScanner(
        baseUICommon: BaseUICommon,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                willAppearMap[baseUICommon.hashCode()] = willAppear

                if (baseUICommon is BaseActivity) {
                    ActivityCompat.requestPermissions(
                        baseUICommon as Activity,
                        PERMISSIONS,
                        PassUIRequestCode.REQ_PERMISSION.ordinal
                    )
                } else if (baseUICommon is BaseFragment) {
                    baseUICommon.requestPermissions(PERMISSIONS, PassUIRequestCode.REQ_PERMISSION.ordinal)
                } else {
                    // A host that is neither kind cannot request permissions, so its parked
                    // callback is removed and nothing else happens.
                    willAppearMap.remove(baseUICommon.hashCode())
                }
            } else {
                // Here willAppear and the start run outside runCatching, so errors from either
                // reach the caller.
                willAppear()
                startActivity(baseUICommon, Intent(context, QRCodeScannerActivity::class.java))
            }
        }
    }

    /**
     * Opens the app-info settings menu. Unlike the other settings launchers, it sends no shortcut
     * flag.
     */
    fun startSettingAppUpdate(
        baseUICommon: BaseUICommon,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            Intent(context, MainSettingActivity::class.java).apply {
                putExtra("setting_menu", MainSettingActivity.SettingMenu.APP_INFO)
            }.also {
                runCatching {
                    willAppear()
                    startActivity(baseUICommon, it)
                }
            }
        }
    }

    /**
     * Opens the notice menu in the translucent settings activity. The nested bundle always asks it
     * to move to the detail view.
     */
    fun startSettingNotice(
        baseUICommon: BaseUICommon,
        requestCode: Int,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            Intent(context, MainSettingTranslucentActivity::class.java).apply {
                putExtra("setting_menu", MainSettingActivity.SettingMenu.NOTICE)
                putExtra("key_is_shortcut", true)
                putExtra(
                    "key_request_menu_argument_bundle_data",
                    Bundle().apply {
                        putBoolean("KEY_IS_MOVE_DETAIL", true)
                    }
                )
            }.also {
                runCatching {
                    willAppear()
                    startActivityForResult(baseUICommon, it, requestCode)
                }
            }
        }
    }

    /**
     * year and month default to 0 and are passed unchanged in the argument bundle. requestCode
     * defaults to NONE.ordinal, so even callers that pass none start the screen for result with
     * that code.
     */
    fun startSettingPushAlarm(
        baseUICommon: BaseUICommon,
        year: Int = 0,
        month: Int = 0,
        requestCode: Int = PassUIRequestCode.NONE.ordinal,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            Intent(context, MainSettingActivity::class.java).apply {
                putExtra("setting_menu", MainSettingActivity.SettingMenu.PUSH_ALARM_HISTORY)
                putExtra("key_is_shortcut", true)
                putExtra(
                    "key_request_menu_argument_bundle_data",
                    Bundle().apply {
                        putInt("KEY_REQUEST_YEAR", year)
                        putInt("KEY_REQUEST_MONTH", month)
                    }
                )
            }.also {
                runCatching {
                    willAppear()
                    startActivityForResult(baseUICommon, it, requestCode)
                }
            }
        }
    }

    /**
     * Shares text through the system chooser. Empty content returns immediately, and a null or
     * empty title leaves EXTRA_TITLE out. Start failures are swallowed by runCatching.
     */
    fun startShareContent(context: Context, contentParams: ShareContentsParams) {
        when (contentParams) {
            is ShareContentsParams.TxtParams -> {
                if (contentParams.content.isEmpty()) {
                    return
                }

                runCatching {
                    Intent(Intent.ACTION_SEND).apply {
                        type = contentParams.type
                        putExtra(Intent.EXTRA_TEXT, contentParams.content)
                        if (contentParams.contentTitle.isNullOrEmpty().not()) {
                            putExtra(Intent.EXTRA_TITLE, contentParams.contentTitle)
                        }
                    }.let {
                        // A null chooser title leaves the platform's default heading in place.
                        context.startActivity(Intent.createChooser(it, null))
                    }
                }
            }
        }
    }

    /**
     * A generic launcher into MainServiceActivity that forwards every argument as an extra,
     * including the nullable url and joinVasProcessType. Because the trailing strings have
     * defaults, their keys are always present. The internal modifier limits callers to this
     * module.
     */
    internal fun startVAS(
        baseUICommon: BaseUICommon,
        processType: ProcessType,
        joinVasProcessType: VasProcessType?,
        vasCd: String,
        url: String?,
        isPush: Boolean,
        gaPath: String,
        requestCode: Int,
        subSiteUrl: String = "",
        actionEnterVasNotification: String = "",
        parameters: String = "",
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            Intent(context, MainServiceActivity::class.java).apply {
                putExtra("KEY_PROCESS_TYPE", processType)
                putExtra("KEY_JOIN_VAS_PROCESS_TYPE", joinVasProcessType)
                putExtra("key_external_service_id", vasCd)
                putExtra("key_detail_url", url)
                putExtra("KEY_IS_PUSH_PROCESS", isPush)
                putExtra("KEY_START_FROM_STR_GAPATH", gaPath)
                putExtra("KEY_SUB_SITE_URL", subSiteUrl)
                putExtra("KEY_ACTION_ENTER_VAS_NOTIFICATION", actionEnterVasNotification)
                putExtra("KEY_PARAMETERS", parameters)
            }.also {
                runCatching {
                    willAppear()
                    startActivityForResult(baseUICommon, it, requestCode)
                }
            }
        }
    }

    /**
     * isMoveDetail defaults to true. vasCd travels inside the nested bundle rather than as a
     * top-level extra.
     */
    fun startVasDetailSetting(
        baseUICommon: BaseUICommon,
        vasCd: String,
        requestCode: Int,
        isMoveDetail: Boolean = true,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            Intent(context, MainSettingTranslucentActivity::class.java).apply {
                putExtra("setting_menu", MainSettingActivity.SettingMenu.VAS_SETTING)
                putExtra("key_is_shortcut", true)
                putExtra(
                    "key_request_menu_argument_bundle_data",
                    Bundle().apply {
                        putBoolean("KEY_IS_MOVE_DETAIL", isMoveDetail)
                        putString("KEY_DETAIL_VAS_CD", vasCd)
                    }
                )
            }.also {
                runCatching {
                    willAppear()
                    startActivityForResult(baseUICommon, it, requestCode)
                }
            }
        }
    }

    /**
     * The overload that returns a result. requestCode has no default, so a call that passes only
     * the host and willAppear resolves to the earlier overload. The re-registration flag travels
     * in the nested argument bundle.
     */
    fun startAuthenticatorManager(
        baseUICommon: BaseUICommon,
        isShowDialogReregistration: Boolean = false,
        requestCode: Int,
        willAppear: () -> Unit = { }
    ) {
        baseUICommon.context?.let { context: Context ->
            Intent(context, MainSettingActivity::class.java).apply {
                putExtra("setting_menu", MainSettingActivity.SettingMenu.AUTHENTICATOR_MANAGER)
                putExtra("key_is_shortcut", true)
                putExtra(
                    "key_request_menu_argument_bundle_data",
                    Bundle().apply {
                        putBoolean("KEY_IS_SHOW_DIALOG_RE_REGISTRATION", isShowDialogReregistration)
                    }
                )
            }.also {
                runCatching {
                    willAppear()
                    startActivityForResult(baseUICommon, it, requestCode)
                }
            }
        }
    }

    /**
     * Holds only the camera permission. As a property of the object, it is set when the object
     * initializes, before any method here can use it.
     */
    private val PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA
    )
}
