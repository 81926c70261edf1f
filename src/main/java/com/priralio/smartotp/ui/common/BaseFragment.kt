/*
 * Base fragment that shows dialogs in its child fragment manager, removes itself from its parent
 * manager, and turns view-model events, dialog button clicks and activity results into overridable
 * hooks. Dialogs carry an id-resource request code, which the positive and negative click handlers
 * branch on. Login, authentication, registration, deregistration and main-authenticator changes
 * are launched on GlobalScope, and their outcomes come back through onActivityResult as REQ_*
 * request codes. The resultByCode map links startActivityForResultAsync to onActivityResult: the
 * deferred is stored before the activity starts, and it is completed and removed when the matching
 * result arrives.
 */
package com.priralio.smartotp.ui.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.common.PassUIRequestCode.REQ_AUTH
import com.priralio.smartotp.ui.common.PassUIRequestCode.REQ_CHANGE_MAIN
import com.priralio.smartotp.ui.common.PassUIRequestCode.REQ_DEREG
import com.priralio.smartotp.ui.common.PassUIRequestCode.REQ_LOGIN
import com.priralio.smartotp.ui.common.PassUIRequestCode.REQ_REG
import com.priralio.smartotp.ui.common.dialog.PassBaseDialogFragment
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.util.Logs
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent.DismissProgress
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent.ErrorResultApi
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent.Event
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent.ShowAlertDialog
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent.ShowAlertDialogWithTitle
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent.ShowProgress
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class BaseFragment : Fragment(), PassBaseDialogFragment.PassDialogListener, BaseUICommon {

    /**
     * Maps a request code to the deferred awaiting its result. A second call with the same code
     * replaces the earlier entry, so only the latest deferred receives that result.
     */
    private var resultByCode = mutableMapOf<Int, CompletableDeferred<ActivityResult>>()

    companion object {
        val TAG: String = BaseFragment::class.java.simpleName
    }

    /**
     * The JVM getter is renamed so it does not clash with the explicit getBaseActivity() below;
     * the property is null when the host is not a BaseActivity or the fragment is detached.
     */
    val baseActivity: BaseActivity?
        @JvmName("baseActivityOrNull") get() = activity as? BaseActivity

    fun getBaseActivity(): BaseActivity? = baseActivity

    val dataManager: DataManager
        get() = DataManager.getInstance()

    /** The host activity's dim, in property form. */
    @set:JvmName("dim")
    var dim: Boolean
        get() = baseActivity?.isOnDim() == true
        set(value) = setDim(value)

    private fun d(msg: String) = Logs.d(TAG, msg)

    private fun e(msg: String) = Logs.e(TAG, msg)

    override fun showDialogFragment(dialogFragment: DialogFragment, tag: String) {
        showDialogFragment(dialogFragment, tag, R.id.dialog_no_request)
    }

    /**
     * The guards below return silently in each case where adding the dialog is refused or cannot
     * succeed, logging only some of them.
     */
    override fun showDialogFragment(dialogFragment: DialogFragment, tag: String, @IdRes requestCode: Int){
        // A fragment instance can be added only once, so a dialog that is already added, visible
        // or resumed is not shown again.
        if (dialogFragment.isAdded || dialogFragment.isVisible || dialogFragment.isResumed) {
            e("showDialogFragment isAdded : ${dialogFragment.isAdded} / isVisible : ${dialogFragment.isVisible} / isResumed : ${dialogFragment.isResumed}")
            return
        }

        // Nothing is shown while this host fragment is itself being removed or is detached.
        if (isRemoving || isDetached) {
            e("showDialogFragment isRemoving : $isRemoving / isDetached : $isDetached")
            return
        }

        // The host activity must be present, not destroyed and not finishing before a transaction
        // is started on its behalf.
        if (baseActivity == null) {
            return
        }
        e("showDialogFragment baseActivity lifecycle currentState : ${baseActivity?.lifecycle?.currentState}")
        if (baseActivity?.lifecycle?.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        if (baseActivity?.isFinishing == true) {
            return
        }
        val usingTag = if (TextUtils.isEmpty(tag)) "" else tag
        d("DialogFragment : ${dialogFragment.javaClass.simpleName}")
        e("TAG : $usingTag")
        // Stores requestCode on the dialog as its target request code; the when blocks in
        // onClickDialogPositive and onClickDialogNegative branch on these same ids.
        dialogFragment.setTargetFragment(null, requestCode)
        runCatching {
            // Runs on the main dispatcher inside lifecycleScope, so a pending launch is cancelled
            // once this fragment's lifecycle is destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                // Added to childFragmentManager, which is the manager findDialogByTag searches.
                // commitNowAllowingStateLoss runs the transaction immediately and does not throw
                // after the state is saved.
                val fragmentManager = childFragmentManager.beginTransaction()
                fragmentManager.add(dialogFragment, usingTag)
                fragmentManager.commitNowAllowingStateLoss()
            }
        }.onFailure { Log.getStackTraceString(it) }
    }

    /**
     * Exposes the lifecycle coroutine scope as an ordinary member property, so Java callers can
     * read it through a getter.
     */
    val lifecycleScopeForJava: LifecycleCoroutineScope = lifecycleScope

    override fun getReferrer(): Uri? = baseActivity?.referrer

    open fun onBackPressed(): Boolean {
        return false
    }

    open fun onSubFragmentFinish(fragment: Fragment) {}

    /**
     * Returns false when no child fragment has the tag. Otherwise it returns true if the fragment
     * is added, resumed, visible or in a layout.
     */
    fun isExistDialogByTag(tag: String): Boolean {
        findDialogByTag(tag)?.let {
            return it.isAdded || it.isResumed || it.isVisible || it.isInLayout
        } ?: kotlin.run {
            return false
        }
    }

    fun findDialogByTag(tag: String): Fragment? {
        d("findFragmentByTag [$tag]")
        return childFragmentManager.findFragmentByTag(tag)
    }

    /**
     * Removes this fragment from its parent manager, using the given enter and exit animations. It
     * uses the same guards as showDialogFragment.
     */
    fun finishThisFragment(@AnimRes animEnter: Int, @AnimRes animExit: Int) {
        if (isRemoving || isDetached) {
            return
        }

        if (baseActivity == null) {
            return
        }
        if (baseActivity?.lifecycle?.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        if (baseActivity?.isFinishing == true) {
            return
        }

        // parentFragmentManager throws when the fragment is not associated with a manager; in that
        // case the method returns without removing anything.
        val manager = runCatching {
            parentFragmentManager
        }.getOrElse {
            Log.getStackTraceString(it)
            return
        }
        // The callback is registered before the removal is committed so that it sees this
        // fragment's detach. Passing false limits it to fragments owned directly by this manager.
        manager.registerFragmentLifecycleCallbacks(object: FragmentManager.FragmentLifecycleCallbacks(){
            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                super.onFragmentDetached(fm, f)

                // The callback fires for every detach in the manager, so it acts only for this
                // fragment and unregisters itself so that it runs once.
                if(this@BaseFragment == f){
                    fm.unregisterFragmentLifecycleCallbacks(this)

                    // When no fragments remain, the activity finishes. Otherwise the last fragment
                    // in the manager's list is treated as the top one and is told which fragment
                    // finished.
                    if(fm.fragments.isEmpty()){
                        baseActivity?.finish()
                    }else{
                        val topFragment = fm.fragments[fm.fragments.size - 1]
                        if(topFragment is BaseFragment){
                            topFragment.onSubFragmentFinish(this@BaseFragment)
                        }
                    }
                }
            }
        },false)
        runCatching {
            val fragmentManager = manager.beginTransaction().apply {
                // The same pair of animations is used for the normal enter and exit and for the
                // pop enter and exit.
                setCustomAnimations(animEnter,animExit, animEnter,animExit)
                remove(this@BaseFragment)
            }
            // The commit is asynchronous, so the detach callback runs later. Any exception from
            // building or committing the transaction is swallowed by runCatching.
            fragmentManager.commitAllowingStateLoss()
        }
    }

    /**
     * Same removal without animations, except that when this manager holds exactly one fragment,
     * the activity is finished instead of removing the fragment.
     */
    fun finishThisFragment() {
        if (isRemoving || isDetached) {
            e("isRemoving : $isRemoving")
            e("isDetached : $isDetached")
            return
        }
        if (baseActivity == null) {
            return
        }
        e("baseActivity lifecycle currentState : ${baseActivity?.lifecycle?.currentState}")
        if (baseActivity?.lifecycle?.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        e("baseActivity isFinishing : ${baseActivity?.isFinishing}")
        if (baseActivity?.isFinishing == true) {
            return
        }

        // Returns without doing anything when the fragment has no parent manager.
        val manager = runCatching {
            parentFragmentManager
        }.getOrElse {
            Log.getStackTraceString(it)
            return
        }
        e("fragments size : ${manager.fragments.size}")
        if(manager.fragments.size > 0){
            for (fragment in manager.fragments) {
            }
        }
        if(manager.fragments.size == 1){
            baseActivity?.finish()
            return
        }
        manager.registerFragmentLifecycleCallbacks(object: FragmentManager.FragmentLifecycleCallbacks(){
            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                super.onFragmentDetached(fm, f)

                d("")

                if(this@BaseFragment == f){
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    // Unlike the animated version, this branch does not check for an empty list
                    // before taking the last fragment.
                    val topFragment = fm.fragments[fm.fragments.size - 1]
                    if(topFragment is BaseFragment){
                        topFragment.onSubFragmentFinish(this@BaseFragment)
                    }
                }
            }
        },false)
        runCatching {
            val fragmentManager = manager.beginTransaction().apply {
                remove(this@BaseFragment)
            }
            fragmentManager.commitAllowingStateLoss()
        }
    }

    /**
     * The getter builds a new Observer on every access. An observer passed to removeObserver must
     * therefore be the same instance that was registered, not a fresh read of this property.
     */
    override val viewModelObserver: Observer<PassViewModelEvent?>
        get() {
            return object : Observer<PassViewModelEvent?> {
                override fun onChanged(event: PassViewModelEvent?) {
                    e("observeViewModelEvent: $event")
                    // The branches are tested in order and the first type that matches wins. Null
                    // events, and events of any other type, are ignored.
                    if (event is ShowProgress) {
                        onViewModelEventShowProgress(event.message)
                    } else if (event is DismissProgress) {
                        onViewModelEventDismissProgress()
                    } else if (event is ErrorResultApi<*>) {
                        onViewModelEventApiError(event.errorId, event.result)
                    } else if (event is Event) {
                        onViewModelEvent(event.eventId, event.param)
                    } else if (event is ShowAlertDialog) {
                        val showAlertDialogEvent = event
                        // A plain ShowAlertDialog is forwarded with an empty title; the WithTitle
                        // variant below passes its own title.
                        onViewModelEventShowAlertDialog(showAlertDialogEvent.isOnlyPositiveButton, "", showAlertDialogEvent.message,
                                showAlertDialogEvent.buttonPositiveMessage, showAlertDialogEvent.buttonNegativeMessage, showAlertDialogEvent.tag,
                                showAlertDialogEvent.dialogId)
                    } else if (event is ShowAlertDialogWithTitle) {
                        val showAlertDialogEvent = event
                        onViewModelEventShowAlertDialog(showAlertDialogEvent.isOnlyPositiveButton, showAlertDialogEvent.title, showAlertDialogEvent.message,
                                showAlertDialogEvent.buttonPositiveMessage, showAlertDialogEvent.buttonNegativeMessage, showAlertDialogEvent.tag,
                                showAlertDialogEvent.dialogId)
                    }
                }
            }
        }

    override fun setDim(isDim: Boolean) {
        setDim(isDim, "")
    }

    /**
     * Has an effect only while this fragment is visible, so a hidden fragment cannot change the
     * activity's dim overlay. The request is forwarded to the host BaseActivity.
     */
    override fun setDim(isDim: Boolean, message: String?) {
        e("setDim : $isDim")
        e("isVisible : $isVisible")
        if (!isVisible) {
            return
        }
        baseActivity?.setDim(isDim, message)
    }

    /**
     * Login and authenticate default isOnStopRetry to true; registration, deregistration and
     * main-authenticator change default it to false.
     */
    fun startLogin() {
        startLogin(true)
    }

    fun startLogin(isOnStopRetry: Boolean) {
        // Each flow starts on GlobalScope with the Default dispatcher, so it is not cancelled when
        // this fragment is destroyed.
        GlobalScope.launch(Dispatchers.Default) {
            runStartLogin(isOnStopRetry)
        }
    }

    fun startRegistrationPassJoin(authenticatorType: AuthenticatorType?) {
        GlobalScope.launch(Dispatchers.Default) {
            startRegistrationPassJoinSuspend(authenticatorType)
        }
    }

    fun startAuthenticate(authRequestInfo: AuthRequestInfo?) {
        startAuthenticate(authRequestInfo, true)
    }

    fun startAuthenticate(authRequestInfo: AuthRequestInfo?, isOnStopRetry: Boolean) {
        GlobalScope.launch(Dispatchers.Default) {
            startAuthenticateCoroutine(authRequestInfo, isOnStopRetry)
        }

    }

    fun startRegistration(authenticatorType: AuthenticatorType, isMainAuth: Boolean) {
        startRegistration(authenticatorType, isMainAuth, false)
    }

    fun startRegistration(authenticatorType: AuthenticatorType, isMainAuth: Boolean, isOnStopRetry: Boolean) {
        GlobalScope.launch(Dispatchers.Default) {
            runStartRegistration(authenticatorType, isMainAuth, isOnStopRetry)
        }
    }

    fun startDeregistration(authenticatorType: AuthenticatorType) {
        startDeregistration(authenticatorType, false)
    }

    fun startDeregistration(authenticatorType: AuthenticatorType, isOnStopRetry: Boolean) {
        GlobalScope.launch(Dispatchers.Default) {
            runStartDeregistration(authenticatorType, isOnStopRetry)
        }
    }

    fun startChangeMainAuthenticator(authenticatorType: AuthenticatorType) {
        startChangeMainAuthenticator(authenticatorType, false)
    }

    fun startChangeMainAuthenticator(authenticatorType: AuthenticatorType, isOnStopRetry: Boolean) {
        GlobalScope.launch(Dispatchers.Default) {
            startChangeMainAuthenticatorCoroutine(authenticatorType, isOnStopRetry)
        }
    }

    /**
     * Empty hooks for subclasses. onActivityResult calls them with the outcome of the matching
     * REQ_* request.
     */
    open fun onResultLogin(isSuccess: Boolean) {}

    open fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {}

    open fun onResultRegistration(isSuccess: Boolean) {}

    open fun onResultDeregistration(isSuccess: Boolean) {}

    open fun onResultChangeMainAuthenticator(isSuccess: Boolean) {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The base implementation runs first, then the result is forwarded to PassUICompat with
        // this fragment.
        PassUICompat.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        d("onActivityResult requestCode : $requestCode")
        d("onActivityResult resultCode : $resultCode")
        // A pending, active deferred takes the result and its entry is removed. A cancelled
        // deferred stays in the map, and the code then falls through to the REQ_* branch.
        val deferred = resultByCode[requestCode]
        if(deferred != null && deferred.isActive){
            deferred.complete(ActivityResult(resultCode, data))
            resultByCode.remove(requestCode)
        }else if (requestCode == REQ_LOGIN.ordinal || requestCode == REQ_AUTH.ordinal || requestCode == REQ_REG.ordinal || requestCode == REQ_DEREG.ordinal || requestCode == REQ_CHANGE_MAIN.ordinal) {
            // The semaphore release is launched before any early return, so it also happens when
            // data is null.
            GlobalScope.launch(Dispatchers.Default) {
                releaseAuthSemaphoreAfterResult()
            }
            var isSuccess = false
            setDim(false)
            // A missing result intent closes the activity and its task affinity without calling
            // any result hook.
            if (data == null) {
                baseActivity?.finishAffinity()
                return
            }
            // Only RESULT_OK counts as success. For example, RESULT_CANCELED with a non-null
            // intent on REQ_REG calls onResultRegistration(false).
            if (resultCode == Activity.RESULT_OK) {
                isSuccess = true
            }
            d("onActivityResult : $isSuccess")
            if (requestCode == REQ_LOGIN.ordinal) {
                onResultLogin(isSuccess)
            } else if (requestCode == REQ_AUTH.ordinal) {
                // A missing extra, or one of a different type, results in null being passed to
                // onResultAuthenticate.
                val serializable = data.getSerializableExtra("auth_request_info")
                val authRequestInfo = if (serializable is AuthRequestInfo) serializable else null
                onResultAuthenticate(isSuccess, authRequestInfo)
            } else if (requestCode == REQ_REG.ordinal) {
                onResultRegistration(isSuccess)
            } else if (requestCode == REQ_DEREG.ordinal) {
                onResultDeregistration(isSuccess)
            } else if (requestCode == REQ_CHANGE_MAIN.ordinal) {
                onResultChangeMainAuthenticator(isSuccess)
            }
        }
    }

    /**
     * Builds an explicit intent for T, lets the lambda add extras or flags, and does nothing when
     * the fragment has no context.
     */
    inline fun <reified T : Activity> startActivity(initialize: Intent.() -> Unit) {
        if (context == null) {
            return
        }
        val intent = Intent(context, T::class.java).apply(initialize)
        startActivity(intent)
    }

    @Suppress("DEPRECATION")
    inline fun <reified T : Activity> startActivityForResult(requestCode: Int, initialize: Intent.() -> Unit) {
        if (context == null) {
            return
        }
        val intent = Intent(context, T::class.java).apply(initialize)
        startActivityForResult(intent, requestCode)
    }

    @Suppress("DEPRECATION")
    override fun startActivityForResultAsync(intent: Intent?, requestCode: Int): Deferred<ActivityResult> {
        // The deferred is stored before the activity starts, so a result cannot arrive before its
        // entry exists. The intent must not be null.
        val deferred = CompletableDeferred<ActivityResult>()
        resultByCode[requestCode] = deferred
        startActivityForResult(intent!!, requestCode)
        return deferred
    }

    /**
     * Handles the positive button for the base dialog ids. Any other id is offered to PassUICompat
     * first, and is passed to ErrorManager.onActivityRefresh only when PassUICompat returns false.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_base_finish_activity -> {
                baseActivity?.finish()
            }
            R.id.dialog_base_finish_fragment -> {
                finishThisFragment()
            }
            R.id.dialog_base_restart_intro -> {
                val activity = baseActivity
                if (activity != null) {
                    val intent = Intent(activity, IntroActivity::class.java)
                    // With CLEAR_TOP, if IntroActivity is already in the back stack, the
                    // activities above it are removed.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }
            }
            R.id.dialog_base_app_terminated -> {
                if (activity != null) {
                    // Cancels the activity's result, then finishes it together with the activities
                    // below it in the same task affinity.
                    baseActivity?.setResult(Activity.RESULT_CANCELED)
                    baseActivity?.finishAffinity()
                }
            }
            R.id.dialog_no_request -> {
            }
            else -> {
                if (PassUICompat.onClickDialogPositive(this, requestCode)) return
                ErrorManager.onActivityRefresh(baseActivity, requestCode)
            }
        }
    }

    /**
     * The negative button does nothing for the base dialog ids. Any other id is offered to
     * PassUICompat first, then to ErrorManager.onActivityUpdate.
     */
    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_base_finish_activity -> {
            }
            R.id.dialog_base_finish_fragment -> {
            }
            R.id.dialog_base_restart_intro -> {
            }
            R.id.dialog_base_app_terminated -> {
            }
            R.id.dialog_no_request -> {
            }
            else -> {
                if (PassUICompat.onClickDialogNegative(this, requestCode)) return
                ErrorManager.onActivityUpdate(baseActivity, requestCode)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
