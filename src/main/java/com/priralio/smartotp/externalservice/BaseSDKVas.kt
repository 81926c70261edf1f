/*
 * Serves as the base for value-added service SDK entry points, each identified by the vasCd a
 * subclass supplies. The token helpers read cached service info from DataManager, or ask
 * ApiManager for a new token by sending the cached one. The navigation helpers build intents from
 * Provisioning helpers and add a new-task flag when the context is not an Activity. They then pass
 * the intents to open onStart hooks, whose default is startActivity, so subclasses can change how
 * screens launch. processVasJoin reads gaPath and subSiteUrl when it runs, so set them before
 * calling it.
 */
package com.priralio.smartotp.externalservice

import com.priralio.smartotp.util.logD
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.externalSvcAccessToken
import com.priralio.smartotp.framework.api.getExternalSvcInfo
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcInfo
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.protocol.vas.ServiceAccessToken
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.provisioning.Provisioning

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseSDKVas {

    companion object {
        val TAG: String = BaseSDKVas::class.java.simpleName
    }

    abstract fun getSDKListener(): IExternalServiceCallback?
    abstract fun setSDKListener(listener: IExternalServiceCallback?)
    abstract val resultListener: IExternalServiceListener
    abstract val vasCd: String
    abstract val supportOSVersion: Int
    abstract fun startService(context: Context, vasLinkUrl: String?, parameters: String?): Boolean
    abstract fun startServiceFromPush(context: Context, pushData: PushData): Boolean
    abstract fun finishSDK(context: Context): Boolean
    abstract fun clearData(context: Context): Boolean

    var gaPath : String = ""
    var cardSeq : String = ""
    var subSiteUrl : String = ""

    /**
     * Returns the tmsg of the cached service info for vasCd, or an empty string when no info is
     * cached.
     */
    fun getAccessTokenFromLocal(context: Context): String {

        DataManager.getInstance().getExternalSvcInfo(vasCd)?.also {
            return it.tmsg
        }

        return ""
    }

    /**
     * Requests service info for vasCd; the response is not read here.
     */
    suspend fun getVasInfo(context: Context) {

        ApiManager.getExternalSvcInfo(context, ReqGetExternalSvcInfo(vasCd))
    }

    /**
     * Sends the locally cached token with the user id and part index. Returns the new vasToken, or
     * an empty string when the response, its contents or the token is null. The new token is not
     * saved here.
     */
    suspend fun updateAccessTokenFromRemote(context: Context): String {

        ApiManager.externalSvcAccessToken(context,
            ServiceAccessToken.ReqServiceAccessToken(
                DataManager.getInstance().appUserId,
                DataManager.getInstance().appUserPartIdx,
                vasCd,
                getAccessTokenFromLocal(context)
            )
        ).apiResponse?.also {
            it.contents?.vasToken?.also {
                return it
            }
        }

        return ""
    }

    fun startAuthenticate(
        context: Context
    ) {
        // Launches on GlobalScope, so the caller returns at once and the work is not tied to any
        // lifecycle.
        GlobalScope.launch(Dispatchers.Default) {
            // Only one authentication may run at a time
            val isAcquire = try {
                AuthenticatorHelper.authSemaphore.tryAcquire()
            } catch (e: Exception) {
                TAG.logD(Log.getStackTraceString(e))
                false
            }

            TAG.logD("startAuthenticate isAcquire : $isAcquire")
            // When no permit is acquired, the request is dropped without notice. On success the
            // permit stays held after this coroutine ends.
            if (isAcquire) {
                withContext(Dispatchers.Main) {
                    // Any failure while building or starting the intent gives the permit back
                    // and is swallowed, and the caller gets no result.
                    runCatching {
                        Provisioning.AuthenticateFromSDKHelper.getIntent(
                            context, vasCd
                        ).apply {
                            // A non-Activity context needs the new-task flag to start an activity.
                            // addFlags keeps the flags getIntent set, while the join and settings
                            // paths replace them.
                            if (context !is Activity) {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }

                            onStartAuthenticate(context, this)
                        }
                    }.onFailure {
                        AuthenticatorHelper.authSemaphore.release()
                    }
                }
            }
        }
    }

    /**
     * Override hook; the default starts the intent directly, and exceptions propagate to the
     * caller's runCatching.
     */
    open fun onStartAuthenticate(
        context: Context,
        intent: Intent
    ) {
        TAG.logD("onStartAuthenticate[$context, $intent]")
        kotlin.run {
            context.startActivity(intent)
            return@run
        }
    }

    /**
     * Any exception while building or starting the join intent is swallowed.
     */
    fun processVasJoin(
        context: Context,
        vasProcessType: VasProcessType,
        bundle: Bundle? = null
    ) {
        runCatching {
            Provisioning.VasJoinFromSDKHelper.getIntent(
                context,
                vasCd,
                vasProcessType,
                gaPath,
                subSiteUrl
            ).apply {
                if (context !is Activity) {
                    // Assignment replaces any flags getIntent already set.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }

                // Extras are added after the intent is built, so bundle keys overwrite same-named
                // extras from getIntent.
                bundle?.also {
                    this.putExtras(it)
                }

                onStartJoin(context, this)
            }
        }
    }

    open fun onStartJoin(
        context: Context,
        intent: Intent
    ) {
        TAG.logD("onStartJoin[$context, $intent]")
        kotlin.run {
            context.startActivity(intent)
            return@run
        }
    }

    /**
     * Opens the settings detail screen for vasCd; failures are swallowed.
     */
    fun move2VasSettingDetail(context: Context) {

        runCatching {
            Provisioning.MoveVasSetting.getIntent(
                context,
                vasCd
            ).apply {
                if (context !is Activity) {
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }

                onStartVasSettingDetail(context, this)
            }
        }
    }

    open fun onStartVasSettingDetail(
        context: Context,
        intent: Intent
    ) {
        TAG.logD("onStartVasSettingDetail[$context, $intent]")
        // Unlike the other hooks, this one catches failures from startActivity itself, such as a
        // missing activity.
        return runCatching {
            context.startActivity(intent)
        }.let { return@let }
    }
}
