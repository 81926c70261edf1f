/*
 * Maps each authenticator type to its fragment class and hands out weakly cached fragment
 * instances. Each suspend entry point builds an action object with the caller's context and
 * callback, then returns that action's process() result. Login is gated by a ten-minute session
 * window measured from a timestamp kept in DataManager, which is refreshed on every successful or
 * skipped login. A one-permit semaphore and an atomic processing flag are shared, publicly
 * reachable state, and clear() gives back a semaphore permit.
 */
package com.priralio.smartotp.helper

import android.content.Context
import android.util.Log

import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.AuthFragment.AuthBiometricFragment
import com.priralio.smartotp.ui.AuthFragment.AuthFingerprintFragment
import com.priralio.smartotp.ui.AuthFragment.AuthPinFragment
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.BaseUICommon
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.util.toLGUHVlog

import java.lang.ref.WeakReference
import java.util.EnumMap
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.sync.Semaphore

object AuthenticatorHelper {
    val TAG = AuthenticatorHelper::class.java.simpleName
    /**
     * Only PIN, FINGERPRINT and BIOMETRIC are registered in init, so any other type yields no
     * fragment class and getAuthenticatorFragment returns null for it.
     */
    private val authenticatorUIMap = EnumMap<AuthenticatorType, Class<out BaseFragment>>(AuthenticatorType::class.java)
    /**
     * Enum keys stay strongly reachable, so entries never leave this map; only the WeakReference
     * target can be collected, after which get() returns null and a new fragment may be created.
     */
    private val weakFragmentMap = WeakHashMap<AuthenticatorType, WeakReference<BaseFragment>>()
    /**
     * A single permit lets at most one holder acquire it at a time until release is called.
     */
    val authSemaphore = Semaphore(1)
    private val InternalIsProcessing : AtomicBoolean = AtomicBoolean(false)
    /**
     * Reads and writes are each atomic, but a get followed by a set is not a combined
     * check-and-set.
     */
    var isProcessing : Boolean
        get() = InternalIsProcessing.get()
        set(value) {
            InternalIsProcessing.set(value)
        }

    init {
        authenticatorUIMap[AuthenticatorType.PIN] = AuthPinFragment::class.java
        authenticatorUIMap[AuthenticatorType.FINGERPRINT] = AuthFingerprintFragment::class.java
        authenticatorUIMap[AuthenticatorType.BIOMETRIC] = AuthBiometricFragment::class.java
    }

    suspend fun authenticate(
        context: Context,
        authRequestInfo: AuthRequestInfo?,
        onChangeMainAuthenticatorType: (fromAuthenticatorType: AuthenticatorType, toAuthenticatorType: AuthenticatorType) -> Unit
    ): AuthenticatorResult {
        // The second constructor argument is always null from this entry point.
        return AuthAction(context, null, authRequestInfo, onChangeMainAuthenticatorType).process()
    }

    suspend fun authEvmevik(
        context: Context,
        authRequestInfo: AuthRequestInfo
    ): AuthenticatorResult {
        return AuthEvmevikAction(context, authRequestInfo).process()
    }

    suspend fun changeMainAuthenticator(
        context: Context,
        authenticatorType: AuthenticatorType,
        onChangeMainAuthenticatorType: (fromAuthenticatorType: AuthenticatorType, toAuthenticatorType: AuthenticatorType) -> Unit
    ): AuthenticatorResult {
        // Differs from changeMainAuthenticatorNoAuth only in passing true as the third argument.
        return ChangeMainAction(
            context,
            authenticatorType,
            true,
            onChangeMainAuthenticatorType
        ).process()
    }

    suspend fun changeMainAuthenticatorNoAuth(
        context: Context,
        authenticatorType: AuthenticatorType,
        onChangeMainAuthenticatorType: (fromAuthenticatorType: AuthenticatorType, toAuthenticatorType: AuthenticatorType) -> Unit
    ): AuthenticatorResult {
        return ChangeMainAction(
            context,
            authenticatorType,
            false,
            onChangeMainAuthenticatorType
        ).process()
    }

    fun clear() {
        try {
            // kotlinx Semaphore.release throws IllegalStateException when no permit is held, so
            // calling clear() without a prior acquire is absorbed by the catch.
            authSemaphore.release()
        }catch (e: Exception){ Log.getStackTraceString(e) }
    }

    suspend fun deRegistration(
        context: Context,
        authenticatorType: AuthenticatorType,
        onChangeMainAuthenticatorType: (fromAuthenticatorType: AuthenticatorType, toAuthenticatorType: AuthenticatorType) -> Unit
    ): AuthenticatorResult {
        // Differs from deRegistrationNoAuth only in passing true as the third argument.
        return DeregAction(
            context,
            authenticatorType,
            true,
            onChangeMainAuthenticatorType
        ).process()
    }

    suspend fun deRegistrationNoAuth(
        context: Context,
        authenticatorType: AuthenticatorType,
        onChangeMainAuthenticatorType: (fromAuthenticatorType: AuthenticatorType, toAuthenticatorType: AuthenticatorType) -> Unit
    ): AuthenticatorResult {
        return DeregAction(
            context,
            authenticatorType,
            false,
            onChangeMainAuthenticatorType
        ).process()
    }

