package com.priralio.smartotp.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.receiver.SimStateChangeObservable
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.dialog.PassBaseDialogFragment
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import java.util.Observable

/**
 * 앱 화면 공통 Activity: 프래그먼트 전환(setFragmentID 로 지정한 컨테이너), 딤(로딩) 처리, 팝업과 그 결과,
 * 비동기 startActivityForResult, ViewModel 이벤트, USIM 상태 변경 안내
 */
open class BaseActivity : AppCompatActivity(), PassBaseDialogFragment.PassDialogListener, BaseUICommon, java.util.Observer {

    companion object {
        val TAG: String = BaseActivity::class.java.simpleName
    }

    /** Maps a request code to the deferred awaiting its activity result; removed once delivered. */
    private val resultByCode = mutableMapOf<Int, CompletableDeferred<ActivityResult>>()

    @IdRes
    private var fragmentID: Int = 0

    private var dimView: View? = null

    private var isShowAllowSimStateChangeDialog = true

    /** The dialog shown when the USIM state changed, while it is up. */
    var simRemovedDialog: DialogFragment? = null
        private set

    val dataManager: DataManager
        get() = DataManager.getInstance()

    fun getBaseActivity(): BaseActivity = this

    override fun getContext(): Context? = this

    /** Java callers cannot use the Kotlin lifecycleScope extension, so it is exposed as a property. */
    val lifecycleScopeForJava: LifecycleCoroutineScope
        get() = lifecycleScope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SimStateChangeObservable.addObserver(this)
    }

    override fun onDestroy() {
        SimStateChangeObservable.deleteObserver(this)
        super.onDestroy()
    }

    /** The container that addFragment and switchFragment put fragments in. */
    fun setFragmentID(@IdRes id: Int) {
        fragmentID = id
    }

    /** Puts the fragment on top of the current ones; BaseFragment.finishThisFragment takes it off. */
    @JvmOverloads fun addFragment(fragment: Fragment, enterAnim: Int = 0, exitAnim: Int = 0) {
        runCatching {
            supportFragmentManager.beginTransaction().setCustomAnimations(enterAnim, exitAnim).add(fragmentID, fragment).commitAllowingStateLoss()
        }.onFailure { Log.e(TAG, Log.getStackTraceString(it)) }
    }

    /** Replaces every fragment in the container with this one. */
    @JvmOverloads fun switchFragment(fragment: Fragment, enterAnim: Int = 0, exitAnim: Int = 0) {
        runCatching {
            supportFragmentManager.beginTransaction().setCustomAnimations(enterAnim, exitAnim).replace(fragmentID, fragment).commitAllowingStateLoss()
        }.onFailure { Log.e(TAG, Log.getStackTraceString(it)) }
    }

    /** Removes the fragment; the screen stays, even when it was the last one. */
    fun finishFragment(fragment: Fragment) {
        runCatching { supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss() }
    }

    /** The top fragment handles back first; an added fragment is then closed, the last one closes the screen. */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        if (isOnDim()) return
        val fragments = supportFragmentManager.fragments.filterIsInstance<BaseFragment>()
        val top = fragments.lastOrNull()
        if (top != null && top.onBackPressed()) return
        if (top != null && fragments.size > 1) {
            top.finishThisFragment()
            return
        }
        super.onBackPressed()
    }

    fun isOnDim(): Boolean = dimView?.visibility == View.VISIBLE

    override fun setDim(isDim: Boolean) {
        setDim(isDim, "")
    }

    /** Covers the screen with a progress view that takes every touch; the message shows under it. */
    override fun setDim(isDim: Boolean, message: String?) {
        if (isFinishing) return
        runOnUiThread {
            val view = dimView ?: createDimView().also { dimView = it }
            view.findViewById<TextView>(R.id.tv_loading)?.apply {
                text = message ?: ""
                visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            view.visibility = if (isDim) View.VISIBLE else View.GONE
            if (isDim) view.bringToFront()
        }
    }

    private fun createDimView(): View {
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.argb(0x80, 0, 0, 0))
            isClickable = true
            isFocusable = true
            addView(ProgressBar(this@BaseActivity))
            addView(TextView(this@BaseActivity).apply {
                id = R.id.tv_loading
                setTextColor(Color.WHITE)
            })
        }
        findViewById<ViewGroup>(android.R.id.content)?.addView(
            layout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        return layout
    }

    override fun showDialogFragment(dialogFragment: DialogFragment, tag: String) {
        showDialogFragment(dialogFragment, tag, R.id.dialog_no_request)
    }

    @Suppress("DEPRECATION")
    override fun showDialogFragment(dialogFragment: DialogFragment, tag: String, @IdRes requestCode: Int) {
        // A dialog instance that is already added is not added a second time.
        if (dialogFragment.isAdded || dialogFragment.isVisible || dialogFragment.isResumed) return
        if (isFinishing || lifecycle.currentState == Lifecycle.State.DESTROYED) return
        // Only the request code is carried on the dialog; its result comes back to this activity.
        dialogFragment.setTargetFragment(null, requestCode)
        runCatching {
            supportFragmentManager.beginTransaction()
                .add(dialogFragment, if (TextUtils.isEmpty(tag)) "" else tag)
                .commitNowAllowingStateLoss()
        }.onFailure { Log.e(TAG, Log.getStackTraceString(it)) }
    }

    @Suppress("DEPRECATION")
    override fun startActivityForResultAsync(intent: Intent?, requestCode: Int): Deferred<ActivityResult> {
        val deferred = CompletableDeferred<ActivityResult>()
        resultByCode[requestCode] = deferred
        startActivityForResult(intent!!, requestCode)
        return deferred
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val deferred = resultByCode.remove(requestCode)
        if (deferred != null && deferred.isActive) {
            deferred.complete(ActivityResult(resultCode, data))
        }
    }

    open fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PassUICompat.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_base_finish_activity -> finish()
            R.id.dialog_base_restart_intro -> {
                startActivity(Intent(this, IntroActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
            }
            R.id.dialog_base_app_terminated -> {
                setResult(Activity.RESULT_CANCELED)
                finishAffinity()
            }
            R.id.dialog_no_request -> {}
            else -> {
                if (PassUICompat.onClickDialogPositive(this, requestCode)) return
                ErrorManager.onActivityRefresh(this, requestCode)
            }
        }
    }

    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_base_finish_activity, R.id.dialog_base_restart_intro, R.id.dialog_base_app_terminated,
            R.id.dialog_no_request -> {}
            else -> {
                if (PassUICompat.onClickDialogNegative(this, requestCode)) return
                ErrorManager.onActivityUpdate(this, requestCode)
            }
        }
    }

    override val viewModelObserver: Observer<PassViewModelEvent?>
        get() = Observer { event ->
            when (event) {
                is PassViewModelEvent.ShowProgress -> onViewModelEventShowProgress(event.message)
                is PassViewModelEvent.DismissProgress -> onViewModelEventDismissProgress()
                is PassViewModelEvent.ErrorResultApi<*> -> onViewModelEventApiError(event.errorId, event.result)
                is PassViewModelEvent.Event -> onViewModelEvent(event.eventId, event.param)
                is PassViewModelEvent.ShowAlertDialog -> onViewModelEventShowAlertDialog(
                    event.isOnlyPositiveButton, "", event.message, event.buttonPositiveMessage,
                    event.buttonNegativeMessage, event.tag, event.dialogId
                )
                is PassViewModelEvent.ShowAlertDialogWithTitle -> onViewModelEventShowAlertDialog(
                    event.isOnlyPositiveButton, event.title, event.message, event.buttonPositiveMessage,
                    event.buttonNegativeMessage, event.tag, event.dialogId
                )
                else -> {}
            }
        }

    /** false while a flow (the intro checks) must not be interrupted by the USIM change notice. */
    fun setShowAllowSimStateChangeDialog(isAllow: Boolean) {
        isShowAllowSimStateChangeDialog = isAllow
    }

    /** A USIM change ends the app: the notice's confirm closes every screen (dialog_base_app_terminated). */
    override fun update(o: Observable?, arg: Any?) {
        if (o !is SimStateChangeObservable || !isShowAllowSimStateChangeDialog || simRemovedDialog != null) return
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED).not()) return
        runOnUiThread {
            PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_sim_state_changed)).also {
                simRemovedDialog = it
                it.lifecycle.addObserver(androidx.lifecycle.LifecycleEventObserver { _, e ->
                    if (e == Lifecycle.Event.ON_DESTROY) simRemovedDialog = null
                })
                showDialogFragment(it, "", R.id.dialog_base_app_terminated)
            }
        }
    }
}
