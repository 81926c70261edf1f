/*
 * Shows a settings screen that lists each authenticator from the FIDO state query as a tappable
 * row, plus a trailing row that resets all authenticator info. In normal mode a row can be
 * registered or made the main authenticator; in delete mode a row can be deregistered. onResume
 * posts loadFidoState, which passes its result to resGetFidoState. The first successful result
 * builds the rows into viewMap through buildAuthenticatorViews, and later results only reapply the
 * current mode's visibility. The row click handler, the two mode switches and the visibility pass
 * all share viewMap, isDeleteMode and isFirstLoad, so none of them has any effect until the rows
 * exist. Dialog outcomes come back through onClickDialogPositive and onClickDialogNegative, keyed
 * by request code.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.priralio.fido.api.param.ApiResponse
import com.priralio.fido.api.param.request.ReqSetMainAuthenticatorType
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.FidoTask
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getFidoState
import com.priralio.smartotp.framework.api.processFido
import com.priralio.smartotp.framework.api.request.ReqFido
import com.priralio.smartotp.framework.api.resetInfo
import com.priralio.smartotp.framework.api.response.ResGetFidoState
import com.priralio.smartotp.framework.vo.Authenticator
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.fontViews.PassButton
import com.priralio.smartotp.ui.common.fontViews.PassTextView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainSettingAuthManageFragment : BaseFragment() {

    companion object {
        val TAG: String = MainSettingAuthManageFragment::class.java.simpleName

        private const val DIALOG_TAG_DELETE_NO_AUTHENTICATOR = "DIALOG_TAG_DELETE_NO_AUTHENTICATOR"

        const val KEY_IS_SHOW_DIALOG_RE_REGISTRATION = "KEY_IS_SHOW_DIALOG_RE_REGISTRATION"
    }

    /**
     * Holds one row's root view and its child views, so visibility passes and click lookups can
     * reach them without searching the row again.
     */
    inner class ViewStruct(var view: View, var tv_title: TextView, var tv_delegate: TextView, var iv_delegate: ImageView, var bt_add: Button, var bt_del: Button)

    /**
     * Maps each authenticator to its row, and click handlers find a row's authenticator by
     * matching a child view by reference. Keys use Authenticator's equality, so if two
     * authenticators are equal the later row replaces the earlier one here, although both rows
     * stay in the layout.
     */
    private val viewMap: HashMap<Authenticator, ViewStruct> = HashMap()

    /**
     * Set in onViewCreated and cleared once the first state result has built the rows; after that,
     * results only refresh visibility instead of inflating rows again.
     */
    private var isFirstLoad = false
    /**
     * True from enterDeleteMode until exitDeleteMode. It decides what a row tap does and which
     * mode resGetFidoState reapplies.
     */
    private var isDeleteMode = false

    /**
     * Sets normal-mode visibility. A registered row hides add and delete and shows a radio image,
     * which is on (with the delegate label) for the main authenticator and off for the others. An
     * unregistered row shows only its add button. Delete buttons stay hidden here, because only
     * enterDeleteMode shows them.
     */
    private fun updateButtonVisibility() {
        for (authenticator in viewMap.keys) {
            StringBuilder().append("Authenticator : ").append(authenticator.authenticatorType)
            val viewStruct = viewMap[authenticator]
            viewStruct?.let {
                StringBuilder().append("isRegistered : ").append(authenticator.isRegistered)
                if (authenticator.isRegistered) {
                    it.bt_add.visibility = View.GONE
                    it.bt_del.visibility = View.GONE
                    StringBuilder().append("isMainAuthenticator : ").append(authenticator.isMainAuthenticator)
                    if (authenticator.isMainAuthenticator) {
                        it.tv_delegate.visibility = View.VISIBLE
                        it.iv_delegate.visibility = View.VISIBLE
                        it.iv_delegate.background = ResourcesCompat.getDrawable(resources, R.drawable.radio_on, null)
                    } else {
                        it.tv_delegate.visibility = View.GONE
                        it.iv_delegate.visibility = View.VISIBLE
                        it.iv_delegate.background = ResourcesCompat.getDrawable(resources, R.drawable.radio_off, null)
                    }
                } else {
                    it.bt_add.visibility = View.VISIBLE
                    it.bt_del.visibility = View.GONE
                    it.tv_delegate.visibility = View.GONE
                    it.iv_delegate.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Kept as a field so delete mode can hide the reset row and normal mode can show it again.
     */
    private var initLayoutView: View? = null

    /**
     * Clears the map, inflates one row per non-null authenticator into ll_main, adds the reset row
     * and ends with a normal-mode visibility pass. A null list leaves the map empty and adds no
     * rows, not even the reset row. Existing children of ll_main are not removed, so only the
     * isFirstLoad guard in resGetFidoState keeps rows from being added twice.
     */
    private fun buildAuthenticatorViews(authenticators: List<Authenticator?>?) {
        viewMap.clear()
        if (authenticators == null) {
            return
        }

        for (authenticator in authenticators) {
            if (authenticator == null) {
                continue
            }
            // attachToRoot is false, so the parent only supplies layout params; the row is added
            // by hand below, after it has been put into viewMap.
            val layer_view = layoutInflater.inflate(R.layout.fragment_main_setting_step1_auth_manage_sub_layout, view?.findViewById<LinearLayout>(R.id.ll_main), false)
            var authenticationName = ""
            // Only these three types get a name. Any other type leaves authenticationName empty,
            // so its row keeps the layout's default title.
            when (authenticator.authenticatorType) {
                AuthenticatorType.PIN -> {
                    authenticationName = resources.getString(R.string.authenticator_name_pin)
                }
                AuthenticatorType.FINGERPRINT -> {
                    authenticationName = resources.getString(R.string.authenticator_name_finger)
                }
                AuthenticatorType.BIOMETRIC -> {
                    // The biometric hint in the main layout is shown whenever the list contains a
                    // biometric authenticator.
                    view?.findViewById<TextView>(R.id.tv_biometric_info_description)?.let {
                        it.visibility = View.VISIBLE
                    }
                    authenticationName = resources.getString(R.string.authenticator_name_biometric)
                }
                else -> {}
            }
            if (!authenticationName.isNullOrEmpty()) {
                layer_view.findViewById<PassTextView>(R.id.tv_title)?.text =
                    resources.getString(R.string.home_setting_step1_auth_manage_step2_authenticate, authenticationName)
            }
            // Dispatches a tap using the authenticator's flags at tap time. In delete mode, only
            // registered, non-main, non-PIN rows deregister. In normal mode, a registered non-main
            // row becomes main, an unregistered non-PIN row starts registration, and the main row
            // does nothing. Each handler receives the child view so it can find the authenticator
            // through viewMap.
            layer_view.setOnClickListener {
                if (isDeleteMode) {
                    if (authenticator.isRegistered && !authenticator.isMainAuthenticator && authenticator.authenticatorType != AuthenticatorType.PIN) {
                        onDeleteClicked(layer_view.findViewById(R.id.bt_del))
                    }
                } else {
                    if (authenticator.isRegistered) {
                        if (!authenticator.isMainAuthenticator) {
                            onDelegateClicked(layer_view.findViewById(R.id.iv_delegate))
                        }
                    } else {
                        if (authenticator.authenticatorType != AuthenticatorType.PIN) {
                            onAddClicked(layer_view.findViewById(R.id.bt_add))
                        }
                    }
                }
            }

            // The child views take no clicks; the whole row handles them.
            layer_view.findViewById<PassButton>(R.id.bt_add)?.let {
                it.isClickable = false
                it.isFocusable = false
            }
            layer_view.findViewById<PassButton>(R.id.bt_del)?.let {
                it.isClickable = false
                it.isFocusable = false
            }
            layer_view.findViewById<ImageView>(R.id.iv_delegate)?.let {
                it.isClickable = false
                it.isFocusable = false
            }

            val viewStruct = ViewStruct(layer_view, layer_view.findViewById<PassTextView>(R.id.tv_title),
                layer_view.findViewById<PassTextView>(R.id.tv_delegate), layer_view.findViewById<ImageView>(R.id.iv_delegate),
                layer_view.findViewById<PassButton>(R.id.bt_add), layer_view.findViewById<PassButton>(R.id.bt_del))
            viewMap[authenticator] = viewStruct
            view?.findViewById<LinearLayout>(R.id.ll_main)?.let {
                it.addView(layer_view)
            }
        }

        // Trailing row that offers resetting the authenticators
        initLayoutView = layoutInflater.inflate(R.layout.fragment_main_setting_step1_auth_manage_sub_layout_init, null)
        // Because this row was inflated with a null parent, the layout params on its root element
        // are not applied, and addView gives it LinearLayout's default params.
        initLayoutView?.let {
            it.setOnClickListener {
                showResetDialog()
            }
            view?.findViewById<LinearLayout>(R.id.ll_main)?.let {
                it.addView(initLayoutView)
            }
        }

        // Runs after every row exists, so each entry in viewMap gets its starting state.
        updateButtonVisibility()
    }

    /**
     * Shows the confirm button in place of the edit button. Hides the back button, the reset row,
     * the biometric hint and every add button, radio image and label. Shows a delete button only
     * on registered, non-PIN, non-main rows. If no row qualifies, it shows an alert whose confirm
     * returns to normal mode.
     */
    private fun enterDeleteMode() {
        isDeleteMode = true
        view?.findViewById<PassButton>(R.id.bt_del_ok)?.let {
            it.visibility = View.VISIBLE
        }
        view?.findViewById<PassButton>(R.id.bt_edit)?.let {
            it.visibility = View.GONE
        }

        //bio
        view?.findViewById<TextView>(R.id.tv_biometric_info_description)?.let {
            it.visibility = View.GONE
        }

        // Counts the deletable rows. For example, PIN as main plus a registered fingerprint gives
        // 1 and no alert, while PIN as the only registered authenticator gives 0 and shows the
        // alert.
        var deleteAcceptable = 0
        for (authenticator in viewMap.keys) {
            val viewStruct = viewMap[authenticator]
            viewStruct?.let {
                if (authenticator.isRegistered) {
                    if (authenticator.authenticatorType == AuthenticatorType.PIN) {
                        it.bt_del.visibility = View.GONE
                    } else {
                        if (authenticator.isMainAuthenticator) {
                            it.bt_del.visibility = View.GONE
                        } else {
                            it.bt_del.visibility = View.VISIBLE
                            deleteAcceptable++
                        }
                    }
                } else {
                    it.bt_del.visibility = View.GONE
                }
                it.bt_add.visibility = View.GONE
                it.tv_delegate.visibility = View.GONE
                it.iv_delegate.visibility = View.GONE
            }
        }
        initLayoutView?.let {
            it.visibility = View.GONE
        }

        view?.findViewById<PassButton>(R.id.bt_back)?.let {
            it.visibility = View.GONE
        }

        if (deleteAcceptable > 0) {
            return
        }
        // Prevents a second alert from stacking when delete mode is re-entered, for example when
        // resGetFidoState reapplies it on resume while the alert is still open.
        if (findDialogByTag(DIALOG_TAG_DELETE_NO_AUTHENTICATOR) != null) {
            return
        }
        showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.home_setting_step1_auth_manage_delete_no)), DIALOG_TAG_DELETE_NO_AUTHENTICATOR, R.id.dialog_my_authenticator_manager_delete_no_authenticator)
    }

    /**
     * Restores the edit and back buttons and the reset row, and hides the confirm button. Shows
     * the biometric hint again only if a biometric row exists, then reapplies normal-mode
     * visibility.
     */
    private fun exitDeleteMode() {
        isDeleteMode = false
        view?.findViewById<PassButton>(R.id.bt_del_ok)?.let {
            it.visibility = View.GONE
        }
        view?.findViewById<PassButton>(R.id.bt_edit)?.let {
            it.visibility = View.VISIBLE
        }
        view?.findViewById<PassButton>(R.id.bt_back)?.let {
            it.visibility = View.VISIBLE
        }

        for (authenticator in viewMap.keys) {
            if (authenticator.authenticatorType == AuthenticatorType.BIOMETRIC) {
                view?.findViewById<TextView>(R.id.tv_biometric_info_description)?.let {
                    it.visibility = View.VISIBLE
                }
            }
        }
        initLayoutView?.let {
            it.visibility = View.VISIBLE
        }

        updateButtonVisibility()
    }

    /**
     * Finds the authenticator whose radio image is this view, comparing by reference. If it is not
     * already main, logs an analytics event, dims the screen and starts the change with
     * startChangeMainAuthenticator. If no row matches, nothing happens.
     */
    private fun onDelegateClicked(view: ImageView) {
        for (authenticator in viewMap.keys) {
            val viewStruct = viewMap[authenticator] ?: continue
            if (viewStruct.iv_delegate != view) continue
            if (authenticator.isMainAuthenticator) {
                return
            }
            val authenticatorType = authenticator.authenticatorType
            // This code is used only in the analytics event string; any other type leaves it
            // empty.
            var type = ""
            when (authenticatorType) {
                AuthenticatorType.PIN -> {
                    type = "1"
                }
                AuthenticatorType.FINGERPRINT -> {
                    type = "2"
                }
                AuthenticatorType.BIOMETRIC -> {
                    type = "6"
                }
                else -> {}
            }

            //GA 이벤트 - 대표인증 변경
            try {
                // Wrapped in try so that an analytics exception does not stop the
                // main-authenticator change below.
                googleAnalytics(GA.GA.strCode, String.format(GA.MORE_AUTHENTICATOR_IDX_METHOD.strCode, type))
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            }
            setDim(true)
            startChangeMainAuthenticator(authenticatorType, false)
            break
        }
    }

    /**
     * Maps the delete button back to its authenticator and starts deregistration for that type;
     * the row handler has already excluded PIN and the main authenticator.
     */
    private fun onDeleteClicked(button: Button) {
        for (authenticator in viewMap.keys) {
            val viewStruct = viewMap[authenticator] ?: continue
            if (viewStruct.bt_del == button) {
                startDeregistration(authenticator.authenticatorType)
                break
            }
        }
    }

    /**
     * Maps the add button back to its authenticator and starts registration for that type; the row
     * handler has already excluded PIN and registered rows.
     */
    private fun onAddClicked(button: Button) {
        for (authenticator in viewMap.keys) {
            val viewStruct = viewMap[authenticator] ?: continue
            if (viewStruct.bt_add == button) {
                startRegistration(authenticator.authenticatorType, true)
                break
            }
        }
    }

    /**
     * Runs in lifecycleScope, so it is cancelled along with the fragment's lifecycle. It dims the
     * screen, queries the FIDO state and passes the result to resGetFidoState, which either builds
     * or refreshes the rows.
     */
    private fun loadFidoState(): Job {
        return lifecycleScope.launch {
            TAG
            setDim(true)
            val result = ApiManager.getFidoState(context)
            resGetFidoState(result)
        }
    }

    /**
     * Asks for confirmation first; the positive button arrives in onClickDialogPositive under the
     * reset request code, which calls resetInfo.
     */
    private fun showResetDialog() {
        showDialogFragment(
            PassAlertDialogFragment.buildDialog(false, getString(R.string.auth_pin_auth_password_forgot_confirm)),
            requestCode = R.id.dialog_my_authenticator_manager_reset_authenticator)
    }

    /**
     * Always returns true, so the back key is consumed. In delete mode it returns to normal mode;
     * in normal mode it closes the fragment. The on-screen back button calls this too.
     */
    override fun onBackPressed(): Boolean {
        // 삭제모드 일때 백키 처리
        if (isDeleteMode) {
            exitDeleteMode()
        } else {
            finishThisFragment()
        }
        return true
    }

    /**
     * Declining the re-registration dialog closes the screen; other request codes go to the base
     * class.
     */
    override fun onClickDialogNegative(requestCode: Int) {
        StringBuilder().append("onClickDialogNegative : ").append(requestCode)
        when (requestCode) {
            R.id.dialog_my_authenticator_manager_auth_by_bio_safely -> {
                finishThisFragment()
            }
            else -> {
                super.onClickDialogNegative(requestCode)
            }
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        StringBuilder().append("onClickDialogPositive : ").append(requestCode)
        when (requestCode) {
            R.id.dialog_my_authenticator_manager_auth_by_bio_safely -> {
                // Fetches fresh state instead of reading viewMap, then starts registration for the
                // first fingerprint or biometric authenticator that is neither registered nor
                // main. If none matches, nothing follows the dim.
                lifecycleScope.launch {
                    setDim(true)
                    val resGetFidoState = ApiManager.getFidoState(context)
                    if (ErrorManager.ApiErrorControl(this@MainSettingAuthManageFragment, resGetFidoState)) {
                        resGetFidoState.apiResponse?.let { resGetFidoState ->
                            resGetFidoState.authenticators?.let { authenticators ->
                                for (authenticator in authenticators) {
                                    when (authenticator.authenticatorType) {
                                        AuthenticatorType.FINGERPRINT, AuthenticatorType.BIOMETRIC -> {
                                            if (!authenticator.isMainAuthenticator && !authenticator.isRegistered) {
                                                startRegistration(authenticator.authenticatorType, false)
                                                break
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The "nothing to delete" alert returns straight to normal mode.
            R.id.dialog_my_authenticator_manager_delete_no_authenticator -> {
                exitDeleteMode()
            }
            // After a successful reset a second alert appears; its confirm uses the restart
            // request code, which opens the intro screen.
            R.id.dialog_my_authenticator_manager_reset_authenticator -> {
                setDim(true)
                lifecycleScope.launch {
                    val result = ApiManager.resetInfo(context)
                    if (ErrorManager.ApiErrorControl(this@MainSettingAuthManageFragment, result)) {
                        val dialogFragment = PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_init_app_reset))
                        showDialogFragment(dialogFragment, requestCode = R.id.dialog_my_authenticator_manager_restart_authenticator)
                    }
                }
            }
            R.id.dialog_my_authenticator_manager_restart_authenticator -> {
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing IntroActivity
                // instance in the task, so the user starts again from the intro screen.
                startActivity(Intent(context, IntroActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                })
            }
            // Opens a store page with ACTION_VIEW. If no app handles the URI, startActivity throws
            // and the error is caught. In both cases every activity with this task's affinity is
            // then finished.
            R.id.dialog_my_authenticator_manager_update_samsung_pass -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.samsung.android.samsungpass"))
                    startActivity(intent)
                } catch (e: Throwable) {
                    Log.getStackTraceString(e)
                }
                baseActivity?.finishAffinity()
            }
            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    /**
     * Read from arguments in onCreate and cleared once the dialog is shown, so a view recreated
     * within the same fragment instance does not show the dialog again.
     */
    private var showReRegistrationDialog: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showReRegistrationDialog = arguments?.getBoolean(KEY_IS_SHOW_DIALOG_RE_REGISTRATION, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_setting_step1_auth_manage, container, false)
    }

    /**
     * Posting to the view defers the load until queued UI work has run. Because this runs on every
     * resume, the state is refreshed whenever the user comes back to the screen, unless
     * AuthenticatorHelper reports that an operation is still in progress.
     */
    override fun onResume() {
        super.onResume()
        view?.post {
            // Skip loading while an authenticator operation is in progress
            if (AuthenticatorHelper.isProcessing.not()) {
                loadFidoState()
            }
        }
    }

    /**
     * Resets both flags, so a recreated view rebuilds its rows on the next load and starts in
     * normal mode. It also wires the edit, confirm and back buttons, hides the confirm button and
     * shows the re-registration dialog if it was requested.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isFirstLoad = true
        isDeleteMode = false
        requireView().findViewById<PassButton>(R.id.bt_edit)?.let {
            it.setOnClickListener {
                enterDeleteMode()
            }
        }
        requireView().findViewById<PassButton>(R.id.bt_del_ok)?.let {
            it.setOnClickListener {
                exitDeleteMode()
            }
        }
        requireView().findViewById<PassButton>(R.id.bt_del_ok)?.let {
            it.visibility = View.GONE
        }
        requireView().findViewById<PassButton>(R.id.bt_back)?.let {
            it.setOnClickListener {
                onBackPressed()
            }
        }

        if (showReRegistrationDialog) {
            // Positive and negative results for this dialog are handled under its request code in
            // the two dialog callbacks above.
            showDialogFragment(AuthenticateByBioSafelyDialogFragment.buildDialog(), "", R.id.dialog_my_authenticator_manager_auth_by_bio_safely)
            showReRegistrationDialog = false
        }
    }

    /**
     * Asks the FIDO layer to make PIN the main authenticator. On success it updates dataManager's
     * cached list (PIN main, every other type not main) and resets PIN's failure count to 0. On
     * failure, or when the cache is null or empty, local state is left as it was.
     */
    suspend fun changeMainAuthenticatorTypePIN() {
        val result = ApiManager.processFido<_, ApiResponse>(context, ReqFido(FidoTask.SET_MAIN, ReqSetMainAuthenticatorType().apply { setAuthenticatorType(AuthenticatorType.PIN) }))
        StringBuilder().append("ReqSetMainAuthenticatorType ResultCode : ").append(result.resultCode)
        if (ResultCode.SUCCESS == result.resultCode) {
            val authenticators = dataManager.authenticators
            if (authenticators.isNullOrEmpty()) {
                return
            }
            for (authenticator in authenticators) {
                authenticator.isMainAuthenticator = AuthenticatorType.PIN == authenticator.authenticatorType
            }
            dataManager.setAuthFailedCount(AuthenticatorType.PIN, 0)
        }
    }

    /**
     * If error control rejects the result, returns without touching the views. Any authenticator
     * marked main but not registered triggers the PIN fallback: for example, a main but
     * unregistered fingerprint makes PIN main. The method then either builds the rows or reapplies
     * the current mode.
     */
    suspend fun resGetFidoState(result: Result<ResGetFidoState>) {
        if (!ErrorManager.ApiErrorControl(this, result)) return
        val authenticators = result.apiResponse?.authenticators
        authenticators?.let {
            for (authenticator in authenticators) {
                StringBuilder().append("Authenticator : ").append(authenticator)
                if (authenticator.isRegistered.not() && authenticator.isMainAuthenticator) {
                   changeMainAuthenticatorTypePIN()
                }
            }
        }
        // Rows are built only once per view; later results re-run the current mode's visibility
        // pass on the existing rows.
        if( isFirstLoad ) {
            buildAuthenticatorViews(authenticators)
            isFirstLoad = false
        } else {
            if( isDeleteMode ) enterDeleteMode()
            else exitDeleteMode()
        }
    }

}
