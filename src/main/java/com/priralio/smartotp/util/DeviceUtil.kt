/*
 * Routes requests for device and subscriber identifiers (device ID, IMEI, IMSI, SIM serial) to one
 * of three helper objects, chosen by Android SDK level and a cached carrier-privileges flag, and
 * hands back a Result through a callback. On R and above, the carrier-privileges path answers at
 * once, but only after isUsableDeviceUtilCarrierPrivileges has set the flag. Otherwise, Q and
 * above defers to DeviceUtilOver10's callback, and older levels read through DeviceUtilUnder10.
 * Suspend wrappers turn each callback into an awaited value, and String variants flatten errors to
 * an empty string.
 */
package com.priralio.smartotp.util

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object DeviceUtil {

    val TAG: String = DeviceUtil::class.java.simpleName

    /**
     * Below Q this does nothing; only DeviceUtilOver10 is reset.
     */
    fun clear() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            DeviceUtilOver10.clear()
    }

    @JvmStatic
    fun getDeviceId(context: Context?, onResult: ((result: Result) -> Unit)) {
        // The flag starts false and is set only by isUsableDeviceUtilCarrierPrivileges(context),
        // so unless that check has run and passed, R+ devices fall through to the Q branch. A null
        // context on the carrier path yields an ErrorResult with an empty code instead of calling
        // the helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isUsableDeviceUtilCarrierPrivileges)
            onResult.invoke(context?.let { DeviceUtilCarrierPrivileges.getDeviceId(it) }
                ?: Result.ErrorResult("", "Context is null"))
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            // DeviceUtilOver10 invokes onResult itself, possibly after this method has already
            // returned.
            DeviceUtilOver10.getDeviceId(onResult)
        else
            onResult.invoke(Result.SuccessResult(DeviceUtilUnder10.getDeviceId(context)))
    }

    @JvmStatic
    fun getImei(context: Context?, onResult: ((result: Result) -> Unit)) {
        // Same three-way dispatch and null-context handling as getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isUsableDeviceUtilCarrierPrivileges)
            onResult.invoke(context?.let { DeviceUtilCarrierPrivileges.getImei(it) }
                ?: Result.ErrorResult("", "Context is null"))
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            DeviceUtilOver10.getImei(onResult)
        else
            onResult.invoke(Result.SuccessResult(DeviceUtilUnder10.getImei(context)))
    }

    @JvmStatic
    fun getImsi(context: Context?, onResult: ((result: Result) -> Unit)) {
        // On both newer paths the IMSI comes from the subscriber-ID call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isUsableDeviceUtilCarrierPrivileges)
            onResult.invoke(context?.let { DeviceUtilCarrierPrivileges.getSubscriberId(it) }
                ?: Result.ErrorResult("", "Context is null"))
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            DeviceUtilOver10.getSubscriberId(onResult)
        else
            onResult.invoke(Result.SuccessResult(DeviceUtilUnder10.getImsi(context)))
    }

    @JvmStatic
    fun getSimSerialNumber(context: Context?, onResult: ((result: Result) -> Unit)) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isUsableDeviceUtilCarrierPrivileges)
            onResult.invoke(context?.let { DeviceUtilCarrierPrivileges.getSimSerialNumber(it) }
                ?: Result.ErrorResult("", "Context is null"))
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            DeviceUtilOver10.getSimSerialNumber(onResult)
        else
            onResult.invoke(Result.SuccessResult(DeviceUtilUnder10.getSimSerialNumber(context)))
    }

    /**
     * suspendCoroutine stays suspended until the callback resumes it, so a helper that never calls
     * back leaves the caller waiting forever. A second callback would make resume throw
     * IllegalStateException.
     */
    suspend fun getAwaitDeviceId(context: Context?): Result =
        suspendCoroutine { continuation ->
            getDeviceId(context) { continuation.resume(it) }
        }

    /**
     * Any ErrorResult, whatever its code, becomes an empty string, so callers cannot tell a
     * failure from an empty identifier.
     */
    suspend fun getAwaitDeviceIdString(context: Context?): String =
        when (val result = getAwaitDeviceId(context)) {
            is Result.ErrorResult -> ""
            is Result.SuccessResult -> result.value
        }

    suspend fun getAwaitImei(context: Context?): Result =
        suspendCoroutine { continuation ->
            getImei(context) { continuation.resume(it) }
        }

    suspend fun getAwaitImeiString(context: Context?): String =
        when (val result = getAwaitImei(context)) {
            is Result.ErrorResult -> ""
            is Result.SuccessResult -> result.value
        }

    suspend fun getAwaitImsi(context: Context?): Result =
        suspendCoroutine { continuation ->
            getImsi(context) { continuation.resume(it) }
        }

    suspend fun getAwaitImsiString(context: Context?): String =
        when (val result = getAwaitImsi(context)) {
            is Result.ErrorResult -> ""
            is Result.SuccessResult -> result.value
        }

    suspend fun getAwaitSimSerialNumber(context: Context?): Result =
        suspendCoroutine { continuation ->
            getSimSerialNumber(context) { continuation.resume(it) }
        }

    suspend fun getAwaitSimSerialNumberString(context: Context?): String =
        when (val result = getAwaitSimSerialNumber(context)) {
            is Result.ErrorResult -> ""
            is Result.SuccessResult -> result.value
        }

    /**
     * These display, MDN, operator, USIM and network queries go to DeviceUtilUnder10 at every SDK
     * level.
     */
    fun getLCDHeight(context: Context?) = DeviceUtilUnder10.getLcdHeight(context)

    fun getLCDWidth(context: Context?) = DeviceUtilUnder10.getLcdWidth(context)

    /**
     * orEmpty turns a null MDN into an empty string.
     */
    fun getMDN(context: Context?) = DeviceUtilUnder10.getMdn(context).orEmpty()

    fun getSimOperator(context: Context?) = DeviceUtilUnder10.getSimOperator(context)

    fun getUSIMState(context: Context?) = DeviceUtilUnder10.getUsimState(context)

    fun isNetworkState(context: Context?) = DeviceUtilUnder10.isNetworkConnected(context)

    @RequiresApi(Build.VERSION_CODES.R)
    fun isUsableDeviceUtilCarrierPrivileges(context: Context): Boolean {
        // Short-circuit order means the probe getImei runs only when privileges are held, and the
        // flag becomes true only if that probe returns SuccessResult. The stored value lets later
        // get* calls skip the check until this is called again.
        isUsableDeviceUtilCarrierPrivileges = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && DeviceUtilCarrierPrivileges.hasCarrierPrivileges(context)
                && DeviceUtilCarrierPrivileges.getImei(context) is Result.SuccessResult
        return isUsableDeviceUtilCarrierPrivileges
    }

    // Cached outcome of the last carrier-privileges check
    private var isUsableDeviceUtilCarrierPrivileges = false

    /**
     * Being sealed with two subclasses, Result lets the when expressions above stay exhaustive
     * without an else branch.
     */
    sealed class Result {

        data class SuccessResult(val value: String) : Result()

        data class ErrorResult(val code: String, val message: String) : Result()
    }
}
