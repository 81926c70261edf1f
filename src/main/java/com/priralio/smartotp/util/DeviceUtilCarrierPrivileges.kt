/*
 * Reads telephony identifiers through TelephonyManager on API 30 and later and wraps each one in a
 * DeviceUtil.Result. Every getter takes the same path: it fetches the system service and reads one
 * property. A missing manager or a null value becomes a success with an empty string. Any
 * Throwable, for instance a SecurityException when access is denied, becomes an ErrorResult with
 * an empty value. Each outcome is logged under TAG. The object keeps no other state, so calls need
 * no particular order.
 */
package com.priralio.smartotp.util

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

@RequiresApi(Build.VERSION_CODES.R)
object DeviceUtilCarrierPrivileges {
    val TAG = DeviceUtilCarrierPrivileges::class.java.simpleName

    fun getDeviceId(context: Context): DeviceUtil.Result {
        val result = try {
            val telephonyManager: TelephonyManager? = ContextCompat.getSystemService(context, TelephonyManager::class.java)
            // A null manager and a null id both end here as an empty success, so callers cannot
            // tell them apart from a blank id.
            val deviceId = telephonyManager?.deviceId.orEmpty()
            DeviceUtil.Result.SuccessResult(deviceId)
        } catch (t: Throwable) {
            // The fallback text is used only when the throwable carries no message.
            DeviceUtil.Result.ErrorResult("", t.message ?: "Exception getDeviceId")
        }
        Logger.d("getDeviceId: $result", TAG)
        return result
    }

    fun getImei(context: Context): DeviceUtil.Result {
        val result = try {
            val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)
            val imei = telephonyManager?.imei.orEmpty()
            DeviceUtil.Result.SuccessResult(imei)
        } catch (t: Throwable) {
            DeviceUtil.Result.ErrorResult("", t.message ?: "Exception getImei")
        }
        Logger.d("getImei: $result", TAG)
        return result
    }

    fun getSimSerialNumber(context: Context): DeviceUtil.Result {
        val result = try {
            val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)
            val imsi = telephonyManager?.simSerialNumber.orEmpty()
            // Appends "F" only when the serial is exactly 19 characters, so a 19-character value
            // leaves as 20. Other lengths, including empty, pass through unchanged.
            DeviceUtil.Result.SuccessResult((if (imsi.length == 19) imsi + "F" else imsi))
        } catch (t: Throwable) {
            DeviceUtil.Result.ErrorResult("", t.message ?: "Exception getSimSerialNumber")
        }
        Logger.d("getSimSerialNumber: $result", TAG)
        return result
    }

    fun getSubscriberId(context: Context): DeviceUtil.Result {
        val result = try {
            val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)
            val subscriberId = telephonyManager?.subscriberId.orEmpty()
            DeviceUtil.Result.SuccessResult(subscriberId)
        } catch (t: Throwable) {
            DeviceUtil.Result.ErrorResult("", t.message ?: "Exception getSubscriberId")
        }
        Logger.d("getSubscriberId: $result", TAG)
        return result
    }

    fun hasCarrierPrivileges(context: Context): Boolean {
        var isCarrierPrivileges = false
        try {
            val telephonyManager: TelephonyManager? = ContextCompat.getSystemService(context, TelephonyManager::class.java)
            Logger.d("TelephonyManager: $telephonyManager", TAG)
            // Comparing with true turns a null manager into false, and an exception leaves the
            // initial false in place.
            isCarrierPrivileges = telephonyManager?.hasCarrierPrivileges() == true
        } catch (t: Throwable) {
            Logger.d(Log.getStackTraceString(t), TAG)
        }
        Logger.d("hasCarrierPrivileges: $isCarrierPrivileges", TAG)
        return isCarrierPrivileges
    }
}