    /**
     * Returns the cached fragment for the type if it is still alive; otherwise, when isNeedCreate
     * is true, it builds one reflectively and caches it. Example: a FINGERPRINT fragment that was
     * garbage collected, requested with isNeedCreate true, yields a fresh AuthFingerprintFragment.
     */
    fun getAuthenticatorFragment(
        authenticatorType: AuthenticatorType,
        isNeedCreate: Boolean
    ): BaseFragment? {
        StringBuilder().apply {
            append("getAuthenticatorFragment [")
            append(authenticatorType)
            append(", ")
            append(isNeedCreate)
            append(']')
        }.toString().toLGUHVlog()

        var result: BaseFragment? = null
        var temp = weakFragmentMap[authenticatorType]?.get()
        if (temp == null && isNeedCreate) {
            authenticatorUIMap[authenticatorType]?.let { clazz ->
                runCatching {
                    // Class.newInstance needs an accessible no-argument constructor; if it throws,
                    // runCatching swallows the failure and temp stays null.
                    temp = clazz.newInstance()
                    weakFragmentMap[authenticatorType] = WeakReference(temp!!)
                }
            }
        }

        // result stays null when nothing was cached and isNeedCreate is false, or when the type
        // has no registered class.
        if(temp != null) {
            result = temp!!
        }
        return result
    }


    /**
     * Skips all UI when the session window is still open; otherwise it sends a login analytics
     * event and runs LoginAction.
     */
    suspend fun login(
        context: Context,
        onChangeMainAuthenticatorType: (fromAuthenticatorType: AuthenticatorType, toAuthenticatorType: AuthenticatorType) -> Unit
    ): AuthenticatorResult {
        val loginTimeStamp = DataManager.getInstance().getLoginTimeStamp()
        val curTime = System.currentTimeMillis()
        StringBuilder().apply {
            append("curTime : ")
            append(curTime)
            toString().toLGUHVlog()
        }
        StringBuilder().apply {
            append("loginTimeStamp : ")
            append(loginTimeStamp)
            toString().toLGUHVlog()
        }
        StringBuilder().apply {
            append("curTime - loginTimeStamp : ")
            append(curTime - loginTimeStamp)
            toString().toLGUHVlog()
        }

        return if(!isRequiredSessionLogin()) {
            // Refreshing here slides the window forward, so a user who keeps calling login within
            // ten minutes never has to authenticate again.
            DataManager.getInstance().setLoginTimeStamp(System.currentTimeMillis())
            AuthenticatorResult(AuthenticatorResultCode.SUCCESS, ActionType.LOGIN)

        } else {
            try {
                StringBuilder().apply {
                    append("context is : ")
                    append(context)
                    toString().toLGUHVlog()
                }

                // The event is sent only when the context is a BaseUICommon; catching both
                // Exception and Error keeps an analytics failure from blocking the login.
                if(context is BaseUICommon) {
                    context.googleAnalytics(GA.GA.strCode, GA.LOGIN.strCode)
                }
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            } catch (e: Error) {
                Log.getStackTraceString(e)
            }

            LoginAction(context) { fromA, toA ->
                onChangeMainAuthenticatorType(fromA, toA)
            }.process().apply {
                // The timestamp only moves on SUCCESS, so a failed or cancelled login leaves the
                // session expired.
                if (AuthenticatorResultCode.SUCCESS == this.result) {
                    DataManager.getInstance().setLoginTimeStamp(System.currentTimeMillis())
                }
            }
        }
    }

    fun isRequiredSessionLogin(): Boolean {
        val loginTimeStamp = DataManager.getInstance().getLoginTimeStamp()
        // Example: stamp 1,000,000 and now 1,599,999 gives 599,999, so no login is needed; now
        // 1,600,000 gives 600,000, which requires one; if now equals or precedes the stamp, the
        // result is zero or negative, which also requires one.
        val curTime = System.currentTimeMillis()
        StringBuilder().apply {
            append("curTime : ")
            append(curTime)
            toString().toLGUHVlog()
        }
        StringBuilder().apply {
            append("loginTimeStamp : ")
            append(loginTimeStamp)
            toString().toLGUHVlog()
        }
        StringBuilder().apply {
            append("curTime - loginTimeStamp : ")
            append(curTime - loginTimeStamp)
            toString().toLGUHVlog()
        }

        // session is valid for 10 minutes; a non-positive elapsed time also forces a new login
        return (curTime - loginTimeStamp) >= 600000L || (curTime - loginTimeStamp) <= 0L
    }

    suspend fun registration(
        context: Context,
        authenticatorType: AuthenticatorType,
        isAuthMainAuthenticator: Boolean,
        onChangeMainAuthenticatorType: (fromAuthenticatorType: AuthenticatorType, toAuthenticatorType: AuthenticatorType) -> Unit,
    ): AuthenticatorResult {
        // isAuthMainAuthenticator is passed through unchanged as the third argument.
        return RegAction(
            context,
            authenticatorType,
            isAuthMainAuthenticator,
            onChangeMainAuthenticatorType
        ).process()
    }



}
